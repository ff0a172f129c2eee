/*
 * Shows a paged, pull-to-refresh list of exchange records, requesting type "0" and keeping only
 * entries whose converttype is "0". initView builds the views, initAdapter binds each record to a
 * row, and initEvent wires the refresh and scroll triggers; these must run before setAdapter or
 * initData touches the views or the adapter. Refresh and scroll-to-end both post a delayed job
 * that changes page and calls initData. Its callbacks append to the list shared with the adapter,
 * clear isLoading and post messages to mHandler, which updates the list and the refresh spinner.
 */
package com.miriren.ge2_android.module.circle.ui.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.application.MyApplication;
import com.miriren.ge2_android.base.BaseFragment;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.circle.bean.ExchangeRecordBean;
import com.miriren.ge2_android.module.circle.ui.activity.GoodRecordDetailActivity;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优惠券
 */

public class ShopCardFragment extends BaseFragment {
    /**
     * Number of the 1-based page sent with each request, 10 records per page; set back to 1 on
     * refresh, raised by the scroll trigger and lowered again when a later page fails.
     */
    private int page = 1;    //分页加载
    private SwipeRefreshLayout mSwipe;
    private AppActionImpl appAction;
    private RecyclerView mRecyclerview;
    private LinearLayoutManager manager;
    /**
     * Set by the scroll trigger and cleared in both request callbacks, so scroll events that
     * arrive while a page is in flight start no second request.
     */
    private boolean isLoading;
    private BaseRecyclerAdapter<ExchangeRecordBean.DataBean> mMyAdapter;
    private final int lOADCOMPLETE = 0;
    private final int NODATA = 1;
    /**
     * Built without a Looper argument, so it handles messages on the thread that created the
     * fragment. lOADCOMPLETE redraws the list and stops the spinner; NODATA asks the adapter for
     * its no-more-data footer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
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
     * The adapter is built around this very instance, so refresh clears it in place; replacing the
     * list would leave the adapter showing the old one.
     */
    private ArrayList<ExchangeRecordBean.DataBean> mExchangeRecordList = new ArrayList<>();


    /**
     * Needs mRecyclerview from initView and mMyAdapter from initAdapter. Refresh calls it again to
     * reattach the adapter after clearing the list.
     */
    @Override
    protected void setAdapter() {
        mRecyclerview.setAdapter(mMyAdapter);    //设置适配器

    }

    @Override
    protected void initAdapter() {
        mMyAdapter = new BaseRecyclerAdapter<ExchangeRecordBean.DataBean>(getActivity(), mExchangeRecordList) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_exchanger_record;
            }

