/*
 * Lists the members ranked within one activity, ten per page, with pull-to-refresh,
 * scroll-triggered paging and a keyword search. requetNetPersonRank is the request path for the
 * first load, refresh and paging. It reads mPage, the "activityId" extra and mSearchContent, and
 * it either appends the results or replaces the list when isRefresh is set. restNetSearch sends
 * its own page-1 request; on a non-empty result it resets mPage and records the keyword so later
 * pages stay filtered. Refresh, paging and search each check isRefresh and isLoadMore before
 * starting, and every response callback clears both flags.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeamAllRankActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private Button mBtSerch;
    private EditText mEtSerarch;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    /**
     * The adapter shares this list from construction. Requests only clear it and append to this
     * same instance.
     */
    private List<TeamScenePersonRankBean.DataBean> mList;
    private LinearLayoutManager mLayoutManager;
    /**
     * Row count of the latest non-empty response. Together with the list size it decides whether
     * another page may exist.
     */
    private int mSize;
    private String mActivityId;

    private BaseRecyclerAdapter<TeamScenePersonRankBean.DataBean> mAdapter;
    /**
     * Set while a request whose result should replace the list is running, either a refresh or a
     * search.
     */
    private boolean isRefresh=false;
    /**
     * Set while a next-page request is running; it also tells onError to undo the page increment.
     */
    private boolean isLoadMore=false;
    /**
     * One-based page number sent as "page". Refresh sets it to 1, paging adds 1 (undone on
     * failure) and a successful search resets it to 1.
     */
    private int mPage=1;
    /**
     * Keyword of the last successful search, or null when the list is unfiltered.
     */
    private String mSearchContent;

    public TeamAllRankActivity() {
        mList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_all_rank);
        // This must run first so mActivityId is set before initData builds the request.
        getIntentData();
        // assignViews must precede initEvent, which attaches listeners to the views it finds, and
        // setAdapter needs the adapter that initAdapter creates.
        assignViews();
        initEvent();
        initAdapter();
        setAdapter();
        // The first load runs with both flags false, so its result is appended to the still-empty
        // list.
        initData();
    }

    private void getIntentData() {
        mActivityId =getIntent().getStringExtra("activityId");
    }

    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
    }

    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<TeamScenePersonRankBean.DataBean>(this,
                mList) {
            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public int getItemLayoutId(int viewType) {

                return R.layout.item_team_all_rank;
            }

            @Override
            public void bindData(final RecyclerViewHolder holder,int position, final
            TeamScenePersonRankBean.DataBean item) {

                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                TextView tvCount = (TextView) holder.getView(R.id.tv_count);
                TextView tvDistance = (TextView) holder.getView(R.id.tv_distance);
                TextView tvRank = (TextView) holder.getView(R.id.tv_rank);
                final ImageView icon=(ImageView)holder.getView(R.id.iv_icon);

                // The rank is the row position plus one, so it follows server order across
                // appended pages: the first row of page 2 shows 11.
                tvRank.setText(""+(position+1));

                // A missing or empty count is shown as zero check-ins.
                String signCount = item.getSignCount();
                if (!TextUtils.isEmpty(signCount)){
                    tvCount.setText("打卡"+signCount+"次");
                }else {
                    tvCount.setText("打卡0次");
                }

                String avatar = item.getAvatar();
                if (!TextUtils.isEmpty(avatar)){
                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(icon);
                }else{
                    icon.setImageResource(R.mipmap.head);
                }
                // Tapping the avatar passes this activity, the icon, the root layout id and the
                // row's uid to InforUtils.getPersonalInfor.
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InforUtils inforUtils = new InforUtils();
                        inforUtils.getPersonalInfor(TeamAllRankActivity.this,icon, R.id.ll_team_all_rank,item.getUid());
                    }
                });
                String activitydata = item.getActivitydata();
                // The literal text "null" counts as a missing value here, as it does for userdata
                // below. Any other value is formatted by HeadUtils.getPointTwo.
                if ( activitydata== null ||"null".equals(activitydata)||"".equals(activitydata)) {
                    tvDistance.setText("0");
                }else {
                    tvDistance.setText(HeadUtils.getPointTwo(activitydata));

                }

                //用户昵称
                String userdata = item.getUserdata();
                if (userdata== null ||"null".equals(userdata)||"".equals(userdata)) {
                    tvName.setText("");
                }else {
                    // userdata holds a JSON string, and the name comes from its "nickname" key. A
                    // parse error or a missing key makes JSONObject throw JSONException, which
                    // leaves the name blank.
                    try {
                        JSONObject jsonObject = new JSONObject(userdata);
                        String nickname = jsonObject.getString("nickname");
                        tvName.setText(nickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        tvName.setText("");
                    }
                }

            }
        };
    }

    private void initData() {
        requetNetPersonRank();
    }

    private void requetNetPersonRank() {
        // Starts from the common base parameters and adds the activity, an empty team name, the
        // current page and a fixed page size of 10.
        HashMap<String, String> requestBaseMap = CommonMethod.getRequestBaseMap();
        getSharedPreferences("config", Context.MODE_PRIVATE);
        requestBaseMap.put("activityId", mActivityId);
        requestBaseMap.put("teamName", "");
        requestBaseMap.put("page", "" + mPage);
        requestBaseMap.put("perPage", "10");
        // The "likes" filter is sent only after a successful search. Refresh sets mSearchContent
        // back to null, so the list returns unfiltered.
        if (mSearchContent != null){
            requestBaseMap.put("likes", mSearchContent);
        }

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        Observable<TeamScenePersonRankBean> observerable = api.requestTeamPersonRank(requestBaseMap);
        observerable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TeamScenePersonRankBean>() {
                    @Override
                    public void onSuccess(TeamScenePersonRankBean teamScenePersonRankBean) {
                        String status = teamScenePersonRankBean.getStatus();
                        TokenUtils.changeTokenMethod(status,TeamAllRankActivity.this);
                        Log.e("tiantian", "状态值" + teamScenePersonRankBean.getStatus() + "message" + teamScenePersonRankBean.getMessage());
                        List<TeamScenePersonRankBean.DataBean> data = teamScenePersonRankBean.getData();
                        // A null data leaves the list unchanged but still falls through to
                        // clearing the flags and the spinner.
                        if (data==null||"null".equals(data)){

                        }else{
                            mSize = data.size();
                            // The list is cleared only on refresh, so a load-more response is
                            // appended after the existing rows.
                            if (isRefresh){
                                mList.clear();
                            }
                            mList.addAll(data);
                            // More pages are offered only when this response was full and the list
                            // holds at least 10 rows. For example, page 1 with 10 rows and page 2
                            // with 10 more gives 20 rows and keeps it on, while a page of 7 turns
                            // it off.
                            if (mList.size()>=10&&mSize>=10){
                                mAdapter.setLoadMore(true);
                            }else {
                                mAdapter.setLoadMore(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        // These are reset after every outcome so the next refresh, page or search
                        // can start.
                        isRefresh = false;
                        isLoadMore = false;
                        mSwipe.setRefreshing(false);
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tiantian", "请求rank失败" + e.getMessage());
                        // A failed page request takes back the increment made by the scroll
                        // listener, so the next attempt asks for the same page again.
                        if (isLoadMore){
                            mPage--;
                        }
                        isRefresh = false;
                        isLoadMore = false;
                        mSwipe.setRefreshing(false);
                    }
                });
    }

    private void restNetSearch(TextView v) {
        // A search is ignored while a refresh or page request runs, which keeps two responses from
        // writing the list at the same time.
        if (isRefresh || isLoadMore) {
            return;
        }
        final String searchContent = mEtSerarch.getText().toString().trim();
        // After trim, input made only of spaces has length 0 and gets the empty-input toast
        // instead of a request.
        if (searchContent != null && searchContent.length() > 0) {
            // Setting isRefresh makes the results replace the list. The search always asks for
            // page 1; once it returns rows, mPage restarts at 1 and later load-more requests
            // carry the same "likes" key.
            isRefresh = true;
            HashMap<String, String> requestBaseMap = CommonMethod.getRequestBaseMap();
            getSharedPreferences("config", Context.MODE_PRIVATE);
            requestBaseMap.put("activityId", mActivityId);
            requestBaseMap.put("teamName", "");
            requestBaseMap.put("page", "1");
            requestBaseMap.put("perPage", "10");
            requestBaseMap.put("likes",searchContent);
            HttpService api = RetrofitHelper.createApi(HttpService.class);
            Observable<TeamScenePersonRankBean> observerable = api.requestTeamPersonRank(requestBaseMap);
            observerable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<TeamScenePersonRankBean>() {
                        @Override
                        public void onSuccess(TeamScenePersonRankBean teamScenePersonRankBean) {
                            Log.e("tiantian", "状态值" + teamScenePersonRankBean.getStatus() + "message" + teamScenePersonRankBean.getMessage());
                            List<TeamScenePersonRankBean.DataBean> data = teamScenePersonRankBean.getData();
                            // An empty or null result keeps the current list, page and keyword;
                            // the only effect is a toast.
                            if (data==null||"null".equals(data)||data.size()<=0){
                                Toast.makeText(getApplicationContext(), "未查找到该用户", Toast.LENGTH_SHORT).show();
                            }else{
                                mSize = data.size();
                                mPage = 1;
                                mSearchContent = searchContent;
                                if (isRefresh){
                                    mList.clear();
                                }
                                mList.addAll(data);
                                if (mList.size()>=10&&mSize>=10){
                                    mAdapter.setLoadMore(true);
                                }else {
                                    mAdapter.setLoadMore(false);
                                }
                                mAdapter.notifyDataSetChanged();
                                // The keyboard is hidden only when results arrived, so after a
                                // miss the user can keep editing the keyword.
                                closeKeyboard();
                            }
                            isRefresh = false;
                            isLoadMore = false;
                            mSwipe.setRefreshing(false);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Log.e("tiantian", "请求rank失败" + e.getMessage());
                            isRefresh = false;
                            isLoadMore = false;
                            mSwipe.setRefreshing(false);
                            Toast.makeText(getApplicationContext(), "未查找到该用户", Toast.LENGTH_SHORT).show();
                        }
                    });
        }else{
            Toast.makeText(getApplicationContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeKeyboard() {
        // peekDecorView returns null when the window has no decor view yet, and then there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initEvent() {
        mEtSerarch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean isSuccess = false;
                // Only the keyboard's search action starts a search and is reported as handled.
                // Other actions return false and keep their default behaviour.
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    Log.e("tian", "搜索监听执行");
                    restNetSearch(textView);
                    isSuccess = true;
                }
                return isSuccess;
            }
        });
        mIvBack.setOnClickListener(this);
        mBtSerch.setOnClickListener(this);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe that arrives while another request runs is ignored. A refresh that
                // starts clears the keyword and goes back to page 1, so it reloads the unfiltered
                // first page.
                if (!isRefresh&&!isLoadMore){
                    isRefresh=true;
                    mPage=1;
                    mSearchContent = null;
                    initData();
                }
            }
        });
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // Paging fires when the last visible position is the adapter's final item, the
                // last response was full and nothing is loading. For example, after two full pages
                // mPage becomes 3.
                if (lastVisibleItemPosition + 1 == mAdapter.getItemCount()
                        &&mSize>=10&&mList.size()>=10&&!isRefresh&&!isLoadMore){
                    // The flag is set before the request so further scroll events during the
                    // request cannot raise mPage again.
                    isLoadMore = true;
                    mPage++;
                    initData();
                    Log.e("tian2","加载更多");
                }
            }
        });
    }

    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtSerch = (Button) findViewById(R.id.bt_serch);
        mEtSerarch = (EditText) findViewById(R.id.et_serarch);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        // Kept in a field because the scroll listener asks it for the last visible position.
        mLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_serch:
                // The button and the keyboard search action share restNetSearch, so both pass the
                // same busy check and empty-input check.
                restNetSearch(mEtSerarch);
                break;
        }
    }
}
