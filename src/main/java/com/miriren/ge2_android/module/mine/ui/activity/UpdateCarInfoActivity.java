/*
 * Lets the user edit stored car details: four text fields, two dates chosen with a wheel date
 * picker, and a choice among three checkboxes. The screen is filled from the "config"
 * SharedPreferences. The finish button sends everything as one JSON string through
 * AppActionImpl.requestUpdateUserinfo, and only a response status of "2" writes the same keys back
 * to preferences and closes the screen. The type choice and both dates live in fields that the
 * submit reads, while the text fields are read straight from their EditTexts. A header row
 * animates a collapsible panel between zero height and the height measured once in assignViews.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import java.util.Calendar;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.addapp.pickers.picker.DatePicker;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.TokenUtils;

import org.json.JSONObject;

import java.util.HashMap;

public class UpdateCarInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlTeamComInfo;
    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private Button mBtFinish;
    private RelativeLayout mRlCarLoge;
    private EditText mEtCarLoge;
    private RelativeLayout mRlCarPrice;
    private EditText mEtCatPrice;
    private RelativeLayout mRlGetTime;
    private ImageView mRightRaw2;
    private TextView mTvGetTime;
    private RelativeLayout mRlYeat;
    private ImageView mRightRaw5;
    private TextView mTvYeartime;
    private RelativeLayout mRlMiles;
    private EditText mEtMiles;
    private RelativeLayout mRlProductFactory;
    private EditText mEtProducetFactory;
    private RelativeLayout mRlIsopen;
    private ImageButton mIbOpenCriclePublish;
    private TextView mTvName1;
    private CheckBox mCbOne;
    private TextView mTvName2;
    private CheckBox mCbTwo;
    private TextView mTvName3;
    private CheckBox mCbThree;
    private LinearLayout mLlOpen;
    /**
     * Starts false and is flipped on each tap of the header row before the animation starts, so it
     * always names the state being animated towards.
     */
    private boolean mIsOpen;
    /**
     * Full content height of ll_open_layout, measured unconstrained in assignViews; it is the end
     * value of the expand animation and the start value of the collapse.
     */
    private int mHeight;
    private String mCarLoge;
    private String mCarPrice;
    private String mCarGetTime;
    private String mYearTest;
    private String mMiles;
    private String mProductFactory;
    /**
     * Holds "0", "1" or "2" to pick one of the three checkboxes; any other value, including the
     * empty default, leaves every box as the layout set it and is still sent as-is on submit.
     */
    private String mCarType;
    private AppActionImpl appAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_car_info);
        appAction = new AppActionImpl();
        // The order matters: initNative writes into views that assignViews looks up, and initValue
        // uses the fields initNative loads.
        assignViews();
        initNative();
        initValue();
        initEvent();
    }

    private void assignViews() {
        mRlTeamComInfo = (RelativeLayout) findViewById(R.id.rl_team_com_info);
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtFinish = (Button) findViewById(R.id.bt_finish);
        mRlCarLoge = (RelativeLayout) findViewById(R.id.rl_car_loge);
        mEtCarLoge = (EditText) findViewById(R.id.et_car_loge);
        mRlCarPrice = (RelativeLayout) findViewById(R.id.rl_car_price);
        mEtCatPrice = (EditText) findViewById(R.id.et_cat_price);
        mRlGetTime = (RelativeLayout) findViewById(R.id.rl_get_time);
        mRightRaw2 = (ImageView) findViewById(R.id.right_raw2);
        mTvGetTime = (TextView) findViewById(R.id.tv_get_time);
        mRlYeat = (RelativeLayout) findViewById(R.id.rl_year_test);
        mRightRaw5 = (ImageView) findViewById(R.id.right_raw5);
        mTvYeartime = (TextView) findViewById(R.id.tv_year_test);
        mRlMiles = (RelativeLayout) findViewById(R.id.rl_miles);
        mEtMiles = (EditText) findViewById(R.id.et_miles);
        mRlProductFactory = (RelativeLayout) findViewById(R.id.rl_product_factory);
        mEtProducetFactory = (EditText) findViewById(R.id.et_producet_factory);
        mRlIsopen = (RelativeLayout) findViewById(R.id.rl_isopen);
        mIbOpenCriclePublish = (ImageButton) findViewById(R.id.ib_open_cricle_publish);
        mTvName1 = (TextView) findViewById(R.id.tv_name1);
        mCbOne = (CheckBox) findViewById(R.id.cb_one);
        mTvName2 = (TextView) findViewById(R.id.tv_name2);
        mCbTwo = (CheckBox) findViewById(R.id.cb_two);
        mTvName3 = (TextView) findViewById(R.id.tv_name3);
        mCbThree = (CheckBox) findViewById(R.id.cb_three);
        mLlOpen = (LinearLayout) findViewById(R.id.ll_open_layout);

        //设置ll_open_layout对应的linearLayout高度
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        mLlOpen.measure(w, h);
        mHeight = mLlOpen.getMeasuredHeight();

        //修改视图状态
        if (mIsOpen) {
            mIbOpenCriclePublish.setBackgroundResource(R.mipmap.arrow_up);
            mLlOpen.getLayoutParams().height = mHeight;
            mLlOpen.requestLayout();
        } else {
            mIbOpenCriclePublish.setBackgroundResource(R.mipmap.arrow_down);
            mLlOpen.getLayoutParams().height = 0;
            mLlOpen.requestLayout();
        }
    }

    private void initNative() {
        // Reads seven keys from the private "config" preferences; any missing key becomes an empty
        // string, so later string use and the switch in initCarType never see null from here.
        SharedPreferences sp = this.getSharedPreferences("config", Activity.MODE_PRIVATE);
        mCarLoge = sp.getString("mCarLoge", "");
        mEtCarLoge.setText("" + mCarLoge);
        mCarPrice = sp.getString("mCarPrice", "");
        mEtCatPrice.setText("" + mCarPrice);
        mCarGetTime = sp.getString("mCarGetTime", "");
        mTvGetTime.setText("" + mCarGetTime);
        mYearTest = sp.getString("mYearTest", "");
        mTvYeartime.setText("" + mYearTest);
        mMiles = sp.getString("mMiles", "");
        mEtMiles.setText("" + mMiles);
        mProductFactory = sp.getString("mProductFactory", "");
        mEtProducetFactory.setText("" + mProductFactory);
        mCarType = sp.getString("mCarType", "");
    }

    private void initEvent() {
        mBtFinish.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mRlGetTime.setOnClickListener(this);
        mRlYeat.setOnClickListener(this);
        mCbOne.setOnClickListener(this);
        mCbTwo.setOnClickListener(this);
        mCbThree.setOnClickListener(this);
        mRlIsopen.setOnClickListener(this);
    }

    /**
     * Sets the texts again only where the loaded value is non-empty, then syncs the checkboxes to
     * the stored type.
     */
    private void initValue() {

        if (!TextUtils.isEmpty(mCarLoge)) {
            mEtCarLoge.setText("" + mCarLoge);
        }
        if (!TextUtils.isEmpty(mCarPrice)) {
            mEtCatPrice.setText("" + mCarPrice);
        }
        if (!TextUtils.isEmpty(mCarGetTime)) {
            mTvGetTime.setText("" + mCarGetTime);
        }
        if (!TextUtils.isEmpty(mYearTest)) {
            mTvYeartime.setText("" + mYearTest);
        }
        if (!TextUtils.isEmpty(mMiles)) {
            mEtMiles.setText("" + mMiles);
        }
        if (!TextUtils.isEmpty(mProductFactory)) {
            mEtProducetFactory.setText("" + mProductFactory);
        }
        initCarType(mCarType);
    }

    /**
     * Keeps at most one box checked: each known value checks its box and clears the other two,
     * while any other value leaves all three untouched.
     */
    private void initCarType(String carType) {
        switch (carType) {
            case "0":
                mCbOne.setChecked(true);
                mCbTwo.setChecked(false);
                mCbThree.setChecked(false);
                break;
            case "1":
                mCbOne.setChecked(false);
                mCbTwo.setChecked(true);
                mCbThree.setChecked(false);
                break;
            case "2":
                mCbOne.setChecked(false);
                mCbTwo.setChecked(false);
                mCbThree.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Leaving by the back icon reports RESULT_CANCELED to the caller without saving
                // anything.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.rl_get_time:
                onYearMonthDayPicker(0);
                break;
            case R.id.rl_year_test:
                onYearMonthDayPicker(1);
                break;
            case R.id.bt_finish:
                // Disabled so that repeated taps can't send duplicate requests while one is
                // pending; both callbacks turn it back on.
                mBtFinish.setEnabled(false);
                Log.i("ssssas", "onClick: " + mEtCarLoge.getText().toString());
                Log.i("ssssas", "onClick: " + mEtCatPrice.getText().toString());
                Log.i("ssssas", "onClick: " + mEtMiles.getText().toString());
                Log.i("ssssas", "onClick: " + mEtProducetFactory.getText().toString());
                Log.i("ssssas", "onClick: " + mCarType);
                Log.i("ssssas", "onClick: " + mCarGetTime);
                Log.i("ssssas", "onClick: " + mYearTest);
                final SharedPreferences sp = this.getSharedPreferences("config", Activity.MODE_PRIVATE);
                HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                // Free-text fields pass through JSONObject.quote, which adds the surrounding
                // quotes and escapes characters, so the input a"b is sent as "a\"b". The type and
                // the two dates are set inside literal quotes and come only from the picker, the
                // checkboxes or preferences.
                appAction.requestUpdateUserinfo(hashMap, "0", "{\"mCarLoge\":" + JSONObject.quote(mEtCarLoge.getText().toString()) + ",\"mCarPrice\":" + JSONObject.quote(mEtCatPrice.getText().toString()) + ",\"mMiles\":" + JSONObject.quote(mEtMiles.getText().toString()) + ",\"mProductFactory\":" + JSONObject.quote(mEtProducetFactory.getText().toString()) + ",\"mCarType\":\"" + mCarType + "\",\"mCarGetTime\":\"" + mCarGetTime + "\",\"mYearTest\":\"" + mYearTest + "\"}", new ActionCallbackListener<UpdateInfoResultBean>() {
                    @Override
                    public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                        String status = updateInfoResultBean.getStatus();
                        // The status goes to the token handler before anything else, whatever its
                        // value.
                        TokenUtils.changeTokenMethod(status, UpdateCarInfoActivity.this);
                        mBtFinish.setEnabled(true);
                        // Only status "2" saves and closes; any other status leaves the screen
                        // open with the button usable again.
                        if (updateInfoResultBean.getStatus().equals("2")) {
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("mCarLoge", mEtCarLoge.getText().toString());
                            edit.putString("mCarPrice", mEtCatPrice.getText().toString());
                            edit.putString("mMiles", mEtMiles.getText().toString());
                            edit.putString("mProductFactory", mEtProducetFactory.getText().toString());
                            edit.putString("mCarType", mCarType);
                            edit.putString("mCarGetTime", mCarGetTime);
                            edit.putString("mYearTest", mYearTest);
                            // commit writes synchronously, so the new values are on disk before
                            // the activity finishes.
                            edit.commit();
                            finish();
                            CommonMethod.closeAnim(UpdateCarInfoActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        // A failed request only re-enables the button, leaving the input in place
                        // for a retry.
                        mBtFinish.setEnabled(true);
                    }
                }

                );
                break;
            case R.id.rl_isopen:
                // The row stays disabled until the arrow rotation ends, because a tap in
                // mid-animation would otherwise start a second, competing pair of animators.
                mRlIsopen.setEnabled(false);
                mIsOpen = !mIsOpen;

                //属性动画让ll_open_layout的高度在h,0之间过渡
                final ValueAnimator valueAnimator;
                if (mIsOpen) {
                    // Opening runs the height from 0 to mHeight and closing runs it back from
                    // mHeight to 0.
                    valueAnimator = ValueAnimator.ofInt(0, mHeight);
                } else {
                    valueAnimator = ValueAnimator.ofInt(mHeight, 0);
                }
                ObjectAnimator anim;

                if (mIsOpen) {
                    // When opening, the arrow turns from 180 to 360 degrees, and when closing,
                    // from 0 to 180. Both animators run 500 ms, so the arrow and the panel finish
                    // together.
                    anim = ObjectAnimator.ofFloat(mIbOpenCriclePublish, "rotation", 180, 360);
                } else {
                    anim = ObjectAnimator.ofFloat(mIbOpenCriclePublish, "rotation", 0, 180);
                }
                anim.setDuration(500);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mRlIsopen.setEnabled(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                anim.start();

                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // On each frame the animated height goes into the layout params, and
                        // requestLayout makes the change visible.
                        int h = (int) valueAnimator.getAnimatedValue();
                        mLlOpen.getLayoutParams().height = h;
                        mLlOpen.requestLayout();
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();
                break;
            case R.id.cb_one:
                // Clicking a box toggles it before this runs; re-applying the type then checks it
                // again, so clicking the already chosen box keeps it chosen and the other two are
                // cleared.
                mCarType = "0";
                initCarType(mCarType);
                break;
            case R.id.cb_two:
                mCarType = "1";
                initCarType(mCarType);
                break;
            case R.id.cb_three:
                mCarType = "2";
                initCarType(mCarType);
                break;
        }
    }

    /**
     * Shows a date wheel whose range depends on pickerType. With 0, it runs from January 1 thirty
     * years back up to today; with 1, from today to the same day twenty years ahead. Both start on
     * today. Calendar.MONTH is zero-based, hence the +1: a raw value of 4 becomes month 5. Any
     * other type sets no range and updates nothing when picked.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void onYearMonthDayPicker(final int pickerType) {
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        int month = instance.get(Calendar.MONTH);
        int day_nomal = instance.get(Calendar.DAY_OF_MONTH);
        // The parts are joined with no separator, so the log shows them run together.
        Log.e("田", "现在时间" + year + month + day_nomal);
        final DatePicker picker = new DatePicker(this);
        picker.setCanLoop(false);
        picker.setWheelModeEnable(true);
        picker.setTopPadding(15);
        switch (pickerType) {
            case 0:
                picker.setRangeStart(year - 30, 1, 1);
                picker.setRangeEnd(year, month + 1, day_nomal);
                picker.setSelectedItem(year, month + 1, day_nomal);
                break;
            case 1:
                picker.setRangeStart(year, month + 1, day_nomal);
                picker.setRangeEnd(year + 20, month + 1, day_nomal);
                picker.setSelectedItem(year, month + 1, day_nomal);
                break;
        }
        picker.setWeightEnable(true);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                Log.e("田", year + "-" + month + "-" + day);
                switch (pickerType) {
                    case 0:
                        // Year, month and day strings are joined with no separator, and the field
                        // copies the trimmed view text, so the submit and the preferences both
                        // store this joined form.
                        mTvGetTime.setText(year + month + day);
                        mCarGetTime = "" + mTvGetTime.getText().toString().trim();
                        break;
                    case 1:
                        mTvYeartime.setText(year + month + day);
                        mYearTest = "" + mTvYeartime.getText().toString().trim();
                        break;
                }
            }
        });
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // While the wheels turn, the title shows the current choice dash-separated, unlike
                // the stored value, taking the other two parts from the picker's current
                // selection.
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }


        });
        picker.show();
    }


}
