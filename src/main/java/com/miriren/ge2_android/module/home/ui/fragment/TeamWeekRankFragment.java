/*
 * Shows the team ranking for one week, from the current week back to six weeks earlier, with
 * DateUtils week bounds. It follows the same load path as the other ranking tabs: empty
 * rankListBean, send the request, then refill the list in place and notify the adapter. requestSeq
 * tags each request so only the newest response changes the list. onResume sends the view back to
 * the current week through initData.
 */
package com.miriren.ge2_android.module.home.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseFragment;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.KaiDiLaKeDetailsBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description 团队按周排行榜
 */
public class TeamWeekRankFragment extends BaseFragment implements View.OnClickListener {


    private RecyclerView mRecyclerview;

    private AppActionImpl appAction;
    private long startTime;
    private long endTime;
    private TextView mTvDate;
    private RelativeLayout mRlLeft;
    private RelativeLayout mRlRight;
    private LinearLayoutManager manager;
    private BaseRecyclerAdapter<KaiDiLaKeDetailsBean.DataBean.ListBean> mMyAdapter;
    private ArrayList<KaiDiLaKeDetailsBean.DataBean.ListBean> rankListBean = new ArrayList<>();
    private String mActivityId;
    /**
     * Raised on each request. A success callback holding an older value returns without touching
     * the list.
     */
    private int requestSeq = 0;

    @Override
    protected void setAdapter() {
        mRecyclerview.setAdapter(mMyAdapter);
    }

    /**
     * Weeks back from the current one: 0 is this week and 6 is the furthest the left arrow goes.
     */
    private int count = 0;

    @Override
    protected void initAdapter() {
        mMyAdapter = new BaseRecyclerAdapter<KaiDiLaKeDetailsBean.DataBean.ListBean>(getActivity(), rankListBean) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_kai_di_la_ke_team_rank;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, KaiDiLaKeDetailsBean.DataBean.ListBean item) {
                TextView tv_rank = holder.getTextView(R.id.tv_rank);
                TextView tv_name = holder.getTextView(R.id.tv_name);
                TextView tv_distance = holder.getTextView(R.id.tv_distance);
                TextView tv_foot_num = holder.getTextView(R.id.tv_foot_num);
                tv_rank.setText((position + 1) + "");
                tv_name.setText(item.getTeamName());
                String bushu = item.getSumData();
                // The parsed value times 0.75 divided by 1000 is shown with two decimals; the raw
                // string goes into tv_foot_num.
                double dis = (Double.parseDouble(bushu) * 0.75) / 1000;
                tv_distance.setText(String.format("%.2f", dis));
                tv_foot_num.setText(bushu);

            }
        };
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_team_week_rank, null);
        appAction = new AppActionImpl();
        mActivityId = getActivity().getIntent().getStringExtra("activityId");
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        mRlLeft = (RelativeLayout) view.findViewById(R.id.rl_left);
        mRlRight = (RelativeLayout) view.findViewById(R.id.rl_right);
        mRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(manager);
        mRlRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // On the first load count is 0, so this asks for the current week.
        startTime = DateUtils.getWeekStartTimestamp(count);
        endTime = DateUtils.getWeekEndTimestamp(count);
        requestRankData(startTime, endTime);


    }

    private void requestRankData(long startTime, long endTime) {
        rankListBean.clear();
        mMyAdapter.notifyDataSetChanged();
        // Captured by both callbacks to tell whether this request is still the newest.
        final int seq = ++requestSeq;

        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        appAction.requestKaiDiLaKeDetails(hashMap, mActivityId, startTime + "", endTime + "", new ActionCallbackListener<KaiDiLaKeDetailsBean>() {

            @Override
            public void onSuccess(KaiDiLaKeDetailsBean kaiDiLaKeDetailsBean) {
                String status = kaiDiLaKeDetailsBean.getStatus();
                // The status is handled even for a response that is about to be dropped as stale.
                TokenUtils.changeTokenMethod(status, getActivity());
                if (seq != requestSeq) {
                    return;
                }
                // The rows are appended to the list the adapter already holds, which the clear at
                // the start of this method emptied.
                for (int i = 0; i < kaiDiLaKeDetailsBean.getData().getList().size(); i++) {
                    rankListBean.add(kaiDiLaKeDetailsBean.getData().getList().get(i));
                }

                mMyAdapter.notifyDataSetChanged();
                mRlLeft.setEnabled(true);
                mRlRight.setEnabled(true);

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // The arrows are re-enabled on any failure, including a stale one. Only the toast
                // is limited to the current request.
                mRlLeft.setEnabled(true);
                mRlRight.setEnabled(true);
                if (seq == requestSeq && getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        mRlLeft.setOnClickListener(this);
        mRlRight.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                mRlLeft.setEnabled(false);
                // The back arrow is disabled first and re-enabled by a request callback.
                if (count < 6) {
                    count++;
                    startTime = DateUtils.getWeekStartTimestamp(count);
                    endTime = DateUtils.getWeekEndTimestamp(count);
                    String sTime = DateUtils.timestampToDate(startTime, "yyyy.M.d");
                    // The end label is the date 86,400 seconds before endTime, written as month
                    // and day.
                    String eTime = DateUtils.timestampToDate(endTime - (60 * 60 * 24), "M.d");
                    mTvDate.setText(sTime + " - " + eTime);
                    requestRankData(startTime, endTime);
                    mRlLeft.setVisibility(View.VISIBLE);
                    mRlRight.setVisibility(View.VISIBLE);
                }
                // Reaching 6 hides the back arrow, so the range is never more than six weeks back.
                if (count == 6) {
                    mRlLeft.setVisibility(View.GONE);
                    mRlRight.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_right:
                mRlRight.setEnabled(false);
                if (count > 0) {
                    count--;
                    startTime = DateUtils.getWeekStartTimestamp(count);
                    endTime = DateUtils.getWeekEndTimestamp(count);

                    String sTime = DateUtils.timestampToDate(startTime, "yyyy.M.d");
                    String eTime = DateUtils.timestampToDate(endTime - (60 * 60 * 24), "M.d");

                    mTvDate.setText(sTime + " - " + eTime);
                    requestRankData(startTime, endTime);
                    mRlRight.setVisibility(View.VISIBLE);
                    mRlLeft.setVisibility(View.VISIBLE);
                }
                // At the current week, the fixed label replaces the date range just written.
                if (count == 0) {
                    mTvDate.setText("本周");
                    mRlRight.setVisibility(View.GONE);
                    mRlLeft.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // count goes back to 0 on every resume. If it was on an earlier week, the label, list and
        // arrow visibility are reset to the current week too.
        boolean moved = this.count != 0;
        this.count = 0;
        // While the views are not yet bound, mTvDate is null and only count is reset, with no
        // reload.
        if (moved && mTvDate != null) {
            mTvDate.setText("本周");
            mRlRight.setVisibility(View.GONE);
            mRlLeft.setVisibility(View.VISIBLE);
            // count is already 0 here, so initData requests the current week again.
            initData();
        }
        super.onResume();

    }
}
