/*
 * Shows one finished run: it takes the run from a link URI or from intent extras, loads the
 * activity's team ranking into a list, and loads the run's GPS trace. It draws the trace on the
 * map as a speed-colored line with start and end markers, then slides an arrow marker along it
 * from a background thread. The trace callback fills the shared bounds, point and color lists
 * first, and a delayed post then calls setMap, drawPolyLine and moveLooper in that order, since
 * each one uses what the step before it set. The share buttons snapshot the map and pass it, with
 * the title and summary built in the trace callback, to ThridShareUtils. onDestroy sets mDestroyed
 * and clears mHandler so the animation thread and its queued posts stop.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.miriren.ge2_android.adapter.BaseRecyclerAdapter;
import com.miriren.ge2_android.adapter.RecyclerViewHolder;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.TeamSceneApplyBean;
import com.miriren.ge2_android.module.run.bean.PointListBean;
import com.miriren.ge2_android.module.run.bean.TraceBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.BitmapUtils;
import com.miriren.ge2_android.utils.DensityUtils;
import com.miriren.ge2_android.utils.HeadUtils;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeamSceneRecordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "TeamSceneRecordActivity";
    // 分享跑步记录的页面地址，后面拼接runId
    private static final String RUN_RECORD_URL = "share.example/ge_app/index.php?m=api3&c=Web&a=drawMap&protocol=dongjie&hostname=run_history&platform=android&parameter=runId-";
    private ImageView mIvBack;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView mTvDistance, mTvTitle;
    private RecyclerView mRecycler;
    private BaseRecyclerAdapter<TeamSceneApplyBean.DataBean.ListBean> mAdapter;
    /**
     * The adapter holds this same list object, so the detail response clears and refills it in
     * place rather than replacing it.
     */
    private List<TeamSceneApplyBean.DataBean.ListBean> mList = new ArrayList<>();
    // 从上个页面得到的数据
    private String distance, type;
    /**
     * Treated as seconds by the summary text in requestRunTrace; it is -1 when the extra is
     * missing, and it stays 0 when the screen is opened through a URI.
     */
    private long takeTime;
    private String kalori;
    private TextView mTvTakeTime;
    private TextView mTvCalori;
    private AppActionImpl appAction;
    /**
     * Set only from intent extras; when the screen is opened through a URI it stays null and is
     * sent that way in the detail request.
     */
    private String mActivityId;
    private String run_id;
    private String mActivityTitle, mActivitylogo, mActivityContent;
    /**
     * Null until the share icon is first tapped, which is why every share branch checks it before
     * dismissing.
     */
    private PopuWindowUtils mInstance;
    private PopupWindow mThridPopu;
    private Uri uri;
    private ImageView mIvshareThrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_scene_record);
        appAction = new AppActionImpl();
        assignViews();
        // Bound to the main looper so that runnables posted from the animation thread change the
        // marker on the UI thread; it must exist before onDestroy can clear it.
        mHandler = new Handler(Looper.getMainLooper());
        // Must run before initData, because both requests read mActivityId and run_id from it.
        getIntentData();
        initData();
        initEvent();
        // The detail callback is delivered through the main-thread scheduler after onCreate
        // returns, so mAdapter is already built when that callback calls notifyDataSetChanged.
        initAdapter();
        setAdapter();
    }

    private void setAdapter() {
        mRecycler.setAdapter(mAdapter);
    }

    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<TeamSceneApplyBean.DataBean.ListBean>(
                TeamSceneRecordActivity.this, mList
        ) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_team_record_layout;
            }

            @Override
            public int getItemType(int position) {
                return 0;
            }

            @Override
            public void bindData(RecyclerViewHolder holder, final int position, TeamSceneApplyBean.DataBean.ListBean item) {
                TextView tvName = (TextView) holder.getView(R.id.tv_name_team);
                TextView distance = (TextView) holder.getView(R.id.tv_distance_team);
                TextView tvVisitNum = (TextView) holder.getView(R.id.tv_visitNum);
                TextView mTvRank = (TextView) holder.getView(R.id.tv_rank);
                // Ranks are 1-based, so position 0 shows "1"; the first three rows get buttonColor
                // and the rest white, and the else branch resets the color because row holders are
                // reused.
                mTvRank.setText("" + (position + 1));
                if (position <= 2) {
                    mTvRank.setTextColor(getResources().getColor(R.color.buttonColor));

                } else {
                    mTvRank.setTextColor(Color.WHITE);
                }
                String sumData = item.getSumData();
                String joinCount = item.getJoinCount();
                String teamName = item.getTeamName();
                // A value that is null, the text "null" or empty leaves the view with whatever
                // text it already had.
                if (teamName != null && !"null".equals(teamName) && !"".equals(teamName)) {
                    tvName.setText(teamName);
                }
                if (joinCount != null && !"null".equals(joinCount) && !"".equals(joinCount)) {
                    // Shows joined over total, such as "3/10"; mPeopleCount is the empty string
                    // until the detail response supplies a count, giving "3/".
                    tvVisitNum.setText(joinCount + "/" + mPeopleCount);
                }
                if (sumData != null && !"null".equals(sumData) && !"".equals(sumData)) {
                    distance.setText(HeadUtils.getPointTwo(sumData));
                }
            }
        };
    }

    private void getIntentData() {
        //包括intent-filter，需要用intent传递
        Intent intent = getIntent();
        // A link URI carries only runId, so distance, time and calories are not read on that path
        // and their views are not filled here.
        uri = intent.getData();
        if (uri != null) {
            run_id = uri.getQueryParameter("runId");
        } else {
            mActivityId = getIntent().getStringExtra("activityId");
            run_id = getIntent().getStringExtra("run_id");
            Log.i(TAG, "getIntentData: " + run_id);
            kalori = getIntent().getStringExtra("kalori");
            distance = getIntent().getStringExtra("distance");
            takeTime = getIntent().getLongExtra("takeTime", -1);
            type = getIntent().getStringExtra("type");
            mTvDistance.setText(distance);
            CommonMethod.setTime(takeTime, mTvTakeTime);
            mTvCalori.setText(kalori + "千卡");
            mTvTitle.setTag(type);
        }
    }

    private void initData() {
        requestNetTeamSceneDetails();
        requestRunTrace();
    }

    private void requestRunTrace() {
        // Placeholder only; it is replaced below by the list Gson parses from the response.
        traceBeanArrayList = new ArrayList<TraceBean>();
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        appAction.requsetPointList(hashMap, run_id, new ActionCallbackListener<PointListBean>() {
            @Override
            public void onSuccess(PointListBean pointListBean) {
                String status = pointListBean.getStatus();
                TokenUtils.changeTokenMethod(status, TeamSceneRecordActivity.this);
                String type = pointListBean.getData().getType();
                // A type outside 1–4 leaves mActivityTitle as it was, null if it was never set,
                // and that title is what the share calls send.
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
                // Example: takeTime 3725 gives hour 1, min (3725−3600)/60 = 2, second
                // 3725−3600−120 = 5, so the text ends "1小时2分5秒。"; 125 gives "2分5秒。".
                if (takeTime < 60) {
                    mActivityContent = "完成了" + distance + "公里跑步，用时"
                            + takeTime + "秒。";
                } else if (takeTime >= 60 && takeTime < 3600) {
                    long min = takeTime / 60;
                    long second = takeTime - 60 * min;
                    mActivityContent = "完成了" + distance + "公里跑步，用时"
                            + min + "分" + second + "秒。";
                } else {
                    long hour = takeTime / 3600;
                    long min = (takeTime - 3600 * hour) / 60;
                    long second = takeTime - 3600 * hour - 60 * min;
                    mActivityContent = "完成了" + distance + "公里跑步，用时"
                            + hour + "小时" + min + "分" + second + "秒。";
                }
                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();
                // rundata is a JSON string inside the response; each TraceBean supplies the la,
                // lo, st and sp values used below.
                traceBeanArrayList = gson.fromJson(pointListBean.getData().getRundata(), new TypeToken<ArrayList<TraceBean>>() {
                }.getType());
                // One pass builds the bounding box, the LatLng list and one color per point, so
                // pointList and colosList line up index for index with the trace.
                for (int i = 0; i < traceBeanArrayList.size(); i++) {
                    // A minLat of 0 is read as "bounds not yet set", since the fields start at 0;
                    // the first point seeds all four bounds.
                    if (minLat == 0) {
                        minLat = (traceBeanArrayList.get(i).getLa());
                        minLon = (traceBeanArrayList.get(i).getLo());
                        maxLat = (traceBeanArrayList.get(i).getLa());
                        maxLon = (traceBeanArrayList.get(i).getLo());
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

                    //速度==>颜色的转换
                    if (traceBeanArrayList.get(i).getSt() == 0) {//如果速度为0：灰色表示
                        colosList.add(Color
                                .rgb(192, 192, 192));
                    } else {//速度不为0
                        float averageSpeed = traceBeanArrayList.get(i).getSp();
                        //颜色的范围基本从绿色到黄色到红色
                        //把速度换算成颜色值，不超过255时加R，超过255时减G
                        float baseData = 27.3f * averageSpeed;
                        if (baseData <= 255) {//小于255的地方R只能逐渐变大
                            colosList.add(Color
                                    .rgb(
                                            ((int) (baseData)),
                                            255, 0
                                    ));
                        } else {//大于255的地方，R取最大值，G逐渐减小
                            colosList.add(Color
                                    .rgb(
                                            255, ((int) Math.max(0, 255 * 2 - baseData)),
                                            0
                                    ));
                        }
                    }
                }
                Log.i(TAG, "onSuccess: " + maxLat);
                Log.i(TAG, "onSuccess: " + maxLon);
                Log.i(TAG, "onSuccess: " + minLat);
                Log.i(TAG, "onSuccess: " + minLon);

                // Drawing is posted 100 ms later; setMap fits the camera using the map view's
                // width and height, which stay 0 until the view has been laid out.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // maxLat stays 0 when the trace is empty, so nothing is drawn; a
                        // NullPointerException in any drawing step turns into the same toast as a
                        // failed request.
                        if (maxLat != 0) {
                            try {
                                // Order matters: setMap sets DISTANCE and the camera, and
                                // drawPolyLine creates mPolyline and mMoveMarker, which getAngle
                                // and moveLooper then read.
                                setMap();
                                drawPolyLine();
                                moveLooper();
                            } catch (NullPointerException e) {
                                ToastUtil.show(TeamSceneRecordActivity.this, "信号不佳，请稍后再试哦~", 3000);
                            }
                        }
                    }
                }, 100);
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                ToastUtil.show(TeamSceneRecordActivity.this, "信号不佳，请稍后再试哦~", 3000);
            }
        });
    }

    /**
     * Filled in trace order by requestRunTrace and paired index for index with colosList when the
     * polyline is built.
     */
    private List<LatLng> pointList = new ArrayList<LatLng>();
    private PolylineOptions polyline;
    private List<Integer> colosList = new ArrayList<Integer>();
    private List<Point> pList = new ArrayList<Point>();
    /**
     * Bounding box of the trace in degrees; 0 means "not set yet" for the scan in requestRunTrace.
     */
    private double minLat;
    private double minLon;
    private double maxLat;
    private double maxLon;

    private void setMap() {
        mMapView.showZoomControls(false);//删除缩放按钮
        mMapView.showScaleControl(false);
        LatLng southWest = new LatLng(minLat, minLon);
        LatLng northEast = new LatLng(maxLat, maxLon);
        double disMax = DistanceUtil.getDistance(southWest, northEast);//用最小和最大经纬度的两个角点算出轨迹范围的对角距离
        //根据该距离设置小车每次跑动的距离
        if (disMax < 500) {
            DISTANCE = 0.000004;
        } else if (disMax >= 500 && disMax < 1000) {
            DISTANCE = 0.000008;
        } else {
            DISTANCE = 0.000016;
        }
        Log.i(TAG, "setMap: " + disMax);
        //用左下角和右上角确定地图显示范围
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        LatLngBounds bounds = boundsBuilder
                .include(southWest)
                .include(northEast)
                .build();
        // Builds a camera update that fits both corners into the map view's current pixel size.
        final MapStatusUpdate msu =
                MapStatusUpdateFactory
                        .newLatLngBounds(bounds,
                                mMapView.getWidth(),//地图view的宽度
                                mMapView.getHeight()//地图view的高度
                        );
        mBaiduMap.setMapStatus(msu);

        for (int i = 0; i < traceBeanArrayList.size(); i++) {
            LatLng latLng = new LatLng(traceBeanArrayList.get(i).getLa(), traceBeanArrayList.get(i).getLo());
            // Screen points depend on the map status applied just above, so this loop has to come
            // after setMapStatus.
            Point point = mBaiduMap.getProjection().toScreenLocation(latLng);
            pList.add(point);
        }
        if (pointList != null) {
            // A colored polyline is built only for 2 to 1000 points; outside that range polyline
            // keeps whatever value it already had.
            if (pointList.size() < 2 || pointList.size() > 1000)//点数不合法的要过滤
            {

            } else {
                polyline = new PolylineOptions()
                        .width(DensityUtils.dp2px(TeamSceneRecordActivity.this, 3))
                        .colorsValues(colosList).points(pointList);//传入集合点
            }

            // The start marker is skipped when the first point has a latitude or longitude of
            // exactly 0.
            double latitude = pointList.get(0).latitude;
            double longitude = pointList.get(0).longitude;
            if (latitude != 0 && longitude != 0) {
                //创建起点图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.run_history_start);
                OverlayOptions option = new MarkerOptions()
                        .position(new LatLng(latitude, longitude))
                        .icon(bitmap);
                //在地图上添加marker,并显示
                mBaiduMap.addOverlay(option);
            }

            // The same check applies to the last point, which gets the end icon.
            latitude = pointList.get(pointList.size() - 1).latitude;
            longitude = pointList.get(pointList.size() - 1).longitude;
            if (latitude != 0 && longitude != 0) {
                //创建终点图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.run_history_end);
                OverlayOptions option = new MarkerOptions()
                        .position(new LatLng(latitude, longitude))
                        .icon(bitmap);
                //在地图上添加marker,并显示
                mBaiduMap.addOverlay(option);
            }
            mBaiduMap.addOverlay(polyline);
        }
    }

    //显示参加人数
    private String mPeopleCount = "";

    /**
     * Sends activityId on an IO thread and handles the result on the main thread, so the callback
     * can change mList and the adapter directly.
     */
    private void requestNetTeamSceneDetails() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        hashMap.put("activityId", mActivityId);
        HttpService api = RetrofitHelper.createApi(HttpService.class);
        api.requesTeamSceneApply(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<TeamSceneApplyBean>() {
                    @Override
                    public void onSuccess(TeamSceneApplyBean teamSceneApplyBean) {
                        String status = teamSceneApplyBean.getStatus();
                        TokenUtils.changeTokenMethod(status, TeamSceneRecordActivity.this);

                        List<TeamSceneApplyBean.DataBean.ListBean> list = teamSceneApplyBean.getData().getList();
                        TeamSceneApplyBean.DataBean.OtherBean other = teamSceneApplyBean.getData().getOther();
                        // An empty list keeps the rows currently shown instead of clearing them.
                        if (list != null && !"null".equals(list) && list.size() > 0) {
                            mList.clear();
                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                        if (other.getPeopleCount() != null && !"null".equals(other.getPeopleCount())
                                && !"".equals(other.getPeopleCount())) {
                            mPeopleCount = other.getPeopleCount();
                        }
                    }
                });
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mIvshareThrid.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The four share rows inside the popup also use this listener, so their clicks arrive here
        // next to the back and share-icon clicks.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(TeamSceneRecordActivity.this);
                break;
            case R.id.iv_shreThrid:
                // The popup view is inflated anew on each tap; its rows are given this activity as
                // their listener, and the exit button only dismisses it.
                mInstance = PopuWindowUtils.getInstance(TeamSceneRecordActivity.this);
                View popuwindowview = LayoutInflater.from(TeamSceneRecordActivity.this).inflate(R.layout.thrid_share_layout, null);
                Button btExit = (Button) popuwindowview.findViewById(R.id.bt_exit);
                RelativeLayout rlQQ = (RelativeLayout) popuwindowview.findViewById(R.id.rl_qq);
                RelativeLayout rlweixinCricle = (RelativeLayout) popuwindowview.findViewById(R.id.rl_weixincricle);
                RelativeLayout rlWeiXin = (RelativeLayout) popuwindowview.findViewById(R.id.rl_weixin);
                RelativeLayout rlWeiBo = (RelativeLayout) popuwindowview.findViewById(R.id.rl_WeiBo);
                mThridPopu = mInstance.getPopupWindow();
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
                // Shown at the bottom, anchored to the back button's view.
                mInstance.showPopuWindow(popuwindowview, findViewById(R.id.iv_back), Gravity.BOTTOM);
                break;
            case R.id.rl_weixin:
                // The snapshot arrives asynchronously, and the popup is dismissed right after the
                // request, before the callback runs; title and summary are null if the trace
                // response never arrived.
                mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(TeamSceneRecordActivity.this);
                        thridShareUtils.regWeiXin();
                        thridShareUtils.shareContentToWeiXin(
                                RUN_RECORD_URL + run_id,
                                mActivityTitle, mActivityContent,
                                bitmap
                        );
                    }
                });
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
            case R.id.rl_weixincricle:
                mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(TeamSceneRecordActivity.this);
                        thridShareUtils.regWeiXin();
                        thridShareUtils.shareContentToFriendCricle(
                                RUN_RECORD_URL + run_id,
                                mActivityTitle, mActivityContent,
                                bitmap
                        );
                    }
                });
                if (mInstance != null) {
                    mInstance.dismiss();
                }
                break;
            case R.id.rl_qq:
                shareToQQ();
                Log.i(TAG, "onSuccess: " + mActivitylogo);
                break;
            case R.id.rl_WeiBo:
                mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(final Bitmap bitmap) {
                        InputStream inputStream = BitmapUtils.Bitmap2InputStream(bitmap);
                        // A file named with the current millisecond in app-private storage,
                        // written first with the raw snapshot and then overwritten with the
                        // compressed bytes.
                        final File file = new File(getApplication().getFilesDir(), System.currentTimeMillis() + ".jpg");
                        try {
                            BitmapUtils.inputstreamtofile(inputStream, file);

                            Bitmap img = BitmapUtils.getBitmap(file.getAbsolutePath());
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            img.compress(Bitmap.CompressFormat.JPEG, 50, baos);//质量压缩方法，这里50表示原图的50%
                            // Qualities tried in the loop are 50, 40, 30, 20, 10; options must
                            // stay a multiple of 10 so the decrement reaches exactly 0 and ends
                            // the loop when the 32-byte target is never met.
                            int options = 50;
                            while (baos.toByteArray().length > 32 && options != 0) {  //循环判断压缩后图片是否大于32字节,大于继续压缩
                                baos.reset();//重置baos即让下一次的写入覆盖之前的内容
                                img.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                                options -= 10;//每次都减少10
                            }

                            //存储到本地
                            byte[] buffer = baos.toByteArray();
                            // Rewrites the same file with the last compressed bytes, so the shared
                            // path points at the smaller image.
                            OutputStream fileOut = new FileOutputStream(file);
                            BufferedOutputStream bos = new BufferedOutputStream(fileOut);
                            bos.write(buffer);
                            bos.close();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mActivitylogo = file.getAbsolutePath();
                                    Log.i(TAG, "run: " + file.getAbsolutePath());
                                    ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(TeamSceneRecordActivity.this);
                                    thridShareUtils.shareContentToWeiBoLocal(RUN_RECORD_URL + run_id,
                                            mActivityTitle, mActivityContent + "http://" + RUN_RECORD_URL + run_id, mActivitylogo
                                    );
                                    if (mInstance != null) {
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
        }
    }

    /**
     * Saves the snapshot to the external cache directory; a failed write is only printed, and the
     * share still goes ahead with that file path.
     */
    private void shareToQQ() {
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                InputStream inputStream = BitmapUtils.Bitmap2InputStream(bitmap);
                final File file = new File(getApplication().getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                try {
                    BitmapUtils.inputstreamtofile(inputStream, file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mActivitylogo = file.getAbsolutePath();

                ThridShareUtils thridShareUtils = ThridShareUtils.getInstance(TeamSceneRecordActivity.this);
                thridShareUtils.regQQ();
                thridShareUtils.shareContentToQQLocal(mActivityTitle,
                        mActivitylogo, mActivityContent, RUN_RECORD_URL + run_id);
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the screen the same way as the back icon, with finish followed by the close
        // animation, rather than calling the default back handling.
        finish();
        CommonMethod.closeAnim(TeamSceneRecordActivity.this);
    }

    @Override
    protected void onDestroy() {
        // The flag is set before pending posts are removed, so the animation thread ends its loops
        // and any runnable posted after the removal finds mDestroyed true and skips the marker.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        mMapView.onDestroy();
    }

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        mTvDistance = (TextView) findViewById(R.id.tv_distance);
        mTvTakeTime = (TextView) findViewById(R.id.tv_take_time);
        mTvCalori = (TextView) findViewById(R.id.tv_calori);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(TeamSceneRecordActivity.this));
        mRecycler.setNestedScrollingEnabled(false);
        mIvshareThrid = (ImageView) findViewById(R.id.iv_shreThrid);
    }


    //显示地图上运动轨迹
    private ArrayList<TraceBean> traceBeanArrayList;
    /**
     * Kept so that getAngle(int) can read the drawn points by index.
     */
    private Polyline mPolyline;

    /**
     * Rebuilds the points from the trace, adds a 3 dp colored polyline and places the arrow marker
     * on the first point, turned toward the second; any exception is swallowed.
     */
    private void drawPolyLine() {
        List<LatLng> polylines = new ArrayList<>();
        //添加坐标点
        for (int i = 0; i < traceBeanArrayList.size(); i++) {
            polylines.add(new LatLng(traceBeanArrayList.get(i).getLa(), traceBeanArrayList.get(i).getLo()));
        }
        try {
            OverlayOptions ooPolyline = new PolylineOptions().points(polylines).width(DensityUtils.dp2px(TeamSceneRecordActivity.this, 3))//3dp
                    .colorsValues(colosList);
            // With fewer than two points, getAngle(0) below throws, so the catch leaves
            // mMoveMarker unset and moveLooper has no segments to animate.
            mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);

            //add marker overlay
            //创建marker的显示图标
            OverlayOptions markerOptions = new MarkerOptions()
                    .flat(true)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.arrow))
                    .position(polylines.get(0))
                    .rotate((float) getAngle(0));
            //add marker to the map
            mMoveMarker = (Marker) mBaiduMap.addOverlay(markerOptions);


        } catch (Exception e) {

        }

    }

    private Marker mMoveMarker;

    /**
     * Needs startIndex + 1 to be a valid index in mPolyline's points, since the direction runs
     * from that point to the next one.
     */
    private double getAngle(int startIndex) {
        //就是从这个角标的坐标值到下一个坐标值之间的角度
        if ((startIndex + 1) >= mPolyline.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mPolyline.getPoints().get(startIndex);
        LatLng endPoint = mPolyline.getPoints().get(startIndex + 1);

        return getAngle(startPoint, endPoint);
    }

    //得到两个相邻轨迹点的角度
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        // Results in degrees: due north 0, due south 180; due east gives 0 + 0 − 90 = −90, due
        // west 0 + 180 − 90 = 90, and northeast with slope 1 gives 45 − 90 = −45.
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        // atan only returns −90..90, so when the longitude decreases the direction is flipped
        // by 180.
        if (toPoint.longitude < fromPoint.longitude) {
            deltAngle = 180;
        }
        //因为atan得到的单位是弧度值，需要转换成角度值
        double radio = Math.atan(slope);
        return 180 * (radio / Math.PI) + deltAngle - 90;

    }

    //获取斜率
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        // The slope is latitude change over longitude change; Double.MAX_VALUE marks equal
        // longitudes, and callers test for that exact value.
        if (toPoint.longitude == fromPoint.longitude) {//两个点处于同样经度的话，那么我们所得到的斜率就是无限大
            return Double.MAX_VALUE;
        }
        return ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
    }

    //获取直线的截距
    private double getInterception(double slope, LatLng point) {
        // Gives b in latitude = slope × longitude + b, which moveLooper uses to work out longitude
        // = (latitude − b) / slope.
        return point.latitude - slope * point.longitude;
    }

    /**
     * Latitude step size chosen in setMap from the trace size; it stays 0 until setMap runs.
     */
    private double DISTANCE;

    //获取每次移动时纬度的变化值，即每次要走多少距离
    private double getXMoveDistance(double slope) {
        // Returns the latitude part of a DISTANCE-long step along the line,
        // DISTANCE·|slope|/√(1+slope²); slope 1 gives about 0.707·DISTANCE, and a north-south line
        // gets the full DISTANCE.
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    private Handler mHandler;
    /**
     * Volatile so the animation thread sees the write made by onDestroy on the main thread.
     */
    private volatile boolean mDestroyed;
    /**
     * Milliseconds the animation thread sleeps between marker steps.
     */
    private static final int TIME_INTERVAL = 10;

    //通过一个方法来循环这些数据
    public void moveLooper() {
        // Runs on its own thread so the sleeps never block the UI; every marker change is posted
        // to mHandler on the main looper.
        new Thread() {
            @Override
            public void run() {
                // Walks each pair of neighbouring trace points, one segment per pass, and stops
                // early once the activity is destroyed.
                for (int i = 0; i < traceBeanArrayList.size() - 1 && !mDestroyed; i++) {
                    final LatLng startPoint = new LatLng(traceBeanArrayList.get(i).getLa(), traceBeanArrayList.get(i).getLo());
                    final LatLng endPoint = new LatLng(traceBeanArrayList.get(i + 1).getLa(), traceBeanArrayList.get(i + 1).getLo());
                    // The marker first jumps to the start of the segment and turns to face its
                    // end.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMapView != null && !mDestroyed) {
                                mMoveMarker.setPosition(startPoint);
                                mMoveMarker.setRotate((float) getAngle(startPoint, endPoint));

                            }
                        }
                    });
                    double slope = getSlope(startPoint, endPoint);
                    // A segment at constant latitude has slope 0 and cannot be stepped by
                    // latitude, so after the jump the marker waits for the next segment.
                    if (slope == 0) {
                        continue;
                    }
                    // isReverse means heading south; xMoveDistance is negative for northward
                    // segments, so j − xMoveDistance raises the latitude, and the loop runs while
                    // j ≤ end going north or j > end going south.
                    boolean isReverse = (startPoint.latitude > endPoint.latitude);
                    double intercept = getInterception(slope, startPoint);

                    double xMoveDistance = isReverse ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);
                    // Example going north: start 30.0000, end 30.0001, step 0.00004 visits
                    // 30.00000, 30.00004 and 30.00008, then 30.00012 passes the end and the loop
                    // stops.
                    for (double j = startPoint.latitude; !mDestroyed && !((j > endPoint.latitude) ^ isReverse); j = j - xMoveDistance) {
                        //未越过终点纬度时继续移动
                        final LatLng finalLatLng;
                        if (slope == Double.MAX_VALUE) {
                            finalLatLng = new LatLng(j, startPoint.longitude);

                        } else {
                            // Longitude for latitude j comes from the segment's line equation; a
                            // north-south segment keeps the start longitude instead.
                            finalLatLng = new LatLng(j, (j - intercept) / slope);

                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //当小车移动的时候
                                if (mMapView != null && !mDestroyed) {
                                    mMoveMarker.setPosition(finalLatLng);
                                }
                            }
                        });
                        try {
                            // Paces one step every TIME_INTERVAL ms; an interrupt is only printed,
                            // and stepping goes on.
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
