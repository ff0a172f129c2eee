/*
 * Shows a personal-information form (name, ID number, phone and address, plus an optional work
 * number and business name in two collapsible panels), pre-fills it from the "config"
 * SharedPreferences, validates it on submit and posts it to the user-update endpoint through
 * Retrofit and RxJava. onCreate needs assignViews to run before initNativeInfo and initEvent,
 * since both read the view fields it sets. The submit handler stores the trimmed values in fields
 * that the network callback later writes back to preferences. Both panels toggle through
 * startAnim, which opens them to the height assignViews measured from the business row.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.Validator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ComTrueInfoActivity extends AppCompatActivity {
    private ImageView mIvBack;
    private TextView mTvView;
    private TextView mTvComment;
    private RelativeLayout mRlTrueName;
    private EditText mEtTureName;
    private EditText mEtIdCard;
    private EditText mEtPhoneNum;
    private RelativeLayout mRlLocation;
    private RelativeLayout mRlSGm;
    private RelativeLayout mRlSgmInput;
    private EditText mEtWorkNum;
    private RelativeLayout mRlBusness;
    private RelativeLayout mRlBusnessInput;
    private EditText mEtBusinessName;
    private ImageView mIvSgm;
    private ImageView mIvBusness;
    private TextView mTvLocation;

    /**
     * The whole string must be 11 digits: a 1, then 3, 7 or 8 with any digit, 4 with 5 or 7, or 5
     * with anything but 4, then eight more digits; 13812345678 matches, 15412345678 does not.
     */
    public final String PHONE_PATTERN = "^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|7[0-9])\\d{8}$";
    private String mIdCard;
    private String mPhone1;
    private String mName1;
    private String mAddress1;
    private String mWorkNum;
    private String mBusnessName;
    /**
     * Tracks whether the SGM panel is open; it is flipped on each tap before startAnim runs, so it
     * names the state the animation is heading to.
     */
    public boolean openSGM = false;
    /**
     * Natural height of the business row, used as the open height of both input panels.
     */
    private int mHeight;
    public boolean openBusness = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_true_info_layout);
        //1.获取传来的参数
        getIntentData();
        //2.findviewByid
        assignViews();
        //4.初始化本地数据
        initNativeInfo();
        //3.监听
        initEvent();
        //5.初始化数据
        initData();
        //6.初始化适配器
        initAdapter();
        //7.设置适配器
        setAdapter();
    }

    /**
     * Each field is filled only when its stored value is non-empty, otherwise the layout's text
     * stays; the phone comes from TEAM_USER_LOGIN_PHONE and falls back to userLoginPhone.
     */
    private void initNativeInfo() {
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String nativephone = sp.getString("TEAM_USER_LOGIN_PHONE", "");
        if (TextUtils.isEmpty(nativephone)) {
            nativephone = sp.getString("userLoginPhone", "");
        }
        if (!TextUtils.isEmpty(nativephone)) {
            mEtPhoneNum.setText("" + nativephone);
        }
        String idcard = sp.getString("user_idnum", "");
        if (!TextUtils.isEmpty(idcard)) {
            mEtIdCard.setText("" + idcard);
        }
        // The ID field is enabled whether or not a stored ID was found.
        mEtIdCard.setEnabled(true);
        String trueName = sp.getString("user_truename", "");
        if (!TextUtils.isEmpty(trueName)) {
            mEtTureName.setText("" + trueName);
        }
        String address = sp.getString("user_address", "");
        if (!TextUtils.isEmpty(address)) {
            mTvLocation.setText("" + address);
        }
    }

    private void getIntentData() {

    }

    private void setAdapter() {
    }

    private void initAdapter() {
    }

    private void initData() {
    }

    //手机号验证
    public boolean isMatchered(String content) {
        // String.matches needs the whole input to match; the submit handler passes only trimmed,
        // non-empty text here.
        return content.matches(PHONE_PATTERN);
    }

    private void initEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComTrueInfoActivity.this.finish();
            }
        });

        mRlBusness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stays disabled until the arrow rotation ends, so a second tap cannot
                // start a competing animation on the same panel.
                mRlBusness.setEnabled(false);
                openBusness = !openBusness;
                // Both toggles pass mHeight, so the business and SGM panels open to the same
                // height.
                startAnim(openBusness, mHeight, mIvBusness, mRlBusness, mRlBusnessInput);
            }
        });
        mRlSGm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlSGm.setEnabled(false);
                openSGM = !openSGM;
                startAnim(openSGM, mHeight, mIvSgm, mRlSGm, mRlSgmInput);
            }
        });
        mTvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These reads happen on every tap and overwrite the values that the success
                // callback will later save.
                mName1 = mEtTureName.getText().toString().trim();
                mPhone1 = mEtPhoneNum.getText().toString().trim();
                mAddress1 = mTvLocation.getText().toString().trim();
                mIdCard = mEtIdCard.getText().toString().trim();
                // Checks run in a fixed order and only the first failure is shown; an empty name
                // together with a bad phone reports just the name.
                if (TextUtils.isEmpty(mName1)) {
                    Toast.makeText(getApplicationContext(), "请填写姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mIdCard)) {
                    Toast.makeText(getApplicationContext(), "请输入身份证号码", Toast.LENGTH_SHORT).show();
                } else if (!Validator.is18ByteIdCardComplex(mIdCard)) {
                    Toast.makeText(getApplicationContext(), "请填写正确格式的身份证号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mPhone1)) {
                    Toast.makeText(getApplicationContext(), "请填写手机号码", Toast.LENGTH_SHORT).show();
                } else if (!isMatchered(mPhone1)) {
                    Toast.makeText(getApplicationContext(), "请填写正确格式的手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mAddress1)) {
                    Toast.makeText(getApplicationContext(), "请填写地址", Toast.LENGTH_SHORT).show();
                } else {
                    // The keyboard is hidden only after every check has passed.
                    closeKeyboard();
                    String isSGM = "0";
                    HashMap<String, String> infoMap = new HashMap<>();
                    infoMap.put("name", mName1);
                    infoMap.put("phone", mPhone1);
                    infoMap.put("idNum", mIdCard);
                    infoMap.put("address", mAddress1);
                    // Work number and business name are optional and are not validated.
                    mWorkNum = mEtWorkNum.getText().toString().trim();
                    mBusnessName = mEtBusinessName.getText().toString().trim();
                    // isSGM becomes "1" only when a work number was entered. The business name is
                    // sent when one was entered.
                    if (!TextUtils.isEmpty(mWorkNum)){
                        isSGM ="1";
                    }
                    // Submit stays disabled until the request reports success or error, and both
                    // callbacks re-enable it, so one tap sends only one request.
                    mTvComment.setEnabled(false);
                    requestNetUpdateUserInfo(infoMap, isSGM);

                }

            }
        });
        mRlLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The county column is hidden, so only a province and a city are chosen.
                AddressPickTask task = new AddressPickTask(ComTrueInfoActivity.this);
                task.setHideCounty(true);
                // If the address data fails to initialise, only a log line is written and the
                // location text stays as it was.
                task.setCallback(new AddressPickTask.Callback() {
                    @Override
                    public void onAddressInitFailed() {
                        Log.e("田", "数据初始化失败");
                    }

                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        Log.e("田", province.getAreaName() + " " + city.getAreaName());
                        // A province name containing 市 is shown alone; any other province name
                        // gets the city name appended with no separator.
                        if (province.getAreaName().contains("市")) {
                            mTvLocation.setText(province.getAreaName());
                        } else {
                            mTvLocation.setText(province.getAreaName() + city.getAreaName());
                        }

                    }
                });
                task.execute("上海", "上海");//传入默认匹配省份,city必须要

            }
        });
    }

    /**
     * The token and uid fall back to empty strings when they are absent from the preferences. The
     * form fields, with the SGM flag teamsgm and the work number sbNum when isSGM is "1" and the
     * business name as teambusiness, travel inside updateData as a single JSON string.
     */
    private void requestNetUpdateUserInfo(Map infoMap, String isSGM) {
        // Adds keys to the caller's map, so infoMap carries the optional fields once this returns.
        if ("1".equals(isSGM)) {
            infoMap.put("teamsgm", isSGM);
            infoMap.put("sbNum", mWorkNum);
        }
        if (!TextUtils.isEmpty(mBusnessName)) {
            infoMap.put("teambusiness", mBusnessName);
        }
        JSONObject jsonObject = new JSONObject(infoMap);
        Log.e("田", "更新json" + jsonObject.toString());
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String uid = sp.getString("id", "");
        // token, uid, the JSON payload and updateType "0" are sent together as one string map.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("uid", uid);
        hashMap.put("updateData", jsonObject.toString());
        hashMap.put("updateType", "0");
        // The call runs on the io scheduler and both callbacks run on the main thread, where
        // touching the views is allowed.
        RetrofitHelper.createApi(HttpService.class).requestUpdateUserinfo(hashMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<UpdateInfoResultBean>() {
            @Override
            public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                // Submit is re-enabled before the status check, so it comes back even when the
                // status is neither 1 nor 2.
                mTvComment.setEnabled(true);
                Log.e("田", "更新状态码" + updateInfoResultBean.getStatus() + "mess" + updateInfoResultBean.getMessage());
                String status = updateInfoResultBean.getStatus();
                // Status 1 only shows the server message and keeps the form open; status 2 saves
                // and closes; any other status just re-enables submit.
                if ("1".equals(status)) {
                    Toast.makeText(getApplicationContext(), updateInfoResultBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
                if ("2".equals(status)) {
                    // The values saved here are the ones captured at submit time, not whatever is
                    // in the fields now. The phone goes under TEAM_USER_LOGIN_PHONE, which
                    // initNativeInfo reads first.
                    SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("user_idnum", mIdCard);
                    edit.putString("user_truename", mName1);
                    edit.putString("user_address", mAddress1);
                    edit.putString("TEAM_USER_LOGIN_PHONE", mPhone1);
                    // commit writes synchronously, so the values are stored before the activity
                    // finishes.
                    edit.commit();
                    ComTrueInfoActivity.this.finish();
                }

            }

            // On failure the activity closes as well, without saving anything to preferences.
            @Override
            public void onError(Throwable e) {
                mTvComment.setEnabled(true);
                Log.e("田", "更新" + "erro:" + e.getMessage());
                ComTrueInfoActivity.this.finish();
            }
        });
    }

    private void closeKeyboard() {
        //隐藏键盘
        View view = getWindow().peekDecorView();
        // peekDecorView returns null when the window's decor view has not been created yet, and in
        // that case the hide call is skipped.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opening grows panel from 0 to height and rotates the arrow 0 to 180. Closing shrinks it back
     * and rotates 180 to 360, which looks the same as 0, so the arrow keeps turning one way.
     */
    private void startAnim(boolean open, int height, ImageView img, RelativeLayout row, RelativeLayout panel) {
        ValueAnimator valueAnimator = null;
        if (open) {
            valueAnimator = ValueAnimator.ofInt(0, height);
        } else {
            valueAnimator = ValueAnimator.ofInt(height, 0);
        }
        ObjectAnimator rotation = null;
        if (open) {
            rotation = ObjectAnimator.ofFloat(img, "rotation", 0, 180);
        } else {
            rotation = ObjectAnimator.ofFloat(img, "rotation", 180, 360);
        }
        // Both animations last 500 ms so the arrow and the panel finish together. Only the
        // rotation's end re-enables row.
        rotation.setDuration(500);
        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                row.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotation.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int h = (Integer) valueAnimator.getAnimatedValue();
                // Each frame overwrites the panel's layout height and asks for a new layout; a
                // close ends at 0, collapsing the panel fully.
                panel.getLayoutParams().height = h;
                panel.requestLayout();
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }


    private void assignViews() {
        // Every view field used elsewhere is looked up here; the casts assume the layout declares
        // these ids with these view types.
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvView = (TextView) findViewById(R.id.tv_view);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mRlTrueName = (RelativeLayout) findViewById(R.id.rl_true_name);
        mEtTureName = (EditText) findViewById(R.id.et_ture_name);
        mEtIdCard = (EditText) findViewById(R.id.et_id_card);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mRlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        mRlSGm = (RelativeLayout) findViewById(R.id.rl_isopen_action_publish);
        mRlSgmInput = (RelativeLayout) findViewById(R.id.rl_sgm_input);
        mEtWorkNum = (EditText) findViewById(R.id.et_work_num);
        mRlBusness = (RelativeLayout) findViewById(R.id.rl_busness);
        mRlBusnessInput = (RelativeLayout) findViewById(R.id.rl_busness_input);
        mEtBusinessName = (EditText) findViewById(R.id.et_business_name);
        mIvSgm = (ImageView) findViewById(R.id.iv_sgm);
        mIvBusness = (ImageView) findViewById(R.id.iv_busness);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        //计算高度
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED lets the row report its natural height before any layout pass; if it
        // measures 120 pixels, each panel opens to 120.
        mRlBusness.measure(w, h);
        mHeight = mRlBusness.getMeasuredHeight();
    }

}
