/*
 * Shows the user's points balance and a two-column grid of shop goods loaded ten at a time, with
 * pull-to-refresh and automatic loading of the next page when the last item scrolls into view. The
 * refresh listener, the scroll listener and the goods callback share page, isLoading and
 * mShopGoodsList. The listeners set page and call initData, and the callback appends to the list
 * the adapter displays. mHandler turns lOADCOMPLETE and NODATA messages into adapter updates,
 * ending the refresh spinner or showing the no-data footer. The balance is refetched on resume,
 * when the fragment is shown again, and after the detail screen returns result code 1.
 */
package com.miriren.ge2_android.index_ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.miriren.ge2_android.module.circle.bean.ScoreBean;
import com.miriren.ge2_android.module.circle.bean.ShopGoodsBean;
import com.miriren.ge2_android.module.circle.ui.activity.GoodDetailActivity;
import com.miriren.ge2_android.module.circle.ui.activity.ShopIncomeActivity;
import com.miriren.ge2_android.module.circle.ui.activity.ShopRuleActivity;
import com.miriren.ge2_android.module.circle.ui.activity.ShopSpendActivity;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.ToastUtil;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 圈子fragment
 */
public class CircleFragment extends BaseFragment implements View.OnClickListener {


    //recycler展示的数据
    private ArrayList<ShopGoodsBean.DataBean> mShopGoodsList = new ArrayList<>();
    private FrameLayout mFlDetail;
    private TextView mTvScore;
    //支出明细
    private TextView mTvSpend;
    //收入明细
    private TextView mTvIncome;
    //刷新控件
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerView;
    /**
     * Built in initAdapter over mShopGoodsList itself, so appending to or clearing that list and
     * then notifying updates the grid.
     */
    private BaseRecyclerAdapter<ShopGoodsBean.DataBean> mMyAdapter;
    private GridLayoutManager manager;
    private SharedPreferences sp;
    private String uid;
    private String token;
    /**
     * Stops the scroll listener from starting a second page load; it is set true when a load is
     * scheduled and cleared by a non-empty response or an error.
     */
    private boolean isLoading;
    /**
     * One-based page number sent to the server; page 1 is also the load that ends a
     * pull-to-refresh.
     */
    private int page = 1;
    private ScrollView scroll_view;

