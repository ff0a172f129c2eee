/*
 * Lets the user edit an ID number passed in through the "idCode" extra. On tap, the input must
 * pass Validator.is18ByteIdCardComplex before anything is sent. The send is a JSON string through
 * AppActionImpl.requestUpdateUserinfo. Only a response status of "2" stores the number under
 * "user_idnum" in the "config" preferences, returns result code 12 and closes the screen.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.app.Activity;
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
import com.miriren.ge2_android.utils.Validator;

import org.json.JSONObject;

import java.util.HashMap;

public class UpdateIdNumActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UpdateIdNumActivity";

    private ImageView mIvBack;
    private EditText mEtNickName;
    private TextView mTvOk;
    private String idCode;
    /**
     * 发送请求到后台
     */
    private AppActionImpl appAction;


    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mEtNickName = (EditText) findViewById(R.id.et_nick_name);
        mTvOk = (TextView) findViewById(R.id.tv_ok);
        // Pre-fills the field, so idCode must already be read from the intent before this runs, as
        // onCreate does.
        mEtNickName.setText(idCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_id_num);
        /**
         * 发送请求到后台
         */
        appAction = new AppActionImpl();
        idCode = getIntent().getStringExtra("idCode");
        Log.i(TAG, "onCreate: " + idCode);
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
                // Disabled to stop duplicate sends; it is re-enabled on invalid input or in either
                // request callback.
                mTvOk.setEnabled(false);
                // Trimmed only for validation; the request and the stored value read the untrimmed
                // field text again.
                String idNum = mEtNickName.getText().toString().trim();
                if (!Validator.is18ByteIdCardComplex(idNum)) {
                    mTvOk.setEnabled(true);
                    ToastUtil.show(this, "请输入合法的身份证号码", 3000);
                } else {
                    requestData();
                }
                break;
        }
    }


    /**
     * 发送请求到后台
     */
    private void requestData() {
        SharedPreferences sp = this.getSharedPreferences("config", Activity.MODE_PRIVATE);
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();

        // JSONObject.quote adds the quotes and escapes the text, so the body is a single-key
        // object such as {"idNum":"..."}.
        appAction.requestUpdateUserinfo(hashMap, "0", "{\"idNum\":" + JSONObject.quote(mEtNickName.getText().toString()) + "}", new ActionCallbackListener<UpdateInfoResultBean>() {
            @Override
            public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                String status = updateInfoResultBean.getStatus();
                // The status goes to the token handler before any other step.
                TokenUtils.changeTokenMethod(status, UpdateIdNumActivity.this);
                mTvOk.setEnabled(true);
                Log.i("===", "onSuc111cess: " + updateInfoResultBean);
                // Any status other than "2" leaves the screen open, with the button usable again.
                if (updateInfoResultBean.getStatus().equals("2")) {
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("user_idnum", mEtNickName.getText().toString());
                    edit.commit();
                    // Result code 12 tells the caller that the number changed; leaving any other
                    // way sets no result.
                    setResult(12);
                    finish();
                    CommonMethod.closeAnim(UpdateIdNumActivity.this);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                mTvOk.setEnabled(true);
            }

        });
    }

    @Override
    public void onBackPressed() {
        finish();
        CommonMethod.closeAnim(this);
    }
}
