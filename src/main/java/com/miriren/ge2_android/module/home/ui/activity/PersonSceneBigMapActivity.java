/*
 * Shows a full-screen Baidu map that mirrors tracking state held in static fields of
 * PersonScenePlayingActivity: the track points and colours, a target point, the current location
 * and its direction. onCreate zooms in, seeds the location marker and starts refreshTask. Every
 * two seconds refreshTask clears the map, redraws the target marker and the track, and updates the
 * location marker, until onDestroy removes it. The window opens with a circular reveal centred on
 * coordinates stored by the other screen, and both ways out finish with result code 2 and a fade.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.animation.Animator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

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
import com.miriren.ge2_android.utils.DensityUtils;

public class PersonSceneBigMapActivity extends AppCompatActivity {
    private ImageView mIvBack;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Holds the last location shown by refreshTask, so the marker stays in place while the shared
     * location is null.
     */
    private BDLocation beforeBdLocation=null;
    /**
     * Created on the main thread during construction, so refreshTask runs on the UI thread where
     * the map calls are made.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_scene_bigmap);
        mMapView = (MapView) findViewById(R.id.mapView);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 2 and the fade match onBackPressed, so both ways out look the same
                // to the caller.
                setResult(2);
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);                }
        });
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
        mBaiduMap.setMapStatus(msu);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        // The location layer is switched on before any location data is set, so the seeded marker
        // can appear.
        mBaiduMap.setMyLocationEnabled(true);
        try {
            // With no shared fix yet, the marker is placed at latitude 0, longitude 0 facing 100
            // degrees until refreshTask finds a location. The catch uses the same fallback if
            // reading the shared location throws.
            if (PersonScenePlayingActivity.mBdLocation != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(PersonScenePlayingActivity.mBdLocation.getRadius())
                        .direction(PersonScenePlayingActivity.mBdLocation.getDirection())
                        .latitude(PersonScenePlayingActivity.mBdLocation.getLatitude())
                        .longitude(PersonScenePlayingActivity.mBdLocation.getLongitude())
                        .build();
                mBaiduMap.setMyLocationData(locData);
                // FOLLOWING centres the view on the seeded location; refreshTask replaces this
                // mode on each pass.
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, BitmapDescriptorFactory.fromResource(R.mipmap.run_map_location));
                mBaiduMap.setMyLocationConfigeration(config);
            }else {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(0)
                        .direction(100)
                        .latitude(0)
                        .longitude(0)
                        .build();
                mBaiduMap.setMyLocationData(locData);
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, BitmapDescriptorFactory.fromResource(R.mipmap.run_map_location));
                mBaiduMap.setMyLocationConfigeration(config);
            }
        }catch (Exception e){
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(100)
                    .latitude(0)
                    .longitude(0)
                    .build();
            mBaiduMap.setMyLocationData(locData);
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, BitmapDescriptorFactory.fromResource(R.mipmap.run_map_location));
            mBaiduMap.setMyLocationConfigeration(config);
        }
        // Delay 0: the first redraw runs on the next main-loop pass, then refreshTask re-posts itself
        // every 2 seconds.
        handler.postDelayed(refreshTask, 0);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refreshTask re-posts itself, so removing it here ends the loop before the map view is
        // destroyed.
        handler.removeCallbacks(refreshTask);
        // The MapView has to be told of each lifecycle step; onResume and onPause forward the
        // others.
        mMapView.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The runtime version check guards the circular reveal, which needs Lollipop. The reveal
        // replays each time the window regains focus, not only on first display.
        if(hasFocus&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowManager wm = this.getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            Log.e("devtag","打开动画"+PersonScenePlayingActivity.MapCenterwidth+"  "+PersonScenePlayingActivity.MapCenterheight+"  "+PersonScenePlayingActivity.mMapViewWidth+"宽"+width);
            // The circle starts at radius mMapViewWidth around MapCenterwidth, MapCenterheight as
            // stored by the other screen, and grows to the display width in pixels.
            Animator animator= ViewAnimationUtils.createCircularReveal(mMapView, PersonScenePlayingActivity.MapCenterwidth,PersonScenePlayingActivity.MapCenterheight, PersonScenePlayingActivity.mMapViewWidth,width);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(300);
            animator.start();
        }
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
    public void onBackPressed() {
        setResult(2);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    // Redraws the track and the current location every 2 seconds
    private Runnable  refreshTask= new Runnable() {
        @Override
        public void run() {
            // A negative distanceToNextActivity skips the track and marker redraw, but the
            // location update below still runs.
            if (PersonScenePlayingActivity.distanceToNextActivity >=0) {
                // The shared polyline options are refreshed only when there are 2 to 2500 points;
                // otherwise the previous options are drawn unchanged. The options object is
                // static, so this screen writes into state it shares with
                // PersonScenePlayingActivity.
                if (PersonScenePlayingActivity.pointList != null && PersonScenePlayingActivity.pointList.size() >= 2 && PersonScenePlayingActivity.pointList.size() <= 2500) {
                    if (PersonScenePlayingActivity.polyline == null) {
                        PersonScenePlayingActivity.polyline = new PolylineOptions();
                    }
                    // The 2 dp width is converted to pixels for this screen, and colosList
                    // supplies the per-segment colours.
                    PersonScenePlayingActivity.polyline.width(DensityUtils.dp2px(PersonSceneBigMapActivity.this, 2)).colorsValues(PersonScenePlayingActivity.colosList).points(PersonScenePlayingActivity.pointList);
                }
                // Clearing removes the previous pass's marker and track so overlays do not pile
                // up; both are added again below.
                mBaiduMap.clear();
                if (PersonScenePlayingActivity.point != null) {
                    // A point at exactly 0, 0 is treated as unset and gets no marker, while the
                    // track is still added.
                    if (PersonScenePlayingActivity.point.latitude != 0.0 && PersonScenePlayingActivity.point.longitude != 0.0) {
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.status_publish_location);
                        OverlayOptions option = new MarkerOptions().position(new LatLng(PersonScenePlayingActivity.point.latitude, PersonScenePlayingActivity.point.longitude)).icon(bitmap);
                        mBaiduMap.addOverlay(option);
                    }
                    mBaiduMap.addOverlay(PersonScenePlayingActivity.polyline);
                }
            }
            mBaiduMap.setMyLocationEnabled(true);
            MyLocationData locData = null;

            // Location order: the shared fix with direction from mDirectionBdlocation, then the
            // last fix shown here, then mDirectionBdlocation itself, then 0, 0 facing 100.
            // Example: if the shared fix turns null after being shown, beforeBdLocation still
            // holds it, so the marker stays put.
            if (PersonScenePlayingActivity.mBdLocation != null) {
                locData = new MyLocationData.Builder()
                        .accuracy(0)
                        .direction(PersonScenePlayingActivity.mDirectionBdlocation.getDirection())
                        .latitude(PersonScenePlayingActivity.mBdLocation.getLatitude())
                        .longitude(PersonScenePlayingActivity.mBdLocation.getLongitude())
                        .build();
                beforeBdLocation = PersonScenePlayingActivity.mBdLocation;

            } else {
                if (beforeBdLocation == null) {
                    // Only fills an empty memory; once set, beforeBdLocation changes only when a
                    // new shared fix arrives.
                    beforeBdLocation = PersonScenePlayingActivity.mDirectionBdlocation;
                }
                if (beforeBdLocation != null) {
                    locData = new MyLocationData.Builder()
                            .accuracy(0)
                            .direction(beforeBdLocation.getDirection())
                            .latitude(beforeBdLocation.getLatitude())
                            .longitude(beforeBdLocation.getLongitude())
                            .build();
                } else {
                    locData = new MyLocationData.Builder()
                            .accuracy(0)
                            .direction(100)
                            .latitude(0)
                            .longitude(0)
                            .build();
                }
            }
            if (locData != null) {
                mBaiduMap.setMyLocationData(locData);
            }
            // NORMAL moves the marker without moving the camera, so the user can pan freely
            // between passes.
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory.fromResource(R.mipmap.run_map_location));
            mBaiduMap.setMyLocationConfigeration(config);
            // Re-posting at the end schedules the next pass two seconds after this one finishes,
            // so pass times drift by the time each redraw takes.
            handler.postDelayed(refreshTask, 2000);

        }
    };
}