    @Override
    protected void setAdapter() {
        mRecyclerView.setAdapter(mMyAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fragments switched with hide and show do not get onResume, so the balance is refreshed
        // here when the fragment becomes visible again.
        if(!hidden){
            //刷新积分
            requestScoreNum();
        }
    }

    @Override
    public void onResume() {
        //刷新积分
        requestScoreNum();
        super.onResume();
    }

    @Override
    protected void initAdapter() {
        mMyAdapter = new BaseRecyclerAdapter<ShopGoodsBean.DataBean>(getActivity(), mShopGoodsList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_shop_goods;
            }

            @Override
            public int getItemType(int position) {
                // Every item reports the same type, so one layout serves the whole grid.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final ShopGoodsBean.DataBean item) {
                View convertView = holder.getConvertView();

                final String total = item.getTotal();
                final String converted_num = item.getConverted_num();
                final String content = item.getContent();
                final String goodsName = item.getGoods_name();
                final String takeIntegral = item.getTake_integral();
                final String goodsLogo = item.getGoods_logo();
                final String images = item.getImages();
                final String goodsType = item.getGoods_type();

                ImageView iv_shop_goods = holder.getImageView(R.id.iv_shop_goods);
                TextView tv_goods_name = holder.getTextView(R.id.tv_goods_name);
                TextView tv_cost = holder.getTextView(R.id.tv_cost);

                ImageView iv_sold_out = holder.getImageView(R.id.iv_sold_out);
                // Stock counts arrive as strings and are compared as integers. For example, total
                // "10" with converted_num "10" shows the sold-out badge, while "10" and "9" hide
                // it. Integer.parseInt throws NumberFormatException for non-numeric text.
                if (Integer.parseInt(total) <= Integer.parseInt(converted_num)) {
                    iv_sold_out.setVisibility(View.VISIBLE);
                } else {
                    iv_sold_out.setVisibility(View.GONE);
                }


                tv_goods_name.setText(goodsName);
                tv_cost.setText(takeIntegral);
                // Logo paths are appended to URLs.BASE_URL; the placeholder shows until Glide
                // finishes loading the image.
                Glide.with(getActivity())
                        .load(URLs.BASE_URL + goodsLogo)
                        .placeholder(R.mipmap.activity_placeholder)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(iv_shop_goods);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("===", "onClick: " + item.getTotal());
                        // Applies the same stock rule as the badge, re-read from the item at click
                        // time: only items with stock left open the detail screen, and the rest
                        // show a toast.
                        if (Integer.parseInt(item.getTotal()) > Integer.parseInt(item.getConverted_num())) {
                            Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
                            intent.putExtra("goodsID", item.getGoods_id());
                            intent.putExtra("goodsName", goodsName);
                            intent.putExtra("goodsLogo", goodsLogo);
                            intent.putExtra("takeIntegral", takeIntegral);
                            intent.putExtra("images", images);
                            intent.putExtra("content", content);
                            intent.putExtra("goodsType", goodsType);
                            // Request code 0 is matched in onActivityResult to refresh the balance
                            // when the detail screen returns.
                            startActivityForResult(intent, 0);
                        } else {
                            ToastUtil.show(getActivity(), "暂时无货，请兑换其他商品", 3000);
                        }
                    }
                });
            }
        };
        mMyAdapter.setLoadMore(true);
    }


    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_circle, null);


        // Reads the same "config" preferences file that RetakePassWordActivity writes the password
        // hash to.
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        token = sp.getString("token", "");
        uid = sp.getString("id", "");

        mFlDetail = (FrameLayout) view.findViewById(R.id.fl_detail);
        mTvScore = (TextView) view.findViewById(R.id.tv_score);
        mTvSpend = (TextView) view.findViewById(R.id.tv_spend);
        mTvIncome = (TextView) view.findViewById(R.id.tv_income);

        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        scroll_view = (ScrollView) view.findViewById(R.id.scroll_view);

        manager = new GridLayoutManager(getActivity(), 2);
        // Nested scrolling is turned off so the grid's scroll gestures are not dispatched as
        // nested scrolling to the enclosing layout.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(manager);

        CommonMethod.SwipeConfig(mSwipe);

        return view;
    }

    @Override
    public void initData() {
        // Requests both the goods page and the balance, so every refresh and every page load also
        // refetches the balance.
        requestShopGoods();
        requestScoreNum();

    }

    private void requestScoreNum() {
        HashMap<String, String> params = CommonMethod.getRequestBaseMap();
        RetrofitHelper.createApi(HttpService.class)
                .requestMyIntergal(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ScoreBean>() {
                    @Override
                    public void onSuccess(ScoreBean scoreBean) {
                        String status = scoreBean.getStatus();
                        // Each response status is passed to TokenUtils before the data is used.
                        TokenUtils.changeTokenMethod(status, getActivity());
                        mTvScore.setText(scoreBean.getData().getIntegralNum());
                    }
                });
    }

    private void requestShopGoods() {
        HashMap<String, String> params = CommonMethod.getRequestBaseMap();
        // Uses the current page field, so callers must set page before calling initData.
        params.put("page", "" + page);
        params.put("perPage", "10");
        RetrofitHelper.createApi(HttpService.class)
                .requestShopGoods(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ShopGoodsBean>() {
                    @Override
                    public void onSuccess(ShopGoodsBean shopGoodsBean) {
                        String status = shopGoodsBean.getStatus();
                        TokenUtils.changeTokenMethod(status, getActivity());
                        // A non-empty page clears isLoading so the next load can start. An empty
                        // page leaves it set, so after the last page the scroll listener stops
                        // requesting more until a pull-to-refresh resets it.
                        if (shopGoodsBean.getData().size() > 0) {
                            Log.i("===", "o111nSuccess: " + shopGoodsBean.getData().get(0).getImages());
                            isLoading = false;
                        }
                        // An empty page beyond the first marks the end of the list; for example,
                        // if page 3 returns no items, the no-data footer is shown.
                        if (page > 1) {
                            if (shopGoodsBean.getData().size() == 0) {
                                mHandler.sendEmptyMessage(NODATA);
                            }
                        }
                        mShopGoodsList.addAll(shopGoodsBean.getData());
                        // Only the first page stops the refresh spinner from here; later pages
                        // send the same message from the scroll listener.
                        if (page == 1) {
                            mHandler.sendEmptyMessage(lOADCOMPLETE);
                        }
                        mMyAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (page > 1) {
                            // Stepping back lets the next scroll retry the same page: a failed
                            // page 3 leaves page at 2, and the next trigger increments it to 3
                            // again.
                            page--;
                        }
                        isLoading = false;
                    }
                });
    }

    @Override
    protected void initEvent() {

        mFlDetail.setOnClickListener(this);
        mTvSpend.setOnClickListener(this);
        mTvIncome.setOnClickListener(this);

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset runs after a 300 ms delay on the application's Handler, so the list is
                // cleared just before the new first page is requested.
                MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        isLoading = false;
                        mShopGoodsList.clear();
                        initData();
                        // Setting the adapter again makes the RecyclerView rebind from the
                        // now-empty list until the first page arrives.
                        setAdapter();
                    }
                },300);

            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//RecyclerView滑动过程监听

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // Fires when the last visible position is the final adapter position. For example,
                // with an adapter count of 10 and last visible index 9, a load is triggered.
                // isLoading then keeps further scroll events from queueing more loads.
                if (lastVisibleItemPosition + 1 == mMyAdapter.getItemCount() && !isLoading) {
                    isLoading = true;
                    MyApplication.getInstance().getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            page++;
                            initData();
                            // Sent right after the request starts, not after it returns; the goods
                            // callback notifies the adapter again when the data arrives.
                            mHandler.sendEmptyMessage(lOADCOMPLETE);
                        }
                    },300);
                }
            }
        });

    }

    /**
     * Message codes for mHandler; as final int constants they can be used as switch labels.
     */
    private final int lOADCOMPLETE = 0;
    private final int NODATA = 1;

    /**
     * Created with the fragment on the main thread, so messages are handled on the UI thread,
     * where the adapter and the swipe view can be touched.
     */
    private Handler mHandler = new Handler() {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_detail:
                Intent intent = new Intent(getActivity(), ShopRuleActivity.class);
                startActivity(intent);
                CommonMethod.startAnim(getActivity());
                break;
            case R.id.tv_spend:
                Intent intent1 = new Intent(getActivity(), ShopSpendActivity.class);
                startActivity(intent1);
                CommonMethod.startAnim(getActivity());
                break;
            case R.id.tv_income:
                Intent intent2 = new Intent(getActivity(), ShopIncomeActivity.class);
                startActivity(intent2);
                CommonMethod.startAnim(getActivity());
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the goods detail screen (request code 0) with result code 1 refreshes
        // the balance; other results are ignored.
        if (requestCode == 0) {
            if (resultCode == 1) {
                requestScoreNum();
            }
        }
    }
}
