/*
 * Edits a car's details: a logo text, price, date of getting the car, inspection date, mileage,
 * factory and one of three car types. getIntentData stores the caller's extras first, and
 * assignViews then fills the form from SharedPreferences "config" and after that from the extras.
 * So for most fields a non-empty extra overwrites the stored value, while for car type a non-empty
 * stored value replaces the extra. The two date rows open a wheel date picker, and a header row
 * animates an expandable section open or shut. Finish returns every field as a string extra with
 * result code 1; the back icon returns RESULT_CANCELED.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import java.util.Calendar;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class TeamCarInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText mEtCarLoge;
    private EditText mEtCatPrice;
    private String mMiles;
    /**
     * Car type is kept as "0", "1" or "2", one per checkbox; it defaults to "0" when neither the
     * extras nor the preferences supply a value.
     */
    private String mCarType="0";
    private String mCarGetTime;
    private EditText mEtMiles;
    private ImageButton mIbOpenCriclePublish;
    private LinearLayout mLlOpen;
    private TextView mTvTitle;
    private Button mBtFinish;
    private ImageView mRightRaw2;
    private ImageView mRightRaw5;
    /**
     * True at start, so assignViews sets up the section expanded; the toggle flips it before
     * choosing the animation direction.
     */
    private boolean mIsOpen=true;
    /**
     * Natural height of the expandable section, measured once in assignViews; the toggle animation
     * runs between 0 and this value.
     */
    private int mHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_car_info);
        //得到传过来的数据
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    private String mCarLoge;
    private String mCarPrice;
    private String mYearTest;
    private String mProductFactory;
    /**
     * Missing extras leave the String fields null, and initValue then skips them; car type keeps
     * its "0" default unless a non-empty extra is given.
     */
    private void getIntentData() {
        Intent data = getIntent();
        mCarLoge = data.getStringExtra("mCarLoge");
        mCarPrice = data.getStringExtra("mCarPrice");
        mCarGetTime = data.getStringExtra("mCarGetTime");
        mYearTest = data.getStringExtra("mYearTest");
        mMiles = data.getStringExtra("mMiles");
        mProductFactory = data.getStringExtra("mProductFactory");
        String CarType = data.getStringExtra("mCarType");
        if(!TextUtils.isEmpty(CarType)){
            mCarType=CarType;
        }
    }

    private void setAdapter() {
    }

    private void initAdapter() {
    }

    private void initData() {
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

    private CheckBox mCbOne;
    private CheckBox mCbTwo;
    private CheckBox mCbThree;
    private RelativeLayout mRlTeamComInfo;
    private RelativeLayout mHead;
    private ImageView mIvBack;

    private RelativeLayout mRlCarLoge;
    private RelativeLayout mRlCarPrice;
    private RelativeLayout mRlGetTime;
    private RelativeLayout mRlYeat;
    private RelativeLayout mRlMiles;
    private RelativeLayout mRlProductFactory;
    private RelativeLayout mRlIsopen;
    private EditText mEtProducetFactory;
    private TextView mTvGetTime;
    private TextView mTvYeartime;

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
        // Measuring with UNSPECIFIED specs, width and height both 0, gives the section's full
        // content height whatever its current layout height is, so mHeight is right even before
        // the first layout pass.
        mLlOpen = (LinearLayout) findViewById(R.id.ll_open_layout);
        //先将ll_open_layout的item高度算好
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mLlOpen.measure(w, h);
        //获取item高度
        mHeight = mLlOpen.getMeasuredHeight();
        // Applies the starting state straight away: the full height with the up arrow when open,
        // or a height of 0 with the down arrow when shut.
        if (mIsOpen) {
            mIbOpenCriclePublish.setBackgroundResource(R.mipmap.arrow_up);
            mLlOpen.getLayoutParams().height =mHeight;
            mLlOpen.requestLayout();
        } else {
            mIbOpenCriclePublish.setBackgroundResource(R.mipmap.arrow_down);
            mLlOpen.getLayoutParams().height = 0;
            mLlOpen.requestLayout();
        }
        // Stored preferences are written into the views first and the intent values second, so for
        // the text fields a non-empty extra overwrites what initNative wrote.
        initNative();
        initValue();
    }

    /**
     * Fills each view from its "config" preference when that value is not empty. The two dates are
     * also copied into their fields when the intent did not supply them, so finish returns them
     * even if the user never opens a picker.
     */
    private void initNative() {
        SharedPreferences sharedPreferences=getSharedPreferences("config", MODE_PRIVATE);
        String CarLoge = sharedPreferences.getString("mCarLoge", "");
        if(!TextUtils.isEmpty(CarLoge)){
            mEtCarLoge.setText(""+CarLoge);
        }
        String CarPrice = sharedPreferences.getString("mCarPrice", "");
        if(!TextUtils.isEmpty(CarPrice)){
            mEtCatPrice.setText(""+CarPrice);
        }
        String CarGetTime = sharedPreferences.getString("mCarGetTime", "");
        if(!TextUtils.isEmpty(CarGetTime)){
            mTvGetTime.setText(""+CarGetTime);
            if(TextUtils.isEmpty(mCarGetTime)){
                mCarGetTime=CarGetTime;
            }
        }
        String YearTest = sharedPreferences.getString("mYearTest", "");
        if(!TextUtils.isEmpty(YearTest)){
            mTvYeartime.setText(""+YearTest);
            if(TextUtils.isEmpty(mYearTest)){
                mYearTest=YearTest;
            }
        }
        String Miles = sharedPreferences.getString("mMiles", "");
        if(!TextUtils.isEmpty(Miles)){
            mEtMiles.setText(""+Miles);
        }
        String ProductFactory = sharedPreferences.getString("mProductFactory", "");
        if(!TextUtils.isEmpty(ProductFactory)){
            mEtProducetFactory.setText(""+ProductFactory);
        }
        // Unlike the other fields, a non-empty stored car type replaces the type from the intent.
        // For example, an extra of "1" with a stored "2" shows and returns "2".
        String mCarType = sharedPreferences.getString("mCarType", "");
        if(!TextUtils.isEmpty(mCarType)){
            this.mCarType=mCarType;
        }
    }

    private void initValue() {

        // Empty or null extras are skipped, so they never clear text that initNative already put
        // in.
        if(!TextUtils.isEmpty(mCarLoge)){
            mEtCarLoge.setText(""+mCarLoge);
        }
        if(!TextUtils.isEmpty(mCarPrice)){
            mEtCatPrice.setText(""+mCarPrice);
        }
        if(!TextUtils.isEmpty(mCarGetTime)){
            mTvGetTime.setText(""+mCarGetTime);
        }
        if(!TextUtils.isEmpty(mYearTest)){
            mTvYeartime.setText(""+mYearTest);
        }
        if(!TextUtils.isEmpty(mMiles)){
            mEtMiles.setText(""+mMiles);
        }
        if(!TextUtils.isEmpty(mProductFactory)){
            mEtProducetFactory.setText(""+mProductFactory);
        }
        //初始化超跑车型
        initCarType(mCarType);
    }

    /**
     * Makes the three checkboxes act as a single choice: exactly one is checked for "0", "1" or
     * "2", and any other value leaves them as they are.
     */
    private void initCarType(String carType) {
        switch (carType){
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
                // Cancelling returns an empty intent, so the caller gets no extras back.
                setResult(RESULT_CANCELED,new Intent());
                finish();
                break;
            case R.id.rl_get_time:
                //值为0的时候是得车时间
                onYearMonthDayPicker(0);
                break;
            case R.id.rl_year_test:
                //值为1的时候是年检时间
                onYearMonthDayPicker(1);
                break;
            // Reads the four text fields, trimmed, and sends them together with the two picked
            // dates and the car type, all as strings under the same keys the intent supplied, with
            // result code 1.
            case R.id.bt_finish:
                String carloge = mEtCarLoge.getText().toString().trim();
                String catPrice = mEtCatPrice.getText().toString().trim();
                String Miles = mEtMiles.getText().toString().trim();
                String ProducetFactory = mEtProducetFactory.getText().toString().trim();
                mCarLoge=carloge;
                mCarPrice=catPrice;
                mMiles=Miles;
                mProductFactory=ProducetFactory;
                Intent intent = new Intent();
                intent.putExtra("mCarLoge", ""+mCarLoge);
                intent.putExtra("mCarPrice", ""+mCarPrice);
                intent.putExtra("mCarGetTime", ""+mCarGetTime);
                intent.putExtra("mYearTest", ""+mYearTest);
                intent.putExtra("mMiles", ""+mMiles);
                intent.putExtra("mProductFactory", ""+mProductFactory);
                intent.putExtra("mCarType", ""+mCarType);
                setResult(1,intent);
                finish();
                break;
            case R.id.rl_isopen:
                //改变箭头方向
                mRlIsopen.setEnabled(false);
                mIsOpen= !mIsOpen;
                ValueAnimator valueAnimator=null;
                if (mIsOpen) {
                    //打开
                    valueAnimator  = ValueAnimator.ofInt(0,mHeight);

                } else {
                    valueAnimator  = ValueAnimator.ofInt(mHeight,0);
                }
                ObjectAnimator anim = null;
                if (mIsOpen) {
                    // Opening turns the arrow from 180 to 360 degrees, which looks the same as 0,
                    // and closing turns it from 0 to 180, so every toggle is a half turn.
                    anim = ObjectAnimator.ofFloat(mIbOpenCriclePublish, "rotation", 180f, 360f);
                } else {
                    anim= ObjectAnimator.ofFloat(mIbOpenCriclePublish, "rotation", 0f,180f);
                }
                anim.setDuration(500);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The row is enabled again when the rotation ends; the height animator has
                        // the same 500 ms duration, so both finish together.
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
                        //获取改变后的高度
                        int h = (int) valueAnimator.getAnimatedValue();
                        // Each frame sets the layout height to the animated value and asks for a
                        // new layout, which shrinks or grows the section step by step.
                        mLlOpen.getLayoutParams().height = h;
                        mLlOpen.requestLayout();
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();
                break;
            case R.id.cb_one:
                // Clicking a CheckBox toggles it by itself; calling initCarType afterwards keeps
                // the tapped box checked even if it already was, and unchecks the other two.
                mCarType="0";
                initCarType(mCarType);
                break;
            case R.id.cb_two:
                mCarType="1";
                initCarType(mCarType);
                break;
            case R.id.cb_three:
                mCarType="2";
                initCarType(mCarType);
                break;

        }
    }

    private TextView mTvName1;
    private TextView mTvName2;
    private TextView mTvName3;
    /**
     * 年月日时间选择器
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void onYearMonthDayPicker(int type) {
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        Log.e("林", "现在时间" + year+month+day);
        DatePicker picker = new DatePicker(this);
        picker.setCanLoop(false);//禁用循环
        picker.setWheelModeEnable(true);//是否显示为3D弯曲效果
        picker.setTopPadding(15);
        switch (type){
            case 0:
                // Date of getting the car: allowed from 1 January thirty years back up to today,
                // with today selected.
                picker.setRangeStart(year-30, 1, 1);//开始范围
                picker.setRangeEnd(year, month+1, day);//结束范围
                picker.setSelectedItem(year, month+1, day);//设置当时时间为默认高亮
                break;
            case 1:
                // Inspection date: allowed from today up to the same month and day twenty years
                // ahead, with today selected.
                picker.setRangeStart(year, month+1, day);//开始范围
                picker.setRangeEnd(year+20, month+1, day);//结束范围
                picker.setSelectedItem(year, month+1, day);//设置当时时间为默认高亮
                break;
        }

        picker.setWeightEnable(true);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                Log.e("林", year + "-" + month + "-" + day);
                switch (type){
                    case 0:
                        // The year, month and day strings are joined with no separator, and the
                        // text shown becomes the value that finish returns.
                        mTvGetTime.setText(year+month+day);
                        mCarGetTime=""+mTvGetTime.getText().toString().trim();
                        break;
                    case 1:
                        mTvYeartime.setText(year+month+day);
                        mYearTest=""+mTvYeartime.getText().toString().trim();
                        break;
                }

            }
        });
        // While the wheels turn, the title shows the selected date with hyphens, taking the wheel
        // that moved from its callback and the other two from the picker.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-"
                        + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-"
                        + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-"
                        + picker.getSelectedMonth() + "-" + day);
            }
        });
        // The picked value reaches the activity only through the date-pick listener; dismissing
        // the picker leaves the earlier date unchanged.
        picker.show();
    }
}
