/*
 * Lets a signed-in user attach a phone number. The launching intent's "type" extra picks the
 * prompt shown and what happens on exit. The get-code button checks the number, asks the server to
 * send a code and starts a 60-second countdown on the button. The OK button submits the number and
 * the code. The type string and the isBind flag are shared by the click handlers, the back handler
 * and the network callbacks; together they decide whether the caller receives result 2 with an
 * is_bind extra or result 5, and whether IndexActivity or RegisterNextActivity opens next.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.index_ui.activity.RegisterNextActivity;
import com.miriren.ge2_android.index_ui.bean.SendCodeBean;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.TokenUtils;
import com.miriren.ge2_android.utils.Validator;

import java.util.HashMap;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mIvBack;
    /**
     * 这是手机号输入框
     */
    private EditText mEtRegisterPhoneNum;
    /**
     * 验证码输入框
     */
    private EditText mEtVerify;
    /**
     * 获取验证码
     */
    private Button mBtnGetVerifyCode;
    /**
     * 标题
     */
    private TextView tv_view;
    /**
     * 确认按钮
     */
    private TextView mTvOk;

    /**
     * Created in onCreate before any listener is attached, so both request branches in onClick can
     * use it without a null check.
     */
    private AppActionImpl appAction;

    /**
     * Holds the last number read by the get-code branch; the OK branch reads the input field again
     * instead of using this value.
     */
    private String phone;
    /**
     * Starts as "" so the type.equals(...) calls in the handlers never run on null; a missing or
     * empty extra leaves it "", which matches none of the four modes.
     */
    private String type = "";
    /**
     * Set true only inside the bind-success callback for the two login modes; the back-icon branch
     * checks it before forwarding to RegisterNextActivity.
     */
    private boolean isBind = false;

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mEtRegisterPhoneNum = (EditText) findViewById(R.id.et_register_phone_num);
        mEtVerify = (EditText) findViewById(R.id.et_verify);
        mBtnGetVerifyCode = (Button) findViewById(R.id.btn_get_verify_code);
        tv_view = (TextView) findViewById(R.id.tv_view);
        mTvOk = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("小明", "绑定页面创建");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        appAction = new AppActionImpl();
        assignViews();
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("type");
        // getStringExtra gives null when the extra is absent; TextUtils.isEmpty treats null and ""
        // alike, so type keeps its default in both cases.
        if (!TextUtils.isEmpty(stringExtra)) {
            type = stringExtra;
        }

        // Each of the four known modes shows its own toast and sets the same title; any other
        // value leaves the title text from the layout.
        if ("第三方".equals(type)) {
            Toast.makeText(this, "发布活动请先绑定手机号", Toast.LENGTH_SHORT).show();
            tv_view.setText("手机绑定");
        }
        if ("官方完善".equals(type)) {
            Toast.makeText(this, "该活动需要绑定手机号", Toast.LENGTH_SHORT).show();
            tv_view.setText("手机绑定");
        }
        if ("第三方登陆".equals(type)) {
            Toast.makeText(this, "请绑定手机号", Toast.LENGTH_SHORT).show();
            tv_view.setText("手机绑定");
        }
        if ("登陆加绑定".equals(type)) {
            Toast.makeText(this, "请绑定手机号", Toast.LENGTH_SHORT).show();
            tv_view.setText("手机绑定");
        }


        // Listeners are attached only after assignViews has filled the view fields, because
        // initEvent dereferences them.
        initEvent();
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mBtnGetVerifyCode.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The two modes that expect a result report is_bind "0" with result code 2, so the
                // caller learns that no phone was bound; the other modes leave the default result.
                if ("第三方".equals(type)) {
                    Intent intent = new Intent();
                    intent.putExtra("is_bind", "0");
                    setResult(2, intent);
                }
                if (type.equals("官方完善")) {
                    Intent intent = new Intent();
                    intent.putExtra("is_bind", "0");
                    setResult(2, intent);
                }
                if (type.equals("第三方登陆")) {
                }
                // Reached only when isBind is already true from a successful bind, and forwards
                // the launch extras to RegisterNextActivity. Each value is built with "" +, so a
                // missing extra arrives as the text "null" rather than as null.
                if (type.equals("登陆加绑定")&&isBind){
                    Intent intent = new Intent(this, RegisterNextActivity.class);
                    Intent launchIntent = getIntent();
                    intent.putExtra("loginType", "" + launchIntent.getStringExtra("loginType"));
                    intent.putExtra("openId", "" + launchIntent.getStringExtra("openId"));
                    intent.putExtra("USER_LOGIN_NICKNAME", "" + launchIntent.getStringExtra("USER_LOGIN_NICKNAME"));
                    intent.putExtra("sex", "" + launchIntent.getStringExtra("sex"));
                    intent.putExtra("user_avatar", "" + launchIntent.getStringExtra("user_avatar"));
                    startActivity(intent);

                }
                finish();
                CommonMethod.closeAnim(this);

                break;
            case R.id.btn_get_verify_code:
                // The button is disabled before validation so repeated taps cannot send several
                // requests; the invalid-number branch re-enables it at once, and the valid branch
                // re-enables it when either callback runs.
                mBtnGetVerifyCode.setEnabled(false);
                phone = mEtRegisterPhoneNum.getText().toString().trim();
                if (Validator.isMobile(phone)) {
                    HashMap<String, String> params = new HashMap<>();
                    // Sends the number with the fixed argument "1" and an empty parameter map; the
                    // token check runs first on every response, and both status branches show the
                    // server's message.
                    appAction.sendCodeDate(params, phone, "1", new ActionCallbackListener<SendCodeBean>() {
                        @Override
                        public void onSuccess(SendCodeBean data) {
                            String status = data.getStatus();
                            TokenUtils.changeTokenMethod(status, BindPhoneActivity.this);
                            mBtnGetVerifyCode.setEnabled(true);
                            if (data.getStatus().equals("1")) {
                                Toast.makeText(BindPhoneActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BindPhoneActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String event, String msg) {

                            mBtnGetVerifyCode.setEnabled(true);

                        }
                    });
                    // The countdown is posted as soon as the request is issued, not after it
                    // succeeds, so it runs even when sending fails.
                    mHandler.post(task);
                } else {
                    mBtnGetVerifyCode.setEnabled(true);
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_ok:
                // Disabled for the same reason as the get-code button; each validation failure and
                // both callbacks turn it back on.
                mTvOk.setEnabled(false);
                // Reads the field again instead of reusing phone, so the submitted number is
                // whatever is in the box now, even if it changed after a code was requested.
                final String phoneMum = mEtRegisterPhoneNum.getText().toString().trim();
                final String verify = mEtVerify.getText().toString().trim();
                if (!Validator.isMobile(phoneMum)) {
                    mTvOk.setEnabled(true);
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    mEtRegisterPhoneNum.requestFocus();
                } else if (verify.length() == 0) {
                    mTvOk.setEnabled(true);
                    mEtVerify.requestFocus();
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {


                    HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
                    appAction.requestBindPhone(hashMap, phoneMum, verify, new ActionCallbackListener<UpdateInfoResultBean>() {
                        @Override
                        public void onSuccess(UpdateInfoResultBean data) {
                            String status = data.getStatus();
                            TokenUtils.changeTokenMethod(status, BindPhoneActivity.this);

                            mTvOk.setEnabled(true);
                            // Only status "2" counts as bound; any other status gives no message
                            // beyond what the token check does.
                            if (data.getStatus().equals("2")) {
                                SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("userLoginPhone", phoneMum);
                                // commit writes synchronously, so the stored phone is saved before
                                // the activity finishes.
                                editor.commit();
                                // The two result-expecting modes get code 2 with is_bind "1";
                                // every other mode, including the two login modes and an empty
                                // type, gets code 5.
                                if (type.equals("第三方")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("is_bind", "1");
                                    setResult(2, intent);
                                    finish();
                                    CommonMethod.closeAnim(BindPhoneActivity.this);
                                }else if ("官方完善".equals(type)){
                                    Intent intent = new Intent();
                                    intent.putExtra("is_bind", "1");
                                    setResult(2, intent);
                                    finish();
                                    CommonMethod.closeAnim(BindPhoneActivity.this);
                                }else {
                                    setResult(5);
                                    finish();
                                    CommonMethod.closeAnim(BindPhoneActivity.this);

                                }
                                // This runs after the branch above has already called finish; the
                                // login modes then also open their next screen. For example, type
                                // "第三方登陆" sets result 5, finishes, and then opens IndexActivity.
                                if ("第三方登陆".equals(type)) {
                                    isBind = true;
                                    Intent intent = new Intent(BindPhoneActivity.this, IndexActivity.class);
                                    startActivity(intent);
                                    finish();
                                    CommonMethod.closeAnim(BindPhoneActivity.this);

                                }
                                // Forwards the same five launch extras as the back-icon path, each
                                // built with "" + in the same way.
                                if ("登陆加绑定".equals(type)) {
                                    isBind = true;
                                    Intent intent = new Intent(BindPhoneActivity.this, RegisterNextActivity.class);
                                    Intent launchIntent = getIntent();
                                    intent.putExtra("loginType", "" + launchIntent.getStringExtra("loginType"));
                                    intent.putExtra("openId", "" + launchIntent.getStringExtra("openId"));
                                    intent.putExtra("USER_LOGIN_NICKNAME", "" + launchIntent.getStringExtra("USER_LOGIN_NICKNAME"));
                                    intent.putExtra("sex", "" + launchIntent.getStringExtra("sex"));
                                    intent.putExtra("user_avatar", "" + launchIntent.getStringExtra("user_avatar"));
                                    startActivity(intent);
                                    finish();
                                    Log.e("小明", "绑定手机号成功");
                                    CommonMethod.closeAnim(BindPhoneActivity.this);
                                }
                            }

                        }

                        @Override
                        public void onFailure(String event, String msg) {
                            mTvOk.setEnabled(true);

                        }
                    });



                }
                break;
        }
    }

    //控制按钮的变化
    private int time = 60;
    /**
     * Created while the activity's fields are initialised, on the thread that constructs the
     * activity, and used only to run the countdown task below.
     */
    private Handler mHandler = new Handler();
    private Runnable task = new Runnable() {
        @Override
        public void run() {

            // time-- shows the current value and then decrements it, so the labels run 60, 59, …
            // 0, and time becomes -1 right after 0 is shown.
            mBtnGetVerifyCode.setText(time-- + "s重新获取");
            mBtnGetVerifyCode.setClickable(false);
            // The task reposts itself every second before checking for the end, so the end branch
            // has to remove this just-posted callback.
            mHandler.postDelayed(this, 1000);
            // At -1 the counter resets to 60 for the next request, the pending repost is
            // cancelled, and the button gets back its clickable state, label and colour. About 60
            // seconds pass between the first label and the reset.
            if (time == -1) {
                time = 60;
                mHandler.removeCallbacks(task);
                mBtnGetVerifyCode.setClickable(true);
                mBtnGetVerifyCode.setText("获取验证码");
                mBtnGetVerifyCode.setTextColor(mBtnGetVerifyCode.getResources().getColor(R.color.buttonColor));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Sets the same result as the back icon for the two result-expecting modes. Unlike the
        // back icon, this path never forwards to RegisterNextActivity, even when isBind is true.
        if (type.equals("第三方")) {
            Intent intent = new Intent();
            intent.putExtra("is_bind", "0");
            setResult(2, intent);
        }
        if (type.equals("官方完善")) {
            Intent intent = new Intent();
            intent.putExtra("is_bind", "0");
            setResult(2, intent);
        }
        if (type.equals("第三方登陆")) {
        }
        if (type.equals("登陆加绑定")) {


        }

        finish();
        CommonMethod.closeAnim(this);

    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting countdown so it no longer updates the button of a destroyed
        // activity.
        mHandler.removeCallbacks(task);
        super.onDestroy();
    }

}
