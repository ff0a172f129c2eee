/*
 * Shows the result screen after a shadow race. It reads the run's figures from the launching
 * intent and decides which side was faster. It draws the recorded route from the static track
 * state held in MatchFreeToRunActivity. onCreate runs assignViews, initData, setMap and initEvent
 * in that order, so every view field is set before data is bound and the map is drawn. The
 * distance text is filled in on window focus changes, where a voice prompt plays only once, and
 * the OK button hands result code 3 back to the caller.
 */
package com.miriren.ge2_android.module.run.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.utils.DensityUtils;
import com.miriren.ge2_android.utils.HeadUtils;
import com.miriren.ge2_android.utils.Num2Sound;

import java.util.ArrayList;
import java.util.List;

public class ShadowMatchResultActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "ShadowMatchResultActivi";
    /**
     * Holds the "config" preferences; the user's own avatar and nickname are read from here.
     */
    private SharedPreferences sp;

    /**
     * Distance string from the intent; its last two characters are always cut off before parsing
     * or display, so "3.50" plus any two-character suffix becomes 3.5.
     */
    private String dis;
    private String youDistance;
    private String takeTime;
    private String kalori;
    private String result;
    private String name;
    private String avatar;
    private String shadowTime;

    private TextView mTvDistance;
    private TextView mTvTakeTime;
    private TextView mTvCalori;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private ImageView mIvMyPic;
    private TextView mTvYouname;
    private ImageView mIvYouPic;
    private Button mBtnOk;
    private TextView my_tv_time;
    private TextView you_tv_time;
    private TextView my_tv_complete;
    private TextView you_tv_complete;
    private MediaPlayer mediaPlayer;

    /**
     * Counts window focus changes so the voice prompt is created and played only on the first one.
     */
    private int count=0;
    /**
     * The user's time and the shadow's time, parsed from the takeTime and shadowTime extras; they
     * are compared to pick the winner and passed to CommonMethod.setTime for display.
     */
    private long takingTime;
    private long takingShadowTime;
    /**
     * Stays null unless the track has between 2 and 1000 points.
     */
    private PolylineOptions polyline;
    private double distance;

    private void assignViews() {
        mTvDistance = (TextView) findViewById(R.id.tv_distance);
        mTvTakeTime = (TextView) findViewById(R.id.tv_take_time);
        mTvCalori = (TextView) findViewById(R.id.tv_calori);
        mMapView = (MapView) findViewById(R.id.mapView);
        mIvMyPic = (ImageView) findViewById(R.id.iv_my_pic);
        mTvYouname = (TextView) findViewById(R.id.tv_youname);
        mIvYouPic = (ImageView) findViewById(R.id.iv_you_pic);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        my_tv_time = (TextView) findViewById(R.id.my_tv_time);
        you_tv_time = (TextView) findViewById(R.id.you_tv_time);
        my_tv_complete = (TextView) findViewById(R.id.my_tv_complete);
        you_tv_complete = (TextView) findViewById(R.id.you_tv_complete);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shadow_match_result);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        // Views must be looked up first, because initData writes into them and setMap needs
        // mMapView.
        assignViews();
        initData();
        setMap();
        initEvent();
    }

    private void setMap() {
        mBaiduMap = mMapView.getMap();
        // Following mode keeps the map centred on the location icon, which uses a custom run
        // marker.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING, true,
                BitmapDescriptorFactory
                        .fromResource(R.mipmap.run_map_location));
        mBaiduMap.setMyLocationConfigeration(config);

        // Fixed zoom of 17 with the zoom and scale controls hidden.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaiduMap.setMapStatus(msu);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);

        mBaiduMap.setMyLocationEnabled(true);

        Log.i(TAG, "setMap: " + MatchFreeToRunActivity.pointList.size());

        MyLocationData locData;
        // The location dot goes on the last recorded track point; with an empty track it falls
        // back to MatchFreeToRunActivity.lat and lon, which must then be numeric strings or
        // parseDouble throws.
        locData = new MyLocationData.Builder().accuracy(0)
                .latitude(MatchFreeToRunActivity.pointList.size() > 0 ? MatchFreeToRunActivity.pointList.get(MatchFreeToRunActivity.pointList.size() - 1).latitude : Double.parseDouble(MatchFreeToRunActivity.lat))
                .longitude(MatchFreeToRunActivity.pointList.size() > 0 ? MatchFreeToRunActivity.pointList.get(MatchFreeToRunActivity.pointList.size() - 1).longitude : Double.parseDouble(MatchFreeToRunActivity.lon)).build();
        mBaiduMap.setMyLocationData(locData);
        mBaiduMap.setMyLocationConfigeration(config);
        mBaiduMap.setPadding(0, 0, 0, 0);

        // The route is drawn only when distanceToNextActivity is not negative and at least one
        // point was recorded.
        if (MatchFreeToRunActivity.distanceToNextActivity >= 0 && MatchFreeToRunActivity.pointList.size() > 0) {
            // Per-point colours come from colosList through colorsValues, so that list is expected
            // to line up with pointList.
            if (MatchFreeToRunActivity.pointList.size() >= 2 && MatchFreeToRunActivity.pointList.size() <= 1000) {
                polyline = new PolylineOptions().width(DensityUtils.dp2px(this, 2))
                        .colorsValues(MatchFreeToRunActivity.colosList).points(MatchFreeToRunActivity.pointList);

            }
            // Existing overlays are removed first, so the start marker and track are not stacked
            // on earlier ones.
            mBaiduMap.clear();
            double latitude = MatchFreeToRunActivity.pointList.get(0).latitude;
            double longitude = MatchFreeToRunActivity.pointList.get(0).longitude;
            // A start coordinate of exactly 0 in either axis is treated as no fix and gets no
            // marker.
            if (latitude != 0 && longitude != 0) {
                //定义Maker坐标点
                LatLng point = new LatLng(latitude, longitude);
                //构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.status_publish_location);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap);
                //在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option);

            }
            mBaiduMap.addOverlay(polyline);
        }
    }

    private void initData() {
        //获取传过来的各种数值
        takeTime = getIntent().getStringExtra("takeTime");
        dis = getIntent().getStringExtra("dis");
        // Requires the "dis" extra; the number is taken without its two-character suffix.
        distance = Double.parseDouble(dis.substring(0, dis.length() - 2));
        youDistance = getIntent().getStringExtra("youDistance");
        result = getIntent().getStringExtra("result");//完成了 或者 未完成
        name = getIntent().getStringExtra("name");
        shadowTime = getIntent().getStringExtra("shadowTime");
        avatar = getIntent().getStringExtra("avatar");
        // Both time extras must be numeric strings, otherwise parseLong throws.
        takingShadowTime = Long.parseLong(shadowTime);
        takingTime = Long.parseLong(takeTime);

        // Strict less-than, so a tie counts as a loss; for example 1200 against a shadow of 1250
        // shows the user's complete label, while 1250 against 1250 shows the shadow's.
        if (takingTime < takingShadowTime) {//win了
            my_tv_complete.setVisibility(View.VISIBLE);
            you_tv_time.setTextColor(Color.WHITE);
        } else {//你用时更长 LOSE
            you_tv_complete.setVisibility(View.VISIBLE);
            my_tv_time.setTextColor(Color.WHITE);
        }

        // Without a calorie extra the text is "0千卡"; otherwise the extra is multiplied by
        // takingTime, divided by 3600 and rounded to a whole number, so "600" with 1800 gives
        // "300千卡".
        if (getIntent().getStringExtra("kalori") == null) {
            kalori = "0千卡";
        } else {
            kalori = getIntent().getStringExtra("kalori");
            String calorie = String.format("%.0f", Double.parseDouble(kalori)*takingTime/3600);
            kalori = calorie + "千卡";
        }
        Log.i(TAG, "assignViews: " + takingTime);
        Log.i(TAG, "assignViews: " + kalori);
        Log.i(TAG, "assignViews: " + dis);
        Log.i(TAG, "assignViews: " + youDistance);
        Log.i(TAG, "assignViews: " + result);
        Log.i(TAG, "assignViews: " + name);

        mTvCalori.setText(kalori);

        // The user's own avatar always comes from preferences, passed through HeadUtils.isAddHead.
        Glide.with(this)
                .load(HeadUtils.isAddHead(sp.getString("user_avatar", "")))
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(mIvMyPic);


        // With no opponent name, the opponent slot shows the user's own nickname and avatar;
        // otherwise it shows the name and avatar extras.
        if (name == null) {
            mTvYouname.setText(sp.getString("USER_LOGIN_NICKNAME", ""));
            Glide.with(this)
                    .load(HeadUtils.isAddHead(sp.getString("user_avatar", "")))
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(mIvYouPic);
        } else {
            mTvYouname.setText(name);
            Glide.with(this)
                    .load(avatar)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(mIvYouPic);
        }





        // The user's time appears both in the header and in the user's slot; the shadow's time
        // goes in the opponent slot.
        CommonMethod.setTime(takingTime, mTvTakeTime);

        CommonMethod.setTime(takingTime, my_tv_time);

        CommonMethod.setTime(takingShadowTime, you_tv_time);


    }


    private void initEvent() {
        mBtnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                Intent intent = new Intent();
                // Result code 3 with an empty intent tells the caller the result screen was
                // confirmed.
                setResult(3, intent);
                finish();
                CommonMethod.closeAnim(this);
                break;
        }
    }

    /**
     * Called on both gaining and losing focus, so count limits audio to the first call while the
     * distance text is set again each time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        //绑定数据
        if (result.equals("未完成")) {
            if (count==0) {
                mediaPlayer = new MediaPlayer();
                List<String> strList = new ArrayList<>();
                strList.add("make_persistent_efforts.mp3");
                Num2Sound.play(strList, mediaPlayer);
            }
            count++;
            mTvDistance.setText(dis.substring(0, dis.length() - 2));
        } else {
            if (count==0) {
                mediaPlayer = new MediaPlayer();
                List<String> strList = new ArrayList<>();
                strList.add("congratulations_to_you.mp3");
                strList.add("you_have_completed_the_game.mp3");
                Num2Sound.play(strList, mediaPlayer);
            }
            count++;
            mTvDistance.setText(MatchFreeToRunActivity.miles);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded to the MapView, as the Baidu map SDK requires.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

}
