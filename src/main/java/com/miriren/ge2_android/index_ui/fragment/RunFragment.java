/*
 * Drives the run tab from visibility changes and clicks. Showing the tab starts the location
 * client, after asking for location permission if needed, and each accepted fix stores the latest
 * latitude and longitude as text. Pressing start checks for a fix and a valid goal, builds the run
 * intent for the checked mode, and run adds the position and opens the run screen. The shadow mode
 * detours through a picker and resumes in onActivityResult.
 */
package com.miriren.ge2_android.index_ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseFragment;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.run.ui.activity.MatchFreeToRunActivity;
import com.miriren.ge2_android.module.run.ui.activity.MatchRecordListActivity;
import com.miriren.ge2_android.module.run.ui.activity.MatchShadowListActivity;
import com.miriren.ge2_android.utils.MapUtil;

/**
 * The run tab (去跑步). It locates the user while shown and starts MatchFreeToRunActivity from the
 * current position ("lat", "lon") in the chosen "matchMode": 自由跑; 距离 with the goal "juli" in
 * km; 时长 with the goal "shichang" in seconds (typed in minutes); 影子赛 after a run is picked in
 * MatchShadowListActivity, whose result extras are passed on. "跑步记录" opens the run records.
 */
public class RunFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Distinct codes keep the permission reply and the shadow picker result apart.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_SHADOW = 2;
    private RadioGroup mRgMode;
    private View mLlGoal;
    private EditText mEtGoal;
    private TextView mTvGoalUnit;
    private TextView mTvLocation;
    private TextView mBtStart;
    private LocationClient mClient;
    /**
     * Null until the first accepted fix and never cleared, so start tests only mLat: both are
     * always set together.
     */
    private String mLat;
    private String mLon;

    private final BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS and network fixes count; any other type leaves the previous position and
            // label unchanged.
            if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                mLat = String.valueOf(location.getLatitude());
                mLon = String.valueOf(location.getLongitude());
                mTvLocation.setText("已定位");
            }
        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_run, null);
        mRgMode = (RadioGroup) view.findViewById(R.id.rg_mode);
        mLlGoal = view.findViewById(R.id.ll_goal);
        mEtGoal = (EditText) view.findViewById(R.id.et_goal);
        mTvGoalUnit = (TextView) view.findViewById(R.id.tv_goal_unit);
        mTvLocation = (TextView) view.findViewById(R.id.tv_location);
        mBtStart = (TextView) view.findViewById(R.id.bt_start);
        // Both clickable views share onClick; the record link is wired here and the start button
        // in initEvent.
        view.findViewById(R.id.tv_record).setOnClickListener(this);
        return view;
    }

    @Override
    protected void initAdapter() {
    }

    @Override
    protected void setAdapter() {
    }

    @Override
    protected void initEvent() {
        mBtStart.setOnClickListener(this);
        mRgMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing the goal keeps a distance typed in km from being read as minutes after
                // switching mode.
                mEtGoal.setText("");
                mLlGoal.setVisibility(checkedId == R.id.rb_distance || checkedId == R.id.rb_duration
                        ? View.VISIBLE : View.GONE);
                // Any mode but distance shows minutes; for free and shadow runs the row is hidden
                // anyway.
                mTvGoalUnit.setText(checkedId == R.id.rb_distance ? "公里" : "分钟");
                mBtStart.setText(checkedId == R.id.rb_shadow ? "选择影子" : "开始跑步");
            }
        });
    }

    /**
     * Locating starts only when the tab is shown.
     */
    @Override
    public void initData() {
    }

    /**
     * Fragment calls this only on hide and show, not when first added, so a tab visible from the
     * start begins locating only when start is pressed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopLocation();
        } else {
            startLocation();
        }
    }

    private void startLocation() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The fragment's own requestPermissions routes the answer to
            // onRequestPermissionsResult below, which retries startLocation.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        // Built once with the application context and reused after stop; the listener is
        // registered only here, so it is never added twice.
        if (mClient == null) {
            mClient = new LocationClient(getActivity().getApplicationContext());
            MapUtil.initLocationOption(mClient, 5000, LocationClientOption.LocationMode.Hight_Accuracy);
            mClient.registerLocationListener(mLocationListener);
        }
        // Repeated shows or start presses do not restart a running client.
        if (!mClient.isStarted()) {
            mClient.start();
        }
    }

    private void stopLocation() {
        // Null when locating never began, as when the tab was hidden or destroyed first or
        // permission was not granted.
        if (mClient != null) {
            mClient.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            // An empty result means the request was interrupted and counts as a denial; the next
            // show or start press asks again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            } else {
                mTvLocation.setText("未获得定位权限，无法跑步");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops updates before the fragment is torn down so no fix reaches its views afterwards.
        stopLocation();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record:
                startActivity(new Intent(getActivity(), MatchRecordListActivity.class));
                CommonMethod.startAnim(getActivity());
                break;
            case R.id.bt_start:
                start();
                break;
        }
    }

    private void start() {
        // Without a fix the press starts locating and asks the user to retry.
        if (mLat == null) {
            Toast.makeText(getActivity(), "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
            startLocation();
            return;
        }
        Intent intent = new Intent(getActivity(), MatchFreeToRunActivity.class);
        String goal = mEtGoal.getText().toString().trim();
        switch (mRgMode.getCheckedRadioButtonId()) {
            case R.id.rb_distance:
                if (!isPositive(goal)) {
                    Toast.makeText(getActivity(), "请输入目标距离", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("matchMode", "距离");
                // Sent as typed text, e.g. "5" for 5 km.
                intent.putExtra("juli", goal);
                break;
            case R.id.rb_duration:
                if (!isPositive(goal)) {
                    Toast.makeText(getActivity(), "请输入目标时长", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("matchMode", "时长");
                // Minutes to whole seconds: "30" gives 1800, "1.5" gives 90, and "0.01" gives
                // round(0.6) = 1.
                intent.putExtra("shichang", String.valueOf(Math.round(Double.parseDouble(goal) * 60)));
                break;
            case R.id.rb_shadow:
                // Returns without calling run: mode and position are added in onActivityResult
                // once a shadow is picked.
                startActivityForResult(new Intent(getActivity(), MatchShadowListActivity.class), REQUEST_SHADOW);
                CommonMethod.startAnim(getActivity());
                return;
            // Also covers no button checked, where getCheckedRadioButtonId returns -1.
            default:
                intent.putExtra("matchMode", "自由跑");
                break;
        }
        run(intent);
    }

    /**
     * Empty, non-numeric, zero or negative text is not positive; e.g. "abc" throws
     * NumberFormatException and yields false.
     */
    private static boolean isPositive(String number) {
        try {
            return !TextUtils.isEmpty(number) && Double.parseDouble(number) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void run(Intent intent) {
        // Added last, so these replace any lat or lon extras copied from a shadow result.
        intent.putExtra("lat", mLat);
        intent.putExtra("lon", mLon);
        startActivity(intent);
        CommonMethod.startAnim(getActivity());
    }

    /**
     * The picked shadow (result 1) starts the shadow race at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with data counts as a pick; RESULT_OK alone would be ignored.
        if (requestCode == REQUEST_SHADOW && resultCode == 1 && data != null) {
            Intent intent = new Intent(getActivity(), MatchFreeToRunActivity.class);
            intent.putExtras(data);
            // Set after putExtras so a matchMode extra in the result cannot replace the shadow
            // mode; mLat is non-null here because reaching the picker required a fix.
            intent.putExtra("matchMode", "影子赛");
            run(intent);
        }
    }
}
