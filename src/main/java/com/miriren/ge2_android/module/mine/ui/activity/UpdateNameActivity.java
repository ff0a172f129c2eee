/*
 * Lets the user edit their nickname; the field is prefilled from the "name" extra. OK checks that
 * the text is 2 to 16 characters long, then requestData sends it as {"nickname": ...} through
 * requestUpdateUserinfo. On status "2" the nickname is saved under "USER_LOGIN_NICKNAME" in the
 * "config" preferences, result 1 is set and the screen finishes. OK is disabled during each
 * attempt and re-enabled on every outcome.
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
import com.miriren.ge2_android.utils.ToastUtil;
import com.miriren.ge2_android.utils.TokenUtils;

import org.json.JSONObject;

import java.util.HashMap;

public class UpdateNameActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private EditText mEtNickName;
    private TextView mTvOk;
    private AppActionImpl appAction;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        appAction = new AppActionImpl();

        name = getIntent().getStringExtra("name");

        assignViews();
        initEvent();
    }
    private void assignViews() {
        mIvBack = ((ImageView) findViewById(R.id.iv_back));
        mEtNickName = ((EditText) findViewById(R.id.et_nick_name));
        mTvOk = ((TextView) findViewById(R.id.tv_ok));
        mEtNickName.setText(name);
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.tv_ok:
                mTvOk.setEnabled(false);
                // Length counts UTF-16 chars without trimming: "a" is rejected, "ab" passes, and
                // 17 characters are rejected; a rejected entry shows a toast for 3000 ms and sends
                // nothing.
                if(mEtNickName.getText().toString().length()<2||mEtNickName.getText().toString().length()>16||mEtNickName.getText().toString().equals("")){
                    mTvOk.setEnabled(true);
                    ToastUtil.show(this,"昵称必须在2-16个字符，请重新输入",3000);
                }else{
                    requestData();
                }
                break;
        }
    }

    private void requestData() {
        final SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        HashMap<String,String> hashMap = CommonMethod.getRequestBaseMap();
        // JSONObject.quote wraps the text in quotes and escapes quotes and backslashes, so a
        // nickname like Ann "A" becomes {"nickname":"Ann \"A\""}.
        appAction.requestUpdateUserinfo(hashMap, "1", "{\"nickname\":" + JSONObject.quote(mEtNickName.getText().toString()) + "}",new ActionCallbackListener<UpdateInfoResultBean>() {
            @Override
            public void onSuccess(UpdateInfoResultBean data) {
                String status = data.getStatus();
                TokenUtils.changeTokenMethod(status,UpdateNameActivity.this);
                mTvOk.setEnabled(true);
                // Only status "2" saves and closes; any other status keeps the screen open with OK
                // usable again.
                switch (data.getStatus()){
                    case "2":
                        SharedPreferences.Editor editor = sp.edit();
                        // The field's text is read again when the response arrives and stored so
                        // later reads of the preference show the new nickname.
                        editor.putString("USER_LOGIN_NICKNAME",mEtNickName.getText().toString());
                        editor.commit();
                        setResult(1);
                        finish();
                        break;
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // Re-enabled so the user can retry after a failed request.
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
