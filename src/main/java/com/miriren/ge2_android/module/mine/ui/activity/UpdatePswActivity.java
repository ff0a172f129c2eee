/*
 * Changes the logged-in user's password after checking a verification code sent to their stored
 * phone number. The number comes from "userLoginPhone" in the "config" preferences and is shown
 * masked. The code button calls sendCodeDate and starts a 60-second countdown run by task on
 * mHandler. Submit checks the code and both password fields before calling requestUpdatePsw. On
 * status "2" it stores PswUtils.hash of the new password under "userLoginPsw", sets result 4 and
 * finishes. onDestroy removes any pending countdown tick.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.index_ui.bean.SendCodeBean;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.PswUtils;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.HashMap;

public class UpdatePswActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private EditText mEtRegisterPhoneNum;
    private EditText mEtVerify;
    private Button mBtnGetVerifyCode;
    private EditText mEtPsw;
    private EditText mEtPswConfirm;
    private Button mBtnSubmit;
    private SharedPreferences sp;
    private String login_phone;
    private AppActionImpl appAction;
    /**
     * Created during activity construction on the main thread, so posted ticks run there and may
     * touch the button.
     */
    private Handler mHandler = new Handler();
    /**
     * Seconds still shown on the button; set back to 60 when the countdown ends so the next
     * request starts fresh.
     */
    private int time = 60;
    // Countdown on the verify code button, ticking once per second
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // Shows the value, then decrements it: the first tick shows 60s, and after the tick
            // that shows 0s time becomes -1, so 61 ticks run in all.
            mBtnGetVerifyCode.setText((time--) + "s重新获取");
            mBtnGetVerifyCode.setClickable(false);
            // The next tick is posted before the end check so that removeCallbacks below can
            // cancel exactly that pending tick once time reaches -1.
            mHandler.postDelayed(task,1000);
            if (time == -1) {
                time = 60;
                mHandler.removeCallbacks(task);
                mBtnGetVerifyCode.setClickable(true);
                mBtnGetVerifyCode.setText("获取验证码");
                mBtnGetVerifyCode.setTextColor(mBtnGetVerifyCode.getResources().getColor(R.color.buttonColor));
            }
        }
    };

    private String code;
    private String title;
    private TextView tv_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_psw);
        appAction = new AppActionImpl();
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        login_phone = sp.getString("userLoginPhone", "");
        title = getIntent().getStringExtra("title");

        assignViews();
        initData();
        initEvent();
    }
    private void assignViews() {
        mIvBack = ((ImageView) findViewById(R.id.iv_back));
        mEtRegisterPhoneNum =  ((EditText) findViewById(R.id.et_register_phone_num));
        mEtVerify =  ((EditText) findViewById(R.id.et_verify));
        mBtnGetVerifyCode =  ((Button) findViewById(R.id.btn_get_verify_code));
        mEtPsw =  ((EditText) findViewById(R.id.et_psw));
        mEtPswConfirm =  ((EditText) findViewById(R.id.et_psw_confirm));
        mBtnSubmit =  ((Button) findViewById(R.id.btn_submit));

        // Keeps the first three and last four digits, e.g. "12345678901" becomes "123****8901";
        // only this masked text is shown, and requests use login_phone.
        phone = login_phone.substring(0,3)+"****"+login_phone.substring(login_phone.length()-4,
                login_phone.length());
        mEtRegisterPhoneNum.setText(phone);

        tv_view = (TextView) findViewById(R.id.tv_view);
        tv_view.setText(title);
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mBtnGetVerifyCode.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
    }

    private void initData() {
    }
    private String phone;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.btn_get_verify_code:
                // Enabled again when the request returns, but the countdown separately keeps it
                // unclickable until it ends.
                mBtnGetVerifyCode.setEnabled(false);
                HashMap<String, String> requestBaseMapWithoutUid = CommonMethod.getRequestBaseMapWithoutUid();
                    Log.e("tian", login_phone);
                    appAction.sendCodeDate(requestBaseMapWithoutUid, login_phone, "2", new ActionCallbackListener<SendCodeBean>() {
                        @Override
                        public void onSuccess(SendCodeBean data) {
                            String status = data.getStatus();
                            TokenUtils.changeTokenMethod(status,UpdatePswActivity.this);
                            mBtnGetVerifyCode.setEnabled(true);
                            Toast.makeText(UpdatePswActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            mBtnGetVerifyCode.setEnabled(true);
                        }
                    });
                // The countdown starts as soon as the request is sent, not when it succeeds, so it
                // also runs after a failure.
                mHandler.post(task);
                break;
            case R.id.btn_submit:
                mBtnSubmit.setEnabled(false);
                // Uses the stored unmasked number, not the masked field text.
                final String phoneMum = login_phone;
                String verify = mEtVerify.getText().toString().trim();
                final String psw = mEtPsw.getText().toString().trim();
                String pwdConfrim = mEtPswConfirm.getText().toString().trim();
                // The checks run in order, and each failure re-enables submit, focuses the field
                // and breaks out of the switch before any request; e.g. code "123" with password
                // "abc12" passes the first check and stops at the six-character rule.
                if (verify.length() == 0) {
                    mBtnSubmit.setEnabled(true);
                    mEtVerify.requestFocus();
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Length is measured after trim, so " abcdef " counts as 6 and passes.
                if (psw.length() < 6) {
                    mBtnSubmit.setEnabled(true);
                    Toast.makeText(this, "密码至少六位", Toast.LENGTH_SHORT).show();
                    mEtPsw.requestFocus();
                    break;
                }
                // The two entries are compared after trimming, so "abcdef" and "abcdef " count as
                // equal.
                if (!psw.equals(pwdConfrim)) {
                    mBtnSubmit.setEnabled(true);
                    mEtPswConfirm.requestFocus();
                    Toast.makeText(this, "密码不一致", Toast.LENGTH_SHORT).show();
                    break;
                }

                final HashMap<String, String> requestBaseMap = CommonMethod.getRequestBaseMapWithoutUid();
                    appAction.requestUpdatePsw(requestBaseMap, phoneMum, verify, psw, new ActionCallbackListener<UpdateInfoResultBean>() {
                        @Override
                        public void onSuccess(UpdateInfoResultBean data) {
                            String status = data.getStatus();
                            TokenUtils.changeTokenMethod(status,UpdatePswActivity.this);
                            mBtnSubmit.setEnabled(true);
                            switch (data.getStatus()){
                                case "2":
                                    Toast.makeText(UpdatePswActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                    // Opens the same "config" file as the sp field; the local
                                    // variable shadows that field.
                                    final SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    // Stores the PswUtils.hash result, not the typed password;
                                    // commit writes it synchronously before the screen finishes.
                                    editor.putString("userLoginPsw",PswUtils.hash(psw));
                                    editor.commit();
                                    setResult(4);
                                    finish();
                                    CommonMethod.closeAnim(UpdatePswActivity.this);
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(String code, String msg) {
                            mBtnSubmit.setEnabled(true);
                        }
                    });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        CommonMethod.closeAnim(this);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending countdown tick so the runnable does not keep posting itself or touch
        // the button after the activity is destroyed.
        mHandler.removeCallbacks(task);
        super.onDestroy();
    }
}
