/*
 * Lets the user pick a place on a Baidu map and returns its address and coordinates to the caller.
 * The caller's area name and coordinates arrive as intent extras. When the coordinates are
 * missing, the device's location fix places the marker instead. Three sources can move the picked
 * point: location fixes while isClientLocation is true, a tap on the map resolved by reverse
 * geocoding, and a tap on a nearby-POI suggestion found by searching on the typed text. Each
 * writes mActionLocation, mActionlongitude and mActionlatitude. onClick sends these back with
 * result code 2 when the back or submit button is pressed.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class BigBaiduSearchMap extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvView;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch;
    private String mCity;
    private LocationClient client;
    private BDLocationListener mBDLocationListener;
    private BDLocation mBdLocation;
    /**
     * Address text sent back to the caller. It stays empty until a location fix, a map tap or
     * non-empty search text sets it.
     */
    private String mActionLocation = "";
    private String mArea;
    /**
     * Coordinates kept as strings. They start from the intent extras and are overwritten by map
     * taps. The location listener treats null, "" and the literal "null" as absent.
     */
    private String mLongtitude;
    private String mLatitude;
    private EditText mEtSearch;
    private ImageButton mIbCommitSearch;
    private final int SESULT_CODE = 2;
    private PoiSearch mPoiSearch;
    private OnGetPoiSearchResultListener mPoiListener;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private BaseRecyclerAdapter<PoiInfo> mAdapter;
    /**
     * Backing list shared with mAdapter. POI results clear and refill this same instance, so the
     * adapter never needs a new list.
     */
    private List<PoiInfo> mList = new ArrayList<>();
    private RelativeLayout mRlrec;
    /**
     * True until the user taps a suggestion row. After that, location fixes are ignored, so the
     * marker stays on the chosen place.
     */
    private boolean isClientLocation = true;
    /**
     * Coordinates returned by onClick. If no fix, tap or suggestion sets them, they are sent back
     * as empty strings.
     */
    private String mActionlongitude = "";
    private String mActionlatitude = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_baidu_serch_map);

        // Must run before initMap, because initMap and its listeners read mArea, mLatitude and
        // mLongtitude.
        getIntentData();

        // 初始化视图控件
        assignViews();

        // 初始化事件监听
        initEvent();

        // 初始化适配器
        initAdapter();

        // 绑定适配器
        setAdapter();

        // 初始化地图
        initMap();
    }

    /**
     * Sets up the map, the reverse geocoder, the location client and the POI search, in that
     * order, and registers each callback. Results arrive asynchronously in the listeners defined
     * here.
     */
    private void initMap() {
        // 加载定位，初始化定位图层
        mBaiduMap = mMapView.getMap();
        // 缩放
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19f);
        // The zoom is fixed at 19, and zoom gestures are disabled below, so the user cannot change
        // this level.
        mBaiduMap.setMapStatus(msu);

        //隐藏缩放控件
        mMapView.showZoomControls(false);
        // 隐藏比例尺
        mMapView.showScaleControl(false);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 禁用缩放手势
        mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);


        // 编码获取地址
        mSearch = GeoCoder.newInstance();

        // 设置返回地址回调
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            // Nothing in this class requests forward geocoding, so this callback only logs.
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                Log.e("wen", "地理编码回调");

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Only reached after a map tap. It updates mLatitude and mLongtitude, and also
                // mActionlatitude and mActionlongitude, which are the values onClick returns.
                if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    {
                        Log.e("wen", "搜索结果");
                        LatLng location = reverseGeoCodeResult.getLocation();
                        double latitude = location.latitude;
                        double longitude = location.longitude;
                        // Concatenating with "" turns the double into its decimal text, e.g.
                        // 39.915 becomes "39.915". The location listener later parses this back
                        // with Double.parseDouble.
                        mLatitude = "" + latitude;
                        mLongtitude = "" + longitude;
                        mActionlatitude = mLatitude;
                        mActionlongitude = mLongtitude;
                        String address = reverseGeoCodeResult.getAddress();
                        // On a null address, the search field and mActionLocation keep their
                        // previous values; only the coordinates change.
                        if (address != null) {
                            // setText fires the TextWatcher in initEvent, so a tap also starts a
                            // nearby POI search using the address as its keyword.
                            mEtSearch.setText(address);
                            mActionLocation = address;
                        }
                        // 传递数据给地图
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(0)
                                .latitude(latitude)
                                .longitude(longitude).build();
                        // The marker is moved by feeding the point in as "my location" data rather
                        // than adding an overlay. FOLLOWING mode then recentres the map on it.
                        mBaiduMap.setMyLocationData(locData);

                        // 定位动画刷新
                        MyLocationConfiguration config
                                = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,
                                false, BitmapDescriptorFactory.fromResource(R.mipmap.run_map_point));
                        mBaiduMap.setMyLocationConfigeration(config);
                    }

                } else {
                    Log.e("wen", "没有搜索结果");

                }

            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);

        // 地图点击回调
        BaiduMap.OnMapClickListener onMapClickListener = new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.e("wen2", "点击调用");

                // 根据经度维度获取地址
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        };

        mBaiduMap.setOnMapClickListener(onMapClickListener);

        //初始化定位

        client = new LocationClient(this);
        mBDLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                mCity = bdLocation.getCity();
                // Kept so the TextWatcher can centre its nearby search. Until the first fix
                // arrives, typing starts no search.
                mBdLocation = bdLocation;

                // 传递数据给地图
                if (isClientLocation) {
                    // Uses the fix only when no usable coordinates exist, from the caller or an
                    // earlier map tap. Otherwise the else branch keeps the marker on those
                    // coordinates.
                    if (mLongtitude == null || mLatitude == null
                            || "null".equals(mLongtitude) || "null".equals(mLatitude)
                            || "".equals(mLongtitude) || "".equals(mLatitude)) {
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(0)
                                .latitude(bdLocation.getLatitude())
                                .longitude(bdLocation.getLongitude()).build();
                        mBaiduMap.setMyLocationData(locData);

                        // 定位动画刷新
                        MyLocationConfiguration config
                                = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,
                                false, BitmapDescriptorFactory.fromResource(R.mipmap.run_map_point));
                        mBaiduMap.setMyLocationConfigeration(config);
                        //更新地址信息
                        Address address = bdLocation.getAddress();
                        String buildingName = bdLocation.getBuildingName();
                        double longitude = bdLocation.getLongitude();
                        double latitude = bdLocation.getLatitude();
                        // The fix fills the returned address and coordinates only when the caller
                        // gave no area name. With an area name but no coordinates, the returned
                        // coordinates stay empty until a tap or suggestion.
                        if (mArea == null || "null".equals(mArea) || "".equals(mArea)) {
                            mActionlongitude = longitude + "";
                            mActionlatitude = latitude + "";
                            String address1 = address.address;
                            // The building name is appended with no separator, e.g. address "X
                            // Road" and building "Tower A" give "X RoadTower A".
                            if (buildingName == null || "".equals(buildingName)) {
                                mActionLocation = address1;
                            } else {

                                mActionLocation = address1 + buildingName;
                            }
                        }

                    } else {
                        // Runs on every fix, so the marker stays pinned to the given or tapped
                        // point. Double.parseDouble throws NumberFormatException if these strings
                        // are not numeric.
                        mActionlongitude = mLongtitude;
                        mActionlatitude = mLatitude;
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(0)
                                .latitude(Double.parseDouble(mLatitude))
                                .longitude(Double.parseDouble(mLongtitude)).build();
                        mBaiduMap.setMyLocationData(locData);

                        // 定位动画刷新
                        MyLocationConfiguration config
                                = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,
                                false, BitmapDescriptorFactory.fromResource(R.mipmap.run_map_point));
                        mBaiduMap.setMyLocationConfigeration(config);
                    }
                }


            }

            @Override
            public void onConnectHotSpotMessage(String s, int i) {

            }
        };

        client.registerLocationListener(mBDLocationListener);
        MapUtil.initLocationOption(client, 0, LocationClientOption.LocationMode.Hight_Accuracy);
        // Starts delivering fixes to mBDLocationListener. onDestroy stops the client again.
        client.start();

        //初始化搜索poi
        mPoiSearch = PoiSearch.newInstance();
        mPoiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    Log.e("wen", "搜索结果");
                    List<PoiInfo> allPoi = poiResult.getAllPoi();
                    // Cleared first, so old suggestions do not survive a new result.
                    mList.clear();
                    if (allPoi.size() > 0) {
                        mRlrec.setVisibility(View.VISIBLE);
                        // Keeps at most 100 suggestions, e.g. 150 results keep the first 100,
                        // while 40 results are all kept.
                        if (allPoi.size() > 100) {
                            for (int i = 0; i < 100; i++) {
                                mList.add(allPoi.get(i));
                            }
                        } else {
                            mList.addAll(allPoi);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mRlrec.setVisibility(View.GONE);
                    }
                    int size = mList.size();
                    Log.e("wen", "集合数量:" + size);
                } else {
                    // A failed or null result hides the suggestion panel instead of showing stale
                    // rows.
                    mRlrec.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        };
        mPoiSearch.setOnGetPoiSearchResultListener(mPoiListener);
        // 设置界面的输入框内容
        if (mArea != null && !"".equals(mArea)) {
            // This setText also fires the TextWatcher, but a search starts only if a location fix
            // has already set mBdLocation.
            mEtSearch.setText(mArea);
        }


    }

    /**
     * Each extra is null when the caller did not supply it. Later checks treat null as "not
     * given".
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mArea = intent.getStringExtra("actionLocation");
        mLongtitude = intent.getStringExtra("action_longtitude");
        mLatitude = intent.getStringExtra("action_latitude");
    }

    private void setAdapter() {
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initAdapter() {
        // The adapter holds mList itself, so the POI callback only has to mutate the list and call
        // notifyDataSetChanged.
        mAdapter = new BaseRecyclerAdapter<PoiInfo>(this, mList) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_search_location;
            }

            @Override
            public int getItemType(int position) {
                // All rows share one layout, so a single view type is enough.
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, int position, final PoiInfo item) {
                RelativeLayout rl_item = (RelativeLayout) holder.getView(R.id.rl_item_serch_location);
                TextView tvLocation = (TextView) holder.getView(R.id.tv_location);

                rl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Stops later location fixes from moving the marker away from the chosen
                        // suggestion.
                        isClientLocation = false;
                        // 传递数据给地图
                        LatLng location = item.location;
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(0)
                                .latitude(location.latitude)
                                .longitude(location.longitude).build();
                        mBaiduMap.setMyLocationData(locData);

                        // 定位动画刷新
                        MyLocationConfiguration config
                                = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,
                                false, BitmapDescriptorFactory.fromResource(R.mipmap.run_map_point));
                        mBaiduMap.setMyLocationConfigeration(config);
                        // The search field shows address then name, while the row label below
                        // shows name then address. Setting the text also starts a new nearby
                        // search.
                        if ((item.name == null)|("".equals(item.name))){
                            mEtSearch.setText(item.address);
                        }else{
                            mEtSearch.setText(item.address + item.name);}

                        // mActionLocation is not set here, because onClick takes the search field
                        // text when it is non-empty.
                        mActionlongitude = location.longitude + "";
                        mActionlatitude = location.latitude + "";
                        //自动关闭键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                        // The soft keyboard is hidden only when the input method reports it is
                        // active.
                        boolean isOpen = imm.isActive();
                        //隐藏软键盘
                        if (isOpen) {
                            imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
                        }


                    }
                });

                String address = item.address;
                // A missing or empty name shows the address alone, e.g. name "Cafe" and address "1
                // Main St" give "Cafe1 Main St".
                if (item.name == null || "".equals(item.name)) {
                    tvLocation.setText(address);
                } else {
                    tvLocation.setText(item.name + address);
                }
            }
        };
    }

    private void initData() {

    }

    /**
     * Each text change, whether typed or set by code, issues a nearby POI search.
     */
    private void initEvent() {
        mIbCommitSearch.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.e("wen", "beforeTextChanged" + charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.e("wen", "ontextchanged" + charSequence);
                // Without a location fix there is no centre for the search, so typing does nothing
                // yet.
                if (mBdLocation != null) {

                    LatLng latLng = new LatLng(mBdLocation.getLatitude(), mBdLocation.getLongitude());
                    // The search uses a 30000 m radius around the last fix, sorted nearest first,
                    // with the whole current text as keyword. Results go to mPoiListener.
                    mPoiSearch.searchNearby(new PoiNearbySearchOption().location(latLng).sortType(PoiSortType.distance_from_near_to_far)
                            .radius(30000).keyword(charSequence.toString()));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.e("wen", "afterTextChanged" + editable);
            }
        });

    }

    /**
     * Binds views and gives the RecyclerView a vertical LinearLayoutManager. It must run before
     * initEvent, setAdapter and initMap, which use these fields.
     */
    private void assignViews() {
        mRlrec = (RelativeLayout) findViewById(R.id.rl_re);
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvView = (TextView) findViewById(R.id.tv_view);
        mMapView = (MapView) findViewById(R.id.mapView);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_serch_map);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mEtSearch = (EditText) findViewById(R.id.et_serach);
        mIbCommitSearch = (ImageButton) findViewById(R.id.ib_commit_search);

    }

    @Override
    public void onClick(View view) {
        // Back and submit share one path, so leaving with back also returns the current selection
        // to the caller.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.ib_commit_search:
                Editable text = mEtSearch.getText();
                // Non-empty search text overrides the address from a fix or tap. Empty text keeps
                // the previous value.
                if (text != null && text.toString() != null && !"".equals(text.toString())) {
                    mActionLocation = text.toString();
                }
                Intent intent = new Intent();
                // Prefixing with "" turns a null address into the text "null".
                intent.putExtra("actionLocation", "" + mActionLocation);
                intent.putExtra("action_longtitude",mActionlongitude);
                intent.putExtra("action_latitude",mActionlatitude);
                // The result is set before finish so the caller receives it with code 2.
                setResult(SESULT_CODE, intent);
                finish();
                closeKeyboard();
                CommonMethod.closeAnim(this);
                break;
        }

    }

    /**
     * peekDecorView returns null when the window has no decor view yet. In that case there is
     * nothing to hide.
     */
    private void closeKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stops the location client and the searches before the map is destroyed, so their callbacks
     * no longer drive the map afterwards.
     */
    @Override
    protected void onDestroy() {
        client.stop();
        mPoiSearch.destroy();
        mSearch.destroy();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
    }
}
