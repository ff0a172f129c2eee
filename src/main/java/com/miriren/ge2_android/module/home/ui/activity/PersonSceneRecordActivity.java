/*
 * Shows a finished scenario-race run on a Baidu map and lets the user share it. onCreate reads the
 * run id, activity id, user id, distance, calories, duration and type from the intent, fills the
 * summary views, and requests the trace points. The response is parsed into a list from which a
 * bounding box and one colour per point are built. After a short delay, setMap fits the camera and
 * draws start and end markers and a coloured line. With two or more points, drawPolyLine adds an
 * arrow marker and moveLooper animates it along the route from a worker thread, posting each
 * position to a main-thread handler until onDestroy sets mLooperStopped. The share icon opens a
 * popup whose items snapshot the map and hand the image, a title and the duration sentence built
 * in onCreate to the chosen platform.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.run.bean.PointListBean;
import com.miriren.ge2_android.module.run.bean.TraceBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxJavaHelper;
import com.miriren.ge2_android.net.RxSubscriber;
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

import org.json.JSONObject;

public class PersonSceneRecordActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "MatchFreeRecordActivity";
    private ImageView mIvBack;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView mTvDistance;
    private TextView mTvTime;
    private TextView mTvKalori;
    private ImageView mIvshareThrid;
    private PopupWindow mThridPopu;
    private PopuWindowUtils mInstance;
    /**
     * Bounding box of the trace in degrees. All four start at 0. A 0 minLat is read in onSuccess
     * as "not yet seeded", and a 0 maxLat keeps the delayed drawing from running.
     */
    private double minLat,minLon,maxLat,maxLon;
    private PolylineOptions polyline;
    /**
     * Trace points decoded from the server's rundata string; onSuccess replaces the empty list
     * created in initData.
     */
    private ArrayList<TraceBean> traceBeanArrayList;
    private String mActivityTitle = "动界，情景赛";
    /**
     * Filled in onCreate with the run distance and a duration sentence, and used as body text by
     * every share path.
     */
    private String mActivityContent = "";
    private String mRunId;
    private String mActivityId;
    private String mUserId;
    private String distance;
    private String kalori;
    private long takeTime;
    private String type;
    private View mTvTitle;
    /**
     * 以下变量为完成轨迹动画所用的变量
     */
    private Polyline mPolyline;
    private Marker mMoveMarker;
    // 通过设置间隔时间和距离可以控制速度和图标移动的距离
    private static final int TIME_INTERVAL = 10;
    /**
     * Step length, in degrees of latitude along a straight segment, for each animation tick;
     * setMap sets it from the trace's diagonal extent before moveLooper starts.
     */
    private double DISTANCE;
    private Handler mHandler ;
    /**
     * Written on the main thread in onDestroy and read by the animation thread and by posted
     * runnables; volatile makes the stop visible across threads without locking.
     */
    private volatile boolean mLooperStopped;
    /**
     * 设置短点和线的颜色
     */
    private List<LatLng> pointList = new ArrayList<>();
    /**
     * Holds one colour per entry of pointList, in the same order, so the multi-colour polylines
     * can colour each point.
     */
    private List<Integer> colosList = new ArrayList<>();
    /**
     * Screen positions of the trace points, filled in setMap after the camera change is requested.
     */
    private List<Point> pList = new ArrayList<>();
    /**
     * Path of the saved snapshot image handed to the QQ and Weibo shares.
     */
    private String mActivitylogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_scene_record);
        // takeTime defaults to -1 when the extra is absent, which falls into the under-a-minute
        // branch below.
        mRunId = getIntent().getStringExtra("run_id");
        mActivityId = getIntent().getStringExtra("activityId");
        mUserId = getIntent().getStringExtra("id");
        kalori = getIntent().getStringExtra("kalori");
        distance = getIntent().getStringExtra("distance");
        takeTime = getIntent().getLongExtra("takeTime",-1);
        type = getIntent().getStringExtra("type");
        assignViews();
        mMapView.onCreate(this,savedInstanceState);
        /**
         * 以下handler为完成轨迹动画所用的
         */
        mHandler = new Handler(Looper.getMainLooper());
        initData();
        initEvent();
        // Splits the seconds into hours, minutes and seconds for the share text. For example, 3725
        // s gives hour 1, min (3725-3600)/60 = 2 and second 3725-3600-120 = 5, so "1小时2分5秒".
        if(takeTime < 60){
            mActivityContent = "完成了"+distance+"公里跑步，用时"+takeTime+"秒。";
        }else if(takeTime>=60&&takeTime<3600){
            long min = takeTime / 60;
            long second = takeTime - min *60;
            mActivityContent = "完成了"+distance+"公里跑步，用时"+min+"分"+second+"秒。";
        }else {
            long hour = takeTime/3600;
            long min =(takeTime-hour*3600)/60;
            long second = takeTime-hour*3600 - min * 60;
            mActivityContent = "完成了"+distance+"公里跑步，用时"+hour+"小时"+min+"分"+second+"秒。";
        }

    }

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mMapView = (MapView) findViewById(R.id.mapView);
        mTvDistance = (TextView) findViewById(R.id.tv_distance);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvKalori = (TextView) findViewById(R.id.tv_kalori);
        mTvTitle = findViewById(R.id.tv_title);
        mTvDistance.setText(distance+"km");
        CommonMethod.setTime(takeTime,mTvTime);
        mTvKalori.setText(kalori+"千卡");
        mTvTitle.setTag(type);
        mBaiduMap = mMapView.getMap();
        mIvshareThrid = (ImageView) findViewById(R.id.iv_shreThrid);
        // The share icon is shown only when a run id was passed, because every share target
        // address is built from mRunId.
        if(TextUtils.isEmpty(mRunId)||"".equals(mRunId)){
            mIvshareThrid.setVisibility(View.GONE);
        }else{
            mIvshareThrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the animation step from the size of the bounding box, fits the camera to that box,
     * then draws the static route. A 700 m diagonal between the min and max corners gives DISTANCE
     * 8e-6. Under 500 m it is 4e-6, and from 1000 m up it is 16e-6, so larger routes animate with
     * longer steps.
     */
    private void setMap() {
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        LatLng latLng = new LatLng(minLat,minLon);
        LatLng latLng1 = new LatLng(maxLat,maxLon);
        double disMax = DistanceUtil.getDistance(latLng,latLng1);
        if(disMax<500){
            DISTANCE = 4e-6;
        }else if(disMax>=500&&disMax<1000){
            DISTANCE = 8e-6;
        }else{
            DISTANCE = 16e-6;
        }
        Log.i(TAG, "setMap: "+disMax);
        // Both corners go into the bounds so the whole trace fits, and the update is sized to the
        // map view's current pixel width and height.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        LatLngBounds bounds = builder.include(latLng).include(latLng1).build();

        //根据地理范围和屏幕尺寸构建更新描述
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngBounds(bounds, mMapView.getWidth(), mMapView.getHeight());
        mBaiduMap.setMapStatus(msu);
        for(int i = 0;i<traceBeanArrayList.size();i++){
            LatLng latLng2 = new LatLng(traceBeanArrayList.get(i).getLa(),traceBeanArrayList.get(i).getLo());
            Point point = mBaiduMap.getProjection().toScreenLocation(latLng2);
            pList.add(point);
        }
        if(pointList!=null){
            // A polyline is built only for 2 to 1000 points; outside that range polyline stays
            // null and only the markers are drawn.
            if(pointList.size()>=2&&pointList.size()<=1000){
                polyline = new PolylineOptions().width(DensityUtils.dp2px(this, 2)).colorsValues(colosList).points(pointList);
            }
            // pointList cannot be empty here, because the caller runs setMap only when maxLat is
            // non-zero, and that needs at least one trace point.
            double bLat  = pointList.get(0).latitude;
            double bLon = pointList.get(0).longitude;
            // A start marker is added only when both coordinates are non-zero; the end marker
            // below uses the same test on the last point.
            if(bLat!=0&&bLon!=0){
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.run_history_start);
                OverlayOptions option = new MarkerOptions()
                        .position(new LatLng(bLat,bLon))
                        .icon(bitmap);
                //在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option);
            }
            double eLat = pointList.get(pointList.size()-1).latitude;
            double eLon = pointList.get(pointList.size()-1).longitude;
            if(eLat!=0&&eLon!=0){
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.mipmap.run_history_end);
                OverlayOptions option = new MarkerOptions()
                        .position(new LatLng(eLat,eLon))
                        .icon(bitmap);
                //在地图上添加Marker，并显示
                mBaiduMap.addOverlay(option);
            }
            if(polyline!=null){
                mBaiduMap.addOverlay(polyline);
            }
        }

    }

    /**
     * Sends the activity id and user id as a JSON "condition" string inside the common request
     * map, then handles the reply on the main thread. Parsing, bounds, colours and all drawing are
     * triggered only from the success callback.
     */
    private void initData() {
        HashMap<String,String> conditionMap = new HashMap<>();
        conditionMap.put("activityid",mActivityId);
        conditionMap.put("uid",mUserId);
        final JSONObject jsonObject = new JSONObject(conditionMap);
        traceBeanArrayList =new ArrayList<>();
        getSharedPreferences("config", MODE_PRIVATE);
        HashMap<String,String> hashMap = CommonMethod.getRequestBaseMap();
        hashMap.put("condition",jsonObject.toString());
        RetrofitHelper.createApi(HttpService.class)
                .requsetPointList(hashMap)
                .compose(RxJavaHelper.observeOnMainThread())
                .subscribe(new RxSubscriber<PointListBean>() {

                    @Override
                    public void onSuccess(PointListBean pointListBean) {
                        String status = pointListBean.getStatus();
                        TokenUtils.changeTokenMethod(status,PersonSceneRecordActivity.this);
                        Log.i(TAG, "status"+pointListBean+"mess:"+pointListBean.getMessage());
                        Gson gson = new GsonBuilder()
                                .disableHtmlEscaping().create();
                        //解析返回的轨迹点数据
                        traceBeanArrayList = gson.fromJson(pointListBean.getData().getRundata(),new TypeToken<ArrayList<TraceBean>>(){}.getType());
                        Log.i(TAG, "onSuccess: "+traceBeanArrayList.size());
                        //计算放大地图所需的变量
                        for(int i = 0;i<traceBeanArrayList.size();i++){

                            // Because the bounds start at 0, the first point seeds all four and
                            // later points only widen them.
                            if(minLat == 0){
                                minLat = traceBeanArrayList.get(i).getLa();
                                minLon  = traceBeanArrayList.get(i).getLo();
                                maxLat = traceBeanArrayList.get(i).getLa();
                                maxLon = traceBeanArrayList.get(i).getLo();
                            }else{
                                if(minLat>traceBeanArrayList.get(i).getLa()){
                                    minLat = traceBeanArrayList.get(i).getLa();
                                }
                                if(minLon>traceBeanArrayList.get(i).getLo()){
                                    minLon = traceBeanArrayList.get(i).getLo();
                                }
                                if(maxLat<traceBeanArrayList.get(i).getLa()){
                                    maxLat = traceBeanArrayList.get(i).getLa();
                                }
                                if(maxLon<traceBeanArrayList.get(i).getLo()){
                                    maxLon = traceBeanArrayList.get(i).getLo();
                                }
                            }
                            /**
                             *设置颜色以及线
                             */
                            pointList.add(i, new LatLng(traceBeanArrayList.get(i).getLa(),traceBeanArrayList.get(i).getLo()));
                            // Points with getSt 0 are grey; the others map getSp linearly onto a
                            // green-yellow-red ramp. For getSp 5, num = 136.5, giving rgb(136,
                            // 255, 0). For 12, num = 327.6 and green is 510 - 327.6, giving
                            // rgb(255, 182, 0). From about 18.7 upward the colour is pure red.
                            if(traceBeanArrayList.get(i).getSt() == 0){
                                colosList.add(Color.rgb(192, 192, 192));
                            }else{
                                float averageSpeed = traceBeanArrayList.get(i).getSp();
                                float num = 27.3f * averageSpeed;
                                if(num<=255){
                                    colosList.add(Color.rgb((int) (num), 255, 0));
                                }else{
                                    colosList.add(Color.rgb(255, (int) Math.max(0, 510-num),0));
                                }
                            }
                        }
                        Log.i(TAG, "onSuccess: "+maxLat);
                        Log.i(TAG, "onSuccess: "+maxLon);
                        Log.i(TAG, "onSuccess: "+minLat);
                        Log.i(TAG, "onSuccess: "+minLon);
                        //延迟100ms后绘制地图和轨迹
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // maxLat stays 0 when no usable point arrived, and then nothing is
                                // drawn. The arrow and animation also need at least two points,
                                // since they work on segments between neighbouring points.
                                if(maxLat!=0){
                                    try {
                                        setMap();
                                        if(traceBeanArrayList.size()>=2){
                                            drawPolyLine();
                                            moveLooper();
                                        }
                                    }catch (NullPointerException e){
                                        ToastUtil.show(PersonSceneRecordActivity.this,"信号不佳，请稍后再试哦~",3000);
                                    }

                                }
                            }

                        }, 100);

                    }
                });

    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mIvshareThrid.setOnClickListener(this);
    }

    /**
     * The back button finishes with the closing animation. The share icon opens a popup, and
     * clicks on its four platform items come back into this same method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.iv_shreThrid:
                // Each platform item gets this activity as its listener, so its clicks land in the
                // cases below; the exit button only dismisses the popup.
                mInstance = PopuWindowUtils.getInstance(this);
                View popuwindowview = LayoutInflater.from(this).inflate(R.layout.thrid_share_layout,null);
                Button bt_exit =(Button) popuwindowview.findViewById(R.id.bt_exit);
                RelativeLayout rl_qq = (RelativeLayout) popuwindowview.findViewById(R.id.rl_qq);
                RelativeLayout rl_weixincricle = (RelativeLayout) popuwindowview.findViewById(R.id.rl_weixincricle);
                RelativeLayout rl_weixin = (RelativeLayout) popuwindowview.findViewById(R.id.rl_weixin);
                RelativeLayout rl_weibo = (RelativeLayout) popuwindowview.findViewById(R.id.rl_WeiBo);
                mThridPopu = mInstance.getPopupWindow();
                rl_weibo.setOnClickListener(this);
                rl_qq.setOnClickListener(this);
                rl_weixincricle.setOnClickListener(this);
                rl_weixin.setOnClickListener(this);
                bt_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mInstance.dismiss();
                    }
                });
                mInstance.showPopuWindow(popuwindowview,findViewById(R.id.ll_person_scene_record_layout),Gravity.BOTTOM);
                break;
            case R.id.rl_weixin:
                // The snapshot arrives through a callback, and the popup is dismissed right after
                // the snapshot is requested rather than after sharing.
                mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(PersonSceneRecordActivity.this);
                        thridShareUtils.regWeiXin();
                        thridShareUtils.shareContentToWeiXin("run-share.example/ge_app/index.php?m=api3&c=Web&a=drawMap&protocol=dongjie&hostname=run_history&platform=android&parameter=runId-"+ mRunId,mActivityTitle,mActivityContent,bitmap);
                    }
                });
                if(mInstance!=null){
                    mInstance.dismiss();
                }
                break;
            case R.id.rl_weixincricle:
                mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(PersonSceneRecordActivity.this);
                        thridShareUtils.regWeiXin();
                        thridShareUtils.shareContentToFriendCricle("run-share.example/ge_app/index.php?m=api3&c=Web&a=drawMap&protocol=dongjie&hostname=run_history&platform=android&parameter=runId-"+ mRunId,mActivityTitle,mActivityContent,bitmap);
                    }
                });
                if(mInstance!=null){
                    mInstance.dismiss();
                }
                break;
            case R.id.rl_qq:
                shareToQQ();
                break;
            case R.id.rl_WeiBo:
                // For Weibo, the snapshot is written to a timestamped JPEG in the app's internal
                // files directory, re-encoded at falling quality and written back over the same
                // file, and its path is shared 30 ms later.
                mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        InputStream input = BitmapUtils.Bitmap2InputStream(bitmap);
                        final File file = new File(getApplication().getFilesDir(), System.currentTimeMillis()+".jpg");
                        try {
                            BitmapUtils.inputstreamtofile(input,file);
                            Bitmap img = BitmapUtils.getBitmap(file.getAbsolutePath());
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            img.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                            // First pass uses quality 50. While the output stays above 32 bytes,
                            // the loop re-encodes at 50, 40, 30, 20 and 10. After the pass at 10,
                            // options reaches 0 and the loop ends, so 10 is the lowest quality
                            // used.
                            int options = 50;
                            while ( baos.toByteArray().length>32) { //循环判断压缩后图片是否大于32字节,大于继续压缩
                                baos.reset();//重置baos即清空baos
                                img.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                                options -= 10;//每次都减少10
                                if(options ==0)break;
                            }
                            byte[] bytes = baos.toByteArray();
                            // The compressed bytes replace the earlier file contents, so the
                            // shared path points at the re-encoded image.
                            OutputStream fos = new FileOutputStream(file);
                            BufferedOutputStream bos = new BufferedOutputStream(fos);
                            bos.write(bytes);
                            bos.close();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    mActivitylogo = file.getAbsolutePath();
                                    Log.i(TAG, "run: "+file.getAbsolutePath());
                                    ThridShareUtils shareUtils = ThridShareUtils.getInstance(PersonSceneRecordActivity.this);
                                    shareUtils.shareContentToWeiBoLocal("run-share.example/ge_app/index.php?m=api3&c=Web&a=drawMap&protocol=dongjie&hostname=run_history&platform=android&parameter=runId-"+ mRunId,mActivityTitle,mActivityContent+ "http://run-share.example/ge_app/index.php?m=api3&c=Web&a=drawMap&protocol=dongjie&hostname=run_history&platform=android&parameter=runId-"+ mRunId,mActivitylogo);
                                    if(mInstance!=null){
                                        mInstance.dismiss();
                                    }
                                }
                            }, 30);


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


    /**
     * Saves the map snapshot as a timestamped JPEG in the external cache directory and shares its
     * path with QQ. A write failure is only logged, and the path is shared anyway.
     */
    private void shareToQQ() {
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                InputStream input = BitmapUtils.Bitmap2InputStream(bitmap);
                final File file = new File(getApplication().getExternalCacheDir(), System.currentTimeMillis()+".jpg");
                try {
                    BitmapUtils.inputstreamtofile(input,file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mActivitylogo = file.getAbsolutePath();
                ThridShareUtils shareUtils = ThridShareUtils.getInstance(PersonSceneRecordActivity.this);
                shareUtils.regQQ();
                shareUtils.shareContentToQQLocal(mActivityTitle, mActivitylogo, mActivityContent, "run-share.example/ge_app/index.php?m=api3&c=Web&a=drawMap&protocol=dongjie&hostname=run_history&platform=android&parameter=runId-"+ mRunId);
                if(mInstance!=null){
                    mInstance.dismiss();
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

    /**
     * The stop flag is set and the handler queue cleared before the map is destroyed, so neither a
     * pending nor a newly posted marker update touches the destroyed map; the animation thread
     * sees the flag and leaves its loops.
     */
    @Override
    protected void onDestroy() {
        mLooperStopped = true;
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

    /**
     * Draws a second coloured line over the trace and keeps it as mPolyline, which getAngle(int)
     * reads. The arrow marker starts at the first point, rotated toward the second, so at least
     * two points are required or getAngle(0) throws.
     */
    private void drawPolyLine(){
        List<LatLng> points = new ArrayList<>();
        for (int i = 0;i<traceBeanArrayList.size();i++){
        points.add(new LatLng(traceBeanArrayList.get(i).getLa(),traceBeanArrayList.get(i).getLo()));
    }
        // 添加折线
        PolylineOptions polylineOptions = new PolylineOptions().points(points).width(DensityUtils.dp2px(this, 2)).colorsValues(colosList);
        mPolyline = (Polyline) mBaiduMap.addOverlay(polylineOptions);

        //添加箭头
        OverlayOptions markerOptions = new MarkerOptions().
                flat(true).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.mipmap.arrow)).
                position(points.get(0)).rotate((float) getAngle(0));
        mMoveMarker = (Marker) mBaiduMap.addOverlay(markerOptions);

    }
    /**
     * 根据点获取图标转的角度
     */
    private double getAngle(int startIndex) {
        // startIndex must be at most the point count minus 2, so that a following point exists to
        // define the segment.
        if ((startIndex + 1) >= mPolyline.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mPolyline.getPoints().get(startIndex);
        LatLng endPoint = mPolyline.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    /**
     * 根据两点算取图标转的角度
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        // Only the sign of the longitude change decides this, so a westward move adds 180 to the
        // angle. The slope alone cannot tell two opposite directions apart.
        if (toPoint.longitude < fromPoint.longitude) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        return 180 * (radio / Math.PI) + deltAngle - 90;
    }

    /**
     * 根据点和斜率算取截距
     */
    private double getInterception(double slope, LatLng point) {

        return point.latitude - slope * point.longitude;
    }

    /**
     * 算取斜率
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        // Equal longitudes return Double.MAX_VALUE as a vertical-line marker, which getAngle,
        // getXMoveDistance and moveLooper all test for.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        // Slope is the change in latitude per unit change in longitude.
        return ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));

    }

    /**
     * 计算移动的时候经度的变化值，以保证每次移动的距离相同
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
        new Thread(){
            public void run() {

                for(int i =0;i<traceBeanArrayList.size()-1 && !mLooperStopped;i++){
                    final LatLng startPoint = new LatLng(traceBeanArrayList.get(i).getLa(),traceBeanArrayList.get(i).getLo());
                    final LatLng endPoint = new LatLng(traceBeanArrayList.get(i+1).getLa(),traceBeanArrayList.get(i+1).getLo());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // refresh marker's rotate
                            if (mMapView == null || mLooperStopped) {
                                return;
                            }
                            mMoveMarker.setPosition(startPoint);
                            mMoveMarker.setRotate((float) getAngle(startPoint,
                                    endPoint));
                        }
                    });
                    double slope = getSlope(startPoint, endPoint);
                    // Segments with equal latitudes are skipped, because the walk advances
                    // latitude and would make no progress; the marker just jumps to the next
                    // segment's start.
                    if (slope == 0) {
                        continue;
                    }
                    // 是否反向移动的标示
                    boolean isReverse = (startPoint.latitude > endPoint.latitude);
                    double intercept = getInterception(slope, startPoint);
                    // The sign makes j rise on northward segments, where a negative step is
                    // subtracted, and fall on southward ones.
                    double xMoveDistance = isReverse ? getXMoveDistance(slope) :
                            -1 * getXMoveDistance(slope);

                    // The XOR keeps looping while j <= end latitude when heading north and while j
                    // > end latitude when heading south, and stops as soon as mLooperStopped is
                    // set.
                    for (double j = startPoint.latitude; !mLooperStopped && !((j > endPoint.latitude) ^ isReverse);
                         j = j - xMoveDistance) {
                        LatLng latLng;
                        if (slope == Double.MAX_VALUE) {
                            latLng = new LatLng(j, startPoint.longitude);
                        } else {
                            // Longitude comes from the line equation as (latitude - intercept) /
                            // slope.
                            latLng = new LatLng(j, (j - intercept) / slope);
                        }
                        final LatLng finalLatLng = latLng;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runnables still queued when the activity stops return without
                                // touching the marker.
                                if (mMapView == null || mLooperStopped) {
                                    return;
                                }
                                mMoveMarker.setPosition(finalLatLng);

                            }
                        });
                        try {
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
