/*
 * Shows one team's member ranking for an activity. The team name, join count, distance and step
 * totals come from the launching Intent, and the paged member list comes from
 * AppActionImpl.requestKaiDiLaKePersonRank. onCreate must call getIntentData before initView so
 * the header has values, and mAdapter must exist before a response arrives, because the callbacks
 * use it. Pull-to-refresh, scroll-to-end paging and the keyboard search action all feed the same
 * mList. isRefresh and isloadMore act as a shared busy lock, so only one request runs at a time.
 * Each row shows a rank from its list position, steps, a distance derived from steps, an avatar
 * and a nickname parsed from JSON.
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
import com.miriren.ge2_android.module.home.bean.KaiDiLaKePersonRankBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KaiDiLaKeTeamPersonRankActivity extends AppCompatActivity {

    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    /**
     * 队名
     */
    private TextView mTvTeamName;
    private TextView mVis;
    private TextView mTvVisitNum;
    private TextView mKm;
    private TextView mTvDistance;
    private TextView mTvFootNum;
    private Button mBtSerch;
    private EditText mEtSerarch;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    private LinearLayoutManager mLinearLayoutManager;
    private BaseRecyclerAdapter<KaiDiLaKePersonRankBean.DataBean> mAdapter;
    /**
     * Next page number to request, starting at 1. It is incremented before a load-more request and
     * decremented if that request fails, so the failed page is asked for again on the next scroll.
     */
    private int mPage = 1;
    /**
     * Search term sent with every paged request. It is replaced only after a search returns rows
     * and is reset to "" on pull-to-refresh, so load-more keeps paging within the current search.
     */
    private String mSearchContent = "";
    private AppActionImpl appAction;
    private List<KaiDiLaKePersonRankBean.DataBean> mList = new ArrayList<>();
    private String mJionNum;
    private String mTeamName;
    private String mActivityId;
    private String mFootNum;
    private String mDistance;
    /**
     * isRefresh and isloadMore are set while a refresh or search, or a next-page request, is
     * running, and both callbacks clear them. Each trigger checks both flags, so requests never
     * overlap. isRefresh also tells onSuccess to clear mList before appending.
     */
    private boolean isRefresh = false;
    private boolean isloadMore = false;
    /**
     * Row count of the last page received. A full page of 10 means more may exist. For example,
     * pages of 10 and then 4 stop further paging after the second page.
     */
    private int mSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaidilake_team_person_rank);
        appAction = new AppActionImpl();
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
        mTvVisitNum.setText(""+mJionNum);
        mTvDistance.setText(HeadUtils.getPointTwo(mDistance));
        mTvFootNum.setText(HeadUtils.getPointTwo(mFootNum));

    }

    /**
     * Reads the header values and the activity id as strings. A missing extra comes back as null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mJionNum = intent.getStringExtra("JOIN_NUM");
        mTeamName = intent.getStringExtra("titleName");
        mActivityId = intent.getStringExtra("activityId");
        mFootNum = intent.getStringExtra("footNum");
        mDistance = intent.getStringExtra("distance");


    }

    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
    }

    private void initAdapter() {
        // Uses a single row type. The adapter is bound to mList itself, so changing mList and then
        // calling notifyDataSetChanged is what refreshes the rows.
        mAdapter = new BaseRecyclerAdapter<KaiDiLaKePersonRankBean.DataBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_kai_di_la_ke_person_rank;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, KaiDiLaKePersonRankBean.DataBean item) {
                ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
                TextView name = (TextView) holder.getView(R.id.tv_name);
                TextView distance = (TextView) holder.getView(R.id.tv_distance);
                TextView footNum = (TextView) holder.getView(R.id.tv_foot_num);
                TextView tvRank = (TextView) holder.getView(R.id.tv_rank);


                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InforUtils inforUtils = new InforUtils();
                        // Opens the member's personal info for this row's uid, using the tapped
                        // icon and the screen's root layout id.
                        inforUtils.getPersonalInfor(KaiDiLaKeTeamPersonRankActivity.this,icon,R.id.ll_kaidilake_team_person_layout,item.getUid());
                    }
                });



                //排名
                tvRank.setText(""+(position+1));
                //用户的步数
                String activitydata = item.getActivitydata();
                Log.e("魏","步数"+activitydata);
                // Null or empty step data shows "0" instead of a formatted value.
                if (!TextUtils.isEmpty(activitydata)){
                    footNum.setText(HeadUtils.getPointTwo(activitydata));


                } else {
                    footNum.setText("0");
                }

                //用户距离
                String sumData = "0";
                // Distance is steps times 0.00075. For example, 10000 steps gives 7.5 before
                // HeadUtils.getPointTwo formats it. The literal string "null" is excluded, so it
                // never reaches parseDouble.
                if (!"null".equals(activitydata)&&!TextUtils.isEmpty(activitydata)){
                    double v = Double.parseDouble(activitydata)*0.00075;
                    sumData = HeadUtils.getPointTwo(""+v);
                }

                // sumData is either "0" or an already formatted value, and it is passed through
                // getPointTwo once more.
                distance.setText(HeadUtils.getPointTwo(sumData));

                //头像
                String avatar = item.getAvatar();
                // Glide.clear cancels any load still pending for this recycled ImageView, so a
                // late result cannot replace the default head image.
                if (avatar == null || "null".equals(avatar)|| "".equals(avatar)) {
                    Glide.clear(icon);
                    icon.setImageResource(R.mipmap.head);
                } else {

                    Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(icon);

                }

                //用户名
                String otheractivitydata = item.getUserdata();
                // userdata is a JSON object string. A missing "nickname" key makes getString throw
                // JSONException, which falls back to an empty name, the same as null or "null"
                // input.
                if (otheractivitydata == null || "null".equals(otheractivitydata)|| "".equals(otheractivitydata)) {
                    name.setText("");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(otheractivitydata);
                        String nickname = jsonObject.getString("nickname");
                        name.setText(nickname);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        name.setText("");
                    }
                }

            }
        };
    }

    private void initData() {

        requestNetPersonRank();

    }

    /**
     * Fetches page mPage with 10 per page and the last search term. When isRefresh is set the list
     * is cleared before appending; otherwise the page is added to the end.
     */
    private void requestNetPersonRank() {
        // Builds the request from the shared base map, then sends the current mPage, a page size
        // of "10" and the current mSearchContent.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();

        appAction.requestKaiDiLaKePersonRank(hashMap, mActivityId, mTeamName, mSearchContent, "3", "", "", mPage + ""
                , "10", new ActionCallbackListener<KaiDiLaKePersonRankBean>() {
                    @Override
                    public void onSuccess(KaiDiLaKePersonRankBean data) {
                        Log.e("魏", "凯迪" + "status" + data.getStatus() + "mess" + data.getMessage() + "size" + (data.getData() == null ? 0 : data.getData().size()));
                        List<KaiDiLaKePersonRankBean.DataBean> rankList = data.getData();
                        // A null data list leaves mList unchanged, but the busy flags and the
                        // swipe spinner are still reset below.
                        if (rankList != null) {
                            if (isRefresh) {
                                mList.clear();
                            }
                            mList.addAll(rankList);
                            //和总集合的长度做比较
                            mSize = rankList.size();

                            // The load-more state is on only when both the whole list and the
                            // latest page hold at least 10 rows. For example, a first page of 7
                            // turns it off.
                            if (mList.size() >= 10 && rankList.size()>=10) {
                                mAdapter.setLoadMore(true);
                            } else {
                                mAdapter.setLoadMore(false);
                            }
                            mAdapter.notifyDataSetChanged();

                        }
                        isRefresh=false;
                        isloadMore =false;
                        mSwipe.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        Log.e("魏", "凯迪erro" + message.toString());
                        // Only a failed load-more rolls mPage back, because a refresh always asks
                        // for page 1.
                        if (isloadMore) {
                            mPage--;
                        }
                        isRefresh=false;
                        isloadMore =false;
                        mSwipe.setRefreshing(false);
                    }
                });
    }

    private void initEvent() {
        mEtSerarch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard once the search box loses focus.
                if (!hasFocus) {

                    closeKeyboard();

                }
            }
        });
        mEtSerarch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //是否自己处理,false,系统也会执行,true系统不执行
                boolean isDeal = false;
                //搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Log.e("wei", "搜索监听执行");



                    restNetSearch(v);


                    isDeal = true;
                }
                return isDeal;
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //返回逻辑
                finish();
                CommonMethod.closeAnim(KaiDiLaKeTeamPersonRankActivity.this);


            }
        });

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while another request runs. Otherwise it returns to page 1 of the
                // unfiltered list, and isRefresh makes the callback replace mList rather than
                // append to it.
                if (!isRefresh&&!isloadMore){
                    mPage = 1;
                    mSearchContent = "";
                    isRefresh =true;
                    initData();
                }

            }
        });

        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                // Fires when the last item is visible, the previous page was full (mSize at least
                // 10) and nothing is loading. isloadMore is set before the request, so repeated
                // scroll events during the call do nothing.
                if (lastVisibleItemPosition + 1 == mLinearLayoutManager.getItemCount()&&mSize>=10&&mList.size()>=10&&!isloadMore&&!isRefresh) {
                    isloadMore = true;
                    mPage++;
                    Log.e("wei","触发加载更多");
                    initData();
                }
            }
        });
    }



    private void restNetSearch(TextView v) {
        String  searchContent = mEtSerarch.getText().toString().trim();
        // Whitespace-only input counts as empty and shows a toast without sending a request.
        if (searchContent!=null&&searchContent.length()>0){



            // Setting isRefresh both locks out other requests and makes onSuccess clear mList
            // before adding the results.
            if (isRefresh || isloadMore) {
                return;
            }
            isRefresh = true;

            HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();

            // Always asks for page 1 with the new term. mPage and mSearchContent are committed
            // only on success, so a failed or empty search leaves the current listing and its
            // paging intact.
            appAction.requestKaiDiLaKePersonRank(hashMap, mActivityId, mTeamName, searchContent, "3", "", "", 1+""
                    , "10", new ActionCallbackListener<KaiDiLaKePersonRankBean>() {
                        @Override
                        public void onSuccess(KaiDiLaKePersonRankBean data) {
                            Log.e("魏", "凯迪" + "status" + data.getStatus() + "mess" + data.getMessage() + "size" + (data.getData() == null ? 0 : data.getData().size()));
                            List<KaiDiLaKePersonRankBean.DataBean> rankList = data.getData();
                            // An empty result keeps the previous rows and shows a "not found"
                            // toast instead.
                            if (rankList != null&&rankList.size()>0) {
                                if (isRefresh) {
                                    mList.clear();
                                }
                                mList.addAll(rankList);
                                mSize = rankList.size();
                                mPage = 1;
                                mSearchContent = searchContent;

                                if (mList.size() >= 10 && rankList.size()>=10) {
                                    mAdapter.setLoadMore(true);
                                } else {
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
                        public void onFailure(String errorEvent, String message) {
                            Log.e("魏", "凯迪erro" + message.toString());
                            isRefresh=false;
                            isloadMore =false;
                            mSwipe.setRefreshing(false);
                        }
                    });
        }else {
            Toast.makeText(getApplicationContext(), "输入不能为空", Toast.LENGTH_SHORT).show();
        }


    }

    private void closeKeyboard() {
        // peekDecorView returns null before the window's decor exists, and then there is no window
        // token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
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
        mTvFootNum = (TextView) findViewById(R.id.tv_foot_num);
        mBtSerch = (Button) findViewById(R.id.bt_serch);
        mEtSerarch = (EditText) findViewById(R.id.et_serarch);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);

        // The scroll listener reads positions from this same manager, so it must be the one set on
        // mRecycler.
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(mLinearLayoutManager);

    }
}
