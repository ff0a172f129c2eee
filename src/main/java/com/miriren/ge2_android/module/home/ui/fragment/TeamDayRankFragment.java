/*
 * Shows a ranked list of teams for a single day, loaded with requestKaiDiLaKeDetails using the
 * host activity's "activityId" extra and a start and end timestamp. initView binds the views,
 * initAdapter builds the row binder over rankListBean, and initData loads today from its day start
 * up to now. onClick moves count one day back or forward, relabels the date and reloads. Every
 * load empties rankListBean and refills it in place, and requestSeq makes sure only the newest
 * response fills it or re-enables the arrows.
 */
package com.miriren.ge2_android.module.home.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
 * @Description 团队按日排行榜
 */
public class TeamDayRankFragment extends BaseFragment implements View.OnClickListener {


    private RecyclerView mRecyclerview;

    private AppActionImpl appAction;
    /**
     * Bounds of the selected day. For today endTime is the current time in seconds; for earlier
     * days both come from DateUtils for that day offset.
     */
    private long startTime;
    private long endTime;
    private TextView mTvDate;
    private RelativeLayout mRlLeft;
    private RelativeLayout mRlRight;
    private LinearLayoutManager manager;
    private BaseRecyclerAdapter<KaiDiLaKeDetailsBean.DataBean.ListBean> mMyAdapter;
    private ArrayList<KaiDiLaKeDetailsBean.DataBean.ListBean> rankListBean = new ArrayList<>();
    /**
     * Read once from the host activity's intent and passed unchanged to every request;
     * getStringExtra gives null when the extra is absent.
     */
    private String mActivityId;
    /**
     * Raised once per request. A callback compares the value it captured with this field and drops
     * its result if a newer request has started since.
     */
    private int requestSeq;

    @Override
    protected void setAdapter() {
        mRecyclerview.setAdapter(mMyAdapter);
    }

    /**
     * Days back from today: 0 is today and 30 is the furthest the left arrow goes.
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
                // Rank is the row position plus one, so rows are ranked in the order the response
                // lists them.
                tv_rank.setText((position + 1) + "");
                tv_name.setText(item.getTeamName());
                String bushu = item.getSumData();
                // sumData is parsed, multiplied by 0.75 and divided by 1000, then shown with two
                // decimals, e.g. "10000" gives 7500 / 1000 = 7.50. Double.parseDouble throws on
                // null or non-numeric text.
                double dis = (Double.parseDouble(bushu) * 0.75) / 1000;
                tv_distance.setText(String.format("%.2f", dis));
                tv_foot_num.setText(bushu);

            }
        };
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_team_day_rank, null);
        appAction = new AppActionImpl();
        // Needs the fragment attached, because getActivity() is dereferenced directly.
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
        // count starts at 0 and there is no later day to move to, so the forward arrow starts
        // hidden.
        mRlRight.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        startTime = DateUtils.getDayStartTimestamp(0);
        // Dividing milliseconds by 1000 gives seconds, so today's range ends at the moment of
        // loading rather than at midnight.
        endTime = System.currentTimeMillis() / 1000;
        Log.i("====", "initData: " + startTime);
        Log.i("====", "initData: " + endTime);
        requestRankData(startTime, endTime);


    }

    private void requestRankData(long startTime, long endTime) {
        // The list is emptied and the adapter told at once, so the previous day's rows disappear
        // while the new request is pending.
        rankListBean.clear();
        mMyAdapter.notifyDataSetChanged();
        final int seq = ++requestSeq;

        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        appAction.requestKaiDiLaKeDetails(hashMap, mActivityId, startTime + "", endTime + "", new ActionCallbackListener<KaiDiLaKeDetailsBean>() {

            @Override
            public void onSuccess(KaiDiLaKeDetailsBean kaiDiLaKeDetailsBean) {
                String status = kaiDiLaKeDetailsBean.getStatus();
                // The status is checked before the staleness test, so a superseded response still
                // reaches TokenUtils.
                TokenUtils.changeTokenMethod(status, getActivity());
                // Example: tapping left twice quickly sends seq 1 and seq 2. If seq 1 answers
                // last, requestSeq is already 2 and its rows are dropped.
                if (seq != requestSeq) {
                    return;
                }
                // Assumes getData() and getList() are non-null in a successful response.
                for (int i = 0; i < kaiDiLaKeDetailsBean.getData().getList().size(); i++) {
                    rankListBean.add(kaiDiLaKeDetailsBean.getData().getList().get(i));
                }

                // Rows are added to the same list in place and the adapter is notified. The arrows
                // are enabled again here and in onFailure.
                mMyAdapter.notifyDataSetChanged();
                mRlLeft.setEnabled(true);
                mRlRight.setEnabled(true);

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // A superseded failure neither re-enables the arrows nor shows a toast; only the
                // current request's callback does.
                if (seq == requestSeq) {
                    mRlLeft.setEnabled(true);
                    mRlRight.setEnabled(true);
                    // The callback can arrive after the fragment has detached, when getActivity()
                    // returns null.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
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
                // The arrow stays disabled until the current request's callback enables it again.
                mRlLeft.setEnabled(false);
                if (count < 30) {
                    count++;
                    startTime = DateUtils.getDayStartTimestamp(count);
                    endTime = DateUtils.getDayEndTimestamp(count);
                    String sTime = DateUtils.timestampToDate(startTime, "yyyy.M.d");
                    mTvDate.setText(sTime);
                    requestRankData(startTime, endTime);
                    mRlLeft.setVisibility(View.VISIBLE);
                    mRlRight.setVisibility(View.VISIBLE);
                }
                // Stepping from 29 to 30 sends that day's request and then hides the back arrow,
                // because no earlier day is offered.
                if (count == 30) {
                    mRlLeft.setVisibility(View.GONE);
                    mRlRight.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_right:
                mRlRight.setEnabled(false);
                if (count > 0) {
                    count--;
                    startTime = DateUtils.getDayStartTimestamp(count);
                    endTime = DateUtils.getDayEndTimestamp(count);

                    String sTime = DateUtils.timestampToDate(startTime, "yyyy.M.d");
                    mTvDate.setText(sTime);
                    requestRankData(startTime, endTime);
                    mRlRight.setVisibility(View.VISIBLE);
                    mRlLeft.setVisibility(View.VISIBLE);
                }
                // When stepping from 1 to 0, this replaces the date just written above with the
                // fixed label for today.
                if (count == 0) {
                    mTvDate.setText("本日");
                    mRlRight.setVisibility(View.GONE);
                    mRlLeft.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // count goes back to 0 on every resume. When it was not already 0, the label, list and
        // arrow visibility are reset to today as well.
        if (count != 0) {
            this.count = 0;
            mTvDate.setText("本日");
            mRlRight.setVisibility(View.GONE);
            mRlLeft.setVisibility(View.VISIBLE);
            startTime = DateUtils.getDayStartTimestamp(0);
            endTime = System.currentTimeMillis() / 1000;
            requestRankData(startTime, endTime);
        }
        super.onResume();
    }
}
