/*
 * Lists the users recorded for an activity id and type, each shown as an avatar and a nickname in
 * a paged RecyclerView. requestNetLikeIcon builds the query from the uid and token saved in the
 * "config" SharedPreferences. It calls HttpService.requestLikeIcon on the IO scheduler and handles
 * the result on the main thread, passing the response status to TokenUtils.changeTokenMethod.
 * Pull-to-refresh reloads page 1 and replaces mList, and scrolling to the end appends the next
 * page. isRefresh and isLoad keep only one request running at a time.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.module.home.bean.LikeIconBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LikeListActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvView;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    private BaseRecyclerAdapter mAdapter;
    private String mActivityId = "";
    private String mType = "";
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_list);

        // Intent data is read first because requestNetLikeIcon uses mActivityId and mType. The Rx
        // result is posted to the main thread, so it is handled only after onCreate, including
        // initAdapter, has returned.
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    /**
     * A missing or empty activityId keeps the "" default. type is taken as it is, and it is null
     * when the extra is absent.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        String activityId = intent.getStringExtra("activityId");
        if (!TextUtils.isEmpty(activityId)){
            mActivityId = activityId;
        }
        mType = intent.getStringExtra("type");
    }

    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
    }

    private void initAdapter() {
        // Bound to mList itself, which is declared further down but initialized when the object is
        // constructed. Later clear and addAll calls followed by notifyDataSetChanged drive the
        // rows.
        mAdapter = new BaseRecyclerAdapter<LikeIconBean.DataBean>(this,mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_like_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, LikeIconBean.DataBean item) {
                ImageView ivIcon = (ImageView) holder.getView(R.id.iv_icon);
                TextView tvName = (TextView) holder.getView(R.id.tv_name_action_member);
                //头像
                String avatar = item.getAvatar();
                // null, the string "null" and an empty avatar all show the default head image.
                if (avatar == null || "null".equals(avatar)|| TextUtils.isEmpty(avatar)) {
                    ivIcon.setImageResource(R.mipmap.head);
                } else {

                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(ivIcon);

                }

                //用户名
                String userdata = item.getUserdata();
                // The nickname comes from the "nickname" key of the userdata JSON string.
                // Malformed JSON or a missing key gives an empty name.
                if (userdata == null || TextUtils.isEmpty(userdata)) {
                    tvName.setText("");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(userdata);
                        String nickname = jsonObject.getString("nickname");
                        tvName.setText(nickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tvName.setText("");
                    }
                }


                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InforUtils inforUtils = new InforUtils();
                        // Passes the row's id, the tapped icon and the screen's root layout id to
                        // InforUtils.
                        inforUtils.getPersonalInfor(LikeListActivity.this,ivIcon,R.id.ll_like_num_layout,item.getId());
                    }
                });


            }
        };
    }

    private void initData() {
        requestNetLikeIcon();
    }

    private void initEvent() {
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a request runs. Otherwise it resets to page 1 and sets isRefresh,
                // so the response replaces mList.
                if (!isRefresh&&!isLoad) {
                    isRefresh =true;
                    mPage = 1;
                    requestNetLikeIcon();
                }
            }
        });

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                // Paging starts only when the last item is visible, the list holds 10 or more rows
                // and nothing is loading. isLoad is set before the call, so further scroll events
                // are ignored until the call finishes.
                if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()) {
                    Log.e("wei2", "加载更多执行");
                    if (mList.size()>=10&&!isRefresh&&!isLoad){
                        isLoad = true;
                        mPage++;
                        requestNetLikeIcon();
                    }
                }
            }
        });
    }

    /**
     * Paging state shared by the listeners and the Rx callbacks. mPage is the next page to
     * request, mList backs the adapter, and isRefresh and isLoad mark a running refresh or
     * next-page request.
     */
    private int mPage = 1;
    private ArrayList<LikeIconBean.DataBean> mList = new ArrayList<>();
    private boolean isRefresh = false;
    private boolean isLoad = false;
    private void requestNetLikeIcon() {

        // Each request sends the page number and a fixed perPage of 10. uid and token are read
        // from preferences on every call and default to "".
        HashMap<String ,String> hashMap = new HashMap<>();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        hashMap.put("uid",uid);
        hashMap.put("token",token);
        hashMap.put("activityId",mActivityId);
        hashMap.put("page",mPage+"");
        hashMap.put("perPage","10");

        hashMap.put("type",mType);
        Log.e("wei2","id"+mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestLikeIcon(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<LikeIconBean>() {
                    @Override
                    public void onSuccess(LikeIconBean likeIconBean) {
                        Log.e("wei2","点赞人数"+"status"+likeIconBean.getStatus()+"长度:"+(likeIconBean.getData() == null ? 0 : likeIconBean.getData().size()));

                        String status = likeIconBean.getStatus();
                        // Every response status goes to TokenUtils.changeTokenMethod before the
                        // data is used.
                        TokenUtils.changeTokenMethod(status,LikeListActivity.this);

                        List<LikeIconBean.DataBean> data = likeIconBean.getData();

                        // A null data list changes nothing, but the flags and the spinner are
                        // still cleared.
                        if (data != null) {
                            if (isRefresh){
                                mList.clear();
                            }
                            mList.addAll(data);

                            IsLoadFoot(data);

                            mAdapter.notifyDataSetChanged();
                        }
                        isRefresh =false;
                        isLoad = false;
                        mSwipe.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a failed next-page request steps mPage back, so the same page is
                        // requested again on the next scroll.
                        if (isLoad) {
                            mPage--;
                        }
                        isRefresh =false;
                        isLoad =false;
                        mSwipe.setRefreshing(false);
                        Log.e("wei2","喜欢头像获取失败"+e.getMessage());
                    }
                });


    }

    private void IsLoadFoot(List<LikeIconBean.DataBean> data) {
        // The load-more state is on when the latest page had rows and the list holds 10 or more.
        // For example, a second page with 0 rows turns it off even though mList has 10.
        if (data.size()>0&&mList.size()>=10){
            mAdapter.setLoadMore(true);
        } else {
            mAdapter.setLoadMore(false);
        }
    }


    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvView = (TextView) findViewById(R.id.tv_view);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);

        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLinearLayoutManager);

        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and tapping it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
