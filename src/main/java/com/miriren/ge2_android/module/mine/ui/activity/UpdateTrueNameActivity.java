/*
 * Edits a stored real-name value and saves it to the server. The starting text comes from the
 * "user_truename" entry in the "config" preferences, and OK accepts 2 to 10 characters before
 * sending them as the "name" field through requestUpdateUserinfo. A response with status "2"
 * writes the new text back to that same preference, sets result code 11 and closes with the
 * closing transition.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.ToastUtil;
import com.miriren.ge2_android.utils.TokenUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 修改真实姓名
 */

public class UpdateTrueNameActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private EditText mEtNickName;
    private TextView mTvOk;
    private String name;
    private AppActionImpl appAction;

    private void assignViews() {
        mIvBack = findViewById(R.id.iv_back);
        mEtNickName = findViewById(R.id.et_nick_name);
        mTvOk = findViewById(R.id.tv_ok);
        mEtNickName.setText(name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_true_name);
        appAction = new AppActionImpl();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // Defaults to an empty string, so the field starts blank when no name has been stored yet.
        name = sp.getString("user_truename", "");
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

                mTvOk.setEnabled(false);
                // Length counts UTF-16 characters of the untrimmed text. For example, "张三" (2)
                // passes, "A" (1) fails, and an 11-character string fails; spaces count too, so "
                // A" passes.
                if (mEtNickName.getText().toString().length() >= 2 && mEtNickName.getText().toString().length() <= 10 && !mEtNickName.getText().toString().equals("")) {
                    requestData();
                } else {
                    mTvOk.setEnabled(true);
                    // Invalid input re-enables OK and shows a hint; no request is made.
                    ToastUtil.show(this, "真实姓名,控制在2-10个字符之间", 3000);
                }

                break;
        }
    }

    private void requestData() {
        final SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);

        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // quote() escapes the user input so it stays a single JSON string value
        appAction.requestUpdateUserinfo(hashMap, "0", "{\"name\":" + JSONObject.quote(mEtNickName.getText().toString()) + "}", new ActionCallbackListener<UpdateInfoResultBean>() {
            @Override
            public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                String status = updateInfoResultBean.getStatus();
                // The status goes to TokenUtils.changeTokenMethod before the "2" check.
                TokenUtils.changeTokenMethod(status, UpdateTrueNameActivity.this);
                mTvOk.setEnabled(true);
                // Logs the whole result bean through its string form.
                Log.i("===", "onSuc111cess: " + updateInfoResultBean);
                if (updateInfoResultBean.getStatus().equals("2")) {
                    SharedPreferences.Editor editor = sp.edit();
                    // Stores the field's current text under the key it was loaded from, so the
                    // next visit starts with the saved value.
                    editor.putString("user_truename", mEtNickName.getText().toString());

                    editor.commit();

                    // Result code 11 tells the caller that the name changed.
                    setResult(11);
                    finish();
                    CommonMethod.closeAnim(UpdateTrueNameActivity.this);
                }

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                mTvOk.setEnabled(true);
            }
        });
    }

    /**
     * Closes with the same transition as the back icon.
     */
    @Override
    public void onBackPressed() {
        finish();
        CommonMethod.closeAnim(this);
    }
}
