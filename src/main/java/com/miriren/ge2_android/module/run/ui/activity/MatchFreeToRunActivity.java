/*
 * Runs one timed running session on a map. A circular-reveal intro and a 3-2-1 countdown lead into
 * startGame, which starts the location client, the one-second run timer and, for "影子赛", a shadow
 * timer plus a runner animation. Each location fix goes through a quality filter into
 * getDistanceAndPointList, which accumulates distance_temp, map points, segment colours and trace
 * beans. speedHandler then refreshes the dials, distance text and spoken kilometre announcements
 * on the main thread, and decides when a mode's goal, or an overspeed, ends the run. Endings go
 * through uploadData, uploadDataAuto, requestData or exitGameErr. A screen-off receiver launches
 * OnePxActivity and schedules a foreground check through CheckTopTask.
 */
package com.miriren.ge2_android.module.run.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.ui.activity.OnePxActivity;
import com.miriren.ge2_android.module.run.bean.RunFreeBean;
import com.miriren.ge2_android.module.run.bean.TraceBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.DensityUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.Num2Sound;
import com.miriren.ge2_android.utils.TokenUtils;
import com.miriren.ge2_android.widgets.RunningView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for the four control buttons wired in initEvent; every other
 * listener here is an anonymous or inner class.
 */
public class MatchFreeToRunActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MatchFreeToRunActivity";
    private LinearLayout mLyView;
    private TextView mTvChangeCloth;
    private FrameLayout framelayout;
    private TextView mTvVelocity;
    private TextView mTvPace;
    private TextView mTvKalori;
    private TextView mTvStopMatch;

    private TextView mTvContinueMatch;
    private TextView mTvExitMatch;
    private TextView mTvMyTime;
    private TextView tv_time;
    private MapView mMapView;
    /**
     * Index of the active theme, cycled 0, 1, 2, 0 by the theme button and read by changeTheme; it
     * starts at 0.
     */
    private int currentImg = 0;
    private ImageView iv_logo;
    private ImageView iv_patle;
    private MapView mapViewAnim;
    private ImageView mIvPatleHollow;
    private ImageView mIvLineHollow;
    private ImageView mIvCompass;
    private ImageView iv_line_hollow;
    private ImageView mIvLinePace;
    private ImageView mIvLineKalori;

    /**
     * Posted to the UI thread after each timer tick, so the text view is only touched on the main
     * thread while the counting happens on the executor thread.
     */
    Runnable mTimerTaskRunnable = new Runnable() {
        @Override
        public void run() {
            // Formats the fields that mTimerTask derived just before, for example second 3725
            // gives hour 1, min 2, s 5 and the text 01:02'05".
            mTvMyTime.setText(String.format(Locale.CHINA, "%02d:%02d'%02d\"", hour, min, s));
            Log.i(TAG, "run: " + second);
            Log.i(TAG, "run: " + shichang);
            // In "时长" mode, the run ends on the first tick where second reaches shichang, counted
            // in seconds. For example, "1800" ends at 00:30'00". A non-numeric shichang throws
            // NumberFormatException here.
            if (matchMode.equals("时长") && !isOver && second >= Integer.parseInt(shichang)) {
                // Shutting the executor down stops further ticks. uploadDataAuto also sets isOver
                // first, so a tick that is already queued cannot fire this end a second time.
                mTimer.shutdown();
                isComplete = true;
                uploadDataAuto("时长");
            }


        }
    };
    /**
     * These four fields form the overspeed window checked in speedHandler's WHAT_SPEED branch:
     * whether a window is open, its start in epoch seconds, distance_temp at its start, and
     * whether it has already been judged.
     */
    private boolean isOverSpeedBegan;
    private long overSpeedBeginTime;
    private double overSpeedBeginDistance;
    private boolean isOverSpeedEnded;
    /**
     * Runs on the executor thread once per second. It is rescheduled as the same instance on a
     * fresh executor after each pause, so second carries on from its paused value.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // second counts only ticks that actually ran, so paused time is excluded. It is the
            // duration later sent with each upload.
            second++;
            hour = second / 3600;
            // Integer division gives the minutes within the hour, for example 3725 / 60 = 62 and
            // 62 % 60 = 2.
            min = (second / 60) % 60;
            s = second % 60;

            runOnUiThread(mTimerTaskRunnable);
        }
    };
    /**
     * Set at countdown step 4. onWindowFocusChanged replays the intro only while this is false, so
     * regaining focus later does not restart the countdown.
     */
    private boolean isstart;
    /**
     * 记录运动速度
     */
    private float speed = 0;
    /**
     * Runner animation for "影子赛". It is built in startGame only in that mode, which is why pause
     * and continue touch it only when matchMode is "影子赛".
     */
    private AnimatorSet set;
    /**
     * These public static fields outlive this instance and are visible to other classes.
     * pointList, colosList and traceBeanArrayList are null until startGame replaces them with
     * fresh lists.
     */
    public static PolylineOptions polyline = null;
    public static List<LatLng> pointList = null;
    public static List<Integer> colosList = null;
    private LatLng point;
    public static OverlayOptions overlay;
    private FrameLayout in1;
    private LinearLayout in2;
    /**
     * Written on the timer thread in mTimerTask and read on the UI thread in mTimerTaskRunnable.
     */
    public static int hour, min, s;
    private int second;
    /**
     * 百度地图
     */
    private BaiduMap baiduMap;
    private MapStatusUpdate msUpdate;
    public static BDLocation mBdLocation;
    /**
     * Set true in startGame. The first getDistanceAndPointList call then appends that fix to
     * pointList once and clears the flag.
     */
    private boolean firstPoint;
    /**
     * Mirror of distance_temp in metres, refreshed after every accepted segment.
     */
    static public double distanceToNextActivity;
    //定位
    private LocationClient client;
    //定位监听
    private BDLocationListener mBDLocationListener;

    /**
     * Running total in metres. Only segments accepted in getDistanceAndPointList are added, and
     * every pace, calorie and goal check reads this value.
     */
    private double distance_temp;
    /**
     * Length in metres of the most recently accepted segment.
     */
    private double distance;
    /**
     * distance_temp in kilometres, recomputed on each WHAT_DIS message. It is formatted with two
     * decimals for display and upload.
     */
    private double dis;
    /**
     * Snapshot of second taken on each WHAT_SPEED message. Pace, calories, announcements and the
     * shadow distance all use this snapshot, so they can trail the clock by up to one fix.
     */
    private int time;
    private ImageView mIvYouRuler;
    public static String lon;
    public static String lat;
    private RunningView you_running_view;
    private String matchMode;
    private String juli;
    private String shichang;
    private String who;
    private String name;
    private String avatar;
    private String tv_day1;
    private TextView tv_youname;
    private String takeTime;
    private String uid;
    private boolean isClick;
    private AnimationDrawable frameAnim;
    /**
     * Target distance of the shadow record in kilometres, kept as a string. It is parsed with
     * Double.parseDouble in several places, so in "影子赛" it must be numeric.
     */
    public static String miles;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Order matters here. The fonts must exist before assignViews applies one, sp must exist
     * before the "影子赛" branch reads the saved avatar, and initData must create the executors
     * before the countdown or onDestroy use them. The intro itself is started later from
     * onWindowFocusChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_free_to_run);
        appAction = new AppActionImpl();
        registReceiver();

        // Loaded before assignViews because assignViews passes typeFace to mTvMyTime; called the
        // other way round, that view would get a null typeface.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-HvCn.otf");
        typeFace1 = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-BdExO.otf");
        assignViews();
        sp = getSharedPreferences("config", MODE_PRIVATE);
        lat = getIntent().getStringExtra("lat");
        lon = getIntent().getStringExtra("lon");
        matchMode = getIntent().getStringExtra("matchMode");
        // A switch on a String throws NullPointerException when matchMode is null. Only the extras
        // for the chosen mode are read, so for example juli stays null outside "距离" and shichang
        // stays null outside "时长". A value matching no case simply falls through.
        switch (matchMode) {
            case "自由跑":
                break;
            case "距离":
                juli = getIntent().getStringExtra("juli");
                break;
            case "时长":
                shichang = getIntent().getStringExtra("shichang");
                break;
            case "影子赛":
                who = getIntent().getStringExtra("who");
                // The constant comes first, so a missing who extra selects the second branch
                // instead of throwing.
                if ("0".equals(who)) {
                    //和自己
                    miles = getIntent().getStringExtra("miles");
                    takeTime = getIntent().getStringExtra("takeTime");
                    tv_day1 = getIntent().getStringExtra("tv_day");
                    String avatart = sp.getString("user_avatar", "");
                    // In the self-shadow case the rival picture is the user's own avatar from the
                    // "config" preferences, with an empty default.
                    Glide.with(this).load(HeadUtils.isAddHead(avatart))
                            .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(iv_you_pic);
                    tv_youname.setText("我的影子记录");
                } else {
                    //和别人
                    miles = getIntent().getStringExtra("miles");
                    takeTime = getIntent().getStringExtra("takeTime");
                    name = getIntent().getStringExtra("name");
                    avatar = getIntent().getStringExtra("avatar");
                    tv_day1 = getIntent().getStringExtra("tv_day");
                    uid = getIntent().getStringExtra("uid");
                    Log.i(TAG, "ssssssss: " + uid);
                    Log.i(TAG, "ssssssss: " + name);


                    // For another runner the avatar string from the intent is loaded directly, and
                    // uid is kept so the picture can open that runner's profile.
                    Glide.with(this).load(avatar).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into
                            (iv_you_pic);
                    iv_you_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InforUtils inforUtils = new InforUtils();
                            // Shows the profile for uid inside the container with id
                            // fl_match_free, anchored on the tapped picture.
                            inforUtils.getPersonalInfor(MatchFreeToRunActivity.this, iv_you_pic, R.id.fl_match_free,
                                    uid);
                        }
                    });
                    tv_youname.setText(name);
                }
                break;
        }

        Log.i(TAG, "onCreate: " + matchMode);
        Log.i(TAG, "onCreate: " + juli);
        Log.i(TAG, "onCreate: " + shichang);
        Log.i(TAG, "onCreate: " + who);
        Log.i(TAG, "onCreate: " + miles);
        Log.i(TAG, "onCreate: " + takeTime);
        Log.i(TAG, "onCreate: " + name);
        Log.i(TAG, "onCreate: " + avatar);
        Log.i(TAG, "onCreate: " + tv_day1);
        // initAnimMap must come after lat and lon are read from the intent, because both maps are
        // centred on them.
        initAnimMap();
        initData();
        initEvent();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. Screen off launches OnePxActivity at
     * once and queues a foreground check three seconds later. Screen on or user present finishes
     * that OnePxActivity, if one is still referenced, and cancels the check.
     */
    private void registReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        mScreenReceive = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Log.e("ScreenReceiver", "屏幕锁屏");
                    mCheckTopTask.startForeground(MatchFreeToRunActivity.this);
                    // postDelayed runs the check only once, because CheckTopTask does not repost
                    // itself.
                    mCheckTopHandler.postDelayed(mCheckTopTask, 3000);
                } else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
                    Log.e("ScreenReceiver", "开屏幕");
                    OnePxActivity onePxActivity = null;
                    // OnePxActivity.instance may be null when no such activity has been created,
                    // so it is tested before get() is called.
                    if (OnePxActivity.instance != null) {
                        onePxActivity = OnePxActivity.instance.get();
                    }
                    if (onePxActivity != null) {
                        onePxActivity.finishSelf();
                    }
                    // Removing the callbacks cancels a check that has not yet run, so screen on
                    // within three seconds skips it.
                    mCheckTopHandler.removeCallbacks(mCheckTopTask);
                }
            }
        };
        registerReceiver(mScreenReceive, intentFilter);
    }

    private Handler closeHandler = new Handler();
    private Runnable closeRunnable;
    private AppActionImpl appAction;
    private SharedPreferences sp;
    private MediaPlayer mediaPlayer;
    private BDLocation beforLocation;
    private boolean isStop;
    private double kalori;
    /**
     * Guards against ending the run twice. It is set when an upload or shadow result starts and
     * cleared on upload failure or when an end dialog is cancelled, so the run continues and the
     * mode checks can fire again.
     */
    private boolean isOver = false;
    /**
     * Needle angles in degrees. The start angles equal the resting rotations applied in
     * assignViews: -105 for speed, -120 for pace and 60 for calories.
     */
    private int speedStartAngle = -105;
    private int sppedEndAngle;
    private int paceStartAngle = -120;
    private int paceEndAngle;
    private int kaloriStartAngle = 60;
    private int kaloriEndAngle;

    /**
     * Both pools are created for every mode, but mShadowTimer is scheduled only in "影子赛". They
     * must exist before startGame schedules them and before onDestroy shuts them down.
     */
    private void initData() {
        mTimer = new ScheduledThreadPoolExecutor(5);
        mShadowTimer = new ScheduledThreadPoolExecutor(5);
    }

    private RelativeLayout head;
    private LinearLayout ll_bottom;
    private TextView mYouTvDistance;
    private TextView mMyTvDistance;
    private Typeface typeFace;
    private Typeface typeFace1;
    private static final int WHAT_SPEED = 0x01;
    private static final int WHAT_DIS = 0x02;
    private boolean isComplete;
    /**
     * Counts the first good fixes. While it is 0 or 1 it is only incremented, so distance tracking
     * starts with the third accepted fix.
     */
    private int get_dis_count = 0;
    /**
     * Epoch milliseconds of the first rejected fix in a streak; 0 means no streak is open.
     */
    private long beforTime = 0;
    /**
     * Next whole kilometre to announce, starting at 1 and advanced after each announcement.
     */
    private int fill1000 = 1;
    private int bigLocationCount = 0;
    /**
     * Fixes handled since the last accepted segment. The value 1 marks the first fix after an
     * acceptance, which is the one the large-jump filter may discard.
     */
    private int receiveCount = 0;
    /**
     * Circular-reveal geometry measured in onWindowFocusChanged: window_XY is the large radius,
     * mMapViewWidth the small radius, and width and height the centre. onActivityResult reuses
     * them to replay the shrink.
     */
    public static int window_XY;
    public static int width;
    public static int height;
    public static int mMapViewWidth;

    private void initEvent() {
        mTvChangeCloth.setOnClickListener(this);
        mTvStopMatch.setOnClickListener(this);
        mTvExitMatch.setOnClickListener(this);
        mTvContinueMatch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_cloth://主题切换
                // The modulo keeps the index in 0 to 2, so after theme 2 the next tap returns to
                // theme 0.
                currentImg = (currentImg + 1) % 3;
                changeTheme();
                break;
            // Pause: isStop freezes the WHAT_SPEED updates and stops getDistanceAndPointList from
            // adding segments. A shut-down executor cannot accept new tasks, which is why continue
            // builds a new one.
            case R.id.tv_stop_match://暂停

                mTvExitMatch.setEnabled(true);
                isStop = true;
                // This if has no braces, so only set.pause() is conditional and every statement
                // after it runs in all modes.
                if (matchMode.equals("影子赛"))

                    set.pause();

                // shutdown cancels the periodic tick, so second stops increasing while paused.
                mTimer.shutdown();
                mLyView.setVisibility(View.VISIBLE);
                iv_logo.setVisibility(View.VISIBLE);
                iv_patle.setVisibility(View.VISIBLE);
                iv_line_hollow.setVisibility(View.GONE);

                // This local set shadows the field. It slides the exit button in from 50 dp to the
                // right and the continue button in from 50 dp to the left over 300 ms.
                AnimatorSet set = new AnimatorSet();
                set.setDuration(300);
                set.play(ObjectAnimator.ofFloat(mTvExitMatch, "translationX", DensityUtils.dp2px(this, 50),
                        0));
                set.play(ObjectAnimator.ofFloat(mTvContinueMatch, "translationX", -DensityUtils.dp2px
                        (this, 50), 0));
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mTvStopMatch.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                set.start();
                break;
            case R.id.tv_exit_match://退出
                // Disabled so that a second tap cannot open a second dialog. The dismiss listener
                // and the cancel button re-enable it.
                mTvExitMatch.setEnabled(false);
                final NiftyDialogBuilder dialogBuilder = CommonMethod.createDialog(this);
                dialogBuilder
                        .withTitle("退出比赛")
                        .withMessage("您确定要退出比赛吗?")
                        .withButton1Text("确定")
                        .withButton2Text("取消")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only "自由跑" counts a manual exit as complete; the three goal
                                // modes mark it incomplete before uploading.
                                if (matchMode.equals("自由跑")) {
                                    isComplete = true;
                                } else if (matchMode.equals("距离")) {
                                    isComplete = false;
                                } else if (matchMode.equals("时长")) {
                                    isComplete = false;
                                } else if (matchMode.equals("影子赛")) {
                                    isComplete = false;
                                }
                                dialogBuilder.dismiss();
                                uploadData();
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                                mTvExitMatch.setEnabled(true);
                            }
                        })
                        .show();
                // Set after show() so it also covers dismissal by any means other than the two
                // buttons, which re-enables the exit button in every case.
                dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mTvExitMatch.setEnabled(true);
                    }
                });
                break;
            case R.id.tv_continue_match://继续
                // Continue reverses the pause. The field set is resumed only in "影子赛", because it
                // exists only there.
                isStop = false;
                if (matchMode.equals("影子赛")) {
                    this.set.resume();
                }
                mTimer = new ScheduledThreadPoolExecutor(5);
                // With an initial delay of 0 the first tick runs at once, so a run paused at
                // second 100 shows 101 right after resuming.
                mTimer.scheduleWithFixedDelay(mTimerTask, 0, 1000, TimeUnit.MILLISECONDS);
                // Slides both buttons back out by 50 dp. The stop button, overlay and needle views
                // switch back only when the animation ends.
                AnimatorSet set1 = new AnimatorSet();
                set1.setDuration(300);
                set1.play(ObjectAnimator.ofFloat(mTvExitMatch, "translationX", 0, DensityUtils.dp2px(this, 50)));
                set1.play(ObjectAnimator.ofFloat(mTvContinueMatch, "translationX", 0, -DensityUtils.dp2px(this, 50)));
                set1.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mTvStopMatch.setVisibility(View.VISIBLE);
                        mLyView.setVisibility(View.GONE);
                        iv_logo.setVisibility(View.GONE);
                        iv_patle.setVisibility(View.GONE);
                        iv_line_hollow.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                set1.start();
                break;
        }
    }

    /**
     * Submits a finished "影子赛" run, with result "1" or "0" as decided in WHAT_DIS. Calories are
     * sent as (int)(kalori * time / 3600), so kalori 300 over time 1200 gives 100. On status "2"
     * it opens ShadowMatchResultActivity with the times, calories, rival data and an outcome
     * label, then finishes.
     */
    private void requestData(String result) {
        HashMap<String, String> param = CommonMethod.getRequestBaseMap();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // Gson serialises the whole trace list, and with HTML escaping disabled characters such as
        // < and = stay literal in the JSON.
        String traceJson = gson.toJson(traceBeanArrayList);
        Log.i("sss", "onClick: " + traceJson);
        appAction.submitRunFree(param, "2", result, "" + second, "" + (int) (kalori * time / 3600), miles,
                traceJson, new ActionCallbackListener<RunFreeBean>() {
                    @Override
                    public void onSuccess(RunFreeBean data) {
                        if (data.getStatus().equals("2")) {
                            Toast.makeText(MatchFreeToRunActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(MatchFreeToRunActivity.this, ShadowMatchResultActivity
                                    .class);
                            intent.putExtra("takeTime", "" + second);
                            intent.putExtra("kalori", "" + kalori);
                            intent.putExtra("shadowTime", takeTime);
                            intent.putExtra("avatar", avatar);
                            intent.putExtra("name", name);
                            // takeTime must parse as an int. For example, takeTime "1500" and
                            // second 1400 choose the first branch, which shows the rival's current
                            // youDistance; otherwise both distances show the target miles.
                            if (Integer.parseInt(takeTime) >= second) {
                                intent.putExtra("youDistance", "" + String.format("%.2f", youDistance) + "km");
                                intent.putExtra("dis", "" + String.format("%.2f", Double.parseDouble(miles)) + "km");
                                intent.putExtra("result", "已完成");
                            } else {
                                intent.putExtra("dis", "" + String.format("%.2f", Double.parseDouble(miles)) + "km");
                                intent.putExtra("youDistance", "" + String.format("%.2f", Double.parseDouble(miles)) +
                                        "km");
                                intent.putExtra("result", "未完成");
                            }
                            startActivityForResult(intent, 2);
                            CommonMethod.startAnim(MatchFreeToRunActivity.this);
                            finish();
                        } else {
                            Toast.makeText(MatchFreeToRunActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(String failCode, String errorEvent) {
                        // Clearing isOver lets the next WHAT_DIS message, which still finds
                        // distance_temp at or past the target, call requestData again.
                        isOver = false;
                        Toast.makeText(MatchFreeToRunActivity.this, errorEvent, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Request code 1 belongs to the big map opened on map touch. Result code 2 makes in2 visible
     * again and replays the shrinking reveal from window_XY to mMapViewWidth over 150 ms, then
     * hides in2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 2) {
            in2.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator animator = ViewAnimationUtils.createCircularReveal(mapViewAnim, width, height, window_XY,
                        mMapViewWidth);
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(150);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        in2.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                animator.start();

            }
        }
    }

    /**
     * Teardown. mTimer always exists because initData runs in onCreate. mShadowTimer is shut down
     * only in "影子赛", the only mode that schedules it. client stays null when the countdown never
     * reached a granted startGame.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        if (mScreenReceive != null) {
            unregisterReceiver(mScreenReceive);
        }
        // Pending speed and distance messages are dropped here, so none of them runs against views
        // that are being destroyed.
        speedHandler.removeMessages(WHAT_SPEED);
        speedHandler.removeMessages(WHAT_DIS);
        mMapView.onDestroy();
        mapViewAnim.onDestroy();
        mMapViewBig.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mTimer.shutdown();
        if (matchMode.equals("影子赛")) {
            mShadowTimer.shutdown();
        }
        if (client != null) {
            client.stop();
            client.unRegisterLocationListener(mBDLocationListener);
        }
        super.onDestroy();
    }

    /**
     * Manual exit path. isOver is set first so that WHAT_DIS goal checks and the shadow display
     * pause while a request or dialog is pending. Outside "影子赛", any recorded distance is
     * uploaded, and zero distance only offers to end without saving. "影子赛" never uploads here; it
     * offers to end the unfinished race.
     */
    private void uploadData() {
        isOver = true;
        final HashMap<String, String> param = CommonMethod.getRequestBaseMap();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String traceJson = gson.toJson(traceBeanArrayList);
        Log.i("sss", "onClick: " + traceJson);
        if (!matchMode.equals("影子赛")) {
            // distance_temp stays 0 until at least one segment of 10 m or more has been accepted.
            if (this.distance_temp > 0) {
                // dis goes out formatted with two decimals, so 3.456 km is sent as "3.46".
                appAction.submitRunFree(param, "4", "1", "" + second, "" + (int) (kalori * time / 3600), String
                        .format("%.2f", dis), traceJson, new ActionCallbackListener<RunFreeBean>() {
                    @Override
                    public void onSuccess(RunFreeBean data) {
                        mTvExitMatch.setEnabled(true);
                        String status = data.getStatus();
                        TokenUtils.changeTokenMethod(status, MatchFreeToRunActivity.this);
                        if (data.getStatus().equals("2")) {
                            // The run id is read from the first element of the returned data list,
                            // both for the log and for the record screen.
                            Log.e(TAG, "onSuccess: " + data.getData().get(0).getRunId());
                            Intent intent = new Intent(MatchFreeToRunActivity.this, MatchFreeRecordActivity
                                    .class);
                            intent.putExtra("run_id", "" + data.getData().get(0).getRunId());
                            intent.putExtra("my_close", "my_close");
                            intent.putExtra("takeTime", (long) second);
                            intent.putExtra("distance", "" + dis);
                            intent.putExtra("kalori", "" + (int) (kalori * time / 3600));
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                            finish();
                        } else {
                            isOver = false;
                            Toast.makeText(MatchFreeToRunActivity.this, data.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(String failCode, String errorEvent) {
                        isOver = false;
                        mTvExitMatch.setEnabled(true);
                    }
                });
            } else {
                mTvExitMatch.setEnabled(true);
                final NiftyDialogBuilder dialogBuilder = CommonMethod.createDialog(this);
                dialogBuilder
                        .withTitle("提示")
                        .withMessage("跑步距离太短，无法保存。是否结束本次跑步?")
                        .withButton1Text("结束跑步")
                        .withButton2Text("取消")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                                // Result code 2 is set before finish so the calling screen
                                // receives it.
                                setResult(2);
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        })
                        .show();
                dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mTvExitMatch.setEnabled(true);
                        // After "结束跑步" the activity is finishing and isOver stays true. A
                        // dismissal that leaves the activity running clears isOver, so the run
                        // continues.
                        if (!isFinishing()) {
                            isOver = false;
                        }
                    }
                });
            }
        } else {
            //影子赛
            final NiftyDialogBuilder dialogBuilder = CommonMethod.createDialog(this);
            dialogBuilder
                    .withTitle("提示")
                    .withMessage("影子赛还未完成，是否结束本次跑步？")
                    .withButton1Text("结束跑步")
                    .withButton2Text("取消")
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                            setResult(2);
                            finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    })
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                        }
                    })
                    .show();
            dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mTvExitMatch.setEnabled(true);
                    if (!isFinishing()) {
                        isOver = false;
                    }
                }
            });
        }
    }

    /**
     * Ends a goal run automatically; juli here is the goal label "时长" or "距离", shown in the dialog
     * text. isOver stays true for the whole exchange, and the caller has already shut the timer
     * down. With no recorded distance it only informs the user and closes.
     */
    private void uploadDataAuto(String juli) {
        isOver = true;
        final HashMap<String, String> param = CommonMethod.getRequestBaseMap();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String traceJson = gson.toJson(traceBeanArrayList);
        Log.i("sss", "onClick: " + traceJson);
        if (this.distance_temp > 0) {
            appAction.submitRunFree(param, "4", "1", "" + second, "" + (int) (kalori * time / 3600), String
                    .format("%.2f", dis), traceJson, new ActionCallbackListener<RunFreeBean>() {
                @Override
                public void onSuccess(RunFreeBean data) {
                    String status = data.getStatus();
                    TokenUtils.changeTokenMethod(status, MatchFreeToRunActivity.this);
                    if (data.getStatus().equals("2")) {
                        CommonMethod.createDialog(MatchFreeToRunActivity.this)
                                .withTitle("提示")
                                .withMessage("目标" + juli + "已完成,跑步结束")
                                .withButton1Text("确定")
                                .setButton1Click(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                        CommonMethod.closeAnim(MatchFreeToRunActivity.this);
                                    }
                                })
                                .show();
                    } else {
                        Toast.makeText(MatchFreeToRunActivity.this, data.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                @Override
                public void onFailure(String failCode, String errorEvent) {
                    // No retry dialog is shown once the activity is finishing, because a dialog
                    // cannot be attached to it then.
                    if (isFinishing()) return;
                    final NiftyDialogBuilder retryDialog = CommonMethod.createDialog(MatchFreeToRunActivity.this);
                    retryDialog
                            .withTitle("提示")
                            .withMessage("数据上传失败，是否重试?")
                            .withButton1Text("重试")
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    retryDialog.dismiss();
                                    // Retrying calls this method again with the same label, which
                                    // rebuilds the trace JSON and the request from the current
                                    // fields.
                                    uploadDataAuto(juli);
                                }
                            })
                            .show();
                }
            });
        } else {
            CommonMethod.createDialog(MatchFreeToRunActivity.this)
                    .withTitle("提示")
                    .withMessage("目标" + juli + "已完成,跑步结束。由于距离太短，无法保存。")
                    .withButton1Text("确定")
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            CommonMethod.closeAnim(MatchFreeToRunActivity.this);
                        }
                    })
                    .show();
        }
    }

    /**
     * Applies one of three themes by setting the same seven images each time: hollow dial and
     * needle, the pace and calorie needles as backgrounds, compass background, logo and solid
     * dial. An index outside 0 to 2 changes nothing, but onClick's modulo never produces one.
     */
    private void changeTheme() {
        switch (currentImg) {
            case 0:

                mIvPatleHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_cadillac_hollow);
                mIvLineHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_cadillac_hollow);
                mIvLinePace.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_cadillac);
                mIvLineKalori.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_cadillac);
                mIvCompass.setImageResource(R.mipmap.virtualgame_challengerecord_playing_map_background_cadillac);
                iv_logo.setImageResource(R.mipmap.virtualgame_challengerecord_playing_logo_cadillac);
                iv_patle.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_cadillac);

                break;
            case 1:
                mIvPatleHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_chevrolet_hollow);
                mIvLineHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_chevrolet_hollow);
                mIvLinePace.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_chevrolet);
                mIvLineKalori.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_chevrolet);
                mIvCompass.setImageResource(R.mipmap.virtualgame_challengerecord_playing_map_background_chevrolet);
                iv_logo.setImageResource(R.mipmap.virtualgame_challengerecord_playing_logo_chevrolet);
                iv_patle.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_chevrolet);
                break;
            case 2:
                mIvPatleHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_buick_hollow);
                mIvLineHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_buick_hollow);
                mIvLinePace.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_buick);
                mIvLineKalori.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_buick);
                mIvCompass.setImageResource(R.mipmap.virtualgame_challengerecord_playing_map_background_buick);
                iv_logo.setImageResource(R.mipmap.virtualgame_challengerecord_playing_logo_buick);
                iv_patle.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_buick);
                break;
        }
    }

    /**
     * Binds the views and puts the needles at rest. It needs typeFace to be loaded already, and it
     * makes in2 visible so the intro reveal has something to shrink.
     */
    private void assignViews() {
        framelayout = (FrameLayout) findViewById(R.id.framelayout);
        mTvChangeCloth = (TextView) findViewById(R.id.tv_change_cloth);
        mTvMyTime = (TextView) findViewById(R.id.tv_my_time);
        mTvMyTime.setTypeface(typeFace);
        mIvLinePace = (ImageView) findViewById(R.id.iv_line_pace);
        mIvLineKalori = (ImageView) findViewById(R.id.iv_line_kalori);
        mMapView = (MapView) findViewById(R.id.mapView);
        mIvPatleHollow = (ImageView) findViewById(R.id.iv_patle_hollow);
        mIvCompass = (ImageView) findViewById(R.id.iv_compass);
        mIvLineHollow = (ImageView) findViewById(R.id.iv_line_hollow);
        mTvVelocity = (TextView) findViewById(R.id.tv_velocity);
        mTvPace = (TextView) findViewById(R.id.tv_pace);
        mTvKalori = (TextView) findViewById(R.id.tv_kalori);
        mTvContinueMatch = (TextView) findViewById(R.id.tv_continue_match);
        mTvExitMatch = (TextView) findViewById(R.id.tv_exit_match);
        mTvStopMatch = (TextView) findViewById(R.id.tv_stop_match);
        mMyTvDistance = (TextView) findViewById(R.id.tv_my_rank);
        tv_time = (TextView) findViewById(R.id.tv_time);
        mLyView = (LinearLayout) findViewById(R.id.ly_view);
        mMapViewBig = (MapView) findViewById(R.id.mapViewBig);
        mapViewAnim = (MapView) findViewById(R.id.mapViewAnim);
        in1 = (FrameLayout) findViewById(R.id.in1);
        in2 = (LinearLayout) findViewById(R.id.in2);
        in2.setVisibility(View.VISIBLE);
        you_running_view = (RunningView) findViewById(R.id.you_running_view);
        iv_you_pic = (ImageView) findViewById(R.id.iv_you_pic);
        tv_youname = (TextView) findViewById(R.id.tv_youname);
        tv_youname = (TextView) findViewById(R.id.tv_youname);
        layout_you = (RelativeLayout) findViewById(R.id.layout_you);
        mYouTvDistance = (TextView) findViewById(R.id.you_tv_distance);
        mIvYouRuler = (ImageView) findViewById(R.id.iv_you_ruler);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_patle = (ImageView) findViewById(R.id.iv_patle);
        iv_line_hollow = (ImageView) findViewById(R.id.iv_line_hollow);
        // These resting angles equal speedStartAngle, paceStartAngle and kaloriStartAngle; because
        // the duration is 0, the needles jump there at once.
        rotationAnim(mIvLineHollow, -105);
        rotationAnim(mIvLinePace, -120);
        rotationAnim(mIvLineKalori, 60);
    }

    /**
     * Builds the listener for every fix. Each fix updates mDirectionBdlocation, seeds mBdLocation
     * once, and sends WHAT_SPEED whatever its quality. Only fixes that pass the quality filter
     * reach distance tracking, yet every fix recentres the map.
     */
    private void initLocation() {
        mBDLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                    mDirectionBdlocation = bdLocation;
                    if (mBdLocation == null) {
                        mBdLocation = bdLocation;
                    }
                    speed = bdLocation.getSpeed();
                    speedHandler.sendEmptyMessage(WHAT_SPEED);
                    Log.i("=====", "bdLocation.getSpeed(): " + bdLocation.getSpeed());
                    Log.i("=====", "onReceiveLocation: " + bdLocation.getIndoorNetworkState());
                    Log.i("=====", "onReceiveLocation: " + bdLocation.getGpsAccuracyStatus());

                    //只接受GPS精度可用、GPS或网络定位且坐标非零的结果
                    if ((bdLocation.getGpsAccuracyStatus() == BDLocation.GPS_ACCURACY_GOOD || bdLocation
                            .getGpsAccuracyStatus() == BDLocation.GPS_ACCURACY_MID || bdLocation
                            .getGpsAccuracyStatus() == BDLocation.GPS_ACCURACY_UNKNOWN) && (bdLocation.getLocType() ==
                            BDLocation.TypeGpsLocation || bdLocation.getLocType() == BDLocation
                            .TypeNetWorkLocation) && bdLocation.getLatitude() != 0 && bdLocation.getLongitude() !=
                            0) {
                        // With get_dis_count at 0 and then 1, the first two usable fixes are
                        // skipped, and the third fix starts distance tracking.
                        if (get_dis_count > 1) {
                            getDistanceAndPointList(bdLocation);
                        } else {
                            get_dis_count++;
                        }
                        // A usable fix ends any open streak of rejected fixes.
                        if (beforTime != 0) {
                            beforTime = 0;
                        }
                    } else {
                        if (beforTime == 0) {
                            beforTime = System.currentTimeMillis();
                        }
                        // With the 1000 ms scan span set in initLocationOption, the first rejected
                        // fix opens a streak with a difference of 0, and the next one arrives
                        // about 1000 ms later. That second fix passes the check, so every second
                        // rejected fix in a row repeats the last point.
                        if (System.currentTimeMillis() - beforTime < 6) {
                            //数据不足6毫秒
                        } else {
                            //大于6毫秒
                            if (pointList != null && pointList.size() > 0) {
                                // Appends a copy of the last point and closes the streak. The size
                                // check avoids get() on an empty list.
                                pointList.add(pointList.get(pointList.size() - 1));
                                beforTime = 0;
                            }
                        }
                    }
                    // The map follows the raw fix even when it was rejected for distance.
                    LatLng currentPoint = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    drawRealtimePoint(currentPoint);
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {
            }
        };

        client.registerLocationListener(mBDLocationListener);
        initLocationOption();
    }

    /**
     * Epoch seconds of the last accepted segment, or of the first base fix. The invalid-jump rule
     * measures from it.
     */
    private long lastTime;

    /**
     * Measures from beforLocation, the last accepted base, to the new fix. The first call only
     * sets the base, giving a 0 m segment. Segments shorter than 10 m are ignored without moving
     * the base, so small steps add up: fixes 4 m apart add nothing until one lies 12 m from the
     * base, and then 12 m is added.
     */
    private void getDistanceAndPointList(BDLocation bdLocation) {
        Log.i(TAG, "getDistanceAndPointList: " + (beforLocation == null));
        if (beforLocation == null) {
            beforLocation = bdLocation;
            lastTime = System.currentTimeMillis() / 1000;
        }
        LatLng fromPoint = new LatLng(beforLocation.getLatitude(), beforLocation.getLongitude());
        LatLng toPoint = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        double distanceOri = DistanceUtil.getDistance(fromPoint, toPoint);
        Log.i("===", "getDistanceAndPointList: " + distanceOri);
        // A jump of 2000 m or more ends the run only when at least 200 s have passed since the
        // last accepted segment; a quicker jump falls through to the normal rules.
        if (distanceOri >= 1000 * 2) {
            if (System.currentTimeMillis() / 1000 - lastTime >= 200) {
                //约定无效距离,结束比赛
                client.stop();
                exitGameErr();
                return;
            }
        }
        receiveCount++;
        // While paused no segment is accepted and the base stays where it was, so the first fix
        // after resuming is measured from the last point before the pause.
        if (distanceOri >= 10 && !this.isStop) {
            // receiveCount is reset to 0 on every acceptance, so 1 means this is the first fix
            // since then. If that fix lies 50 m or more away it becomes the new base without being
            // counted. The counter is not reset here, so a second jump in a row is counted.
            if (distanceOri >= 50 && receiveCount == 1) {
                //第一次漂移过大，记录后第二次返回正常值才开始算数据
                beforLocation = bdLocation;
            } else {
                receiveCount = 0;
                distance = distanceOri;
                distance_temp += distance;
                lastTime = System.currentTimeMillis() / 1000;
                // WHAT_DIS is sent only after an accepted segment, so the distance text and goal
                // checks change only when distance_temp does.
                speedHandler.sendEmptyMessage(WHAT_DIS);
                mBdLocation = bdLocation;
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                pointList.add(new LatLng(latitude, longitude));
                if (isStop) {
                    // The speed is rounded to two decimals through String.format. The last
                    // argument is 0 in this branch and 1 in the other.
                    traceBeanArrayList.add(new TraceBean(bdLocation
                            .getLatitude(), bdLocation.getLongitude(), Float.parseFloat(String
                            .format("%.2f",
                                    mBdLocation
                                            .getSpeed())), 0));
                    colosList.add(Color.rgb(192, 192, 192));
                } else {
                    traceBeanArrayList.add(new TraceBean(bdLocation
                            .getLatitude(), bdLocation.getLongitude(), Float.parseFloat(String
                            .format("%.2f",
                                    mBdLocation
                                            .getSpeed())), 1));
                    // The colour comes from the average speed of the two ends times 27.3. Up to
                    // 255 it runs from green to yellow, above that towards red: average 5 gives
                    // level 136.5 and rgb(136,255,0); average 12 gives 327.6 and rgb(255,182,0);
                    // from about 18.7 up the green part is 0.
                    float averageSpeed = (beforLocation.getSpeed() + bdLocation.getSpeed()) / 2;
                    float colorLevel = 27.3f * averageSpeed;
                    if (colorLevel <= 255) {
                        colosList.add(Color.rgb(((int) colorLevel), 255, 0));
                    } else {
                        colosList.add(Color.rgb(255, (int) Math.max(0, 510 - colorLevel), 0));
                    }
                }
                // The base moves only after an accepted segment, which keeps the short-step
                // summing described above.
                beforLocation = bdLocation;
                distanceToNextActivity = distance_temp;
            }
        }

        // Runs after the distance logic, so the first fix after startGame is appended here even
        // though it adds no distance.
        if (firstPoint) {
            point = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            pointList.add(point);
            firstPoint = false;
        }
    }

    /**
     * Requests a high-accuracy mode in bd09ll coordinates every 1000 ms. The per-fix logic depends
     * on that interval: the streak timing and the once-per-fix message flow both assume about one
     * fix per second.
     */
    private void initLocationOption() {
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        locationOption.setCoorType("bd09ll");//设置返回百度坐标
        int span = 1000;
        locationOption.setScanSpan(span);//设置发起定位请求的时间间隔
        locationOption.setLocationNotify(true);
        locationOption.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
        locationOption.setIsNeedLocationDescribe(false);//不要位置的语义信息
        client.setLocOption(locationOption);
    }

    /**
     * Clears every overlay, then builds a zoom-17 status centred on the fix. The status is applied
     * in addMarker on the UI thread.
     */
    private void drawRealtimePoint(LatLng latLng) {
        baiduMap.clear();
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(17)
                .build();
        msUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mMapView.showZoomControls(false);
        runOnUiThread(drawRealtimePointRunnable);
    }

    Runnable drawRealtimePointRunnable = new Runnable() {

        @Override
        public void run() {
            addMarker();
        }
    };

    /**
     * Applies the pending map status and re-adds the static overlay when one exists. Any exception
     * is swallowed, so a map failure never propagates into the location callback.
     */
    private void addMarker() {
        try {
            if (msUpdate != null && baiduMap != null) {
                baiduMap.setMapStatus(msUpdate);
            }

            if (polyline != null) {
            }
            if (overlay != null && baiduMap != null) {
                baiduMap.addOverlay(overlay);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Without fine-location permission it asks with request code 1, and onRequestPermissionsResult
     * calls this method again once it is granted. If permission is refused, nothing starts and the
     * run stays stopped after the countdown.
     */
    private void startGame() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        } else {
            client = new LocationClient(this);
            if (matchMode.equals("影子赛")) {
                // takeTime is the shadow duration in seconds, so "600" gives a 600000 ms
                // animation; it must parse as a long.
                long duration = Long.parseLong(takeTime) * 1000;
                set = new AnimatorSet();
                // Moves the runner across the ruler's width minus 10 px. This runs only after the
                // countdown, which starts after window focus, so the ruler already has a measured
                // width.
                set.play(ObjectAnimator.ofFloat(you_running_view, "translationX", 0, mIvYouRuler.getWidth() - 10)
                        .setDuration(duration));
                set.start();
                // The shadow task starts immediately, but it uses time, which stays 0 until the
                // first WHAT_SPEED message.
                mShadowTimer.scheduleWithFixedDelay(shadowTimerTask, 0, 1000, TimeUnit.MILLISECONDS);
            }
            // With delay 0 the first tick runs at once, so the clock shows 1 s right at the start.
            mTimer.scheduleWithFixedDelay(mTimerTask, 0, 1000, TimeUnit.MILLISECONDS);
            mediaPlayer = new MediaPlayer();
            ArrayList<String> list = new ArrayList<String>();
            list.add("start_the_game.mp3");
            list.add("please_come_on.mp3");
            Num2Sound.play(list, mediaPlayer);
            startTime = (int) (System.currentTimeMillis() / 1000);
            mMapView.showZoomControls(false);
            mMapView.showScaleControl(false);
            baiduMap = mMapView.getMap();
            baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                @Override
                public void onTouch(MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        // Every touch-down opens the big map with request code 1, handled in
                        // onActivityResult. It passes the starting lat and lon from the intent,
                        // not the live fix.
                        case MotionEvent.ACTION_DOWN:
                            //开始触屏
                            Intent intent = new Intent(MatchFreeToRunActivity.this, BigBaiDuMap.class);
                            intent.putExtra("isStop", isStop);
                            intent.putExtra("dis", dis + "");
                            intent.putExtra("latitude", Double.valueOf(lat));
                            intent.putExtra("longitude", Double.valueOf(lon));
                            startActivityForResult(intent, 1);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            break;
                        case MotionEvent.ACTION_UP:
                            //放开屏幕时
                            break;
                        case MotionEvent.ACTION_MOVE:
                            //微动时
                            break;
                    }

                }
            });
            // The listener must be registered before client.start() so that no fix is delivered
            // without a receiver.
            initLocation();
            client.start();
            // These static lists are replaced with new ones, so any reader that still holds the
            // old instances sees none of this run's points.
            pointList = new ArrayList<>();
            colosList = new ArrayList<>();
            traceBeanArrayList = new ArrayList<>();
            firstPoint = true;
        }
    }

    /**
     * Releases any current player and plays the end clip on a new one. The dialog appears only
     * while the activity is not finishing, and the screen closes only when its button is pressed.
     */
    private void exitGameErr() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        List<String> list = new ArrayList<>();
        list.add("your_speed_is_beyond_the_normal_range_the_end_of_the_game.mp3");
        Num2Sound.play(list, mediaPlayer);
        if (!isFinishing()) {
            CommonMethod.createDialog(MatchFreeToRunActivity.this)
                    .withTitle("比赛结束")
                    .withMessage("您的速度已超出正常范围，比赛结束")
                    .withButton1Text("确定")
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                            CommonMethod.closeAnim(MatchFreeToRunActivity.this);
                        }
                    })
                    .show();
        }
    }

    private int startTime;
    /**
     * 具体公式:配速=(运动时间/60) / 距离 * 1000
     */
    private double pace;
    /**
     * Bound to the main looper, so CheckTopTask runs on the main thread.
     */
    private Handler mCheckTopHandler = new Handler(Looper.getMainLooper());
    /**
     * Built during field initialisation with this activity as its context.
     */
    private CheckTopTask mCheckTopTask = new CheckTopTask(this);
    private BroadcastReceiver mScreenReceive;
    /**
     * Replaced by a new executor on every resume, because a shut-down executor cannot be reused.
     */
    private ScheduledThreadPoolExecutor mTimer;

    /**
     * Average speed is distance_temp over the time snapshot times 3.6. For example 3000 m in 1200
     * s gives 9 km/h, so pace is 6.67 and kalori is 58 × 9 = 522. The pace needle turns to -120 +
     * 6 × (12 − 6.67), truncated to -88. The calorie needle turns to 60 + 60 × 522 / 1000,
     * truncated to 91.
     */
    private void paceAndKalori() {
        double speed = distance_temp / time * 3.6;
        // With zero average speed the text shows "--" and pace keeps its previous value, which the
        // needle code below then uses.
        if (speed == 0) {
            mTvPace.setText("--");
        } else {
            pace = 60 / speed;
            // Pace text is capped at "99.9"; the needle has its own range below.
            if (pace > 99.9) {
                mTvPace.setText("99.9");
            } else {
                mTvPace.setText("" + String.format("%.2f", pace));
            }
        }
        kalori = 58 * speed;
        mTvKalori.setText("" + (int) kalori);
        // Pace between 2 and 12 maps linearly onto -120 to -60 degrees. A pace at or below 2 pins
        // the needle at -60, and anything else, including 12 and above, rests it at -120.
        if (pace > 2 && pace < 12) {
            paceEndAngle = (int) (paceStartAngle + 6 * (12 - pace));
            rotationAnim(mIvLinePace, paceEndAngle);
        } else if (pace <= 2) {
            rotationAnim(mIvLinePace, -60);
        } else {
            rotationAnim(mIvLinePace, paceStartAngle);
        }
        // Calories from 0 to 1000 map onto 60 to 120 degrees; any other value pins the needle at
        // 120.
        if (kalori <= 1000 && kalori >= 0) {
            kaloriEndAngle = (int) (kaloriStartAngle + 6 * (kalori / 1000) * 10);
            rotationAnim(mIvLineKalori, kaloriEndAngle);
        } else {
            //最大值120
            rotationAnim(mIvLineKalori, 120);
        }

    }

    /**
     * Duration 0 makes the needle jump to the angle. withLayer uses a hardware layer while the
     * view property animation runs.
     */
    private void rotationAnim(View view, int angle) {
        view.animate().rotation(angle).setDuration(0).withLayer().start();
    }

    /**
     * Runs on every focus gain and loss. window_XY takes the intro map's height as the large
     * reveal radius. On gaining focus, the reveal centre becomes the middle of mMapView
     * horizontally and a quarter of its height down, in window coordinates, with half its width as
     * the small radius. For a map at (0,200), 1080 by 800, that is centre (540,400) and radius
     * 540.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        window_XY = mapViewAnim.getHeight();
        if (matchMode.equals("影子赛")) {
            frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable
                    .running_man);
            frameAnim.start();
            frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.running_man);
            you_running_view.setBackground(frameAnim);
            you_running_view.setZOrderOnTop(true);
            frameAnim.start();
        } else {
            // In every mode except "影子赛" the rival row is hidden.
            layout_you.setVisibility(View.GONE);
        }

        if (hasFocus) {
            int[] location = new int[2];
            mMapView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            width = location[0] + mMapView.getWidth() / 2;
            height = location[1] + mMapView.getHeight() / 4;
            mMapViewWidth = mMapView.getWidth() / 2;
            // Before the countdown has finished, the stop button is disabled and the shrinking
            // reveal starts; that reveal posts the countdown when it ends.
            if (!isstart) {
                mTvStopMatch.setEnabled(false);
                mapAnim("缩小");
            }
        }

    }


    /**
     * super is never called, so the back key never leaves this screen; leaving goes through the
     * exit dialog or an end dialog.
     */
    @Override
    public void onBackPressed() {
        if (!isClick) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with a granted first result restarts startGame; a denial does
        // nothing.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startGame();
        }
    }

    private Handler handlerBig = new Handler();
    private PolylineOptions polylineBig = new PolylineOptions();
    private BDLocation beforeBdLocationBig = null;

    /**
     * Current step of countdownTask, from 0 to 4; it ends at 5, where the task stops reposting.
     */
    private int countdownStep = 0;
    private Handler handler = new Handler();
    /**
     * Countdown. Step 0 fades the text already in tv_time, steps 1 to 3 show "2", "1" and "GO",
     * and step 4 starts the game, one second apart. countdownStep is never reset.
     */
    private Runnable countdownTask = new Runnable() {
        public void run() {

            switch (countdownStep) {
                case 0:
                    tv_time.setVisibility(View.VISIBLE);
                    tv_time.setTypeface(typeFace1);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(1000);
                    set.play(ObjectAnimator.ofFloat(tv_time, "alpha", 1, 0));
                    set.play(ObjectAnimator.ofFloat(tv_time, "scaleX", 1, 0.2f));
                    set.play(ObjectAnimator.ofFloat(tv_time, "scaleY", 1, 0.2f));
                    set.start();
                    break;
                case 1:
                    ThreeTwoOneGo("2");
                    break;
                case 2:
                    ThreeTwoOneGo("1");
                    break;
                case 3:
                    ThreeTwoOneGo("GO");
                    break;
                case 4:
                    tv_time.setVisibility(View.GONE);
                    // isstart is set before startGame, so a focus change from a permission prompt
                    // does not replay the intro.
                    isstart = true;
                    mTvStopMatch.setEnabled(true);
                    startGame();
                    break;
                default:
                    break;
            }
            // After step 4 the value becomes 5, the check fails, and the task is not posted again.
            countdownStep++;
            if (countdownStep <= 4) {
                handler.postDelayed(this, 1 * 1000);
            }
        }
    };
    /**
     * Created without an explicit looper during field initialisation, so it uses the main looper.
     * Messages sent from the location callback are therefore handled on the UI thread. WHAT_SPEED
     * drives the dials and the overspeed check; WHAT_DIS drives distance text, goals and
     * announcements.
     */
    private Handler speedHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SPEED:
                    // While paused nothing in this branch runs, so time, the needles and the
                    // overspeed window all freeze.
                    if (!isStop) {
                        if (speed >= 0 && speed <= 35) {
                            mTvVelocity.setText("" + String.format("%.2f", speed));
                        }
                        time = second;
                        if (speed >= 0 && speed <= 35) {
                            //保留原型1次函数
                            sppedEndAngle = (int) (speedStartAngle + 6 * speed);
                            rotationAnim(mIvLineHollow, sppedEndAngle);
                        } else if (speed > 35) {
                            //最大值105
                            rotationAnim(mIvLineHollow, 105);
                        }

                        // Pace and calories start once distance_temp reaches 20 m, or earlier from
                        // 6 m while speed is at least 2.
                        if (distance_temp < 20 && distance_temp >= 6 && speed >= 2) {
                            paceAndKalori();
                        } else if (distance_temp >= 20) {
                            //距离大于或者20米开始计算配速
                            paceAndKalori();
                        }

                        Log.i("====", "handleMes1111sage: ");
                        // A speed of 38 or more opens a 20 s window, recording its start second
                        // and the distance at that moment.
                        if (speed >= 38 && !isOverSpeedBegan) {
                            isOverSpeedBegan = true;
                            overSpeedBeginTime = new Date().getTime() / 1000;
                            overSpeedBeginDistance = distance_temp;
                            isOverSpeedEnded = false;
                        }
                        // Because overSpeedBeginTime starts at 0, the first message already passes
                        // this check. Its average over the whole epoch span is tiny, so it only
                        // marks the window judged and clears isOverSpeedBegan.
                        if (new Date().getTime() / 1000 >= overSpeedBeginTime + 20 && !isOverSpeedEnded) {
                            isOverSpeedEnded = true;
                            // Average over the window in km/h: 250 m in 20 s gives 45, which ends
                            // the run; 100 m in 20 s gives 18, which closes the window so a new
                            // one can open.
                            double currentSpeed = (distance_temp - overSpeedBeginDistance) / (new Date().getTime() /
                                    1000 - overSpeedBeginTime) * 3.6;
                            if (currentSpeed >= 38) {
                                //超速结束比赛
                                client.stop();

                                exitGameErr();
                            } else {
                                isOverSpeedBegan = false;
                            }
                        }
                    }
                    break;
                case WHAT_DIS:
                    // Once isOver is set, distance text, goals and announcements stop until it is
                    // cleared again.
                    if (!isOver) {
                        dis = distance_temp / 1000;
                        Log.i("=====", "handleMessage: " + distance_temp);
                        Log.i("sssss", "handleMessage: " + dis);

                        if (matchMode.equals("影子赛")) {
                            // In "影子赛" the displayed distance is capped at the target miles; the
                            // big map's text is updated too when it exists.
                            if (distance_temp >= Double.parseDouble(miles) * 1000) {
                                mMyTvDistance.setText(miles + "km");
                                if (BigBaiDuMap.tv_big_distance != null) {
                                    BigBaiDuMap.tv_big_distance.setText(miles + "km");
                                }
                            } else {
                                mMyTvDistance.setText(String.format("%.2f", dis) + "km");
                                if (BigBaiDuMap.tv_big_distance != null) {
                                    BigBaiDuMap.tv_big_distance.setText(String.format("%.2f", dis) + "km");
                                }
                            }
                        } else {
                            mMyTvDistance.setText(String.format("%.2f", dis) + "km");
                            if (BigBaiDuMap.tv_big_distance != null) {
                                BigBaiDuMap.tv_big_distance.setText(String.format("%.2f", dis) + "km");
                            }
                        }
                        //在距离赛模式中做结束处理
                        if (matchMode.equals("距离")) {
                            // juli is in kilometres, so "5" ends the run when distance_temp
                            // reaches 5000 m. The timer is stopped before the upload so the
                            // reported second no longer changes.
                            if (distance_temp >= Double.parseDouble(juli) * 1000) {
                                isComplete = true;
                                mTimer.shutdown();
                                uploadDataAuto("距离");
                            }
                        }
                        // Equality fires each announcement once, when the whole-kilometre count
                        // equals fill1000, and then fill1000 advances. For example 1003 m gives 1,
                        // which matches the initial 1.
                        if ((int) (distance_temp / 1000) == fill1000) {
                            List<String> list1 = new ArrayList<String>();
                            list1.add("you_have_already_run.mp3");
                            // Each spoken number is passed through Num2Sound.trans and then merged
                            // into list1 by Num2Sound.getVedio, before the unit clip is appended.
                            StringBuffer distanceSp = Num2Sound.trans(fill1000);
                            Num2Sound.play(Num2Sound.getVedio(distanceSp, list1), mediaPlayer);
                            list1.add("km.mp3");
                            list1.add("takingtime.mp3");
                            int yushu = 0;
                            int chafen = 0;
                            double jifen = 0;
                            //时间大于等于1小时
                            if (time >= 3600) {
                                yushu = time / 3600;
                                if (yushu != 0) {
                                    StringBuffer tv_timeSp = Num2Sound.trans(yushu);
                                    Num2Sound.play(Num2Sound.getVedio(tv_timeSp, list1), mediaPlayer);
                                    list1.add("hour.mp3");
                                }
                                jifen = (time - yushu * 3600) / 60;
                                if (jifen != 0) {
                                    StringBuffer tv_miniteSp = Num2Sound.trans((int) jifen);
                                    Num2Sound.play(Num2Sound.getVedio(tv_miniteSp, list1), mediaPlayer);
                                    list1.add("min.mp3");
                                }
                                chafen = (int) (time - yushu * 3600 - jifen * 60);
                                if (chafen != 0) {
                                    StringBuffer tv_miniteSp = Num2Sound.trans(chafen);
                                    Num2Sound.play(Num2Sound.getVedio(tv_miniteSp, list1), mediaPlayer);
                                    list1.add("second.mp3");
                                }
                                //时间大于等于1分钟小于1小时
                            } else if (time >= 60 & time < 3600) {
                                yushu = time / 60;
                                if (yushu != 0) {
                                    StringBuffer tv_miniteSp = Num2Sound.trans(yushu);
                                    Num2Sound.play(Num2Sound.getVedio(tv_miniteSp, list1), mediaPlayer);
                                    list1.add("min.mp3");
                                }
                                chafen = (int) (time - yushu * 60);
                                if (chafen != 0) {
                                    StringBuffer tv_miniteSp = Num2Sound.trans(chafen);
                                    Num2Sound.play(Num2Sound.getVedio(tv_miniteSp, list1), mediaPlayer);
                                    list1.add("second.mp3");
                                }
                                //当秒数小于60秒,且不为0时播放
                            } else if (time < 60 && time != 0) {
                                StringBuffer tv_miniteSp = Num2Sound.trans(time);
                                Num2Sound.play(Num2Sound.getVedio(tv_miniteSp, list1), mediaPlayer);
                                list1.add("second.mp3");
                            }
                            Num2Sound.play(list1, mediaPlayer);
                            if (matchMode.equals("影子赛")) {
                                // youDistance is in kilometres, so it is scaled to metres. For
                                // example distance_temp 2000 with youDistance 1.8 announces 200 m
                                // ahead; 1500 announces 300 m behind.
                                if (distance_temp >= youDistance * 1000) {
                                    list1.add("beyond_his.mp3");
                                    StringBuffer tv_miniteSp = Num2Sound.trans((int) (distance_temp - youDistance *
                                            1000));
                                    Num2Sound.play(Num2Sound.getVedio(tv_miniteSp, list1), mediaPlayer);
                                    list1.add("m.mp3");
                                    Num2Sound.play(list1, mediaPlayer);
                                } else {
                                    list1.add("behind_him.mp3");
                                    StringBuffer tv_miniteSp = Num2Sound.trans((int) (youDistance * 1000 -
                                            distance_temp));
                                    Num2Sound.play(Num2Sound.getVedio(tv_miniteSp, list1), mediaPlayer);
                                    list1.add("m.mp3");
                                    Num2Sound.play(list1, mediaPlayer);
                                }
                            }
                            fill1000++;
                        }

                        if (matchMode.equals("影子赛")) {
                            Log.i("=====", "handleMessage: " + distance_temp);
                            // Reaching the target sends "1" if second is within takeTime and "0"
                            // otherwise. For example miles "3", takeTime "1200" and 3000 m at
                            // second 1150 give "1". isOver is set right after, so later messages
                            // skip this block.
                            if (distance_temp >= Double.parseDouble(miles) * 1000) {
                                if (isOver) return true;
                                if (second <= Integer.parseInt(takeTime)) {
                                    requestData("1");
                                    isOver = true;
                                } else {
                                    requestData("0");
                                    isOver = true;
                                }
                            }
                        }

                    }
                    break;
            }
            return true;
        }
    });
    private RelativeLayout layout_you;

    /**
     * The parameter time shadows the field. The text first snaps to full opacity and scale
     * (duration 0), then fades and shrinks to 0.2 over one second; "GO" is also enlarged to size
     * 100.
     */
    private void ThreeTwoOneGo(String time) {
        tv_time.setText(time);
        if ("GO".equals(time)) {
            tv_time.setTextSize(100);
        }
        AnimatorSet set1 = new AnimatorSet();
        set1.setDuration(0);
        set1.play(ObjectAnimator.ofFloat(tv_time, "alpha", 0, 1));
        set1.play(ObjectAnimator.ofFloat(tv_time, "scaleX", 0, 1));
        set1.play(ObjectAnimator.ofFloat(tv_time, "scaleY", 0, 1));
        set1.start();
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.play(ObjectAnimator.ofFloat(tv_time, "alpha", 1, 0));
        set.play(ObjectAnimator.ofFloat(tv_time, "scaleX", 1, 0.2f));
        set.play(ObjectAnimator.ofFloat(tv_time, "scaleY", 1, 0.2f));
        set.start();
    }

    /**
     * Centres both maps on the starting lat and lon, with a location marker of accuracy 0: the
     * intro map at zoom 19 and the small live map at zoom 17, the same zoom drawRealtimePoint
     * later uses. With an empty coordinate string nothing is centred.
     */
    private void initAnimMap() {
        if (!"".equals(lat) && !"".equals(lon)) {
            LatLng cenpt = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
            Log.i("===", "initAnimMap: " + lat);
            Log.i("===", "initAnimMap: " + lon);

            MyLocationData locData = new MyLocationData.Builder().accuracy(0).latitude(Double.parseDouble(lat)).longitude(Double.parseDouble(lon)).build();
            mapViewAnim.showScaleControl(false);
            mBaiduMapAnim = mapViewAnim.getMap();
            mBaiduMapAnim.setMyLocationData(locData);
            MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19);
            mBaiduMapAnim.setMapStatus(msu);
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(cenpt);
            mBaiduMapAnim.animateMapStatus(u);
            //小地图逻辑
            mMapView.showZoomControls(false);
            mMapView.showScaleControl(false);
            baiduMap = mMapView.getMap();
            baiduMap.setMyLocationData(locData);
            MapStatusUpdate msu1 = MapStatusUpdateFactory.zoomTo(17);
            baiduMap.setMapStatus(msu1);
            MapStatusUpdate u1 = MapStatusUpdateFactory
                    .newLatLng(cenpt);
            baiduMap.animateMapStatus(u1);
        }
    }

    /**
     * "放大" grows the reveal from mMapViewWidth to window_XY. Any other mode shrinks it, and at the
     * end hides in2 and posts countdownTask.
     */
    private void mapAnim(final String mode) {
        Log.i(TAG, "mapAnim: " + mode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator = null;
            if ("放大".equals(mode)) {
                // Grows from mMapViewWidth to window_XY; the other branch is the shrink used by
                // the intro, for example from 1600 down to 540 over 150 ms at linear speed.
                animator = ViewAnimationUtils.createCircularReveal(mapViewAnim, width, height, mMapViewWidth,
                        window_XY);
            } else {
                animator = ViewAnimationUtils.createCircularReveal(mapViewAnim, width, height, window_XY,
                        mMapViewWidth);
            }
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(150);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if ("放大".equals(mode)) {
                        closeHandler.removeCallbacks(closeRunnable);
                    } else {
                        in2.setVisibility(View.INVISIBLE);
                        // Delay 0 starts the countdown right after the reveal ends, with step 0
                        // fading whatever tv_time already shows.
                        handler.postDelayed(countdownTask, 0);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            animator.start();

        } else {
            // Below API 21, only in2 is hidden; countdownTask is posted only from the animation end
            // listener above.
            in2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Simulated distance of the shadow runner in kilometres, written by shadowTimerTask and read
     * by speedHandler and requestData.
     */
    public static double youDistance;
    private ImageView iv_you_pic;
    private MapView mMapViewBig;
    private BaiduMap mBaiduMapBig;

    private BaiduMap mBaiduMapAnim;


    private ScheduledExecutorService mShadowTimer;
    /**
     * Assumes the shadow ran at constant speed: metres per second = miles × 1000 / takeTime, and
     * youDistance = that speed × time / 1000 km. For example miles "5" and takeTime "1500" give
     * 3.333 m/s, so time 600 gives 2.0 km.
     */
    private TimerTask shadowTimerTask = new TimerTask() {
        @Override
        public void run() {
            double speed = ((Double.parseDouble(miles) * 1000) / Integer.parseInt(takeTime));
            youDistance = (speed * time / 1000);
            runOnUiThread(shadowTimerTaskRun);
        }
    };


    Runnable shadowTimerTaskRun = new Runnable() {

        @Override
        public void run() {

            if (!isOver) {
                // Caps the shown rival distance at the target, so the example above stops at 5.00
                // km; nothing is updated once isOver is set.
                if (youDistance < Double.parseDouble(miles)) {
                    mYouTvDistance.setText(String.format("%.2f", youDistance) + "km");
                } else {
                    mYouTvDistance.setText(String.format("%.2f", Double.parseDouble(miles) / 1) + "km");
                }
            }
        }
    };
    /**
     * Serialised by Gson for every upload. It is null until startGame, then gains one bean per
     * accepted segment.
     */
    public static ArrayList<TraceBean> traceBeanArrayList;
    /**
     * Latest raw fix of any quality, updated on every location callback.
     */
    public static BDLocation mDirectionBdlocation;

    /**
     * Keeps the app in front after screen-off. startForeground launches OnePxActivity in a new
     * task, as a single top instance; run relaunches it only when this process is not in the
     * foreground. Exceptions from both are logged and swallowed.
     */
    class CheckTopTask implements Runnable {
        private static final String TAG = "CheckTopTask";
        private Context context;

        CheckTopTask(Context context) {
            this.context = context;
        }

        public void startForeground(Context context) {
            try {
                Intent intent = new Intent(context,
                        OnePxActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "e:", e);
            }
        }

        @Override
        public void run() {

            boolean foreground = isForeground(context);
            Log.d(TAG, "foreground:" + foreground);
            if (!foreground) {
                startForeground(context);
            }
        }

        /**
         * Scans the running processes for this process's pid. Lower importance values mean more
         * important, so a value at or below IMPORTANCE_FOREGROUND counts as foreground. A null
         * list, a missing entry or an exception all yield false.
         */
        private boolean isForeground(Context context) {
            boolean isForeground = false;
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
                        .getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    int mypid = Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                        if (appProcess.pid == mypid) {
                            if (appProcess.importance <= ActivityManager.RunningAppProcessInfo
                                    .IMPORTANCE_FOREGROUND) {
                                isForeground = true;
                            }
                            // Stops at this app's own entry, since no other process matters to the
                            // result.
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "e:", e);
            }
            return isForeground;
        }
    }


}
