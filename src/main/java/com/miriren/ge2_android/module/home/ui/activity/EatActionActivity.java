/*
 * Runs the detail screen of one team activity. It reads the activity id from a launching link or
 * from intent extras, loads the details from the server, and shows the logo, the dates, a
 * countdown to the start, a join or cancel button and a team ranking list. Every refresh goes
 * through initData to requestNetTeamSceneDetails. That request's main-thread callback sets the
 * shared state (mJoined, isGoRun, remainTime and the share texts) that onClick and the timer task
 * read later. Sign-up runs through TeamComInfoActivity and comes back in onActivityResult, which
 * sends a profile update and a join request; cancelling sends an exit request, and each success
 * reloads the details.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.IntentKeyUtils;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.module.home.bean.ExitActionBean;
import com.miriren.ge2_android.module.home.bean.JoinActionBean;
import com.miriren.ge2_android.module.home.bean.TeamSceneApplyBean;
import com.miriren.ge2_android.module.home.bean.TeamSceneUpdateBean;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DateUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.PopuWindowUtilsADDWidth;
import com.miriren.ge2_android.utils.ThridShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener so that a single onClick handles the intro row, the share icon,
 * the apply button and the four share rows, switching on the view id.
 */
public class EatActionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for a team-picking result. When it comes back with result 1, onActivityResult
     * joins right away with the returned team name.
     */
    private static final int SELECT_TEAM_CODE = 861;
    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvImage;
    private TextView mTvMyComm;
    private Button mBtApply;
    private String mTarget = "";
    /**
     * Whether the current user has signed up. It is set from existActivityUser on each details
     * load and changed by the join and exit callbacks, and it decides whether the apply button
     * cancels or opens the sign-up form.
     */
    private boolean mJoined = false;
    private String mTeamName = "";
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    /**
     * True once a joined user's activity has started. onClick then leaves the disabled apply
     * button alone instead of sending an exit request.
     */
    private boolean isGoRun = false;
    /**
     * Ranking rows handed to the adapter when it is built. The details callback clears and refills
     * this same list object and then notifies the adapter.
     */
    private List<TeamSceneApplyBean.DataBean.ListBean> mList = new ArrayList<>();
    private BaseRecyclerAdapter<TeamSceneApplyBean.DataBean.ListBean> mAdapter;
    /**
     * Keeps a second pull-to-refresh from starting another details request while one is pending.
     * Both callbacks of that request reset it to false.
     */
    private boolean isRefresh = false;
    private String mActivitylogo;
    private ImageView mOptions;
    private String applyTeamName = "";
    private String mPeopleCount = "";
    /**
     * Request code whose result 1, carrying title and content extras, shows the centered result
     * popup after reloading the details.
     */
    final private int GO_PLAYING_CODE = 2;
    private String mTeamJoinCount = "0";
    private String mTeamDistance = "0";
    private String mBeforeDistance = "";
    /**
     * Share sheet holder, set when the sheet is shown so that the exit button and each share row
     * can dismiss it.
     */
    private PopuWindowUtils mInstance;
    private View mPopuwindowviewThrid;
    /**
     * Set true when the details carry a non-empty target and false otherwise.
     */
    private boolean isHaveTarget = true;
    /**
     * Share title and text. They start as defaults, may be replaced by the other extra in
     * getIntentData, and are replaced again by the server title and intro when those are
     * non-empty.
     */
    private String mTitle = "健康食神挑战赛";
    private String mContent = "健康食神挑战赛欢迎您的加入!";
    /**
     * Result popup holder, set when onActivityResult shows it so that the cancel text can dismiss
     * it.
     */
    private PopuWindowUtilsADDWidth mPopuWindowUtilsADDWidth;
    private View mPopuTeamResult;
    private TextView mResultTitle;
    private TextView mResultContent;
    private TextView mResultCancel;
    private PopuWindowUtilsADDWidth mpopuIntance;
    private String mName = "";
    private String mPhoneNum = "";
    private String mBirthday = "";
    private String mSex = "";
    private String mAdress = "";
    private String mBisiness = "";
    /**
     * Request code for the sign-up form. Its result carries the profile fields and the chosen team
     * name.
     */
    private final int COM_INFO = 321;
    private TextView mTvCountTime;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvHint;
    /**
     * Seconds left until the start time. Each details reload sets it, and the countdown task shows
     * it and then subtracts one per tick.
     */
    private long remainTime;
    /**
     * Reused map of the split countdown parts, created on the first tick.
     */
    private HashMap<String, String> remaintimemap;
    private RelativeLayout mRlRank;
    private String mEndTime;
    private String mStartTime;
    private String mActivityId;
    private RelativeLayout mRlActionIntro;
    private String mIdcard = "";
    /**
     * Link that launched the screen, or null when it was started with extras. It also decides what
     * the back key does.
     */
    private Uri mUri;
    /**
     * Countdown timer, created only while the start time still lies ahead. It is cancelled once a
     * reload finds the activity started, and again in onDestroy.
     */
    private Timer mTimer;


    /**
     * Order matters here. The activity id must be read before initData sends it, and views must be
     * found before listeners and the adapter use them. The adapter is attached after the request
     * is sent, but the response is delivered later on the main thread, so the adapter is in place
     * by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eat_action);

        getIntentData();

        assignViews();

        initEvent();

        initData();
        initAdapter();

        setAdapter();

    }

    /**
     * A launching link supplies the id through its activityId query parameter, and an empty
     * parameter leaves mActivityId null. Without a link the activityId and other extras are read,
     * and other is split on the pipe into share title and share text: "Cook off|Join us" gives
     * title Cook off and text Join us. The -1 limit keeps a trailing empty part, so "Cook off|"
     * sets the text to an empty string. The contains check guarantees at least two parts before
     * split[1] is read.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mUri = intent.getData();
        if(mUri != null) {
            Log.e("kai2",mUri.toString());
            String activityId = mUri.getQueryParameter("activityId");
            Log.e("kai2", "" + activityId);
            if (!TextUtils.isEmpty(activityId)) {

                mActivityId = activityId;
            }
        }else {
             mActivityId = intent.getStringExtra("activityId");
            mOther = intent.getStringExtra("other");
            Log.e("凯","食神other"+mOther);
            if(!TextUtils.isEmpty(mOther)) {
                if(mOther.contains("|")) {

                    String[] split = mOther.split("\\|", -1);
                    Log.e("kai2","1:"+split[0]+"2:"+split[1]);
                    if(split[0] != null) {
                        mTitle = split[0];
                    }
                    if(split[1] != null) {
                        mContent = split[1];
                    }
                }
            }
            Log.e("kai2","other"+mOther+"title"+mTitle+"other"+mContent);
        }

        Log.e("kaikai","活动id"+mActivityId);
    }

    /**
     * Raw other extra as read. It is used only for the title and text split in getIntentData.
     */
    private String mOther;

    /**
     * When a link opened the screen, back starts IndexActivity with the open animation before
     * finishing. When extras opened it, back just finishes with the close animation.
     */
    @Override
    public void onBackPressed() {
        if(mUri != null) {
          Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
            finish();
            CommonMethod.startAnim(this);
        }else {
            finish();
            CommonMethod.closeAnim(this);
        }
    }

    private void setAdapter() {

        mRecycler.setAdapter(mAdapter);

    }

    /**
     * Builds the ranking adapter over mList. The list order from the server is the ranking order,
     * and each row opens that team's member ranking.
     */
    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<TeamSceneApplyBean.DataBean.ListBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_eat_layout;
            }

            // All rows share one layout, so there is a single view type.
            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position,
                                 TeamSceneApplyBean.DataBean.ListBean item) {
                TextView tvName = (TextView) holder.getView(R.id.tv_name_team);
                TextView tvVisitNum = (TextView) holder.getView(R.id.tv_visitNum);

                // The rank shown is the position plus one, so the first entry of the response
                // shows 1.
                TextView tvRank = (TextView) holder.getView(R.id.tv_rank);
                tvRank.setText(position+1+"");

                RelativeLayout mrlTeam  = (RelativeLayout) holder.getView(R.id.rl_team);
                String sumData = item.getSumData();
                Log.e("kaikai","距离"+sumData);
                final String joinCount = item.getJoinCount();
                final String teamName = item.getTeamName();

                // Tapping a row opens EatPersonRankActivity with the team's join count, its name
                // and this activity id. joinCount and teamName are final locals, so each listener
                // keeps the values of its own row.
                mrlTeam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(EatActionActivity.this,EatPersonRankActivity.class);
                        intent.putExtra("JOIN_NUM",joinCount);
                        intent.putExtra("titleName",teamName);
                        intent.putExtra("activityId",mActivityId);
                        startActivity(intent);
                    }
                });

                // Name and count are written only when present, and the literal string null counts
                // as missing.
                if (teamName != null && !"null".equals(teamName) && !"".equals(teamName)) {
                    tvName.setText(teamName);
                }
                if (joinCount != null && !"null".equals(joinCount) && !"".equals(joinCount)) {

                    tvVisitNum.setText("" + joinCount);
                }

            }
        };
    }

    /**
     * Every refresh path goes through here: first load, pull to refresh, the countdown reaching
     * zero, join, exit and the form result.
     */
    private void initData() {
        requestNetTeamSceneDetails();
    }
    /**
     * Stops the countdown so that its task no longer posts text updates after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }

    }

    /**
     * Sends the base request map plus activityId on an IO thread and handles the answer on the
     * main thread, where views are changed directly. Success fills the share texts, logo, join
     * state, dates, hint, countdown, button and ranking. Both callbacks end by stopping the
     * refresh spinner and clearing isRefresh.
     */
    private void requestNetTeamSceneDetails() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requesTeamSceneApply(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TeamSceneApplyBean>() {
                    @Override
                    public void onSuccess(TeamSceneApplyBean teamSceneApplyBean) {
                        Log.e("kaikai", "状态" + teamSceneApplyBean.getStatus() + "message" + teamSceneApplyBean.getMessage() + "长度" + (teamSceneApplyBean.getData().getList() == null ? 0 : teamSceneApplyBean.getData().getList().size()));

                        // data and other are read without null checks, so the success path expects
                        // both in every response.
                        TeamSceneApplyBean.DataBean data = teamSceneApplyBean.getData();
                        TeamSceneApplyBean.DataBean.OtherBean other = data.getOther();
                        String intro = other.getIntro();
                        Log.e("凯", "食神介绍"+intro);
                        // Server intro and title replace the share texts only when non-empty;
                        // otherwise the defaults or the values from the extras stay.
                        if(!TextUtils.isEmpty(intro)) {
                            mContent = intro;
                        }
                        Log.e("凯", "食神标题"+intro);
                        String activityTitle = other.getActivityTitle();
                        if(!TextUtils.isEmpty(activityTitle)) {
                            mTitle = activityTitle;
                        }
                        mActivitylogo = other.getActivitylogo();
                        // A usable logo goes to Glide after passing through HeadUtils.isAddHead. A
                        // null, empty or "null" value shows the bundled default image instead.
                        if (mActivitylogo != null && !"null".equals(mActivitylogo) && !"".equals(mActivitylogo)) {

                            Glide.with(getApplicationContext())
                                    .load(HeadUtils.isAddHead(mActivitylogo))
                                    .into(mIvImage);
                        } else {

                            mIvImage.setImageResource(R.mipmap.actiondefault);
                        }

                        if (other.getPeopleCount() != null && !"null".equals(other.getPeopleCount()) && !"".equals(other.getPeopleCount())) {

                            mPeopleCount = other.getPeopleCount();
                        }
                        String target = other.getTarget();
                        Log.e("kaikai", "target" + target);
                        if (target != null && !"".equals(target) && !"null".equals(target)) {
                            mTarget = target;
                            isHaveTarget = true;
                        } else {
                            isHaveTarget = false;
                        }
                        // Only 0 and 1 change mJoined. Any other value keeps the join state from
                        // before the reload.
                        int existActivityUser = other.getExistActivityUser();
                        switch (existActivityUser) {
                            case 0:
                                mJoined = false;

                                break;
                            case 1:
                                mJoined = true;
                                break;
                        }
                        if (other.getTeamName() != null && !"null".equals(other.getTeamName()) && !"".equals(other.getTeamName())) {
                            mTeamName = (String) other.getTeamName();
                        }
                        // A missing sign-up deadline falls back to the start time. Start and end
                        // are treated as seconds since the epoch, both for the date labels and for
                        // the comparisons below.
                        mApplyTime = other.getApplyTime();
                        mStartTime = other.getStartTime();
                        mEndTime = other.getEndTime();
                        Log.e("kaikai", "活动开始时间" + mStartTime + "报名截止" + mApplyTime + "结束时间" + mEndTime);
                        if (mApplyTime == null || "null".equals(mApplyTime) || "".equals(mApplyTime)) {
                            mApplyTime = mStartTime;
                        }
                        // The date labels are filled only for present values and are blanked
                        // otherwise, so a reload that loses a time also clears its label.
                        if (mStartTime != null && !"null".equals(mStartTime) && !"".equals(mStartTime)) {
                            mTvStartTime.setText(DateUtils.getNoyearTime1(Long.parseLong(mStartTime)));
                        }else {

                            mTvStartTime.setText("");
                        }
                        if (mEndTime != null && !"null".equals(mEndTime) && !"".equals(mEndTime)) {
                            mTvEndTime.setText(DateUtils.getNoyearTime1(Long.parseLong(mEndTime)));
                        }else {

                            mTvEndTime.setText("");
                        }
                        // Dividing by 1000 gives seconds, the unit the server times are compared
                        // in.
                        long currentTime = System.currentTimeMillis() / 1000;
                        // A missing or non-numeric end time counts as no end, and a missing or
                        // non-numeric start time as already started. The
                        // null and "null" checks above only decide the date labels.
                        if (currentTime > parseTime(mEndTime, Long.MAX_VALUE)) {
                            mTvHint.setText("活动已结束");
                            mTvCountTime.setVisibility(View.INVISIBLE);
                        } else if (currentTime > parseTime(mStartTime, 0)) {
                            mTvHint.setText("活动已开始");
                            mTvCountTime.setVisibility(View.INVISIBLE);
                            if(mTimer != null) {
                                mTimer.cancel();
                                mTimer.purge();
                                mTimer = null;
                            }

                        } else {
                            // This branch is reached only when the start time parsed and lies at
                            // or after now, because an unparsable start falls back to 0 and counts
                            // as passed. That is why the parseLong calls below succeed. Example: a
                            // start 1000 seconds ahead sets remainTime to 1000.
                            mTvCountTime.setVisibility(View.VISIBLE);
                            mTvHint.setText("距活动开始还有:");
                            // The first time, a timer is created that runs the task every second
                            // after a one-second delay. Later reloads only correct remainTime, so
                            // the same task keeps ticking.
                            if(mTimer == null) {
                                remainTime =Long.parseLong(mStartTime) - currentTime;

                                mTimer = new Timer();
                                mTimer.schedule(task,1000,1000);
                            }else {

                                remainTime = Long.parseLong(mStartTime) - currentTime;
                            }
                        }
                        // Joined user: after the end the button turns grey and disabled; after the
                        // start it reads signed-up, stays disabled and sets isGoRun; before the
                        // start it offers cancelling. If now equals the start second exactly, none
                        // of the three branches runs and the button keeps its earlier text and
                        // state.
                        if (mJoined) {
                            // 已参加活动
                            if (currentTime > parseTime(mEndTime, Long.MAX_VALUE)) {
                                //已结束 当前时间大于结束时间
                                mBtApply.setText("已结束");
                                mBtApply.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                mBtApply.setEnabled(false);

                            } else if (currentTime > parseTime(mStartTime, 0)) {
                                isGoRun = true;
                                // 活动进行中 当前大于开始时间
                                mBtApply.setText("已报名");
                                mBtApply.setEnabled(false);
                            } else if(currentTime < parseTime(mStartTime, 0)) {
                                // 当前时间小于开始时间
                                isGoRun = false;
                                mBtApply.setText("取消报名");
                                mBtApply.setEnabled(true);
                            }


                        } else {

                            Log.e("kaikai", "现在时间" + currentTime + "开始时间" + mStartTime);

                            // Not joined: sign-up stays open until the end time passes, then the
                            // button turns grey and disabled. With no parsable end time it never
                            // closes, because the end falls back to Long.MAX_VALUE.
                            if (currentTime < parseTime(mEndTime, Long.MAX_VALUE)) {
                                // 没有参加活动

                                mBtApply.setText("报名");
                                mBtApply.setEnabled(true);
                            } else {

                                mBtApply.setText("已结束");
                                mBtApply.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                mBtApply.setEnabled(false);
                            }
                        }

                        // 获取榜单
                        List<TeamSceneApplyBean.DataBean.ListBean> list = data.getList();
                        // A missing or empty list keeps the previous rows on screen. Otherwise the
                        // shared list is cleared and refilled in place before the adapter is
                        // notified.
                        if (list != null && !"null".equals(list) && list.size() > 0) {

                            mList.clear();
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }

                        // 当登录过后我的成绩
                        if (list != null && !"null".equals(list) && list.size() > 0) {

                            // Finds the row whose trimmed team name equals the user's trimmed team
                            // name and copies that row's join count and sum into mTeamJoinCount
                            // and mTeamDistance. With no team name nothing is copied, and the
                            // fields keep their "0" defaults.
                            for (int i = 0; i < list.size(); i++) {
                                if (mTeamName != null && !"null".equals(mTeamName) && !"".equals(mTeamName)) {

                                    TeamSceneApplyBean.DataBean.ListBean listBean = list.get(i);
                                    if (listBean.getTeamName() != null && listBean.getTeamName().trim().equals(mTeamName.trim())) {

                                        String joinCount = listBean.getJoinCount();
                                        if (joinCount != null & !"null".equals(joinCount) && !"".equals(joinCount)) {

                                            mTeamJoinCount = joinCount;

                                        }
                                        String sumData = listBean.getSumData();
                                        if (sumData != null && !"null".equals(sumData) && !"".equals(sumData)) {


                                                mTeamDistance = sumData;

                                        }
                                    }
                                }
                            }
                        }

                        // Clearing isRefresh here allows the next pull to refresh to start a new
                        // request.
                        mSwipe.setRefreshing(false);
                        isRefresh = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("kaikai", "团体赛详情失败" + e.getMessage());
                        mSwipe.setRefreshing(false);
                        isRefresh = false;
                    }
                });


    }
    /**
     * Sign-up deadline from the details, defaulting to the start time when missing.
     */
    private String mApplyTime;
    /**
     * Long.parseLong throws NumberFormatException both for null and for non-numeric text, so
     * either case returns the fallback. Callers pass Long.MAX_VALUE for end times, so a missing
     * end never counts as passed, and 0 for start times, so a missing start always counts as
     * passed.
     */
    private long parseTime(String time, long fallback) {
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
    /**
     * Uploads a result for this activity with the token and id from the config preferences, the
     * distance, the time in seconds and a calorie figure. On status 2 it clears the stored team
     * keys and reloads the details after 500 ms.
     */
    private void requestNetLastUpdate(int times, String distance){

        Log.e("凯","报名提交距离"+distance+"时间"+times);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("activityId",mActivityId);
        hashMap.put("runData", "");
        hashMap.put("miles",distance+"");
        hashMap.put("takeTime",times+"");
        // 卡路里
        double vSpeed = (Double.parseDouble(distance) * 1000 / times)*3.6;
        kalori = vSpeed * 58;
        hashMap.put("calorie", (int) (kalori*times/3600)+"");
        Log.e("凯", "上传轨迹点时间"+times+"千卡"+kalori+"距离"+distance);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestTeamSecceneUpdate(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TeamSceneUpdateBean>() {
                    @Override
                    public void onSuccess(TeamSceneUpdateBean bean) {

                        String status = bean.getStatus();
                        Log.e("凯","报名提交stauts"+bean.getStatus()+"mess"+bean.getMessage());
                        if("2".equals(status)) {
                            // Status 2 clears the stored team activity id and the saved distances
                            // and time. commit writes them synchronously before the reload is
                            // scheduled.
                            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("teamactivityId", "");
                            edit.putString("TEAM_DISTANCE_RECYCLE", "");
                            edit.putString(IntentKeyUtils.TEAM_MY_SELF_DISTANCE, "");
                            edit.putString("TEAM_MY_SELF_TIME", "");
                            edit.commit();

                            // This callback runs on the main thread, so the new Handler posts the
                            // delayed reload there.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    requestNetTeamSceneDetails();
                                }
                            },500);

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        Log.e("凯","报名提交失败"+e.getMessage());
                    }
                });
    }
    /**
     * Connects the intro row, the share icon and the apply button to this class's onClick. Pull to
     * refresh reloads only when isRefresh shows no request pending.
     */
    private void initEvent() {
        mRlActionIntro.setOnClickListener(this);
        mOptions.setOnClickListener(this);

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefresh) {

                    isRefresh = true;

                    //刷新
                    initData();

                }
            }
        });

        // The toolbar back always finishes with the close animation, unlike the back key, which
        // starts IndexActivity first when a link opened the screen.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonMethod.closeAnim(EatActionActivity.this);
            }
        });

        mBtApply.setOnClickListener(this);

    }

    /**
     * Finds the screen's views and inflates the share sheet and the result popup once. Their
     * buttons are connected here, so every later show reuses the same inflated views.
     */
    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mTvMyComm = (TextView) findViewById(R.id.tv_my_comm);
        mBtApply = (Button) findViewById(R.id.bt_apply);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));

        // Nested scrolling is turned off so the list moves with its scrolling parent rather than
        // scrolling separately.
        mRecycler.setNestedScrollingEnabled(false);

        mSwipe.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The pull distance that triggers a refresh is set to 100.
        mSwipe.setDistanceToTriggerSync(100);//拉动多少距离开始刷新
        mSwipe.setProgressBackgroundColor(android.R.color.white);
        mSwipe.setSize(SwipeRefreshLayout.DEFAULT);
        mOptions = (ImageView) findViewById(R.id.iv_shreThrid);
        initNewView();
        // 分享
        mPopuwindowviewThrid = LayoutInflater.from(this).inflate(R.layout.thrid_share_layout, null);
        Button btExit = (Button) mPopuwindowviewThrid.findViewById(R.id.bt_exit);
        RelativeLayout rlQQ = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_qq);
        RelativeLayout rlweixinCricle = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_weixincricle);
        RelativeLayout rlWeiXin = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_weixin);
        RelativeLayout rlWeiBo = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_WeiBo);

        rlQQ.setOnClickListener(this);
        rlweixinCricle.setOnClickListener(this);
        rlWeiXin.setOnClickListener(this);
        rlWeiBo.setOnClickListener(this);
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });

        // 报名成功提示
        mPopuTeamResult = LayoutInflater.from(this).inflate(R.layout.popu_team_result_layout,null);
        mResultTitle = (TextView) mPopuTeamResult.findViewById(R.id.tv_title);
        mResultContent = (TextView) mPopuTeamResult.findViewById(R.id.tv_content);
        mResultCancel = (TextView) mPopuTeamResult.findViewById(R.id.tv_cancel);

        mResultCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPopuWindowUtilsADDWidth != null) {
                    mPopuWindowUtilsADDWidth.dismiss();
                }
            }
        });
    }

    private void initNewView() {
        mTvCountTime = (TextView) findViewById(R.id.tv_countdown_time);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mRlActionIntro = (RelativeLayout) findViewById(R.id.rl_action_inctroduce);


    }
    /**
     * Calorie rate from the last requestNetLastUpdate call, before it is scaled by the time taken.
     */
    private double kalori;
    /**
     * No request code is handled; the result only goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_action_inctroduce:
                // Opens the introduction screen for this activity id.
                Intent introIntent = new Intent(this,ActionIntroduceActivity.class);
                introIntent.putExtra("activityId",mActivityId);
                startActivity(introIntent);
                break;
            case R.id.iv_shreThrid:
                // 显示三方分享
                mInstance = PopuWindowUtils.getInstance(this);
                mInstance.showPopuWindow(mPopuwindowviewThrid, findViewById(R.id.ll_team_scene_apply), Gravity.BOTTOM);
                break;

            // The button is disabled at once to block double taps. A joined user before the start
            // gets an exit request, and its callbacks enable the button again; after the start it
            // stays disabled. A user not yet joined opens the sign-up form with empty fields, and
            // the button is enabled again at once, because the join is sent later from
            // onActivityResult.
            case R.id.bt_apply:
                mBtApply.setEnabled(false);
                if (mJoined) {
                    if (!isGoRun) {
                        // 取消报名请求
                        requestNetExitAction();
                    }
                } else {
                    Intent teamInfoIntent = new Intent(this, TeamComInfoActivity.class);
                    teamInfoIntent.putExtra("name","");
                    teamInfoIntent.putExtra("phone","");
                    teamInfoIntent.putExtra("birthday","");
                    teamInfoIntent.putExtra("sex","");
                    teamInfoIntent.putExtra("address","");
                    teamInfoIntent.putExtra("msgmmember","");
                    teamInfoIntent.putExtra("business","");
                    teamInfoIntent.putExtra("loge","");
                    teamInfoIntent.putExtra("activityId",mActivityId);
                    startActivityForResult(teamInfoIntent,COM_INFO);
                    mBtApply.setEnabled(true);
                }
                break;
            case R.id.rl_weixin:
                // 微信
                ThridShareUtils weixinShare = ThridShareUtils.getInstance(this);
                weixinShare.regWeiXin();
                Log.e("kai2","微信分享参数activityId:"+mActivityId+"logo:"+mActivitylogo);
                weixinShare.shareNetImgToWeiXin("share-host.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_chef&platform=android&parameter=activityId-" + mActivityId,mTitle,mContent, mActivitylogo);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
            case R.id.rl_qq:
                //QQ
                ThridShareUtils qqShare = ThridShareUtils.getInstance(this);
                qqShare.regQQ();
                qqShare.shareContentToQQ(mTitle, mActivitylogo ,mContent ,"share-host.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_chef&platform=android&parameter=activityId-" + mActivityId);
                if (mInstance != null) {
                    mInstance.dismiss();
                    break;
                }
            case R.id.rl_weixincricle:
                // 微信朋友圈
                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(this);
                thridShareUtils.regWeiXin();
                thridShareUtils.shareNetImgToFriendCricle("share-host.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_chef&platform=android&parameter=activityId-" + mActivityId, mTitle, mContent, mActivitylogo);

                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;

            case R.id.rl_WeiBo:
                // 微博
                ThridShareUtils weiboShare = ThridShareUtils.getInstance(this);
                // This target gets the link as its first argument and also appended to the end of
                // the share text.
                weiboShare.shareContentToWeiBo("http://share-host.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_chef&platform=android&parameter=activityId-" + mActivityId, mTitle, mContent + "http://share-host.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_chef&platform=android&parameter=activityId-" + mActivityId, mActivitylogo);
                if (mInstance != null) {

                    mInstance.dismiss();
                }
                break;
        }

    }

    /**
     * Single task that mTimer runs on its own thread. Each tick moves to the UI thread, splits
     * remainTime into days, hours, minutes and seconds, and shows three, three, two or one units,
     * starting from the first nonzero unit among day, hour and minute. Example: 90061 seconds give
     * 1 day, 1 hour, 1 minute and 1 second and show 1天1时1分, while 61 seconds show 1分1秒.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (remaintimemap == null) {
                        remaintimemap = new HashMap<String, String>();
                    }
                   // Dividing by 60, by 24 and by 60 again equals dividing by 86400, which gives
                   // whole days.
                   long day = (remainTime / 60 / 24) / 60;
                    remaintimemap.put("day", day + "");
                    // 做换算：1天 = 24小时 = 24*60 分钟 = 24*60*60 秒
                    int hour = (int) (remainTime % (24 * 3600) / (60 * 60));
                    remaintimemap.put("hour", hour + "");
                    int minute = (int) (remainTime % 3600) / 60;
                    remaintimemap.put("minute", minute + "");
                    int second = (int) (remainTime % 3600) % 60;
                    remaintimemap.put("second", second + "");
                    if (!remaintimemap.get("day").equals("0")) {
                        mTvCountTime.setText(remaintimemap.get("day") + "天" + remaintimemap.get("hour") + "时" + remaintimemap.get("minute") + "分");
                    } else if (!remaintimemap.get("hour").equals("0")) {
                        mTvCountTime.setText(remaintimemap.get("hour") + "时" + remaintimemap.get("minute") + "分" + remaintimemap.get("second") + "秒");
                    } else if (!remaintimemap.get("minute").equals("0")) {
                        mTvCountTime.setText(remaintimemap.get("minute") + "分" + remaintimemap.get("second") + "秒");
                    }else {

                        mTvCountTime.setText(remaintimemap.get("second") + "秒");
                    }
                    // 当倒计时结束
                    if ((int) remainTime == 0) {
                        Log.e("kaikai", "倒计时结束");
                        mTvCountTime.setVisibility(View.INVISIBLE);
                        initData();
                    }
                    remainTime--;
                }
            });




        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case GO_PLAYING_CODE:

                initData();
                // 当报名成功时刷新界面
                if (resultCode == 1) {
                    String stringExtra = data.getStringExtra("title");
                    String contentExtra = data.getStringExtra("content");
                    if(stringExtra != null && contentExtra != null) {
                        mResultTitle.setText(stringExtra);
                        mResultContent.setText(contentExtra);
                        mPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(this);
                        mPopuWindowUtilsADDWidth.showPopuWindow(mPopuTeamResult, findViewById(R.id.ll_team_scene_apply), Gravity.CENTER);
                    }

                }
                break;
            case COM_INFO:
                // 返回信息
                if (resultCode == 1 ) {
                    Log.e("凯","收到信息");
                    mName = data.getStringExtra("name");
                    mPhoneNum = data.getStringExtra("phone");
                    mIdcard = data.getStringExtra("idcard");
                    mBirthday = data.getStringExtra("birthday");
                    mSex = data.getStringExtra("sex");
                    mAdress = data.getStringExtra("address");
                    mBisiness = data.getStringExtra("business");
                    String teamname = data.getStringExtra("team");
                    String mCarLoge = data.getStringExtra("mCarLoge");
                    String mCarPrice = data.getStringExtra("mCarPrice");
                    String mCarGetTime = data.getStringExtra("mCarGetTime");
                    String mYearTest = data.getStringExtra("mYearTest");
                    String mMlies = data.getStringExtra("mMiles");
                    String mProductFactory = data.getStringExtra("mProductFactory");
                    String mCarType = data.getStringExtra("mCarType");
                    Log.e("凯","报名队伍"+teamname);
                    HashMap<String, String> infoMap = new HashMap<>();
                    infoMap.put("name",mName);
                    infoMap.put("phone",mPhoneNum);
                    infoMap.put("idNum",mIdcard);
                    infoMap.put("sex",mSex);
                    infoMap.put("address",mAdress);
                    infoMap.put("birthDay",mBirthday);

                    infoMap.put("teambusiness",mBisiness);
                    infoMap.put("teamsgm",data.getStringExtra("msgmmember"));
                    infoMap.put("mCarLoge",mCarLoge);
                    infoMap.put("mCarPrice",mCarPrice);
                    infoMap.put("mCarGetTime",mCarGetTime);
                    infoMap.put("mYearTest",mYearTest);
                    infoMap.put("mMiles",mMlies);
                    infoMap.put("mProductFactory",mProductFactory);
                    infoMap.put("mCarType",mCarType);
                    infoMap.put("isUpdate","1");
                    // 先更新信息 然后报名
                    requestNetUpdateUeserInfo(infoMap);
                    requestNetJionAction(teamname);

                }
                break;
            case SELECT_TEAM_CODE:
                // A picked team joins directly, with no profile update.
                if(resultCode == 1) {

                    String teamname = data.getStringExtra("team");
                    // 战队回调 直接报名
                    requestNetJionAction(teamname);
                }
                break;
        }
    }

    /**
     * Sends the profile map as a JSON string in updateData with update type 0, using the token and
     * id from the config preferences. On status 2 it stores teamisupdate as 1.
     */
    private void requestNetUpdateUeserInfo(HashMap<String, String> infoMap) {
        final JSONObject jsonObject = new JSONObject(infoMap);
        Log.e("凯","更新json"+jsonObject.toString());
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("updateData", jsonObject.toString());
        hashMap.put("updateType", "0");
        RetrofitHelper.createApi(HttpService.class).requestUpdateUserinfo(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UpdateInfoResultBean>() {
                    @Override
                    public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                        Log.e("凯","更新状态码" + updateInfoResultBean .getStatus()+"mess"+updateInfoResultBean.getMessage());
                        String status = updateInfoResultBean.getStatus();
                        if("2".equals(status)) {
                            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();

                            edit.putString("teamisupdate","1");

                            edit.commit();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        Log.e("凯","更新erro:"+e.getMessage());
                        super.onError(e);
                    }
                });

    }

    /**
     * Sends the exit request for this activity. Both callbacks enable the button that onClick
     * disabled. Status 2 clears mJoined and reloads, and other status values leave the state as it
     * was.
     */
    private void requestNetExitAction() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsestExitAction(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ExitActionBean>() {
                    @Override
                    public void onSuccess(ExitActionBean exitActionBean) {
                        mBtApply.setEnabled(true);
                        String status = exitActionBean.getStatus();
                        switch (status) {
                            case "2":
                                mJoined = false;
                                // 退出成功
                                initData();
                                // Redraws the rows with the current list; the reload started just
                                // above replaces the list when it answers.
                                mAdapter.notifyDataSetChanged();
                                break;
                            case "1":
                                break;
                        }

                        Log.e("kai", "退出活动stua" + exitActionBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtApply.setEnabled(true);
                        Log.e("kai", "退出活动错误" + e.toString());

                    }
                });

    }

    /**
     * Sends the join request for this activity with the chosen team name. Both callbacks enable
     * the apply button again. The server message is always shown in a toast, and status 2 sets
     * mJoined and reloads so the button and ranking reflect the join.
     */
    private void requestNetJionAction(String teamName) {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        hashMap.put("teamName", teamName);
        Log.e("kai", "加入的id" + mActivityId + "加入的队伍名" + teamName);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsestJionAction(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<JoinActionBean>() {
                    @Override
                    public void onSuccess(JoinActionBean joinActionBean) {
                        mBtApply.setEnabled(true);
                        Log.e("kai", "加入的状态值" + joinActionBean.getStatus() + "加入的message" + joinActionBean.getMessage());

                        String status = joinActionBean.getStatus();
                        Toast.makeText(getApplicationContext(), joinActionBean.getMessage(), Toast.LENGTH_SHORT).show();
                        switch (status) {
                            case "2":
                                mJoined = true;
                                initData();
                                break;
                            case "1":
                                break;
                        }
                        Log.e("kai", "加入活动stua" + joinActionBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtApply.setEnabled(true);
                        Log.e("kai", "加入活动错误" + e.toString());
                    }
                });
    }

}