            // Every row uses the same view type and so the same layout.
            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, ExchangeRecordBean.DataBean item) {
                View convertView = holder.getConvertView();
                // The record fields are held in final locals so the click listener below can read
                // them when the row is tapped.
                final String startTime = item.getStart_time();
                final String endTime = item.getEnd_time();
                final String takeIntegral = item.getTake_integral();
                final String goodsName = item.getGoods_name();
                final String createTime = item.getCreate_time();
                final String goodsLogo = item.getGoods_logo();
                final String cdkey = item.getCdkey();
                final String content = item.getContent();
                final String remark = item.getRemark();
                final String goodsType = item.getGoods_type();

                // The tap opens the record's detail screen with these values as extras; the start
                // and end times are only shown in the row and are not passed on.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), GoodRecordDetailActivity.class);
                        intent.putExtra("goodsName", goodsName);
                        intent.putExtra("goodsLogo", goodsLogo);

                        intent.putExtra("takeIntegral", takeIntegral);
                        intent.putExtra("content", content);
                        intent.putExtra("cdkey", cdkey);
                        intent.putExtra("createTime", createTime);
                        intent.putExtra("remark", remark);
                        intent.putExtra("goodsType", goodsType);

                        startActivity(intent);
                    }
                });
                TextView tv_score = holder.getTextView(R.id.tv_score);
                TextView tv_goods_name = holder.getTextView(R.id.tv_goods_name);
                TextView tv_day = holder.getTextView(R.id.tv_day);
                TextView tv_is_exchange = holder.getTextView(R.id.tv_is_exchange);
                tv_is_exchange.setVisibility(View.GONE);
                ImageView iv_overtime = holder.getImageView(R.id.iv_overtime);
                ImageView iv_shop_goods = holder.getImageView(R.id.iv_shop_goods);
                // dateToStamp returns a string of epoch seconds, so the current time is divided by
                // 1000 before comparing. For example, an end stamp of 1000 against a current 1500
                // seconds shows the overtime icon. Both branches set the same background, so only
                // the icon marks expiry.
                if (Long.parseLong(DateUtils.dateToStamp(endTime)) < System.currentTimeMillis() / (long) 1000) {
                    convertView.setBackgroundResource(R.mipmap.shop_voucher_exchange_background);
                    iv_overtime.setVisibility(View.VISIBLE);
                } else {
                    convertView.setBackgroundResource(R.mipmap.shop_voucher_exchange_background);
                    iv_overtime.setVisibility(View.GONE);
                }
                // goodsLogo is a path appended to BASE_URL. The placeholder shows until Glide
                // loads the image, and DiskCacheStrategy.ALL keeps it on disk.
                Glide.with(getActivity()).load(URLs.BASE_URL + goodsLogo).placeholder(R.mipmap.activity_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(iv_shop_goods);
                tv_score.setText(takeIntegral);
                tv_goods_name.setText(goodsName);
                // Both times go through dateToStamp and then getDate, and are shown as "start -
                // end".
                tv_day.setText(DateUtils.getDate(DateUtils.dateToStamp(startTime)) + " - " + DateUtils.getDate(DateUtils.dateToStamp(endTime)));

            }
        };
        mMyAdapter.setLoadMore(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent view, so the layout is returned unattached for the base
        // fragment to place.
        View view = inflater.inflate(R.layout.fragment_shop_card_list, null);
        appAction = new AppActionImpl();
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(manager);
        CommonMethod.SwipeConfig(mSwipe);
        return view;
    }

    @Override
    protected void initEvent() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset runs 300 ms later on the application handler, not directly inside the
                // refresh callback.
                MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is reset and the list is cleared before initData runs, so the
                        // reply to page 1 fills an empty list.
                        page = 1;
                        mExchangeRecordList.clear();
                        initData();
                        setAdapter();
                    }
                }, 300);
            }
        });

        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();

                // Fires when the last visible position is the adapter's final item; with 10 items,
                // position 9 gives 9 + 1 == 10. The flag is set at once so the following scroll
                // events skip this branch.
                if (lastVisibleItemPosition + 1 == mMyAdapter.getItemCount() && !isLoading) {
                    isLoading = true;
                    MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The page is raised before the request is made; onFailure lowers it
                            // again so the same page is asked for on the next scroll.
                            page++;
                            initData();

                            // isLoading is cleared when the request answers, in onSuccess or
                            // onFailure.
                            mHandler.sendEmptyMessage(lOADCOMPLETE);
                        }
                    }, 300);
                }
            }
        });


    }


    @Override
    public void initData() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // Arguments after the base map are the page number, a page size of 10 and the record type
        // "0", all as strings.
        appAction.requestConvertGoodsRecord(hashMap, page + "", "10", "0", new ActionCallbackListener<ExchangeRecordBean>() {
            @Override
            public void onSuccess(ExchangeRecordBean exchangeRecordBean) {
                isLoading = false;
                String status = exchangeRecordBean.getStatus();
                // The reply status is handed to TokenUtils before the data is used.
                TokenUtils.changeTokenMethod(status,getActivity());
                // An empty reply after page 1 means the end of the records, so the footer is
                // shown. An empty first page adds no footer and simply leaves the list empty.
                if (page > 1 && exchangeRecordBean.getData().size() == 0) {
                    mHandler.sendEmptyMessage(NODATA);
                }
                for (int i=0;i<exchangeRecordBean.getData().size();i++)
                {
                    Log.i("ssss", "onSuccess: "+exchangeRecordBean.getData().get(i).getStatus());
                    // Only records whose converttype is "0" are added, so a page can add fewer
                    // than 10 rows.
                    if(exchangeRecordBean.getData().get(i).getConverttype().equals("0"))
                    {
                        mExchangeRecordList.add(exchangeRecordBean.getData().get(i));
                    }
                }
                // Only the first page goes through the handler, which also stops the refresh
                // spinner; later pages are redrawn by the direct notify below.
                if (page == 1) {
                    mHandler.sendEmptyMessage(lOADCOMPLETE);
                }
                mMyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Log.e("ShopCardFragment", "onFailure: " + errorEvent + " " + message);
                // Undoes the increment made by the scroll trigger; for example, a failed page 3
                // sets page to 2, and the next scroll asks for page 3 again. Page 1 is never
                // lowered.
                if (page > 1) {
                    page--;
                }
                isLoading = false;
                // Redraws the list and stops the spinner so a failed refresh does not leave it
                // spinning.
                mHandler.sendEmptyMessage(lOADCOMPLETE);
            }
        });
    }
}
