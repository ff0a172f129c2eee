/*
 * Shows a paged ranking of members for one activity and team, fetched with requestEatPersonRank
 * and drawn in a RecyclerView through a BaseRecyclerAdapter backed by mList. The activity id, team
 * name and join count come from the intent. Three paths fill mList: the first load or a
 * pull-to-refresh fetches page 1 and replaces the rows, a scroll to the end fetches the next page
 * and appends it, and the keyboard search action sends the typed term as "likes" and replaces the
 * rows only if some come back. isRefresh and isloadMore serve as busy flags: refresh, load-more
 * and search each start only when neither is set, and every callback clears both and stops the
 * swipe spinner. Load-more is offered only while both the last page (mSize) and mList hold at
 * least ten rows, which matches the perPage value of 10.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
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
import com.miriren.ge2_android.module.home.bean.EatPersonRankBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EatPersonRankActivity extends AppCompatActivity {


    private String mJionNum;
    private String mTeamName;
    private ImageView mIvBack;
    private TextView mVis;
    private TextView mKm;
    private Button mBtSerch;
    private String mActivityId;
    private EditText mEtSerarch;
    private SwipeRefreshLayout mSwipe;
    /**
     * One-based page number sent as "page". The scroll listener raises it before a load-more
     * request, and onError lowers it again if that request fails.
     */
    private int mPage = 1;
    /**
     * Term of the last search that returned rows. Load-more sends it, and a refresh clears it.
     */
    private String mSearchContent = "";
    private List<EatPersonRankBean.DataBean.ListBean> mList = new ArrayList<>();
    private BaseRecyclerAdapter<EatPersonRankBean.DataBean.ListBean> mAdapter;
    private RecyclerView mRecycler;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set while a page-1 request is pending. onSuccess uses it to clear mList before adding rows,
     * so the new page replaces the old rows instead of being appended.
     */
    private boolean isRefresh = false;
    /**
     * Set while a next-page request is pending. It blocks repeat scroll triggers and tells onError
     * to roll mPage back.
     */
    private boolean isloadMore = false;
    /**
     * Row count of the most recent page. The scroll listener and setLoadMore use it, together with
     * mList.size(), to judge whether another page may exist.
     */
    private int mSize = 0;
    private TextView mTvTeamName;
    private TextView mTvVisitNum;
    private TextView mTvDistance;
    private RelativeLayout mHead;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eat_person_rank);
        // getIntentData must come before initView, which shows mTeamName and mJionNum. initData
        // only starts the request, and its result is delivered later on the main thread, by which
        // time initAdapter has created the mAdapter that onSuccess uses.
        getIntentData();
        assignViews();
        initView();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    private void initView() {
        mTvTeamName.setText(mTeamName);
        // Concatenating with "" turns a missing extra into the text "null" rather than passing
        // null to setText.
        mTvVisitNum.setText(""+mJionNum);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mJionNum = intent.getStringExtra("JOIN_NUM");
        mTeamName = intent.getStringExtra("titleName");
        mActivityId = intent.getStringExtra("activityId");
    }

    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
    }

    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<EatPersonRankBean.DataBean.ListBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_eat_person_rank;
            }

            @Override
            public int getItemType(int position) {
                // Every row uses the same layout, so a single view type is enough.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int postion, final EatPersonRankBean.DataBean.ListBean item) {
                final ImageView icon = ((ImageView) holder.getView(R.id.iv_icon));
                final TextView name = ((TextView) holder.getView(R.id.tv_name));
                final TextView distance = ((TextView) holder.getView(R.id.tv_distance));
                final TextView count = ((TextView) holder.getView(R.id.tv_count));
                TextView rank = ((TextView) holder.getView(R.id.tv_rank));
                // The rank is the zero-based position plus one, so the first row reads 1,
                // following the order in mList.
                rank.setText("" + (postion + 1));


                String signCount = item.getSignCount();
                if (!TextUtils.isEmpty(signCount)) {
                    count.setText("" + signCount);
                } else {
                    count.setText("0");
                }

                String avatar = item.getAvatar();
                // A null, empty or literal "null" avatar falls back to the default head image.
                // Glide.clear first cancels any load still pending on this recycled view so it
                // cannot replace the placeholder later.
                if (avatar != null && !"null".equals(avatar) && !"".equals(avatar)) {
                    Glide.with(getApplicationContext())
                            .load(HeadUtils.isAddHead(avatar))
                            .into(icon);
                } else {
                    Glide.clear(icon);
                    icon.setImageResource(R.mipmap.head);
                }

                String shareCount = item.getShareCount();
                // An empty or null share count is shown as 0 instead of a blank.
                if (!TextUtils.isEmpty(shareCount)) {
                    distance.setText("发布内容: " + shareCount + "条");
                } else {
                    distance.setText("发布内容: 0条");
                }
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InforUtils inforUtils = new InforUtils();
                        // Passes the tapped avatar view, a layout id and the row's uid to
                        // InforUtils.getPersonalInfor.
                        inforUtils.getPersonalInfor(EatPersonRankActivity.this, icon,
                                R.id.ll_team_scene_distance_details, item.getUid());
                    }
                });


                String userdata = item.getUserdata();
                // userdata holds a JSON string whose "nickname" field becomes the shown name. A
                // parse error or a missing nickname throws JSONException, and that leaves the name
                // blank.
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

    private void initData() {
        requetNetPersonRank();

    }

    private void requetNetPersonRank() {
        // Shared by the first load, refresh and load-more. "page" comes from mPage, and "likes" is
        // added only when mSearchContent holds a term, so load-more after a search keeps paging
        // through the filtered results.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        hashMap.put("activityId", mActivityId);
        hashMap.put("teamName", mTeamName);
        hashMap.put("page", "" + mPage);
        if (!TextUtils.isEmpty(mSearchContent)) {
            hashMap.put("likes", mSearchContent);
        }
        // The page size of 10 is the same number the load-more checks compare against.
        hashMap.put("perPage", "10");
        hashMap.put("sbType", "2");
        HttpService httpService = RetrofitHelper.createApi(HttpService.class);
        httpService.requestEatPersonRank(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<EatPersonRankBean>() {
                    @Override
                    public void onSuccess(EatPersonRankBean eatPersonRankBean) {
                        Log.e("tiantian", "状态值" + eatPersonRankBean.getStatus() + "message" + eatPersonRankBean.getMessage());
                        EatPersonRankBean.DataBean data = eatPersonRankBean.getData();
                        List<EatPersonRankBean.DataBean.ListBean> list = data.getList();
                        String totalShare = (String) data.getTotalShare();
                        if (totalShare != null && !"null".equals(totalShare)) {
                            // The total from the response is shown in the header field, with 0
                            // when the server sends null.
                            mTvDistance.setText("" + totalShare);
                        } else {
                            mTvDistance.setText("0");
                        }
                        if (list != null && !"null".equals(list)) {
                            mSize = list.size();
                            // Only a refresh replaces the rows; the first load and load-more
                            // append to them.
                            if (isRefresh) {
                                mList.clear();
                            }
                            mList.addAll(list);
                            // Example: 20 rows are loaded and the next page brings 7, so mList
                            // holds 27 and mSize is 7, and load-more is switched off. A full page
                            // of 10 keeps it on.
                            if(mList.size()>=10&&mSize>=10){
                                mAdapter.setLoadMore(true);
                            }else{
                                mAdapter.setLoadMore(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // Both flags are cleared even when the list was null, so a later refresh
                        // or scroll can start again.
                        isRefresh = false;
                        isloadMore = false;
                        mSwipe.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tiantian", "请求rank失败" + e.getMessage());
                        if (isloadMore) {
                            // Undoes the increment made by the scroll listener, so the next scroll
                            // to the end asks for the same page again rather than skipping it.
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
                // The keyboard is hidden as soon as the search box loses focus.
                if (!hasFocus) {
                    closeKeyboard();
                }
            }
        });

        mEtSerarch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the search action is handled. Returning true consumes it, and any other
                // action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    result = true;
                    Log.e("tian", "搜索监听执行");
                    restNetSearch(v);
                }
                return result;
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The close animation is applied after finish so it replaces the default exit
                // transition.
                CommonMethod.closeAnim(EatPersonRankActivity.this);
            }
        });

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a request is pending. Otherwise it returns to page 1 and drops the
                // search term, so a refresh always shows the unfiltered ranking.
                if (!isRefresh && !isloadMore) {
                    mPage = 1;
                    mSearchContent = "";
                    isRefresh = true;
                    initData();
                }
            }
        });

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                // lastVisibleItem is zero-based, so with 10 rows this fires when position 9 shows.
                // onScrolled runs many times per gesture, and the flag checks keep it to one
                // request.
                if (lastVisibleItem + 1 == totalItemCount) {
                    if (mSize >= 10 && mList.size() >= 10 && !isloadMore
                            && !isRefresh) {
                        isloadMore = true;
                        mPage++;
                        Log.e("tian", "触发加载更多");
                        initData();
                    }
                }
            }
        });
    }

    private void restNetSearch(TextView v) {
        // A search is ignored while a refresh or load-more is still pending.
        if (isRefresh || isloadMore) {
            return;
        }
        final String searchContent = mEtSerarch.getText().toString().trim();
        // Because of the trim, input made only of spaces counts as empty and shows the toast
        // instead.
        if (searchContent != null && searchContent.length() > 0) {
            // Setting isRefresh makes onSuccess clear mList and blocks the other request paths
            // until this one answers.
            isRefresh = true;
            HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
            getSharedPreferences("config", MODE_PRIVATE);
            hashMap.put("activityId", mActivityId);
            hashMap.put("teamName", mTeamName);
            hashMap.put("page", "1");
            hashMap.put("perPage", "10");
            hashMap.put("likes", searchContent);
            hashMap.put("sbType", "2");

            HttpService httpService = RetrofitHelper.createApi(HttpService.class);
            httpService.requestEatPersonRank(hashMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<EatPersonRankBean>() {
                        @Override
                        public void onSuccess(EatPersonRankBean eatPersonRankBean) {
                            Log.e("tiantian", "状态值" + eatPersonRankBean.getStatus() + "message" + eatPersonRankBean.getMessage());
                            List<EatPersonRankBean.DataBean.ListBean> list =
                                    eatPersonRankBean.getData().getList();
                            // When nothing matches, only a toast is shown: mList, mPage and
                            // mSearchContent keep their previous values.
                            if (list != null && !"null".equals(list) && list.size() > 0) {

                                mSize = list.size();
                                // Resetting to page 1 and storing the term means a later load-more
                                // asks for page 2 of these results.
                                mPage = 1;
                                mSearchContent = searchContent;
                                if (isRefresh) {
                                    mList.clear();
                                }
                                mList.addAll(list);
                                if(mList.size()>=10&&mSize>=10){
                                    mAdapter.setLoadMore(true);
                                }else{
                                    mAdapter.setLoadMore(false);
                                }
                                mAdapter.notifyDataSetChanged();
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
                            // On failure the page and the stored term are left unchanged, and only
                            // the busy flags and the spinner are reset.
                            isRefresh = false;
                            isloadMore = false;
                            mSwipe.setRefreshing(false);
                        }
                    });
        } else {
            Toast.makeText(this.getApplicationContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeKeyboard() {
        // 隐藏键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
        //添加上拉加载更多
        mRecycler = ((RecyclerView) findViewById(R.id.recycler));
        // Kept in a field because the scroll listener asks it for the last visible position and
        // the item count.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLinearLayoutManager);
    }
}
