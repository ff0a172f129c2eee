/*
 * Edits one text value, prefilled from the intent extra "mBusiness", and sends it as the
 * "teambusiness" field through requestUpdateUserinfo. OK is accepted only when the trimmed text is
 * non-empty. A response with status "2" stores the text under the "mBusiness" preference, sets
 * result code 102 and closes the screen with the closing transition.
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
 * 修改经销商名称
 */

public class UpdateSgmGoodActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private EditText mEtNickName;
    private TextView mTvOk;
    private String mBusiness;
    private AppActionImpl appAction;

    private void assignViews() {
        mIvBack = findViewById(R.id.iv_back);
        mEtNickName = findViewById(R.id.et_nick_name);
        mTvOk = findViewById(R.id.tv_ok);
        // mBusiness must already be set, which onCreate does before calling assignViews.
        mEtNickName.setText(mBusiness);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_sgm_good);

        appAction = new AppActionImpl();
        mBusiness = getIntent().getStringExtra("mBusiness");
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

                // OK is disabled before validation and re-enabled on every path that does not
                // start a request.
                mTvOk.setEnabled(false);
                // Trimming is used only for this check; the text is sent untrimmed, so "  abc "
                // passes and goes out with its spaces.
                if (!mEtNickName.getText().toString().trim().equals("")) {
                    requestData();
                } else {
                    mTvOk.setEnabled(true);
                    ToastUtil.show(this, "请输入经销商名称", 3000);
                }

                break;
        }
    }

    private void requestData() {
        final SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);

        // The base map from CommonMethod carries the request's common parameters; the JSON body
        // holds only the edited field.
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // quote() escapes the user input so it stays a single JSON string value
        appAction.requestUpdateUserinfo(hashMap, "0", "{\"teambusiness\":" + JSONObject.quote(mEtNickName.getText().toString()) + "}", new ActionCallbackListener<UpdateInfoResultBean>() {
            @Override
            public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                String status = updateInfoResultBean.getStatus();
                // The status goes to TokenUtils.changeTokenMethod before it is checked.
                TokenUtils.changeTokenMethod(status, UpdateSgmGoodActivity.this);
                mTvOk.setEnabled(true);
                // Logs the server's message for every response, whatever its status.
                Log.i("===", "onSuc111cess: " + updateInfoResultBean.getMessage());
                if (updateInfoResultBean.getStatus().equals("2")) {
                    SharedPreferences.Editor editor = sp.edit();
                    // The value is read from the field again when the response arrives and is
                    // stored under the same key name as the intent extra.
                    editor.putString("mBusiness", mEtNickName.getText().toString());

                    editor.commit();

                    // The caller is told to refresh by result code 102; no data intent is
                    // attached.
                    setResult(102);
                    finish();
                    CommonMethod.closeAnim(UpdateSgmGoodActivity.this);
                }

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // A failure only re-enables OK; the field keeps what the user typed.
                mTvOk.setEnabled(true);
            }
        });
    }


}
