/*
 * Asks for the login password before a phone change. It extends AppCompatActivity directly, not
 * BaseActivity. OK checks the typed text against the "userLoginPsw" preference with
 * PswUtils.matches, and a match opens BindPhoneActivity with request code 4. When that screen
 * returns result 5, this one passes 5 to its own caller and closes.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.utils.PswUtils;
import com.miriren.ge2_android.utils.ToastUtil;

/**
 * 验证密码界面
 */

public class ValidatePswActivity extends AppCompatActivity
        implements View.OnClickListener {


    private ImageView mIvBack;
    private EditText mEtPsw;
    private TextView mTvOk;
    private SharedPreferences sp;
    private String psw;

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mEtPsw = (EditText) findViewById(R.id.et_psw);
        mTvOk = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_psw);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        assignViews();
        initEvent();
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.tv_ok:

                // There is no trim, so a single space counts as input and goes on to the password
                // check.
                if (!mEtPsw.getText().toString().equals("")) {
                    requestData();
                } else {
                    ToastUtil.show(this,"密码不能为空！" , 3000);
                }

                break;
        }

    }

    private void requestData() {
        // Reread on every attempt, defaulting to an empty string when nothing is stored.
        psw = sp.getString("userLoginPsw", "");
        if (PswUtils.matches(mEtPsw.getText().toString(), psw)) {
            Intent intent = new Intent(ValidatePswActivity.this, BindPhoneActivity.class);
            // The "type" extra tells BindPhoneActivity which flow it is running.
            intent.putExtra("type", "更换手机");
            // Request code 4 is the value onActivityResult checks.
            startActivityForResult(intent, 4);
        } else {
            Toast.makeText(this, "密码不正确,请重新输入", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as leaving BindPhoneActivity with back, keeps this screen open
        // for another attempt.
        if (requestCode == 4 && resultCode == 5) {

            // Passes result 5 on so the screen that opened this one sees the same outcome.
            setResult(5);
            finish();

        }
    }


}
