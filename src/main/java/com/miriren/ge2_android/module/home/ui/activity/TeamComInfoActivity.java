/*
 * Collects a person's details (name, phone, ID number, birthday, sex, address, an SGM membership
 * flag, business text and car details) and returns them before a team is joined. onCreate reads
 * the Intent extras first, then binds the views, prefills them from the "config" preferences, and
 * lets any non-empty extras overwrite those values. Sex comes from a popup, address from
 * AddressPickTask, birthday from a DatePicker, and car details from a round trip to
 * TeamCarInfoActivity. bt_finish validates the form and opens TeamSelectorTeamActivity with
 * request code 1. When that screen returns result 1, the form plus the chosen team are saved to
 * the preferences and returned to the caller with result code 1.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import java.util.Calendar;
import android.os.Build;
import android.os.Bundle;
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
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.module.mine.ui.activity.CheckSbNumAcrtivity;
import com.miriren.ge2_android.utils.PopuWindowUtils;
import com.miriren.ge2_android.utils.Validator;

/**
 * @ para activityId
 */

public class TeamComInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for TeamCarInfoActivity. onActivityResult copies the seven car fields back only
     * when this code comes with result code 1.
     */
    private static final int CAR_INFO_CODE = 654;
    /**
     * Request code for CheckSbNumAcrtivity. It is handled only together with result code 1001.
     */
    private static final int VERIFY_SGM = 160;

    private RelativeLayout mRlWriteClanInfoLayout;
    private RelativeLayout mHead;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RelativeLayout mRlPeopleNum;
    private EditText mEtTrueName;
    private EditText mEtPhoneNum;
    private RelativeLayout mRlBirthday;
    /**
     * Static, so each onCreate overwrites it with the view of the instance being created. The
     * DatePicker callback writes the chosen birthday here.
     */
    public static TextView mTvBirthday;
    private RelativeLayout mRlSex;
    private TextView mTvSex;
    private RelativeLayout mRlLocation;
    private TextView mTvAddress;
    private RelativeLayout mRlIsSgm;
    private ImageView mIvIsSgm;
    private RelativeLayout mRlIsBusiness;
    private RelativeLayout mRlCarinfo;
    private RelativeLayout mRlIsLoge;
    private ImageView mIvIsLoge;
    private Button mBtFinish;
    /**
     * mName through mCarinfo start as "" and are replaced in getIntentData only by non-empty
     * extras. initView then writes the non-empty ones into the form.
     */
    private String mName = "";
    private String mPhone = "";
    private String mBrithday = "";
    private String mSex = "";
    private String mAdress = "";
    private String mCarinfo = "";
    private EditText mEtBusiness;
    private EditText mEtCarInfo;
    private String mActivityId = "";
    private BrithDayDialog mDialog;
    private EditText mEtIdCard;
    private RelativeLayout mRlSgmWoker;
    private String mTime = "";
    // 车价格
    private String mCarPrice = "";
    // 领雅车的时期
    private String mCarGetTime = "";
    // 验车年限
    private String mYearTest = "";
    // 行驶里程可输入用户
    private String mMlies = "";
    private String mProductFactory = "";
    private String mCarType = "";
    /**
     * mIsSGM and mSGM are always changed together, true with "1" and false with "0". mSGM is the
     * form sent and stored as "msgmmember".
     */
    private boolean mIsSGM = false;
    private boolean mIsBusiness = false;
    /**
     * Flipped only by taps on iv_is_loge, together with mLoge and the switch image.
     */
    private boolean mIsLoge = false;
    private String mSGM = "0";
    /**
     * Starts from the "business" extra. On success it is replaced by the business field's text, if
     * that is non-empty, before being returned and stored.
     */
    private String mBusiness = "";
    private String mLoge = "0";
    private String mCarLoge = "";
    /**
     * Obtained when the sex row is tapped. The popup option listeners check it for null before
     * dismissing.
     */
    private PopuWindowUtils mInstance;
    private View mPopuSexView;
    /**
     * mName1 to mIdCard are a trimmed snapshot of the form taken when bt_finish is pressed.
     * onActivityResult for request 1 reuses this snapshot, not the live fields, to build the
     * result and the stored values.
     */
    private String mName1;
    private String mPhone1;
    private String mBirthday1;
    private String mSex1;
    private String mAddress1;
    private String mIdCard;
    private TextView mTvVerify;
    /**
     * Set from the "user_truename" preference in initNativeInfo, even when a TEAM_USER_TRUENAME
     * value is shown in the form.
     */
    private String mWokerName;
    /**
     * Read from the "WORK_NUM" preference and refreshed after verification. Empty means the label
     * shows 未验证.
     */
    private String mWokerNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_com_info);

        // 获取Intent信息
        getIntentData();
        // Must follow getIntentData: assignViews calls initNativeInfo, which reads mIsSGM, and
        // initView, which reads the extra-backed fields.
        assignViews();
        initEvent();
        initData();
        initAdapter();
        setAdapter();


    }

    /**
     * Each extra replaces its default only when it is non-empty, so a missing extra keeps "" (or
     * "0" for mSGM and mLoge).
     */
    private void getIntentData() {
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
        String msgmmember = intent.getStringExtra("msgmmember");
        if (!TextUtils.isEmpty(msgmmember)) {
            mSGM = msgmmember;
            // msgmmember is normalised. "1" gives true/"1"; any other non-empty value, for example
            // "yes", gives false/"0".
            if ("1".equals(mSGM)) {
                mIsSGM = true;
                mSGM = "1";
            } else {
                mIsSGM = false;
                mSGM = "0";
            }
        }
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

        // Passed on unchanged to TeamSelectorTeamActivity when the form is submitted.
        String activityId = getIntent().getStringExtra("activityId");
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

    /**
     * Nine views route to onClick. The three sex popup options get their own listeners in
     * assignViews.
     */
    private void initEvent() {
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

    /**
     * peekDecorView can return null when the window has no decor view yet, so hiding is skipped in
     * that case instead of using a null token.
     */
    private void closeKeyboard() {
        //隐藏键盘
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Binds every view before calling initNativeInfo and then initView. Because of this order,
     * stored preference values are shown first and non-empty extras overwrite them.
     */
    private void assignViews() {
        mRlWriteClanInfoLayout = (RelativeLayout) findViewById(R.id.rl_write_clan_info_layout);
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
        initNativeInfo();
        initView();
        // The popup view is inflated once and reused each time the sex row is tapped. Its options
        // write 男 or 女, which bt_finish and onActivityResult later map to "0" for 女 and "1" for
        // anything else.
        mPopuSexView = LayoutInflater.from(this).inflate(R.layout.popu_sex_selector, null);
        TextView tvcancel = (TextView) mPopuSexView.findViewById(R.id.tv_cancel);
        TextView tvwomen = (TextView) mPopuSexView.findViewById(R.id.tv_women);
        TextView tvman = (TextView) mPopuSexView.findViewById(R.id.tv_man);
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * The SGM switch image starts from mIsSGM as set in getIntentData; the loge image starts off.
     * A stored "msgmmember" of exactly "0" or "1" then sets the image and overrides mIsSGM and
     * mSGM from getIntentData. Any other stored value leaves the intent result and its image.
     */
    private void initNativeInfo() {
        mIvIsSgm.setImageResource(mIsSGM ? R.mipmap.home_createactivity_third_switch_on : R.mipmap.home_createactivity_third_switch_off);
        mIvIsLoge.setImageResource(R.mipmap.home_createactivity_third_switch_off);
        // For each form field, the TEAM_ key saved by a previous successful submit is preferred.
        // The login-time key is used only when the TEAM_ value is empty. Both branches leave the
        // control enabled.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        /**
         *  正常登陆时的配置信息  ，若之前未使用过该用户信息，则获取上一个用户信息
         */
        // 总的手机号
        String teamnativephone = sp.getString("TEAM_USER_LOGIN_PHONE", "");
        String nativephone = sp.getString("userLoginPhone", "");
        if (!TextUtils.isEmpty(teamnativephone)) {
            // Example: TEAM_USER_LOGIN_PHONE = "13912345678" shows that number even if
            // userLoginPhone holds another one.
            mEtPhoneNum.setText(teamnativephone + "");
            mEtPhoneNum.setEnabled(true);
        } else {
            if (!TextUtils.isEmpty(nativephone)) {
                mEtPhoneNum.setText(nativephone + "");
            }
            mEtPhoneNum.setEnabled(true);
        }
        // 总的身份证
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
        // 性別
        String teamsex = sp.getString("TEAM_USER_SEX", "");
        String sex = sp.getString("sex", "");
        // "0" shows 女, and any other non-empty value, such as "1", shows 男. This is the inverse of
        // the mapping used when saving.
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
        // 出生年月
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
        // Prefills the business field from the value saved on the last successful submit.
        String busniess = sp.getString("mBusiness", "");
        if (!TextUtils.isEmpty(busniess)) {
            mEtBusiness.setText(busniess + "");
        }
        // Only exact "0" or "1" change the switch. Values saved by onActivityResult are always one
        // of these two.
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
        // 工号
        mWokerNum = sp.getString("WORK_NUM", "");
        // 真实姓名
        mWokerName = trueName;
        if (TextUtils.isEmpty(mWokerNum)) {
            mTvVerify.setText("未验证");
        } else {
            mTvVerify.setText("已验证");
        }
    }

    /**
     * 初始化控件显示值
     */
    private void initView() {
        // Runs after initNativeInfo, so a non-empty extra replaces any preference value in the
        // same control.
        if (!TextUtils.isEmpty(mName)) {
            mEtTrueName.setText("" + mName);
        }
        if (!TextUtils.isEmpty(mPhone)) {
            mEtPhoneNum.setText("" + mPhone);
        }
        if (!TextUtils.isEmpty(mBrithday)) {
            mTvBirthday.setText("" + mBrithday);
        }
        if (!TextUtils.isEmpty(mSex)) {
            // The sex extra is shown as given. This differs from the preferences, whose "0"/other
            // codes are translated to 女/男 in initNativeInfo.
            mTvSex.setText("" + mSex);
        }
        if (!TextUtils.isEmpty(mAdress)) {
            mTvAddress.setText("" + mAdress);
        }
        if (!TextUtils.isEmpty(mCarinfo)) {
            mEtCarInfo.setText("" + mCarinfo);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Cancel path: the caller receives RESULT_CANCELED with an empty Intent.
            case R.id.iv_back:
                closeKeyboard();
                Intent intent1 = new Intent();
                //setResult(int resultCode,Intent data)设置结果码和结果值；
                setResult(RESULT_CANCELED, intent1);
                finish();
                break;
            case R.id.rl_sgm_worker:
                // Sends the current worker number and name. The new state is read back from the
                // preferences when result 1001 arrives.
                Intent intent3 = new Intent(this, CheckSbNumAcrtivity.class);
                intent3.putExtra("WORK_NUM", mWokerNum);
                intent3.putExtra("user_truename", mWokerName);
                startActivityForResult(intent3, VERIFY_SGM);
                break;
            case R.id.rl_location:
                // County is hidden, so the callback builds the address from province and city
                // only.
                AddressPickTask task = new AddressPickTask(this);
                task.setHideCounty(true);
                task.setCallback(new AddressPickTask.Callback() {
                    @Override
                    public void onAddressInitFailed() {
                        Log.e("Dev", "数据初始化失败");
                    }

                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        Log.e("Dev", province.getAreaName() + " " + city.getAreaName());
                        // A province name containing 市 is shown alone. Otherwise the city is
                        // appended: "浙江省" and "杭州市" give "浙江省杭州市".
                        if (province.getAreaName().contains("市")) {
                            mTvAddress.setText(province.getAreaName());
                        } else
                            mTvAddress.setText(province.getAreaName() + city.getAreaName());
                    }
                });
                task.execute("上海", "上海");

                break;
            case R.id.rl_sex:
                mInstance = PopuWindowUtils.getInstance(this);
                // The reused sex popup is anchored at the bottom of the rl_team_com_info root.
                mInstance.showPopuWindow(mPopuSexView, findViewById(R.id.rl_team_com_info), Gravity.BOTTOM);
                break;
            case R.id.rl_car_info:
                // 跳入拼车汽车信息界面
                Intent intent2 = new Intent(this, TeamCarInfoActivity.class);
                intent2.putExtra("mCarLoge", "" + mCarLoge);
                intent2.putExtra("mCarPrice", "" + mCarPrice);
                intent2.putExtra("mCarGetTime", "" + mCarGetTime);
                intent2.putExtra("mYearTest", "" + mYearTest);
                intent2.putExtra("mMiles", "" + mMlies);
                intent2.putExtra("mProductFactory", "" + mProductFactory);
                intent2.putExtra("mCarType", "" + mCarType);
                startActivityForResult(intent2, CAR_INFO_CODE);
                break;
            case R.id.bt_finish:
                //收集填写信息
                mName1 = mEtTrueName.getText().toString().trim();
                mPhone1 = mEtPhoneNum.getText().toString().trim();
                mBirthday1 = mTvBirthday.getText().toString().trim();
                mSex1 = mTvSex.getText().toString().trim();
                mAddress1 = mTvAddress.getText().toString().trim();
                mIdCard = mEtIdCard.getText().toString().trim();
                if (TextUtils.isEmpty(mName1)) {
                    Toast.makeText(getApplicationContext(), "请填写姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mPhone1)) {
                    Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The phone is checked for emptiness first, because isMatchered calls matches on
                // the string.
                if (!isMatchered(mPhone1)) {
                    Toast.makeText(getApplicationContext(), "请填写正确格式的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mIdCard)) {
                    Toast.makeText(getApplicationContext(), "请输入身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Validator.is18ByteIdCardComplex decides the ID format. Its rules are not
                // repeated here.
                if (!Validator.is18ByteIdCardComplex(mIdCard)) {
                    Toast.makeText(getApplicationContext(), "请填写正确格式的身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mBirthday1)) {
                    Toast.makeText(getApplicationContext(), "请选择出生年月", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mSex1)) {
                    Toast.makeText(getApplicationContext(), "请填写性别", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mAddress1)) {
                    Toast.makeText(getApplicationContext(), "请填写地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                closeKeyboard();
                Intent intent = new Intent(this, TeamSelectorTeamActivity.class);
                intent.putExtra("activityId", mActivityId);

                // Request code 1 pairs with the result code 1 branch in onActivityResult, which
                // saves and returns the form.
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_birthday:
                onYearMonthDayPicker();
                break;
            case R.id.iv_is_sgm:

                // Each tap flips the flag and keeps mSGM and the image in step with it.
                mIsSGM = !mIsSGM;
                if (mIsSGM) {
                    mSGM = "1";
                    mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_on);
                } else {
                    mSGM = "0";
                    mIvIsSgm.setImageResource(R.mipmap.home_createactivity_third_switch_off);
                }
                break;
            case R.id.iv_is_loge:
                mIsLoge = !mIsLoge;
                if (mIsLoge) {
                    mLoge = "1";
                    mIvIsLoge.setImageResource(R.mipmap.home_createactivity_third_switch_on);
                } else {
                    mLoge = "0";
                    mIvIsLoge.setImageResource(R.mipmap.home_createactivity_third_switch_off);
                }
                break;
        }
    }


    /**
     * 日期选择拾取器
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void onYearMonthDayPicker() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);  //获取年月日
        // Calendar.MONTH counts from 0, so 1 is added for the picker. January is index 0 and
        // becomes 1.
        int month = c.get(Calendar.MONTH);   //获取到的月份是从0开始计数
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The numbers are concatenated without separators, so this log line is for reading only.
        Log.e("Dev", "现在时间" + year + month + day);
        DatePicker picker = new DatePicker(this);
        picker.setCanLoop(false);
        picker.setWheelModeEnable(true);
        picker.setTopPadding(15);
        // The range runs from 1 January, 80 years before the current year, to today. Today is also
        // the date selected at the start.
        picker.setRangeStart(year - 80, 1, 1);
        picker.setRangeEnd(year, month + 1, day);//结束时间为今天
        picker.setSelectedItem(year, month + 1, day);//初始化选中今天
        picker.setWeightEnable(true);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                Log.e("Dev", year + "-" + month + "-" + day);
                // The three picked strings are joined with no separator. The stored and returned
                // birthday therefore has whatever form the picker gives each part.
                mTvBirthday.setText(year + month + day);
            }
        });//监听日期选择
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                // Each wheel callback rebuilds the title from the moved wheel's new value and the
                // picker's other current selections.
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
        // Copies all seven car fields from the result. An absent extra makes the matching field
        // null.
        if (requestCode == CAR_INFO_CODE && resultCode == 1) {
            mCarLoge = data.getStringExtra("mCarLoge");
            mCarPrice = data.getStringExtra("mCarPrice");
            mCarGetTime = data.getStringExtra("mCarGetTime");
            mYearTest = data.getStringExtra("mYearTest");
            mMlies = data.getStringExtra("mMiles");
            mProductFactory = data.getStringExtra("mProductFactory");
            mCarType = data.getStringExtra("mCarType");

        }
        // Success from TeamSelectorTeamActivity. The form snapshot and the chosen team are
        // returned, and the same values are stored so that the next opening prefills them.
        if (requestCode == 1 && resultCode == 1) {
            // 选择某个拼车业务成功后的，关闭此页面
            String business = mEtBusiness.getText().toString().trim();
            if (!TextUtils.isEmpty(business)) {
                mBusiness = business;
            }
            String teamname = data.getStringExtra("team");
            Intent intent = new Intent();
            intent.putExtra("name", mName1);
            intent.putExtra("phone", mPhone1);
            intent.putExtra("idcard", mIdCard);
            intent.putExtra("birthday", mBirthday1);
            // Same 女 → "0", anything else → "1" mapping as in storage, matching the mapping
            // initNativeInfo reverses.
            if ("女".equals(mSex1)) {
                intent.putExtra("sex", "0");
            } else {
                intent.putExtra("sex", "1");
            }
            intent.putExtra("team", teamname + "");
            intent.putExtra("address", mAddress1);
            intent.putExtra("business", "" + mBusiness);
            intent.putExtra("msgmmember", mSGM);
            intent.putExtra("mCarLoge", "" + mCarLoge);
            intent.putExtra("mCarPrice", "" + mCarPrice);
            intent.putExtra("mCarGetTime", "" + mCarGetTime);
            intent.putExtra("mYearTest", "" + mYearTest);
            intent.putExtra("mMiles", "" + mMlies);
            intent.putExtra("mProductFactory", "" + mProductFactory);
            intent.putExtra("mCarType", "" + mCarType);
            // 储存结果
            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // These TEAM_ keys are the ones initNativeInfo prefers, so the next opening shows this
            // submission.
            edit.putString("TEAM_USER_LOGIN_PHONE", mPhone1 + "");
            edit.putString("TEAM_USER_IDNUM", mIdCard + "");
            edit.putString("TEAM_USER_TRUENAME", mName1 + "");
            edit.putString("TEAM_USER_ADDRESS", mAddress1 + "");
            if ("女".equals(mSex1)) {
                edit.putString("TEAM_USER_SEX", "0");
            } else {
                edit.putString("TEAM_USER_SEX", "1");
            }
            edit.putString("TEAM_USER_LOGIN_BIRTHDAY", mBirthday1 + "");
            edit.putString("mBusiness", mBusiness);
            edit.putString("msgmmember", mSGM);
            edit.putString("mCarLoge", mCarLoge);
            edit.putString("mCarPrice", mCarPrice);
            edit.putString("mCarGetTime", mCarGetTime);
            edit.putString("mYearTest", mYearTest);
            edit.putString("mMiles", mMlies);
            edit.putString("mProductFactory", mProductFactory);
            edit.putString("mCarType", mCarType);
            // commit writes synchronously, so the values are saved before finish runs.
            edit.commit();

            //setResult(int resultCode,Intent data)设置结果码和结果值；
            setResult(1, intent);
            finish();

        }
        // 工号验证界面返回
        if (requestCode == VERIFY_SGM && resultCode == 1001) {
            // Verification status is re-read from the "WORK_NUM" preference, not from the returned
            // Intent. mWokerNum is refreshed here, so the next tap on rl_sgm_worker sends the
            // stored value.
            SharedPreferences config = getSharedPreferences("config", MODE_PRIVATE);
            String workNum = config.getString("WORK_NUM", "");
            mWokerNum = workNum;
            if (TextUtils.isEmpty(workNum)) {
                mTvVerify.setText("未验证");
            } else {
                mTvVerify.setText("已验证");
            }
        }

    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then RESULT_CANCELED with an empty Intent is set, the
        // same values the iv_back branch sets.
        super.onBackPressed();
        Intent intent1 = new Intent();
        setResult(RESULT_CANCELED, intent1);
    }

    // 正则设置
    public final String PHONE_PATTERN = "^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[0-9])\\d{8}$";

    /**
     * The number must be 11 digits starting with 1. The next digit group must be 3x, 45 or 47, 5x
     * except 54, 7x or 8x. Example: "13912345678" matches, and "14612345678" fails at "46".
     */
    public boolean isMatchered(String content) {
        return content.matches(PHONE_PATTERN);
    }


    /**
     * 显示dialog
     */
    private void showInDialog() {
        // The dialog is created lazily and reused. Each call toggles it: a showing dialog is
        // dismissed, otherwise it is shown and initCalendar runs after show.
        if (mDialog == null) {
            mDialog = new BrithDayDialog(this);
        }
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
            mDialog.initCalendar();
        }
    }
}
