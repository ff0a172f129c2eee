/*
 * Shows one activity's location on a Baidu map and lets the user navigate there with the Baidu or
 * Gaode map app. The activity's address text and coordinate strings come from intent extras, and
 * the coordinates are drawn through the map's my-location layer. A LocationClient runs at the same
 * time and stores the device's latest fix and address, which become the route origin. The
 * navigation icon opens a popup with Baidu, Gaode and cancel choices; each choice builds a route
 * URI and starts the installed app. Map lifecycle calls are forwarded to the MapView, and the
 * location client is stopped in onDestroy.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.application.MyApplication;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.utils.AppUtil;
import com.miriren.ge2_android.utils.CoordsUtils;
import com.miriren.ge2_android.utils.IsFixMap;
import com.miriren.ge2_android.utils.MapUtil;
import com.miriren.ge2_android.utils.PopuWindowUtils;

public class BigBaiDuShowLocaitonMap extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private MapView mMapView;
    /**
     * Address text shown under the map. It is also the destination name in both navigation URIs.
     */
    private String mActionLocation;
    private BaiduMap mBaiduMap;
    private LocationClient client;
    private BDLocationListener mBDLocationListener;
    /**
     * Latest device fix written by the location listener. They stay 0.0 until the first fix
     * arrives.
     */
    private double mlatiClient;
    private double mLongClient;
    private String mStartAddress;
    /**
     * Activity coordinates, kept as the raw extra strings and parsed only when shown on the map.
     */
    private String mLongtitude;
    private String mLatitude;
    private ImageView mIvDaohang;
    private ProgressBar mPRogress;
    private View mPopuView;
    private TextView mTvLocation;
    private TextView tv_baidu, tv_gaode, tv_cancel;
    /**
     * Set only when the popup is first shown, so cancel checks it for null.
     */
    private PopuWindowUtils instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_bai_du_show_locaiton_map);
        // When GPS is off, the location settings screen is opened on top, but onCreate still goes
        // on to build this screen underneath.
        if (!AppUtil.isOpenGPS()) {
            Toast.makeText(this, "使用定位服务请开启GPS", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
            CommonMethod.startAnim(this);
        }

        // getintentData must come before assignViews, which writes mActionLocation into the text
        // view. assignViews must come before initEvent and initMap, which use the views it finds.
        getintentData();
        assignViews();
        initEvent();
        initMap();
        initData();
        setAdapter();

    }

    private void getintentData() {
        mActionLocation = getIntent().getStringExtra("actionLocation");
        mLongtitude = getIntent().getStringExtra("action_longtitude");
        mLatitude = getIntent().getStringExtra("action_latitude");
        Log.e("devlog", "mLongtitude" + mLongtitude + "mLatitude" + mLatitude);

    }

    private void initMap() {
        //设置地图缩放级别
        mBaiduMap = mMapView.getMap();
        // Zoom 19 is a close street-level view.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);
        mBaiduMap.setMapStatus(msu);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);//隐藏比例尺
        // Must be enabled for the setMyLocationData call below to draw anything.
        mBaiduMap.setMyLocationEnabled(true);//激活图层

        //定位客户端 用来获取经纬度
        client = new LocationClient(this);
        // Only records the fix. It never moves the map or the marker, so the device position is
        // used solely as the navigation start.
        mBDLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                //记录当前定位的经纬度，作为导航的起点
                mlatiClient = bdLocation.getLatitude();
                mLongClient = bdLocation.getLongitude();
                Address address = bdLocation.getAddress();//获取详细地址
                //百度定位详细地址
                mStartAddress = address.address;
                Log.i("===", "onReceiveLocation: " + mlatiClient);
                Log.i("===", "onReceiveLocation: " + mLongClient);
                Log.i("===", "onReceiveLocation: " + mStartAddress);
            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        };

        // Registered before start() so that the first fix is delivered to it.
        client.registerLocationListener(mBDLocationListener);
        MapUtil.initLocationOption(client, 0, LocationClientOption.LocationMode.Hight_Accuracy);
        client.start();


        //定位活动，在地图上显示定位点
        if (mLongtitude != null && mLatitude != null && !"null".equals(mLongtitude) && !"null".equals(mLatitude) &&
                mLatitude.length() > 1 && mLongtitude.length() > 1 ) {
            Log.e("devlog", "定位完成latu" + Double.parseDouble(mLatitude) + "longtu" + Double.parseDouble(mLongtitude));
            // The activity's point is placed in the my-location layer as if it were the device's
            // position.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0)
                    .latitude(Double.parseDouble(mLatitude))
                    .longitude(Double.parseDouble(mLongtitude)).build();
            mBaiduMap.setMyLocationData(locData);

            //设置定位图层的显示方式和图标
            MyLocationConfiguration config = new
                    MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING
                    , false, BitmapDescriptorFactory.fromResource
                    (R.mipmap.run_map_point));

            mBaiduMap.setMyLocationConfigeration(config);

        }

    }

    private void setAdapter() {
    }

    private void initAdapter() {
    }

    private void initData() {
    }

    private void initEvent() {
        mIvDaohang.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    private void assignViews() {

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mMapView = (MapView) findViewById(R.id.mv_showLocation);
        mIvDaohang = (ImageView) findViewById(R.id.iv_daohang);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        if (!TextUtils.isEmpty(mActionLocation)) {
            mTvLocation.setText(mActionLocation);
        }

        mPRogress = (ProgressBar) findViewById(R.id.progressBar);
        // Inflated once with no parent and reused each time the popup is shown.
        mPopuView = LayoutInflater.from(BigBaiDuShowLocaitonMap.this).inflate(R.layout.select_map_popu_layout, null);
        tv_baidu = (TextView) mPopuView.findViewById(R.id.tv_baidu);
        tv_gaode = (TextView) mPopuView.findViewById(R.id.tv_gaode);
        tv_cancel = (TextView) mPopuView.findViewById(R.id.tv_cancel);
        tv_baidu.setOnClickListener(this);
        tv_gaode.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);


    }

    @Override
    public void onBackPressed() {
        // While a navigation launch shows the progress bar, the first back press only hides it and
        // a second press leaves the screen.
        int visibility = mPRogress.getVisibility();
        if (visibility == View.VISIBLE) {
            mPRogress.setVisibility(View.GONE);
            return;
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;

            //选取导航
            case R.id.iv_daohang:

                // The popup is anchored at the bottom of the map screen's root layout.
                instance = PopuWindowUtils.getInstance(this);
                instance.showPopuWindow(mPopuView, findViewById(R.id.ll_baidu_show_map), Gravity.BOTTOM);
                break;

            //取消导航
            case R.id.tv_cancel:
                if (instance != null) {
                    instance.dismiss();
                }
                break;

            //调取百度导航
            case R.id.tv_baidu:

                // 判断是否安装百度地图
                if (IsFixMap.isAvilible(MyApplication.getAppContext(), "com.baidu.BaiduMap")) {

                    if (AppUtil.isOpenGPS()) {

                        Intent i1 = new Intent();
                        //设置不允许快速点击
                        tv_baidu.setEnabled(false);
                        mPRogress.setVisibility(View.VISIBLE);
                        // The origin uses the stored device fix and address; before any fix they
                        // are still 0.0 and null. The destination is given only as the address
                        // text, not as coordinates. The address parts are concatenated without URI
                        // encoding.
                        i1.setData(Uri.parse("baidumap://map/direction?origin=name:" + mStartAddress
                                + "|latlng:" + mlatiClient + "," + mLongClient
                                + "&destination=" + mActionLocation + "&mode=transit&sy=0&index=0&target=1"));
                        startActivity(i1); // 启动调用
                        // After 1000 ms the button is enabled again and the progress bar hidden,
                        // whether or not the map app opened.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv_baidu.setEnabled(true);
                                mPRogress.setVisibility(View.GONE);
                            }
                        }, 1000);

                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请先安装百度地图", Toast.LENGTH_SHORT).show();
                }
                break;


            //调取高德地图导航
            case R.id.tv_gaode:

                if (IsFixMap.isAvilible(MyApplication.getAppContext(), "com.autonavi.minimap")) {

                    if (AppUtil.isOpenGPS()) {
                        tv_gaode.setEnabled(false);
                        mPRogress.setVisibility(View.VISIBLE);

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory("android.intent.category.DEFAULT");

                        // Both points are converted through CoordsUtils before use. Index 0 of the
                        // result is read as latitude and index 1 as longitude. The end point uses
                        // the raw extra strings without the checks applied in initMap.
                        String[] GaodeStartCoods = CoordsUtils.getGaodeCoords("" + mlatiClient, "" + mLongClient);
                        String[] GaodeEndCoods = CoordsUtils.getGaodeCoords(mLatitude, mLongtitude);
                        //起始位置经纬度
                        String slat = GaodeStartCoods[0];
                        String slon = GaodeStartCoods[1];
                        //结束位置经纬度
                        String dlat = GaodeEndCoods[0];
                        String dlon = GaodeEndCoods[1];
                        // Start and destination names are URI-encoded here, unlike in the Baidu
                        // URI.
                        Uri uri = Uri.parse("amapuri://route/plan/?sid=BGVIS1&slat="
                                + slat + "&slon=" + slon + "&sname=" + Uri.encode(mStartAddress) + "&did=BGVIS2&dlat="
                                + dlat + "&dlon=" + dlon + "&dname=" + Uri.encode(mActionLocation) + "&dev=0&t=0");

                        //传递路线信息
                        intent.setData(uri);
                        startActivity(intent);

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tv_gaode.setEnabled(true);
                                mPRogress.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请先安装高德地图", Toast.LENGTH_SHORT).show();

                }
                break;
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
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        client.stop();

    }
}
