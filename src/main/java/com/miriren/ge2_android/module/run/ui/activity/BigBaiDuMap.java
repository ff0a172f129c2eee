/*
 * Shows a full-screen Baidu map of a run in progress, built from static state that
 * MatchFreeToRunActivity publishes: track points and colours, current and direction locations,
 * elapsed time and a start flag. Two loops drive it. A scheduled executor rewrites the
 * elapsed-time text every second, and a main-thread Handler runnable redraws the track polyline
 * and start marker and moves the location indicator every second. The start marker position and
 * the distance text come from Intent extras. onDestroy stops both loops before destroying the map
 * view, and both exit paths return result code 2.
 */
package com.miriren.ge2_android.module.run.ui.activity;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.utils.DensityUtils;

import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BigBaiDuMap extends BaseActivity{
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private MyLocationConfiguration config;
    private ImageView iv_back_big_map;

    private ImageView iv_no;
    /**
     * Public static, so it can be reached without an instance; in this class its text is set only
     * once, in onCreate, from the dis extra.
     */
    public static TextView tv_big_distance;
    private TextView tv_big_time;
    /**
     * Kept between ticks: when the point count is outside 2..5000 no new polyline is built, and
     * the redraw re-adds the last one built, or null if none has been built yet.
     */
    private PolylineOptions polyline = null;
    private boolean isStop;
    private ScheduledThreadPoolExecutor mTimer;
    private String dis;
    /**
     * Last non-null mBdLocation seen by refreshTask, used as the position when
     * MatchFreeToRunActivity.mBdLocation is null.
     */
    private BDLocation beforeBdLocation = null;
    /**
     * Runs on an executor thread, so the text update is handed to the UI thread. For example hour
     * 0, min 5, s 7 gives 00:05'07".
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_big_time.setText(String.format(Locale.CHINA, "%02d:%02d'%02d\"", MatchFreeToRunActivity.hour, MatchFreeToRunActivity.min, MatchFreeToRunActivity.s));

                }
            });
        }
    };
    private Handler handler;
    private Runnable refreshTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_bai_du_map);
        // Reposts itself after each run, so it repeats every second on the main thread until
        // onDestroy removes it.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (MatchFreeToRunActivity.distanceToNextActivity >= 0) {//检测是否开那始计时
                    if (MatchFreeToRunActivity.pointList != null) {
                        if (MatchFreeToRunActivity.pointList.size() >= 2 && MatchFreeToRunActivity.pointList.size() <= 5000) {//地图上的点超过两点才能显示轨迹线
                            polyline = new PolylineOptions().width(DensityUtils.dp2px(BigBaiDuMap.this, 2))//设置画笔宽度
                                    .colorsValues(MatchFreeToRunActivity.colosList).points(MatchFreeToRunActivity.pointList);//位置点集合
                        }
                        // Clears every overlay, including the previous marker and polyline, so
                        // both are added again each tick instead of piling up.
                        mBaiduMap.clear();
                        // A zero latitude or longitude is taken as no start point, so no marker is
                        // drawn in that case.
                        double latitude = getIntent().getDoubleExtra("latitude", 0);
                        double longitude = getIntent().getDoubleExtra("longitude", 0);
                        if (latitude != 0 && longitude != 0) {
                            BitmapDescriptor bitmap = BitmapDescriptorFactory
                                    .fromResource(R.mipmap.run_history_start);
                            //构建MarkerOption，用于在地图上添加Marker
                            OverlayOptions option = new MarkerOptions().position(new LatLng(latitude, longitude)).icon(bitmap);
                            //在地图上添加Marker，并显示
                            mBaiduMap.addOverlay(option);
                        }
                        mBaiduMap.addOverlay(polyline);
                    }
                }

                mBaiduMap.setMyLocationEnabled(true);
                MyLocationData locData;
                // Position comes from mBdLocation but the heading comes from mDirectionBdlocation,
                // so the indicator can follow one source's position and another's direction.
                if (MatchFreeToRunActivity.mBdLocation != null) {
                    locData = new MyLocationData.Builder().accuracy(0)// 设置定位数据的精度信息，单位：米
                            .direction(MatchFreeToRunActivity.mDirectionBdlocation.getDirection())
                            .latitude(MatchFreeToRunActivity.mBdLocation.getLatitude())// 设置定位数据的纬度
                            .longitude(MatchFreeToRunActivity.mBdLocation.getLongitude())// 设置定位数据的经度
                            .build();
                    beforeBdLocation = MatchFreeToRunActivity.mBdLocation;
                } else {
                    // Before any location has been seen, mDirectionBdlocation supplies both the
                    // position and the heading; after that, the last known mBdLocation is reused.
                    if (beforeBdLocation == null) {
                        beforeBdLocation = MatchFreeToRunActivity.mDirectionBdlocation;
                    }
                    locData = new MyLocationData.Builder().accuracy(0)// 设置定位数据的精度信息，单位：米
                            .direction(beforeBdLocation.getDirection())
                            .latitude(beforeBdLocation.getLatitude())// 设置定位数据的纬度
                            .longitude(beforeBdLocation.getLongitude())// 设置定位数据的经度
                            .build();
                }

                // 设置定位数据
                if (locData != null) {
                    mBaiduMap.setMyLocationData(locData);
                }
                // Uses the field rather than this so it reposts the same instance that onDestroy
                // removes.
                handler.postDelayed(BigBaiDuMap.this.refreshTask, 1000);
            }
        };
        isStop = getIntent().getBooleanExtra("isStop", false);
        handler = new Handler();
        // Core pool of 5 threads; it only ever runs mTimerTask, with no initial delay and 1000 ms
        // between the end of one run and the start of the next.
        mTimer = new ScheduledThreadPoolExecutor(5);
        mTimer.scheduleWithFixedDelay(mTimerTask, 0, 1000, TimeUnit.MILLISECONDS);
        iv_back_big_map = (ImageView) findViewById(R.id.iv_back_big_map);
        //取消按钮
        iv_no = (ImageView) findViewById(R.id.iv_no);
        tv_big_time = (TextView) findViewById(R.id.tv_big_time);
        dis = getIntent().getStringExtra("dis");
        tv_big_distance = (TextView) findViewById(R.id.tv_big_distance);
        // dis must be a numeric string; for example "3.456" becomes "3.46km". A null or
        // non-numeric value makes Double.valueOf throw during onCreate.
        tv_big_distance.setText(String.format("%.2f", Double.valueOf(dis)) + "km");
        Log.i("sss", "onCreate: " + isStop);

        iv_back_big_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 2 is what the calling activity receives in onActivityResult, the
                // same code onBackPressed returns.
                setResult(2);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        mMapView = (MapView) findViewById(R.id.mapViewBig);
        mBaiduMap = mMapView.getMap();
        // FOLLOWING keeps the map centred on each new location data; the false argument turns off
        // direction display for the run_history_end icon.
        config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,
                false, BitmapDescriptorFactory.fromResource(R.mipmap.run_history_end));
        mBaiduMap.setMyLocationConfigeration(config);

        // Fixed zoom level 19, with the zoom and scale controls hidden just below.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
        mBaiduMap.setMapStatus(msu);

        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        mBaiduMap.setMyLocationEnabled(true);
        MyLocationData locData;
        // If mBdLocation is null, the exception sends this to a location at 0,0 with direction 100
        // until refreshTask runs.
        try {
            locData = new MyLocationData.Builder().accuracy(0)// 设置定位数据的精度信息，单位：米
                    .direction(MatchFreeToRunActivity.mBdLocation.getDirection())
                    .latitude(MatchFreeToRunActivity.mBdLocation.getLatitude())// 设置定位数据的纬度
                    .longitude(MatchFreeToRunActivity.mBdLocation.getLongitude())// 设置定位数据的经度
                    .build();

            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);

            // The configuration is applied again after the first location data is set.
            mBaiduMap.setMyLocationConfigeration(config);
        } catch (Exception e) {

            locData = new MyLocationData.Builder().accuracy(0)// 设置定位数据的精度信息，单位：米
                    .direction(100)
                    .latitude(0)// 设置定位数据的纬度
                    .longitude(0)// 设置定位数据的经度
                    .build();

            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);

            mBaiduMap.setMyLocationConfigeration(config);

        }

        // First redraw runs at once; refreshTask then schedules each later one itself.
        handler.postDelayed(refreshTask, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain, not only the first, so the reveal replays whenever the window
        // regains focus.
        if (hasFocus) {
            //給水波纹设置动画
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//判断sdk版本是因为这个动画只兼容sdk21之后的版本
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                Log.i("===", "onResume: " + display.getHeight());
                // Circle centred at MatchFreeToRunActivity.width and height, growing from
                // mMapViewWidth to the display height over 500 ms.
                Animator animator = ViewAnimationUtils.createCircularReveal(mMapView, MatchFreeToRunActivity.width, MatchFreeToRunActivity.height, MatchFreeToRunActivity.mMapViewWidth, display.getHeight());
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(500);
                animator.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing refreshTask and shutting down the executor first stops any later tick from
        // touching the map or the text views after they are destroyed.
        handler.removeCallbacks(refreshTask);
        mTimer.shutdownNow();
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Same exit as the back icon: result 2 and a fade transition.
        setResult(2);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
