/*
 * Lists the user's own shadow-race records in pages of ten and lets the user pick one to return to
 * the calling activity. initData requests the current page, and its callbacks append results to
 * dataBeanArrayList and post messages to mHandler, which refreshes the adapter and stops the swipe
 * spinner. Pull-to-refresh and onActivityResult reset page to 1 and clear the list; scrolling to
 * the last item raises page and fetches more. page and isLoading are shared by these paths: each
 * request remembers its own page so answers for a page beyond the current one are dropped, and
 * isLoading blocks a second load-more while one is pending.
 */
package com.miriren.ge2_android.module.run.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.application.MyApplication;
import com.miriren.ge2_android.base.BaseFragment;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.run.bean.ShadowListMineBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ShadowMatchMyListFragment extends BaseFragment {
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerviewMyShadowList;
    private LinearLayoutManager mLinearLayoutManager;
    private BaseRecyclerAdapter mMyAdapter;
    private AppActionImpl appAction;
    /**
     * Message codes handled by mHandler.
     */
    private final int lOADCOMPLETE = 0;
    private final int NODATA = 1;
    /**
     * Set true when a load-more is scheduled and cleared by its response, except when a later page
     * comes back empty; then it stays true and no more pages are requested until a page-1 response
     * clears it.
     */
    private boolean isLoading;
    /**
     * LOADCOMPLETE redraws the list and stops the refresh spinner; NODATA shows the adapter's
     * no-more-data footer.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case lOADCOMPLETE:
                    mMyAdapter.notifyDataSetChanged();
                    mSwipe.setRefreshing(false);
                    break;
                case NODATA:
                    mMyAdapter.setNoDataFooterView();
                    break;
            }
        }
    };
    /**
     * One-based page number of the latest request.
     */
    private int page = 1;
    private ArrayList<ShadowListMineBean.DataBean> dataBeanArrayList = new ArrayList<>();

    @Override
    protected void setAdapter() {
        mRecyclerviewMyShadowList.setAdapter(mMyAdapter);
    }

    @Override
    protected void initAdapter() {
        mMyAdapter = new BaseRecyclerAdapter<ShadowListMineBean.DataBean>(getActivity(),dataBeanArrayList) {

            @Override
            public int getItemLayoutId(int viewType) {
                // Only view type 0 exists; any other type yields -1.
                int id = -1;

                switch (viewType) {
                    case 0:
                        id = R.layout.item_shadow_my_list;
                        break;
                }
                return id;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final ShadowListMineBean.DataBean item) {
                // Tapping a record hands its miles, time and creation time back with result code 1
                // and who "0", then closes the host activity.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //返回到上一页 传递相应的值
                        Intent intent = new Intent();
                        intent.putExtra("miles",item.getMiles());
                        intent.putExtra("takeTime",item.getTaketime());
                        intent.putExtra("tv_day",item.getCreate_time());
                        intent.putExtra("who","0");
                        getActivity().setResult(1,intent);
                        getActivity().finish();
                        CommonMethod.closeAnim(getActivity());
                    }
                });
                TextView tv_distance = holder.getTextView(R.id.tv_distance);
                TextView tv_day = holder.getTextView(R.id.tv_day);
                TextView tv_taking_time = holder.getTextView(R.id.tv_taking_time);
                // Miles are shown with two decimals, e.g. "3.456" becomes "3.46"; the value must
                // be numeric.
                tv_distance.setText(String.format("%.2f", Double.parseDouble(item.getMiles())));
                tv_day.setText(DateUtils.getDate1(item.getCreate_time()));
                long takingTime = Long.valueOf(item.getTaketime());
                CommonMethod.setTime(takingTime,tv_taking_time);

            }

        };
        mMyAdapter.setLoadMore(true);
    }

    private void assignViews(View view) {
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecyclerviewMyShadowList = (RecyclerView) view.findViewById(R.id.recyclerview_my_shadow_list);
        // Kept in a field so the scroll listener can ask for the last visible position.
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerviewMyShadowList.setLayoutManager(mLinearLayoutManager);
        //刷新效果设置
        CommonMethod.SwipeConfig(mSwipe);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_match_shadow_my_list,null);
        // Created before any request, since initData depends on it.
        appAction = new AppActionImpl();
        assignViews(view);
        return view;
    }

    @Override
    public void initData() {

        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // Snapshot of the page this request is for, compared with page when the answer arrives.
        final int requestPage = page;

        appAction.requestShadowListMine(hashMap, page + "", "10", "1", new ActionCallbackListener<ShadowListMineBean>() {
            @Override
            public void onSuccess(ShadowListMineBean shadowListMineBean) {
                String status = shadowListMineBean.getStatus();
                // Token status is checked before the data is used.
                TokenUtils.changeTokenMethod(status,getActivity());
                // Drops stale answers: if a refresh resets page to 1 while page 3 is in flight,
                // that answer has requestPage 3 and is discarded rather than mixed into the fresh
                // list.
                if (requestPage > page) {
                    return;
                }
                // An empty answer for a later page shows the end-of-list footer.
                if (requestPage > 1 && shadowListMineBean.getData().size() == 0) {
                    mHandler.sendEmptyMessage(NODATA);
                }
                dataBeanArrayList.addAll(shadowListMineBean.getData());
                // Only a first-page answer sends LOADCOMPLETE, which also stops the refresh
                // spinner.
                if (requestPage == 1) {
                    mHandler.sendEmptyMessage(lOADCOMPLETE);
                }
                isLoading = requestPage > 1 && shadowListMineBean.getData().size() == 0;
                mMyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // Rolls page back only if the failed request is still the current one, e.g. page 3
                // failing returns page to 2 so the next scroll asks for 3 again; page never drops
                // below 1.
                if (requestPage == page) {
                    page = Math.max(1, page - 1);
                    isLoading = false;
                }
                // The spinner is stopped whatever page failed.
                mHandler.sendEmptyMessage(lOADCOMPLETE);
            }
        });
    }

    @Override
    protected void initEvent() {
        //刷新
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //延迟300ms后执行
                MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a 300 ms delay the list restarts from page 1 with the old rows
                        // cleared, and the adapter is attached again.
                        page = 1;
                        dataBeanArrayList.clear();
                        initData();
                        setAdapter();
                    }
                }, 300);
            }
        });
        //加载
        mRecyclerviewMyShadowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                // True when the last item is on screen, e.g. position 9 with an item count of 10.
                if (lastVisibleItemPosition+1 == mMyAdapter.getItemCount()){
                    if(!isLoading) {
                        // Set at once so further scroll events during the 300 ms delay do not
                        // schedule duplicate loads.
                        isLoading = true;
                        //延迟300ms后加载下一页
                        MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                page ++;
                                initData();
                                // This redraw happens right after the request is issued, before
                                // its answer; the answer's own notifyDataSetChanged shows the new
                                // rows.
                                mHandler.sendEmptyMessage(lOADCOMPLETE);
                            }
                        }, 300);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A returned request 0 with result 1 reloads from page 1, like a refresh but without the
        // delay.
        if (resultCode == 1 && requestCode == 0) {//更新 数据
            page = 1;
            dataBeanArrayList.clear();
            initData();
            setAdapter();
        }
    }


}
