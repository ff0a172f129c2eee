/*
 * Shows a full-screen Baidu map for a shadow match, built from static state that
 * ShadowMatchActivity publishes: track points and colours, current and direction locations, and
 * reveal geometry. A main-thread Handler runnable redraws the track, the location marker and the
 * indicator every 2 seconds, drawing a track only when there are 2 to 1000 points. The map opens
 * with a circular reveal on focus. The system back action plays the same reveal shrinking and only
 * then finishes, while the on-screen back icon finishes at once. The map view's lifecycle follows
 * onStart and onStop, and onDestroy stops the redraw loop first.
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
import android.widget.RelativeLayout;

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
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.utils.DensityUtils;

public class BigBaiDuShadowMap extends BaseActivity{
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private MyLocationConfiguration config;
    private ImageView iv_back;

    private ImageView iv_no;
    /**
     * Hidden as soon as the closing animation starts, so only the shrinking map is seen.
     */
    private RelativeLayout rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_bai_du_shadow_map);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Finishes at once through CommonMethod.closeAnim, skipping the shrinking reveal that
        // onBackPressed plays.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigBaiDuShadowMap.this.finish();
                CommonMethod.closeAnim(BigBaiDuShadowMap.this);
            }
        });
        iv_no = (ImageView) findViewById(R.id.iv_no);
        rl = (RelativeLayout) findViewById(R.id.rl);
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        // FOLLOWING keeps the map centred on each location data, and true turns on direction
        // display for the run_map_location icon.
        config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,
                true, BitmapDescriptorFactory.fromResource(R.mipmap.run_map_location));
        mBaiduMap.setMyLocationConfigeration(config);
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
        mBaiduMap.setMapStatus(msu);

        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        mBaiduMap.setMyLocationEnabled(true);
        MyLocationData locData;
        // If ShadowMatchActivity.mBdLocation is null, the exception sends the indicator to 0,0
        // with direction 100 until the first refreshTask run replaces it.
        try {
            locData = new MyLocationData.Builder().accuracy(0)// 设置定位数据的精度信息，单位：米
                    .direction(ShadowMatchActivity.mBdLocation.getDirection())
                    .latitude(ShadowMatchActivity.mBdLocation.getLatitude())// 设置定位数据的纬度
                    .longitude(ShadowMatchActivity.mBdLocation.getLongitude())// 设置定位数据的经度
                    .build();

            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);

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

        // handler and refreshTask are field initialisers declared below. They are already set
        // before onCreate runs, so posting here is valid.
        handler.postDelayed(refreshTask, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            //給水波纹设置动画
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//判断sdk版本是因为这个动画只兼容sdk21之后的版本
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = manager.getDefaultDisplay();
                Log.i("===", "onResume: " + display.getHeight());
                // Circle centred at ShadowMatchActivity.wid and hei, growing from mMapViewWidth to
                // the display height over 1000 ms; it replays on every focus gain.
                Animator animator = ViewAnimationUtils.createCircularReveal(mMapView, ShadowMatchActivity.wid, ShadowMatchActivity.hei, ShadowMatchActivity.mMapViewWidth, display.getHeight());
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(1000);
                animator.start();
            }
        }
    }

    /**
     * Created when the activity object is built, which happens on the main thread, so the
     * runnables it posts touch the map on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Kept between ticks: when the point count is outside 2..1000 no new polyline is built, and
     * the redraw re-adds the last one, or null if none was built.
     */
    private PolylineOptions polyline = null;
    private BDLocation beforeBdLocation = null;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // ShadowMatchActivity.distanceToNextActivity must be zero or more before the track or
            // marker is drawn; otherwise only the location indicator is updated.
            if (ShadowMatchActivity.distanceToNextActivity >= 0) {//检测是否开那始计时
                if (ShadowMatchActivity.pointList != null) {
                    if (ShadowMatchActivity.pointList.size() >= 2 && ShadowMatchActivity.pointList.size() <= 1000) {//地图上的点超过两点才能显示轨迹线
                        polyline = new PolylineOptions().width(DensityUtils.dp2px(BigBaiDuShadowMap.this, 2))//设置画笔宽度
                                .colorsValues(ShadowMatchActivity.colosList).points(ShadowMatchActivity.pointList);//位置点集合
                    }
                    // Clears all overlays so the marker and polyline are added afresh each tick
                    // instead of piling up.
                    mBaiduMap.clear();
                    // A zero latitude or longitude is taken as no point given, so no
                    // status_publish_location marker is drawn.
                    double latitude = getIntent().getDoubleExtra("latitude", 0);
                    double longitude = getIntent().getDoubleExtra("longitude", 0);
                    if (latitude != 0 && longitude != 0) {
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.mipmap.status_publish_location);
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
            // Position comes from mBdLocation while the heading comes from mDirectionBdlocation.
            if (ShadowMatchActivity.mBdLocation != null) {
                locData = new MyLocationData.Builder().accuracy(0)// 设置定位数据的精度信息，单位：米
                        .direction(ShadowMatchActivity.mDirectionBdlocation.getDirection())
                        .latitude(ShadowMatchActivity.mBdLocation.getLatitude())// 设置定位数据的纬度
                        .longitude(ShadowMatchActivity.mBdLocation.getLongitude())// 设置定位数据的经度
                        .build();
                beforeBdLocation = ShadowMatchActivity.mBdLocation;
            } else {
                // Before any location has been seen, mDirectionBdlocation gives both position and
                // heading; after that, the last known mBdLocation is reused.
                if (beforeBdLocation == null) {
                    beforeBdLocation = ShadowMatchActivity.mDirectionBdlocation;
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
            // Reposts the same field instance every 2000 ms, the instance onDestroy removes, so
            // the loop runs until the activity is destroyed.
            handler.postDelayed(BigBaiDuShadowMap.this.refreshTask, 2000);
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the callback before the map view is destroyed keeps a pending tick from drawing
        // on a destroyed map.
        handler.removeCallbacks(refreshTask);
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The map is resumed in onStart and paused in onStop, so it keeps running while the
        // activity is visible but not in the foreground.
        mMapView.onResume();
    }

    @Override
    protected void onStop() {
        mMapView.onPause();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Below API 21 this falls back to the default back handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // This is the reveal run in reverse, shrinking from the display height to
            // mMapViewWidth. The centre and radius come from ShadowMatchActivity's fields.
            Animator animator = ViewAnimationUtils.createCircularReveal(mMapView, ShadowMatchActivity.wid, ShadowMatchActivity.hei, display.getHeight(), ShadowMatchActivity.mMapViewWidth);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(1000);
            // Finishing is tied to the end of the animation, so the activity stays open until the
            // 1000 ms shrink completes.
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    rl.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the map once the shrink ends so it stays hidden while the activity
                    // closes.
                    mMapView.setVisibility(View.GONE);
                    finish();
                    // Zero transition animations, since the reveal has already played the exit.
                    overridePendingTransition(0, 0);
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
            super.onBackPressed();
        }
    }
}
