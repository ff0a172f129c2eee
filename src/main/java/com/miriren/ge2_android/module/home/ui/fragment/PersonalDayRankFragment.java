/*
 * Shows one activity's per-person ranking for a single day as a paged list of 10 rows per request.
 * The user can step back up to 30 days, search by text, pull to refresh and scroll for more. Every
 * list change goes through requestPersonalRank, which sends the current startTime, endTime and
 * page and appends the returned rows to rankListBean, the list the adapter reads. Callers set page
 * to 1 and clear rankListBean before asking for a first page. requestSeq makes responses from
 * older requests be dropped, and isLoading blocks overlapping page loads.
 */
package com.miriren.ge2_android.module.home.ui.fragment;

import android.content.Context;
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

public class PersonalDayRankFragment extends BaseFragment implements View.OnClickListener {
    private EditText mEtActionNameSearchHome;
    private TextView mTvDate;
    private RelativeLayout mRlLeft;
    private RelativeLayout mRlRight;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecyclerview;
    /**
     * Number of days before today being shown, kept between 0 and 30 by the arrow buttons; 0 means
     * today.
     */
    private int count=0;
    private String mActivityId;
    private LinearLayoutManager manager;
    private BaseRecyclerAdapter<KaiDiLaKePersonRankBean.DataBean> mMyAdapter;
    private AppActionImpl appAction;
    /**
     * 1-based page number sent with each request; it is incremented before a paging request and
     * decremented again if that request fails, so the next attempt asks for the same page.
     */
    private int page=1;
    /**
     * Start and end of the shown range in seconds, matching the current time divided by 1000 from
     * milliseconds.
     */
    private long startTime;
    private long endTime;
    /**
     * Set while a next-page load is scheduled or in flight, and left set after an empty page so
     * scrolling stops paging.
     */
    private boolean isLoading;
    private String mLike="";
    /**
     * Incremented for each request; each callback compares its own copy with it so only the newest
     * request's result touches the list.
     */
    private int requestSeq;
    private final int lOADCOMPLETE=0;
    private final int NODATA=1;
    /**
     * Runs on the main thread's queue; lOADCOMPLETE redraws the list and stops the refresh
     * spinner, NODATA shows the adapter's no-data footer.
     */
    private Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case lOADCOMPLETE:
                    //刷新
                    mMyAdapter.notifyDataSetChanged();
                    //去除刷新；
                    mSwipe.setRefreshing (false);
                    break;
                case NODATA:
                    //如果是没有数据刷新；
                    mMyAdapter.setNoDataFooterView();
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    protected void setAdapter() {
        // Also called after a pull refresh, where it sets the same adapter object on the
        // RecyclerView again.
        mRecyclerview.setAdapter(mMyAdapter);
    }

    /**
     * Backing list shared with the adapter; it is cleared and appended in place, never reassigned,
     * so the adapter built in initAdapter keeps seeing the same object.
     */
    private ArrayList<KaiDiLaKePersonRankBean.DataBean> rankListBean = new ArrayList<>();
    @Override
    protected void initAdapter() {
        mMyAdapter=new BaseRecyclerAdapter<KaiDiLaKePersonRankBean.DataBean>(getActivity(),rankListBean) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_kai_di_la_ke_person_rank;
            }

