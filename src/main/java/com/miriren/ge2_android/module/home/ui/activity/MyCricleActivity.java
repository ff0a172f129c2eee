/*
 * Shows a paged list of the user's circles and, when a row is tapped, opens a publish screen for
 * that circle. onCreate reads the action type and tribe id from the launching intent and the token
 * from the "config" preferences, binds the views, starts the first page request and builds the
 * adapter over mlist. requesNetData fetches one page on an IO thread and replaces or extends mlist
 * on the main thread. Pull-to-refresh resets to page 1 and scrolling to the bottom asks for the
 * next page; isRefresh and isLoadMore keep those two triggers from overlapping. Leaving by the
 * back icon or the back key returns cricleId "-1" to the caller.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.index_ui.bean.MyCricleBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.LogUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyCricleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvView;

    private SwipeRefreshLayout mSwipeMyCricle;

    private RecyclerView mRecyclerMyCricle;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Backed directly by mlist, so every change to mlist must be followed by notifyDataSetChanged
     * for the rows to update.
     */
    private BaseRecyclerAdapter<MyCricleBean.DataBean> mAdapter;

    /**
     * Refresh clears this list and each successful page is appended to it; its size is also part
     * of the load-more test.
     */
    private List<MyCricleBean.DataBean> mlist = new ArrayList<>();

    private String mUID;
    private String mToken;

    /**
     * Set by the refresh and scroll listeners before they request, and cleared when the request
     * succeeds or fails; while either is true, new pulls and bottom-of-list scrolls are ignored.
     */
    private boolean isLoadMore = false;
    private boolean isRefresh = false;
    /**
     * Number of rows in the most recently received page; fewer than 10 means the server had no
     * more, which turns load-more off.
     */
    private int mSize = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Sent with cricleId "-1" from both exit paths, the back icon and the back key.
     */
    private int resultCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_cricle_publish);

        // The extras are read once here and forwarded unchanged to whichever publish screen a
        // tapped row opens.
        getIntentData();

        // The token falls back to an empty string when none is saved and is sent as-is with every
        // page request.
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        mUID = sharedPreferences.getString("id", "");
        mToken = sharedPreferences.getString("token", "");

        // Views must be bound before initEvent attaches listeners to them and before setAdapter
        // uses the RecyclerView.
        assignViews();

        initEvent();

        // The response is delivered on the main thread, which is busy running onCreate, so it
        // cannot arrive before mAdapter is built below.
        initData();

        initAdapter();

        setAdapter();
    }

    /**
     * Null when the caller sent no extra; a null type sends tapped rows to the general publish
     * screen.
     */
    private String actionType;
    private String mTribeId;
    private void getIntentData() {
        Intent intent = getIntent();
        actionType = intent.getStringExtra("actionType");
        mTribeId = intent.getStringExtra("TRIBE_ID");
        Log.e("tian","活动类型"+actionType);
    }

    private void setAdapter() {
        mRecyclerMyCricle.setAdapter(mAdapter);
    }

    private void initAdapter() {

        mAdapter = new BaseRecyclerAdapter<MyCricleBean.DataBean>(this, mlist) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_publish_select_cricle_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, MyCricleBean.DataBean item) {


                ImageView icon = (ImageView) holder.getView(R.id.iv_icon_my_cricle);
                TextView title = (TextView) holder.getView(R.id.tv_title_my_cricle);
                TextView view = (TextView) holder.getView(R.id.content_my_cricle);
                TextView view1 = (TextView) holder.getView(R.id.tv_type1_my_cricle);
                TextView view2 = (TextView) holder.getView(R.id.tv_type2_my_cricle);
                TextView view3 = (TextView) holder.getView(R.id.tv_type3_my_cricle);


                String circlelogo = item.getLogo();
                Log.e("tiantian", "图片路径" + circlelogo);

                // A null or empty logo shows the bundled head image; otherwise the path goes
                // through HeadUtils.isAddHead before Glide loads it into the row.
                if (circlelogo == null || "".equals(circlelogo)) {
                    icon.setImageResource(R.mipmap.head);
                } else {
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(circlelogo)).into(icon);
                }

                // Final so the row's listener can capture it; a new listener is set on every bind,
                // so a recycled row always opens the circle of its current item.
                final String cricleId = item.getTribeId();
                Log.e("tian", "我的圈子id" + cricleId);

                RelativeLayout rl_item = (RelativeLayout) holder.getView(R.id.rl_select_cricle);
                rl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only the exact label 情景赛 opens the scene-match publisher; any other
                        // value, null included, opens the general publisher, which also receives
                        // actionType.
                        if ("情景赛".equals(actionType)){
                            Intent mIntent=new Intent(MyCricleActivity.this, PublishSceneMatchActivity.class);

                            mIntent.putExtra("cricleId", cricleId);
                            mIntent.putExtra("send_class", "1");
                            mIntent.putExtra("actionPublic", "1");
                            mIntent.putExtra("TRIBE_ID", mTribeId);
                            startActivity(mIntent);
                            CommonMethod.startAnim(MyCricleActivity.this);
                        }else {
                            Intent mIntent = new Intent(MyCricleActivity.this, PublishActionPublishActivity.class);

                            mIntent.putExtra("send_class", "1");
                            mIntent.putExtra("cricleId", cricleId);
                            mIntent.putExtra("actionPublic", "1");
                            mIntent.putExtra("actionType", actionType);
                            mIntent.putExtra("TRIBE_ID", mTribeId);
                            startActivity(mIntent);
                            CommonMethod.startAnim(MyCricleActivity.this);
                        }
                    }
                });

                String circledata = item.getName();
                LogUtils.e("tian", circledata + "");
                title.setText(item.getName());

            }
        };
    }

    private void initData() {
        requesNetData();
    }

    /**
     * mPage counts from 1; the 10 in perPage matches the hard-coded 10 in the load-more checks, so
     * the two must change together.
     */
    private int mPage = 1;
    private String perPage = "10";
    private void requesNetData() {
        // Each request starts from the shared base map and then adds the page, the page size and
        // the token.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        hashMap.put("page", mPage + "");
        hashMap.put("perPage", perPage);
        hashMap.put("token", mToken);

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        // The call runs on an IO thread and its callbacks on the main thread, so the callbacks may
        // touch mlist, the adapter and the swipe layout directly.
        api.getMyCricle(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<MyCricleBean>() {
                    @Override
                    public void onSuccess(MyCricleBean myCricleBean) {
                        String status = myCricleBean.getStatus();
                        TokenUtils.changeTokenMethod(status,MyCricleActivity.this);
                        // Only status "2" changes the list; any other status skips to the cleanup
                        // below after the token handler has seen it.
                        switch (myCricleBean.getStatus()) {
                            case "2":
                                List<MyCricleBean.DataBean> data = myCricleBean.getData();
                                LogUtils.e("tian", "条目数量" + data.size());
                                mSize = data.size();
                                if (data.size() == 0) {

                                }
                                // A refresh replaces the list, while the first load and each
                                // load-more append to it.
                                if (isRefresh) {
                                    mlist.clear();
                                }
                                mlist.addAll(data);
                                // Example: page 1 returns 10 rows, so mSize and mlist are both 10
                                // and load-more turns on; page 2 returns 4, mSize drops to 4 and
                                // load-more turns off, which also keeps the scroll listener from
                                // asking for page 3.
                                if ((mlist.size() >= 10) & (mSize >= 10)) {
                                    isLoadMore = true;
                                    mAdapter.setLoadMore(true);
                                } else {
                                    mAdapter.setLoadMore(false);
                                }

                                mAdapter.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                        // Runs for every status, so the spinner stops and both flags clear even
                        // when the list was not touched.
                        mSwipeMyCricle.setRefreshing(false);
                        isRefresh = false;
                        isLoadMore = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure also clears the flags and stops the spinner, so the user can
                        // retry. A failed load-more steps the page back so the same page is retried.
                        if (isLoadMore) {
                            mPage--;
                        }
                        isRefresh = false;
                        isLoadMore = false;
                        mSwipeMyCricle.setRefreshing(false);
                        super.onError(e);
                    }
                });
    }


    private void initEvent() {
        mIvBack.setOnClickListener(this);

        mSwipeMyCricle.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops a pull while a refresh or load-more started by these listeners is still
                // running.
                if (isRefresh || isLoadMore) {
                    return;
                }
                isRefresh = true;
                // Back to the first page; because isRefresh is now true, onSuccess clears mlist
                // before adding the new rows.
                mPage = 1;
                requesNetData();
            }
        });

        mRecyclerMyCricle.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                // True once the last row is on screen, for example position 9 visible with 10
                // items; onScrolled fires many times, and the flag check below keeps this to one
                // request.
                if (lastVisibleItemPosition + 1 == mLinearLayoutManager.getItemCount()) {
                    // Same full-page test as onSuccess: a short last page means there is nothing
                    // more to fetch.
                    if (mSize >= 10 && mlist.size() >= 10) {
                        if (isLoadMore || isRefresh) {
                            return;
                        }
                        // The flag and page move before the request, and onError steps mPage back
                        // if the request fails.
                        isLoadMore = true;
                        mPage++;
                        Log.e("tian", "触发加载更多");
                        requesNetData();
                    }
                }
            }
        });
    }

    private void assignViews() {
        mIvBack = findViewById(R.id.iv_back);
        mTvView = findViewById(R.id.tv_view);

        mSwipeMyCricle = findViewById(R.id.swipe_my_cricle);

        mRecyclerMyCricle = findViewById(R.id.recycler_my_cricle);
        // Kept in a field because the scroll listener asks it for the last visible position and
        // the item count.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerMyCricle.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                Intent mIntent = new Intent();
                // Gives the caller the same result as onBackPressed, so both exits report cricleId
                // "-1".
                mIntent.putExtra("cricleId","-1");
                setResult(resultCode, mIntent);
                finish();
                CommonMethod.closeAnim(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Log.e("tian","后退键执行");
        Intent mIntent = new Intent();
        mIntent.putExtra("cricleId","-1");
        setResult(resultCode, mIntent);
        super.onBackPressed();
        finish();
        CommonMethod.closeAnim(this);
    }
}
