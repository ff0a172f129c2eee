/*
 * Shows the user's exchange and reward records in a paged list that supports pull-to-refresh and
 * loads more when scrolled to the bottom. onResume, swipe refresh and a result code of 1 from the
 * detail screen reset page to 1, clear mExchangeRecordList and call initData. Reaching the last
 * item raises page and requests the next one. Each reply appends to the list the adapter was built
 * over, then posts a message to mHandler to redraw and stop the spinner. A generation counter
 * discards replies from page 1 loads that a newer page 1 load has replaced.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.application.MyApplication;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;
import com.miriren.ge2_android.module.circle.bean.ExchangeRecordBean;
import com.miriren.ge2_android.module.circle.ui.activity.GoodDetailActivity;
import com.miriren.ge2_android.module.circle.ui.activity.GoodRecordDetailActivity;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MyCardActivity extends BaseActivity {

    private ImageView mIvBack;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerview;

    /**
     * 1-based page number sent with each request; raised by the scroll runnable and lowered again
     * in onFailure when that page fails.
     */
    private int page = 1;
    /**
     * Message codes for mHandler.
     */
    private final int lOADCOMPLETE = 0;
    /**
     * Sent when a page after the first comes back empty, so the adapter shows its no-data footer.
     */
    private final int NODATA = 1;
    /**
     * Set while a load-more runnable or its request is pending, so repeated scroll events at the
     * bottom schedule only one.
     */
    private boolean isLoading;
    /**
     * Raised on every page 1 request; replies to requests made before the latest raise are ignored.
     */
    private int requestGeneration;
    /**
     * Built over mExchangeRecordList in initAdapter; after each change to that list, the adapter
     * is told to redraw.
     */
    private BaseRecyclerAdapter<ExchangeRecordBean.DataBean> mMyAdapter;
    private LinearLayoutManager manager;
    private AppActionImpl appAction;

    /**
     * The layout manager stored in manager is also read by the scroll listener to find the last
     * visible row. The back button leaves with the same closing animation as the back key.
     */
    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(manager);
        CommonMethod.SwipeConfig(mSwipe);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonMethod.closeAnim(MyCardActivity.this);
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        CommonMethod.closeAnim(MyCardActivity.this);
    }

    /**
     * appAction and mMyAdapter must exist before initEvent, because the scroll listener reads
     * mMyAdapter. No data is requested here; onResume, which follows onCreate, makes the first
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card);
        appAction = new AppActionImpl();
        assignViews();
        initAdapter();
        setAdapter();
        initEvent();
    }

    /**
     * Every resume, including the first one after onCreate, reloads from page 1. Returning from a
     * detail screen therefore shows fresh records.
     */
    @Override
    protected void onResume() {
        page = 1;
        mExchangeRecordList.clear();
        initData();
        setAdapter();
        super.onResume();
    }

    private void initEvent() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset and reload run 300 ms after the pull, on the application's handler.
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
                // Fires when the last visible position is the final item. For example, with 10
                // items, position 9 gives 9 + 1 == 10.
                if (lastVisibleItemPosition + 1 == mMyAdapter.getItemCount()) {
                    // While a load-more is pending, further bottom scroll events do nothing;
                    // isLoading is cleared only by a reply from the current generation.
                    if (isLoading) {
                    } else {
                        isLoading = true;
                        MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // page is raised inside the delayed runnable, so it changes only
                                // when the request is actually made.
                                page++;
                                initData();
                            }
                        }, 300);
                    }


                }
            }
        });
    }


    private void setAdapter() {
        mRecyclerview.setAdapter(mMyAdapter);
    }

    /**
     * Created during construction of the activity, so its messages run on the main thread.
     * lOADCOMPLETE redraws the list and stops the refresh spinner.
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
     * Shared between the adapter and the request callbacks. It is cleared before each page 1 load,
     * so pages 2 and later only ever append.
     */
    private ArrayList<ExchangeRecordBean.DataBean> mExchangeRecordList = new ArrayList<ExchangeRecordBean.DataBean>();

    private void initAdapter() {

        // A single row layout is used, so getItemType returns 0 for every position.
        mMyAdapter = new BaseRecyclerAdapter<ExchangeRecordBean.DataBean>(this, mExchangeRecordList) {
            @Override
            public int getItemLayoutId(int viewType) {

                return R.layout.item_exchanger_record;
            }

            @Override
            public int getItemType(int position) {
                return 0;

            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final ExchangeRecordBean.DataBean item) {
                View convertView = holder.getConvertView();
                final String startTime = item.getStart_time();
                final String endTime = item.getEnd_time();
                final String takeIntegral = item.getTake_integral();
                final String goodsName = item.getGoods_name();
                final String goodsLogo = item.getGoods_logo();
                final String content = item.getContent();
                final String goodsID = item.getGoods_id();
                final String convertRecordId = item.getRecordId();
                final String converttype = item.getConverttype();
                String cdkey = item.getCdkey();
                String createTime = item.getCreate_time();
                String remark = item.getRemark();
                final String images = item.getImages();
                TextView tv_score = holder.getTextView(R.id.tv_score);
                TextView tv_score_view = holder.getTextView(R.id.tv_score_view);
                TextView tv_goods_name = holder.getTextView(R.id.tv_goods_name);
                TextView tv_day = holder.getTextView(R.id.tv_day);
                TextView tv_is_exchange = holder.getTextView(R.id.tv_is_exchange);
                ImageView iv_overtime = holder.getImageView(R.id.iv_overtime);

                ImageView iv_shop_goods = holder.getImageView(R.id.iv_shop_goods);
                // converttype "0" shows the points cost on the exchange background. Any other
                // value hides the cost, uses the reward background, and shows the fixed label only
                // when status is not "1".
                if (converttype.equals("0")) {
                    tv_score.setVisibility(View.VISIBLE);
                    tv_score_view.setVisibility(View.VISIBLE);
                    tv_is_exchange.setVisibility(View.GONE);
                    convertView.setBackgroundResource(R.mipmap.shop_voucher_exchange_background);

                } else {
                    if (item.getStatus().equals("1")) {
                        tv_is_exchange.setVisibility(View.GONE);
                    } else {
                        tv_is_exchange.setText("<可领取>");
                        tv_is_exchange.setVisibility(View.VISIBLE);
                    }
                    tv_score.setVisibility(View.GONE);
                    tv_score_view.setVisibility(View.GONE);
                    convertView.setBackgroundResource(R.mipmap.shop_voucher_reward_background);
                }
                // Status "0" opens GoodDetailActivity with request code 0, so onActivityResult can
                // react to its result. Any other status opens GoodRecordDetailActivity, whose tag
                // is "0" or "1" following converttype.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getStatus().equals("0")) {
                            Intent intent = new Intent(MyCardActivity.this, GoodDetailActivity.class);
                            intent.putExtra("exchangType", "奖励兑换");
                            intent.putExtra("convertRecordId", convertRecordId);
                            intent.putExtra("goodsName", goodsName);
                            intent.putExtra("goodsLogo", goodsLogo);
                            intent.putExtra("takeIntegral", takeIntegral);
                            intent.putExtra("content", content);
                            intent.putExtra("goodsID", goodsID);
                            intent.putExtra("images", images);
                            intent.putExtra("goodsType", item.getGoods_type());
                            Log.i("ssssssss", "onClick: " + images);
                            startActivityForResult(intent, 0);

                        } else {
                            Intent intent = new Intent(MyCardActivity.this, GoodRecordDetailActivity.class);
                            if (converttype.equals("0")) {
                                intent.putExtra("tag", "0");
                            } else {
                                intent.putExtra("tag", "1");
                            }
                            intent.putExtra("goodsName", goodsName);
                            intent.putExtra("goodsLogo", goodsLogo);
                            intent.putExtra("takeIntegral", takeIntegral);
                            intent.putExtra("content", content);
                            intent.putExtra("cdkey", cdkey);
                            intent.putExtra("createTime", createTime);
                            intent.putExtra("remark", remark);
                            intent.putExtra("goodsType", item.getGoods_type());
                            startActivity(intent);
                        }
                    }
                });
                // The end stamp is compared with the current time in whole seconds. For example,
                // an end stamp of 1000 against a current time of 1001 shows the expired marker.
                if (Long.parseLong(DateUtils.dateToStamp(endTime)) < System.currentTimeMillis() / 1000) {
                    iv_overtime.setVisibility(View.VISIBLE);
                } else {
                    iv_overtime.setVisibility(View.GONE);
                }
                // The logo field is a path that is appended to URLs.BASE_URL.
                Glide.with(MyCardActivity.this).load(URLs.BASE_URL + goodsLogo)
                        .placeholder(R.mipmap.activity_placeholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(iv_shop_goods);

                tv_score.setText(takeIntegral);
                tv_goods_name.setText(goodsName);
                // Both ends of the range go through dateToStamp and then getDate to form the text
                // "start - end".
                tv_day.setText(DateUtils.getDate(DateUtils.dateToStamp(startTime)) + " - " + DateUtils.getDate(DateUtils.dateToStamp(endTime)));
            }
        };


        mMyAdapter.setLoadMore(true);
    }

    /**
     * A page 1 request raises requestGeneration. The generation and page number are captured here,
     * so the callbacks can tell whether their request is still current and which page it asked
     * for. Each request asks for 10 records.
     */
    private void initData() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        if (page == 1) {
            requestGeneration++;
        }
        final int generation = requestGeneration;
        final int requestedPage = page;
        appAction.requestConvertGoodsRecord(hashMap, page + "", "10", "0", new ActionCallbackListener<ExchangeRecordBean>() {
            @Override
            public void onSuccess(ExchangeRecordBean exchangeRecordBean) {
                String status = exchangeRecordBean.getStatus();
                TokenUtils.changeTokenMethod(status, MyCardActivity.this);
                // The token status is passed to TokenUtils before the staleness check, so even
                // stale replies are inspected.
                if (generation != requestGeneration) {
                    return;
                }
                isLoading = false;
                // An empty first page shows no footer; only an empty later page triggers NODATA.
                if (requestedPage > 1) {
                    if (exchangeRecordBean.getData().size() == 0) {
                        Message message = Message.obtain();
                        message.what = NODATA;
                        mHandler.sendEmptyMessage(NODATA);

                    }
                }
                // Rows are appended even when the page is empty, and lOADCOMPLETE is still sent so
                // the spinner stops.
                mExchangeRecordList.addAll(exchangeRecordBean.getData());
                Message message = Message.obtain();
                message.what = lOADCOMPLETE;
                mHandler.sendEmptyMessage(lOADCOMPLETE);
                mMyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                if (generation != requestGeneration) {
                    return;
                }
                isLoading = false;
                // page is rolled back only if it still equals the failed page, so the next bottom
                // scroll retries it. For example, if page 3 fails, page returns to 2 and the next
                // scroll asks for 3 again.
                if (requestedPage > 1 && page == requestedPage) {
                    page--;
                }
                mHandler.sendEmptyMessage(lOADCOMPLETE);
                Toast.makeText(MyCardActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * A result code of 1 from the goods detail screen empties the list and requests the first
     * page again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("===", "onActivityResult: " + requestCode + ":" + resultCode);
        switch (requestCode) {
            case 0:
                // onResume runs right after this and starts another page 1 load. That load raises
                // requestGeneration again, so only the later reply is applied.
                if (resultCode == 1) {
                    page = 1;
                    mExchangeRecordList.clear();
                    initData();
                }
                break;

        }

    }

}
