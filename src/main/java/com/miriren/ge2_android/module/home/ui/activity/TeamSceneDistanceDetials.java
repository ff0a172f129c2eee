/*
 * Shows one team's member ranking for an activity, fetched from the server ten rows per page, with
 * pull-to-refresh, load-more when scrolled to the bottom, and keyword search. Intent extras supply
 * the activity id, team name and header totals, so they are read before any view is filled or
 * request built. requetNetPersonRank builds each request from shared state: mPage, mSearchContent
 * and the two flags isRefresh and isloadMore. The flags keep gestures from starting a second
 * request and decide whether a page replaces or extends mList. restNetSearch sends its own page-1
 * request and, on a hit, stores the keyword so later load-more pages stay filtered.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.TeamScenePersonRankBean;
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

public class TeamSceneDistanceDetials extends AppCompatActivity {

    private RelativeLayout mHead;
    /**
     * 返回
     */
    private ImageView mIvBack;
    private TextView mTvTitle;
    /**
     * 组队名称
     */
    private TextView mTvTeamName;
    /**
     * 访问
     */
    private TextView mVis;
    /**
     * 326/5678
     */
    private TextView mTvVisitNum;
    /**
     * 公里
     */
    private TextView mKm;
    /**
     * 0.00
     */
    private TextView mTvDistance;
    private Button mBtSerch;
    /**
     * 关键字
     */
    private EditText mEtSerarch;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    private LinearLayoutManager mLinearLayoutManager;
    // 访问
    private String mAllNum, mAllDistance, mJionNum;
    /**
     * Current 1-based page. Load-more increments it before requesting, refresh and a successful
     * search set it back to 1, and a failed load-more decrements it again.
     */
    private int mPage = 1;
    /**
     * The keyword of the last search, sent with every later page so load-more stays filtered. A
     * refresh clears it.
     */
    private String mSearchContent = "";
    /**
     * Backing list handed to the adapter; it is only ever cleared and refilled in place, so the
     * adapter keeps seeing the same object.
     */
    private List<TeamScenePersonRankBean.DataBean> mList = new ArrayList<>();
    /**
     * True from the moment a refresh or search is started until its response or error arrives; a
     * true value makes the next result replace the list.
     */
    private boolean isRefresh = false;
    /**
     * True while a load-more request is in flight; together with isRefresh it stops the scroll and
     * refresh listeners from starting a second request.
     */
    private boolean isloadMore = false;
    /**
     * Row count of the most recent page; a page shorter than 10 means the server has no further
     * pages, which disables load-more.
     */
    private int mSize = 0;
    private String mTeamName;
    private BaseRecyclerAdapter<TeamScenePersonRankBean.DataBean> mAdapter;
    private String mActivityId;

    /**
     * Order matters: intent extras must be read before views are filled and before the request
     * uses mActivityId, and views must be found before listeners attach. initData runs before
     * initAdapter, but its result is delivered on the main thread, so it cannot arrive before
     * onCreate returns and mAdapter exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_scene_distance_detials);
        getIntentData();
        assignViews();
        initView();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTvTeamName.setText(mTeamName);
        mTvDistance.setText(HeadUtils.getPointTwo(mAllDistance));
        // Shows joined over total from the extras, e.g. "3" and "10" give "3/10"; a missing extra
        // prints as "null".
        mTvVisitNum.setText(mJionNum + "/" + mAllNum);
    }

    /**
     * 获得数据
     */
    private void getIntentData() {

        Intent intent = getIntent();
        mAllNum = intent.getStringExtra("num");
        mAllDistance = intent.getStringExtra("runningDistance");
        mJionNum = intent.getStringExtra("JOIN_NUM");
        mTeamName = intent.getStringExtra("titleName");
        mActivityId = intent.getStringExtra("activityId");
    }


    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Builds a single-view-type adapter over mList. Every branch in bindData sets each view's
     * content, so a recycled row never keeps the previous member's picture, distance or name.
     */
    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<TeamScenePersonRankBean.DataBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_team_scene_member_distance_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, final TeamScenePersonRankBean.DataBean item) {
                final ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
                final TextView name = (TextView) holder.getView(R.id.tv_name);
                final TextView distance = (TextView) holder.getView(R.id.tv_distance);
                TextView tvCount = (TextView) holder.getView(R.id.tv_count);
                TextView tvRank = (TextView) holder.getView(R.id.tv_rank);
                // The rank shown is the row position plus one, so the server's order is the
                // ranking: position 0 shows 1.
                tvRank.setText(position + 1 + "");
                String signCount = item.getSignCount();
                //打卡次数
                if (!TextUtils.isEmpty(signCount)) {
                    tvCount.setText("打卡" + signCount + "次");
                } else {
                    tvCount.setText("打卡" + "0次");
                }
                String avatar = item.getAvatar();
                // Null, the literal text "null" and the empty string all count as no avatar and
                // show the default head image.
                if (avatar != null && !"null".equals(avatar) && !"".equals(avatar)) {
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(icon);
                } else {
                    icon.setImageResource(R.mipmap.head);
                }
                final String activitydata = item.getActivitydata();
                if (activitydata != null && !"null".equals(activitydata) && !"".equals(activitydata)) {
                    distance.setText(HeadUtils.getPointTwo(activitydata));
                } else {
                    distance.setText("0");
                }
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InforUtils inforUtils = new InforUtils();
                        // Passes the member's uid, the tapped icon and the screen's root layout id
                        // to InforUtils.getPersonalInfor.
                        inforUtils.getPersonalInfor(TeamSceneDistanceDetials.this, icon, R.id.ll_team_scene_distance_details, item.getUid());
                    }
                });
                // userdata is a JSON object in string form; only its "nickname" field is shown.
                String userdata = item.getUserdata();
                if (userdata != null && !"null".equals(userdata) && !"".equals(userdata)) {
                    try {
                        JSONObject jsonObject = new JSONObject(userdata);
                        String nickname = jsonObject.getString("nickname");
                        name.setText(nickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        name.setText("");
                    }
                } else {
                    name.setText("");
                }
            }
        };
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //初始化个人信息排行榜
        requetNetPersonRank();
    }

    /**
     * 请求排行榜
     */
    private void requetNetPersonRank() {
        // Page number and keyword come from the shared fields, so this one method serves the first
        // load, refresh and load-more.
        HashMap<String, String> map = CommonMethod.getRequestBaseMap();
        getSharedPreferences("config", MODE_PRIVATE);
        map.put("activityId", mActivityId);
        map.put("teamName", mTeamName);
        map.put("page", mPage + "");
        // Empty after a refresh, or the last successful search keyword, so pages loaded later stay
        // filtered.
        map.put("likes", mSearchContent);
        // The page size of 10 is the threshold the load-more checks compare against.
        map.put("perPage", 10 + "");
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.requestTeamPersonRank(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TeamScenePersonRankBean>() {
                    @Override
                    public void onSuccess(TeamScenePersonRankBean teamScenePersonRankBean) {
                        String status = teamScenePersonRankBean.getStatus();
                        // The response status is handed to TokenUtils.changeTokenMethod before the
                        // rows are used.
                        TokenUtils.changeTokenMethod(status, TeamSceneDistanceDetials.this);
                        Log.e("tiantian", "状态值" + teamScenePersonRankBean.getStatus() + "message" + teamScenePersonRankBean.getMessage());
                        List<TeamScenePersonRankBean.DataBean> data = teamScenePersonRankBean.getData();
                        if (data != null && !"null".equals(data)) {
                            mSize = data.size();
                            // A refresh replaces the list; a first load or load-more appends to
                            // it.
                            if (isRefresh) {
                                mList.clear();
                            }
                            mList.addAll(data);
                            //是否是最多的数据
                            if (mList.size() >= 10 && mSize >= 10) {
                                mAdapter.setLoadMore(true);
                            }else {
                                mAdapter.setLoadMore(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // Both flags are cleared and the spinner stopped even when data is null,
                        // so the next gesture can start a request.
                        isRefresh = false;
                        isloadMore = false;
                        mSwipe.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tiantian", "请求rank失败" + e.getMessage());
                        // A failed load-more asks for the same page again next time.
                        if (isloadMore) {
                            // Example: loading page 3 fails, mPage returns to 2, and the next
                            // scroll to the bottom raises it to 3 again.
                            mPage--;
                        }
                        isRefresh = false;
                        isloadMore = false;
                        mSwipe.setRefreshing(false);
                    }
                });
    }

    private void initEvent() {
        mEtSerarch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the soft keyboard.
                if (!hasFocus) {
                    closeKeyboard();
                }
            }
        });
        //实现键盘搜索功能
        mEtSerarch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; returning true consumes it,
                // while other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.e("tian", "搜索监听执行");
                    restNetSearch(v);
                    return true;
                }
                return false;
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonMethod.closeAnim(TeamSceneDistanceDetials.this);
            }
        });
        // 添加下拉刷新监听
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while any request is in flight is ignored. Otherwise the list goes back
                // to page 1 and the keyword is dropped, so a refresh always shows the unfiltered
                // ranking.
                if (!isRefresh && !isloadMore) {
                    mPage = 1;
                    mSearchContent = "";
                    isRefresh = true;
                    initData();
                }
            }
        });
        //上拉加载更多
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                // Loads the next page only when the last row is on screen, the last page was full,
                // the list holds at least 10 rows and nothing is loading. Example: with 10 rows,
                // last visible position 9 gives 9 + 1 == 10, so page 2 is requested.
                if (lastVisibleItemPosition + 1 == mLinearLayoutManager.getItemCount() && mSize >= 10 && mList.size() >= 10 && !isloadMore && !isRefresh) {
                    isloadMore = true;
                    // The page is raised before the request is built, because requetNetPersonRank
                    // reads mPage.
                    mPage++;
                    Log.e("tian", "触发加载更多");
                    initData();
                }
            }
        });

    }

    /**
     * 请求网络参数
     *
     * @param v
     */
    private void restNetSearch(TextView v) {

        // Trimming means input of only spaces is treated as empty and rejected below.
        String searchContent = mEtSerarch.getText().toString().trim();
        if (searchContent != null && searchContent.length() > 0) {
            // Search results always replace the list. They are requested from page 1, with the
            // keyword sent as "likes" and kept for the pages that load-more asks for.
            isRefresh = true;
            HashMap<String, String> map = CommonMethod.getRequestBaseMap();
            getSharedPreferences("config", MODE_PRIVATE);
            map.put("activityId", mActivityId);
            map.put("teamName", mTeamName);
            map.put("page", 1 + "");
            map.put("perPage", 10 + "");
            map.put("likes", searchContent);
            HttpService httpService = RetrofitHelper.createApi(HttpService.class);
            httpService.requestTeamPersonRank(map).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<TeamScenePersonRankBean>() {
                        @Override
                        public void onSuccess(TeamScenePersonRankBean teamScenePersonRankBean) {
                            Log.e("tiantian", "状态值" + teamScenePersonRankBean.getStatus() + "message" + teamScenePersonRankBean.getMessage());
                            List<TeamScenePersonRankBean.DataBean> data = teamScenePersonRankBean.getData();
                            // A search with no rows keeps the current list, page and keyword, and
                            // only shows the not-found message.
                            if (data != null && !"null".equals(data) && data.size() > 0) {
                                mSize = data.size();
                                // The page and keyword are stored only once results exist, so a
                                // failed search does not change what load-more asks for.
                                mPage = 1;
                                mSearchContent = searchContent;
                                // isRefresh was set true before this request, so matching rows
                                // replace the list instead of being appended.
                                if (isRefresh) {
                                    mList.clear();
                                }
                                mList.addAll(data);
                                //是否是最多的数据
                                if (mList.size() >= 10 && mSize >= 10) {
                                    mAdapter.setLoadMore(true);
                                }else {
                                    mAdapter.setLoadMore(false);
                                }
                                mAdapter.notifyDataSetChanged();
                                //关闭键盘
                                closeKeyboard();

                            } else {
                                Toast.makeText(getApplicationContext(), "未查找到该用户", Toast.LENGTH_SHORT).show();

                            }

                            isRefresh = false;
                            isloadMore = false;
                            mSwipe.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Log.e("tiantian", "请求rank失败" + e.getMessage());
                            isRefresh = false;
                            isloadMore = false;
                            mSwipe.setRefreshing(false);
                            // A network failure shows the same not-found message as an empty
                            // result.
                            Toast.makeText(getApplicationContext(), "未查找到该用户", Toast.LENGTH_SHORT).show();

                        }
                    });
        } else {
            Toast.makeText(getApplicationContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * 关闭键盘
     */
    private void closeKeyboard() {
        // peekDecorView returns null if the window's decor has not been created yet, in which case
        // there is no keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Using the window's token hides the keyboard whichever view holds focus; flag 0
            // requests no special hide behaviour.
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTeamName = (TextView) findViewById(R.id.tv_team_name);
        mVis = (TextView) findViewById(R.id.vis);
        mTvVisitNum = (TextView) findViewById(R.id.tv_visit_num);
        mKm = (TextView) findViewById(R.id.km);
        mTvDistance = (TextView) findViewById(R.id.tv_distance);
        mBtSerch = (Button) findViewById(R.id.bt_serch);
        mEtSerarch = (EditText) findViewById(R.id.et_serarch);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        // Kept as a field because the scroll listener queries it for the last visible position and
        // the item count.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLinearLayoutManager);
    }


}
