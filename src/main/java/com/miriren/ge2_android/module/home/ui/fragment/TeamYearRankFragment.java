/*
 * Shows a ranking of teams for one activity over the current year. initView inflates the layout
 * and reads the activityId extra from the host activity's intent. initAdapter builds an adapter
 * over the shared rankListBean list, and initData labels the header with the year and requests
 * rankings from the year start up to now. The response callback fills rankListBean and notifies
 * the adapter, which renders each team's rank, name, step count and a distance derived from the
 * steps. initView must run before initData, because initData writes to tv_date and requestRankData
 * uses appAction and mActivityId, which initView sets.
 */
package com.miriren.ge2_android.module.home.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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
 * package: com.miriren.ge2_android.module.home.ui.fragment
 * des:开帝拉克团队年排名
 */

public class TeamYearRankFragment extends BaseFragment {



    private  RecyclerView mRecyclerview;
    /**
     * Shared by the adapter and the network callback: the adapter reads this same list, so adding
     * to it and calling notifyDataSetChanged is how rows appear.
     */
    private ArrayList<KaiDiLaKeDetailsBean.DataBean.ListBean> rankListBean = new ArrayList<>();
    private BaseRecyclerAdapter<KaiDiLaKeDetailsBean.DataBean.ListBean> mMyAdapter;
    private AppActionImpl appAction;
    private LinearLayoutManager manager;
    private TextView tv_date;
    private String mActivityId;
    @Override
    protected void initEvent() {

    }

    @Override
    protected void setAdapter() {
        mRecyclerview.setAdapter(mMyAdapter);
    }


    private long startTime;
    private long endTime;
    @Override
    protected void initAdapter() {
        mMyAdapter =new BaseRecyclerAdapter<KaiDiLaKeDetailsBean.DataBean.ListBean>(getActivity(),rankListBean) {
            @Override
            public int getItemLayoutId(int viewType) {
                return  R.layout.item_kai_di_la_ke_team_rank;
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
                // Rank comes from list position, so it is 1-based and follows the order the server
                // returned.
                tv_rank.setText(""+(position+1));
                tv_name.setText(item.getTeamName());

                String bushu = item.getSumData();
               // Converts steps to kilometres at 0.75 m per step. For example, "10000" gives 7500
               // m, shown as "7.50"; a null or non-numeric sumData makes parseDouble throw.
               double dis =  Double.parseDouble(bushu)*0.75/1000;  //单位千米
               tv_distance.setText(String.format("%.2f",dis));
                tv_foot_num.setText(bushu);

            }
        };

    }




    @Override
    public View initView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_team_year_rank,null);
         appAction = new AppActionImpl();
        mActivityId = getActivity().getIntent().getStringExtra("activityId");
        mRecyclerview = (RecyclerView)view. findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(getActivity());

        tv_date = (TextView) view.findViewById(R.id.tv_date);

        mRecyclerview.setLayoutManager(manager);

        return view;
    }



    @Override
    public void initData() {

        tv_date.setText(DateUtils.getYear()+"年");//头部显示时间

        startTime =  DateUtils.getYearStartTime();
        // Dividing milliseconds by 1000 gives the current time in whole seconds; both bounds are
        // sent as decimal strings.
        endTime = System.currentTimeMillis()/1000;

        requestRankData(startTime,endTime);
    }



    /**
     * 请求排名数据
     * @param startTime
     * @param endTime
     */
    private void requestRankData(long startTime,long endTime) {
        // Emptied before the request so the response rows are not appended to an earlier result.
        rankListBean.clear();

        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();

        appAction.requestKaiDiLaKeDetails(hashMap,mActivityId, ""+startTime, ""+endTime, new ActionCallbackListener<KaiDiLaKeDetailsBean>() {
            @Override
            public void onSuccess(KaiDiLaKeDetailsBean kaiDiLaKeDetailsBean) {
                String status = kaiDiLaKeDetailsBean.getStatus();
                // The status goes to TokenUtils before the rows are read, and the loop below adds
                // the rows whatever that status is.
                TokenUtils.changeTokenMethod(status,getActivity());

                for (int i = 0; i < kaiDiLaKeDetailsBean.getData().getList().size(); i++) {
                    rankListBean.add(kaiDiLaKeDetailsBean.getData().getList().get(i));
                }


                mMyAdapter.notifyDataSetChanged();
            }

            // A failed request adds nothing, so rankListBean stays empty after the clear above.
            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }


}
