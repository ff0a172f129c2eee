/*
 * Shows one 3v3 basketball activity: its logo, start and end times, a countdown, a ranked team
 * list, and one button whose label and action follow the user's join and sign-in state. onCreate
 * reads the activity id from a link's query or from intent extras, binds the views, then requests
 * the details. The details response fills the fields and views, sets the button, starts a
 * one-second Timer before the start time, and replaces the team list. The button opens
 * TeamComInfoActivity (whose result updates the profile and joins a team), cancels the entry
 * before the start, or asks for the camera and opens the QR scanner to sign in. Pull-to-refresh,
 * the countdown reaching zero, returning with GO_PLAYING_CODE and successful join, exit or sign-in
 * responses all reload through initData, so the server response stays the one source for the
 * displayed state.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.miriren.ge2_android.module.home.bean.ActionSignBean;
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
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One click listener serves the intro row, the share icon, the apply button and the four share
 * targets in the share popup; onClick dispatches on the view id.
 */
public class BasketBallMatchActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RecyclerView mRecycler;
    private String mActivityId;
    private SwipeRefreshLayout mSwipe;
    private RelativeLayout mRlActionIntro;
    private ImageView mOptions;
    private View mPopuwindowviewThrid;
    private TextView mTvMyComm;
    private double kalori;
    /**
     * Share popup helper, assigned only when the share icon is tapped; the popup's exit button and
     * the share cases check it for null before dismissing.
     */
    private PopuWindowUtils mInstance;
    private String mActivitylogo;
    private String mOther;
    /**
     * Set from the details response target only when it is non-blank, and isHaveTarget records
     * whether it was; a blank target leaves mTarget at its previous value.
     */
    private String mTarget = "";
    /**
     * True after the server reports existActivityUser 1 or a join returns status "2"; false after
     * 0 or an exit returning "2". It picks both the apply button's label and what a tap on it
     * does.
     */
    private boolean mJoined = false;
    private Button mBtApply;
    private BaseRecyclerAdapter<TeamSceneApplyBean.DataBean.ListBean> mAdapter;
    /**
     * Owned by the adapter, which holds this same reference, so the list is cleared and refilled
     * in place rather than replaced.
     */
    private List<TeamSceneApplyBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Set while a pull-to-refresh request is in flight so repeated pulls don't start overlapping
     * requests; both the success and error callbacks clear it.
     */
    private boolean isRefresh = false;
    /**
     * The user's own team from the details response, used to find that team's row in the list; it
     * stays empty until the server returns a usable name.
     */
    private String mTeamName = "";
    private String applyTeamName = "";
    private View mPopuTeamResult;
    private PopuWindowUtilsADDWidth mPopuWindowUtilsADDWidth;
    private TextView mResultTitle;
    private TextView mResultContent;
    private TextView mResultCancel;
    private String mPeopleCount = "";
    private TextView mTvCountTime;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvHint;
    /**
     * These three hold epoch times in seconds as strings, parsed with Long.parseLong and compared
     * with System.currentTimeMillis() / 1000.
     */
    private String mApplyTime;
    private String mStartTime;
    private String mEndTime;
    /**
     * Drives the countdown; non-null only while the activity has not started, and cancelled once
     * it starts or the screen is destroyed.
     */
    private Timer mTimer;
    /**
     * Request code whose result reloads the details and, with result code 1, shows the team result
     * popup.
     */
    private final int GO_PLAYING_CODE = 2;
    /**
     * Request code whose result code 1 joins the team named in the "team" extra.
     */
    private static final int SELECT_TEAM_CODE = 861;
    /**
     * Both start at "0" and are overwritten only when the user's team row is found with non-blank
     * values.
     */
    private String mTeamJoinCount = "0";
    private String mTeamDistance = "0";
    private String mBeforeDistance = "";
    private boolean isHaveTarget = true;
    private ImageView mIvImage;
    /**
     * Share title and text defaults; the "other" extra can replace them first, then a non-empty
     * title or intro from the details response.
     */
    private String mTitle = "篮球3V3";
    private String mContent = "篮球3V3欢迎您的加入!";
    private String mName = "";
    private String mPhoneNum = "";
    private String mBirthday = "";
    private String mSex = "";
    private String mAdress = "";
    private String mBisiness = "";
    /**
     * Request code for TeamComInfoActivity; its result code 1 carries the profile fields and
     * chosen team.
     */
    private final int COM_INFO = 321;
    private String mIdcard = "";
    /**
     * True only when the details response has sign "1"; it is reset to false in the
     * not-yet-started branch for a joined user.
     */
    private boolean mSign = false;
    private RelativeLayout mRlRank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the activity id must be read before initData sends it, and the views
        // must be bound before listeners are set or the response fills them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basketball_match_layout);
        Log.e("InfoLog","篮球3v3");
        getIntentData();
        assignViews();
        initEvent();
        initData();
        // initAdapter runs after initData, yet the response is delivered through the main-thread
        // scheduler, so it cannot arrive before onCreate returns and mAdapter is set.
        initAdapter();
        setAdapter();
    }


    /**
     * Non-null only when the activity was opened from a link; onBackPressed uses it to decide
     * whether to return to IndexActivity.
     */
    private Uri mUri;
    private void getIntentData() {
        Intent intent = getIntent();
        mUri = intent.getData();
        // A link carries the id in its activityId query parameter and supplies no title or text,
        // so the share defaults stay.
        if (mUri != null) {
            Log.e("ShareLog",mUri.toString());
            String queryParameter = mUri.getQueryParameter("activityId");
            Log.e("ShareLog","" + queryParameter);
            // An empty or missing query parameter leaves mActivityId null, and the details request
            // is sent with that value.
            if (!TextUtils.isEmpty(queryParameter)) {
                mActivityId = queryParameter;
            }
        } else {
            mActivityId = intent.getStringExtra("activityId");
            mOther = intent.getStringExtra("other");
            Log.e("InfoLog","篮球3v3other"+mOther);
            // The "other" extra holds title and text separated by "|": "A|B" gives mTitle "A" and
            // mContent "B", while "A|" splits to just ["A"], so the text keeps its default.
            if (mOther != null && mOther.contains("|")) {
                String[] split = mOther.split("\\|");
                if (split.length > 0 && split[0] != null) {
                    mTitle = split[0];
                }
                if (split.length > 1 && split[1] != null) {
                    mContent = split[1];
                }
            }
            Log.e("ShareLog","other"+mOther+"title"+mTitle+"other"+mContent);
        }
        Log.e("MatchLog", "活动id" + mActivityId);
    }


    @Override
    public void onBackPressed() {
        // A screen opened from a link may have nothing beneath it, so back goes to IndexActivity;
        // otherwise it only finishes with the close animation.
        if (mUri != null){
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
            finish();
            CommonMethod.startAnim(this);
        }else{
            finish();
            CommonMethod.closeAnim(this);
        }
    }

    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
    }

    private void initAdapter() {
        // Rows are bound straight from mList in the order the server returned, so that order is
        // the ranking.
        mAdapter = new BaseRecyclerAdapter<TeamSceneApplyBean.DataBean.ListBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_basketball_layout;
            }

            @Override
            public int getItemType(int position) {
                // Every row uses the same layout, so the view type is always 0.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final TeamSceneApplyBean.DataBean.ListBean item) {
                TextView tvName = (TextView) holder.getView(R.id.tv_name_team);
                TextView tvVisitNum = (TextView) holder.getView(R.id.tv_visitNum);
                TextView tvRank = (TextView) holder.getView(R.id.tv_rank);
                RelativeLayout mrlTeam = (RelativeLayout) holder.getView(R.id.rl_team);
                // The rank shown is the zero-based position plus one, so the first row shows "1".
                tvRank.setText("" + (position + 1));
               final String sumData = item.getSumData();
                Log.e("MatchLog", "距离" + sumData);
                String joinCount = item.getJoinCount();
                final String teamName = item.getTeamName();

                // Tapping a row opens BasketBallTeamDetailsActivity with that row's team name and
                // the current activity id.
                mrlTeam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BasketBallMatchActivity.this,BasketBallTeamDetailsActivity.class);
                        intent.putExtra("teamTitle",item.getTeamName());
                        intent.putExtra("activityId",mActivityId);

                        BasketBallMatchActivity.this.startActivity(intent);
                    }
                });
                // Name and count are set only when the value is not null, "null" or empty;
                // otherwise the text view is left untouched.
                if (teamName != null && !"null".equals(teamName) && !"".equals(teamName)) {
                    tvName.setText(teamName);
                }
                if (joinCount != null && !"null".equals(joinCount) && !"".equals(joinCount)) {
                    tvVisitNum.setText("" + joinCount);
                }
            }
        };
    }

    private void initData() {
        // The single reload path; every refresh trigger in this class goes through here.
        requestNetTeamSceneDetails();//活动具体信息
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown task, which would otherwise keep posting view updates to
        // a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * Fetches the activity details and rebuilds all derived state from the response: share texts,
     * logo, join and sign flags, team name, times, countdown, button and list.
     */
    private void requestNetTeamSceneDetails() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        // The request sends only the base map plus this id; the SharedPreferences handle read
        // above is not used.
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requesTeamSceneApply(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TeamSceneApplyBean>() {
                    @Override
                    public void onSuccess(TeamSceneApplyBean teamSceneApplyBean) {
                        Log.e("MatchLog", "状态" + teamSceneApplyBean.getStatus() + "message" + teamSceneApplyBean.getMessage()+"长度"+(teamSceneApplyBean.getData().getList() == null ? 0 : teamSceneApplyBean.getData().getList().size()));
                        TeamSceneApplyBean.DataBean data = teamSceneApplyBean.getData();
                        TeamSceneApplyBean.DataBean.OtherBean other = data.getOther();
                        String intro = other.getIntro();
                        Log.e("InfoLog","食神介绍"+intro);
                        // Intro and title replace the share texts only when non-empty, so the
                        // defaults or the "other" extra stay when the server leaves them blank.
                        if(!TextUtils.isEmpty(intro)){
                            mContent = intro;
                        }
                        Log.e("InfoLog","食神标题"+intro);
                        String activityTitle1 = other.getActivityTitle();
                        if(!TextUtils.isEmpty(activityTitle1)){
                            mTitle = activityTitle1;
                        }

                        mActivitylogo = other.getActivitylogo();
                        // A usable logo path goes through HeadUtils.isAddHead before Glide loads
                        // it; anything else shows the default image.
                        if (mActivitylogo != null && !"null".equals(mActivitylogo) && !"".equals(mActivitylogo)) {
                            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(mActivitylogo)).into(mIvImage);
                        }else{
                            mIvImage.setImageResource(R.mipmap.actiondefault);
                        }
                        if(other.getPeopleCount() != null && !"null".equals(other.getPeopleCount()) && !"".equals(other.getPeopleCount())) {
                            mPeopleCount = other.getPeopleCount();
                        }
                        //获得活动目标
                        String target = other.getTarget();
                        Log.e("MatchLog", "target" + target);
                        // A non-blank target is stored and flags isHaveTarget true; null, empty or
                        // "null" flags it false.
                        if (target != null && !"".equals(target) && !"null".equals(target)) {
                            mTarget = target;
                            isHaveTarget = true;
                        } else {
                            isHaveTarget = false;
                        }
                        //当前用户是否参加过该活动
                        int existActivityUser = other.getExistActivityUser();
                        String sign = other.getSign();
                        // Only the exact string "1" counts as signed in; anything else, including
                        // null, resets mSign to false.
                        if(!TextUtils.isEmpty(sign) && "1".equals(sign)){
                            mSign = true;
                        }else {
                            mSign = false;
                        }
                        // Values other than 0 and 1 match no case and leave mJoined as it was.
                        switch (existActivityUser) {
                            case 0:  //不存在
                                mJoined = false;
                                break;
                            case 1: //存在
                                mJoined = true;
                                break;

                        }
                        if (other.getTeamName() != null && !"null".equals(other.getTeamName()) && !"".equals(other.getTeamName())) {
                            mTeamName = (String) other.getTeamName();
                        }
                        mApplyTime = other.getApplyTime();
                        mStartTime = other.getStartTime();
                        mEndTime = other.getEndTime();
                        Log.e("MatchLog", "活动开始时间" + mStartTime + "报名截止" + mApplyTime + "结束时间" + mEndTime);
                        // With no apply deadline the start time is used as the deadline.
                        if(mApplyTime == null || "null".equals(mApplyTime) || "".equals(mApplyTime)){
                            mApplyTime = mStartTime;
                        }

                        // Blank start or end times clear the label instead of parsing.
                        if(mStartTime != null && !"null".equals(mStartTime) && !"".equals(mStartTime)) {
                            mTvStartTime.setText(DateUtils.getNoyearTime1(Long.parseLong(mStartTime)));
                        }else {
                            mTvStartTime.setText("");
                        }
                        if(mEndTime != null && !"null".equals(mEndTime) && !"".equals(mEndTime)) {
                            mTvEndTime.setText(DateUtils.getNoyearTime1(Long.parseLong(mEndTime)));
                        }else {
                            mTvEndTime.setText("");
                        }
                        // The server times are compared in whole seconds, so milliseconds are
                        // divided by 1000 here.
                        long currentTime = System.currentTimeMillis() / 1000;
                        boolean hasEndTime = mEndTime != null && !"null".equals(mEndTime) && !"".equals(mEndTime);
                        // Three hint states: after the end time it shows ended, after the start
                        // time it shows started, otherwise it shows the countdown; without an end
                        // time the ended state cannot be reached.
                        if (hasEndTime && currentTime > Long.parseLong(mEndTime)) {
                            mTvHint.setText("活动已结束");
                            mTvCountTime.setVisibility(View.INVISIBLE);
                        } else if (currentTime > Long.parseLong(mStartTime)) {
                            mTvHint.setText("活动已开始");
                            mTvCountTime.setVisibility(View.INVISIBLE);
                            // Once the activity has started, no countdown is needed, so the
                            // running timer is stopped and cleared.
                            if(mTimer != null){
                                mTimer.cancel();
                                mTimer.purge();
                                mTimer = null;
                            }
                        }else {//活动没开始
                            mTvCountTime.setVisibility(View.VISIBLE);
                            mTvHint.setText("距活动开始还有:");
                            // Example: a start 3700 seconds away sets remainTime to 3700, and the
                            // task first fires one second later, then every second.
                            if(mTimer == null){
                                remainTime = Long.parseLong(mStartTime) - currentTime;
                                mTimer = new Timer() ;
                                mTimer.schedule(task, 1000, 1000);
                            }else {
                                // A reload while the timer is already running only resets
                                // remainTime; the same scheduled task then counts down from the
                                // fresh value.
                                remainTime = Long.parseLong(mStartTime) - currentTime;
                            }
                        }
                        //报名按键的显示
                        if (mJoined) {
                            if (hasEndTime && currentTime > Long.parseLong(mEndTime)) {//已结束
                                mBtApply.setText("已结束");
                                mBtApply.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                mBtApply.setEnabled(false);
                            } else if (currentTime > Long.parseLong(mStartTime)) { //已开始

                                if (mSign) {
                                    mBtApply.setBackgroundColor(Color.parseColor("#417dff"));
                                    mBtApply.setText("已签到");
                                    mBtApply.setEnabled(false);
                                } else {
                                    mBtApply.setBackgroundColor(Color.parseColor("#417dff"));
                                    mBtApply.setText("签到");
                                    mBtApply.setEnabled(true);
                                }

                            } else if (currentTime < Long.parseLong(mStartTime)) {//未开始
                                // Before the start no sign-in can exist, so the flag is cleared
                                // with the cancel label.
                                mSign = false;
                                mBtApply.setText("取消报名");
                                mBtApply.setEnabled(true);
                                mBtApply.setBackgroundResource(R.color.buttonColor);
                            }
                        } else {
                            Log.e("MatchLog", "现在时间" + currentTime + "开始时间" + mStartTime);

                            // For a user who has not joined: ended is grey and disabled, before
                            // the start it offers sign-up, and any other time, including the exact
                            // start second, shows started and is disabled.
                            if (hasEndTime && currentTime > Long.parseLong(mEndTime)) {//已结束
                                mBtApply.setText("已结束");
                                mBtApply.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                mBtApply.setEnabled(false);
                            } else if (currentTime < Long.parseLong(mStartTime)) {//未开始
                                mBtApply.setText("报名");
                                mBtApply.setEnabled(true);
                                mBtApply.setBackgroundResource(R.color.buttonColor);
                            } else {
                                mBtApply.setText("已开始");//已开始
                                mBtApply.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                mBtApply.setEnabled(false);
                            }
                        }
                        List<TeamSceneApplyBean.DataBean.ListBean> list = data.getList();
                        // The list is replaced only when the response has at least one row, so an
                        // empty or missing list keeps the rows already shown.
                        if(list != null && !"null".equals(list) && list.size() >0){
                            mList.clear();
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }

                        //我们队伍的信息
                        if(list != null && !"null".equals(list) && list.size()>0){
                            for (int i = 0; i <list.size() ; i++) {
                                if(mTeamName != null && !"null".equals(mTeamName) && !"".equals(mTeamName)){
                                    TeamSceneApplyBean.DataBean.ListBean listBean = list.get(i);
                                    if(listBean.getTeamName() != null && listBean.getTeamName().trim().equals(mTeamName.trim())){
                                        String joinCount =  listBean.getJoinCount();
                                        if(joinCount != null & !"null".equals(joinCount) && !"".equals(joinCount)){
                                            mTeamJoinCount = joinCount;
                                        }
                                        String sumData = listBean.getSumData();
                                        if(sumData != null && !"null".equals(sumData) &&  !"".equals(sumData) ){
                                            mTeamDistance = sumData;
                                        }
                                    }
                                }
                            }
                        }

                        // Both callbacks stop the spinner and clear isRefresh so the next pull can
                        // start a request.
                        mSwipe.setRefreshing(false);
                        isRefresh = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("MatchLog", "团体赛详情失败" + e.getMessage());
                        mSwipe.setRefreshing(false);
                        isRefresh = false;

                    }
                });
    }

    /**
     * Created once with the activity; each tick hops to the UI thread because the timer runs on
     * its own thread and the views must be touched on the main thread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() { //在主线程需要执行的api
                @Override
                public void run() {
                    if (remaintimemap == null) {
                        remaintimemap = new HashMap<String, String>();
                    }
                    // remainTime is in seconds. For 90061: day = 90061/86400 = 1, hour = 3661/3600
                    // = 1, minute = 61/60 = 1, second = 1, so "1天1时1分" is shown.
                    long day = remainTime / 60 / 24 / 60;
                    remaintimemap.put("day", day + "");
                    int hour = (int) (remainTime % (24 * 3600) / 60 / 60);
                    remaintimemap.put("hour", hour + "");
                    int minute = (int) (remainTime % 3600) / 60;
                    remaintimemap.put("minute", minute + "");
                    int second = (int) (remainTime % 3600) % 60;
                    remaintimemap.put("second", second + "");

                    // The largest non-zero unit picks the format: days drop seconds, hours and
                    // minutes show seconds, and under a minute only seconds show; 125 gives
                    // "2分5秒".
                    if(!remaintimemap.get("day").equals(0 + "")){
                        mTvCountTime.setText(remaintimemap.get("day") + "天" + remaintimemap.get("hour") + "时" + remaintimemap.get("minute") + "分");
                    }else if(!remaintimemap.get("hour").equals(0 + "")){
                        mTvCountTime.setText(remaintimemap.get("hour") + "时" + remaintimemap.get("minute") + "分" + remaintimemap.get("second") + "秒");
                    }else if(!remaintimemap.get("minute").equals(0 + "")){
                        mTvCountTime.setText(remaintimemap.get("minute") + "分" + remaintimemap.get("second") + "秒");
                    }else {
                        mTvCountTime.setText( remaintimemap.get("second") + "秒");
                    }


                    // At zero the countdown is hidden and the details reloaded, which moves the
                    // hint to the started state; the count still decrements afterwards.
                    if ((int)remainTime == 0) {
                        Log.e("MatchLog","倒计时结束");
                        mTvCountTime.setVisibility(View.INVISIBLE);
                        initData();
                    }
                    remainTime--;
                }
            });
        }
    };
    private HashMap<String, String> remaintimemap;
    private long remainTime;
    /**
     * Uploads a distance and duration for the activity along with a derived calorie figure,
     * reading token and uid from the "config" preferences.
     */
    private void requestNetLastUpdate(int times, String distance) {
        Log.e("InfoLog", "报名提交距离" + distance + "时间" + times);
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("activityId", mActivityId);
        hashMap.put("runData", "");
        hashMap.put("miles", "" + distance);
        hashMap.put("takeTime", "" + times);
        // Example: distance "3" and times 1200 give 3*1000/1200*3.6 = 9, kalori = 58*9 = 522, and
        // calorie = (int)(522*1200/3600) = 174. A times of 0 makes the division produce infinity,
        // not an exception, since the operands are doubles.
        double vSpeed = Double.parseDouble(distance) * 1000 / times * 3.6;
        kalori = 58 * vSpeed;
        hashMap.put("calorie", "" + (int)(kalori*times/3600));
        Log.e("InfoLog", "上传轨迹点时间" + times + "千卡" + kalori + "距离" + distance);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestTeamSecceneUpdate(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TeamSceneUpdateBean>() {
                    @Override
                    public void onSuccess(TeamSceneUpdateBean bean) {
                        String status = bean.getStatus();
                        Log.e("InfoLog", "报名提交stauts" + bean.getStatus() + "mess" + bean.getMessage());
                        // Status "2" clears the stored team distance and time keys, then reloads
                        // the details.
                        if ("2".equals(status)) { //成功
                            SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("teamactivityId", "");
                            edit.putString("TEAM_DISTANCE_RECYCLE", "");
                            edit.putString(IntentKeyUtils.TEAM_MY_SELF_DISTANCE, "");
                            edit.putString("TEAM_MY_SELF_TIME", "");
                            edit.commit();
                            // The reload runs 500 ms later on the main thread, where this callback
                            // is delivered.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestNetTeamSceneDetails();//活动具体信息
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("InfoLog", "报名提交失败" + e.getMessage());
                    }
                });
    }

    private void initEvent() {
        mRlActionIntro.setOnClickListener(this);
        mOptions.setOnClickListener(this);
        // Pulls while a refresh is already in flight are ignored; the flag is cleared in the
        // details callbacks.
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isRefresh) {
                } else {
                    isRefresh = true;
                    initData();
                }
            }
        });
        // The back arrow only finishes, even for a link launch, unlike the system back in
        // onBackPressed.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonMethod.closeAnim(BasketBallMatchActivity.this);
            }
        });
        mBtApply.setOnClickListener(this);
    }

    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mTvMyComm = (TextView) findViewById(R.id.tv_my_comm);
        mBtApply = (Button) findViewById(R.id.bt_apply);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        // Nested scrolling is off so the list scrolls with the surrounding layout instead of on
        // its own.
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setNestedScrollingEnabled(false);

        mSwipe.setColorSchemeResources(android.R.color.holo_blue_light
                , android.R.color.holo_red_light
                , android.R.color.holo_orange_light
                , android.R.color.holo_green_light);
        // 设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwipe.setDistanceToTriggerSync(100);
        // 设定下拉圆圈的背景
        mSwipe.setProgressBackgroundColor(android.R.color.white);
        // 设置下拉圆圈的大小
        mSwipe.setSize(SwipeRefreshLayout.DEFAULT);

        mOptions = (ImageView) findViewById(R.id.iv_shreThrid);

        initNewView();
        // The share popup view is inflated once and reused each time the share icon is tapped; its
        // four targets report to onClick.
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
        //团队匹配结果
        mPopuTeamResult = LayoutInflater.from(this).inflate(R.layout.popu_team_result_layout, null);
        mResultTitle =        (TextView)        mPopuTeamResult.findViewById(R.id.tv_title);
        mResultContent =        (TextView)        mPopuTeamResult.findViewById(R.id.tv_content);
        mResultCancel =        (TextView)        mPopuTeamResult.findViewById(R.id.tv_cancel);
        mResultCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPopuWindowUtilsADDWidth != null){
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

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);
        // Request code 1 is the camera request made by the apply button in the sign-in state.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openQRCode();
                } else {
                    // On denial the button, disabled at the tap, is enabled again; on grant
                    // openQRCode does that.
                    mBtApply.setEnabled(true);
                }
                return;
            }case 10:{
            break;
        }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_action_inctroduce://活动介绍
                Intent intent6 = new Intent(this, ActionIntroduceActivity.class);
                intent6.putExtra("activityId", mActivityId);
                startActivity(intent6);
                break;
            case R.id.iv_shreThrid:
                // The popup helper is fetched on each tap and kept in mInstance so the share
                // targets and exit button can dismiss it.
                mInstance = PopuWindowUtils.getInstance(this);
                // The share popup is anchored to the root layout at Gravity.BOTTOM.
                mInstance.showPopuWindow(mPopuwindowviewThrid, findViewById(R.id.ll_team_scene_apply), Gravity.BOTTOM);
                break;
            case R.id.bt_apply://报名按钮
                // Disabled at once to block a second tap; each path re-enables it: the exit
                // callbacks, the permission result, openQRCode, or directly after launching the
                // form.
                mBtApply.setEnabled(false);
                if (mJoined) { //修改报名

                    long currentSeconds = System.currentTimeMillis() / 1000;
                    Log.e("InfoLog","现在时间:"+currentSeconds/1000 + "开始时间"+mStartTime);
                    // Before the start a joined user cancels; from the start second on the tap
                    // leads to the QR scanner for sign-in.
                    if (currentSeconds < Long.parseLong(mStartTime)) {//未开始
                        requestNetExitAction();

                    } else {//已开始
                        // The camera permission is requested at most once per tap; when already
                        // granted the scanner opens directly.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                        }else {
                            openQRCode();
                        }
                    }
                } else {
                    // The form is opened with blank profile extras and the activity id; its result
                    // arrives under COM_INFO.
                    final Intent intent1 = new Intent(this, TeamComInfoActivity.class);
                    intent1.putExtra("name", "");
                    intent1.putExtra("phone", "");
                    intent1.putExtra("birthday", "");
                    intent1.putExtra("sex", "");
                    intent1.putExtra("address", "");
                    intent1.putExtra("msgmmember", "");
                    intent1.putExtra("business", "");
                    intent1.putExtra("loge", "");
                    intent1.putExtra("activityId", mActivityId);
                    startActivityForResult(intent1, COM_INFO);
                    // Re-enabled right away because nothing else here waits on the form before
                    // onActivityResult.
                    mBtApply.setEnabled(true);

                }
                break;
            case R.id.rl_weixin://微信
                // Each share target builds the activity's share link from mActivityId and passes
                // the current title, text and logo, then closes the popup.
                ThridShareUtils instance1 = ThridShareUtils.getInstance(this);
                instance1.regWeiXin();
              Log.e("ShareLog","微信分享参数activityId:"+mActivityId+"logo:"+mActivitylogo);
                String url = "share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_basketball&platform=android&parameter=activityId-" + mActivityId;
                instance1.shareNetImgToWeiXin(url,mTitle,mContent,mActivitylogo);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
            case R.id.rl_qq:
                ThridShareUtils instance2 = ThridShareUtils.getInstance(this);
                instance2.regQQ();
                String qqURL = "share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_basketball&platform=android&parameter=activityId-" + mActivityId;
                instance2.shareContentToQQ(mTitle, mActivitylogo, mContent, qqURL);
                if (mInstance != null) {
                    mInstance.dismiss();
                    break;
                }

            case R.id.rl_weixincricle:
                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(this);
                thridShareUtils.regWeiXin();
                String CricleURL = "share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_basketball&platform=android&parameter=activityId-" + mActivityId;
                thridShareUtils.shareNetImgToFriendCricle(CricleURL,mTitle,mContent,mActivitylogo);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
            case R.id.rl_WeiBo:
                // The Weibo share registers nothing first and appends the link to the text as well
                // as passing it separately.
                ThridShareUtils mInstance3 = ThridShareUtils.getInstance(this);
                String WeiBoURL = "http://share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_basketball&platform=android&parameter=activityId-" + mActivityId;
                mInstance3.shareContentToWeiBo(WeiBoURL, mTitle, mContent + WeiBoURL, mActivitylogo);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;

        }
    }

    private final int REQUEST_QR_CODE = 654;

    /**
     * Opens the scanner for REQUEST_QR_CODE and re-enables the button at once, since the scan
     * result comes back later through onActivityResult.
     */
    private void openQRCode() {
        Intent openCameraIntent = new Intent(BasketBallMatchActivity.this, CaptureActivity.class);
        startActivityForResult(openCameraIntent, REQUEST_QR_CODE);
        CommonMethod.startAnim(this);
        mBtApply.setEnabled(true);
    }

    private void requestNetSign() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result code is checked before the returned extras are read.
        switch (requestCode) {
            case SELECT_TEAM_CODE:
                if(resultCode == 1){
                    String teamname = data.getStringExtra("team");
                    requestNetJionAction(teamname);

                }
                break;
            // Any return under this code reloads the details; result code 1 with both a title and
            // text also shows the centred result popup.
            case GO_PLAYING_CODE:
                initData(); //进行中的刷新
                if (resultCode == 1) {
                    String title = data.getStringExtra("title");
                    String content = data.getStringExtra("content");
                    if(title != null && content != null){
                        mResultTitle.setText(title);
                        mResultContent.setText(content);
                        mPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(this);
                        mPopuWindowUtilsADDWidth.showPopuWindow(mPopuTeamResult, findViewById(R.id.ll_team_scene_apply),
                                Gravity.CENTER);
                    }

                }
                break;
            case REQUEST_QR_CODE:

                // RESULT_OK is returned by the scanner on a successful scan.
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    String result = extras.getString("result");
                    // The sign-in id is everything after "sign" plus one more character:
                    // "qrsign=42" has "sign" at 2, passes 9 >= 7, and sends substring(7) = "42". A
                    // result ending right after that character sends an empty id.
                    if (result.contains("sign") && result.length() >= result.indexOf("sign") + 5) {
                        int i = result.indexOf("sign");
                        mBtApply.setEnabled(false);
                        requestNetSignAction(result.substring(i + 5));
                        Log.e("ActionLog", "个人活动的签到的id" + result.substring(i + 5));
                    }
                    // A scan containing "action" only prompts for a sign-in code; a text
                    // containing both words both signs in and shows that toast.
                    if (result.contains("action")) { //活动二维码
                        int actionIndex = result.indexOf("action");
                        Log.e("ActionLog", "个人活动的活动id" + (result.length() >= actionIndex + 7 ? result.substring(actionIndex + 7) : ""));
                        Toast toast = Toast.makeText(getApplicationContext(),"请使用签到二维码签到",Toast.LENGTH_SHORT);
                        toast.show();

                    }

                }
                break;
            case COM_INFO:
                // Result code 1 carries the profile fields and the chosen team name from the form.
                if (resultCode == 1) {
                    Log.e("InfoLog", "收到信息");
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

                    Log.e("InfoLog", "报名队伍" + teamname);
                    // The returned fields are renamed to the server's keys (for example idcard to
                    // idNum and msgmmember to teamsgm) and the car fields keep their extra names.
                    HashMap<String, String> infoMap = new HashMap<>();
                    infoMap.put("name", mName);
                    infoMap.put("phone", mPhoneNum);
                    infoMap.put("idNum", mIdcard);
                    infoMap.put("sex", mSex);
                    infoMap.put("address", mAdress);
                    infoMap.put("birthDay", mBirthday);
                    infoMap.put("teambusiness", mBisiness);
                    infoMap.put("teamsgm", data.getStringExtra("msgmmember"));

                    infoMap.put("mCarLoge", mCarLoge);
                    infoMap.put("mCarPrice", mCarPrice);
                    infoMap.put("mCarGetTime", mCarGetTime);
                    infoMap.put("mYearTest", mYearTest);
                    infoMap.put("mMiles", mMlies);
                    infoMap.put("mProductFactory", mProductFactory);
                    infoMap.put("mCarType", mCarType);
                    infoMap.put("isUpdate", "1");
                    // The profile update and the join are sent one after the other without
                    // waiting; neither depends on the other's response.
                    requestNetUpdateUeserInfo(infoMap);
                    requestNetJionAction(teamname);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The scanned id, not the mActivityId field, is sent as activityId. The server message is
     * always shown as a toast, and the details are reloaded.
     */
    private void requestNetSignAction(String scannedActivityId) {
        // The base map supplies the common request fields; the preferences handle read next is not
        // used.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        hashMap.put("activityId", scannedActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestSignAction(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionSignBean>() {
                    @Override
                    public void onSuccess(ActionSignBean actionSignBean) {
                        // The button is enabled again before the toast so a retry is possible
                        // whatever the status.
                        mBtApply.setEnabled(true);
                        String stauts = actionSignBean.getStatus();
                        String message = actionSignBean.getMessage();
                        Toast toast = Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT);
                        toast.show();
                        initData();
                        Log.e("ActionLog", "活动签到stua" + actionSignBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtApply.setEnabled(true);
                        Log.e("ActionLog", "活动签到错误" + e.toString());
                    }
                });
    }

    private void requestNetUpdateUeserInfo(HashMap<String, String> infoMap) {
        // The whole map is sent as one JSON string in updateData; null values become JSON nulls.
        JSONObject jsonObject = new JSONObject(infoMap);
        Log.e("InfoLog", "更新json" + jsonObject.toString());
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("updateData", jsonObject.toString());
        // Token and uid come from the "config" preferences here rather than from the base map.
        hashMap.put("updateType", "0");
        RetrofitHelper.createApi(HttpService.class)
                .requestUpdateUserinfo(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UpdateInfoResultBean>() {
                    @Override
                    public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                        Log.e("InfoLog", "更新状态码" + updateInfoResultBean.getStatus() + "mess" + updateInfoResultBean.getMessage());
                        String status = updateInfoResultBean.getStatus();
                        // Status "2" records "teamisupdate" = "1" in the "config" preferences;
                        // other statuses only log.
                        if ("2".equals(status)) {//提示成功
                            SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("teamisupdate", "1");
                            edit.commit();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("InfoLog", "更新erro:" + e.getMessage());
                        super.onError(e);
                    }
                });
    }


    /**
     * Cancels the user's entry before the start; the server message is always shown as a toast.
     */
    private void requestNetExitAction() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsestExitAction(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ExitActionBean>() {
                    @Override
                    public void onSuccess(ExitActionBean exitActionBean) {
                        mBtApply.setEnabled(true);
                        String status = exitActionBean.getStatus();
                        String message = exitActionBean.getMessage();
                        Toast toast = Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT);
                        toast.show();
                        // Only status "2" marks the user out and reloads the details, which then
                        // show the sign-up button; "1" and any other status leave the state as is.
                        switch (status) {
                            case "1":

                                break;
                            case "2":
                                mJoined = false;
                                initData();
                                mAdapter.notifyDataSetChanged();
                                break;

                        }
                        Log.e("ActionLog", "退出活动stua" + exitActionBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtApply.setEnabled(true);
                        Log.e("ActionLog", "退出活动错误" + e.toString());
                    }
                });
    }

    /**
     * The given team name is sent; the mTeamName field is left alone, since only the details
     * response sets it. Status "2" marks the user joined and reloads the details.
     */
    private void requestNetJionAction(String teamName) {
        // Sends the current activity id along with the chosen team name on top of the base map.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        hashMap.put("teamName", teamName);
        Log.e("ActionLog", "加入的id" + mActivityId+"加入的队伍名"+teamName);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsestJionAction(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<JoinActionBean>() {
                    @Override
                    public void onSuccess(JoinActionBean joinActionBean) {
                        mBtApply.setEnabled(true);
                        Log.e("ActionLog", "加入的状态值" + joinActionBean.getStatus()+ "加入的message" + joinActionBean.getMessage());
                        String status = joinActionBean.getStatus();
                        String message = joinActionBean.getMessage();
                        Toast toast = Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT);
                        toast.show();
                        // Status "1" and any unlisted status change nothing beyond the toast.
                        switch (status) {
                            case "1":
                                break;
                            case "2": //加入成功
                                // The flag is set before the reload so the button is right even
                                // before the details arrive; the response then sets it again from
                                // existActivityUser.
                                mJoined = true;
                                initData();
                                break;

                        }
                        Log.e("ActionLog", "加入活动stua" + joinActionBean.getStatus());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtApply.setEnabled(true);
                        Log.e("ActionLog", "加入活动错误" + e.toString());
                    }
                });

    }


}
