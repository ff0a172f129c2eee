/*
 * Runs a timed race between the user and a shadow runner that covers the distance in the intent
 * extra `miles` (km) over `takeTime` seconds at constant speed. startGame schedules two one-second
 * tasks (the elapsed-time clock and the shadow's distance) and starts the Baidu location client.
 * Each fix posts message 1 to speedHandler for the gauges, pace and over-speed check.
 * getDistanceAndPointList posts message 2 for each accepted segment of at least 10 m, which
 * updates distance, the gap to the shadow, spoken kilometre announcements and finishing. Finishing
 * goes through requestData or directly to ShadowMatchResultActivity with request code 2, whose
 * result 3 makes onActivityResult close this screen.
 */
package com.miriren.ge2_android.module.run.ui.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.run.bean.RunFreeBean;
import com.miriren.ge2_android.module.run.bean.TraceBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.AppUtil;
import com.miriren.ge2_android.utils.MessageEvent;
import com.miriren.ge2_android.utils.Num2Sound;
import com.miriren.ge2_android.utils.TokenUtils;
import com.miriren.ge2_android.widgets.RunningView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class ShadowMatchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_logo;
    private TextView mTvChangeCloth;
    private TextView mTvStart;
    private TextView mTvMyTime;
    private FrameLayout mFramelayout;
    private ImageView mIvPatle;
    private ImageView mIvLine;
    private ImageView mIvLinePace;
    private ImageView mIvLineKalori;
    private ImageView mIvPatleHollow;
    private ImageView mIvCompass;
    private ImageView mIvLineHollow;
    private TextView mTvVelocity;
    private TextView mTvVelocityView;
    private TextView mTvPace;
    private TextView mTvPaceView;
    private TextView mTvPaceView1;
    private TextView mTvKalori;
    private TextView mTvKaloriView;
    private TextView mTvKaloriView1;
    private TextView mTvMyDistance;
    private TextView mMyTvDistance;
    private TextView mTvView1;
    private TextView mTvName;
    private TextView mTvMyname;
    private ImageView mIvMyPic;
    private FrameLayout mFlMy;
    private ImageView mIvMyRuler;
    private RunningView mMyRunningView;
    private TextView mTvDistanceView;
    private TextView mTvDistance;
    private TextView mTvBehind;
    private TextView mTvYouname;
    private TextView mTvYouGender;
    private ImageView mIvYouPic;
    private FrameLayout mFlYou;
    private ImageView mIvYouRuler;
    private RunningView mYouRunningView;
    private TextView mYouTvDistance;
    private TextureMapView mMapView;
    /**
     * Separate executors for the clock and the shadow, each with a core pool of 5; created in
     * initData, scheduled only in startGame and shut down in onDestroy.
     */
    private ScheduledThreadPoolExecutor mTimer;
    private ScheduledThreadPoolExecutor mShadowTimer;
    private MediaPlayer mediaPlayer;

    /**
     * Skin index used by changeTheme; onClick keeps it in the range 0..2.
     */
    private int currentImg = 0;
    /**
     * second counts elapsed seconds since the start; it is incremented on an executor thread and
     * read on the UI thread by speedHandler, requestData and the result intents.
     */
    private int hour, min, second;
    /**
     * The user's distance in km, refreshed only when message 2 is handled.
     */
    private double dis;
    /**
     * Target distance in km as a string, parsed at every use, so a non-numeric extra throws
     * NumberFormatException inside the shadow task and speedHandler.
     */
    public static String miles;
    /**
     * Set once either runner reaches `miles`; it stops getDistanceAndPointList and keeps both
     * finishing paths from submitting a second time.
     */
    private boolean isOver = false;
    private double kalori;
    private String takeTime;
    private String who, name, sex;

    /**
     * Needle angle for zero speed; the needle turns 6 degrees per unit of speed, so speed 10 gives
     * -105 + 60 = -45 and the cap of 35 gives 105, the same angle used for higher speeds.
     */
    private int speedStartAngle = -105, sppedEndAngle;
    private LocationClient client;
    private int paceStartAngle = -120;
    private int kaloriStartAngle = 60;
    private double pace;
    /**
     * Time in milliseconds of the first fix in the current run of inaccurate fixes, or 0 after an
     * accurate fix.
     */
    private long beforTime = 0;
    public static OverlayOptions overlay;
    public static LatLng point;
    private BDLocationListener mBDLocationListener;
    private BDLocation beforLocation;
    /**
     * distance is the length in metres of the last accepted segment; distance_temp is the running
     * total in metres that drives pace, kalori, the gap and finishing.
     */
    private double distance, distance_temp;
    /**
     * Next whole kilometre to announce; it starts at 1 and is incremented after each announcement.
     */
    private int fill1000 = 1;
    /**
     * Epoch seconds of the last accepted point, used by the jump check in getDistanceAndPointList.
     */
    private long lastTime;
    /**
     * isStart keeps startGame from scheduling the timers and starting location twice; firstPoint
     * adds the starting point to pointList once.
     */
    private boolean isStart, firstPoint = true;
    /**
     * mBdLocation holds the first fix and is then replaced only by accepted points;
     * mDirectionBdlocation always holds the latest raw fix.
     */
    public static BDLocation mBdLocation, mDirectionBdlocation;
    private MapStatusUpdate msUpdate;
    private BaiduMap baiduMap;
    public static PolylineOptions polyline = null;
    /**
     * Created in startGame; pointList receives the start point, one point per accepted segment and
     * repeated last points during inaccurate stretches, while colosList receives one colour per
     * accepted segment.
     */
    public static List<LatLng> pointList = null;
    public static List<Integer> colosList = null;
    private int width;
    private AnimationDrawable frameAnim;
    private int paceEndAngle;
    private AppActionImpl appAction;
    private SharedPreferences config;
    private int get_dis_count;
    /**
     * wid and hei are window coordinates of the map view's horizontal centre and quarter height,
     * and mMapViewWidth is half its width; they are set in onWindowFocusChanged.
     */
    public static int wid;
    public static int hei;
    public static int mMapViewWidth;
    /**
     * Copy of distance_temp, updated each time a point is accepted.
     */
    public static double distanceToNextActivity;
    /**
     * Epoch seconds at the start, passed to BigBaiDuShadowMap when the map is touched.
     */
    private int startTime;
    /**
     * Snapshot of second taken on each location fix, so pace, kalori and the shadow distance use
     * the time of the last fix rather than the live clock.
     */
    private int time;
    /**
     * Over-speed window state: when it began, the distance and time at its start, and whether it
     * has been evaluated.
     */
    private boolean isOverSpeedBegan;
    private double overSpeedBeginDistance;
    private long overSpeedBeginTime;
    private boolean isOverSpeedEnded;
    /**
     * Shadow distance in km, recomputed every second from time and the shadow's constant speed.
     */
    public static double youDistance;
    /**
     * Trace points for accepted segments, serialised to JSON in requestData.
     */
    private ArrayList<TraceBean> traceBeanArrayList;
    private TimerTask shadowTimerTask = new TimerTask() {
        @Override
        public void run() {
            // The shadow speed in m/s is miles*1000/takeTime; for example "5" km over "1500" s
            // gives 3.33 m/s, and with time 600 youDistance = 600*3.33/1000 = 2.0 km. Because time
            // only changes on a location fix, the shadow advances in steps between fixes.
            double vSpeed = Double.parseDouble(miles) * 1000 / Integer.parseInt(takeTime);
            youDistance = time * vSpeed / 1000;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // UI updates and the finish decision run on the main thread; once the shadow
                    // reaches `miles`, the game ends as unfinished for the user.
                    if (!isOver) {
                        if (youDistance < Double.parseDouble(miles)) {
                            mYouTvDistance.setText(String.format("%.2f", youDistance) + "km");
                        } else {
                            mYouTvDistance.setText(String.format("%.2f", Double.parseDouble(miles) / 1) + "km");
                            isOver = true;
                            // If the user has accepted some distance, the run is submitted as
                            // unfinished; otherwise the result screen opens without a server call.
                            if (distance_temp > 0) {
                                requestData("0");
                            } else {
                                Intent intent = new Intent(ShadowMatchActivity.this, ShadowMatchResultActivity.class);
                                intent.putExtra("takeTime", "" + second);
                                intent.putExtra("kalori", kalori);
                                intent.putExtra("name", name);
                                intent.putExtra("dis", String.format("%.2f", dis) + "km");
                                intent.putExtra("youDistance", String.format("%.2f", Double.parseDouble(miles)) + "km");
                                intent.putExtra("result", "未完成");
                                // This uses request code 2, so onActivityResult can close this
                                // screen with a result. Here kalori is put as a double, while
                                // requestData puts it as a String.
                                startActivityForResult(intent, 2);
                                CommonMethod.startAnim(ShadowMatchActivity.this);

                            }
                        }
                    }
                }
            });
        }
    };
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on an executor thread; for example second 3725 gives hour 1 and min 2, and the
            // Runnable shows 01:02'05".
            second++;
            hour = second / 3600;
            min = (second / 60) % 60;
            // Hours, minutes and seconds are copied into final locals, so the Runnable shows the
            // values of this tick.
            final int h = hour, m = min, s = second % 60;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvMyTime.setText(String.format(Locale.CHINA, "%02d:%02d'%02d\"", h,m,s));
                }
            });
        }
    };

    /**
     * Binds every view field after setContentView; mTvMyDistance is bound to tv_my_rank, and any
     * call that touches a view needs this to have run first.
     */
    private void assignViews() {
        mTvChangeCloth = findViewById(R.id.tv_change_cloth);
        mTvStart = findViewById(R.id.tv_start);
        mTvMyTime = findViewById(R.id.tv_my_time);
        mFramelayout = findViewById(R.id.framelayout);
        mIvLinePace = findViewById(R.id.iv_line_pace);
        mIvLineKalori = findViewById(R.id.iv_line_kalori);
        mMapView = findViewById(R.id.mapView);
        mIvPatleHollow = findViewById(R.id.iv_patle_hollow);
        mIvCompass = findViewById(R.id.iv_compass);
        mIvLineHollow = findViewById(R.id.iv_line_hollow);
        mTvVelocity = findViewById(R.id.tv_velocity);
        mTvVelocityView = findViewById(R.id.tv_velocity_view);
        mTvPace = findViewById(R.id.tv_pace);
        mTvPaceView = findViewById(R.id.tv_pace_view);
        mTvPaceView1 = findViewById(R.id.tv_pace_view1);
        mTvKalori = findViewById(R.id.tv_kalori);
        mTvKaloriView = findViewById(R.id.tv_kalori_view);
        mTvKaloriView1 = findViewById(R.id.tv_kalori_view1);
        mTvMyDistance = findViewById(R.id.tv_my_rank);
        mTvView1 = findViewById(R.id.tv_view1);
        mTvName = findViewById(R.id.tv_name);
        mTvMyname = findViewById(R.id.tv_myname);
        mIvMyPic = findViewById(R.id.iv_my_pic);
        mFlMy = findViewById(R.id.fl_my);
        mIvMyRuler = findViewById(R.id.iv_my_ruler);
        mMyRunningView = findViewById(R.id.my_running_view);
        mTvDistanceView = findViewById(R.id.tv_distance_view);
        mTvDistance = findViewById(R.id.tv_distance);
        mTvBehind = findViewById(R.id.tv_behind);
        mMyTvDistance = findViewById(R.id.my_tv_distance);
        mTvYouname = findViewById(R.id.tv_youname);
        mTvYouGender = findViewById(R.id.tv_you_gender);
        mIvYouPic = findViewById(R.id.iv_you_pic);
        mFlYou = findViewById(R.id.fl_you);
        mIvYouRuler = findViewById(R.id.iv_you_ruler);
        mYouRunningView = findViewById(R.id.you_running_view);
        mYouTvDistance = findViewById(R.id.you_tv_distance);
        iv_logo = findViewById(R.id.iv_logo);
        mIvPatle = findViewById(R.id.iv_patle);
        mIvLine = findViewById(R.id.iv_line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initData, which uses who and sex; a missing "who" extra,
        // or a missing "sex" extra when who is not "0", makes equals throw NullPointerException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shadow_match);
        appAction = new AppActionImpl();
        // The client is created here, but its listener and options are only attached in startGame
        // through initLocation.
        client = new LocationClient(this);
        miles = getIntent().getStringExtra("miles");
        takeTime = getIntent().getStringExtra("takeTime");
        who = getIntent().getStringExtra("who");
        name = getIntent().getStringExtra("name");
        sex = getIntent().getStringExtra("sex");
        assignViews();
        initData();
        initEvent();
    }

    private void initData() {
        // For who "0", the name and sex come from the "config" preferences; sex "1" shows male and
        // any other value, including the empty default, shows female.
        if (who.equals("0")) {//0为自己，则从SharedPreferences中获取
            mTvName.setText("自己");
            config = getSharedPreferences("config", MODE_PRIVATE);
            name = config.getString("USER_LOGIN_NICKNAME", "");
            sex = config.getString("sex", "");
            mTvYouname.setText(name);
            if (sex.equals("1")) {
                mTvYouGender.setText("男");
            } else {
                mTvYouGender.setText("女");
            }
        } else {
            mTvYouname.setText(name);
            mTvName.setText(name);
            if (sex.equals("1")) {
                mTvYouGender.setText("男");
            } else {
                mTvYouGender.setText("女");
            }
        }
        // Only created here; no task runs until startGame.
        mTimer = new ScheduledThreadPoolExecutor(5);
        mShadowTimer = new ScheduledThreadPoolExecutor(5);
    }

    private void initEvent() {
        mTvChangeCloth.setOnClickListener(this);
        mTvStart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_cloth:
                // Each tap cycles the skin 0 -> 1 -> 2 -> 0.
                currentImg = (currentImg + 1) % 3;
                changeTheme();
                break;
            case R.id.tv_start:
                startGame();
                break;
        }
    }

    /**
     * 按下手机返回时，自定义提示框
     */
    @Override
    public void onBackPressed() {
        // Back press asks for confirmation instead of closing at once; confirming finishes without
        // submitting anything, and cancelling only dismisses the dialog.
        final NiftyDialogBuilder dialogBuilder = CommonMethod.createDialog(this);
        dialogBuilder
                .withTitle("比赛结束")
                .withMessage("您确定要退出比赛吗?")
                .withButton1Text("确定")
                .withButton2Text("取消").setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapView.removeAllViews();
                finish();
                CommonMethod.closeAnim(ShadowMatchActivity.this);
            }
        }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // Location is stopped and the listener unregistered only if the client was started. With
        // the executor's default policy, shutdown stops both periodic tasks. The "finish" event is
        // posted on the default EventBus before the superclass teardown.
        mMapView.onDestroy();
        if (client.isStarted()) {
            client.stop();//关闭百度地图定位
            //取消定位监听器的注册
            client.unRegisterLocationListener(mBDLocationListener);
        }
        mTimer.shutdown();
        mShadowTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        MessageEvent messageEvent = new MessageEvent("finish");
        EventBus.getDefault().post(messageEvent);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view's lifecycle follows the activity's resume and pause.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 向服务器发送游戏信息（1为完成，0为未完成）
     */
    private void requestData(final String result) {
        // Submits the run with type "2", the result flag, elapsed seconds and
        // (int)(kalori*time/3600); for example, kalori 580 and time 1800 give 290. The distance is
        // `miles` for a finished run and dis with two decimals otherwise. The trace is sent as
        // JSON with HTML escaping disabled.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String traceJson = gson.toJson(traceBeanArrayList);
        Log.i("sss", "onClick: " + traceJson);
        appAction.submitRunFree(hashMap, "2", result, second + "", (int) (kalori * time / 3600) + "", result.equals("1") ? miles : String.format("%.2f", dis), traceJson, new ActionCallbackListener<RunFreeBean>() {
            @Override
            public void onSuccess(RunFreeBean runFreeBean) {
                // The token helper sees every status before the status is checked; only status "2"
                // opens the result screen, and any other status only shows the server message.
                String status = runFreeBean.getStatus();
                TokenUtils.changeTokenMethod(status, ShadowMatchActivity.this);
                if (runFreeBean.getStatus().equals("2")) {
                    Toast.makeText(ShadowMatchActivity.this, runFreeBean.getMessage(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ShadowMatchActivity.this, ShadowMatchResultActivity.class);
                    intent.putExtra("takeTime", "" + second);
                    intent.putExtra("kalori", "" + kalori);
                    intent.putExtra("name", name);
                    // For a finished run, the user's distance shows as `miles` and the shadow's as
                    // its current value; for an unfinished one it is the reverse.
                    if (result.equals("1")) {
                        intent.putExtra("dis", String.format("%.2f", Double.parseDouble(miles)) + "km");
                        intent.putExtra("youDistance", String.format("%.2f", youDistance) + "km");
                        intent.putExtra("result", "已完成");
                    } else {
                        intent.putExtra("dis", String.format("%.2f", dis) + "km");
                        intent.putExtra("youDistance", String.format("%.2f", Double.parseDouble(miles)) + "km");
                        intent.putExtra("result", "未完成");
                    }

                    startActivityForResult(intent, 2);
                    CommonMethod.startAnim(ShadowMatchActivity.this);
                } else {
                    Toast.makeText(ShadowMatchActivity.this, runFreeBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Toast.makeText(ShadowMatchActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("ssss", "onActivityResult: ");
        Log.i("ssss", "onActivityResult: " + resultCode + requestCode);
        // Only a result screen opened with code 2 can close this screen. Result
        // 3 is passed back to the caller as 1.
        if (resultCode == 3 && requestCode == 2) {
            final Intent launchIntent = getIntent();
            setResult(1, launchIntent);
            finish();
            CommonMethod.closeAnim(this);
        }
    }


    /**
     * 换肤
     */
    private void changeTheme() {
        // Each case swaps the same eight images to one of three skins; values outside 0..2 change
        // nothing.
        switch (currentImg) {
            case 0:
                iv_logo.setImageResource(R.mipmap.virtualgame_challengerecord_playing_logo_cadillac);
                mIvPatle.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_cadillac);
                mIvLine.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_cadillac);
                mIvPatleHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_cadillac_hollow);
                mIvLineHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_cadillac_hollow);
                mIvLinePace.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_cadillac);
                mIvLineKalori.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_cadillac);
                mIvCompass.setImageResource(R.mipmap.virtualgame_challengerecord_playing_map_background_cadillac);
                break;
            case 1:
                iv_logo.setImageResource(R.mipmap.virtualgame_challengerecord_playing_logo_chevrolet);
                mIvPatle.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_chevrolet);
                mIvLine.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_chevrolet);
                mIvPatleHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_chevrolet_hollow);
                mIvLineHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_chevrolet_hollow);
                mIvLinePace.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_chevrolet);
                mIvLineKalori.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_chevrolet);
                mIvCompass.setImageResource(R.mipmap.virtualgame_challengerecord_playing_map_background_chevrolet);
                break;
            case 2:
                iv_logo.setImageResource(R.mipmap.virtualgame_challengerecord_playing_logo_buick);
                mIvPatle.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_buick);
                mIvLine.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_buick);
                mIvPatleHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_buick_hollow);
                mIvLineHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_buick_hollow);
                mIvLinePace.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_buick);
                mIvLineKalori.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_buick);
                mIvCompass.setImageResource(R.mipmap.virtualgame_challengerecord_playing_map_background_buick);
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The map's position is recorded only on gaining focus, but the running animations are
        // rebuilt from fresh drawables and the three needles are reset to their start angles on
        // every focus change.
        if (hasFocus) {
            int[] location = new int[2];
            mMapView.getLocationInWindow(location);
            // For example, a map at window (0, 300) of size 1080x800 gives wid 540, hei 500 and
            // mMapViewWidth 540.
            wid = location[0] + mMapView.getWidth() / 2;
            hei = location[1] + mMapView.getHeight() / 4;
            mMapViewWidth = mMapView.getWidth() / 2;
        }
        frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.running_man);
        mMyRunningView.setBackground(frameAnim);
        mMyRunningView.setZOrderOnTop(true);//设置放在最顶端
        frameAnim.start();
        frameAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.running_man);
        mYouRunningView.setBackground(frameAnim);
        mYouRunningView.setZOrderOnTop(true);
        frameAnim.start();
        rotationAnim(mIvLineHollow, -105);
        rotationAnim(mIvLinePace, -120);
        rotationAnim(mIvLineKalori, 60);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 注册百度定位监听并配置定位参数
     */
    private void initLocation() {
        /**
         * 接受百度的定位信息
         */
        mBDLocationListener = new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // mBdLocation is seeded from the first fix only when it is still null, so the
                // first accepted point becomes the starting reference.
                mDirectionBdlocation = bdLocation;
                if (mBdLocation == null) {
                mBdLocation=bdLocation;
                }
                // The speed is stored in a field and then read when speedHandler handles message
                // 1.
                speed = bdLocation.getSpeed();
                speedHandler.sendEmptyMessage(1);
                Log.i("=====", "bdLocation.getSpeed(): " + bdLocation.getSpeed());
                Log.i("=====", "onReceiveLocation: " + bdLocation.getIndoorNetworkState());
                Log.i("=====", "onReceiveLocation: " + bdLocation.getGpsAccuracyStatus());
                //GPS精度状态为1或2且不在室内时才计算距离
                if ((bdLocation.getGpsAccuracyStatus() == 1 || bdLocation.getGpsAccuracyStatus() == 2) && bdLocation.getUserIndoorState() == 0) {
                    // The first two accurate fixes only raise get_dis_count from 0 to 2; distance
                    // is computed from the third accurate fix onward.
                    if (get_dis_count > 1) {

                        getDistanceAndPointList(bdLocation);
                    } else {
                        get_dis_count++;
                    }
                    // An accurate fix ends any inaccurate stretch.
                    if (beforTime != 0) {
                        beforTime = 0;
                    }
                } else {
                    // During inaccurate fixes, the start of the stretch is recorded. Once the
                    // currentTimeMillis difference reaches 6 and pointList has points, the last
                    // point is repeated and the stretch restarts; with an empty list beforTime
                    // stays set.
                    if (beforTime == 0) {
                        beforTime = System.currentTimeMillis();
                    }
                    if ((System.currentTimeMillis() - beforTime) >= 6) {

                        if (pointList != null && pointList.size() > 0) {
                            pointList.add(pointList.get(pointList.size() - 1));

                            beforTime = 0;
                        }
                    }
                }
                // The map is recentred on every fix, accurate or not; this relies on baiduMap
                // being set in startGame before the listener is registered.
                drawRealtimePoint(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        };

        // The listener is registered and options set here, but fixes only start when startGame
        // calls client.start.
        client.registerLocationListener(mBDLocationListener);

        initLocationOption();

    }

    /**
     * 通过监听百度定位信息得到的位置点，计算得到每段距离以及总距离
     *
     * @param bdLocation
     */
    private void getDistanceAndPointList(BDLocation bdLocation) {
        // After the game ends, fixes no longer change distance or the trace. The first call seeds
        // beforLocation with the current fix, so its segment length is 0.
        if (!isOver) {
            if (beforLocation == null) {
                beforLocation = bdLocation;
                lastTime = (System.currentTimeMillis()) / 1000;
            }
            double locationDistance = DistanceUtil.getDistance(new LatLng(beforLocation.getLatitude(), beforLocation.getLongitude()), new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
            Log.i("===", "getDistanceAndPointList: " + locationDistance);
            // A jump of at least 2000 m from the last accepted point, with 200 s or more since
            // that point, stops location and ends the game.
            if (locationDistance >= 2000 && ((System.currentTimeMillis()) / 1000 - lastTime) >= 200) {
                client.stop();
                exitGameErr();
                return;
            }
            // Moves under 10 m neither add distance nor move beforLocation, so small steps are
            // measured from the last accepted point; for example fixes 4 m, 7 m then 12 m from it
            // add only 12 m.
            if (locationDistance >= 10) {
                distance = locationDistance;
                distance_temp += distance;
                lastTime = System.currentTimeMillis() / 1000;
                speedHandler.sendEmptyMessage(2);
            }
            // The first processed point is stored in the static field point, which the map-touch
            // handler passes on.
            if (firstPoint) {
                point = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                pointList.add(point);
                firstPoint = false;
            }
            if (locationDistance >= 10) {
                mBdLocation = bdLocation;
                double latitude = bdLocation.getLatitude();
                double longitude = bdLocation.getLongitude();
                pointList.add(new LatLng(latitude, longitude));
                // Speed is rounded through a Locale.US format so parseFloat sees a dot as the
                // decimal separator.
                traceBeanArrayList.add(new TraceBean(bdLocation.getLatitude(), bdLocation.getLongitude(), Float.parseFloat(String.format(Locale.US, "%.2f", mBdLocation.getSpeed())), 1));
                // The segment colour uses the average of both fixes' speeds: red = 255 - 8*avg,
                // with green 255 and blue 0, so avg 10 gives rgb(175, 255, 0).
                float averageSpeed = (beforLocation.getSpeed() + bdLocation.getSpeed()) / 2;
                int red, blue, green;
                red = (int) (255 - averageSpeed * 8);
                blue = 0;
                green = 255;
                colosList.add(Color.rgb(red, green, blue));
                beforLocation = bdLocation;
                distanceToNextActivity = distance_temp;
            }

        }
    }

    /**
     * 百度定位参数配置
     */
    private void initLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);    //设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度， 默认gcj02
        // A fix is requested every 2000 ms, which sets how often speedHandler gets message 1.
        int span = 2000;
        option.setScanSpan(span);//扫描频率2s一次
        option.setLocationNotify(true);//可选，设置是否当GPS有效时按照1S1次频率输出GPS结果，默认值为false
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        option.setIsNeedLocationDescribe(false);//可选，设置是否需要地址描述
        client.setLocOption(option);
    }

    /**
     * 以最新位置为中心更新地图
     *
     * @param position 最新获得的位置
     */
    private void drawRealtimePoint(LatLng position) {
        // All overlays are cleared on each fix; addMarker then applies a zoom-17 status centred on
        // the position and re-adds the static overlay.
        baiduMap.clear();
        MapStatus mapStatus = new MapStatus.Builder().target(position).zoom(17f).build();
        msUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mMapView.showZoomControls(false);
        addMarker();
    }

    private void addMarker() {
        // The map status and the overlay are each applied only when non-null, and any exception
        // thrown while applying them is swallowed.
        try {
            if (msUpdate != null && baiduMap != null) {
                baiduMap.setMapStatus(msUpdate);
            }
            if (polyline != null) {
            }
            if (overlay != null && baiduMap != null) {
                baiduMap.addOverlay(overlay);
            }
        } catch (Exception e) {

        }
    }

    private void startGame() {
        // Without fine-location permission, the permission is requested with code 1 and nothing
        // starts; onRequestPermissionsResult calls startGame again once it is granted and GPS is
        // on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
            }, 1);
        } else {
            if (!isStart) {
                mTvStart.setVisibility(View.GONE);
                hideNoHollowView();
                // Both timers start before the first location fix, so the clock and the shadow run
                // from the tap on start.
                mTimer.scheduleWithFixedDelay(mTimerTask, 0, 1000, TimeUnit.MILLISECONDS);
                mShadowTimer.scheduleWithFixedDelay(shadowTimerTask, 0, 1000, TimeUnit.MILLISECONDS);
                mediaPlayer = new MediaPlayer();
                ArrayList<String> strList = new ArrayList<>();
                strList.add("start_the_game.mp3");
                strList.add("please_come_on.mp3");
                Num2Sound.play(strList, mediaPlayer);
                startTime = (int) (System.currentTimeMillis() / 1000);
                mMapView.showZoomControls(false);
                mMapView.showScaleControl(false);
                baiduMap = mMapView.getMap();
                // Touching down on the map opens BigBaiDuShadowMap with startTime and, once a
                // first point exists, its coordinates; lifting the finger does nothing.
                baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                    @Override
                    public void onTouch(MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:

                                Intent intent = new Intent(ShadowMatchActivity.this, BigBaiDuShadowMap.class);
                                intent.putExtra("startTime", startTime);
                                if (point != null) {
                                    intent.putExtra("latitude", point.latitude);
                                    intent.putExtra("longitude", point.longitude);
                                }
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                break;
                            case MotionEvent.ACTION_UP:
                                break;
                        }
                    }

                });
                // takeTime seconds become milliseconds; for example "1500" gives 1,500,000 ms. The
                // shadow icon slides across the ruler width minus 10 over that time, independently
                // of youDistance.
                long duration = Long.parseLong(takeTime) * 1000;
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(ObjectAnimator.ofFloat(mYouRunningView, "translationX", 0, mIvMyRuler.getWidth() - 10).setDuration(duration));
                animatorSet.start();
                initLocation();
                client.start();
                // The lists are allocated here, after the listener is attached and the client
                // started.
                pointList = new ArrayList<>();
                colosList = new ArrayList<>();
                traceBeanArrayList = new ArrayList<>();
                firstPoint = true;
                isStart = true;
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // If the permission is denied, nothing happens; if GPS is off, a prompt is shown
                // and the location settings screen opens instead of starting.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AppUtil.isOpenGPS()) {
                        startGame();
                    } else {
                        Toast.makeText(this, "使用定位服务请开启GPS", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        CommonMethod.startAnim(this);
                    }
                }
        }
    }

    private void hideNoHollowView() {
        // Hides the solid dial, needle and logo at the start, leaving the hollow dial and needle
        // that the speed updates rotate.
        mIvPatle.setVisibility(View.GONE);
        mIvLine.setVisibility(View.GONE);
        iv_logo.setVisibility(View.GONE);
    }

    /**
     * 停止游戏
     */
    private void exitGameErr() {
        // Any current player is released before a new one plays the over-speed clip; the dialog
        // only appears while the activity is not finishing, and confirming closes the screen
        // without submitting.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        List<String> strList = new ArrayList<>();
        strList.add("your_speed_is_beyond_the_normal_range_the_end_of_the_game.mp3");
        Num2Sound.play(strList, mediaPlayer);
        if (!isFinishing()) {
            CommonMethod.createDialog(this).withTitle("比赛结束").withMessage("您的速度已超出正常范围，比赛结束").withButton1Text("确定").setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    CommonMethod.closeAnim(ShadowMatchActivity.this);
                }
            }).show();
        }
    }

    private void paceAndKalori() {
        //计算配速，卡路里
        double vSpeed = distance_temp / time * 3.6;
        if (vSpeed == 0) {
            mTvPace.setText("--");
        } else {
            // Pace is shown with two decimals and capped at 99.9 on screen; when vSpeed is 0 the
            // pace field keeps its previous value for the needle.
            pace = 60 / vSpeed;
            if (pace > 99.9) {
                mTvPace.setText("99.9");
            } else {
                mTvPace.setText("" + String.format("%.2f", pace));
            }
        }
        kalori = 58 * vSpeed;
        if (kalori <= 1000.0) {
            mTvKalori.setText("" + ((int) kalori));
        } else {
            mTvKalori.setText("1000");
        }

        // The pace needle turns 6 degrees for each unit below 12, so pace 5 gives -120 + 42 = -78;
        // pace at or below 2 is fixed at -60 and pace at or above 12 at the start angle.
        if (pace > 2 && pace < 12) {
            paceEndAngle = (int) (paceStartAngle + 6 * (12 - pace));
            rotationAnim(mIvLinePace, paceEndAngle);
        } else if (pace <= 2) {
            rotationAnim(mIvLinePace, -60);
        } else {
            rotationAnim(mIvLinePace, paceStartAngle);
        }
        if (kalori >= 0 && kalori <= 1000) {
            // The kalori needle turns 0.06 degrees per unit, so 696 gives (int)(60 + 41.76) = 101;
            // above 1000 it is held at 120.
            kaloriEndAngle = (int) (kaloriStartAngle + 6 * kalori / 1000 * 10);
            rotationAnim(mIvLineKalori, kaloriEndAngle);
        } else {
            rotationAnim(mIvLineKalori, 120);
        }

    }

    private int kaloriEndAngle;
    /**
     * Written by the location listener and read by speedHandler.
     */
    private float speed;
    /**
     * Message 1 comes from each location fix and message 2 from each accepted segment; all UI and
     * game-state updates for location run here.
     */
    private Handler speedHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Speeds outside 0..35 leave the text unchanged.
                    if (speed >= 0 && speed <= 35) {
                        mTvVelocity.setText("" + String.format("%.2f", speed));
                    }
                    // time is updated only here, which ties pace, the shadow position and the
                    // submitted kalori value to the moment of the last fix.
                    time = second;
                    if (speed >= 0 && speed <= 35) {
                        sppedEndAngle = (int) (speedStartAngle + 6 * speed);
                        rotationAnim(mIvLineHollow, sppedEndAngle);
                    } else if (speed > 35) {
                        rotationAnim(mIvLineHollow, 105);
                    }
                    //距离较短时要求速度不低于2才计算配速，避免定位不准的情况
                    if (distance_temp < 20 && distance_temp >= 6 && speed >= 2) {
                        paceAndKalori();
                    } else if (distance_temp >= 20) {
                        paceAndKalori();
                    }
                    Log.i("====", "handleMes1111sage: ");
                    //超速处理
                    if (speed >= 32 && !isOverSpeedBegan) {
                        isOverSpeedBegan = true;
                        overSpeedBeginTime = new Date().getTime() / 1000;
                        overSpeedBeginDistance = distance_temp;
                        isOverSpeedEnded = false;
                    }
                    if (new Date().getTime() / 1000 >= overSpeedBeginTime + 8 && !isOverSpeedEnded) {
                        isOverSpeedEnded = true;
                        double speed = ((distance_temp - overSpeedBeginDistance) / (new Date().getTime() / 1000 - overSpeedBeginTime)) * 3.6;
                        if (speed >= 32) {
                            client.stop();
                            exitGameErr();
                        } else {
                            isOverSpeedBegan = false;
                        }
                    }
                    break;
                case 2:
                    if (!isOver) {
                        // Handled only while the game is running; dis is distance_temp converted
                        // to km.
                        dis = distance_temp / 1000;
                        Log.i("=====", "handleMessage: " + distance_temp);
                        Log.i("sssss", "handleMessage: " + dis);
                        // Past the target, the display shows the unformatted `miles` value instead
                        // of the real distance.
                        if (distance_temp > Double.parseDouble(miles) * 1000) {
                            mMyTvDistance.setText(Double.parseDouble(miles) + "km");
                        } else {
                            mMyTvDistance.setText(String.format("%.2f", dis) + "km");
                        }
                        // The ruler is split into fifths, so the offset is the fraction dis/miles
                        // of the ruler width minus 10; for example ruler 510, miles 5 and dis 2
                        // give width 100 and margin 200.
                        width = (mIvMyRuler.getWidth() - 10) / 5;
                        //将正在跑步的人沿x轴方向移动
                        moveRunningView(mMyRunningView, (int) (dis / Double.parseDouble(miles) * 5 * width));

                        // The gap is shown in whole metres by comparing distance_temp with the
                        // shadow's distance converted to metres.
                        if (distance_temp >= youDistance * 1000) {
                            mTvBehind.setText("超越他");
                            mTvDistance.setText((int) (distance_temp - youDistance * 1000) + "");
                        } else {
                            mTvBehind.setText("落后他");
                            mTvDistance.setText((int) (youDistance * 1000 - distance_temp) + "");
                        }
                        // Fires when the whole-kilometre part of distance_temp equals fill1000;
                        // for example 1003 m matches 1, and fill1000 then moves to 2.
                        if (((int) distance_temp / 1000) == fill1000) {
                            List<String> strList = new ArrayList<>();
                            strList.add("you_have_already_run.mp3");
                            StringBuffer mBuffer = Num2Sound.trans(fill1000);
                            Num2Sound.play(Num2Sound.getVedio(mBuffer, strList), mediaPlayer);
                            strList.add("km.mp3");
                            strList.add("takingtime.mp3");
                            // Elapsed time is split into hours, minutes and seconds, each spoken
                            // only when non-zero; for example 3725 gives 1, 2 and 5. Each number
                            // goes with strList to Num2Sound.getVedio and is played before its
                            // unit clip is appended.
                            if ((time >= 3600)) {
                                int hour = time / 3600;
                                if (hour != 0) {
                                    mBuffer = Num2Sound.trans(hour);
                                    Num2Sound.play(Num2Sound.getVedio(mBuffer, strList), mediaPlayer);
                                    strList.add("hour.mp3");
                                }
                                int min = (time - (hour * 3600)) / 60;
                                if (min != 0) {
                                    mBuffer = Num2Sound.trans(min);
                                    Num2Sound.play(Num2Sound.getVedio(mBuffer, strList), mediaPlayer);
                                    strList.add("min.mp3");
                                }
                                int second = (time - hour * 3600 - min * 60);
                                if (second != 0) {
                                    mBuffer = Num2Sound.trans(second);
                                    Num2Sound.play(Num2Sound.getVedio(mBuffer, strList), mediaPlayer);
                                    strList.add("second.mp3");
                                }
                            } else if ((time >= 60 & time < 3600)) {
                                int min = time / 60;
                                if (min != 0) {
                                    mBuffer = Num2Sound.trans(min);
                                    Num2Sound.play(Num2Sound.getVedio(mBuffer, strList), mediaPlayer);
                                    strList.add("min.mp3");
                                }
                                int second = time - min * 60;
                                if (second != 0) {
                                    mBuffer = Num2Sound.trans(second);
                                    Num2Sound.play(Num2Sound.getVedio(mBuffer, strList), mediaPlayer);
                                    strList.add("second.mp3");
                                }
                            } else if (time < 60 && time != 0) {
                                mBuffer = Num2Sound.trans(time);
                                Num2Sound.play(Num2Sound.getVedio(mBuffer, strList), mediaPlayer);
                                strList.add("second.mp3");
                            }
                            Num2Sound.play(strList, mediaPlayer);
                            // The announcement ends with the gap to the shadow in whole metres,
                            // ahead or behind.
                            if (distance_temp >= youDistance * 1000) {
                                strList.add("beyond_his.mp3");
                                mBuffer = Num2Sound.trans((int) (distance_temp - youDistance * 1000));
                                Num2Sound.play(Num2Sound.getVedio(mBuffer, strList), mediaPlayer);
                                strList.add("m.mp3");
                                Num2Sound.play(strList, mediaPlayer);
                            } else {
                                strList.add("behind_him.mp3");
                                mBuffer = Num2Sound.trans((int) (youDistance * 1000 - distance_temp));
                                Num2Sound.play(Num2Sound.getVedio(mBuffer, strList), mediaPlayer);
                                strList.add("m.mp3");
                                Num2Sound.play(strList, mediaPlayer);
                            }
                            fill1000++;
                        }
                        Log.i("=====", "handleMessage: " + distance_temp);
                        // Reaching the target while not behind the shadow submits the run as
                        // finished; the two branches together cover every case where distance_temp
                        // is at least the shadow's distance in metres.
                        if (distance_temp >= Double.parseDouble(miles) * 1000 && !isOver) {
                            if (distance_temp > youDistance * 1000) {
                                requestData("1");
                                isOver = true;
                            } else if (distance_temp == youDistance * 1000) {
                                requestData("1");
                                isOver = true;
                            }
                        }
                    }
                    break;
            }
            return true;
        }
    });

    private void rotationAnim(View view, int angle) {
        // Sets an absolute angle immediately, with zero duration on a hardware layer, so repeated
        // calls do not add up.
        view.animate().rotation(angle).setDuration(0).withLayer().start();
    }

    /**
     * The layout params are replaced each time: the left margin carries the position and the
     * bottom margin is fixed at 20. Callers pass the view to move.
     */
    private void moveRunningView(RunningView runningView, int leftMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(leftMargin, 0, 0, 20);
        runningView.setLayoutParams(params);
    }

}
