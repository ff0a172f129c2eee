/*
 * Shows a paged ranking of users for one activity over a selected week, with a search box and
 * arrows that step back as far as six weeks. Every load goes through requestPersonalRank, which
 * numbers each request so that only the newest response changes the shared list rankListBean, the
 * page counter and isLoading. Scrolling to the end asks for the next page. Refresh, search and
 * week changes reset to page 1 and clear the list first. The Handler and direct
 * notifyDataSetChanged calls then redraw the adapter built in initAdapter over that same list.
 */
package com.miriren.ge2_android.module.home.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.application.MyApplication;
import com.miriren.ge2_android.base.BaseFragment;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.KaiDiLaKePersonRankBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalWeekRankFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bounds of the selected week sent with each request, in seconds, as the 60*60*24 subtraction
     * in onClick shows; set by initData and the arrow clicks and reused by refresh and paging.
     */
    private long startTime;
    private long endTime;
    /**
     * Stops the scroll listener from starting another page load; set when a load is scheduled and
     * cleared by the matching response, except after an empty later page.
     */
    private boolean isLoading;
    /**
     * Filter text of the latest request; paging resends it so later pages match the first one.
     */
    private String mLike = "";
    /**
     * Raised once per request; a callback whose captured number no longer matches has been
     * overtaken and is ignored.
     */
    private int requestSeq;
    /**
     * Weeks back from the current one; the arrow handlers keep it between 0 and 6, and 0 is the
     * current week.
     */
    private int count=0;
    /**
     * 1-based page index sent with each request; raised before a load-more request and lowered
     * again if that request fails.
     */
    private int page=1;
    private TextView mTvDate;
    private EditText mEtActionNameSearchHome;
    private RelativeLayout mRlLeft;
    private RelativeLayout mRlRight;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerview;
    private LinearLayoutManager manager;
    private BaseRecyclerAdapter<KaiDiLaKePersonRankBean.DataBean> mMyAdapter;
    private AppActionImpl appAction;

    /**
     * Message codes for mHandler: lOADCOMPLETE redraws the list and stops the refresh spinner, and
     * NODATA shows the adapter's no-data footer.
     */
    private final int lOADCOMPLETE=0;
    private final int NODATA=1;
    private String mActivityId;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment, so these messages run there, after the sender returns.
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
     * Backing list shared with the adapter; each reload clears it before requesting, so pages
     * append in order.
     */
    private ArrayList<KaiDiLaKePersonRankBean.DataBean> rankListBean = new ArrayList<>();

    @Override
    protected void setAdapter() {
        // Depends on initAdapter having built mMyAdapter; the refresh runnable calls this again to
        // reattach the adapter after clearing the list.
        mRecyclerview.setAdapter(mMyAdapter);
    }

    @Override
    protected void initAdapter() {
        // The adapter holds rankListBean itself, so every screen update is a change to that list
        // followed by a notify.
        mMyAdapter = new BaseRecyclerAdapter<KaiDiLaKePersonRankBean.DataBean>(getActivity(), rankListBean) {

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_kai_di_la_ke_person_rank;
            }

            @Override
            public int getItemType(int position) {
                // One view type, so every row uses the single layout above.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, KaiDiLaKePersonRankBean.DataBean item) {

                TextView tv_rank = holder.getTextView(R.id.tv_rank);
                TextView tv_name = holder.getTextView(R.id.tv_name);
                TextView tv_distance = holder.getTextView(R.id.tv_distance);
                TextView tv_foot_num = holder.getTextView(R.id.tv_foot_num);
                ImageView iv_icon = holder.getImageView(R.id.iv_icon);

                // The rank comes from list position, so the server's order is the ranking;
                // position 0 shows 1.
                tv_rank.setText((position + 1 )+ "");
                String userdata = item.getUserdata();
                try {
                    // The name sits inside a JSON string; bad JSON or a missing nickname key
                    // throws JSONException and leaves the name blank.
                    String nickname = new JSONObject(userdata).getString("nickname");
                    tv_name.setText(nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_name.setText("");
                }
                String bushu = item.getActivitydata();
                // activitydata must parse as a number; for example 10000 gives 10000 × 0.75 / 1000
                // = 7.5, shown as 7.50, while the raw text goes to the foot-count field.
                double dis=(Double.parseDouble(bushu)*0.75)/1000;
                tv_distance.setText(String.format("%.2f",dis));
                tv_foot_num.setText(bushu);
                //头像处理
                Glide.with(getActivity()).load(HeadUtils.isAddHead(item.getAvatar()))
                        .crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop().into(iv_icon);
            }
        };
        mMyAdapter.setLoadMore(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_personal_week_rank, null);
        appAction = new AppActionImpl();
        //获取活动ID
        Intent intent = getActivity().getIntent();
        // getStringExtra returns null when the extra is absent, and that value is then passed to
        // every request unchanged.
        mActivityId = intent.getStringExtra("activityId");
        initView(view);
        return view;
    }

    private void initView(View view) {
        mEtActionNameSearchHome = (EditText) view.findViewById(R.id.et_actionName_search_home);
        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        mRlLeft = (RelativeLayout) view.findViewById(R.id.rl_left);
        mRlRight = (RelativeLayout) view.findViewById(R.id.rl_right);
        mSwipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRecyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(getActivity());
        mRecyclerview.setLayoutManager(manager);
        CommonMethod.SwipeConfig(mSwipe);

        // The screen starts on the current week, where there is no newer week, so only the back
        // arrow shows.
        mRlRight.setVisibility(View.GONE);
    }

    @Override
    public  void initData() {
        // count picks the week; with count 0 these are the bounds of the current week.
        startTime = DateUtils.getWeekStartTimestamp(count);
        endTime = DateUtils.getWeekEndTimestamp(count);
        // Cleared because the request's callback appends to the list.
        rankListBean.clear();
        requestPersonalRank(startTime, endTime, "");
    }

    private void requestPersonalRank(long startTime,long endTime,String like) {
        // Stored before sending so that a later load-more resends this filter; the empty string
        // sent by refresh or an arrow also drops an earlier search.
        mLike = like;
        // Captured per call. For example, if a page-2 reply arrives after a search has already
        // started page 1, its seq no longer equals requestSeq and it is dropped.
        final int seq = ++requestSeq;
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // The 10 here is the same number of rows the scroll listener needs before it loads more.
        appAction.requestKaiDiLaKePersonRank(hashMap, mActivityId, "",like,"3",startTime+"",endTime+"",
                page + "", "10", new ActionCallbackListener<KaiDiLaKePersonRankBean>() {

                    @Override
                    public void onSuccess(KaiDiLaKePersonRankBean kaiDiLaKePersonRankBean) {
                        String status = kaiDiLaKePersonRankBean.getStatus();
                        // The status is passed to TokenUtils before the staleness check, so this
                        // happens even for a response that is then dropped.
                        TokenUtils.changeTokenMethod(status, getActivity());
                        if (seq != requestSeq) {
                            return;
                        }
                        // An empty page after the first marks the end of the ranking, so the
                        // footer is shown.
                        if (page > 1 && kaiDiLaKePersonRankBean.getData().size() == 0) {
                            mHandler.sendEmptyMessage(NODATA);
                        }
                        // After an empty later page isLoading stays set, so no more pages are
                        // requested until page 1 is loaded again.
                        isLoading = page > 1 && kaiDiLaKePersonRankBean.getData().size() == 0;
                        // Appending also works for page 1 because every path that loads page 1
                        // clears the list first.
                        rankListBean.addAll(kaiDiLaKePersonRankBean.getData());
                        Log.i("sjskajs", "onSuccess: " + rankListBean.size());
                        if (page == 1) {
                            // Only a page-1 load stops the refresh spinner through the Handler;
                            // later pages just notify below.
                            mHandler.sendEmptyMessage(lOADCOMPLETE);
                        }
                        mMyAdapter.notifyDataSetChanged();
                        // Re-enables the arrows that onClick disabled, so a new week change waits
                        // until the current request answers.
                        mRlLeft.setEnabled(true);
                        mRlRight.setEnabled(true);
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // Clearing isLoading and undoing the page step lets the next scroll retry
                        // the same page; a failed page 3 puts page back to 2, and the next scroll
                        // asks for 3 again.
                        isLoading = false;
                        if (page > 1) {
                            page--;
                        }
                        mSwipe.setRefreshing(false);
                        mRlLeft.setEnabled(true);
                        mRlRight.setEnabled(true);
                    }
                });
    }

    @Override
    protected void initEvent() {
        mRlLeft.setOnClickListener(this);
        mRlRight.setOnClickListener(this);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Run 300 ms later on the application's handler; the reload keeps the selected
                // week but sends an empty filter.
                MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        rankListBean.clear();
                        requestPersonalRank(startTime, endTime, "");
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
                Log.i("===", "onScrolled: "+lastVisibleItemPosition);
                Log.i("===", "onScrolled: "+mMyAdapter.getItemCount());
                // Loads more only when the last row is visible, at least 10 rows are loaded and no
                // load is pending, so repeated onScrolled calls at the bottom start one request.
                if((lastVisibleItemPosition + 1)==mMyAdapter.getItemCount()&&rankListBean.size() >= 10&&!isLoading) {
                    // Set at once, not inside the delayed runnable, so scroll events during the
                    // 300 ms wait can't queue more loads.
                    isLoading = true;
                    MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            requestPersonalRank(startTime, endTime, mLike);
                            // Sent right after the request goes out, so it redraws the rows
                            // already present and stops the spinner before the response arrives.
                            mHandler.sendEmptyMessage(lOADCOMPLETE);
                            // isLoading stays set until the request returns.
                        }
                    },300);
                }
            }
        });

        mEtActionNameSearchHome.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search restarts at page 1 in the selected week. Later paging keeps the
                    // filter; refresh and week changes send an empty filter.
                    page = 1;
                    rankListBean.clear();
                    requestPersonalRank(startTime,endTime,mEtActionNameSearchHome.getText().toString());
                    return true;
                }
                return false;
            }
        });

        mEtActionNameSearchHome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false){
                    // The keyboard is hidden whenever the search box loses focus.
                    closeKeyboard();
                }
            }
        });
    }
    /**
     * 关闭软键盘
     */
    private void closeKeyboard() {
        // peekDecorView returns null while the window has no decor view, and then nothing is
        // hidden.
        View view = getActivity().getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_left:
                // Stays disabled until the request's callback enables it, so fast taps can't skip
                // several weeks while a load runs.
                mRlLeft.setEnabled(false);
                // Stops at 6, the oldest week reachable; from 5 a click moves to 6, loads that
                // week and then hides the back arrow below.
                if(count<6){
                    count+=1;
                    startTime = DateUtils.getWeekStartTimestamp(count);
                    endTime = DateUtils.getWeekEndTimestamp(count);
                    String sTime = DateUtils.timestampToDate(startTime, "yyyy.M.d");
                    //减去一天 才为本周末 正确时间
                    long etime = endTime-60*60*24;
                    String eTime = DateUtils.timestampToDate(etime, "M.d");
                    // The label joins the start date with year and the end date without it.
                    mTvDate.setText(sTime+" - "+eTime);
                    page=1;
                    rankListBean.clear();
                    requestPersonalRank(startTime, endTime, "");
                    mRlLeft.setVisibility(View.VISIBLE);
                    mRlRight.setVisibility(View.VISIBLE);
                }

                // Checked after the step, so the arrow hides on the same click that reaches week
                // 6.
                if(count==6){
                    mRlLeft.setVisibility(View.GONE);
                    mRlRight.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_right:
                mRlRight.setEnabled(false);
                // Moves one week closer to now; at 0 there is nothing newer, so nothing is
                // requested.
                if(count>0){
                    count-=1;
                    startTime = DateUtils.getWeekStartTimestamp(count);
                    endTime = DateUtils.getWeekEndTimestamp(count);
                    String sTime = DateUtils.timestampToDate(startTime, "yyyy.M.d");
                    long etime = endTime-60*60*24;
                    String eTime = DateUtils.timestampToDate(etime, "M.d");
                    mTvDate.setText(sTime+" - "+eTime);
                    page=1;
                    rankListBean.clear();
                    requestPersonalRank(startTime, endTime, "");
                    mRlRight.setVisibility(View.VISIBLE);
                    mRlLeft.setVisibility(View.VISIBLE);
                }
                // Back at the current week, the label shows the fixed current-week text instead of
                // a range, and the forward arrow hides.
                if(count==0){
                    mTvDate.setText("本周");
                    mRlRight.setVisibility(View.GONE);
                    mRlLeft.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // When an older week was shown, the offset, loaded range, date label and arrows are all
        // reset to this week.
        if (count != 0) {
            count=0;
            page=1;
            mTvDate.setText("本周");
            mRlRight.setVisibility(View.GONE);
            mRlLeft.setVisibility(View.VISIBLE);
            // initData recomputes the bounds for count 0, clears the list and requests page 1 with
            // no filter.
            initData();
        }
        super.onResume();
    }
}
