/*
 * Shows the map and stats of one finished run and lets the user share it. The trace comes from one
 * of two places. initData fetches it from the server by run id, taken from a link URI or from
 * extras. initData1 reuses the static list held by MatchFreeToRunActivity when the my_close extra
 * is present. Both build a bounding box and one color per point, then post a 100 ms delayed draw:
 * setMap fits the camera and adds start and end markers, drawPolyLine adds the track and an arrow,
 * and moveLooper walks the arrow along the track on a background thread, posting each position to
 * a main-thread handler. Share rows take an asynchronous map snapshot and pass it, with a title
 * and text built from the run, to ThridShareUtils, while onDestroy stops the walker through a
 * volatile flag.
 */
package com.miriren.ge2_android.module.run.ui.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.module.run.bean.PointListBean;
import com.miriren.ge2_android.module.run.bean.TraceBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.BitmapUtils;
import com.miriren.ge2_android.utils.DensityUtils;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.ThridShareUtils;
import com.miriren.ge2_android.utils.ToastUtil;
import com.miriren.ge2_android.utils.TokenUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener itself, so the back icon, the share icon and the four share rows
 * inside the popup all arrive in the one onClick switch keyed by view id.
 */
public class MatchFreeRecordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MatchFreeRecordActivity";
    private ImageView mIvBack;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView mTvDistance;
    private TextView mTvKalori;
    private TextView mTvTime;
    private AppActionImpl appAction;
    /**
     * Set to the Gson-parsed list in initData, or to MatchFreeToRunActivity's static list in
     * initData1, and read again by setMap, drawPolyLine and the walker thread.
     */
    private ArrayList<TraceBean> traceBeanArrayList;
    private List<LatLng> pointList = new ArrayList<>();
    /**
     * Parallel to pointList: entry i is the color of point i, so the polyline gets exactly one
     * color value per vertex.
     */
    private List<Integer> colosList = new ArrayList<>();
    private PolylineOptions polyline;
    /**
     * The four box bounds use 0 to mean "not yet set"; if maxLat is still 0 after the loop, no
     * points arrived and the delayed draw does nothing.
     */
    private double maxLat;
    private double maxLon;
    private double minLat;
    private double minLon;
    private Marker mMoveMarker;// 运动物体覆盖物
    private static final int TIME_INTERVAL = 10;// 更新间隔
    /**
     * Set by setMap from the size of the box; getXMoveDistance turns it into the latitude change
     * per animation step, so larger runs move the arrow in bigger jumps.
     */
    private double DISTANCE;// 每次移动的距离
    /**
     * Bound to the main looper; the walker thread posts every marker change here so the overlays
     * are only touched from the main thread.
     */
    private Handler mHandler;
    /**
     * Written on the main thread in onDestroy and read on every step of the walker thread;
     * volatile makes that write visible, so both loops and the queued runnables stop.
     */
    private volatile boolean mLooperStopped;
    private String run_id;
    private String kalori;
    private String distance;
    private long takeTime;
    private View mTvTitle;
    private String type;
    private String mActivityTitle;
    private String mActivitylogo;
    private String mActivityContent;
    private ImageView mIvshareThrid;
    private PopupWindow mThridPopu;
    private PopuWindowUtils mInstance;
    private List<Point> pList = new ArrayList<>();
    private Polyline mPolyline;
    /**
     * Data URI of the launching intent. When it is non-null the screen was opened by a link
     * carrying runId, and leaving it goes to IndexActivity instead of just finishing.
     */
    private Uri uri;
    /**
     * Non-null when the caller passed the my_close extra; it selects the local-data path in
     * getIntentData and the reveal-animation close on back.
     */
    private String my_close;
    /**
     * End radius for the reveal in mapAnim; it stays 0 until onWindowFocusChanged has run after
     * layout.
     */
    private int mapViewHeight;
    private Handler closeHandler = new Handler();
    /**
     * Kept in a field so the animator's end listener can remove the same runnable from
     * closeHandler.
     */
    private Runnable closeRunnable;

    //初始化视图
    private void assignViews() {
        // Must run before getIntentData, which writes straight into these text views and the title
        // tag.
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mMapView = (MapView) findViewById(R.id.mapView);
        mTvDistance = (TextView) findViewById(R.id.tv_distance);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvKalori = (TextView) findViewById(R.id.tv_kalori);
        mTvTitle = findViewById(R.id.tv_title);
        mIvshareThrid = (ImageView) findViewById(R.id.iv_shreThrid);
        // Every overlay, camera change and snapshot below goes through this map object.
        mBaiduMap = mMapView.getMap();
    }

    //返回处理
    @Override
    public void onBackPressed() {
        // Four cases. From a link, IndexActivity opens with the forward animation. Without
        // my_close, the activity just finishes with the close animation. With my_close and no
        // link, it plays the reveal and then finishes with a fade 100 ms later. The back icon in
        // onClick repeats this branching.
        if(my_close ==null){
            if(uri != null){
                Intent intent =new Intent(MatchFreeRecordActivity.this, IndexActivity.class);
                startActivity(intent);
                CommonMethod.startAnim(this);
                finish();
            }else{
                finish();
                CommonMethod.closeAnim(this);
            }
        }else{
            if(uri != null){
                Intent intent =new Intent(MatchFreeRecordActivity.this, IndexActivity.class);
                startActivity(intent);
                CommonMethod.startAnim(this);
                finish();
            }else {
                mapAnim();
                closeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                    }
                };
                // The finish is posted 100 ms after the 300 ms reveal starts, so the fade
                // transition begins while the animation is still running.
                closeHandler.postDelayed( closeRunnable, 100 );
            }
        }
    }
    //获取地图控件高度
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The view height is only known after layout. Reading it on focus change gives mapAnim a
        // nonzero end radius once the window has been shown.
        mapViewHeight = mMapView.getHeight();
        super.onWindowFocusChanged(hasFocus);
    }
    //大于5.0有揭露动画
    private void mapAnim(){
        // Circular reveal needs API 21; older devices skip the animation and finish at once with
        // the regular close animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The centre and start radius come from static fields of MatchFreeToRunActivity; the
            // end radius is the map height captured above.
            Animator animator = ViewAnimationUtils.createCircularReveal(mMapView,MatchFreeToRunActivity.width,MatchFreeToRunActivity.height,MatchFreeToRunActivity.mMapViewWidth,mapViewHeight);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Removes closeRunnable from closeHandler if it is still pending when the
                    // reveal ends.
                    closeHandler.removeCallbacks(closeRunnable);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }else {
            finish();
            CommonMethod.closeAnim(this);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_free_record);
        appAction = new AppActionImpl();
        assignViews();
        // This may start the server request or post the delayed draw. mHandler is only created two
        // lines later, but moveLooper runs from the 100 ms delayed runnable, after onCreate
        // returns, so the handler exists by then.
        getIntentData();
        // The map view must get its lifecycle calls forwarded, starting here and continuing in
        // onResume, onPause, onDestroy and onSaveInstanceState.
        mMapView.onCreate(this,savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper());
        initEvent();

    }

    private void getIntentData() {
        Intent intent = getIntent();
        uri = intent.getData();
        my_close = intent.getStringExtra("my_close");
        // Without my_close the data comes from the server; with it, the trace already held by
        // MatchFreeToRunActivity is used and no request is made.
        if(my_close == null){
            if (uri != null) {
                // A link carries only the run id, so every stat shown is filled in later by
                // initData.
                run_id = uri.getQueryParameter("runId");

            }else {
                // When opened from inside the app, the extras fill the stats at once; initData
                // then overwrites them and loads the trace from the server.
                run_id = intent.getStringExtra("run_id");
                kalori = getIntent().getStringExtra("kalori");
                distance = getIntent().getStringExtra("distance");
                // -1 marks a missing takeTime extra.
                takeTime = getIntent().getLongExtra("takeTime", -1);
                type = getIntent().getStringExtra("type");
                mTvDistance.setText(distance + "km");
                CommonMethod.setTime(takeTime, mTvTime);
                mTvKalori.setText(kalori + "千卡");
                // The run type is kept as the title view's tag, not as its text.
                mTvTitle.setTag(type);
            }
            Log.i(TAG, "onCreate: " + run_id);
            initData();
        }else{
            run_id = getIntent().getStringExtra("run_id");
            kalori = getIntent().getStringExtra("kalori");
            distance = getIntent().getStringExtra("distance");
            takeTime = getIntent().getLongExtra("takeTime", -1);
            // The distance extra must be numeric, because Double.parseDouble throws on null or
            // non-numeric text. For example "3.14159" is shown as "3.14km".
            mTvDistance.setText(String.format("%.2f",Double.parseDouble(distance))+ "km");
            CommonMethod.setTime(takeTime, mTvTime);
            mTvKalori.setText(kalori + "千卡");
            // A run just ended here is a free run; the share text reads as initData writes it.
            mActivityTitle = "动界，自由跑";
            // Example: takeTime 3725 gives "1小时2分5秒", 125 gives "2分5秒" and 45 gives "45秒". Hours
            // appear only from 3600 s and minutes only from 60 s.
            mActivityContent = "完成了" + String.format("%.2f", Double.parseDouble(distance)) + "公里跑步，用时"
                    + (takeTime >= 3600 ? takeTime / 3600 + "小时" : "") + (takeTime >= 60 ? takeTime % 3600 / 60 + "分" : "") + takeTime % 60 + "秒。";
            initData1();
        }
    }
    //若为训练内新增的数据
    private void initData1() {
        // Plain assignment, so this activity and MatchFreeToRunActivity share the same list
        // object.
        traceBeanArrayList = MatchFreeToRunActivity.traceBeanArrayList;
        Log.i(TAG, "onSuccess: " + traceBeanArrayList.size());

        // The first point seeds all four bounds (minLat still 0), and each later point widens the
        // box.
        for (int i = 0; i < traceBeanArrayList.size(); i++) {
            if (minLat == 0) {
                minLat = traceBeanArrayList.get(i).getLa();
                minLon = traceBeanArrayList.get(i).getLo();
                maxLat = traceBeanArrayList.get(i).getLa();
                maxLon = traceBeanArrayList.get(i).getLo();
            } else {
                if (minLat > traceBeanArrayList.get(i).getLa()) {
                    minLat = traceBeanArrayList.get(i).getLa();
                }
                if (minLon > traceBeanArrayList.get(i).getLo()) {
                    minLon = traceBeanArrayList.get(i).getLo();
                }
                if (maxLat < traceBeanArrayList.get(i).getLa()) {
                    maxLat = traceBeanArrayList.get(i).getLa();
                }
                if (maxLon < traceBeanArrayList.get(i).getLo()) {
                    maxLon = traceBeanArrayList.get(i).getLo();
                }
            }
            // Inserting at index i keeps pointList aligned with traceBeanArrayList and colosList.
            pointList.add(i, new LatLng(traceBeanArrayList.get(i).getLa(), traceBeanArrayList.get(i).getLo()));
            // st == 0 marks a paused point and is drawn grey; any other st value is colored by
            // speed.
            if (traceBeanArrayList.get(i).getSt() == 0) {//判断暂停或者跑步中的状态
                colosList.add(Color.rgb(192, 192, 192));
            } else {
                // Speed is scaled by 27.3, so about 9.34 reaches full yellow and about 18.68
                // reaches full red. For example sp 5 gives 136.5, so rgb(136, 255, 0), a
                // yellow-green.
                float num = traceBeanArrayList.get(i).getSp() * 27.3f;
                if(num <= 255){
                    colosList.add(Color.rgb((int) num, 255, 0));
                }else {
                    // Above 255 the green channel falls as speed rises. For example sp 12 gives
                    // 327.6, so rgb(255, 182, 0). From 510 onward the clamp keeps green at 0,
                    // which is pure red.
                    colosList.add(Color.rgb(255, (int) Math.max(0, 510-num), 0));
                }
            }
        }
        Log.i(TAG, "onSuccess: " + maxLat);
        Log.i(TAG, "onSuccess: " + maxLon);
        Log.i(TAG, "onSuccess: " + minLat);
        Log.i(TAG, "onSuccess: " + minLon);
        //延迟绘制轨迹
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // maxLat is still 0 only when no point was read, so an empty trace draws nothing.
                if (maxLat != 0) {
                    try {
                        // The order matters. setMap sets DISTANCE and the camera, drawPolyLine
                        // creates mPolyline and mMoveMarker, and moveLooper relies on all three.
                        setMap();
                        drawPolyLine();
                        moveLooper();
                    } catch (NullPointerException e) {
                        // A NullPointerException anywhere in drawing is reported with the same
                        // weak-signal toast used for a failed request.
                        ToastUtil.show(MatchFreeRecordActivity.this, "信号不佳，请稍后再试哦~", 3000);
                    }
                }
            }
        };
        handler.postDelayed(runnable, 100);
    }

    private void setMap() {
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        LatLng southWest = new LatLng(minLat, minLon);
        LatLng northEast = new LatLng(maxLat, maxLon);
        // Straight-line distance in metres between the box corners, which picks the arrow's step
        // size.
        double disMax = DistanceUtil.getDistance(southWest, northEast);
        // For example, a 2500 m diagonal falls in the 1000–3000 bucket and gives a step of
        // 0.000016 degrees. Each bucket doubles the step of the one below it.
        if (disMax < 500) {
            DISTANCE = 0.000004;
        } else if (disMax >= 500 && disMax < 1000) {
            DISTANCE = 0.000008;
        } else if (disMax >= 1000 && disMax < 3000) {
            DISTANCE = 0.000016;
        } else if (disMax >= 3000 && disMax < 5000) {
            DISTANCE = 0.000032;
        } else if (disMax >= 5000 && disMax < 10000) {
            DISTANCE = 0.000064;
        } else {
            DISTANCE = 0.000128;
        }
        Log.i(TAG, "setMap: " + disMax);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLngBounds bounds = builder.include(southWest).include(northEast).build();
        // Fits the box into the map view's current pixel size, so the whole trace is in view.
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(bounds, mMapView.getWidth(), mMapView.getHeight());
        mBaiduMap.setMapStatus(msu);
        for (int pt = 0; pt < traceBeanArrayList.size(); pt++) {
            LatLng latLng = new LatLng(traceBeanArrayList.get(pt).getLa(), traceBeanArrayList.get(pt).getLo());
            Point p = mBaiduMap.getProjection().toScreenLocation(latLng);
            pList.add(p);
        }
        if (pointList != null) {
            // The colored polyline options are only built for 2 to 1000 points, with colors taken
            // index for index from colosList.
            if (pointList.size() >= 2 && pointList.size() <= 1000) {
                polyline = new PolylineOptions().width(DensityUtils.dp2px(MatchFreeRecordActivity.this, 3)).colorsValues(colosList)
                        .points(pointList);

            }
            //起始点坐标
            double starLatitude = pointList.get(0).latitude;
            double starLongitude = pointList.get(0).longitude;
            // A marker is skipped when either of its coordinates is exactly 0; with a single point
            // the start and end markers sit on the same spot.
            if (starLatitude != 0 && starLongitude != 0) {
                //构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.run_history_start);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(new LatLng(starLatitude,starLongitude))
                        .icon(bitmap);
                mBaiduMap.addOverlay(option);
            }
            //结束点坐标
            double endLatitude = pointList.get(pointList.size() - 1).latitude;
            double endLongitude = pointList.get(pointList.size() - 1).longitude;
            if (endLatitude != 0 && endLongitude != 0) {
                //构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.run_history_end);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(new LatLng(endLatitude,endLongitude))
                        .icon(bitmap);
                mBaiduMap.addOverlay(option);
            }
            // The track overlay is added after both markers.
            mBaiduMap.addOverlay(polyline);
        }
    }

    private void initData() {
        // Starts empty so the list is non-null until the response replaces it.
        traceBeanArrayList = new ArrayList<>();
        HashMap<String, String> params = CommonMethod.getRequestBaseMap();
        // The request is keyed by run_id; all drawing happens in the callback below.
        appAction.requsetPointList(params, run_id, new ActionCallbackListener<PointListBean>() {
            @Override
            public void onSuccess(PointListBean pointListBean) {
                String status = pointListBean.getStatus();
                // The response status is handed to TokenUtils before any data is read.
                TokenUtils.changeTokenMethod(status,MatchFreeRecordActivity.this);

                kalori = pointListBean.getData().getCalorie();
                distance = pointListBean.getData().getMiles();
                // taketime arrives as a string of seconds; Integer.parseInt throws
                // NumberFormatException inside this callback if it is not a whole number.
                takeTime = (long) Integer.parseInt(pointListBean.getData().getTaketime());
                type = pointListBean.getData().getType();
                mTvDistance.setText(distance + "km");
                CommonMethod.setTime(takeTime, mTvTime);
                mTvKalori.setText(kalori + "千卡");
                mTvTitle.setTag(type);
                // Type codes "1" to "4" pick the share title; any other code leaves mActivityTitle
                // unchanged.
                switch (type) {
                    case "1":
                        mActivityTitle = "动界，情景赛";
                        break;
                    case "2":
                        mActivityTitle = "动界，影子赛";
                        break;
                    case "3":
                        mActivityTitle = "动界，团体赛";
                        break;
                    case "4":
                        mActivityTitle = "动界，自由跑";
                        break;
                }
                // Same wording as in getIntentData, computed by subtraction. For example 3725
                // gives hs 1, mmS (3725 - 3600) / 60 = 2 and s 5.
                if (takeTime < 60) {
                    mActivityContent = "完成了" + distance + "公里跑步，用时" + takeTime + "秒。";
                } else if (takeTime >= 60 && takeTime < 3600) {
                    long mmS = takeTime / 60;//分钟
                    long s = takeTime - mmS * 60;//余下的秒
                    mActivityContent = "完成了" + distance + "公里跑步，用时" + mmS + "分" + s + "秒。";
                } else {
                    long hs = takeTime / 3600;
                    long mmS = (takeTime - hs * 3600) / 60;//分钟
                    long s = takeTime - hs * 3600 - mmS * 60;//余下的秒
                    mActivityContent = "完成了" + distance + "公里跑步，用时" + hs + "小时" + mmS + "分" + s + "秒。";
                }
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                // rundata is a JSON array inside a string. The TypeToken supplies the element
                // type, which Java erases at runtime, so Gson can build TraceBean objects.
                traceBeanArrayList = gson.fromJson(pointListBean.getData().getRundata(), new TypeToken<ArrayList<TraceBean>>() {
                }.getType());
                Log.i(TAG, "onSuccess: " + traceBeanArrayList.size());

                // Same bounding-box and color computation as initData1, run here on the parsed
                // server trace.
                for (int i = 0; i < traceBeanArrayList.size(); i++) {
                    if (minLat == 0) {
                        minLat = traceBeanArrayList.get(i).getLa();
                        minLon = traceBeanArrayList.get(i).getLo();
                        maxLat = traceBeanArrayList.get(i).getLa();
                        maxLon = traceBeanArrayList.get(i).getLo();
                    } else {
                        if (minLat > traceBeanArrayList.get(i).getLa()) {
                            minLat = traceBeanArrayList.get(i).getLa();
                        }
                        if (minLon > traceBeanArrayList.get(i).getLo()) {
                            minLon = traceBeanArrayList.get(i).getLo();
                        }
                        if (maxLat < traceBeanArrayList.get(i).getLa()) {
                            maxLat = traceBeanArrayList.get(i).getLa();
                        }
                        if (maxLon < traceBeanArrayList.get(i).getLo()) {
                            maxLon = traceBeanArrayList.get(i).getLo();
                        }
                    }
                    pointList.add(i, new LatLng(traceBeanArrayList.get(i).getLa(), traceBeanArrayList.get(i).getLo()));
                    if (traceBeanArrayList.get(i).getSt() == 0) {//判断暂停或者跑步中的状态
                        colosList.add(Color.rgb(192, 192, 192));
                    } else {
                        float num = traceBeanArrayList.get(i).getSp() * 27.3f;
                        if(num <= 255){
                            colosList.add(Color.rgb((int) num, 255, 0));
                        }else {
                            colosList.add(Color.rgb(255, (int) Math.max(0, 510-num), 0));
                        }
                    }
                }
                Log.i(TAG, "onSuccess: " + maxLat);
                Log.i(TAG, "onSuccess: " + maxLon);
                Log.i(TAG, "onSuccess: " + minLat);
                Log.i(TAG, "onSuccess: " + minLon);
                //延迟绘制轨迹
                final Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (maxLat != 0) {
                            try {
                                setMap();
                                drawPolyLine();
                                moveLooper();
                            } catch (NullPointerException e) {
                                ToastUtil.show(MatchFreeRecordActivity.this, "信号不佳，请稍后再试哦~", 3000);
                            }
                        }
                    }
                };
                handler.postDelayed(runnable, 100);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // On failure nothing is drawn; the stats from the extras, if any, stay on screen.
                ToastUtil.show(MatchFreeRecordActivity.this, "信号不佳，请稍后再试哦~", 3000);
            }
        });

    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mIvshareThrid.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The share rows handled below only become clickable after the share icon case has opened
        // the popup.
        switch (v.getId()) {
            case R.id.iv_back:
                if(my_close ==null){
                    if(uri != null){
                        Intent intent =new Intent(MatchFreeRecordActivity.this, IndexActivity.class);
                        startActivity(intent);
                        CommonMethod.startAnim(this);
                        finish();
                    }else{
                        finish();
                        CommonMethod.closeAnim(this);
                    }
                }else{
                    if(uri != null){
                        Intent intent =new Intent(MatchFreeRecordActivity.this, IndexActivity.class);
                        startActivity(intent);
                        CommonMethod.startAnim(this);
                        finish();
                    }else {
                        mapAnim();
                        closeRunnable = new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                            }
                        };
                        closeHandler.postDelayed( closeRunnable, 100 );
                    }
                }
                break;
            case R.id.iv_shreThrid:
                // The popup helper is fetched and kept in mInstance so the share cases below can
                // dismiss it.
                mInstance = PopuWindowUtils.getInstance(this);
                View popuwindowview = LayoutInflater.from(this).inflate(R.layout.thrid_share_layout, null);
                Button btExit = (Button) popuwindowview.findViewById(R.id.bt_exit);
                RelativeLayout rlQQ = (RelativeLayout) popuwindowview.findViewById(R.id.rl_qq);
                RelativeLayout rlweixinCricle = (RelativeLayout) popuwindowview.findViewById(R.id.rl_weixincricle);
                RelativeLayout rlWeiXin = (RelativeLayout) popuwindowview.findViewById(R.id.rl_weixin);
                RelativeLayout rlWeiBo = (RelativeLayout) popuwindowview.findViewById(R.id.rl_WeiBo);

                mThridPopu = mInstance.getPopupWindow();
                // Registering this activity routes the row clicks back into this same switch.
                rlWeiBo.setOnClickListener(this);
                rlQQ.setOnClickListener(this);
                rlweixinCricle.setOnClickListener(this);
                rlWeiXin.setOnClickListener(this);
                btExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInstance.dismiss();
                    }
                });
                mInstance.showPopuWindow(popuwindowview, findViewById(R.id.ll_free_record), Gravity.BOTTOM);
                break;
            case R.id.rl_weixin:
                // snapshot is asynchronous: the share is sent from the callback once the bitmap
                // exists.
                mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(MatchFreeRecordActivity.this);
                        // The helper is registered first, then given the run's page link, the
                        // title, the text and the snapshot bitmap.
                        thridShareUtils.regWeiXin();
                        thridShareUtils.shareContentToWeiXin("share-host.example/ge_app/index.php?m=api3&c=Web&a=drawMap&protocol=dongjie&hostname=run_history&platform=android&parameter=runId-"+run_id, mActivityTitle, mActivityContent, bitmap);
                    }
                });
                // The popup closes right away, before the snapshot callback runs.
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
            case R.id.rl_weixincricle:
                mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(MatchFreeRecordActivity.this);
                        thridShareUtils.regWeiXin();
                        thridShareUtils.shareContentToFriendCricle("share-host.example/ge_app/index.php?m=api3&c=Web&a=drawMap&protocol=dongjie&hostname=run_history&platform=android&parameter=runId-"+run_id, mActivityTitle, mActivityContent, bitmap);
                    }
                });
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
            case R.id.rl_qq:
                // shareToQQ dismisses the popup itself inside its snapshot callback.
                shareToQQ();
                Log.i(TAG, "onSuccess: " + mActivitylogo);
                break;
            case R.id.rl_WeiBo:
                mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        InputStream input = BitmapUtils.Bitmap2InputStream(bitmap);
                        // The snapshot is written to the app's internal files directory, named by
                        // the current time in milliseconds.
                        final File file = new File(getApplication().getFilesDir(), System.currentTimeMillis() + ".jpg");
                        try {
                            BitmapUtils.inputstreamtofile(input, file);
                            Bitmap img = BitmapUtils.getBitmap(file.getAbsolutePath());
                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            img.compress(Bitmap.CompressFormat.JPEG, 50, os);//压缩图片写入输出流
                            int options = 50;
                            // Re-encodes at quality 50, 40, 30, 20 and then 10, stopping as soon
                            // as the output is at most 32 bytes or the quality has fallen to 0.
                            while (os.toByteArray().length > 32 && options != 0) {
                                os.reset();//将保存的图片清零
                                img.compress(Bitmap.CompressFormat.JPEG, options, os);//循环压缩
                                options -= 10;
                            }
                            byte[] bytes = os.toByteArray();
                            // Overwrites the same file with the re-encoded bytes, so the path
                            // passed to the share is the compressed image.
                            OutputStream outputStream = new FileOutputStream(file);
                            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                            bos.write(bytes);
                            bos.close();
                            final Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    // mActivitylogo is set only inside this runnable, 30 ms after
                                    // posting, just before the helper reads it.
                                    mActivitylogo = file.getAbsolutePath();
                                    Log.i(TAG, "run: " + file.getAbsolutePath());
                                    ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(MatchFreeRecordActivity.this);
                                    // The page link is also appended to the end of the text
                                    // argument.
                                    thridShareUtils.shareContentToWeiBoLocal("share-host.example/ge_app/index.php?m=api3&c=Web&a=drawMap&protocol=dongjie&hostname=run_history&platform=android&parameter=runId-"+run_id, mActivityTitle, mActivityContent + "http://share-host.example/ge_app/index.php?m=api3&c=Web&a=drawMap&protocol=dongjie&hostname=run_history&platform=android&parameter=runId-"+run_id, mActivitylogo);
                                    if (mInstance != null) {
                                        mInstance.dismiss();
                                    }
                                }
                            };
                            handler.postDelayed(runnable, 30);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
    private void shareToQQ() {
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                InputStream input = BitmapUtils.Bitmap2InputStream(bitmap);
                // This path writes to the external cache directory, with no re-encoding before the
                // file path is handed to the helper.
                File file = new File(getApplication().getExternalCacheDir(), System.currentTimeMillis()+".jpg");
                try {
                    BitmapUtils.inputstreamtofile(input, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mActivitylogo = file.getAbsolutePath();
                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(MatchFreeRecordActivity.this);
                // Registers the helper first, then shares the title, the image file path, the text
                // and the page link.
                thridShareUtils.regQQ();
                thridShareUtils.shareContentToQQLocal(mActivityTitle,mActivitylogo,mActivityContent,"share-host.example/ge_app/index.php?m=api3&c=Web&a=drawMap&protocol=dongjie&hostname=run_history&platform=android&parameter=runId-"+run_id);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });

    }
    //获取百度地图截图
    private void getMapImage() {
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                InputStream input = BitmapUtils.Bitmap2InputStream(bitmap);
                File file = new File(getApplication().getExternalCacheDir(), System.currentTimeMillis()+".jpg");
                try {
                    BitmapUtils.inputstreamtofile(input, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before callbacks are removed, so the walker exits its loops and any
        // runnable it posts in the meantime returns without touching the marker.
        mLooperStopped = true;
        // A null token removes every pending marker update on the main handler.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mMapView.onDestroy();
        mBaiduMap.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void drawPolyLine() {
        // Rebuilds the vertex list straight from the trace, without the point-count limit used in
        // setMap.
        List<LatLng> polylines = new ArrayList<>();
        for (int pt = 0; pt < traceBeanArrayList.size(); pt++) {
            polylines.add(new LatLng(traceBeanArrayList.get(pt).getLa(), traceBeanArrayList.get(pt).getLo()));
        }
        try {
            PolylineOptions polylineOptions = new PolylineOptions().points(polylines)
                    .width(DensityUtils.dp2px(this, 3))
                    .colorsValues(colosList);
            // Kept so getAngle(int) can read its vertices.
            mPolyline = (Polyline) mBaiduMap.addOverlay(polylineOptions);
            // A flat, centred arrow on the first point, turned toward the second point.
            OverlayOptions markerOptions = new MarkerOptions()
                    .flat(true)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.arrow))
                    .position(polylines.get(0))
                    .rotate((float) getAngle(0));
            // With fewer than two points, getAngle(0) throws and the empty catch leaves
            // mMoveMarker unset; moveLooper then has no segment to walk.
            mMoveMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
        } catch (Exception e) {

        }
    }

    private double getAngle(int startIndex) {
        // Needs a following vertex, so the last index is rejected.
        if ((startIndex + 1) >= mPolyline.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mPolyline.getPoints().get(startIndex);
        LatLng endPoint = mPolyline.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    /*
      根据点获取图标转的角度
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        // Results: due north gives 0, due south 180, due east -90, due west 90, and north-east
        // (slope 1, longitude rising) gives 45 - 90 = -45.
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        // atan only covers −90..90°, so when the longitude decreases
        // the direction is flipped by 180°.
        if (toPoint.longitude < fromPoint.longitude) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        return 180 * (radio / Math.PI) + deltAngle - 90;
    }

    /**
     * 根据点和斜率算出截距
     */
    private double getInterception(double slope, LatLng point) {

        // From the line lat = slope × lon + intercept. For example, a point at lat 40, lon 116
        // with slope 2 gives 40 - 232 = -192. moveLooper solves this for longitude.
        return point.latitude - slope * point.longitude;
    }
    /**
     * 算出斜率
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));

    }

    /**
     * Returns the latitude part of a step of length DISTANCE along the segment. A vertical segment
     * gets the full DISTANCE, slope 1 gets about 0.707 × DISTANCE, and the value tends to 0 as the
     * slope flattens.
     */
    private double getXMoveDistance(double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * 循环进行移动逻辑
     */
    public void moveLooper() {
        // A plain background thread, so the per-step sleeps never block the main thread; each
        // position change is posted back through mHandler.
        new Thread() {

            @Override
            public void run() {
                // Walks segment i → i+1; setting mLooperStopped ends both this loop and the inner
                // loop on their next check.
                for (int i = 0; i < traceBeanArrayList.size() - 1 && !mLooperStopped; i++) {
                    final LatLng startPoint = new LatLng(traceBeanArrayList.get(i).getLa(), traceBeanArrayList.get(i).getLo());
                    LatLng endPoint = new LatLng(traceBeanArrayList.get(i + 1).getLa(), traceBeanArrayList.get(i + 1).getLo());
                    // At each segment start, the arrow first jumps to the start point and turns
                    // toward the end point.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mMapView == null || mLooperStopped)
                                return;
                            mMoveMarker.setPosition(startPoint);
                            mMoveMarker.setRotate((float) getAngle(startPoint, endPoint));
                        }
                    });
                    double slope = getSlope(startPoint, endPoint);
                    // A horizontal segment does not change latitude, so stepping by latitude
                    // cannot advance along it; the arrow jumps straight to the next segment's
                    // start instead.
                    if (slope == 0) {
                        continue;
                    }
                    // 是否反向（向下移动为反向）
                    boolean isReverse = (startPoint.latitude > endPoint.latitude);

                    double intercept = getInterception(slope, startPoint);

                    // Moving north, the step is negative, so j -= step increases the latitude;
                    // moving south, it is positive and the latitude falls.
                    double xMoveDistance = isReverse ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);


                    // When moving north the loop runs while j <= end latitude; when moving south
                    // (isReverse) it runs while j > end latitude. The XOR flips the test for the
                    // two directions.
                    for (double j = startPoint.latitude; !((j > endPoint.latitude) ^ isReverse) && !mLooperStopped; j = j
                            - xMoveDistance) {
                        LatLng latLng = null;
                        if (slope == Double.MAX_VALUE) {
                            latLng = new LatLng(j, startPoint.longitude);

                        } else {
                            // The longitude is solved from the segment's line equation, so each
                            // step lands on the straight segment.
                            latLng = new LatLng(j, (j - intercept) / slope);
                        }
                        final LatLng finalLatLng = latLng;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (mMapView == null || mLooperStopped)
                                    return;
                                mMoveMarker.setPosition(finalLatLng);
                            }
                        });

                        try {
                            // 10 ms per step. For example, a vertical segment 0.0001° tall with a
                            // step of 0.000016 gives 7 positions, about 70 ms.
                            Thread.sleep(TIME_INTERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }

                }

            }
        }.start();
    }

}
