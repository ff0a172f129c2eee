/*
 * Lets the user edit an address prefilled from the intent's "address" extra. Pressing the confirm
 * view disables it and sends the text to requestUpdateUserinfo as a one-key JSON object. On status
 * "2" the address is saved as "user_address" in the "config" preferences, result code 0x0d is set
 * and the screen closes. Any other outcome only re-enables the button.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.miriren.ge2_android.utils.TokenUtils;

import org.json.JSONObject;

import java.util.HashMap;

public class UpdateAddressActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private EditText mEtNickName;
    private TextView mTvOk;
    private AppActionImpl appAction;
    /**
     * Taken from the launching intent; when the extra is absent it is null and the field starts
     * empty.
     */
    private String address;

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mEtNickName = (EditText) findViewById(R.id.et_nick_name);
        mTvOk = (TextView) findViewById(R.id.tv_ok);
        mEtNickName.setText(address);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_address);
        appAction=new AppActionImpl();
        address = getIntent().getStringExtra("address");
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
                requestData();
                break;
        }
    }
    private void requestData() {
        // Fetched before the request because the success callback writes to it.
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // JSONObject.quote adds the surrounding quotes and escapes the text, so input 12 "A" St
        // becomes {"address":"12 \"A\" St"} and stays valid JSON.
        appAction.requestUpdateUserinfo(hashMap,"0","{\"address\":"+JSONObject.quote(mEtNickName.getText().toString())+"}", new ActionCallbackListener<UpdateInfoResultBean>() {
            @Override
            public void onSuccess(UpdateInfoResultBean data) {
                String status = data.getStatus();
                TokenUtils.changeTokenMethod(status, UpdateAddressActivity.this);
                mTvOk.setEnabled(true);
                if (data.getStatus().equals("2"))
                {
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("user_address",mEtNickName.getText().toString());
                    // commit writes synchronously, so the new address is stored before the screen
                    // finishes.
                    edit.commit();
                    // Result code 13 (0x0d) is set only on success, so a caller can tell a saved
                    // change from a back press, which leaves the default canceled result.
                    setResult(0x0d);
                    finish();
                    CommonMethod.closeAnim(UpdateAddressActivity.this);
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
        // Mirrors the back icon.
        finish();
        CommonMethod.closeAnim(this);
    }
}
