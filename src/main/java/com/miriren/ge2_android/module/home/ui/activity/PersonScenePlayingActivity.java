/*
 * Runs the live screen of a timed distance race, either for a runner (isJoined) or for a spectator
 * who only watches the ranking. For a runner, each location fix reaches the listener built in
 * initLocation. getDistanceAndPointList filters it and adds it to tempDistance and the static
 * track lists, then posts to speedHandler, which sets dial angles, the ruler position and voice
 * prompts. mTimer ticks every second for the clock and the time limit. timerNet fires every 8 s to
 * upload progress or poll the ranking, chosen by isJoined and mSign. A runner's race starts only
 * once GPS is on.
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
import android.graphics.drawable.AnimationDrawable;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;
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
import com.bumptech.glide.Glide;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.ActionMemberInfoBean;
import com.miriren.ge2_android.module.home.bean.PersonSceneUpdateBean;
import com.miriren.ge2_android.module.run.bean.TraceBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.DensityUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.InforUtils;
import com.miriren.ge2_android.utils.Num2Sound;
import com.miriren.ge2_android.utils.ToastUtil;
import com.miriren.ge2_android.utils.TokenUtils;
import com.miriren.ge2_android.widgets.RunningView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人情景赛进行过程界面
 */

public class PersonScenePlayingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Index of the dial theme, 0 to 2, advanced by the theme button as (currentImg + 1) % 3 and
     * read by changeTheme.
     */
    private int currentImg = 0;
    private TextView mTvChangeCloth;
    private FrameLayout mFramelayout;
    private ImageView mIvLinePace;
    private ImageView mIvLineKalori;
    private MapView mMapView;
    private ImageView mIvPatleHollow;
    private ImageView mIvCompass;
    private ImageView mIvLineHollow;
    private BaiduMap baiduMap;
    private LocationClient client;
    private ImageView mIvPatle;  //车矿转盘
    private ImageView mIvLine;  //车矿指针
    private ImageView mIvLogo; //图标
    private TextView mTvVelocity;  //速度
    private TextView mTvVelocityView; //速度m/h
    private TextView mTvPace; //配速
    private TextView mTvPaceView; //0:00/km
    private TextView mTvPaceView1; //min`s/km
    private TextView mTvKalori; //热量
    private TextView mTvKaloriView; //kcal
    private TextView mTvKaloriView1; //kcal/m
    private RelativeLayout mLayout;//进程底部
    private TextView mTvView1; //km/h
    private TextView mMyselfRank; //我的名次
    private RelativeLayout mMineLayout;//底部view
    private ImageView mIvMyPic;  //单个用户头像
    private FrameLayout mFlMy; //自己用重的遮盖框
    private ImageView mIvMyRuler;  //尺子
    private TextView mMyTvDistance;  //距离
    private ImageView iv_status; //距离后边的那个状态
    private TextView tv_time;
    private TextView mTVExitMatch; //退出赛事
    private TextView mTvMyRank;  //我的实时排名
    private RecyclerView mRecyclerRunningPersonSence;
    private LinearLayoutManager mLayoutManager;
    private BaseRecyclerAdapter<PersonSceneUpdateBean.DataBean> mAdapter;  //recyclerView的适配器
    private List<PersonSceneUpdateBean.DataBean> mList=new ArrayList<>(); //recyclerView用到的数据集合
    /**
     * Race distance in whole kilometres, parsed from the runningDistance extra. It sets the finish
     * threshold of type * 1000 metres, the time limit of type * 15 * 60 seconds and the scale of
     * every ruler.
     */
    private int type;   //比赛里程
    /**
     * Seconds counted by mTimer since this screen opened. paceAndKalori divides tempDistance by it
     * to get the average speed, and the final upload sends it as takeTime unless the time limit
     * ran out.
     */
    private int time;
    /**
     * Seconds since the race's startTime, seeded in initvalue and then incremented together with
     * time. It drives the clock text and the time limit, so a user who opens the screen 300 s
     * after the start sees 00:05'00" and has 300 s less to run.
     */
    private int times=0;
    private RunningView mMyRunningView;
    private int isstate = 1;
    /**
     * Ruler width in pixels minus 10, measured in initvalue before layout; bindData scales other
     * runners' mileage by it.
     */
    private int rulerWidth;//标尺的长度
    private String token;
    private String uid;
    private String mExitActivityUser;  //是否参赛
    private String mStartTime;  //开始时间
    private String mEndTime;   //结束时间
    /**
     * Race status from the sign extra, compared as "0", "1" and "2". NetTimeTask uploads progress
     * only while it is "0". getDistanceAndPointList sets it to "1" once the target distance is
     * reached, which switches the timer to polling.
     */
    private String mSign;  //退出赛事标识
    private String mMatchDistance;  //赛事里程
    private String mActivityId;
    private List<ActionMemberInfoBean.DataBean> mUserInfoList;
    private MapView mMapViewBig; //大地图
    private LinearLayout in1; //侧滑
    /**
     * True while the big map overlay in1 is closed. openAnim sets it false when the reveal ends,
     * and onBackPressed then closes the overlay instead of asking to leave.
     */
    private boolean isClick=true;//是否点击
    /**
     * Window coordinates of the small map's centre and half its width. onWindowFocusChanged and
     * OpenBigMap refresh them, and they serve as centre and radius for the circular reveals.
     */
    public static int MapCenterwidth;//获取热点控件中心X坐标
    public static int MapCenterheight;//获取热点控件中心Y坐标
    public static int mMapViewWidth;//获取热点控件的控件大小
    int second = 0;
    /**
     * Set when a final upload succeeds. The finish checks in getDistanceAndPointList and
     * mTimerTask skip their upload once it is true.
     */
    private boolean isLastup=false;
    private WindowManager mWindowManager;
    //获取坐标点个数
    private int get_dis_count = 0;
    private final int lOADCOMPLETE = 0;
    private MediaPlayer mediaPlayer;
    private boolean isJoined; //判断自己是不是参与者
    /**
     * mBdLocation holds the first fix and afterwards only fixes accepted as movement.
     * mDirectionBdlocation holds every fix and supplies the heading for the big map.
     */
    public static BDLocation mBdLocation;  //获取BDLocation 对象
    public static BDLocation mDirectionBdlocation;  //获取BDLocation 对象
    public static PolylineOptions polyline = null;
    private PolylineOptions polylineBig = null; //线
    /**
     * Both timers run on daemon threads. Timer.cancel is final, so neither can be rescheduled
     * after closeTimer.
     */
    private Timer mTimer = new Timer(true);
    public double dis;
    private BaiduMap mBaiduMapBig;
    private Timer timerNet=new Timer(true);
    private Handler handlerBig=new Handler();
    /**
     * Redraws the big map every 4 s: it clears the overlays, draws the start marker and the
     * coloured track, then places the user's position. It reposts itself even while isShow is
     * false, so it stops only when closeAnimation or onBackPressed removes it from handlerBig.
     */
    private Runnable rBig= new Runnable() {
        @Override
        public void run() {
            if (isShow) {
                MyLocationData locData;
                if (tempDistance >= 0 && pointList != null) {
                    // A polyline needs at least two points. Outside the 2 to 2500 range,
                    // polylineBig keeps the points it was last given. colosList supplies one
                    // colour per segment to colorsValues.
                    if (pointList.size() >= 2 && pointList.size() <= 2500) {//point 集合的大小
                        if (polylineBig == null) {
                            polylineBig = new PolylineOptions();
                        }
                        polylineBig.width(DensityUtils.dp2px(PersonScenePlayingActivity.this, 2)).colorsValues(colosList).points(pointList);//线的颜色集合 参数二轨迹点的资料
                    }
                    // Clearing first keeps overlays from piling up on every 4 s redraw.
                    mBaiduMapBig.clear();
                    // point is the track's first point. A 0,0 coordinate counts as no fix, so no
                    // marker is drawn for it.
                    if (point != null) {
                        if (point.latitude != 0 && point.longitude != 0) {
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.status_publish_location);//图标 图钉
                            OverlayOptions option = new MarkerOptions().position(new LatLng(point.latitude, point.longitude)).icon(bitmap);//经纬度 图标、 的资料
                            mBaiduMapBig.addOverlay(option);
                        }
                        mBaiduMapBig.addOverlay(polylineBig);  //打点
                    }
                }
                mBaiduMapBig.setMyLocationEnabled(true);
                // Prefers the last accepted fix and remembers it in beforeBdLocationBig, so a
                // later frame without mBdLocation still shows the last position. With no fix at
                // all, the marker falls back to 0,0 with heading 100.
                if (mBdLocation != null) {
                    locData = new MyLocationData.Builder().accuracy(0).direction(mDirectionBdlocation.getDirection())
                            .latitude(mBdLocation.getLatitude()).longitude(mBdLocation.getLongitude()).build();
                    beforeBdLocationBig = mBdLocation;
                } else {
                    if (beforeBdLocationBig == null) {
                        beforeBdLocationBig = mDirectionBdlocation;
                    }
                    if (beforeBdLocationBig != null) {
                        locData = new MyLocationData.Builder().accuracy(0).direction(beforeBdLocationBig.getDirection())
                                .latitude(beforeBdLocationBig.getLatitude()).longitude(beforeBdLocationBig.getLongitude()).build();
                    } else {
                        //没有定位时使用经度0、纬度0，方向100
                        locData = new MyLocationData.Builder().accuracy(0).direction(100).latitude(0).longitude(0).build();
                    }
                }
                if (locData != null) {
                    mBaiduMapBig.setMyLocationData(locData);
                }
            }
            //4秒执行一次 轨迹
            handlerBig.postDelayed(rBig, 4000);
        }
    };
    /**
     * First point of the current track, set by getDistanceAndPointList while firstPoint is true.
     * It is public static, so it outlives the activity instance.
     */
    public static LatLng point;
    private BDLocation beforeBdLocationBig;
    /**
     * False between onPause and onPostResume, so rBig skips drawing while the screen is hidden but
     * keeps its schedule.
     */
    private boolean isShow = true;
    private BDLocationListener mBDLocationListener;
    /**
     * Set by startMatch so that the first accepted fix is stored as the start point before any
     * segment is drawn.
     */
    private boolean firstPoint;  //第一个点
    /**
     * Track points for the maps. The first point is added without a colour, and every later point,
     * including repeated filler points, adds one colour to colosList, so colosList holds one entry
     * per segment. Both lists are static and are cleared by startMatch and onDestroy.
     */
    public static List<LatLng> pointList = new ArrayList<>();       //轨迹点集合
    private BDLocation beforLocation;  //上一个定位点
    /**
     * Copy of tempDistance in metres, refreshed on each accepted fix.
     */
    public static double distanceToNextActivity; //自己的里程
    private double distance;//两点之间的距离
    /**
     * Total metres run in this race, summed from accepted fixes and capped at type * 1000 once the
     * target is reached.
     */
    private double tempDistance;  //总距离
    private long lastTime=0;
    /**
     * Wall-clock milliseconds of the first invalid fix in a run of invalid fixes, or 0 after a
     * valid fix.
     */
    private long beforTime = 0;
    public static List<Integer> colosList = new ArrayList<>();   //轨迹颜色点集合
    /**
     * Created during construction on the main thread, so it posts to the main looper. Its message
     * case does nothing; it serves only to post startMatch and the delayed switch to the result
     * screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    break;
            }
        }
    };
    /**
     * Fix counter from 0 to 19. The small map is recentred when it is 0, so fix 1, fix 21, fix 41
     * and so on recentre it.
     */
    private int smallLocationCount = 0;
    /**
     * Starts at 0, and the 0 branch in getDistanceAndPointList leaves it unchanged, so each
     * accepted fix records a track point, a colour and a TraceBean.
     */
    private int BigLocationCount = 0;
    /**
     * Main-looper handler that runs CheckTopTask 3 s after the screen goes off; the pending run is
     * cancelled when the screen comes back on.
     */
    private Handler mCheckTopHandler = new Handler(Looper.getMainLooper());
    private CheckTopTask mCheckTopTask = new CheckTopTask(this);
    /**
     * Time limit in seconds, type * 15 * 60. A 5 km race gets 4500 s, which is 75 minutes.
     */
    private int matchTotalTime;
    private ContentObserver mGpsMonitor;
    private LocationManager locationManager;
    private BroadcastReceiver mScreenReceive;

    /**
     * Back first closes the big map if it is open, removing rBig at once as well as at the end of
     * the closing animation. Otherwise it shows the same confirmation as the exit button.
     */
    @Override
    public void onBackPressed() {
        if (!isClick) {
            closeAnimation(handlerBig, rBig, in1, mMapViewBig, MapCenterwidth, MapCenterheight, mMapViewBig.getHeight(), mMapViewWidth);
            handlerBig.removeCallbacks(rBig);
            isClick = true;
        } else {
            final NiftyDialogBuilder mDialogBuilder = CommonMethod.createDialog(PersonScenePlayingActivity.this);
            mDialogBuilder.withTitle("提示")
                    .withMessage(isJoined?"你确定退出比赛么?":"你确定退出观赛么?")
                    .withButton1Text("确认")
                    .withButton2Text("取消")
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialogBuilder.dismiss();
                            if (isJoined) {
                                // Only runners reach this switch. Sign "0" still owes the server a
                                // result, so it sends an exit upload before leaving, while "1" and
                                // "2" only stop the timers. Any other sign value leaves the dialog
                                // closed and the screen open.
                                switch (mSign) {
                                    case "0":
                                        closeTimer();
                                        // With iSExitMatch true, the upload uses state "2" and the
                                        // real elapsed time.
                                        requestNetLast(false,true,false);
                                        setResult(2, new Intent());
                                        finish();
                                        isstate = 2;
                                        break;
                                    case "1":
                                        closeTimer();
                                        setResult(2, new Intent());
                                        finish();
                                        break;
                                    case "2":
                                        setResult(2, new Intent());
                                        closeTimer();
                                        finish();
                                        break;
                                }
                            } else {
                                // Spectators cancel only the clock timer here; timerNet keeps
                                // polling until onDestroy cancels it.
                                mTimer.cancel();
                                mTimer.purge();
                                setResult(2,new Intent());
                                finish();
                            }
                        }
                    }).setButton2Click(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialogBuilder.dismiss();
                }
            }).show();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
        // Stops rBig from drawing while the activity is not visible; onPostResume turns drawing
        // back on.
        isShow = false;
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        isShow = true;
    }
    //移动运动员的View
    private void moveRunningView(RunningView mYouRunningView, int dis) {
        // Moves a runner figure along its ruler by rebuilding its FrameLayout params with a left
        // margin of dis pixels and a 20 px bottom margin, so the view's parent must be a
        // FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dis, 0, 0, 20);
        mYouRunningView.setLayoutParams(params);
    }
    /**
     * Ends the race after the over-speed check. It releases any previous player, plays the warning
     * prompt on a new one and shows a dialog that cannot be cancelled; the dialog's only button
     * finishes with result 2. No dialog is shown if the activity is already finishing.
     */
    private void exitGameErr() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        List<String> strList = new ArrayList<>();
        strList.add("your_speed_is_beyond_the_normal_range_the_end_of_the_game.mp3");
        Num2Sound.play(strList, mediaPlayer);
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("比赛结束")
                    .setMessage("您的速度已超出正常范围，比赛结束")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setResult(2, new Intent());
                            finish();
                        }
                    })
                    .setCancelable(false);
            builder.show();
        }
    }

    //配速 卡路里计算 仪表盘坐标
    private double pace;
    /**
     * Dial needle angles in degrees for rotationAnim; each start angle is that needle's rest
     * position.
     */
    private double kalori;
    private int sppedEndAngle;
    private int paceEndAngle;
    private int kaloriEndAngle;
    private int paceStartAngle = -120;
    private int kaloriStartAngle = 60;
    private int speedStartAngle = -105;
    private float speed;

    //配速。。。
    private void paceAndKalori() {
        //转换成每小时公里数
        double vSpeed = (tempDistance / time) * 3.6; //公里/小时
        // vSpeed is the average since the screen opened: metres per second times 3.6 gives km/h.
        // For 1500 m in 600 s this is 2.5 m/s or 9 km/h, so pace is 60 / 9 = 6.67 min/km and
        // kalori is 58 * 9 = 522. When vSpeed is 0 the text shows "--", but pace keeps its
        // previous value for the needle.
        if (vSpeed == 0) {
            mTvPace.setText("--");
        } else {
            pace = 60 / vSpeed; //min
            // A pace above 99.9 min/km, as at very low speed, is shown as 99.9.
            if (pace >99.9) {
                mTvPace.setText("99.9");
            } else {
                mTvPace.setText("" + String.format("%.2f", pace)); //分钟，pace
            }
            }

        // kalori scales linearly with speed. requestNetLast multiplies it by time / 3600 for the
        // uploaded calorie total.
        kalori = 58 * vSpeed;
        mTvKalori.setText("" + (int) kalori);

        // Pace between 2 and 12 min/km maps linearly from -60 down to -120 degrees, so 6.67 gives
        // (int) (-120 + 6 * 5.33) = -88. A pace of 2 or less pins the needle at -60, and 12 or
        // more leaves it at rest.
        if (pace > 2 && pace < 12) {
            //配速在2到12之间时，每差1分钟指针转6度
            paceEndAngle = (int) (paceStartAngle + 6 * (12 - pace));
            Log.e("配速","paceendangel"+paceEndAngle);
            rotationAnim(mIvLinePace, paceEndAngle);
        } else if (pace <= 2) {
            rotationAnim(mIvLinePace, -60);
        } else {
            rotationAnim(mIvLinePace, paceStartAngle);
        }

        //卡路里0~1000对应指针转动0~60度，起始角度为60
        if (kalori >= 0 && kalori <= 1000) {
            // Calories from 0 to 1000 map to 60 to 120 degrees, so 522 gives (int) (60 + 0.522 *
            // 60) = 91. Anything outside that range pins the needle at 120.
            kaloriEndAngle = (int) (kaloriStartAngle + (kalori / 1000) * 10 * 6);
            rotationAnim(mIvLineKalori, kaloriEndAngle);
        } else {
            rotationAnim(mIvLineKalori, 120);
        }
    }

    /**
     * Polls the ranking for a spectator or for a runner whose sign is not "0". Each row's rank
     * comes from its position in the server's order. A runner's own row is lifted out to the
     * bottom panel and the rest replace mList; a spectator sees every row. The local uid read here
     * shadows the field.
     */
    private void requestNetResult() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", uid);
        hashMap.put("token", token);
        hashMap.put("activityId", mActivityId);
        hashMap.put("firstQuest","0");
        Log.e("tiantian", "uid" + uid + "tokenactivityId" + mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestShowPersonScene(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<PersonSceneUpdateBean>() {
                    @Override
                    public void onSuccess(PersonSceneUpdateBean personSceneUpdateBean) {
                        Log.e("tiantian", personSceneUpdateBean.getMessage());
                        String status = personSceneUpdateBean.getStatus();
                        Log.e("tiantian", "status结果" + status);
                        List<PersonSceneUpdateBean.DataBean> data = personSceneUpdateBean.getData();
                        Log.e("tiantian", "tiantian请求结果的集合长度" + (data == null ? 0 : data.size()));
                        // A null or empty list leaves the current rows on screen.
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < data.size(); i++) {
                                PersonSceneUpdateBean.DataBean dataBean = data.get(i);
                                dataBean.setRank("" + (i + 1));
                            }
                            if (isJoined) {
                                for (int i = 0; i < data.size(); i++) {
                                    // Compares trimmed ids, so extra spaces in the server's or the
                                    // stored id do not hide the user's own row.
                                    if (data.get(i).getUid().trim().equals(uid.trim())) {
                                        PersonSceneUpdateBean.DataBean item = data.get(i);
                                        if (item.getRank() != null && !"".equals(item.getRank())) {
                                            mTvMyRank.setText(item.getRank());
                                        }
                                        // The tag marks that the running animation has started, so
                                        // later responses do not restart it.
                                        if (mMyRunningView.getTag() == null) {
                                            mMyRunningView.setTag("running");
                                            mMyRunningView.setZOrderOnTop(true);
                                            AnimationDrawable animationDrawable = (AnimationDrawable) mMyRunningView.getBackground();
                                            animationDrawable.start();
                                        }
                                        String miles = item.getActivitydata();
                                        Log.e("tiantian", "miles" + miles + "rulerwidth" + rulerWidth + type);
                                        // Avatar order: the stored user_avatar, then this user's
                                        // entry in mUserInfoList, then the default head image.
                                        // Before the member list arrives, the default head is
                                        // used.
                                        String avatar = getSharedPreferences("config", MODE_PRIVATE).getString("user_avatar", "");
                                        if (avatar != null && !"".equals(avatar)) {
                                            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(mIvMyPic);
                                        } else {
                                            if (mUserInfoList != null && mUserInfoList.size() > 0) {
                                                for (int i1 = 0; i1 < mUserInfoList.size(); i1++) {
                                                    ActionMemberInfoBean.DataBean dataBean = mUserInfoList.get(i1);
                                                    if (dataBean.getUid().trim().equals(item.getUid().trim())) {
                                                        String memberAvatar = (String) dataBean.getAvatar();
                                                        if (memberAvatar != null && !"".equals(memberAvatar)) {
                                                            Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(memberAvatar)).into(mIvMyPic);
                                                        } else {
                                                            mIvMyPic.setImageResource(R.mipmap.head);
                                                        }
                                                    }
                                                }
                                            } else {
                                                mIvMyPic.setImageResource(R.mipmap.head);
                                            }
                                        }
                                        // Removing the row and stepping i back keeps the loop on
                                        // the element that moved into this index.
                                        data.remove(i);
                                        i--;
                                    }
                                }
                                // mList is replaced only when other runners remain, so a response
                                // holding only this user leaves the previous rows on screen.
                                if (data != null && data.size() > 0) {
                                    mList.clear();
                                    mList.addAll(data);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }else{
                                // Spectator branch: every row is shown, ranked again by position,
                                // which gives the same ranks as above.
                                mList.clear();
                                for (int i = 0; i < data.size(); i++) {
                                    PersonSceneUpdateBean.DataBean dataBean = data.get(i);
                                    dataBean.setRank("" + (i + 1));
                                        mList.add(dataBean);
                                        mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tiantian", "个人情景赛观赛者请求数据失败"+e.getMessage());
                    }
                });
    }
    //创建浮窗
    private void createFloatView() {
        // Adds float_layout as a separate, non-focusable window of type TYPE_SYSTEM_ALERT at the
        // top-left corner, sized to its content, so touches outside it reach the windows below.
        // That window type needs the system overlay permission.
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        Log.i("tiantian", "mWindowManager--->" + mWindowManager);
//设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = 0;
        wmParams.y = 0;

        //设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        //获取浮动窗口视图所在布局        
        LinearLayout mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout, null);
        //添加mFloatLayout        
        mWindowManager.addView(mFloatLayout, wmParams);
      mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
    /**
     * Setup order matters. The intent extras must be read before initvalue parses them, and the
     * views must exist before initvalue measures the ruler and initShow sets visibility. Only a
     * runner gets a LocationClient, so the map, the location listener and the GPS start are all
     * gated on isJoined.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("tiantian", "跑步界面");
        System.gc();
        setContentView(R.layout.activity_person_sence_playing);
        //1、拿到传过来的值
        getIntentData();
        //2、初始化控件
        assignViews();
        //3、参赛状态、比赛里程、总时长、标尺宽度及已进行时间
        initvalue();
        //实例化百度地图辅助定位对象
        if (isJoined) {
            // initLocation registers its listener on this client and startMatch starts it, so both
            // must come after this line.
            client = new LocationClient(this);
        }
        //请求活动成员信息
        initData();
        // Every 8 s the task either uploads progress or polls the ranking, depending on role and
        // sign. Scheduled before the clock, whose first tick may already end the race and cancel
        // both timers.
        timerNet.schedule(new NetTimeTask(), 0, 8000);
        //4、开启定时器 获取时间以及UI变化使用
        mTimer.schedule(new mTimerTask(), 0, 1000);
        //5、初始化adapter
        initAdapter();
        //6、设置给RecyclerView适配器
        setAdapter();
        //7显示隐藏 初始化值
        initShow();
        //8、添加监听
        initEvent();
        if (isJoined) {
            //9、获取地图
            initMap();
            initLocation();
        }
        if (isJoined) {
            // The observer has no handler, so onChange may arrive off the main thread. startMatch
            // is posted to the main thread through handler. locationManager was already set by
            // isOpenGPS. The first change with GPS on unregisters the observer and calls startMatch.
            mGpsMonitor = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (enabled) {
                        getContentResolver().unregisterContentObserver(this);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                startMatch();
                            }
                        });
                    }
                }
            };
            // isOpenGPS also stores locationManager, which the observer above reads. With GPS
            // already on, the race starts at once; otherwise the user is asked to turn it on and
            // the observer starts the race later.
            if (isOpenGPS()) {
                startMatch();
            } else {
                ToastUtil.show(getApplicationContext(), "请先开启GPS", 2000);
                //注册一个Gps状态监听并开启
                getContentResolver().registerContentObserver(
                        Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false,
                        mGpsMonitor);
            }
        }
    }
    //注册锁屏的广播
    private void registReceiver() {
        // On screen off, starts the one-pixel OnePxActivity at once, and CheckTopTask starts it
        // again 3 s later if the app is not in the foreground. On screen on or unlock, finishes
        // that activity through its weak reference and cancels the pending check. onDestroy
        // unregisters the receiver if it was registered.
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
                    mCheckTopTask.startForeground(PersonScenePlayingActivity.this);
                    mCheckTopHandler.postDelayed(mCheckTopTask, 3000);
                } else if (Intent.ACTION_USER_PRESENT.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
                    Log.e("tiantian", "开屏幕");
                    OnePxActivity onePxActivity = null;
                    if (OnePxActivity.instance != null) {
                        onePxActivity = OnePxActivity.instance.get();
                    }
                    if (onePxActivity != null) {
                        onePxActivity.finishSelf();
                    }
                    mCheckTopHandler.removeCallbacks(mCheckTopTask);
                }
            }
        };
        registerReceiver(mScreenReceive, filter);
    }
    /**
     * Sends the final result. State is "2" for an exit whatever isFinish says, "1" for a finish
     * and "3" otherwise, such as a timeout short of the target. runData is the track as a JSON
     * array of TraceBean.
     */
    private void requestNetLast( boolean isFinish,boolean iSExitMatch,boolean isTimeEnd) {
        String state;
       if(iSExitMatch) {
            state = "2";
        }else{
           if (isFinish) {
               state = "1";
           }else{
               state = "3";
           }
       }
        Log.e("tiantian", "请求最后一次");
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("state", state);
        hashMap.put("activityId", mActivityId);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // HTML escaping is off, so characters such as = and < stay literal in the JSON.
        String traceJson = gson.toJson(traceBeanArrayList);
        Log.i("tiantian","轨迹点: "+traceJson);
        hashMap.put("activitydata", HeadUtils.getPointTwo(""+(tempDistance / 1000)));
        hashMap.put("runData",""+traceJson);
        hashMap.put("miles", HeadUtils.getPointTwo(""+(tempDistance / 1000)));
        // A timeout reports the full limit, so a 5 km race sends 5 * 15 * 60 = 4500 s instead of
        // the counter.
        if(isTimeEnd){
            hashMap.put("takeTime", ""+(type*15*60));
        }else {
            hashMap.put("takeTime", "" + time);
        }
        // kalori is an hourly figure, so it is scaled by hours run: 522 over 1800 s uploads (int)
        // 261.
        hashMap.put("calorie",""+(int) (kalori * time / 3600));

        Log.e("tiantian", "activitydata" + HeadUtils.getPointTwo(""+(tempDistance / 1000)));
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestUpdatePersonScene(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<PersonSceneUpdateBean>() {
                    @Override
                    public void onSuccess(PersonSceneUpdateBean personSceneUpdateBean) {
                        // This is set only on success, so after a failed finish upload each later
                        // accepted fix at the target sends it again.
                        isLastup=true;
                        Log.e("tiantian", "tuichuhuozhewanchengstatus" + personSceneUpdateBean.getStatus()+"message"+personSceneUpdateBean.getMessage());
                        Log.e("退出", "是否完成" + isFinish);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
    /**
     * Progress upload with state "0" and the distance in kilometres, sent every 8 s while a
     * runner's sign is "0". The response carries the ranking, which is handled as in
     * requestNetResult: the own row goes to the bottom panel and the others into mList.
     */
    private void requestNetUpData() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("state", "0");
        hashMap.put("activityId", mActivityId);
        Log.e("tiantian", "更新距离"+HeadUtils.getPointTwo(""+(tempDistance / 1000)));
        hashMap.put("activitydata",HeadUtils.getPointTwo(""+(tempDistance / 1000)));
        Log.e("tiantian", "activitydata" + (tempDistance / 1000));
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestUpdatePersonScene(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<PersonSceneUpdateBean>() {
                    @Override
                    public void onSuccess(PersonSceneUpdateBean personSceneUpdateBean) {
                        Log.e("tiantian", "更新message"+personSceneUpdateBean.getMessage());
                        Log.e("tiantian", "更新status" + personSceneUpdateBean.getStatus());
                        Log.e("tiantian", "更新获取的集合长度"+(personSceneUpdateBean.getData() == null ? 0 : personSceneUpdateBean.getData().size()));
                        if (personSceneUpdateBean.getData() != null && personSceneUpdateBean.getData().size() > 0) {
                            List<PersonSceneUpdateBean.DataBean> data = personSceneUpdateBean.getData();
                            for (int i = 0; i < data.size(); i++) {
                                PersonSceneUpdateBean.DataBean dataBean = data.get(i);
                                dataBean.setRank("" + (i + 1));
                            }
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getUid().trim().equals(uid.trim())){
                                    PersonSceneUpdateBean.DataBean item = data.get(i);
                                    if (item.getRank() != null && !"".equals(item.getRank())) {
                                        mTvMyRank.setText(item.getRank());
                                    }
                                    Log.e("tiantian", "自己的公里数" + item.getActivitydata());
                                    if (mMyRunningView.getTag() == null) {
                                        mMyRunningView.setTag("running");
                                        mMyRunningView.setZOrderOnTop(true);
                                        AnimationDrawable animationDrawable = (AnimationDrawable) mMyRunningView.getBackground();
                                        animationDrawable.start();
                                    }
                                    String miles = item.getActivitydata();
                                    Log.e("tiantian", "miles" + miles + "rulerwidth" + rulerWidth + type);
                                    String avatar = getSharedPreferences("config", MODE_PRIVATE).getString("user_avatar", "");
                                    if (avatar != null && !"".equals(avatar)) {
                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(mIvMyPic);
                                    } else {
                                        if (mUserInfoList != null && mUserInfoList.size() > 0) {
                                            for (int i1 = 0; i1 < mUserInfoList.size(); i1++) {
                                                ActionMemberInfoBean.DataBean dataBean = mUserInfoList.get(i1);
                                                if (dataBean.getUid().trim().equals(item.getUid().trim())) {
                                                    String memberAvatar = (String) dataBean.getAvatar();
                                                    if (memberAvatar != null && !"".equals(memberAvatar)) {
                                                        Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(memberAvatar)).into(mIvMyPic);
                                                    } else {
                                                        mIvMyPic.setImageResource(R.mipmap.head);
                                                    }
                                                }
                                            }
                                        } else {
                                            mIvMyPic.setImageResource(R.mipmap.head);
                                        }
                                    }
                                    data.remove(i);
                                    i--;
                                }
                            }
                            if (data != null && data.size() > 0) {
                                mList.clear();
                                mList.addAll(data);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("tiantian", "更新报错"+e.getMessage());
                    }
                });
    }

    /**
     * Shows the dials, the theme button and the own progress panel only to runners, and puts the
     * three needles at their rest angles. Spectators get just the ranking and an exit label
     * matching their role.
     */
    private void initShow() {
        if (isJoined) {
            mTvChangeCloth.setVisibility(View.VISIBLE);
            mFramelayout.setVisibility(View.VISIBLE);
            mMineLayout.setVisibility(View.VISIBLE);
            mLayout.setVisibility(View.VISIBLE);
            rotationAnim(mIvLineHollow, -105);
            rotationAnim(mIvLinePace, -120);
            rotationAnim(mIvLineKalori, 60);
            mTVExitMatch.setText("退出比赛");
        } else {
            mTvChangeCloth.setVisibility(View.GONE);
            mFramelayout.setVisibility(View.GONE);
            mMineLayout.setVisibility(View.GONE);
            mLayout.setVisibility(View.GONE);
            mTVExitMatch.setText("退出观赛");
        }
    }

    private void initData() {
        requestNetActionMemberInfo();
    }

    /**
     * Loads the race members and keeps only those whose isExist is "1" in mUserInfoList, which
     * supplies avatars and nicknames for the ranking rows. It also fills the token and uid fields.
     * A null or empty response leaves the previous list, so until the first success the rows show
     * the default head.
     */
    private void requestNetActionMemberInfo() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        token = sp.getString("token", "");
        uid = sp.getString("id", "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requestActionMember(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<ActionMemberInfoBean>() {
                    @Override
                    public void onSuccess(ActionMemberInfoBean actionMemberInfoBean) {
                        String status = actionMemberInfoBean.getStatus();
                        TokenUtils.changeTokenMethod(status, PersonScenePlayingActivity.this);
                        Log.e("tian", "活动成员status" + status);
                        int size = actionMemberInfoBean.getData() == null ? 0 : actionMemberInfoBean.getData().size();
                        Log.e("tian", "活动成员数目" + size);
                        if (actionMemberInfoBean.getData() != null && size > 0) {
                            List<ActionMemberInfoBean.DataBean> data = actionMemberInfoBean.getData();
                            mUserInfoList = new ArrayList<>();
                            mUserInfoList.clear();
                            for (int i = 0; i < data.size(); i++) {
                                String isExist = data.get(i).getIsExist();
                                if ("1".equals(isExist)) {
                                    mUserInfoList.add(data.get(i));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Grows a circular reveal of view from (x_center, y_center), radius start to end, over 300 ms.
     * in1 becomes visible when it starts, and isClick turns false when it ends. Before Lollipop
     * there is no reveal, so both happen at once.
     */
    public void openAnim(final LinearLayout in1, View view, int x_center, int y_center, float start, float end) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Animator animator = ViewAnimationUtils.createCircularReveal(view, x_center, y_center, start, end);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    in1.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isClick = false;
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
            isClick = false;
        }
    }

    /**
     * Runs the reveal with the radii reversed to shrink the overlay, then hides in1 and removes r
     * from handler when it ends. Before Lollipop it only hides in1, so the caller must remove r
     * itself, as onBackPressed does.
     */
    public void closeAnimation(final Handler handler, final Runnable r, final LinearLayout in1, View view, int x_center, int y_center, float start, float end) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator = ViewAnimationUtils.createCircularReveal(view, x_center, y_center, start, end);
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

    /**
     * Starts a runner's race: plays the start prompts, starts location updates, and clears the
     * static track lists and the trace so nothing from an earlier race remains. Every call here
     * sits inside an isJoined check, and client exists only in that case.
     */
    public void startMatch() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        ArrayList<String> strList = new ArrayList<>();
        strList.add("start_the_game.mp3");
        strList.add("please_come_on.mp3");
        Num2Sound.play(strList, mediaPlayer);
        // Begins the 2000 ms location requests configured in initLocationOption.
        client.start();
        if (colosList != null) {
            colosList.clear();
        }
        if (pointList != null) {
            pointList.clear();
        }
        if(traceBeanArrayList != null){
            traceBeanArrayList.clear();
        }
        firstPoint = true;
    }


    /**
     * Stores locationManager for the GPS observer as a side effect, then reports whether the GPS
     * provider is on.
     */
    private boolean isOpenGPS() {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // 是否开启GPS卫星定位
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }



    /**
     * Stops both timers. Timer.cancel may be called more than once, so each of the paths that end
     * the race can call this.
     */
    public void closeTimer() {
        Log.e("tiantian","关闭计时器调用");
        if(timerNet!=null) {
            timerNet.cancel();
            timerNet.purge();
        }
        if(mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
    }
    /**
     * Over-speed window: it opens when the speed first reaches 38 and is checked 20 s later
     * against the average speed over that window.
     */
    private boolean isOverSpeedBegan = false;
    private long overSpeedBeginTime;
    private double overSpeedBeginDistance;
    private boolean isOverSpeedEnded = false;

    /**
     * Sets up the small map without controls. Any touch-down on it opens PersonSceneBigMapActivity
     * with request code 132, which onActivityResult checks.
     */
    private void initMap() {
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        baiduMap = mMapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Intent intent = new Intent(PersonScenePlayingActivity.this, PersonSceneBigMapActivity.class);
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
        // When the big map screen returns result 2, in1 is shown and shrunk by a reveal from the
        // screen width down to half the small map's width around its centre, then hidden. The big
        // map thus appears to fold back into the small one.
        if (requestCode == 132 && resultCode == 2) {
            Log.e("田", "result");
            WindowManager wm = this.getWindowManager();

            int screenWidth = wm.getDefaultDisplay().getWidth();
            in1.setVisibility(View.VISIBLE);
            Log.e("田", MapCenterwidth + " " + MapCenterheight + "  " + screenWidth + "  " + mMapViewWidth);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Animator animator = ViewAnimationUtils.createCircularReveal(mMapViewBig, MapCenterwidth, MapCenterheight, screenWidth, mMapViewWidth);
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
            } else {
                in1.setVisibility(View.INVISIBLE);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Recomputes the small map's centre and half width each time the window gains focus, since
        // its position is known only after layout.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int location[] = new int[2];
            mMapView.getLocationInWindow(location);
            MapCenterwidth = location[0] + mMapView.getWidth() / 2;
            MapCenterheight = location[1] + mMapView.getHeight() / 2;
            mMapViewWidth = mMapView.getWidth() / 2;
        }
    }

    /**
     * Opens the in-screen big map: reveals it from the small map, sets follow mode with the run
     * marker at zoom 19, and starts rBig at once.
     */
    private void OpenBigMap() {
        int location[] = new int[2];
        mMapView.getLocationInWindow(location);
        MapCenterwidth = location[0] + mMapView.getWidth() / 2;
        MapCenterheight = location[1] + mMapView.getHeight() / 2;
        mMapViewWidth = mMapView.getWidth() / 2;

        openAnim(in1, mMapViewBig, MapCenterwidth, MapCenterwidth, mMapViewWidth, mMapViewBig.getHeight());

        mBaiduMapBig = mMapViewBig.getMap();

        // FOLLOWING mode keeps the camera on the my-location marker as rBig updates it.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, BitmapDescriptorFactory.fromResource(R.mipmap.run_map_location));
        mBaiduMapBig.setMyLocationConfigeration(config);
        //设置默认缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
        mBaiduMapBig.setMapStatus(msu);
        mBaiduMapBig.getUiSettings().setScrollGesturesEnabled(true);
        mBaiduMapBig.getUiSettings().setAllGesturesEnabled(true);
        //关闭地图的缩放控制
        mMapViewBig.showZoomControls(false);
        //关闭缩放标尺
        mMapViewBig.showScaleControl(false);
        mBaiduMapBig.setMyLocationEnabled(true);
        MyLocationData locData;
        // Before the first fix arrives, mBdLocation is null and this throws; the catch then puts
        // the marker at 0,0 with heading 100.
        try {
            locData = new MyLocationData.Builder().accuracy(0)
                    .direction(mBdLocation.getDirection())
                    .latitude(mBdLocation.getLatitude())
                    .longitude(mBdLocation.getLongitude()).build();
            mBaiduMapBig.setMyLocationData(locData);
            mBaiduMapBig.setMyLocationConfigeration(config);
        } catch (Exception e) {
            locData = new MyLocationData.Builder().accuracy(0).direction(
                    100).latitude(0).longitude(0).build();
            mBaiduMapBig.setMyLocationData(locData);
            mBaiduMapBig.setMyLocationConfigeration(config);
        }

        // A delay of 0 draws the first frame right away; rBig then repeats every 4 s.
        handlerBig.postDelayed(rBig, 0);
    }

    /**
     * One TraceBean per recorded track point. They are serialised to runData in the final upload
     * and cleared by startMatch and onDestroy.
     */
    private ArrayList<TraceBean> traceBeanArrayList=new ArrayList<>();
    private void initLocation() {
        mBDLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                Log.e("tiantian", "bdLocation执行");
                mDirectionBdlocation = bdLocation;
                // Seeds mBdLocation with the first fix so the maps have a position before any
                // movement is accepted.
                if (mBdLocation == null) {
                    mBdLocation = bdLocation;
                }
                speed = bdLocation.getSpeed();
                // speed is shared with speedHandler, which updates the dials on the main thread
                // for every fix, valid or not.
                speedHandler.sendEmptyMessage(1);
                //定位有效时计算距离，否则一段时间后补上一个轨迹点
                if ((bdLocation.getGpsAccuracyStatus() == BDLocation.GPS_ACCURACY_GOOD ||
                        bdLocation.getGpsAccuracyStatus() == BDLocation.GPS_ACCURACY_MID ||
                        bdLocation.getGpsAccuracyStatus() == BDLocation.GPS_ACCURACY_UNKNOWN)
                        && (bdLocation.getLocType() == BDLocation.TypeGpsLocation ||
                            bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) && bdLocation.hasSpeed() &&
                            (bdLocation.getLatitude() != 0 && bdLocation.getLongitude() != 0)) {
                    // A fix counts as valid with good, medium or unknown GPS accuracy, a GPS or
                    // network fix type, a speed value and a non-zero position. The first two valid
                    // fixes are skipped.
                    if (get_dis_count > 1) {
                        getDistanceAndPointList(bdLocation);
                    } else {
                        get_dis_count++;
                    }
                    if (beforTime != 0) {
                        beforTime = 0;
                    }
                } else {
                    // The first invalid fix starts a timer in beforTime, and the next valid fix
                    // clears it again.
                    if (beforTime == 0) {
                        beforTime = System.currentTimeMillis();
                    }
                    // The difference is in milliseconds, so an invalid fix at least 6 s after
                    // the first invalid one repeats the last track point. That point gets the
                    // zero-speed green colour entry.
                    if ((System.currentTimeMillis() - beforTime >= 6000) && pointList != null && pointList.size() > 0) {
                        pointList.add(pointList.get(pointList.size() - 1));
                        colosList.add(Color.rgb(0, 255, 0));
                        beforTime = 0;
                    }
                }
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

    /**
     * Clears the small map's overlays and centres it on point at zoom 17; any exception is
     * swallowed.
     */
    private void setsmallMapLocation(LatLng point) {
        try {
            baiduMap.clear();
            MapStatus mapStatus = new MapStatus.Builder().target(point).zoom(17.0f).build();
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        } catch (Exception e) {

        }
    }
    /**
     * Calls since the last accepted fix, used to tell a single jump apart from steady movement.
     */
    private int receiveCount = 0;
    /**
     * Decides whether a fix counts as movement. Moves under 10 m from the last accepted fix are
     * ignored without moving the reference, so slow progress adds up until it reaches 10 m. A jump
     * over 50 m on the first call after an acceptance only becomes the new reference and adds
     * nothing. Example: after an acceptance, a 60 m jump is skipped, and a fix 15 m past it on the
     * next call is accepted and adds 15 m.
     */
    private void getDistanceAndPointList(BDLocation bdLocation) {
        // On the first call the fix becomes its own reference, so its distance is 0 and it returns
        // below, though firstPoint still stores it as the start point.
        if (beforLocation == null) {
            beforLocation = bdLocation;
            lastTime = System.currentTimeMillis() / 1000;
        }
        if (firstPoint) {
            point = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            pointList.add(point);
            firstPoint = false;
        }
        LatLng latLng1 = new LatLng(beforLocation.getLatitude(), beforLocation.getLongitude());
        LatLng latLng2 = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        double discance = DistanceUtil.getDistance(latLng1, latLng2);
        receiveCount++;
        if (discance < 10.0) {
            return;

        }else {
            if(discance >50&&receiveCount==1){
                beforLocation = bdLocation;
                return ;
            }else{
                receiveCount=0;
            }
        }
        mBdLocation = bdLocation;
        distance = discance;
        tempDistance += distance;
        distanceToNextActivity = tempDistance;
        if (BigLocationCount == 0) {
            double lat = bdLocation.getLatitude();
            double lin = bdLocation.getLongitude();
            pointList.add(new LatLng(lat, lin));
            // Segment colour comes from the mean speed of the segment's two ends times 27.3. Up to
            // 255, red rises while green stays full, so 3 gives rgb(81, 255, 0). Above 255, green
            // falls, so 12 gives 327.6 and rgb(255, 182, 0), reaching pure red at about 18.7.
            float gpsspeed = (beforLocation.getSpeed() + bdLocation.getSpeed()) / 2;
            float colorGPS = gpsspeed * 27.3f;
            if (colorGPS <= 255) {
                colosList.add(Color.rgb((int) colorGPS, 255, 0));
            } else {
                colosList.add(Color.rgb(255, (int) Math.max(0, 510 - colorGPS), 0));
            }
            // The speed is rounded to two decimals with Locale.US, so the formatted string uses a
            // decimal point that Float.parseFloat accepts.
            traceBeanArrayList.add(new TraceBean(bdLocation.getLatitude(),bdLocation.getLongitude(),Float.parseFloat(String.format(Locale.US, "%.2f",mBdLocation.getSpeed())),1));
        } else if (BigLocationCount == 1) {
            BigLocationCount = 0;
        } else {
            BigLocationCount++;
        }
        // Reaching the target caps the distance and marks the sign as finished, so NetTimeTask
        // switches to polling. It also sends the finish upload unless one has already succeeded.
        if (tempDistance >= type * 1000) {
            tempDistance = type * 1000;
            if(!isLastup) {
                mSign = "1";
                requestNetLast(true,false,false);
                isstate = 1;
            }
        }

        // The accepted fix becomes the reference for the next distance, and message 2 refreshes
        // the distance display and the runner's position.
        beforLocation = bdLocation;
        lastTime = System.currentTimeMillis() / 1000;
        speedHandler.sendEmptyMessage(2);
    }
    /**
     * Handles every UI update from location fixes on the main thread. Message 1 covers speed,
     * pace, calories and the over-speed check; message 2 covers distance, ruler position and voice
     * prompts.
     */
    private Handler speedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    // Speeds outside 0 to 35 leave the last text in place.
                    if (speed >= 0 && speed <= 35) {
                        mTvVelocity.setText("" + String.format("%.2f", speed));
                    }

                    // Pace and calories update only past 20 m, or from 6 m with a speed of at
                    // least 2, so noise right after the start does not swing the dials.
                    if (tempDistance < 20 && tempDistance >= 6 && speed >= 2) {
                        paceAndKalori();
                    } else if (tempDistance >= 20) {
                        paceAndKalori();

                    }
                    if (speed >= 0 && speed <= 35.00000) {
                        // Speed needle: -105 degrees plus 6 per unit of speed, so 10 points to -45
                        // and 35 to 105. Faster speeds pin it at 105.
                        sppedEndAngle = (int) (speedStartAngle + 6 * speed);
                        rotationAnim(mIvLineHollow, sppedEndAngle);
                    } else if (speed > 35) {
                        rotationAnim(mIvLineHollow, 105);
                    }

                    // A speed of 38 or more opens a window, recording the time and distance at
                    // which it began.
                    if (speed >= 38 && !isOverSpeedBegan) {
                        isOverSpeedBegan = true;
                        overSpeedBeginTime = new Date().getTime() / 1000;
                        overSpeedBeginDistance = tempDistance;
                        isOverSpeedEnded = false;
                    }
                    // Runs once per window, 20 s after it opened. overSpeedBeginTime starts at 0,
                    // so the first message also runs this once, finds a low average and only
                    // re-arms the check.
                    if ((new Date().getTime() / 1000 >= overSpeedBeginTime + 20) && !isOverSpeedEnded) {
                        isOverSpeedEnded = true;
                        // Average km/h over the window from metres and seconds: 250 m in 20 s is
                        // 12.5 m/s, or 45 km/h. If both this average and the current speed are at
                        // least 38, the race ends as an exit. Otherwise the window closes and a
                        // new one can open.
                        double avgSpeed = (tempDistance - overSpeedBeginDistance) / ((new Date().getTime() / 1000) - overSpeedBeginTime) * 3.6;
                        if (avgSpeed >= 38 && speed >= 38) {
                            closeTimer();
                            isstate = 2;
                            requestNetLast(false, true,false);
                            exitGameErr();
                        } else {
                            isOverSpeedBegan = false;
                        }
                    }
                    break;
                case 2:
                    if (!isOver) {
                        dis = tempDistance / 1000;
                        // Under 6 m, or up to 20 m while speed is below 2, the distance stays at
                        // 0.00 so start-up noise is not shown.
                        if (tempDistance >= 0 && tempDistance < 6) {
                            mMyTvDistance.setText("0.00 km");
                        } else if (tempDistance >= 6 && tempDistance <= 20 && speed < 2) {
                            mMyTvDistance.setText("0.00 km");
                        } else if (tempDistance >= 6 && tempDistance <= 20 && speed >= 2) {
                            if (tempDistance >= type * 1000) {
                                mMyTvDistance.setText(HeadUtils.getPointTwo("" + type) + " km");
                                iv_status.setVisibility(View.VISIBLE);
                            } else {
                                mMyTvDistance.setText(String.format("%.2f", dis) + " km");
                            }
                            // The ruler is split into five parts from its laid-out width minus 10,
                            // and the offset is dis / type * 5 * width. With a 510 px ruler, width
                            // is 100, so 2 km of a 5 km race gives 200 px. The view moves only
                            // when the distance has changed.
                            width = (mIvMyRuler.getWidth()-10) / 5;
                            if (lastDis != tempDistance) {
                                moveRunningView(mMyRunningView, (int) ((dis / type) * 5 * width));
                                lastDis = tempDistance;
                            }
                        } else if (tempDistance > 20) {
                            if (tempDistance >= type * 1000) {
                                mMyTvDistance.setText(HeadUtils.getPointTwo("" + type) + " km");
                                iv_status.setVisibility(View.VISIBLE);
                            } else {
                                mMyTvDistance.setText(String.format("%.2f", dis) + " km");
                            }
                            width = (mIvMyRuler.getWidth()-10) / 5;
                            if (lastDis != tempDistance) {
                                moveRunningView(mMyRunningView, (int) ((dis / type) * 5 * width));
                                lastDis = tempDistance;
                            }
                        }
                        // The cast binds before the division, so this compares whole kilometres:
                        // 2350 m gives 2. Reaching the target plays the completion prompt once.
                        // Each earlier whole kilometre plays one count prompt, because fill1000
                        // then moves on to the next kilometre. A 1 km race gets only the
                        // completion prompt.
                        if (((int) tempDistance / 1000) == type) {
                            if (!isCompleteAnnounced) {
                                isCompleteAnnounced = true;
                                Num2Sound.playSingle("you_have_completed_the_game.mp3",mediaPlayer);
                            }
                        } else if (type != 1 && ((int) tempDistance / 1000) == fill1000) {
                            List<String> strList = new ArrayList<>();
                            strList.add("you_have_already_run.mp3");
                            StringBuffer sb1 = Num2Sound.trans(fill1000);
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
     * Next whole kilometre to announce, starting at 1.
     */
    private int fill1000 = 1;
    private boolean isCompleteAnnounced = false;

    /**
     * Distance at the last ruler move, so an unchanged distance skips the layout change.
     */
    private double lastDis = 0;
    private int width;

    /**
     * Requests a fix every 2000 ms in bd09ll coordinates with high accuracy. setNeedDeviceDirect
     * supplies the heading that the big map reads from getDirection.
     */
    private void initLocationOption() {

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll"); //可选，默认gcj02，设置返回的定位结果坐标系
        int span = 2000;//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setScanSpan(span);
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setNeedDeviceDirect(true);
        client.setLocOption(option);

    }
    private void initvalue() {
        // Only a user with EXIST_ACTIVITY_USER "1" and sign "0" runs. Everyone else, including
        // unknown values, watches.
        switch (mExitActivityUser) {
            case "0":
                isJoined = false;
                break;
            case "1":
                if (mSign.trim().equals("0")) {
                    isJoined = true;
                } else {
                    isJoined = false;
                }
                break;
        }

        Log.e("tiantian", "bisaijuli" + mMatchDistance);
        // Throws NumberFormatException if the distance extra is not a whole number.
        type = Integer.parseInt(mMatchDistance);
        matchTotalTime = type *15*60;

        mMyRunningView.setZOrderOnTop(true);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED gives the ruler's own width before layout has run.
        mIvMyRuler.measure(w, h);
        rulerWidth = mIvMyRuler.getMeasuredWidth() - 10;
        Log.e("tiantian", "我的宽度" + rulerWidth);
        // startTime must be in epoch seconds: a start 300 s ago gives times = 300.
        times=(int) ((System.currentTimeMillis()/1000)-Long.parseLong(mStartTime));
        Log.e("tiantian","times"+times);
    }

    private void getIntentData() {
        // Every extra read here except activityId is trimmed, so a missing one throws
        // NullPointerException.
        Intent intent = getIntent();
        mActivityId = intent.getStringExtra("activityId");
        mMatchDistance = intent.getStringExtra("runningDistance").trim(); //里程
        mStartTime = intent.getStringExtra("startTime").trim(); //开始时间
        mEndTime = intent.getStringExtra("endTime").trim(); //结束时间
        mExitActivityUser = intent.getStringExtra("EXIST_ACTIVITY_USER").trim(); //是否参赛

        mSign = intent.getStringExtra("sign").trim();  //退出标识类型0未 1成功 2失败
        Log.e("tiantian", "mExitActivityUser"+mExitActivityUser+"mSign"+mSign);
    }

    private void setAdapter() {
        mRecyclerRunningPersonSence.setAdapter(mAdapter);
    }

    //初始化recyclerView的适配器
    private void initAdapter() {
        // Binds one other runner per row. The figure moves miles * rulerWidth / type pixels, so
        // 2.5 km of a 5 km race on a 400 px ruler is 200 px. Avatar and nickname come from
        // mUserInfoList, and the status icon follows the row's sign.
        mAdapter = new BaseRecyclerAdapter<PersonSceneUpdateBean.DataBean>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_personal_sence_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, PersonSceneUpdateBean.DataBean item) {
                TextView nickname = holder.getView(R.id.tv_youname);
                TextView tv_rank = holder.getView(R.id.tv_other_rank);  //排名
                TextView tv_distance = holder.getView(R.id.tv__other_distance); //里程数
                ImageView status = holder.getView(R.id.iv_status);  //状态

                final ImageView iv_icon = holder.getView(R.id.iv_you_pic);  //头像
                iv_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick (View view) {
                        InforUtils inforUtils = new InforUtils();  //赛事 跑步成员点击获取对方信息
                        inforUtils.getPersonalInfor(PersonScenePlayingActivity.this, iv_icon, R.id.ll_person_sence_playing, item.getUid());
                    }
                });
                RunningView mYouRunningView = holder.getView(R.id.you_running_view);  //运动人
                if (mYouRunningView.getTag() == null) {
                    mYouRunningView.setTag("running");
                    mYouRunningView.setZOrderOnTop(true);
                    AnimationDrawable animationDrawable = (AnimationDrawable) mYouRunningView.getBackground();
                    animationDrawable.start();
                }
                String miles = item.getActivitydata();
                ImageView ruler = holder.getView(R.id.iv_you_ruler);
                Log.e("tiantian", "miles" + miles + "rulerwidth" + rulerWidth + type);
                // Empty mileage shows 0.0km without moving the figure.
                if (miles != null && !"".equals(miles)) {
                    tv_distance.setText(HeadUtils.getPointTwo(miles)+ "km");
                    //移动运动员
                    moveRunningView(mYouRunningView, (int) (Double.parseDouble(miles) * rulerWidth / type));
                } else {
                    tv_distance.setText("0.0km");
                }
                if (item.getRank() != null && !"".equals(item.getRank())) {
                    tv_rank.setText(item.getRank());
                }
                if (mUserInfoList != null && mUserInfoList.size() > 0) {
                    for (int i = 0; i < mUserInfoList.size(); i++) {
                        // Here the row's uid is compared untrimmed, unlike the own-row match.
                        if (mUserInfoList.get(i).getUid().trim().equals(item.getUid())) {
                            ActionMemberInfoBean.DataBean dataBean = mUserInfoList.get(i);
                            String avatar = (String) dataBean.getAvatar();
                            if (avatar != null && !"".equals(avatar)) {
                                Glide.with(getApplicationContext()).load(HeadUtils.isAddHead(avatar)).into(iv_icon);
                            } else {
                                iv_icon.setImageResource(R.mipmap.head);
                            }
                            String userdata = dataBean.getUserdata();
                            try {
                                // The nickname lives in the member's userdata JSON; a parse
                                // failure leaves the text view as it was.
                                JSONObject jsonObject = new JSONObject(userdata);
                                String name = jsonObject.getString("nickname");
                                nickname.setText(name + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    iv_icon.setImageResource(R.mipmap.head);
                }
                String signs = item.getSign();
                // A missing sign, or a value other than 0, 1 and 2, leaves the icon as it was.
                if(signs != null && !"".equals(signs)) {
                    switch (signs) {
                        case "0"://未完成
                            status.setVisibility(View.GONE);
                            break;
                        case "1"://成功完成
                            status.setVisibility(View.VISIBLE);
                            status.setImageResource(R.mipmap.finish);
                            break;
                        case "2"://退出
                            status.setVisibility(View.VISIBLE);
                            status.setImageResource(R.mipmap.exit);
                            break;
                    }
                }
            }
        };
    }

    //事件监听
    private void initEvent() {
        // The own avatar, the theme button and the exit button all go to onClick below.
        mIvMyPic.setOnClickListener(this);
        mTvChangeCloth.setOnClickListener(this);
        mTVExitMatch.setOnClickListener(this);
    }

    //初始化控件
    private void assignViews() {
        // Looks up every view once. The RecyclerView gets a vertical LinearLayoutManager with
        // nested scrolling disabled.
        mTvChangeCloth = (TextView) findViewById(R.id.tv_change_cloth);
        tv_time = (TextView) findViewById(R.id.tv_my_time);
        mFramelayout = (FrameLayout) findViewById(R.id.framelayout);
        mIvLinePace = (ImageView) findViewById(R.id.iv_line_pace);
        mIvLineKalori = (ImageView) findViewById(R.id.iv_line_kalori);
        mMapView = (MapView) findViewById(R.id.mapView);
        mIvPatleHollow = (ImageView) findViewById(R.id.iv_patle_hollow);
        mIvCompass = (ImageView) findViewById(R.id.iv_compass);
        mIvLineHollow = (ImageView) findViewById(R.id.iv_line_hollow);
        mIvPatle = (ImageView) findViewById(R.id.iv_patle);
        mIvLine = (ImageView) findViewById(R.id.iv_line);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mTvVelocity = (TextView) findViewById(R.id.tv_velocity);
        mTvVelocityView = (TextView) findViewById(R.id.tv_velocity_view);
        mTvPace = (TextView) findViewById(R.id.tv_pace);
        mTvPaceView = (TextView) findViewById(R.id.tv_pace_view);
        mTvPaceView1 = (TextView) findViewById(R.id.tv_pace_view1);
        mTvKalori = (TextView) findViewById(R.id.tv_kalori);
        mTvKaloriView = (TextView) findViewById(R.id.tv_kalori_view);
        mTvKaloriView1 = (TextView) findViewById(R.id.tv_kalori_view1);
        mLayout = (RelativeLayout) findViewById(R.id.layout);
        mTvView1 = (TextView) findViewById(R.id.tv_view1);
        mMyselfRank = (TextView) findViewById(R.id.myself_rank);  //我的名次 没用上
        mMineLayout = (RelativeLayout) findViewById(R.id.mine_layout);
        mIvMyPic = (ImageView) findViewById(R.id.iv_my_pic);
        mFlMy = (FrameLayout) findViewById(R.id.fl_my);
        mIvMyRuler = (ImageView) findViewById(R.id.iv_my_ruler);
        mMyRunningView = (RunningView) findViewById(R.id.my_running_view);
        mMyTvDistance = (TextView) findViewById(R.id.tv_my_distance);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        mTVExitMatch = (TextView) findViewById(R.id.tv_exit_game);
        mTvMyRank = (TextView) findViewById(R.id.tv_my_rank);

        mRecyclerRunningPersonSence = (RecyclerView) findViewById(R.id.recycler_running_person_sence);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerRunningPersonSence.setLayoutManager(mLayoutManager);
        mRecyclerRunningPersonSence.setNestedScrollingEnabled(false);

        mMapViewBig = (MapView) findViewById(R.id.mapViewBig);
        in1 = (LinearLayout) findViewById(R.id.in1);
    }

    //旋转动画1
    private void rotationAnim(View view, int angle) {
        // A zero duration makes the needle jump straight to the angle, with the rotation drawn
        // through the view's hardware layer.
        view.animate().rotation(angle).setDuration(0).withLayer().start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_change_cloth:
                // Cycles 0, 1, 2, 0 through the three dial themes.
                currentImg = (currentImg + 1) % 3;
                changeTheme();
                break;
            case R.id.tv_exit_game:
                //退出比赛、退出观赛
                final NiftyDialogBuilder mDialogBuilder = CommonMethod.createDialog(this);
                mDialogBuilder.withTitle("提示")
                        .withMessage(isJoined?"你确定退出比赛么?":"你确定退出观赛么?")
                        .withButton1Text("确认")
                        .withButton2Text("取消")
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                        mDialogBuilder.dismiss();
                                        if (isJoined) {
                                            switch (mSign) {
                                                case "0":

                                                    closeTimer(); //关闭定时器
                                                    requestNetLast(false,true,false);
                                                    setResult(2, new Intent());
                                                    finish();
                                                    isstate = 2;
                                                    break;
                                                case "1":
                                                    closeTimer();
                                                    setResult(2, new Intent());
                                                    finish();
                                                    break;
                                                case "2":
                                                    closeTimer();
                                                    setResult(2, new Intent());
                                                    finish();
                                                    break;
                                            }
                                        } else {
                                            mTimer.cancel();
                                            mTimer.purge();
                                            setResult(2,new Intent());
                                            finish();
                                        }
                                    }

                        }).setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDialogBuilder.dismiss();
                            }
                        }).show();
                break;

            case R.id.iv_my_pic:
                // The own avatar opens this user's info using the stored id; an empty id does
                // nothing.
                String id = getSharedPreferences("config", MODE_PRIVATE).getString("id", "");
                if (!TextUtils.isEmpty(id)) {
                    InforUtils inforUtils = new InforUtils(); //赛事 跑步成员点击获取对方信息
                    inforUtils.getPersonalInfor(PersonScenePlayingActivity.this, mIvMyPic, R.id.fl_person_sence_palying, id);
                }
                break;
        }
    }

    /**
     * Swaps the dial face, the three needles and the map background together for the chosen theme.
     * A value outside 0 to 2 changes nothing.
     */
    private void changeTheme() {
        switch (currentImg) {
            case 0:
                mIvPatleHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_cadillac_hollow);
                mIvLineHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_cadillac_hollow);
                mIvLinePace.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_cadillac);
                mIvLineKalori.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_cadillac);
                mIvCompass.setImageResource(R.mipmap.virtualgame_challengerecord_playing_map_background_cadillac);

                break;
            case 1:
                mIvPatleHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_chevrolet_hollow);
                mIvLineHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_chevrolet_hollow);
                mIvLinePace.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_chevrolet);
                mIvLineKalori.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_chevrolet);
                mIvCompass.setImageResource(R.mipmap.virtualgame_challengerecord_playing_map_background_chevrolet); //更换地图背景图

                break;
            case 2:
                mIvPatleHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_dial_buick_hollow);
                mIvLineHollow.setImageResource(R.mipmap.virtualgame_challengerecord_playing_needle_buick_hollow);
                mIvLinePace.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_buick);
                mIvLineKalori.setBackgroundResource(R.mipmap.virtualgame_challengerecord_playing_needle2_buick);
                mIvCompass.setImageResource(R.mipmap.virtualgame_challengerecord_playing_map_background_buick);

                break;
        }
    }
    /**
     * Releases location updates, the media player and both maps, drops pending speed messages,
     * clears the static track lists for a runner and cancels both timers. The big map view is
     * destroyed only if OpenBigMap ever obtained its map.
     */
    @Override
    protected void onDestroy() {
        if(mScreenReceive != null) {
            unregisterReceiver(mScreenReceive);
        }
        if (isJoined) {
            if (client != null) {
                client.unRegisterLocationListener(mBDLocationListener);
                client.stop();
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mBaiduMapBig != null) {
            mMapViewBig.onDestroy();
        }
        if (speedHandler != null) {
            speedHandler.removeMessages(1);
            speedHandler.removeMessages(2);
        }

        if (isJoined) {
            getContentResolver().unregisterContentObserver(mGpsMonitor);
            if (pointList != null) {
                pointList.clear();
            }
            if (colosList != null) {
                colosList.clear();
            }
            if(traceBeanArrayList != null) {
                traceBeanArrayList.clear();
            }
        }
        if(timerNet!=null) {
            timerNet.cancel();
            timerNet.purge();
        }
        if(mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        super.onDestroy();
        System.gc();
    }

    /**
     * Runnable that checks whether this app's process is in the foreground and, if not, launches
     * OnePxActivity.
     */
    class CheckTopTask implements Runnable {
        private static final String TAG = "CheckTopTask";
        private Context context;

        CheckTopTask(Context context) {
            this.context = context;
        }

        /**
         * 启动一个 1 像素的 Activity
         *
         * @param context context
         */
        public void startForeground(Context context) {
            // Starts OnePxActivity in a new task as a single-top activity; any exception is logged
            // and dropped.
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
                //若app不在最前端，则启动1像素的Activity
                startForeground(context);
            }
        }

        /**
         * Finds this process among the running app processes and treats importance at or below
         * IMPORTANCE_FOREGROUND as foreground. A null list, no match or an exception gives false.
         */
        private boolean isForeground(Context context) {
            boolean result = false;
            try {
                //使用SDK提供的API判断当前app是否在最前面
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
                if (appProcesses != null) {
                    int pid = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
                        if (info.pid == pid) {
                            if (info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                result = true;
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "e:", e);
            }
            return result;
        }
    }
    /**
     * Runs each second on mTimer's thread, so view changes go through runOnUiThread and the
     * end-of-race navigation goes through handler.
     */
    private class mTimerTask extends TimerTask {

        @Override
        public void run() {
            // Exceptions are caught so that one failed tick cannot end the Timer, which stops for
            // good on an uncaught exception.
            try {
                time++;
                times++;
                second = time;
                // A times value of 3725 shows 01:02'05".
                int h = times / 3600;
                int m = (times % 3600) / 60;
                int s = times % 60;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_time.setText(String.format(Locale.CHINA, "%02d:%02d'%02d\"", h, m, s));
                    }
                });
                // The first tick past matchTotalTime ends the race. isOver freezes the distance
                // display and both timers stop. A runner short of the target sends a timeout
                // upload, and one at the target sends the finish unless it already succeeded. The
                // result screen opens 1 s later.
                if (times > matchTotalTime) {
                    isOver = true;
                    closeTimer();
                    if (isJoined) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (tempDistance < type * 1000) {
                                    isstate = 2;
                                    requestNetLast(false,false,true);
                                } else {
                                    if(!isLastup) {
                                        isstate = 1;
                                        requestNetLast(true, false,true);
                                    }
                                }
                                ToastUtil.show(getApplicationContext(),"比赛结束，成绩已上传",2000);
                            }
                        });
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeTimer(); //关闭定时器
                           Intent intent = new Intent(PersonScenePlayingActivity.this, PersonSceneMatchResultActivity.class);
                            intent.putExtra("activityId", mActivityId);
                            startActivity(intent);
                            finish();
                        }
                    }, 1000);
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * Set when the time limit passes; speedHandler then stops updating the distance display.
     */
    private boolean isOver = false;

    /**
     * Runs every 8 s on timerNet's thread and only starts requests, which run on the io scheduler.
     * A runner with sign "0" uploads progress, while any other runner or a spectator polls the
     * ranking. A sign other than 0, 1 and 2 sends nothing for a runner.
     */
    private class NetTimeTask extends TimerTask {

        @Override
        public void run() {
            try {
                if (isJoined) {
                    switch (mSign) {
                        case "0":
                            requestNetUpData();
                            break;
                        case "1":
                            requestNetResult();
                            break;
                        case "2":
                            requestNetResult();
                            break;
                    }
                } else {
                    requestNetResult();
                }
            } catch (Exception e) {

            }
        }
    }


}
