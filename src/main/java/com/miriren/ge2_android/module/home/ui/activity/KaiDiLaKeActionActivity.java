/*
 * Shows one team running activity. It loads the activity's details and team standings from the
 * server, then fills in the header, the start and end times, a countdown, and a RecyclerView of
 * teams ranked by step total. The activity id comes from a link URI or from intent extras, and
 * every request sends it. The apply button drives a join flow: a password popup checked against
 * the password from the details response, then a profile form opened for a result, then a
 * user-info update and a join request; a joined user can leave before the start instead. Join,
 * leave and countdown expiry all reload details through initData, which rebuilds the button state
 * from the fresh response.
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
import com.miriren.ge2_android.module.home.bean.KaiDiLaKeDetailsBean;
import com.miriren.ge2_android.module.home.bean.TeamSceneUpdateBean;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.AppActionImpl;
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
 * describe :凯迪拉克主界面
 */

public class KaiDiLaKeActionActivity extends AppCompatActivity implements View.OnClickListener {


    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ImageView mIvImage;
    private TextView mTvMyComm;
    private TextView mTvTodayDistance;
    private RelativeLayout mRlRank;
    private RelativeLayout mRlPesonRank;
    private Button mBtApply;
    private SwipeRefreshLayout mSwipe;
    private RecyclerView mRecycler;
    private RelativeLayout mRlActionIntro;
    private TextView mTvCountTime;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mTvHint;
    /**
     * Activity id sent with every request; set once in getIntentData, from the link's activityId
     * parameter or from the activityId extra.
     */
    private String mActivityId;
    //团队名字
    private String mTeamName = "";
    //是否跑步
    private boolean isGoRun = false;
    /**
     * Adapter over mList; the details callback clears and refills mList and then notifies it.
     */
    private BaseRecyclerAdapter<KaiDiLaKeDetailsBean.DataBean.ListBean> mAdapter;
    private List<KaiDiLaKeDetailsBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * Set while a pull-to-refresh request is in flight, so further pulls are ignored; the details
     * request clears it on both success and error.
     */
    private boolean isRefresh = false;
    /**
     * Start and end are strings of seconds since the epoch; the details callback compares them
     * with System.currentTimeMillis() / 1000.
     */
    private String mStartTime;
    private String mEndTime;
    private String applyTeamName = "";
    private ImageView mOptions;
    private TextView mEtPassword;
    private TextView mResultTitle;
    private TextView mResultContent;
    private TextView mResultCancel;
    private TextView mResultok;
    /**
     * Password popup content, inflated once in assignViews and reused each time a user who has not
     * joined taps the apply button.
     */
    private View mPopuPass;
    private String mPeopleCount = "";
    private final int GO_PLAYING_CODE = 2;
    //分享
    private PopuWindowUtilsADDWidth mpopuIntance;
    private String mActivitylogo;
    private PopuWindowUtils mInstance;
    /**
     * Share popup content, inflated once in assignViews; its four share rows send their clicks to
     * onClick.
     */
    private View mPopuwindowviewThrid;
    /**
     * Join count and raw step total of the user's own team row, picked from the standings list by
     * matching mTeamName.
     */
    private String mTeamJoinCount = "0";
    private String mTeamDistance = "0";
    private boolean mJoined = false; //判断参不参与当前活动
    private String mApplyTime;
    private String mBeforeDistance = "";
    private AppActionImpl appAction;
    /**
     * Calorie rate per hour, computed in requestNetLastUpdate from the average speed.
     */
    private double kalori;
    /**
     * Set by whether the details response carried a non-empty target.
     */
    private boolean isHaveTarget = true;
    private String mTarget = "";
    /**
     * Share title and text. They start from these defaults, may be replaced from the 'other'
     * extra, and are replaced again by the server's activityTitle and intro when those are
     * non-empty.
     */
    private String mTitle = "凯迪拉克跑团";
    private String mContent = "凯迪拉克跑团欢迎您的加入!";
    private String mName = "";
    private String mPhoneNum = "";
    private String mBirthday = "";
    private String mSex = "";
    private String mAdress = "";
    private String mBisiness = "";
    /**
     * Request code for the profile form opened from the password popup; a successful result leads
     * to a user-info update and a join.
     */
    private final int COM_INFO = 321;
    private String mIdcard = "";
    /**
     * Non-null only when the screen was opened with a data URI; onBackPressed uses it to decide
     * where back goes.
     */
    private Uri mUri;


