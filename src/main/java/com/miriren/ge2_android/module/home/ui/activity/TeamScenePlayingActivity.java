/*
 * Runs a live team running session in which a location client delivers fixes every 2 seconds and
 * good fixes add to the run distance and to static track, colour and trace lists. A handler turns
 * each fix's speed and the running distance into dial needle angles, text, saved progress and
 * spoken kilometre announcements, while a one-second timer counts elapsed seconds. A small map
 * follows the runner and an expandable large map redraws the coloured track every 4 seconds.
 * Progress goes into the "config" preferences so a recreated instance restores distance and time,
 * and ending the run uploads the trace, distance, time and calories before finishing with a result
 * code. registReceiver sets up a screen on/off receiver that starts OnePxActivity through
 * CheckTopTask.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.animation.Animator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.IntentKeyUtils;
import com.miriren.ge2_android.module.home.bean.TeamSceneUpdateBean;
import com.miriren.ge2_android.module.run.bean.TraceBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DensityUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.Num2Sound;
import com.miriren.ge2_android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeamScenePlayingActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIvPatleHollow;
    private ImageView mIvCompass;
    private ImageView mIvLineHollow;
    private ImageView mIvLinePace;
    private ImageView mIvLineKalori;
    private LinearLayout mLlMyComplete;
    private TextView mMyTvDistance;
    private LinearLayout mLlMyContribute;
    /**
     * Public and static copy of tempDistance, updated after each counted segment so other classes
     * can read the running distance.
     */
    public static double distanceToNextActivity;
    private TextView mTvMyContribute;
    private TextView mTvVelocity, mTvVelocityView, mTvPace, mTvPaceView, mTvPaceView1, mTvKalori, mTvKaloriView, mTvKaloriView1;
    private TextView mTvArea, mVis, mTvJoinNumber;
    private MapView mMapView;
    private TextView mKm;
    private TextView mTvMiles;
    private FrameLayout mFramelayout;
    private ImageView mIvChangeTheme;
    private LinearLayout in1;
    private MapView mMapViewBig;
    /**
     * True while the large map is hidden. It turns false only when the reveal animation ends, so
     * onBackPressed uses it to choose between closing the map and showing the exit dialog.
     */
    private boolean isCloseBigMap = true;
    /**
     * Metres run in this session. It is restored from preferences after recreation, and a value of
     * zero or less makes requestNetLastUpdate finish without uploading.
     */
    private double tempDistance = 0;
    private BaiduMap baiduMap;
    /**
     * mBdLocation is seeded by the first fix of any quality and then replaced by each counted fix.
     * mDirectionBdLocation is replaced by every fix. Both are static.
     */
    public static BDLocation mBdLocation, mDirectionBdLocation;
    public static PolylineOptions polyline = null;
    private PolylineOptions polylineBig = null;
    /**
     * The Timer is created as a daemon. Once cancelled it cannot take new tasks, which is why
     * onDestroy nulls it and the restored branch of onCreate checks for null before scheduling.
     */
    private Timer mTimer = new Timer(true);
    /**
     * Elapsed seconds. The timer thread increments it and the main thread reads it for pace,
     * calories, saving and upload.
     */
    private int times = 0;
    private Handler handlerBig = new Handler();
    private BaiduMap mBaiduMapBig;
    private TextView mTvTime;
    private TextView mTVExitMatch;
    /**
     * Window coordinates of the small map's centre, used as the centre of the circular reveal when
     * the large map opens and closes.
     */
    public static int MapCenterwidth, MapCenterheight;
    private String mActivityId;
    private BDLocation mDirectionBdlocation;
    private BDLocationListener mBDLocationListener;
    private LocationManager locationManager;
    /**
     * Static track points and colours. Both survive recreation of this activity, are reset by
     * startMatch on a fresh run and are cleared in onDestroy only when the activity is finishing.
     */
    public static List<LatLng> pointList = new ArrayList<>();
    public static List<Integer> colosList = new ArrayList<>();
    /**
     * Start point of the run, set from the first processed fix and drawn as a marker on the large
     * map.
     */
    public static LatLng point;
    private LocationClient client;
    private double distance;
    private double kalori;
    private double pace;
    private int sppedEndAngle;
    private int paceEndAngle;
    private int kaloriEndAngle;
    private String mTeamName;
    private String mAllPeople, mJoinNum;
    private String mTeamDistance;
    private String mBeforeDistance;
    private boolean isOverSpeed;
    /**
     * overSpeedBeginTime is in epoch seconds, and overSpeedBeginDistance is tempDistance in metres
     * at the moment a possible over-speed window opened.
     */
    private long overSpeedBeginTime;
    private double overSpeedBeginDistance;
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;
    private LinearLayout mFloatLayout;
    private BroadcastReceiver mScreenReceive;
    /**
     * Run distance in kilometres, set from tempDistance / 1000 when progress is saved.
     */
    public double dis;
    private NiftyDialogBuilder mExitDiaglog;
    /**
     * When true, the next processed fix becomes the first entry of pointList and is stored in
     * point.
     */
    private boolean firstPoint;
    public static int mMapViewWidth;
    private MediaPlayer mediaPlayer;
    /**
     * Speed of the latest fix. The over-speed check compares it with averages converted to km/h,
     * and the dial maps it to 6 degrees per unit.
     */
    private float speed;
    /**
     * Observer on the location-providers setting, used when GPS is off at launch. It starts the
     * match as soon as GPS turns on.
     */
    private ContentObserver mGpsMonitor;
    /**
     * Anchor fix from which the next segment distance is measured. It moves only when a segment is
     * counted or skipped as a first jump.
     */
    private BDLocation beforLocation;
    /**
     * Last location shown on the large map, reused when mBdLocation is null.
     */
    private BDLocation beforeBdLocationBig;

    /**
     * Cancels the timer so elapsed time stops at the value the over-speed end uploads. purge drops
     * the cancelled tasks from the queue.
     */
    public void closeTimer() {
        Log.e("tiantian", "关闭计时器调用");
        mTimer.cancel();
        mTimer.purge();
    }

    /**
     * Over-speed exit path. v is null, so no button is re-enabled and the exit dialog is not
     * dismissed on success.
     */
    private void exitRun() {
        isOverSpeed = true;
        requestNetLastUpdate(isOverSpeed, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mScreenReceive != null) {
            unregisterReceiver(mScreenReceive);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }

        // The location listener is removed before the client stops so no fix reaches views the map
        // calls below destroy.
        client.unRegisterLocationListener(mBDLocationListener);
        client.stop();
        mMapView.onDestroy();
        mMapViewBig.onDestroy();
        // Drops queued speed and distance messages so the handler does not touch views or
        // preferences after destruction.
        speedHandler.removeMessages(1);
        speedHandler.removeMessages(2);
        getContentResolver().unregisterContentObserver(mGpsMonitor);
        // These lists are static and outlive this instance, so they are emptied here when the run
        // ends. An instance destroyed only to be recreated leaves them to the new one.
        if (isFinishing()) {
            pointList.clear();
            colosList.clear();
            traceBeanArrayList.clear();
        }
        System.gc();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Lets rBig redraw the large map again. rBig keeps rescheduling itself while hidden but
        // skips drawing when isShow is false.
        isShow = true;
    }

    /**
     * Ends the game after the over-speed check. The previous player is released before a new one
     * plays the warning clip.
     */
    private void exitGameErr() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        List<String> strList = new ArrayList<>();
        strList.add("your_speed_is_beyond_the_normal_range_the_end_of_the_game.mp3");
        Num2Sound.play(strList, mediaPlayer);
        // The dialog is shown only while the activity is not finishing, since it needs a live
        // window. It cannot be cancelled, so OK, which starts the upload through exitRun, is the
        // only way out.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("比赛结束")
                    .setMessage("您的速度已超出正常范围，比赛结束")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            exitRun();
                            dialog.dismiss();
                        }
                    }).setCancelable(false);
            builder.show();
        }
    }

    /**
     * vSpeed is the average speed in km/h over the whole run: metres / seconds * 3.6. For 1500 m
     * in 600 s it is 2.5 m/s, or 9 km/h, giving a pace of 60 / 9 = 6.67 min/km and kalori = 58 * 9
     * = 522.
     */
    private void paceAndKalori() {
        double vSpeed = (tempDistance / (double) times) * 3.6;
        // At zero speed the pace text shows "--" but the pace field keeps its last value, so the
        // needle below still uses it.
        if (vSpeed == 0) {
            mTvPace.setText("--");
        } else {
            pace = 60 / vSpeed;
            // Pace is capped at 99.9 for display so very slow averages do not overflow the dial
            // text.
            if (pace > 99.9) {
                mTvPace.setText("99.9");
            } else {
                mTvPace.setText("" + String.format("%.2f", pace));
            }
        }

        // kalori is a rate proportional to average speed. requestNetLastUpdate scales it by
        // elapsed hours to get the uploaded calorie total.
        kalori = 58 * vSpeed;

        mTvKalori.setText("" + (int) kalori);
        // The pace needle starts at -120 and turns 6 degrees per minute below 12. A pace of 6.67
        // gives -120 + 5.33 * 6 = -88. Paces of 2 or less pin it at -60, and paces of 12 or more
        // leave it at the start angle.
        if (pace > 2.0 && pace < 12.0) {
            paceEndAngle = (int) (paceStartAngle + (12.0 - pace) * 6);
            rotationAnim(mIvLinePace, paceEndAngle);
        } else if (pace <= 2.0) {
            rotationAnim(mIvLinePace, -60);
        } else {
            rotationAnim(mIvLinePace, paceStartAngle);
        }
        // The calorie needle maps 0 to 1000 onto 60 to 120 degrees. A value of 522 gives 60 +
        // 0.522 * 60 = 91, and values above 1000 pin it at 120.
        if (kalori >= 0 && kalori <= 1000) {
            kaloriEndAngle = (int) (kaloriStartAngle + (kalori / 1000) * 6 * 10);
            rotationAnim(mIvLineKalori, kaloriEndAngle);
        } else {
            rotationAnim(mIvLineKalori, 120);
        }
    }

    private void rotationAnim(View view, int angle) {
        // A duration of zero makes the needle jump straight to the angle with no visible sweep.
        view.animate().rotation(angle).setDuration(0).withLayer().start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
        isShow = false;
    }

    /**
     * Fresh starts and recreations follow the same setup order: intent data and views first, then
     * the timer, map, location client and GPS check. The two branches differ only in the restore
     * step and the isRecycle flag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_scene_playing);
        System.gc();
        // A null bundle means a new run. isRecycle stays false, so startMatch plays the start
        // clips and clears the static lists, and the speed handler runs the over-speed check.
        if (savedInstanceState == null) {
            isRecycle = false;
            client = new LocationClient(this);
            getIntentData();
            assignViews();
            initView();
            initEvent();
            mTimer.schedule(new mTimerTask(), 0, 1000);
            initMap();
            initLocation();
            // With a null handler, onChange is not delivered on the main thread, so startMatch is
            // posted with runOnUiThread. The observer unregisters itself so the match starts only
            // once.
            mGpsMonitor = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    boolean enabled = locationManager
                            .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
                    if (enabled) {
                        getContentResolver().unregisterContentObserver(this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startMatch();
                            }
                        });
                    }
                }
            };
            // isOpenGPS also assigns locationManager, which the observer needs. It must therefore
            // run before the observer can fire.
            if (isOpenGPS()) {
                startMatch();
            } else {
                ToastUtil.show(getApplicationContext(), "请先开启GPS", 2000);
                getContentResolver().registerContentObserver((Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED)), false, mGpsMonitor);
            }
        } else {
            // The bundle is ignored here. Distance and time are read back from the preferences
            // that onSaveInstanceState wrote.
            isRecycle = true;
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            String recycDistanceStr = sp.getString("TEAM_DISTANCE_RECYCLE", "0.0");
            double recycDistance = Double.parseDouble(recycDistanceStr);
            int recyclerTimes = sp.getInt("TEAM_RECYCLE_TIME_TASK", 0);
            long recyclerSysTimes = sp.getLong("TEAM_RECYCLE_TIME", 0);
            long currentTimeMillis = System.currentTimeMillis();
            // The wall-clock gap since saving is added to the saved seconds. For example, a save
            // at 300 s followed by a restore 45 000 ms later gives times = 345. A clock that moved
            // backwards, giving a negative gap, leaves times at 0.
            if (recyclerSysTimes != 0) {
                long spacingTime = currentTimeMillis - recyclerSysTimes;
                if (recyclerTimes != 0 && spacingTime >= 0) {
                    // times counts seconds, spacingTime is in milliseconds
                    times = (int) (recyclerTimes + spacingTime / 1000);
                }
            }
            // fill1000 becomes the next whole kilometre to announce. For 2350 m it is 2350 / 1000
            // + 1 = 3, so no announcement repeats after restore.
            if (recycDistance != 0) {
                tempDistance = recycDistance;
                fill1000 = (int) (tempDistance) / 1000 + 1;
            }
            if (client == null) {
                client = new LocationClient(this);
            }
            getIntentData();
            assignViews();
            initView();
            initEvent();
            if (mTimer != null) {
                mTimer.schedule(new mTimerTask(), 0, 1000);
            }
            initMap();
            initLocation();
            mGpsMonitor = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    boolean enabled = locationManager
                            .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
                    if (enabled) {
                        getContentResolver().unregisterContentObserver(this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startMatch();
                            }
                        });
                    }
                }
            };
            if (isOpenGPS()) {
                startMatch();
            } else {
                ToastUtil.show(getApplicationContext(), "请先开启GPS", 2000);
                getContentResolver().registerContentObserver((Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED)), false, mGpsMonitor);
            }
        }
    }

    /**
     * Screen off starts OnePxActivity at once and schedules a foreground check 3 s later. Screen
     * on or unlock finishes that activity through its static instance holder and cancels any
     * pending check.
     */
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mScreenReceive = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    Log.e("tiantian", "屏幕锁屏");
                    mCheckTopTask.startForeground(TeamScenePlayingActivity.this);
                    mCheckTopHandler.postDelayed(mCheckTopTask, 3000);
                } else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
                    Log.e("tiantian", "开屏幕");
                    OnePxActivity activity = null;
                    if (OnePxActivity.instance != null) {
                        activity = OnePxActivity.instance.get();
                    }
                    if (activity != null) {
                        activity.finishSelf();
                    }
                    mCheckTopHandler.removeCallbacks(mCheckTopTask);
                }
            }
        };
        registerReceiver(mScreenReceive, filter);
    }

    /**
     * Starts the location client in both cases. Only a fresh run plays the start clips, empties
     * the static track, colour and trace lists left from an earlier run, and marks the next
     * processed fix as the start point.
     */
    public void startMatch() {
        if (!isRecycle) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            ArrayList<String> strList = new ArrayList<String>();
            strList.add("start_the_game.mp3");
            strList.add("please_come_on.mp3");
            Num2Sound.play(strList, mediaPlayer);
        }
        client.start();
        if (!isRecycle) {
            colosList.clear();
            pointList.clear();
            traceBeanArrayList.clear();
            firstPoint = true;
        }
    }

    /**
     * Stores locationManager as a side effect, since the GPS observer uses it later.
     */
    private boolean isOpenGPS() {
        locationManager = (LocationManager) getSystemService(Context.
                LOCATION_SERVICE);
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * Adds a small overlay window at the top-left of the screen. It is not focusable and is sized
     * to its content. The final measure with UNSPECIFIED specs gives the layout its natural size.
     */
    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        Log.i("tiantian", "mWindowManager--->" + mWindowManager);
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.float_layout, null);
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
    }

    private void initLocation() {
        // Every fix updates the direction fix and speed and triggers a speed message. Only fixes
        // that pass the quality filter below can add distance.
        mBDLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                Log.e("tiantian", "bdLocation执行");
                mDirectionBdLocation = bdLocation;
                if (mBdLocation == null) {
                    mBdLocation = bdLocation;
                }
                speed = bdLocation.getSpeed();
                speedHandler.sendEmptyMessage(1);
                // A fix counts only when its GPS accuracy status is good, medium or unknown, it
                // comes from GPS or network, it carries a speed and neither coordinate is 0.0.
                if ((bdLocation.getGpsAccuracyStatus() == BDLocation.GPS_ACCURACY_GOOD
                        || bdLocation.getGpsAccuracyStatus() == BDLocation.GPS_ACCURACY_MID
                        || bdLocation.getGpsAccuracyStatus() == BDLocation.GPS_ACCURACY_UNKNOWN)
                        && (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                        || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation)
                        && bdLocation.hasSpeed()
                        && bdLocation.getLatitude() != 0.0 && bdLocation.getLongitude() != 0.0) {
                    // The first two good fixes only advance get_dis_count, which moves from 0 to 1
                    // to 2. Distance processing starts with the third.
                    if (get_dis_count > 1) {
                        getDistanceAndPointList(bdLocation);
                    } else {
                        get_dis_count++;
                    }
                    if (beforTime != 0) {
                        beforTime = 0;
                    }
                } else {
                    // beforTime marks the start of a run of rejected fixes and is cleared by a
                    // good fix. Once the difference in milliseconds reaches 6, the last track
                    // point is repeated and the mark is cleared. Repeated points add no colour.
                    if (beforTime == 0) {
                        beforTime = System.currentTimeMillis();
                    }
                    if (System.currentTimeMillis() - beforTime >= 6) {
                        if (pointList != null && pointList.size() > 0) {
                            pointList.add(pointList.get(pointList.size() - 1));
                            beforTime = 0;
                        }
                    }
                }
                // The small map is recentred on the first fix and then every 20th fix. The counter
                // climbs to 20, resets to 0, and the next fix recentres, which is about every 40 s
                // at a 2 s interval.
                if (smallLocationCount == 0) {
                    setsmallMapLocation(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                    smallLocationCount++;
                } else {
                    smallLocationCount++;
                    if (smallLocationCount == 20) {
                        smallLocationCount = 0;
                    }
                }
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        };
        client.registerLocationListener(mBDLocationListener);
        initLocationOption();
    }

    private void setsmallMapLocation(LatLng point) {
        try {
            // Clearing removes overlays before recentring at zoom 17. Any map exception is
            // swallowed so a failed recentre does not stop the location callback.
            baiduMap.clear();
            MapStatus mapStatus = new MapStatus.Builder().target(point).zoom(17f).build();
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        } catch (Exception e) {

        }
    }

    /**
     * Requests high-accuracy fixes in bd09ll coordinates every 2000 ms, with device direction
     * included so the large map can rotate its location icon.
     */
    private void initLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        int span = 2000;
        option.setScanSpan(span);
        option.setLocationNotify(true);
        option.setNeedDeviceDirect(true);
        client.setLocOption(option);
    }


    /**
     * Adds the distance from the anchor fix to this fix when it is large enough. It also samples
     * track points with colours and trace beans for the maps and the upload.
     */
    private void getDistanceAndPointList(BDLocation bdLocation) {
        // On the first call the anchor is this fix, so the first measured distance is 0 and
        // nothing is counted.
        if (beforLocation == null) {
            beforLocation = bdLocation;
            lastTime = System.currentTimeMillis() / 1000;
        }
        if (firstPoint) {
            point = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            pointList.add(point);
            firstPoint = false;
        }
        double locationDistance = DistanceUtil.getDistance(new LatLng(beforLocation.getLatitude(), beforLocation.getLongitude()), new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        // Moves under 10 m are ignored and the anchor stays put, so slow drift adds up against the
        // anchor until it passes 10 m.
        if (locationDistance >= 10) {
            // A first jump of 50 m or more is not counted: only the anchor moves and receiveCount
            // becomes 1. The next segment of 10 m or more is counted even if large. For example, a
            // 60 m jump is skipped, and a following 60 m one is added.
            if (locationDistance >= 50 && receiveCount == 0) {
                receiveCount = 1;
                beforLocation = bdLocation;
            } else {
                receiveCount = 0;
                mBdLocation = bdLocation;
                distance = locationDistance;
                tempDistance = tempDistance + distance;
                distanceToNextActivity = tempDistance;

                // BigLocationCount alternates between 0 and 1, so every other counted segment adds
                // a point, a colour and a trace bean.
                if (BigLocationCount == 0) {

                    double latitude = bdLocation.getLatitude();
                    double longitude = bdLocation.getLongitude();
                    pointList.add(new LatLng(latitude, longitude));
                    // The colour runs from green through yellow to red with the average speed of
                    // the segment's two ends. An average of 5 gives num 136.5 and rgb(136, 255,
                    // 0). An average of 12 gives 327.6 and rgb(255, 182, 0). From about 18.7 the
                    // green part is clamped to 0.
                    float averageSpeed = (beforLocation.getSpeed() + bdLocation.getSpeed()) / 2;
                    float num = averageSpeed * 27.3f;
                    if (num <= 255.0f) {
                        colosList.add(Color.rgb((int) num, 255, 0));
                    } else {
                        colosList.add(Color.rgb(255, Math.max(0, (int) (510.0f - num)), 0));
                    }
                    // The speed is rounded to two decimals with Locale.US so the formatted text
                    // always uses a dot and Float.parseFloat can read it back.
                    traceBeanArrayList.add(new TraceBean(bdLocation.getLatitude(), bdLocation.getLongitude(), Float.parseFloat(String.format(Locale.US, "%.2f", mBdLocation.getSpeed())), 1));
                    BigLocationCount++;
                } else if (BigLocationCount == 1) {
                    BigLocationCount = 0;
                } else {
                    BigLocationCount++;
                }
                beforLocation = bdLocation;
                lastTime = System.currentTimeMillis() / 1000;
                // Message 2 makes the handler save progress and refresh distance texts after each
                // counted segment.
                speedHandler.sendEmptyMessage(2);
            }
        }

    }

    private void initMap() {
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        baiduMap = mMapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // A press on the small map opens the full-screen map activity with request code
                // 132 and a fade transition.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Intent intent = new Intent(TeamScenePlayingActivity.this, TeamBigMapActivity.class);
                        startActivityForResult(intent, 132);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the map activity plays a closing reveal. The radius shrinks from the
        // screen width to half the small map's width around the small map's centre, and in1 is
        // hidden when the reveal ends.
        if (requestCode == 132 && resultCode == 2) {
            Log.e("田", "result");
            WindowManager wm = this.getWindowManager();
            int screenWidth = wm.getDefaultDisplay().getWidth();
            in1.setVisibility(View.VISIBLE);
            Log.e("田", MapCenterwidth + " " + MapCenterheight + "  " + screenWidth + "  " + mMapViewWidth);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator animator = ViewAnimationUtils.createCircularReveal(
                        mMapViewBig,
                        MapCenterwidth,
                        MapCenterheight,
                        screenWidth,
                        mMapViewWidth
                );
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(300);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        in1.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Opens the embedded large map. It records the small map's centre and half-width, reveals the
     * large map, starts the 4 s redraw loop, and configures following mode, zoom 19 and the first
     * location.
     */
    private void OpenBigMap() {
        int[] location = new int[2];
        mMapView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        MapCenterwidth = location[0] + mMapView.getWidth() / 2;
        MapCenterheight = location[1] + mMapView.getHeight() / 2;
        mMapViewWidth = mMapView.getWidth() / 2;

        openAnim(in1, mMapViewBig, MapCenterwidth, MapCenterwidth, mMapViewWidth, mMapViewBig.getHeight());

        //开启定时更新map
        handlerBig.postDelayed(rBig, 0);

        mBaiduMapBig = mMapViewBig.getMap();
        //设置地图的定位方式：3种定位模式：普通、跟随、罗盘
        //里面有三个参数，定位模式，是否开启方向，和自定义的定位图标的描述对象
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, true,
                BitmapDescriptorFactory
                        .fromResource(R.mipmap.run_map_location));

        mBaiduMapBig.setMyLocationConfigeration(config);
        //设置地图缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19f);
        mBaiduMapBig.setMapStatus(msu);

        //设置地图的手势
        mBaiduMapBig.getUiSettings().setScrollGesturesEnabled(true);
        mBaiduMapBig.getUiSettings().setAllGesturesEnabled(true);

        //隐藏缩放控件
        mMapViewBig.showZoomControls(false);
        //隐藏比例尺
        mMapViewBig.showScaleControl(false);
        mBaiduMapBig.setMyLocationEnabled(true);
        // If mBdLocation is not set yet, the builder throws and the catch sets location data at
        // 0,0 with direction 100.
        try {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(mBdLocation.getDirection())
                    .latitude(mBdLocation.getLatitude())
                    .longitude(mBdLocation.getLongitude()).build();
            mBaiduMapBig.setMyLocationData(locData);
            mBaiduMapBig.setMyLocationConfigeration(config);
        } catch (Exception e) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(100.0f)
                    .latitude(0.0)
                    .longitude(0.0).build();
            mBaiduMapBig.setMyLocationData(locData);
            mBaiduMapBig.setMyLocationConfigeration(config);
        }
    }

    private void initView() {
        mTvArea.setText("" + mTeamName);
        mTvJoinNumber.setText(mJoinNum + "/" + mAllPeople);
        // Team and personal totals from the intent are shown only on a fresh start. After
        // recreation they keep the layout text until the next distance message rewrites them.
        if (!isRecycle) {
            mTvMiles.setText(HeadUtils.getPointTwo(mTeamDistance));
            mTvMyContribute.setText(HeadUtils.getPointTwo(mBeforeDistance));
        }
        // Sets the three needles to their start angles: speed -105, pace -120, calories 60.
        rotationAnim(mIvLineHollow, -105);
        rotationAnim(mIvLinePace, -120);
        rotationAnim(mIvLineKalori, 60);
    }

    /**
     * runningDistance and befordeitance are later passed to Double.parseDouble, so they must be
     * numeric strings.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mActivityId = intent.getStringExtra("activityId");
        mAllPeople = intent.getStringExtra("num");
        mJoinNum = intent.getStringExtra("JOIN_NUM");
        mTeamName = intent.getStringExtra("titleName");
        mTeamDistance = intent.getStringExtra("runningDistance");
        mBeforeDistance = intent.getStringExtra("befordeitance");
    }

    private void initEvent() {
        mIvChangeTheme.setOnClickListener(this);
        mTVExitMatch.setOnClickListener(this);
    }

    /**
     * Reveals the large map from centreX/centreY, growing from startRadius to endRadius.
     * isCloseBigMap turns false only at the end, so Back during the 300 ms reveal shows the exit
     * dialog. Before Lollipop the map simply appears.
     */
    public void openAnim(final LinearLayout in1, View view, int centerX, int centerY,
                         float startRadius, float endRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    in1.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isCloseBigMap = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        } else {
            in1.setVisibility(View.VISIBLE);
            isCloseBigMap = false;
        }
    }

    /**
     * The reveal is played in reverse. When it ends, in1 is hidden and the redraw runnable r is
     * removed from handler. Before Lollipop only the visibility changes and the runnable keeps
     * rescheduling.
     */
    public void closeAnimation(final Handler handler, final Runnable r, final LinearLayout in1, View view, int centerX, int centerY, float
            startRadius, float endRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    in1.setVisibility(View.INVISIBLE);
                    handler.removeCallbacks(r);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        } else {
            in1.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // When the large map is open, Back closes it, shrinking from the large map's height to
        // half the small map's width.
        if (!isCloseBigMap) {
            Log.e("动画", "centerwidth" + MapCenterwidth + "centerheight" + MapCenterheight + "mapheightmapwidth" + mMapViewWidth);
            closeAnimation(handlerBig, rBig, in1, mMapViewBig, MapCenterwidth, MapCenterheight, mMapViewBig.getHeight(), mMapViewWidth);
            isCloseBigMap = true;
        } else {
            mExitDiaglog = com.miriren.ge2_android.common.CommonMethod.createDialog(this);
            mExitDiaglog.withTitle("提示")
                    .withMessage("您确认要退出跑步么?")
                    .withButton1Text("确认")
                    .withButton2Text("取消")
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm button is disabled until the upload responds so a second
                            // tap cannot send the run twice.
                            isOverSpeed = false;
                            v.setEnabled(false);
                            requestNetLastUpdate(isOverSpeed, v);
                        }
                    })
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mExitDiaglog.dismiss();
                        }
                    })
                    .show();
        }
    }


    /**
     * Static list of sampled trace points, serialised to JSON as runData in the final upload and
     * cleared with the other lists.
     */
    private static ArrayList<TraceBean> traceBeanArrayList = new ArrayList<>();

    /**
     * Ends the run. With no distance, it finishes with result 0 and nothing is sent. Otherwise it
     * uploads the trace and totals, and the response decides the result code. Every path ends in
     * finish.
     */
    private void requestNetLastUpdate(boolean isOverSpeed, final View v) {
        if (tempDistance <= 0) {
            if (v != null) {
                v.setEnabled(true);
            }
            Intent intent = new Intent();
            setResult(0, intent);
            finish();
            return;
        }
        Log.e("tiantian", "请求最后一次");
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("activityId", mActivityId);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String str = gson.toJson(traceBeanArrayList);
        hashMap.put("runData", "" + str);
        // miles is in kilometres with two decimals, so 2345.6 m gives "2.35". takeTime is in
        // seconds.
        hashMap.put("miles", "" + String.format("%.2f", tempDistance / 1000));
        hashMap.put("takeTime", "" + times);
        // calorie scales the hourly rate by elapsed hours. A kalori of 522 over 600 s gives (int)
        // (522 * 600 / 3600) = 87.
        hashMap.put("calorie", "" + (int) (kalori * times / 3600));
        Log.e("上传", "轨迹点" + str + "时间" + times + "千卡" + kalori + "距离" + String.format("%.2f", tempDistance / 1000));
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestTeamSecceneUpdate(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TeamSceneUpdateBean>() {

                    @Override
                    public void onSuccess(TeamSceneUpdateBean bean) {
                        if (v != null) {
                            v.setEnabled(true);
                        }
                        Log.e("上传", "tuichuhuozhewanchengstatus" + bean.getStatus() + "message" + bean.getMessage());
                        switch (bean.getStatus()) {
                            // Status "2" clears the saved activity id and progress keys so the
                            // next launch does not restore this run.
                            case "2":
                                if (!isOverSpeed) {
                                    if (mExitDiaglog != null) {
                                        mExitDiaglog.dismiss();
                                    }
                                }
                                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("teamactivityId", "");
                                edit.putString("TEAM_DISTANCE_RECYCLE", "");
                                edit.putString(IntentKeyUtils.TEAM_MY_SELF_DISTANCE, "");
                                edit.putString("TEAM_MY_SELF_TIME", "");
                                edit.commit();
                                break;
                        }

                        Intent intent = new Intent();
                        // The first data element decides the result. show equal to "1" returns 1
                        // with the title and content, and anything else returns 0.
                        TeamSceneUpdateBean.DataBean dataBean = bean.getData().get(0);
                        String show = dataBean.getShow();
                        if (show != null && "1".equals(show)) {
                            intent.putExtra("title", dataBean.getTitle());
                            intent.putExtra("content", dataBean.getContent());
                            setResult(1, intent);
                        } else {
                            setResult(0, intent);
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (v != null) {
                            v.setEnabled(true);
                        }
                        if (mExitDiaglog != null) {
                            mExitDiaglog.dismiss();
                        }
                        Intent intent = new Intent();
                        setResult(0, intent);
                        finish();
                    }
                });
    }

    private int speedStartAngle = -105;

    /**
     * Runs on the main looper. Message 1 follows every fix and drives the speed text, needles and
     * over-speed check. Message 2 follows each counted segment and saves progress, updates
     * distance texts and announces kilometres.
     */
    private Handler speedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:
                    // Speeds outside 0 to 35 leave the speed text unchanged.
                    if (speed >= 0 && speed <= 35) {
                        mTvVelocity.setText("" + String.format("%.2f", speed));
                    }
                    // Pace and calories update only once the run passes 20 m, or between 6 and 20
                    // m while moving at speed 2 or more, so standing noise at the start shows
                    // nothing.
                    if (tempDistance < 20 && tempDistance >= 6 && speed >= 2) {
                        paceAndKalori();
                    } else if (tempDistance >= 20) {
                        paceAndKalori();
                    }
                    if (speed >= 0 && speed <= 35) {
                        // Each unit of speed turns the needle 6 degrees from -105. A speed of 10
                        // gives -45, 35 gives 105, and anything above 35 is pinned at 105.
                        sppedEndAngle = (int) (speedStartAngle + speed * 6);
                        Log.e("sudu", "sppedEndAngle" + sppedEndAngle + "speed" + speed);
                        rotationAnim(mIvLineHollow, sppedEndAngle);
                    } else if (speed > 35) {
                        rotationAnim(mIvLineHollow, 105);
                    }

                    if (!isRecycle) {
                        // Reaching speed 38 opens a 20 s window holding the start time in seconds
                        // and the distance. When it elapses, the window's average in km/h is
                        // (metres / seconds) * 3.6. For example, 220 m in 20 s gives 39.6 km/h,
                        // and if the current speed is also at least 38 the timer stops and the
                        // game ends. Otherwise a new window may open.
                        if (speed >= 38 && !isOverSpeedBegan) {
                            isOverSpeedBegan = true;
                            overSpeedBeginTime = new Date().getTime() / 1000;
                            overSpeedBeginDistance = tempDistance;
                            isOverSpeedEnded = false;
                        }
                        if (new Date().getTime() / 1000 >= (overSpeedBeginTime + 20) && !isOverSpeedEnded) {
                            isOverSpeedEnded = true;
                            if (((tempDistance - overSpeedBeginDistance) / (new Date().getTime() / 1000 - overSpeedBeginTime)) * 3.6 >= 38 && speed >= 38) {
                                //结束游戏
                                closeTimer();
                                exitGameErr();
                            } else {
                                isOverSpeedBegan = false;
                            }
                        }
                    }
                    break;
                case 2:
                    if (!isOver) {
                        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("teamactivityId", mActivityId);
                        edit.putString("TEAM_DISTANCE_RECYCLE", "" + tempDistance);
                        // Saves the activity id, the raw metres, the personal total in km (this
                        // run plus the previous total) and elapsed seconds. Locale.US keeps a dot
                        // in the saved total.
                        edit.putString(IntentKeyUtils.TEAM_MY_SELF_DISTANCE, "" + String.format(Locale.US, "%.2f", (tempDistance / 1000 + Double.parseDouble(mBeforeDistance))));
                        edit.putString("TEAM_MY_SELF_TIME", "" + times);
                        edit.commit();
                        dis = (tempDistance / 1000);
                        // The displayed distance stays 0.00 below 6 m, and between 6 and 20 m
                        // while speed is under 2, matching the pace rule above. Team and personal
                        // totals update only outside those cases.
                        if (tempDistance >= 0 && tempDistance < 6) {
                            mMyTvDistance.setText("0.00");
                        } else if (tempDistance >= 6 && tempDistance <= 20 && speed < 2) {
                            mMyTvDistance.setText("0.00");
                        } else {
                            mMyTvDistance.setText(String.format("%.2f", dis));
                            mTvMyContribute.setText("" + String.format("%.2f", (dis + Double.parseDouble(mBeforeDistance))));
                            mTvMiles.setText("" + String.format("%.2f", (dis + Double.parseDouble(mTeamDistance))));
                        }

                        // Announces each whole kilometre once. At 1000 m with fill1000 = 1, it
                        // plays the "already run" clip followed by the spoken number and moves
                        // fill1000 to 2.
                        if ((int) (tempDistance) / 1000 == fill1000) {
                            List<String> strList = new ArrayList<>();
                            strList.add("you_have_already_run.mp3");
                            StringBuffer sb1 = Num2Sound.trans(fill1000);
                            if (mediaPlayer == null) {
                                mediaPlayer = new MediaPlayer();
                            }
                            Num2Sound.play(Num2Sound.getVedio(sb1, strList), mediaPlayer);
                            strList.add("km.mp3");
                            fill1000++;
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Start angles of the pace and calorie needles. The needle formulas measure from these.
     */
    private int paceStartAngle = -120;
    private int kaloriStartAngle = 60;
    /**
     * Over-speed window state. isOverSpeedBegan is true while a window is open, and
     * isOverSpeedEnded is true once that window has been judged.
     */
    private boolean isOverSpeedBegan = false;
    private boolean isOverSpeedEnded = false;
    /**
     * True when the instance was recreated from saved state. It stops the start clips and list
     * clearing in startMatch and the over-speed check.
     */
    private boolean isRecycle = false;
    /**
     * Next whole kilometre to announce. It starts at 1 and is derived from restored distance after
     * recreation.
     */
    private int fill1000 = 1;
    private boolean isOver = false;
    /**
     * Redraws the large map every 4 s, always rescheduling itself, but draws only while the
     * activity is shown. It paints the coloured track when there are 2 to 2500 points, the start
     * marker, and the runner's location.
     */
    private Runnable rBig = new Runnable() {
        @Override
        public void run() {
            if (isShow) {
                if (tempDistance >= 0 && pointList != null) {
                    if (pointList.size() >= 2 && pointList.size() <= 2500) {
                        if (polylineBig == null) {
                            polylineBig = new PolylineOptions();
                        }
                        polylineBig.width(DensityUtils.dp2px(TeamScenePlayingActivity.this, 2))
                                .colorsValues(colosList)
                                .points(pointList);
                    }
                    mBaiduMapBig.clear();
                    if (point != null) {
                        if (point.latitude != 0 && point.longitude != 0) {
                            BitmapDescriptor bitmap = BitmapDescriptorFactory
                                    .fromResource(R.mipmap.status_publish_location);
                            OverlayOptions option = new MarkerOptions()
                                    .position(new LatLng(point.latitude, point.longitude))
                                    .icon(bitmap);
                            mBaiduMapBig.addOverlay(option);
                        }
                        mBaiduMapBig.addOverlay(polylineBig);
                    }
                }
                mBaiduMapBig.setMyLocationEnabled(true);
                MyLocationData locData;
                // The location data comes from the last counted fix if there is one, otherwise
                // from the last location shown, otherwise from 0,0 with direction 100.
                if (mBdLocation != null) {
                    locData = new MyLocationData.Builder()
                            .accuracy(0)
                            .direction(mDirectionBdlocation.getDirection())//根据mDirectionBdlocation获取方向
                            .latitude(mBdLocation.getLatitude())
                            .longitude(mBdLocation.getLongitude()).build();
                    beforeBdLocationBig = mBdLocation;
                } else {
                    if (beforeBdLocationBig == null) {
                        beforeBdLocationBig = mDirectionBdlocation;
                    }
                    if (beforeBdLocationBig != null) {
                        locData = new MyLocationData.Builder()
                                .accuracy(0)
                                .direction(beforeBdLocationBig.getDirection())
                                .latitude(beforeBdLocationBig.getLatitude())
                                .longitude(beforeBdLocationBig.getLongitude()).build();
                    } else {
                        locData = new MyLocationData.Builder()
                                .accuracy(0)
                                .direction(100.0f)
                                .latitude(0.0)
                                .longitude(0.0).build();
                    }

                }

                if (locData != null) {
                    mBaiduMapBig.setMyLocationData(locData);
                }
            }
            handlerBig.postDelayed(rBig, 4 * 1000);
        }
    };

    private void assignViews() {
        mMapView = (MapView) findViewById(R.id.mapView);
        mIvChangeTheme = (ImageView) findViewById(R.id.iv_change_theme);
        mFramelayout = (FrameLayout) findViewById(R.id.framelayout);
        mIvLinePace = (ImageView) findViewById(R.id.iv_line_pace);
        mIvLineKalori = (ImageView) findViewById(R.id.iv_line_kalori);
        mIvPatleHollow = (ImageView) findViewById(R.id.iv_patle_hollow);
        mIvCompass = (ImageView) findViewById(R.id.iv_compass);
        mIvLineHollow = (ImageView) findViewById(R.id.iv_line_hollow);
        mTvVelocity = (TextView) findViewById(R.id.tv_velocity);
        mTvVelocityView = (TextView) findViewById(R.id.tv_velocity_view);
        mTvPace = (TextView) findViewById(R.id.tv_pace);
        mTvPaceView = (TextView) findViewById(R.id.tv_pace_view);
        mTvPaceView1 = (TextView) findViewById(R.id.tv_pace_view1);
        mTvKalori = (TextView) findViewById(R.id.tv_kalori);
        mTvKaloriView = (TextView) findViewById(R.id.tv_kalori_view);
        mTvKaloriView1 = (TextView) findViewById(R.id.tv_kalori_view1);
        mLlMyComplete = (LinearLayout) findViewById(R.id.ll_my_complete);
        mMyTvDistance = (TextView) findViewById(R.id.tv_my_complete);
        mLlMyContribute = (LinearLayout) findViewById(R.id.ll_my_contribute);
        mTvMyContribute = (TextView) findViewById(R.id.tv_my_contribute);
        mTvArea = (TextView) findViewById(R.id.tv_area);
        mVis = (TextView) findViewById(R.id.vis);
        mTvJoinNumber = (TextView) findViewById(R.id.tv_join_number);
        mKm = (TextView) findViewById(R.id.km);
        mTvMiles = (TextView) findViewById(R.id.tv_miles);
        in1 = (LinearLayout) findViewById(R.id.in1);
        mMapViewBig = (MapView) findViewById(R.id.mapViewBig);
        mTvTime = (TextView) findViewById(R.id.tv_my_time);
        mTVExitMatch = (TextView) findViewById(R.id.tv_exit_game);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Once the window has focus the layout is measured, so the small map's centre and
        // half-width are recorded here for the reveal animations.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int[] location = new int[2];
            mMapView.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
            MapCenterwidth = location[0] + mMapView.getWidth() / 2;
            MapCenterheight = location[1] + mMapView.getHeight() / 2;
            mMapViewWidth = mMapView.getWidth() / 2;
        }
    }


    /**
     * Writes distance, elapsed seconds and the current wall-clock time to preferences. onCreate
     * reads these back and adds the time that passed before recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("team", "onSaveInstanceState");
        outState.putString("TEAM_DISTANCE_RECYCLE", "" + tempDistance);
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor edit = config.edit();
        edit.putString("TEAM_DISTANCE_RECYCLE", "" + tempDistance);
        edit.putInt("TEAM_RECYCLE_TIME_TASK", times);
        edit.putLong("TEAM_RECYCLE_TIME", currentTimeMillis);
        edit.commit();
    }

    /**
     * theme is the index of the current dial image set (0 to 2). second mirrors times on each
     * tick. isShow gates the large map redraw.
     */
    private int theme = 0;
    private int second = 0;
    private boolean isShow = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exit_game:
                mExitDiaglog = CommonMethod.createDialog(this);
                mExitDiaglog.withTitle("提示")
                        .withMessage("您确认要退出跑步么?")
                        .withButton1Text("确认")
                        .withButton2Text("取消")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isOverSpeed = false;
                                v.setEnabled(false);
                                requestNetLastUpdate(isOverSpeed, v);
                            }
                        })
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mExitDiaglog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.iv_change_theme:
                // Each tap moves to the next of three image sets, wrapping 2 back to 0. Since
                // theme starts at 0, the first tap shows set 1.
                theme = (theme + 1) % 3;
                switch (theme) {
                    case 0:
                        mIvPatleHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_cadillac_hollow);
                        mIvCompass.setImageResource(R.mipmap.virtualgame_challengerecord_playing_map_background_cadillac);
                        mIvLineHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_cadillac_hollow);
                        mIvLinePace.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle2_cadillac);
                        mIvLineKalori.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle2_cadillac);
                        break;
                    case 1:
                        mIvPatleHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_buick_hollow);
                        mIvCompass.setImageResource(R.mipmap.virtualgame_challengerecord_playing_map_background_buick);
                        mIvLineHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_buick_hollow);
                        mIvLinePace.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle2_buick);
                        mIvLineKalori.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle2_buick);
                        break;
                    case 2:
                        mIvPatleHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_chevrolet_hollow);
                        mIvCompass.setImageResource(R.mipmap.virtualgame_challengerecord_playing_map_background_chevrolet);
                        mIvLineHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_chevrolet_hollow);
                        mIvLinePace.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle2_chevrolet);
                        mIvLineKalori.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle2_chevrolet);
                        break;
                }
                break;
        }
    }


    /**
     * Ticks once a second on the timer thread. The text is computed there and posted to the UI
     * thread, so 3725 s becomes 1 h, 2 min, 5 s and shows as 01:02'05".
     */
    private class mTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                times++;
                second = times;
                final int h = times / 3600;
                final int m = times % 3600 / 60;
                final int s = times % 60;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvTime.setText(String.format(Locale.CHINA, "%02d:%02d'%02d\"", h, m, s));
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Location bookkeeping. get_dis_count skips the first two good fixes. beforTime marks the
     * start of a bad-fix spell. smallLocationCount spaces small-map recentres. BigLocationCount
     * alternates track sampling. receiveCount skips one large jump.
     */
    private long lastTime;
    private int get_dis_count = 0;
    private long beforTime = 0;
    private int smallLocationCount = 0;
    private int BigLocationCount = 0;
    private int receiveCount = 0;

    /**
     * Runs the foreground check on the main looper, 3 s after the screen turns off.
     */
    private Handler mCheckTopHandler = new Handler(Looper.getMainLooper());
    private CheckTopTask mCheckTopTask = new CheckTopTask(TeamScenePlayingActivity.this);

    /**
     * Holds the context it was built with, which is this activity. run checks once per post and
     * does not repost itself.
     */
    class CheckTopTask implements Runnable {

        private static final String TAG = "CheckTopTask";
        private Context context;

        CheckTopTask(Context context) {
            this.context = context;
        }

        /**
         * NEW_TASK allows the start from any context, and SINGLE_TOP reuses an instance already on
         * top instead of stacking another.
         */
        public void startForeground(Context context) {
            try {
                Intent intent = new Intent(context, OnePxActivity.class);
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
         * Finds this process by pid among the running app processes and treats importance at or
         * below IMPORTANCE_FOREGROUND as foreground, since lower values mean more important. It
         * returns false when the process is not listed, the list is null or the lookup throws.
         */
        private boolean isForeground(Context context) {
            boolean isForeground = false;
            try {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = manager.getRunningAppProcesses();
                if (runningAppProcessInfos != null) {
                    int currentPID = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfos) {
                        if (processInfo.pid == currentPID) {
                            isForeground = processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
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
