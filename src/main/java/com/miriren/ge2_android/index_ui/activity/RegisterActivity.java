/*
 * Drives the first sign-up step, which collects a phone number, SMS code, password and optional
 * invitation code. Tapping the code button validates the phone and sends a send-code request, with
 * Retrofit work on the io scheduler and results on the main thread. It also starts a one-second
 * countdown on mHandler that keeps the button unclickable. Tapping next validates the fields,
 * wraps them as JSON in a single receiveData value and, on status "2", returns the phone and
 * password to the caller with result code 1. Each button stays disabled while its request is
 * pending and is re-enabled in both the success and the error callback.
 */
package com.miriren.ge2_android.index_ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.miriren.ge2_android.index_ui.bean.RegisterBean;
import com.miriren.ge2_android.index_ui.bean.SendCodeBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxJavaHelper;
import com.miriren.ge2_android.net.RxSubscriber;
import com.miriren.ge2_android.utils.Validator;
import com.miriren.ge2_android.widgets.DialogGLC;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private ImageView mIvBack;
    private EditText mEtRegisterPhoneNum;
    private EditText mEtVerify;
    private EditText mEtPsw;
    private Button mbt_next;
    private Button mBtnGetVerifyCode;
    /**
     * Holds the number of the last code request; the next-button path reads its own copy from the
     * field instead.
     */
    private String phone;
    private EditText mEtYaoqing;
    private DialogGLC mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        assignViews();
        initEvent();
    }

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEtRegisterPhoneNum = (EditText) findViewById(R.id.et_register_phone_num);
        mEtVerify = (EditText) findViewById(R.id.et_verify);
        mEtPsw = (EditText) findViewById(R.id.et_psw);
        mbt_next = (Button) findViewById(R.id.btn_next);
        mBtnGetVerifyCode = (Button) findViewById(R.id.btn_get_verify_code);
        mEtYaoqing = (EditText) findViewById(R.id.et_yaoqing);
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mbt_next.setOnClickListener(this);
        mBtnGetVerifyCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_get_verify_code:

                // Disabled before validation to block repeated taps; the invalid-phone branch and
                // both network callbacks re-enable it.
                mBtnGetVerifyCode.setEnabled(false);
                phone = mEtRegisterPhoneNum.getText().toString().trim();
                if (!Validator.isMobile(phone)) {
                    mBtnGetVerifyCode.setEnabled(true);
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                //Retrofit
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("codeType","1");
                // The invitation code is sent untrimmed and may be empty.
                params.put("invitationCode", mEtYaoqing.getText().toString());

                RetrofitHelper.createApi(HttpService.class)
                        .sendCodeDate(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RxSubscriber<SendCodeBean>() {
                            @Override
                            public void onSuccess(SendCodeBean sendCodeBean) {
                                mBtnGetVerifyCode.setEnabled(true);
                                Toast.makeText(RegisterActivity.this, sendCodeBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Throwable e) {
                                mBtnGetVerifyCode.setEnabled(true);
                                super.onError(e);
                            }
                        });

                // The countdown starts as soon as the request is issued, whatever its outcome. It
                // toggles clickable, not enabled, so it does not clash with the enabled flag the
                // callbacks manage.
                mHandler.post(task);
                break;

            case R.id.btn_next:

                // Stays disabled until a validation check fails or the register call answers.
                mbt_next.setEnabled(false);
                //获取填写的注册信息
                final String phoneNum = mEtRegisterPhoneNum.getText().toString().trim();
                String verify = mEtVerify.getText().toString().trim();
                final String psw = mEtPsw.getText().toString().trim();


                // Checks stop at the first failing field: that branch re-enables the button, shows
                // a toast and moves focus there. For example, a valid phone with an empty code and
                // a 4-character password reports only the code.
                if (!Validator.isMobile(phoneNum)) {
                    mbt_next.setEnabled(true);
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    mEtRegisterPhoneNum.requestFocus();
                } else if (verify.length() == 0) {
                    mbt_next.setEnabled(true);
                    mEtVerify.requestFocus();
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else if (psw.length() < 6) {
                    mbt_next.setEnabled(true);
                    Toast.makeText(this, "密码至少六位", Toast.LENGTH_SHORT).show();
                    mEtPsw.requestFocus();
                } else {
                    //上传注册信息
                    params = new HashMap<>();
                    params.put("identityType", "0");
                    params.put("phone", phoneNum);
                    params.put("code", verify);
                    params.put("password", psw);

                    // The four fields become one JSON object string, sent as the only form value
                    // under receiveData.
                    JSONObject json = new JSONObject(params);

                    Map<String, String> registerMap = new HashMap<>();
                    registerMap.put("receiveData", json.toString());

                    RetrofitHelper.createApi(HttpService.class)
                            .register(registerMap)
                            .compose(RxJavaHelper.<RegisterBean>observeOnMainThread())
                            .subscribe(new RxSubscriber<RegisterBean>() {
                                @Override
                                public void onSuccess(RegisterBean registerBean) {
                                    mbt_next.setEnabled(true);
                                    Log.i("===", "onSuccess: " + registerBean.getStatus());
                                    String status = registerBean.getStatus();
                                    // Only status "2" counts as success; any other status just
                                    // shows the server message and leaves the screen open for
                                    // correction.
                                    if ("2".equals(status)) {
                                        Toast.makeText(RegisterActivity.this, registerBean.getMessage(), Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent();
                                        intent.putExtra("phoneNum", phoneNum);
                                        intent.putExtra("psw", psw);
                                        // setResult must come before finish so the caller receives
                                        // result code 1 with the phone and password extras.
                                        setResult(1, intent);
                                        RegisterActivity.this.finish();
                                        CommonMethod.startAnim(RegisterActivity.this);
                                    } else {
                                        Toast.makeText(RegisterActivity.this, registerBean.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onError(Throwable e) {
                                    mbt_next.setEnabled(true);
                                    super.onError(e);
                                }
                            });

                }
                break;
        }
    }

    /**
     * Seconds left on the countdown; it is reset to 60 when the countdown ends, so the next
     * request starts from the full value.
     */
    private int time = 60;

    private Handler mHandler = new Handler();

    /**
     * Each run shows the current value, decrements it and reposts itself one second later, ending
     * when time reaches -1. Starting from 60 it shows 60s, 59s … 0s (61 frames), then restores the
     * label and colour.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            mBtnGetVerifyCode.setText(time-- + "s重新获取");
            mBtnGetVerifyCode.setClickable(false);
            // Reposting happens before the end check, so the removeCallbacks below must cancel
            // this just-posted run; without it the countdown would restart at 60.
            mHandler.postDelayed(task, 1000);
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
    protected void onDestroy() {
        // Drops any pending countdown run so the Runnable does not touch the button after the
        // activity is destroyed.
        mHandler.removeCallbacks(task);
        super.onDestroy();
    }

}