            @Override
            public int getItemType(int position) {
                // A single row type, so every item uses the same layout.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, KaiDiLaKePersonRankBean.DataBean item) {
                TextView tv_rank = holder.getTextView(R.id.tv_rank);
                TextView tv_name = holder.getTextView(R.id.tv_name);
                TextView tv_distance = holder.getTextView(R.id.tv_distance);
                TextView tv_foot_num = holder.getTextView(R.id.tv_foot_num);
                ImageView iv_icon = holder.getImageView(R.id.iv_icon);
                //排名
                tv_rank.setText(""+(position+1));
                //姓名
                String userdata = item.getUserdata();
                // userdata is a JSON string; if it cannot be parsed or has no nickname key, the
                // name is left blank instead of breaking the row.
                try {
                    JSONObject object=new JSONObject(userdata);
                    String nickname = object.getString("nickname");
                    tv_name.setText(nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                    tv_name.setText("");
                }
                //距离
                String bushu = item.getActivitydata();
                // The activity data is read as a step count and multiplied by 0.75 then divided by
                // 1000; for example "12000" gives 12000 × 0.75 / 1000 = 9.0, shown as "9.00".
                double dis=Double.parseDouble(bushu) * 0.75 / 1000;
                tv_distance.setText(String.format("%.2f",dis));
                //步数
                tv_foot_num.setText(bushu);

                //头像
                Glide.with(getActivity())
                        .load(HeadUtils.isAddHead(item.getAvatar()))
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .centerCrop()
                        .into(iv_icon);

            }
        };
        mMyAdapter.setLoadMore(true);
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_personal_day_rank,null);
        appAction = new AppActionImpl();
        // activityId comes from the hosting activity's launch intent and is sent with every
        // request, so it is read here before any request can run.
        mActivityId = getActivity().getIntent().getStringExtra("activityId");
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

        //默认右箭头隐藏
        mRlRight.setVisibility(View.GONE);

    }

    @Override
    public void initData() {
        //清空集合，网络获取；
        startTime = DateUtils.getDayStartTimestamp(0);
        // For today the range ends at the current time rather than at the end of the day.
        endTime = System.currentTimeMillis() / 1000;
        rankListBean.clear();
        requestPersonalRank(startTime,endTime,"");
    }


    /**
     * 请求网络获取数据
     * @param startTime
     * @param endTime
     * @param like
     */
    private void requestPersonalRank(long startTime, long endTime, String like) {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        mLike = like;
        // Captured per request so the callbacks below can tell whether a newer request has started
        // since.
        final int seq = ++requestSeq;
        // Refresh and day changes send an empty search term, paging repeats the last term sent,
        // and only the search action sends the typed text.
        appAction.requestKaiDiLaKePersonRank(hashMap, mActivityId, "", like, "3","" +startTime, "" + endTime, "" + page, "10", new ActionCallbackListener<KaiDiLaKePersonRankBean>() {
            @Override
            public void onSuccess(KaiDiLaKePersonRankBean kaiDiLaKePersonRankBean) {
                // 改变token
                String status = kaiDiLaKePersonRankBean.getStatus();
                // The token is updated from every response's status, stale ones included, because
                // this runs before the staleness check.
                TokenUtils.changeTokenMethod(status, getActivity());
                // A newer request has replaced this one, for example a search sent before the
                // previous page returned, so these rows must not be appended to the list cleared
                // for it.
                if (seq != requestSeq) {
                    return;
                }

                //加载更多时没有数据，显示无数据底部布局；
                if (page>1&&kaiDiLaKePersonRankBean.getData().size() == 0) {
                    mHandler.sendEmptyMessage(NODATA);
                }
                // Rows are appended, so a first page relies on the caller having cleared the list;
                // a second page of 10 after the first yields 20 rows ranked 1 to 20.
                rankListBean.addAll(kaiDiLaKePersonRankBean.getData());

                Log.i("sjskajs", "onSuccess: "+rankListBean.size());

                //当page为1时候刷新列表并结束下拉刷新；
                if (page==1) {
                    mHandler.sendEmptyMessage(lOADCOMPLETE);
                }
                mMyAdapter.notifyDataSetChanged();
                // After an empty later page isLoading stays set, so no more pages are requested
                // until page 1 is loaded again.
                isLoading = page > 1 && kaiDiLaKePersonRankBean.getData().size() == 0;
                //恢复左右按钮可点击
                mRlLeft.setEnabled(true);
                mRlRight.setEnabled(true);
            }
            @Override
            public void onFailure(String errorEvent, String message) {
                // A stale failure is ignored as well, so it cannot undo the page number of the
                // newer request.
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                // Undoes the increment made by the paging runnable so the failed page is asked for
                // again on the next scroll; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                // Stops a pull-refresh spinner that no success message will stop.
                mSwipe.setRefreshing(false);
                mRlLeft.setEnabled(true);
                mRlRight.setEnabled(true);
            }
        });
    }

    /**
     * 给视图加监听
     */
    @Override
    protected void initEvent() {
        mRlLeft.setOnClickListener(this);
        mRlRight.setOnClickListener(this);

        //下拉刷新监听
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is delayed 300 ms on the application's handler, then page 1 is
                // fetched with an empty search term.
                MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page=1;
                        rankListBean.clear();
                        requestPersonalRank(startTime,endTime,"");
                        setAdapter();
                    }
                },300);
            }
        });

        //滚动加载更多
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // findLastVisibleItemPosition is zero-based, so adding one compares it with the
                // adapter's item count.
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                Log.i("===", "onScrolled: "+lastVisibleItemPosition);
                Log.i("===", "onScrolled: "+mMyAdapter.getItemCount());
                // Paging starts only when the last adapter item is visible, at least one full page
                // of 10 (the page size sent with each request) is loaded, and no page is already
                // scheduled or in flight.
                if (lastVisibleItemPosition + 1 == mMyAdapter.getItemCount() && rankListBean.size() >= 10 && !isLoading){
                    // This flag stays set until the requested page has returned or failed.
                    isLoading = true;
                    // isLoading was set before posting, so further scroll events during the 300 ms
                    // delay do not post a second page.
                    MyApplication.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            requestPersonalRank(startTime,endTime,mLike);
                            // This message is sent right after the request is started, not when it
                            // returns, so it redraws the current rows and stops any spinner early;
                            // the response redraws again.
                            mHandler.sendEmptyMessage(lOADCOMPLETE);

                        }
                    },300);

                }

            }
        });


        mEtActionNameSearchHome.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; for any other action false lets
                // the default handling run.
                boolean isDone=false;
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    isDone=true;
                    //开始查询
                    page=1;
                    // Cleared before the new search so its results replace the old list instead of
                    // being appended to it.
                    rankListBean.clear();
                    requestPersonalRank(startTime,endTime,mEtActionNameSearchHome.getText().toString());
                }
                return isDone;
            }
        });

        // 焦点丢失实现
        mEtActionNameSearchHome.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeKeyboard(); // 隐藏软键盘
                }
            }
        });



    }
    /**
     * 关闭键盘
     */
    private void closeKeyboard(){
        // 拿到当前界面的view
        View view = getActivity().getWindow().peekDecorView();
        // peekDecorView returns null when the window's decor has not been created, in which case
        // there is no window token to hide the keyboard from.
        if (view != null) {
            // 拿到InputMethodManager
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏软键盘
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_left://向左按钮
                // The button stays disabled until the success or failure callback enables it
                // again, so rapid taps wait for the current day's response.
                mRlLeft.setEnabled(false);
                // Moving back stops at 30 days; at count 29 a click moves to 30 and the check
                // below then hides the left arrow.
                if(count<30){
                    count++;
                    startTime = DateUtils.getDayStartTimestamp(count);
                    // Past days use the day-start and day-end timestamps for that offset, unlike
                    // today in initData and onResume, whose end is the current time.
                    endTime = DateUtils.getDayEndTimestamp(count);
                    String sTime = DateUtils.timestampToDate(startTime, "yyyy.M.d");
                    mTvDate.setText(sTime);
                    page=1;
                    rankListBean.clear();
                    requestPersonalRank(startTime,endTime,"");
                    mRlLeft.setVisibility(View.VISIBLE);
                    mRlRight.setVisibility(View.VISIBLE);
                }
                if (count==30){
                    mRlLeft.setVisibility(View.GONE);
                    mRlRight.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.rl_right://向右按钮
                // Mirrors the left button, moving one day towards today and staying disabled until
                // a callback enables it.
                mRlRight.setEnabled(false);
                // At count 1 a click returns to 0, and the check below labels the date as today
                // and hides the right arrow.
                if (count>0){
                    count--;
                    startTime = DateUtils.getDayStartTimestamp(count);
                    // When count returns to 0 this end is the day-end timestamp for offset 0, not
                    // the current time.
                    endTime = DateUtils.getDayEndTimestamp(count);
                    String sTime = DateUtils.timestampToDate(startTime, "yyyy.M.d");
                    mTvDate.setText(sTime);
                    page=1;
                    rankListBean.clear();
                    requestPersonalRank(startTime,endTime,"");
                    mRlRight.setVisibility(View.VISIBLE);
                    mRlLeft.setVisibility(View.VISIBLE);
                }

                // Also runs when count was already 0, so the label and arrows are set again
                // without a new request.
                if (count==0){
                    mTvDate.setText("本日");
                    mRlRight.setVisibility(View.GONE);
                    mRlLeft.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        //数据归位
        if (count != 0) {
            // Returning to the screen after viewing a past day resets to today and reloads; when
            // already on today nothing is requested and the list keeps its rows.
            startTime = DateUtils.getDayStartTimestamp(0);
            endTime = System.currentTimeMillis() / 1000;
            mTvDate.setText("本日");
            mRlRight.setVisibility(View.GONE);
            mRlLeft.setVisibility(View.VISIBLE);
            page=1;
            rankListBean.clear();
            requestPersonalRank(startTime,endTime,"");
        }
        // Reset after the check above so the arrows start again from today.
        count=0;
        super.onResume();
    }
}
