/*
 * Lets a user reset a forgotten password in two steps. The get-code button validates the phone
 * number, asks the server to send a verification code, and starts a 60-second countdown on the
 * button. The submit button validates the phone, code and new password before sending the reset
 * request. Each button is disabled while its own click is handled and re-enabled on every
 * validation failure or network result, so a second tap cannot start a duplicate request. A
 * successful reset stores a hash of the new password and closes the screen with a result code.
 */
package com.miriren.ge2_android.index_ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.index_ui.bean.SendCodeBean;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.PswUtils;
import com.miriren.ge2_android.utils.Validator;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RetakePassWordActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mIvBack;
    private EditText mEtRegisterPhoneNum;
    private EditText mEtVerify;
    private Button mBtnGetVerifyCode;
    private EditText mEtPsw;
    private EditText mEtPswConfirm;
    private Button mBtnSubmit;
    /**
     * Created on the main thread along with the activity, so task runs on the UI thread and can
     * update the button directly.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds left in the code countdown; task decrements it and sets it back to 60 once it
     * reaches -1.
     */
    private int time = 60;
    private String code;
    /**
     * Holds the number from the last get-code tap that passed the empty check; submit reads the
     * field again instead of using this.
     */
    private String phone;

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mEtRegisterPhoneNum = (EditText) findViewById(R.id.et_register_phone_num);
        mEtVerify = (EditText) findViewById(R.id.et_verify);
        mBtnGetVerifyCode = (Button) findViewById(R.id.btn_get_verify_code);
        mEtPsw = (EditText) findViewById(R.id.et_psw);
        mEtPswConfirm = (EditText) findViewById(R.id.et_psw_confirm);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retake_pass_word);
        assignViews();
        initData();
        initEvent();
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mBtnGetVerifyCode.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    private void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.btn_get_verify_code:
                // Disabled first so repeated taps during validation or the request do nothing;
                // every exit path below turns it back on.
                mBtnGetVerifyCode.setEnabled(false);
                if(mEtRegisterPhoneNum.getText().toString().trim().length() == 0){
                    mBtnGetVerifyCode.setEnabled(true);
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                phone = mEtRegisterPhoneNum.getText().toString().trim();
                if (Validator.isMobile(phone)) {
                    Map<String, String> params = CommonMethod.getRequestBaseMapWithoutUid();
                    params.put("phone", phone);
                    // codeType is sent as a fixed value here; the submit request sends no code
                    // type.
                    params.put("codeType", "2");
                    Log.e("tian",phone);
                    // The request runs on an IO thread and its callbacks arrive on the main
                    // thread, so they can touch the button and show toasts.
                    RetrofitHelper.createApi(HttpService.class).sendCodeDate(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<SendCodeBean>() {
                        @Override
                        public void onSuccess(SendCodeBean sendCodeBean) {
                            mBtnGetVerifyCode.setEnabled(true);
                            Toast.makeText(RetakePassWordActivity.this, sendCodeBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onError(Throwable e) {
                            mBtnGetVerifyCode.setEnabled(true);
                            // The button is re-enabled before handing the error to RxSubscriber's
                            // own handling.
                            super.onError(e);
                        }
                    });
                    // The countdown starts as soon as the request is issued, not when it succeeds,
                    // so it runs even if sending the code fails.
                    mHandler.post(task);

                } else {
                    mBtnGetVerifyCode.setEnabled(true);
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_submit:
                // Checks run in the order phone, code, length, match; the first failure re-enables
                // the button, focuses the offending field and returns without a request.
                mBtnSubmit.setEnabled(false);
                final String phoneMum = mEtRegisterPhoneNum.getText().toString().trim();
                String verify = mEtVerify.getText().toString().trim();
                final String psw = mEtPsw.getText().toString().trim();
                String pwdConfrim = mEtPswConfirm.getText().toString().trim();
                if (!Validator.isMobile(phoneMum)) {
                    mBtnSubmit.setEnabled(true);
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    mEtRegisterPhoneNum.requestFocus();
                    return;
                }
                if (verify.length() == 0) {
                    mBtnSubmit.setEnabled(true);
                    mEtVerify.requestFocus();
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length is measured after trim, so for example "  12345 " counts as 5 characters
                // and is rejected.
                if (psw.length() < 6) {
                    mBtnSubmit.setEnabled(true);
                    Toast.makeText(this, "密码至少六位", Toast.LENGTH_SHORT).show();
                    mEtPsw.requestFocus();
                    return;
                }
                // Both values are trimmed, so entries that differ only in surrounding spaces count
                // as matching.
                if (!psw.equals(pwdConfrim)) {
                    mBtnSubmit.setEnabled(true);
                    mEtPswConfirm.requestFocus();
                    Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }

                Map<String, String> params = CommonMethod.getRequestBaseMapWithoutUid();
                params.put("phone", phoneMum);
                params.put("code", verify);
                params.put("newPassword", psw);
                RetrofitHelper.createApi(HttpService.class).requestUpdatePsw(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxSubscriber<UpdateInfoResultBean>() {
                    @Override
                    public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                        mBtnSubmit.setEnabled(true);
                        Toast.makeText(getApplicationContext(), updateInfoResultBean.getMessage(), Toast.LENGTH_SHORT).show();
                        // Only a status of "2" closes the screen; any other status shows the
                        // server message, re-enables submit and leaves the form as it is.
                        if (updateInfoResultBean.getStatus().equals("2")) {
                            //关于SharedPreferences更新缓存数据
                            SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            // The hash from PswUtils is stored under "psw" in the "config"
                            // preferences, not the plain-text password.
                            editor.putString("psw", PswUtils.hash(psw));
                            // commit writes synchronously, so the value is saved before finish
                            // runs.
                            editor.commit();
                            //和LoginActivity交互，执行返回登陆功能
                            setResult(4);
                            finish();
                            CommonMethod.closeAnim(RetakePassWordActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mBtnSubmit.setEnabled(true);
                        super.onError(e);
                        Log.e("tiantiantian","修改失败");
                    }
                });


                break;
        }
    }

    private Runnable task = new Runnable() {
        public void run() {

            // Shows the current value and then decrements, so the button reads 60s, 59s … down to
            // 0s; the runnable executes 61 times before it resets.
            mBtnGetVerifyCode.setText(time-- + "s重新获取");
            mBtnGetVerifyCode.setClickable(false);
            // The next tick is posted before the end check, so when time reaches -1 the
            // removeCallbacks below cancels this just-posted tick and the loop stops.
            mHandler.postDelayed(task, 1000);
            if (time == -1) {
                // Reset to 60 so the next get-code tap starts a full countdown.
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
        finish();
        CommonMethod.closeAnim(this);
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks stops the handler from touching the button after the activity is
        // destroyed.
        mHandler.removeCallbacks(task);
        super.onDestroy();
    }
}
