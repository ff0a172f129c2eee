/*
 * Shows a paged, pull-to-refresh list of exchange records of type "1", adding every record in each
 * reply with no filtering. The flow matches the sibling list: initView builds the views and also
 * reads token and id from the "config" preferences, initAdapter binds each row, and initEvent
 * wires refresh and scroll-to-end. Both triggers post a delayed job that changes page and calls
 * initData. Its callbacks append to the list shared with the adapter, clear isLoading and message
 * mHandler.
 */
package com.miriren.ge2_android.module.circle.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
 * 商品
 */

public class ShopGoodFragment extends BaseFragment {
    /**
     * 1-based page number sent with a page size of 10; refresh resets it to 1, the scroll trigger
     * raises it, and a failed later page lowers it back.
     */
    private int page = 1;    //分页加载
    private SwipeRefreshLayout mSwipe;
    private AppActionImpl appAction;
    private RecyclerView mRecyclerview;
    private LinearLayoutManager manager;
    /**
     * Guards the scroll trigger against firing again before the pending request answers; cleared
     * in onSuccess and in onFailure.
     */
    private boolean isLoading;
    private BaseRecyclerAdapter<ExchangeRecordBean.DataBean> mMyAdapter;
    private final int lOADCOMPLETE = 0;
    private final int NODATA = 1;
    /**
     * Bound to the creating thread's looper. lOADCOMPLETE redraws the list and ends the refresh
     * animation; NODATA shows the adapter's end-of-data footer.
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
     * Shared by reference with the adapter, so every change made here, clearing included, is what
     * the adapter displays.
     */
    private ArrayList<ExchangeRecordBean.DataBean> mExchangeRecordList = new ArrayList<>();
    /**
     * Token and id are read once in initView; later writes to the preferences are not seen by
     * these fields.
     */
    private SharedPreferences sp;
    private String token;
    private String uid;


    /**
     * Valid only after initView and initAdapter have set the view and the adapter; refresh calls
     * it again after clearing the list.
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
                return R.layout.item_exchange_good_record;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, ExchangeRecordBean.DataBean item) {
                TextView tv_goods_name = holder.getTextView(R.id.tv_goods_name);
                TextView tv_day = holder.getTextView(R.id.tv_day);
                TextView tv_cost = holder.getTextView(R.id.tv_cost);
                ImageView iv_shop_goods = holder.getImageView(R.id.iv_shop_goods);

                // Held in final locals for the click listener. No end time is read here, so these
                // rows show no expiry state.
                final String takeIntegral = item.getTake_integral();
                final String goodsName = item.getGoods_name();
                final String createTime = item.getCreate_time();
                final String goodsLogo = item.getGoods_logo();
                final String cdkey = item.getCdkey();
                final String content = item.getContent();
                final String goodsType = item.getGoods_type();

                tv_goods_name.setText(goodsName);
                tv_cost.setText(takeIntegral);
                // Shows createTime, formatted by getDate3, after a fixed label.
                tv_day.setText("兑换日期:" + DateUtils.getDate3(createTime));
                // The logo path is appended to BASE_URL. crossFade fades from the placeholder to
                // the loaded image, and the full disk cache keeps it for later binds.
                Glide.with(getActivity()).load(URLs.BASE_URL + goodsLogo).placeholder(R.mipmap.activity_placeholder).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(iv_shop_goods);
                View convertView = holder.getConvertView();

                // The tap opens the detail screen with the record's fields as extras; unlike the
                // other list, no remark is passed.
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
                        intent.putExtra("goodsType", goodsType);

                        startActivity(intent);
                    }
                });
            }
        };
        mMyAdapter.setLoadMore(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_shop_good_list, null);
        appAction = new AppActionImpl();
        // Private "config" preferences; an empty string is stored when a key is missing.
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        uid = sp.getString("id", "");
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
                // A 300 ms delay on the application handler, after which page 1 is requested into
                // a freshly cleared list.
                MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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

                // The last visible position plus one equals the item count only when the final
                // item is on screen; with 20 items, that is position 19.
                if (lastVisibleItemPosition + 1 == mMyAdapter.getItemCount() && !isLoading) {
                    isLoading = true;
                    MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The increment happens before the request; a failure undoes it in
                            // onFailure.
                            page++;
                            initData();

                            mHandler.sendEmptyMessage(lOADCOMPLETE);
                            // isLoading is cleared when the response arrives, in onSuccess or
                            // onFailure.
                        }
                    }, 300);
                }
            }
        });


    }

    @Override
    public void initData() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // The fourth argument "1" selects this list's record type; "10" is the page size.
        appAction.requestConvertGoodsRecord(hashMap, page + "", "10", "1", new ActionCallbackListener<ExchangeRecordBean>() {
            @Override
            public void onSuccess(ExchangeRecordBean exchangeRecordBean) {
                isLoading = false;
                String status = exchangeRecordBean.getStatus();
                TokenUtils.changeTokenMethod(status,getActivity());
                // An empty reply to page 2 or later marks the end of the data; an empty first page
                // shows no footer.
                if (page > 1 && exchangeRecordBean.getData().size() == 0) {
                    mHandler.sendEmptyMessage(NODATA);
                }
                // Every record in the reply is appended as received, so a full page adds 10 rows.
                mExchangeRecordList.addAll(exchangeRecordBean.getData());
                // The first page also goes through the handler to stop the refresh spinner; later
                // pages rely on the direct notify that follows.
                if (page == 1) {
                    mHandler.sendEmptyMessage(lOADCOMPLETE);
                }
                mMyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // Lowers the page only above 1, so page 1 stays the floor; for example, a failed
                // page 2 returns to 1 and the next scroll asks for page 2 again.
                if (page > 1) {
                    page--;
                }
                isLoading = false;
                // Redraws the list and stops the spinner after a failed request.
                mHandler.sendEmptyMessage(lOADCOMPLETE);
            }
        });
    }
}