    /**
     * Seconds left until the start; set from the details response and decremented once per timer
     * tick.
     */
    private long remainTime;
    /**
     * Scratch map holding the day, hour, minute and second parts of remainTime as strings for the
     * countdown text.
     */
    private HashMap<String, String> remaintimemap;
    private Timer mTimer;
    /**
     * Runs every second on the timer thread and switches to the UI thread, because it changes
     * mTvCountTime and may call initData. This one task instance is scheduled in the details
     * callback whenever no timer exists yet.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    if (remaintimemap == null) remaintimemap = new HashMap<String, String>();
                    // Splits seconds into parts. For example, remainTime 90061 gives day 1
                    // (90061/86400), hour 1 (3661/3600), minute 1 (61/60) and second 1, shown as
                    // 1天1时1分.
                    long day = remainTime / 60 / 24 / 60;
                    remaintimemap.put("day", day + "");
                    int hour = (int) (remainTime % (60 * 60 * 24) / 60 / 60);
                    remaintimemap.put("hour", hour + "");
                    int min = (int) (remainTime % 3600) / 60;
                    remaintimemap.put("minute", min + "");
                    int sec = (int) (remainTime % 3600) % 60;
                    remaintimemap.put("second", sec + "");
                    // Shows the largest non-zero unit and the next ones: days with hours and
                    // minutes, or else hours with minutes and seconds, or else minutes and
                    // seconds, or else seconds alone.
                    if (!remaintimemap.get("day").equals("0")) {
                        mTvCountTime.setText(remaintimemap.get("day") + "天" + remaintimemap.get("hour") + "时" + remaintimemap.get("minute") + "分");
                    } else {
                        if (!remaintimemap.get("hour").equals("0")) {
                            mTvCountTime.setText(remaintimemap.get("hour") + "时" + remaintimemap.get("minute") + "分" + remaintimemap.get("second") + "秒");
                        } else {
                            if (!remaintimemap.get("minute").equals("0")) {
                                mTvCountTime.setText(remaintimemap.get("minute") + "分" + remaintimemap.get("second") + "秒");
                            } else {
                                mTvCountTime.setText(remaintimemap.get("second") + "秒");
                            }

                        }

                    }

                    // At zero the countdown is hidden and details are reloaded. The reload
                    // compares the clock with the start again and, once past it, cancels the timer
                    // and rebuilds the button for a started activity.
                    if ((int) remainTime == 0) {
                        Log.e("KdlkAction", "倒计时结束");
                        mTvCountTime.setVisibility(View.INVISIBLE);
                        initData();
                    }

                    // Decremented after the text is set, so the first tick, one second after
                    // scheduling, shows the full value computed from the response.
                    remainTime--;

                }
            });
        }

    };
    /**
     * Popup helper for the password popup, kept so the cancel and ok buttons can dismiss it.
     */
    private PopuWindowUtilsADDWidth mPopuWindowUtilsADDWidth;
    /**
     * Password the user must type to apply, taken from the details response's sbPassword when that
     * is non-empty; empty until then.
     */
    private String mPassWord = "";
    /**
     * Request code for a team picker result; on resultCode 1 its team extra goes straight to the
     * join request.
     */
    private static final int SELECT_TEAM_CODE = 861;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The id must be read before initData sends it, and views must be found
        // before listeners are set. The details response is delivered on the main thread only
        // after onCreate returns, so the adapter built below exists when the callback notifies it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaidilake_activity_layout);
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();

    }

    /**
     * describe:获取intent传递的值
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mUri = intent.getData();
        // A data URI means a link launch: the id comes from its activityId query parameter and is
        // left unset if that is absent or empty. Otherwise the id and an optional 'other' extra
        // come from the intent extras.
        if (mUri != null) {
            Log.e("KdlkShare", mUri.toString());
            String parameter = mUri.getQueryParameter("activityId");
            Log.e("KdlkShare", String.valueOf(parameter));
            if (!TextUtils.isEmpty(parameter)) {
                mActivityId = parameter;
            }

        } else {
            mActivityId = intent.getStringExtra("activityId");
            mOther = intent.getStringExtra("other");
            Log.e("KdlkInfo","凯迪拉克other"+mOther);
            // 'other' holds a title and content joined by '|'. For 'Run|Join us' the title becomes
            // 'Run' and the content 'Join us'. For 'Run|' the split drops the trailing empty part
            // and leaves one element, so the content keeps its default.
            if (mOther!=null&& mOther.contains("|")){
                String[] split = mOther.split("\\|");
                if (split[0]!=null){
                    mTitle = split[0];
                }
                if (split.length > 1 && split[1]!=null){
                    mContent = split[1];
                }
            }
            Log.e("KdlkShare","other"+mOther+"title"+mTitle+"other"+mContent);
        }
        Log.e("KdlkAction", "活动id" + mActivityId);

    }

    /**
     * Raw 'other' extra, read only in getIntentData.
     */
    private String mOther;

    @Override
    public void onBackPressed() {
        // After a link launch, back opens IndexActivity so the user lands on the index screen; a
        // normal launch just finishes. Each path plays its own CommonMethod transition.
        if (mUri!=null){
            Intent intent = new Intent(this, IndexActivity.class);
            startActivity(intent);
            finish();
            CommonMethod.startAnim(this);
        } else {
            finish();
            CommonMethod.closeAnim(this);
        }
    }

    /**
     * describe :设置适配器
     */
    private void setAdapter() {

        mRecycler.setAdapter(mAdapter);
    }

    private void initAdapter() {
        // Binds each team row from mList. The row index is used as the rank, so rows keep the
        // order the server sent.
        mAdapter = new BaseRecyclerAdapter<KaiDiLaKeDetailsBean.DataBean.ListBean>(this, mList) {


            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_kaidilake_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final KaiDiLaKeDetailsBean.DataBean.ListBean item) {

                TextView tvName = holder.getView(R.id.tv_name_team);
                TextView tvFootNum = holder.getView(R.id.tv_foot_num);
                TextView tvDistance = holder.getView(R.id.tv_distence);
                TextView tvRank = holder.getView(R.id.tv_rank);
                TextView tvVisitNum = holder.getView(R.id.tv_visit_num);
                RelativeLayout mrlTeam = holder.getView(R.id.rl_team);

                // A null or empty join count shows as 0.
                String joinCount = item.getJoinCount();
                if (!TextUtils.isEmpty(joinCount)) {
                    tvVisitNum.setText("参与人数 " + joinCount);
                } else {
                    tvVisitNum.setText("参与人数 0");
                }


                // Rank is the 1-based position. Positions 0 to 2, the top three, are orange and
                // the rest are white.
                tvRank.setText((position + 1) + "");
                if (position <= 2) {
                    tvRank.setTextColor(Color.parseColor("#FF9211"));
                } else {
                    tvRank.setTextColor(Color.parseColor("#FFFFFF"));
                }
                //根据step计算出公里
                String mSumData = item.getSumData();  //step
                String mDistance = "0";
                // sumData is a step count. At 0.00075 km per step, 10000 steps become 7.5 km
                // before HeadUtils.getPointTwo formats the value. A missing, empty or literal
                // 'null' value leaves the distance at '0'.
                if (!"null".equals(mSumData)) {
                    if (!TextUtils.isEmpty(mSumData)) {
                        double distance = Double.parseDouble(mSumData) * 0.00075;
                        mDistance = HeadUtils.getPointTwo(distance + "");
                    }

                }
                Log.e("KdlkAction", "距离" + mDistance);
                // Copied to finals so the click listener captures this row's values. Holders are
                // reused, so each bind replaces the listener.
                final String teamName = item.getTeamName();
                final String finalDistance = mDistance;
                mrlTeam.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the member ranking for the tapped team, passing its name, join
                        // count, raw step total and computed distance.
                        Intent intent = new Intent(KaiDiLaKeActionActivity.this, KaiDiLaKeTeamPersonRankActivity.class);
                        intent.putExtra("JOIN_NUM", item.getJoinCount());
                        intent.putExtra("titleName", teamName);
                        intent.putExtra("activityId", mActivityId);
                        intent.putExtra("footNum", item.getSumData());
                        intent.putExtra("distance", finalDistance);
                        startActivity(intent);

                    }
                });
                // Server fields may arrive as the literal string 'null', so each shown value is
                // checked against null, 'null' and empty.
                if (teamName != null && !"null".equals(teamName) && !"".equals(teamName)) {
                    tvName.setText(teamName);
                } else {
                    tvName.setText("");
                }

                if (mDistance != null && !"null".equals(mDistance) && !"".equals(mDistance)) {
                    tvDistance.setText(HeadUtils.getPointTwo(mDistance + ""));
                } else {
                    tvDistance.setText("0");
                }
                // A missing step total shows blank rather than 0.
                if (mSumData != null && !"null".equals(mSumData) && !"".equals(mSumData)) {
                    tvFootNum.setText(HeadUtils.getPointTwo(mSumData + ""));
                } else {
                    tvFootNum.setText("");
                }

            }


        };
    }


    /**
     * Single reload entry point, called from onCreate, pull-to-refresh, countdown expiry, and
     * after a successful join or leave.
     */
    private void initData() {
        requestNetTeamSceneDetails();
    }

    /**
     * Parses a seconds value and returns fallback for empty or 'null'. The end falls back to
     * Long.MAX_VALUE, so the activity never counts as ended; the start falls back to 0, so it
     * counts as already started. Any other non-numeric text throws NumberFormatException.
     */
    private static long parseTime(String time, long fallback) {
        if (TextUtils.isEmpty(time) || "null".equals(time)) {
            return fallback;
        }
        return Long.parseLong(time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its task no longer posts countdown updates or reloads after the
        // screen is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * describe :请求凯迪拉克活动详情
     */
    private void requestNetTeamSceneDetails() {
        // Loads the activity details and team standings, then rebuilds the screen from them: share
        // text, today's distance, password, logo, join state, dates, countdown, apply button and
        // list. The call runs on the io scheduler and its callbacks run on the main thread, so
        // views are changed directly.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        hashMap.put("activityId", mActivityId);
        hashMap.put("startTime", "");
        hashMap.put("endTime", "");

        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestKaiDiLaKeDetails(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<KaiDiLaKeDetailsBean>() {
                    @Override
                    public void onSuccess(KaiDiLaKeDetailsBean teamSceneApplyBean) {
                        Log.e("KdlkAction", "状态" + teamSceneApplyBean.getStatus() + "message" + teamSceneApplyBean.getMessage()
                                + "长度" + (teamSceneApplyBean.getData().getList() != null ? teamSceneApplyBean.getData().getList().size() : 0));
                        // Values in other overwrite the current title and intro only when
                        // non-empty, so the defaults or extra-derived text survive a blank field.
                        KaiDiLaKeDetailsBean.DataBean data = teamSceneApplyBean.getData();
                        KaiDiLaKeDetailsBean.DataBean.OtherBean other = data.getOther();
                        String intro = other.getIntro();
                        Log.e("KdlkInfo","介绍"+intro);
                        if (!TextUtils.isEmpty(intro)) {
                            mContent =intro;
                        }
                        Log.e("KdlkInfo","标题"+intro);
                        String activityTitle = other.getActivityTitle();
                        if (!TextUtils.isEmpty(activityTitle)) {
                            mTitle = activityTitle;
                        }

                        // myScore is a step count, converted to km the same way as the list rows.
                        // The label is left unchanged when the value is empty.
                        String myScore = other.getMyScore();
                        Log.e("KdlkInfo", "今日贡献值" + myScore);
                        String distance = "0";
                        if (!"null".equals(myScore)) {
                            if (!TextUtils.isEmpty(myScore)) {
                                double v = Double.parseDouble(myScore) * 0.00075;
                                distance = HeadUtils.getPointTwo(v + "");
                            }

                        }
                        if (!TextUtils.isEmpty(myScore)) {
                            mTvTodayDistance.setText(distance);
                        }


                        // A blank password keeps the previous one, so a later blank response does
                        // not clear it.
                        String sbPassword = other.getSbPassword();
                        if (!TextUtils.isEmpty(sbPassword))
                            mPassWord = sbPassword;

                        //活动logo
                        mActivitylogo = other.getActivitylogo();
                        // The logo path goes through HeadUtils.isAddHead before Glide loads it; a
                        // missing logo uses the actiondefault image.
                        if (mActivitylogo != null && !"null".equals(mActivitylogo) && !"".equals(mActivitylogo)) {
                            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(mActivitylogo)).into(mIvImage);
                        } else {
                            mIvImage.setImageResource(R.mipmap.actiondefault);
                        }

                        if (other.getPeopleCount() != null && !"null".equals(other.getPeopleCount()) && !"".equals(other.getPeopleCount())) {
                            mPeopleCount = other.getPeopleCount();
                        }
                        String target = other.getTarget();
                        Log.e("KdlkAction", "target" + target);
                        if (target != null && !"".equals(target) && !"null".equals(target)) {
                            mTarget = target;
                            isHaveTarget = true;
                        } else {
                            isHaveTarget = false;
                        }

                        // 0 means not joined and 1 means joined; any other value leaves mJoined
                        // unchanged.
                        int existActivityUser = other.getExistActivityUser();
                        switch (existActivityUser) {
                            case 0:
                                mJoined = false;  //没加入
                                break;
                            case 1:
                                mJoined = true;

                                break;
                        }
                        if (other.getTeamName() != null && !"null".equals(other.getTeamName()) && !"".equals(other.getTeamName())) {
                            mTeamName = other.getTeamName();
                        }
                        mApplyTime = other.getApplyTime();
                        mStartTime = other.getStartTime();
                        mEndTime = other.getEndTime();

                        Log.e("KdlkAction", "活动开始时间" + mStartTime + "报名截止" + mApplyTime + "结束时间" + mEndTime);

                        // A missing apply deadline falls back to the start time.
                        if (mApplyTime == null || "null".equals(mApplyTime) || "".equals(mApplyTime)) {
                            mApplyTime = mStartTime;
                        }

                        // Dates are stored in seconds and formatted with DateUtils.getNoyearTime1;
                        // a missing value shows blank.
                        if (mStartTime != null && !"null".equals(mStartTime) && !"".equals(mStartTime)) {
                            mTvStartTime.setText(DateUtils.getNoyearTime1(Long.parseLong(mStartTime)));
                        } else {
                            mTvStartTime.setText("");
                        }
                        if (mEndTime != null && !"null".equals(mEndTime) && !"".equals(mEndTime)) {
                            mTvEndTime.setText(DateUtils.getNoyearTime1(Long.parseLong(mEndTime)));
                        } else {
                            mTvEndTime.setText("");
                        }


                        // Both sides are in seconds. Example with start 1000 and end 2000: now
                        // 2500 counts as ended, now 1500 as started, and now 500 counts down 500
                        // seconds.
                        long cuttenttime = System.currentTimeMillis() / 1000;
                        long endTime = parseTime(mEndTime, Long.MAX_VALUE);
                        long startTime = parseTime(mStartTime, 0);
                        if (cuttenttime > endTime) {
                            mTvHint.setText("活动已结束");
                            mTvCountTime.setVisibility(View.INVISIBLE);
                        } else if (cuttenttime > startTime) {
                            mTvHint.setText("活动已开始");
                            mTvCountTime.setVisibility(View.INVISIBLE);
                            if (mTimer != null) {
                                mTimer.cancel();
                                mTimer.purge();
                                mTimer = null;
                            }

                        } else {
                            // Here startTime is greater than now, so mStartTime held a real number
                            // and parsing it again cannot return the 0 fallback. An existing timer
                            // keeps running; only its remaining seconds are reset from the fresh
                            // response.
                            mTvCountTime.setVisibility(View.VISIBLE);
                            mTvHint.setText("距活动开始还有:");
                            if (mTimer == null) {
                                remainTime = Long.parseLong(mStartTime) - cuttenttime;
                                mTimer = new Timer();
                                mTimer.schedule(task, 1000, 1000);
                            } else {
                                remainTime = Long.parseLong(mStartTime) - cuttenttime;
                            }

                        }

                        // Button state follows join state and time. A joined user can cancel
                        // before the start and is locked out after the start or end. A user who
                        // has not joined can apply until the end.
                        if (mJoined) {
                            //当前时间大于活动结束时间
                            if (cuttenttime > endTime) {
                                //显示已结束，灰色，取消不可点
                                mBtApply.setText("已结束");
                                mBtApply.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                mBtApply.setEnabled(false);

                            } else {
                                // isGoRun marks a started activity; onClick checks it to skip the
                                // leave request.
                                if (cuttenttime > startTime) {
                                    //显示已报名，灰色，取消不可点
                                    isGoRun = true;
                                    mBtApply.setText("已报名");
                                    mBtApply.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                    mBtApply.setEnabled(false);
                                } else if(cuttenttime < startTime) {
                                    isGoRun = false;
                                    mBtApply.setBackgroundResource(R.color.buttonColor);
                                    mBtApply.setText("取消报名");
                                    mBtApply.setEnabled(true);
                                }
                            }
                        } else {
                            Log.e("KdlkAction", "现在时间" + cuttenttime + "开始时间" + mStartTime);
                            if (cuttenttime < endTime) {
                                mBtApply.setText("报名");
                                mBtApply.setBackgroundResource(R.color.buttonColor);
                                mBtApply.setEnabled(true);
                            } else {
                                mBtApply.setText("已结束");
                                mBtApply.setBackgroundColor(Color.parseColor("#9c9c9c"));
                                mBtApply.setEnabled(false);
                            }

                        }

                        // An empty or missing list keeps the rows already shown.
                        List<KaiDiLaKeDetailsBean.DataBean.ListBean> list = data.getList();
                        if (list != null && !"null".equals(list) && list.size() > 0) {
                            mList.clear();
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }

                        // Finds the user's own team by trimmed name and records its join count and
                        // raw step total. When no team name is known, nothing is recorded.
                        if (list != null && !"null".equals(list) && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (mTeamName != null && !"null".equals(mTeamName) && !"".equals(mTeamName)) {
                                    KaiDiLaKeDetailsBean.DataBean.ListBean listBean = list.get(i);
                                    String teamName = listBean.getTeamName();
                                    if (teamName != null && teamName.trim().equals(mTeamName.trim())) {
                                        String joinCount = listBean.getJoinCount();
                                        String sumData = listBean.getSumData();
                                        if (joinCount != null & !"null".equals(joinCount) && !"".equals(joinCount))
                                            mTeamJoinCount = joinCount;
                                        if (sumData != null && !"null".equals(sumData) && !"".equals(sumData)) {
                                            mTeamDistance = sumData;
                                        }
                                    }
                                }

                            }
                        }


                        // Hides the refresh spinner and allows pull-to-refresh again.
                        mSwipe.setRefreshing(false);
                        isRefresh = false;

                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the screen keeps its previous state; only the spinner and the
                        // refresh guard are reset.
                        Log.e("KdlkAction", "团体赛详情失败" + e.getMessage());
                        mSwipe.setRefreshing(false);
                        isRefresh = false;
                    }
                });

    }

    /**
     * describe :退出活动
     */
    private void requestNetExitAction() {
        // Leaves the activity. The apply button, disabled in onClick, is re-enabled on both
        // success and error. Status '2' means the user has left: mJoined is cleared and details
        // are reloaded, which rebuilds the button. Status '1' changes nothing.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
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
                        switch (status) {
                            case "2":
                                mJoined = false;
                                //重新刷新列表
                                initData();
                                mAdapter.notifyDataSetChanged();
                                break;
                            case "1":
                                break;
                        }
                        Log.e("KdlkJoin", "退出活动stua" + exitActionBean.getStatus());

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtApply.setEnabled(true);
                        Log.e("KdlkJoin", "退出活动错误" + e.toString());

                    }
                });
    }

    /**
     * describe :加入活动
     */
    private void requestNetJionAction(String teamName) {
        // Joins the activity under teamName; onActivityResult calls it once a team is known. The
        // server message is always shown as a toast. Status '2' sets mJoined and reloads details,
        // which rebuilds the button for a joined user.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        hashMap.put("activityId", mActivityId);
        hashMap.put("teamName", teamName);
        Log.e("KdlkJoin", "加入的id" + mActivityId + "加入的队伍名" + teamName);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requsestJionAction(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<JoinActionBean>() {
                    @Override
                    public void onSuccess(JoinActionBean joinActionBean) {
                        mBtApply.setEnabled(true);
                        Log.e("KdlkJoin", "加入的状态值" + joinActionBean.getStatus() + "加入的message" + joinActionBean.getMessage());
                        String status = joinActionBean.getStatus();
                        Toast.makeText(getApplicationContext(), joinActionBean.getMessage(), Toast.LENGTH_SHORT).show();
                        switch (status) {
                            case "1":
                                break;
                            case "2":
                                mJoined = true;
                                //重新刷新列表
                                initData();

                                break;
                        }
                        Log.e("KdlkJoin", "加入活动stua" + joinActionBean.getStatus());

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mBtApply.setEnabled(true);
                        Log.e("KdlkJoin", "加入活动错误" + e.toString());

                    }
                });
    }

    /**
     * describe :请求更新距离
     * time:时间,kmlies:距离
     */
    private void requestNetLastUpdate(int time, String kmlies) {
        // Uploads a run result of kmlies kilometres over time seconds. Calories come from speed: 5
        // km in 1800 s gives 5000/1800*3.6 = 10 km/h, so kalori is 10*58 = 580 per hour and
        // calorie is 580*1800/3600 = 290, truncated to an int.
        Log.e("KdlkInfo", "报名提交距离" + kmlies + "时间" + time);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("activityId", mActivityId);
        hashMap.put("runData", "");
        hashMap.put("miles", kmlies + "");
        hashMap.put("takeTime", "" + time);
        double kv = Double.parseDouble(kmlies) * 1000 / time * 3.6;
        kalori = kv * 58;
        hashMap.put("calorie", "" + (int) (kalori * time / 3600));
        Log.e("KdlkInfo", "上传轨迹点时间" + time + "千卡" + kalori + "距离" + kmlies);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestTeamSecceneUpdate(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TeamSceneUpdateBean>() {
                    @Override
                    public void onSuccess(TeamSceneUpdateBean bean) {
                        String status = bean.getStatus();
                        Log.e("KdlkInfo", "报名提交stauts" + bean.getStatus() + "mess" + bean.getMessage());

                        // On status '2' the stored team run values in the config preferences are
                        // blanked, and details are reloaded after 500 ms.
                        if ("2".equals(status)) {
                            //清空储存在sp中的数据
                            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            //清空上次的sp里储存的团队数据
                            edit.putString("teamactivityId", "");
                            edit.putString("TEAM_DISTANCE_RECYCLE", "");
                            edit.putString(IntentKeyUtils.TEAM_MY_SELF_DISTANCE, "");
                            edit.putString("TEAM_MY_SELF_TIME", "");
                            edit.commit();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestNetTeamSceneDetails();
                                }
                            }, 500L);
                        }

                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("KdlkInfo", "报名提交失败" + e.getMessage());

                    }
                });
    }

    /**
     * Wires clicks: the rank rows, intro row, share icon and apply button go to onClick, while
     * back and pull-to-refresh have their own listeners.
     */
    private void initEvent() {
        mRlRank.setOnClickListener(this);
        mRlPesonRank.setOnClickListener(this);
        mRlActionIntro.setOnClickListener(this);
        mOptions.setOnClickListener(this);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefresh) {
                    isRefresh = true;
                    initData();
                }

            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon always just finishes, unlike onBackPressed, which opens
                // IndexActivity after a link launch.
                finish();
                CommonMethod.closeAnim(KaiDiLaKeActionActivity.this);
            }
        });
        mBtApply.setOnClickListener(this);


    }


    /**
     * Finds the page views, sets up the list and the refresh spinner, and inflates both popup
     * contents once so later taps reuse them.
     */
    private void assignViews() {
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mTvMyComm = (TextView) findViewById(R.id.tv_my_comm);
        mTvTodayDistance = (TextView) findViewById(R.id.tv_my_distance);
        mRlRank = (RelativeLayout) findViewById(R.id.rl_rank);
        mRlPesonRank = (RelativeLayout) findViewById(R.id.rl_person_rank);
        mBtApply = (Button) findViewById(R.id.bt_apply);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setNestedScrollingEnabled(false);
        mSwipe.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mSwipe.setDistanceToTriggerSync(100);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwipe.setProgressBackgroundColor(android.R.color.white); // 设定下拉圆圈的背景
        mSwipe.setSize(SwipeRefreshLayout.DEFAULT); // 设置圆圈的大小
        mOptions = (ImageView) findViewById(R.id.iv_shreThrid);
        // initNewView must run here so the countdown, date and hint views exist before any details
        // response reaches them.
        initNewView();
        mPopuwindowviewThrid = LayoutInflater.from(this).inflate(R.layout.thrid_share_layout,
                null);
        Button btExit = (Button) mPopuwindowviewThrid.findViewById(R.id.bt_exit);
        RelativeLayout rlQQ = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_qq);
        RelativeLayout rlweixinCricle = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_weixincricle);
        RelativeLayout rlWeiXin = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_weixin);
        RelativeLayout rlWeiBo = (RelativeLayout) mPopuwindowviewThrid.findViewById(R.id.rl_WeiBo);
        rlQQ.setOnClickListener(this);
        rlweixinCricle.setOnClickListener(this);
        rlWeiXin.setOnClickListener(this);
        rlWeiBo.setOnClickListener(this);
        // The exit button only closes the share popup.
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInstance != null)
                    mInstance.dismiss();
            }
        });

        mPopuPass = LayoutInflater.from(this).inflate(
                R.layout.popu_password_layout, null);
        mResultTitle = (TextView) mPopuPass.findViewById(R.id.tv_title);
        mResultContent = (TextView) mPopuPass.findViewById(R.id.tv_content);
        mEtPassword = (TextView) mPopuPass.findViewById(R.id.et_password);
        mResultCancel = (TextView) mPopuPass.findViewById(R.id.tv_cancel);
        mResultok = (TextView) mPopuPass.findViewById(R.id.tv_ok);
        // Cancel closes the password popup and clears the typed text.
        mResultCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopuWindowUtilsADDWidth != null) {
                    mPopuWindowUtilsADDWidth.dismiss();
                }
                mEtPassword.setText("");
            }
        });
        mResultok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is trimmed and compared with mPassWord from the last details
                // response. A match closes the popup and opens the profile form for COM_INFO with
                // empty fields. A mismatch or a blank entry only shows a toast and keeps the popup
                // open.
                String trim = mEtPassword.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    if (trim.equals(mPassWord)) {
                        if (mPopuWindowUtilsADDWidth != null) {
                            mPopuWindowUtilsADDWidth.dismiss();
                        }

                        Intent intent = new Intent(KaiDiLaKeActionActivity.this, KaiDoLaKeCompleteInfoActivity.class);
                        intent.putExtra("name", "");
                        intent.putExtra("phone", "");
                        intent.putExtra("birthday", "");
                        intent.putExtra("sex", "");
                        intent.putExtra("address", "");
                        intent.putExtra("msgmmember", "");
                        intent.putExtra("business", "");
                        intent.putExtra("loge", "");
                        intent.putExtra("activityId", mActivityId);
                        startActivityForResult(intent, COM_INFO);
                    } else {
                        Toast.makeText(getApplicationContext(), "您输入的口令不正确", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Toast.makeText(getApplicationContext(), "您输入的口令不能为空", Toast.LENGTH_SHORT).show();
                }


            }
        });


    }

    private void initNewView() {
        // Views for the countdown, the date range and the hint, plus the intro row that onClick
        // opens.
        mTvCountTime = (TextView) findViewById(R.id.tv_countdown_time);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mRlActionIntro = (RelativeLayout) findViewById(R.id.rl_action_inctroduce);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

        }
    }


    /**
     * Single click handler for the page views and the share popup rows, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_action_inctroduce:  //活动介绍
                intent = new Intent(this, ActionIntroduceActivity.class);
                intent.putExtra("activityId", mActivityId);
                startActivity(intent);
                break;
            case R.id.iv_shreThrid:

                // Shows the share popup anchored at the bottom of ll_team_scene_apply.
                mInstance = PopuWindowUtils.getInstance(this);
                mInstance.showPopuWindow(mPopuwindowviewThrid, findViewById(R.id.ll_team_scene_apply), Gravity.BOTTOM);
                break;
            case R.id.bt_apply:
                //请求报名或退出活动
                mBtApply.setEnabled(false);
                if (mJoined) {
                    if (!isGoRun) {
                        requestNetExitAction();
                    }

                } else {
                    //未参与活动
                    mBtApply.setEnabled(true);
                    mPopuWindowUtilsADDWidth = PopuWindowUtilsADDWidth.getInstance(this);
                    mPopuWindowUtilsADDWidth.showPopuWindow(mPopuPass, findViewById(R.id.ll_team_scene_apply), Gravity.CENTER);
                }

                break;
            case R.id.rl_rank:  //团队排行
                intent = new Intent(this, KaiDiLaKeTeamRankActivity.class);
                intent.putExtra("activityId", mActivityId);
                startActivity(intent);
                break;
            case R.id.rl_person_rank://个人排行
                intent = new Intent(this, KaiDiLaKePersonRankActivity.class);
                intent.putExtra("activityId", mActivityId);
                startActivity(intent);
                break;

            case R.id.rl_weixin://分享微信

                // Each share row registers with its share target, sends the activity page address
                // built from mActivityId along with mTitle, mContent and the logo, and then closes
                // the popup if it was shown.
                ThridShareUtils instance = ThridShareUtils.getInstance(KaiDiLaKeActionActivity.this);
                instance.regWeiXin();
                Log.e("KdlkShare", "微信分享参数activityId:" + mActivityId + "logo:" + mActivitylogo);

                instance.shareNetImgToWeiXin("app-share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_cadillac&platform=android&parameter=activityId-" +
                        mActivityId, mTitle, mContent, mActivitylogo);
                if (mInstance != null)
                    mInstance.dismiss();

                break;

            case R.id.rl_qq://分享QQ

                ThridShareUtils tenQq = ThridShareUtils.getInstance(KaiDiLaKeActionActivity.this);
                tenQq.regQQ();
                tenQq.shareContentToQQ(mTitle, mActivitylogo, mContent, "app-share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_cadillac&platform=android&parameter=activityId-"
                        + mActivityId);
                // without a share popup this falls through to the moments share
                if (mInstance != null) {
                    mInstance.dismiss();
                    break;
                }
            case R.id.rl_weixincricle://分享微信朋友圈
                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(KaiDiLaKeActionActivity.this);
                thridShareUtils.regWeiXin();
                thridShareUtils.shareNetImgToFriendCricle("app-share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_cadillac&platform=android&parameter=activityId-" +
                        mActivityId, mTitle, mContent, mActivitylogo);
                if (mInstance != null)
                    mInstance.dismiss();

                break;
            case R.id.rl_WeiBo:
                ThridShareUtils weiBoShare = ThridShareUtils.getInstance(KaiDiLaKeActionActivity.this);
                // This target takes the address twice: once as the link and once appended to the
                // text, so it appears in the posted message.
                weiBoShare.shareContentToWeiBo("http://app-share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_cadillac&platform=android&parameter=activityId-" +
                        mActivityId, mTitle, mContent + "http://app-share.example/ge_app/index.php?m=api3&c=Web&a=activityInfo&protocol=dongjie&hostname=team_cadillac&platform=android&parameter=activityId-" +
                        mActivityId, mActivitylogo);
                if (mInstance != null)
                    mInstance.dismiss();
                break;
            default:

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the profile form and team picker results; only resultCode 1 counts as success,
        // and other codes are ignored.
        switch (requestCode) {
            case COM_INFO:
                if (resultCode == 1) {
                    //完善信息成功
                    Log.e("KdlkInfo", "收到信息");
                    // The form's fields fill both the member fields and infoMap, whose keys become
                    // the names sent in the user-info update's JSON.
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
                    Log.e("KdlkInfo", "报名队伍" + teamname);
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
                    //修改个人信息
                    requestNetUpdateUeserInfo(infoMap);
                    // The join request is sent right after the info update without waiting for it,
                    // so the two requests complete independently.
                    requestNetJionAction(teamname);

                }

                break;
            case SELECT_TEAM_CODE:

                if (resultCode == 1) {
                    //选择队伍成功
                    String teamname = data.getStringExtra("team");
                    requestNetJionAction(teamname);
                }

                break;
        }


    }

    /**
     * 完善个人信息
     */
    private void requestNetUpdateUeserInfo(HashMap<String, String> map) {
        // Sends the collected fields as one JSON string in updateData, with token and uid read
        // from the config preferences. Status '2' stores teamisupdate '1' in those preferences; a
        // failure is only logged.
        JSONObject jsonObject = new JSONObject(map);
        Log.e("KdlkInfo", "更新json" + jsonObject.toString());
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("updateData", jsonObject.toString());
        hashMap.put("updateType", "0");

        HttpService service = RetrofitHelper.createApi(HttpService.class);
        service.requestUpdateUserinfo(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UpdateInfoResultBean>() {
                    @Override
                    public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                        Log.e("KdlkInfo", "更新状态码" + updateInfoResultBean.getStatus() + "mess" + updateInfoResultBean.getMessage());
                        String status = updateInfoResultBean.getStatus();
                        if ("2".equals(status)) {
                            //保存个人信息更新状态值为1
                            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("teamisupdate", "1");
                            edit.commit();
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("KdlkInfo", "更新erro:" + e.getMessage());
                        super.onError(e);
                    }
                });

    }

}
