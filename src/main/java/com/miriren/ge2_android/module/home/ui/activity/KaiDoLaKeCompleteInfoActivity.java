/*
 * An Android screen where a user completes a personal form (name, phone, ID number, birthday, sex,
 * address, business, car details and two on/off switches) and hands the result back to the screen
 * that opened it. onCreate reads intent extras first, then finds the views; the views are filled
 * from the "config" SharedPreferences and then overwritten by any non-empty extras. The finish
 * button validates the input, keeps the trimmed values in fields and opens the team selector. When
 * that selector returns result 1, onActivityResult packs everything into a result intent, saves it
 * back to "config" under the team-prefixed keys and finishes. Two other child screens, car info
 * and worker verification, report back through onActivityResult.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.picker.DatePicker;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.module.mine.ui.activity.CheckSbNumAcrtivity;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.Validator;

/**
 * 完善开DO啦客的信息页面
 */
public class KaiDoLaKeCompleteInfoActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView mIvIsSgm;
    private ImageView mIvIsLoge;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private Button mBtFinish;
    private BrithDayDialog mDialog;
    /**
     * Request code for the worker verification screen; onActivityResult reacts to it only when
     * paired with result code 1001.
     */
    private static final int VERIFY_SGM = 160;

    /**
     * These default to "" and getIntentData replaces one only when its extra is non-empty, so
     * initView can skip the empty ones and leave the stored values in place.
     */
    private String mName = "";
    private String mPhone = "";
    private String mBrithday = "";
    private String mSex = "";
    private String mAdress = "";
    private String mCarinfo = "";
    private String mActivityId = "";
    private String mTime = "";
    /**
     * Car details arrive only from the car info screen's result. They are sent back to that screen
     * when it is reopened and placed in the final result and in preferences.
     */
    private String mCarPrice = "";
    private String mCarGetTime = "";
    private String mYearTest = "";
    private String mMlies = "";
    private String mProductFactory = "";
    private String mCarType = "";


    /**
     * mIsSGM and mSGM change together: true goes with "1" and false with "0", in getIntentData,
     * initNativeInfo and the switch click.
     */
    private boolean mIsSGM = false;
    private boolean mIsBusiness = false;
    private boolean mIsLoge = false;
    private EditText mEtTrueName;
    private EditText mEtPhoneNum;
    private TextView mTvSex;
    private TextView mTvAddress;
    private EditText mEtBusiness;
    private EditText mEtCarInfo;
    public static TextView mTvBirthday;
    private RelativeLayout mRlLocation;
    private RelativeLayout mRlCarinfo;
    private RelativeLayout mRlSex;
    private RelativeLayout mWriteClanInfoLayout;
    private RelativeLayout mHead;
    private RelativeLayout mRlPeopleNum;
    private RelativeLayout mRlIsSgm;
    private RelativeLayout mRlIsBusiness;
    private RelativeLayout mRlIsLoge;
    private RelativeLayout mRlBirthday;

    private String mSGM = "0";
    private String mBusiness = "";
    private String mLoge = "0";
    private String mCarLoge = "";
    private View mPopuSexView;
    private PopuWindowUtils mInstance;

    /**
     * Request code for TeamCarInfoActivity; its result is accepted only with result code 1.
     */
    private static final int CAR_INFO_CODE = 654;
    /**
     * Filled by the finish click and read again once the team selector returns, so request 1's
     * result handling depends on that click having run first.
     */
    private String mInputName;
    private String mInputPhone;
    private String mInputBirthday;
    private String mInputSex;
    private String mInputAddress;
    /**
     * Needs exactly 11 digits starting with 1. The second digit may be 3, 4 (then only 5 or 7), 5
     * (then any but 4), 7 or 8, and eight more digits follow. "13812345678" matches; "15412345678"
     * and "16012345678" do not.
     */
    public final String PHONE_PATTERN = "^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[0-9])\\d{8}$";
    private EditText mEtIdCard;
    private String mIdCard;
    /**
     * Row that opens worker verification; mWokerNum and mWokerName are what it sends there.
     */
    private RelativeLayout mRlSgmWoker;
    private String mWokerNum;
    private String mWokerName;
    private TextView mTvVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_com_info);

        // getIntentData must run before assignViews, because assignViews calls initView, which
        // reads the fields filled here; initEvent needs the views that assignViews looks up.
        getIntentData();
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();
    }

    /**
     * 获取其他页面传来的数据
     */
    private void getIntentData() {
        // Each extra is copied only when it is non-empty, so a missing or blank extra keeps the
        // field's default.
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            mName = name;
        }
        String phone = intent.getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            mPhone = phone;
        }
        String birthday = intent.getStringExtra("birthday");
        if (!TextUtils.isEmpty(birthday)) {
            mBrithday = birthday;

        }
        String sex = intent.getStringExtra("sex");
        if (!TextUtils.isEmpty(sex)) {
            mSex = sex;
        }
        String address = intent.getStringExtra("address");
        if (!TextUtils.isEmpty(address)) {
            mAdress = address;
        }
        //rl_is_sgm
        String msgmmember = intent.getStringExtra("msgmmember");
        // Only exactly "1" counts as a member; any other non-empty value becomes "0".
        // initNativeInfo runs later and overwrites this whenever preferences hold "0" or "1", so a
        // stored flag takes precedence.
        if (!TextUtils.isEmpty(msgmmember)) {
            mSGM = msgmmember;
            if ("1".equals(mSGM)) {//是SGM会员
                mIsSGM = true;
                mSGM = "1";
            } else {
                mIsSGM = false;//非SGM会员
                mSGM = "0";
            }
        }

        // Not shown in any view. It reaches the result only when the business field is left blank
        // at the end.
        String business = intent.getStringExtra("business");
        if (!TextUtils.isEmpty(business)) {
            mBusiness = business;
        }
        String loge = intent.getStringExtra("loge");
        if (!TextUtils.isEmpty(loge)) {
            mLoge = loge;
        }
        String carinfo = intent.getStringExtra("carinfo");
        if (!TextUtils.isEmpty(carinfo)) {
            mCarinfo = carinfo;
        }
        // Forwarded unchanged to the team selector.
        String activityId = intent.getStringExtra("activityId");
        if (!TextUtils.isEmpty(activityId)) {
            mActivityId = activityId;
        }

    }

    private void setAdapter() {

    }

    private void initAdapter() {

    }

    private void initData() {

    }

    private void initEvent() {
        // Every listener here is this activity, so onClick dispatches on the view id.
        mRlCarinfo.setOnClickListener(this);
        mIvIsSgm.setOnClickListener(this);
        mIvIsLoge.setOnClickListener(this);
        mRlSex.setOnClickListener(this);
        mRlLocation.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mBtFinish.setOnClickListener(this);
        mRlBirthday.setOnClickListener(this);
        mRlSgmWoker.setOnClickListener(this);
    }

    private void closeKeyboard() {
        // peekDecorView returns null until the window's decor exists; the check avoids asking for
        // a window token when there is no window yet.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void assignViews() {
        mWriteClanInfoLayout = (RelativeLayout) findViewById(R.id.rl_write_clan_info_layout);
        mHead = (RelativeLayout) findViewById(R.id.head);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mRlPeopleNum = (RelativeLayout) findViewById(R.id.rl_people_num);
        mEtTrueName = (EditText) findViewById(R.id.et_true_name);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvSex = (TextView) findViewById(R.id.tv_sex);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mRlIsSgm = (RelativeLayout) findViewById(R.id.rl_is_sgm);
        mIvIsSgm = (ImageView) findViewById(R.id.iv_is_sgm);
        mRlIsBusiness = (RelativeLayout) findViewById(R.id.rl_is_business);
        mRlCarinfo = (RelativeLayout) findViewById(R.id.rl_car_info);
        mEtBusiness = (EditText) findViewById(R.id.et_busines);
        mRlIsLoge = (RelativeLayout) findViewById(R.id.rl_is_loge);
        mIvIsLoge = (ImageView) findViewById(R.id.iv_is_loge);
        mEtCarInfo = (EditText) findViewById(R.id.et_car_info);
        mBtFinish = (Button) findViewById(R.id.bt_finish);
        mRlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        mRlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        mRlSex = (RelativeLayout) findViewById(R.id.rl_sex);
        mEtIdCard = (EditText) findViewById(R.id.et_id_card);
        mRlSgmWoker = (RelativeLayout) findViewById(R.id.rl_sgm_worker);
        mTvVerify = (TextView) findViewById(R.id.tv_verify);

        // Stored preferences fill the form first; initView then overwrites name, phone, birthday,
        // sex, address and car info with any non-empty intent values.
        initNativeInfo();
        initView();

        // The sex popup is inflated once and reused on every tap of the sex row. Its buttons write
        // "男" or "女", and the final step turns these into "0"/"1".
        mPopuSexView = LayoutInflater.from(this).inflate(R.layout.popu_sex_selector, null);
        TextView tvcancel = (TextView) mPopuSexView.findViewById(R.id.tv_cancel);
        TextView tvwomen = (TextView) mPopuSexView.findViewById(R.id.tv_women);
        TextView tvman = (TextView) mPopuSexView.findViewById(R.id.tv_man);


        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mInstance is set only when the sex row is tapped, hence the null checks before
                // dismissing.
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });

        tvman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvSex.setText("男");

                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });

        tvwomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvSex.setText("女");
                if (mInstance != null) {
                    mInstance.dismiss();
                }
            }
        });
    }

    private void initNativeInfo() {//初始化缓存信息
        // Both switches start off; the SGM switch is turned on further down only when the stored
        // flag is "1".
        mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_off);
        mIvIsLoge.setImageResource(R.mipmap.home_createactivity_third_switch_off);

        // The file name "config" must match the other places that read and write these keys.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // For each field the team-prefixed key wins, and the general key is used only when the
        // team value is empty. Example: an empty TEAM_USER_LOGIN_PHONE with a non-empty
        // userLoginPhone shows the latter. The view is enabled in every branch.
        String teamnativephone = sp.getString("TEAM_USER_LOGIN_PHONE", "");
        String nativephone = sp.getString("userLoginPhone", "");
        if (!TextUtils.isEmpty(teamnativephone)) {
            mEtPhoneNum.setText(teamnativephone + "");
            mEtPhoneNum.setEnabled(true);
        } else {
            if (!TextUtils.isEmpty(nativephone)) {
                mEtPhoneNum.setText(nativephone + "");
            }
            mEtPhoneNum.setEnabled(true);
        }

        String teamidcard = sp.getString("TEAM_USER_IDNUM", "");
        String idcard = sp.getString("user_idnum", "");
        if (!TextUtils.isEmpty(teamidcard)) {
            mEtIdCard.setText(teamidcard + "");
            mEtIdCard.setEnabled(true);
        } else {
            if (!TextUtils.isEmpty(idcard)) {
                mEtIdCard.setText(idcard + "");
            }
            mEtIdCard.setEnabled(true);
        }

        String teamtrueName = sp.getString("TEAM_USER_TRUENAME", "");
        String trueName = sp.getString("user_truename", "");
        if (!TextUtils.isEmpty(teamtrueName)) {
            mEtTrueName.setText(teamtrueName + "");
            mEtTrueName.setEnabled(true);
        } else {
            if (!TextUtils.isEmpty(trueName)) {
                mEtTrueName.setText(trueName + "");
            }
            mEtTrueName.setEnabled(true);
        }

        String teamaddress = sp.getString("TEAM_USER_ADDRESS", "");
        String address = sp.getString("user_address", "");
        if (!TextUtils.isEmpty(teamaddress)) {
            mTvAddress.setText(teamaddress + "");
            mRlLocation.setEnabled(true);
        } else {
            if (!TextUtils.isEmpty(address)) {
                mTvAddress.setText(address + "");
            }
            mRlLocation.setEnabled(true);
        }

        // Stored sex "0" shows 女; any other non-empty value shows 男; an empty value leaves the
        // text untouched.
        String teamsex = sp.getString("TEAM_USER_SEX", "");
        String sex = sp.getString("sex", "");
        if (!TextUtils.isEmpty(teamsex)) {
            if ("0".equals(teamsex)) {
                mTvSex.setText("女");
            } else {
                mTvSex.setText("男");
            }
            mRlSex.setEnabled(true);
        } else {
            if (!TextUtils.isEmpty(sex)) {
                if ("0".equals(sex)) {
                    mTvSex.setText("女");
                } else {
                    mTvSex.setText("男");
                }
            }
            mRlSex.setEnabled(true);
        }

        String teambirthday = sp.getString("TEAM_USER_LOGIN_BIRTHDAY", "");
        String birthday = sp.getString("USER_LOGIN_BIRTHDAY", "");
        if (!TextUtils.isEmpty(teambirthday)) {
            mTvBirthday.setText(teambirthday + "");
            mRlBirthday.setEnabled(true);
        } else {
            if (!TextUtils.isEmpty(birthday)) {
                mTvBirthday.setText(birthday + "");
            }
            mRlBirthday.setEnabled(true);
        }

        // Read from the same "mBusiness" key that the final step writes.
        String busniess = sp.getString("mBusiness", "");
        if (!TextUtils.isEmpty(busniess)) {
            mEtBusiness.setText(busniess + "");
        }

        // Only "0" and "1" change state; any other stored value keeps what getIntentData set.
        String issgm = sp.getString("msgmmember", "");
        if (!TextUtils.isEmpty(issgm)) {
            if ("0".equals(issgm)) {
                mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_off);
                mIsSGM = false;
                mSGM = "0";
            }
            if ("1".equals(issgm)) {

                mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_on);
                mIsSGM = true;
                mSGM = "1";
            }
        }
        // The label depends only on whether WORK_NUM is non-empty. The worker name comes from the
        // general user_truename key, never the team name.
        mWokerNum = sp.getString("WORK_NUM", "");
        mWokerName = trueName;
        if (TextUtils.isEmpty(mWokerNum)) {
            mTvVerify.setText("未验证");
        } else {
            mTvVerify.setText("已验证");
        }
    }

    private void initView() {

        // Non-empty extras override the stored values. The sex extra is shown exactly as given,
        // and at submit anything other than "女" is sent as "1".
        if (!TextUtils.isEmpty(mName)) {
            mEtTrueName.setText(mName + "");
        }
        if (!TextUtils.isEmpty(mPhone)) {
            mEtPhoneNum.setText(mPhone + "");
        }
        if (!TextUtils.isEmpty(mBrithday)) {
            mTvBirthday.setText(mBrithday + "");
        }
        if (!TextUtils.isEmpty(mSex)) {
            mTvSex.setText(mSex + "");
        }
        if (!TextUtils.isEmpty(mAdress)) {
            mTvAddress.setText(mAdress + "");
        }
        if (!TextUtils.isEmpty(mCarinfo)) {//车辆信息
            mEtCarInfo.setText(mCarinfo + "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving through the back arrow returns RESULT_CANCELED with an empty intent, so the
            // caller gets no form data.
            case R.id.iv_back:
                closeKeyboard();
                Intent intent1 = new Intent();
                setResult(RESULT_CANCELED, intent1);
                finish();
                break;

            case R.id.rl_sgm_worker:
                // The current worker number and name go to the verification screen. Its 1001
                // result makes onActivityResult re-read WORK_NUM from preferences.
                Intent intent3 = new Intent(this, CheckSbNumAcrtivity.class);
                intent3.putExtra("WORK_NUM", mWokerNum);
                intent3.putExtra("user_truename", mWokerName);
                startActivityForResult(intent3, VERIFY_SGM);
                break;
            case R.id.rl_location:
                AddressPickTask task = new AddressPickTask(this);
                // The county level is hidden, so only province and city reach the callback.
                task.setHideCounty(true);

                task.setCallback(new AddressPickTask.Callback() {
                    @Override
                    public void onAddressInitFailed() {
                        Log.e("Demo", "数据初始化失败");
                    }

                    @Override
                    public void onAddressPicked(Province province, City city, County county) {

                        Log.e("Demo", province.getAreaName() + " " + city.getAreaName());
                        // A province name containing "市" is shown on its own; otherwise province
                        // and city are joined. For example "上海市" shows "上海市", while "江苏省" with
                        // "南京市" shows "江苏省南京市".
                        if (province.getAreaName().contains("市")) {
                            mTvAddress.setText(province.getAreaName());
                        } else {
                            mTvAddress.setText(province.getAreaName() + city.getAreaName());
                        }
                    }
                });
                task.execute("上海", "上海");
                break;

            case R.id.rl_sex:
                mInstance = PopuWindowUtils.getInstance(this);
                // The shared popup helper shows the sex view anchored to the bottom of the page's
                // root layout.
                mInstance.showPopuWindow(mPopuSexView, findViewById(R.id.rl_team_com_info), Gravity.BOTTOM);
                break;
            case R.id.rl_car_info:
                // Current car values are sent so the car screen can show them; `+ ""` turns a null
                // field into the text "null".
                Intent intent2 = new Intent(this, TeamCarInfoActivity.class);
                intent2.putExtra("mCarLoge", mCarLoge + "");
                intent2.putExtra("mCarPrice", mCarPrice + "");
                intent2.putExtra("mCarGetTime", mCarGetTime + "");
                intent2.putExtra("mYearTest", mYearTest + "");
                intent2.putExtra("mMiles", mMlies + "");
                intent2.putExtra("mProductFactory", mProductFactory + "");
                intent2.putExtra("mCarType", mCarType + "");
                startActivityForResult(intent2, CAR_INFO_CODE);
                break;
            case R.id.bt_finish:
                // Trimmed snapshot of the form. It is kept in fields because the result is built
                // later, in onActivityResult.
                mInputName = mEtTrueName.getText().toString().trim();//真实姓名
                mInputPhone = mEtPhoneNum.getText().toString().trim();//手机号码
                mInputBirthday = mTvBirthday.getText().toString().trim();
                mInputSex = mTvSex.getText().toString().trim();
                mInputAddress = mTvAddress.getText().toString().trim();
                mIdCard = mEtIdCard.getText().toString().trim();

                // Checks run in this order: name, phone present, phone format, ID present, ID
                // format, birthday, sex, address. The first failure shows a toast and returns
                // without launching anything. Business and car details are optional.
                if (TextUtils.isEmpty(mInputName)) {
                    Toast.makeText(getApplicationContext(), "请填写姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mInputPhone)) {
                    Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean isLegalPhoneNum = isMatchered(mInputPhone);
                if (!isLegalPhoneNum) {
                    Toast.makeText(getApplicationContext(), "请填写正确格式的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mIdCard)) {
                    Toast.makeText(getApplicationContext(), "请输入身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The ID number must pass Validator's 18-character check before the birthday is
                // even looked at.
                boolean is18ByteIdCardComplex = Validator.is18ByteIdCardComplex(mIdCard);
                if (!is18ByteIdCardComplex) {
                    Toast.makeText(getApplicationContext(), "请填写正确格式的身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mInputBirthday)) {
                    Toast.makeText(getApplicationContext(), "请选择出生年月", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mInputSex)) {
                    Toast.makeText(getApplicationContext(), "请填写性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mInputAddress)) {
                    Toast.makeText(getApplicationContext(), "请填写地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                closeKeyboard();

                // Request code 1; only the selector's result 1 completes the form in
                // onActivityResult.
                Intent intent = new Intent(this, KaiDiLaKeSelectorTeamActivity.class);
                intent.putExtra("activityId", mActivityId);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_birthday:
                onYearMonthDayPicker();
                break;
            case R.id.iv_is_sgm:
                // Flips the flag and keeps mSGM and the switch image in step with it.
                mIsSGM = !mIsSGM;
                if (mIsSGM) {//是SGM会员
                    mSGM = "1";
                    mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_on);
                } else {//非SGM会员
                    mSGM = "0";
                    mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_off);
                }
                break;

            case R.id.iv_is_loge:
                // mIsLoge always starts false, whatever mLoge held from the intent, so the first
                // tap sets "1".
                mIsLoge = !mIsLoge;
                if (mIsLoge) {
                    mLoge = "1";
                    mIvIsLoge.setImageResource(R.mipmap.home_createactivity_third_switch_on);
                } else {
                    mLoge = "0";
                    mIvIsLoge.setImageResource(R.mipmap.home_createactivity_third_switch_off);
                }
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void onYearMonthDayPicker() {
        final java.util.Calendar c = java.util.Calendar.getInstance();

        int year = c.get(java.util.Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence month + 1 below. March is read as 2 and passed as 3.
        int month = c.get(java.util.Calendar.MONTH);
        int day = c.get(java.util.Calendar.DATE);
        Log.e("Demo", "现在时间" + year + month + day);

        DatePicker picker = new DatePicker(this);
        picker.setCanLoop(false);
        picker.setWheelModeEnable(true);
        picker.setTopPadding(15);
        // Selectable dates run from January 1 of the year eighty years back up to today, and the
        // wheels start on today.
        picker.setRangeStart(year - 80, 1, 1);//最小日期
        picker.setRangeEnd(year, month + 1, day);//最大年月范围
        picker.setSelectedItem(year, month + 1, day);//设置默认选值
        picker.setWeightEnable(true);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                Log.e("Demo", year + "-" + month + "-" + day);
                // The picked year, month and day strings are joined with no separator, unlike the
                // dash-joined log line.
                mTvBirthday.setText(year + month + day);
            }
        });

        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // Each wheel listener rebuilds the title from the wheel just moved plus the
                // picker's current selection on the other two.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Car details are taken only for result code 1; data is read without a null check.
        if (requestCode == CAR_INFO_CODE && resultCode == 1) {
            mCarLoge = data.getStringExtra("mCarLoge");
            mCarPrice = data.getStringExtra("mCarPrice");
            mCarGetTime = data.getStringExtra("mCarGetTime");
            mYearTest = data.getStringExtra("mYearTest");
            mMlies = data.getStringExtra("mMiles");
            mProductFactory = data.getStringExtra("mProductFactory");
            mCarType = data.getStringExtra("mCarType");
        }


        // Team selector confirmed: the form's final step. A non-empty business field replaces the
        // intent-supplied business.
        if (requestCode == 1 && resultCode == 1) {
            String trim = mEtBusiness.getText().toString().trim();
            if (!TextUtils.isEmpty(trim)) {
                mBusiness = trim;
            }
            String teamname = data.getStringExtra("team");
            Intent intent = new Intent();
            intent.putExtra("name", mInputName);
            intent.putExtra("phone", mInputPhone);
            intent.putExtra("idcard", mIdCard);
            intent.putExtra("birthday", mInputBirthday);
            // "女" becomes "0" and anything else "1", the same coding initNativeInfo reads back
            // from TEAM_USER_SEX.
            if ("女".equals(mInputSex)) {
                intent.putExtra("sex", "0");
            } else {
                intent.putExtra("sex", "1");
            }
            intent.putExtra("team", teamname + "");
            intent.putExtra("address", mInputAddress);
            intent.putExtra("business", mBusiness + "");
            intent.putExtra("msgmmember", mSGM);
            intent.putExtra("mCarLoge", mCarLoge + "");
            intent.putExtra("mCarPrice", mCarPrice + "");
            intent.putExtra("mCarGetTime", mCarGetTime + "");
            intent.putExtra("mYearTest", mYearTest + "");
            intent.putExtra("mMiles", mMlies + "");
            intent.putExtra("mProductFactory", mProductFactory + "");
            intent.putExtra("mCarType", mCarType + "");

            // Saving under the team-prefixed keys makes initNativeInfo prefer these values the
            // next time the screen opens. commit writes synchronously, before finish.
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("TEAM_USER_LOGIN_PHONE", mInputPhone + "");
            editor.putString("TEAM_USER_IDNUM", mIdCard + "");
            editor.putString("TEAM_USER_TRUENAME", mInputName + "");
            editor.putString("TEAM_USER_ADDRESS", mInputAddress + "");
            if ("女".equals(mInputSex)) {
                editor.putString("TEAM_USER_SEX", "0");
            } else {
                editor.putString("TEAM_USER_SEX", "1");
            }
            editor.putString("TEAM_USER_LOGIN_BIRTHDAY", mInputBirthday + "");
            editor.putString("mBusiness", mBusiness);
            editor.putString("msgmmember", mSGM);
            editor.putString("mCarLoge", mCarLoge);
            editor.putString("mCarPrice", mCarPrice);
            editor.putString("mCarGetTime", mCarGetTime);
            editor.putString("mYearTest", mYearTest);
            editor.putString("mMiles", mMlies);
            editor.putString("mProductFactory", mProductFactory);
            editor.putString("mCarType", mCarType);
            editor.commit();
            // Result code 1 carries the packed intent to the caller.
            setResult(1, intent);
            finish();
        }

        // The label is refreshed from preferences, not from the returned intent.
        if (requestCode == VERIFY_SGM && resultCode == 1001) {
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            String sgmnum = sp.getString("WORK_NUM", "");
            if (TextUtils.isEmpty(sgmnum)) {
                mTvVerify.setText("未验证");
            } else {
                mTvVerify.setText("已验证");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the cancelled result is set with an empty
        // intent.
        super.onBackPressed();
        Intent intent1 = new Intent();
        setResult(RESULT_CANCELED, intent1);
    }

    public boolean isMatchered(String content) {
        // String.matches requires the whole input to match; the caller passes a trimmed string
        // that is never null.
        return content.matches(PHONE_PATTERN);
    }

    private void showInDialog() {
        // Created lazily once and reused. Each call opens the dialog when hidden and dismisses it
        // when already showing; initCalendar runs after show.
        if (mDialog == null) {
            mDialog = new BrithDayDialog(this);
        }

        if (mDialog != null) {
            if (!mDialog.isShowing()) {
                mDialog.setCancelable(true);
                mDialog.setCanceledOnTouchOutside(true);
                mDialog.show();
                mDialog.initCalendar();
            } else {
                mDialog.dismiss();
            }
        }
    }
}
