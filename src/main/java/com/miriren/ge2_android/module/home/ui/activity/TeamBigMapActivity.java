/*
 * Shows a full-screen map of the live team run by reading static state that
 * TeamScenePlayingActivity keeps: the current and direction fixes, the route points and colours,
 * the venue point and the small map's size and centre. onCreate sets up the map and places the
 * location marker from the last fix, or at 0,0 if there is none. It then starts a runnable on the
 * main-thread handler that, every 2 seconds, redraws the venue marker and the track and moves the
 * marker. The map view's lifecycle follows the activity's, and onDestroy stops the loop before
 * destroying the map. Leaving, by the back icon or the back key, returns result code 2 with a
 * fade.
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

/**
 * Read-only viewer: it never writes route data back to TeamScenePlayingActivity, apart from
 * creating the shared polyline options object when it is still null.
 */
public class TeamBigMapActivity extends AppCompatActivity{


    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private ImageView mIvBack;
    /**
     * Created with the activity on the main thread, so the runnable posted here runs on the UI
     * thread, where the map calls in it have to run.
     */
    private Handler handler=new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_big_map);
        mMapView = (MapView) findViewById(R.id.mapView);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit as onBackPressed, so the caller sees result code 2 whichever way the
                // user leaves; overridePendingTransition after finish swaps in the fade
                // animations.
                setResult(2);
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });
        mBaiduMap = mMapView.getMap();
        // Starts at a close zoom of 19; the location layer set up below then supplies the marker
        // position.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
        mBaiduMap.setMapStatus(msu);
        mMapView.showZoomControls(false);  //隐藏地图上所有Zoom控件，默认显示true
        mMapView.showScaleControl(false);  //隐藏比例尺，默认显示ture
        mBaiduMap.setMyLocationEnabled(true);  //开启定位图层
        // Any exception while the static fix is read lands in the catch block, which applies the
        // same 0,0 fallback as the else branch, so the layer always gets data and a marker icon.
        try {
            // With a fix, its radius becomes the accuracy circle and its direction turns the icon;
            // FOLLOWING mode keeps the map centred on the marker until the first tick switches to
            // NORMAL.
            if(TeamScenePlayingActivity.mBdLocation !=null){
                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(TeamScenePlayingActivity.mBdLocation.getRadius())//此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(TeamScenePlayingActivity.mBdLocation.getDirection()).latitude(TeamScenePlayingActivity.mBdLocation.getLatitude())
                        .longitude(TeamScenePlayingActivity.mBdLocation.getLongitude()).build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);
                //设置自定义图标
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, BitmapDescriptorFactory
                        .fromResource(R.mipmap.run_map_location));
                mBaiduMap.setMyLocationConfigeration(config);
            }else {
                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(0)
                        .direction(100)
                        .latitude(0 )
                        .longitude(0)
                        .build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);
                //设置自定义图标
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, BitmapDescriptorFactory
                        .fromResource(R.mipmap.run_map_location));
                mBaiduMap.setMyLocationConfigeration(config);
            }

        }catch (Exception e){
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .direction(100)
                    .latitude(0 )
                    .longitude(0)
                    .build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(locData);
            //设置自定义图标
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, BitmapDescriptorFactory
                    .fromResource(R.mipmap.run_map_location));
            mBaiduMap.setMyLocationConfigeration(config);
        }
        // 开启定时器，定时更新位置
        handler.postDelayed(runnable, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending tick is removed before the map is destroyed, so no redraw can reach a
        // destroyed MapView.
        handler.removeCallbacks(runnable);
        mMapView.onDestroy();
    }
    /**
     * Last position used for the marker; it keeps the marker in place when the shared current fix
     * is null instead of dropping it to 0,0.
     */
    private BDLocation beforeBdLocation=null;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Overlays are redrawn only while distanceToNextActivity is 0 or more; otherwise only
            // the location marker is updated this tick.
            if(TeamScenePlayingActivity.distanceToNextActivity>=0){
                // 画笔
                if(TeamScenePlayingActivity.pointList!=null&&TeamScenePlayingActivity.pointList.size()>=2&&TeamScenePlayingActivity.pointList.size()<=2500){
                    if(TeamScenePlayingActivity.polyline==null){
                        TeamScenePlayingActivity.polyline = new PolylineOptions();
                    }
                    TeamScenePlayingActivity.polyline.width(DensityUtils.dp2px(TeamBigMapActivity.this,2)).colorsValues(TeamScenePlayingActivity.colosList).points(TeamScenePlayingActivity.pointList);
                }
                // 清空所有图层
                mBaiduMap.clear();
                //画场馆图标
                if(TeamScenePlayingActivity.point!=null){
                    // A coordinate of exactly 0 is treated as an unset venue, so the marker is
                    // skipped, although the track below is still added.
                    if(TeamScenePlayingActivity.point.latitude!=0&&TeamScenePlayingActivity.point.longitude!=0){
                        // 场馆图标描述对象
                        BitmapDescriptor venueIcon = BitmapDescriptorFactory
                                .fromResource(R.mipmap.status_publish_location);
                        //构建MarkerOptions，用于在地图上添加Marker
                        OverlayOptions markerOptions = new MarkerOptions().position(new LatLng(TeamScenePlayingActivity.point.latitude,
                                TeamScenePlayingActivity.point.longitude)).icon(venueIcon);
                        //在地图上添加Marker，并显示
                        mBaiduMap.addOverlay(markerOptions);
                    }
                    //画跑步轨迹线
                    mBaiduMap.addOverlay(TeamScenePlayingActivity.polyline);
                }
            }
            // 开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
            //获取定位的经纬度
            MyLocationData locData=null;
            // Three cases: with a live fix, its coordinates are used with the direction of the
            // direction fix and it is remembered; without one, the remembered fix is used (seeded
            // once from the direction fix); with neither, the 0,0 default is used.
            if(TeamScenePlayingActivity.mBdLocation==null){
                if(beforeBdLocation==null){
                    beforeBdLocation=TeamScenePlayingActivity.mDirectionBdLocation;
                }
                if(beforeBdLocation!=null){
                    locData = new MyLocationData.Builder()
                            .accuracy(0)
                            .direction(beforeBdLocation.getDirection())
                            .latitude(beforeBdLocation.getLatitude())
                            .longitude(beforeBdLocation.getLongitude())
                            .build();
                }else {
                    // 构造定位数据
                    locData = new MyLocationData.Builder()
                            .accuracy(0)
                            .direction(100)
                            .latitude(0 )
                            .longitude(0)
                            .build();
                }
            }else {
                // 构造定位数据
                locData = new MyLocationData.Builder()
                        .accuracy(0)
                        .direction(TeamScenePlayingActivity.mDirectionBdLocation.getDirection())
                        .latitude(TeamScenePlayingActivity.mBdLocation.getLatitude())
                        .longitude(TeamScenePlayingActivity.mBdLocation.getLongitude())
                        .build();
                // Remembered so that a later tick with a null live fix keeps the marker at this
                // position.
                beforeBdLocation=TeamScenePlayingActivity.mBdLocation;
            }
            if(locData!=null){
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);
            }
            //设置自定义图标
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, BitmapDescriptorFactory
                    .fromResource(R.mipmap.run_map_location));
            // NORMAL mode replaces the FOLLOWING mode set in onCreate, so from the first tick on,
            // the map no longer recentres itself on the marker.
            mBaiduMap.setMyLocationConfigeration(config);
            // Reschedules itself every 2000 ms; the loop ends only through removeCallbacks in
            // onDestroy.
            handler.postDelayed(this, 2000);
        }
    };
    /**
     * Plays a 300 ms linear circular reveal of the map each time the window gains focus, not only
     * the first time.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus&&Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
            WindowManager wm = this.getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            Log.e("林", "打开动画"+ TeamScenePlayingActivity.MapCenterwidth +"  "+ TeamScenePlayingActivity.MapCenterheight +"  "+ TeamScenePlayingActivity.mMapViewWidth+"宽"+width);
            // The reveal is centred where the small map's centre was on the play screen and grows
            // from the small map's width to the display width, so the big map seems to expand out
            // of the small one.
            Animator animator = ViewAnimationUtils.createCircularReveal(mMapView, TeamScenePlayingActivity.MapCenterwidth,TeamScenePlayingActivity.MapCenterheight, TeamScenePlayingActivity.mMapViewWidth, width);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(300);
            animator.start();
        }
    }
    @Override
    protected void onResume() {
        // The MapView needs to know about resume and pause so it can resume and pause its own
        // rendering.
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }
    @Override
    public void onBackPressed() {
        // The result code 2 and fade match the back-icon handler in onCreate.
        setResult(2);
        finish();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }
}
