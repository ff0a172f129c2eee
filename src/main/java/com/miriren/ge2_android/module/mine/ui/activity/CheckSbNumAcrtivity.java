/*
 * Lets the user fill in a real name and an employee number. onCreate loads both from the "config"
 * preferences and prefills the fields. OK checks them locally and submits them through
 * requestData. On server status "2" the values are written back to the preferences and the
 * activity finishes with result 1001. The OK button stays disabled while a submission is pending
 * and is re-enabled on each outcome.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.mine.bean.SimpleResultBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.ToasMytUtil;
import com.miriren.ge2_android.utils.ToastUtil;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.HashMap;

/**
 * 员工号完善页面
 */
public class CheckSbNumAcrtivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView mIvBack;
    private EditText mEtSgmName;
    private EditText mEtSgmWorkNum;
    /**
     * 确定按钮
     */
    private TextView mTvOk;
    private String workNum;
    private String name;
    private AppActionImpl appAction;

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mEtSgmName = (EditText) findViewById(R.id.et_sgm_name);
        mEtSgmWorkNum = (EditText) findViewById(R.id.et_sgm_work_num);
        // Relies on onCreate having loaded workNum before assignViews runs. The name is prefilled
        // only when a work number is stored, and it is set even if the stored name is empty.
        if (!workNum.equals("")) {
            mEtSgmName.setText(name);
            mEtSgmWorkNum.setText(workNum);

        }

        mTvOk = (TextView) findViewById(R.id.tv_ok);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_sb_num_acrtivity);
        appAction = new AppActionImpl();
        // Both reads default to "", so assignViews can call equals on workNum even when nothing
        // has been saved yet.
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        name = sp.getString("user_truename", "");
        workNum = sp.getString("WORK_NUM", "");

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
                // Disabled first so a second tap cannot submit twice; each rejection below and
                // both callbacks re-enable it.
                mTvOk.setEnabled(false);
                // Length is counted on the untrimmed text in UTF-16 units. A one-character name is
                // rejected, 2 to 10 characters pass, and 11 are rejected. The empty check is
                // already covered by the length-below-2 test.
                if (mEtSgmName.getText().toString().length() < 2 || mEtSgmName.getText().toString().length() > 10 || mEtSgmName.getText().toString().equals("")) {
                    mTvOk.setEnabled(true);
                    ToastUtil.show(CheckSbNumAcrtivity.this, "真实姓名必须在2-10个字符，请重新输入", 3000);
                } else {
                    // The work number only has to be non-empty, and spaces count as content.
                    if (mEtSgmWorkNum.getText().toString().equals("")) {
                        mTvOk.setEnabled(true);
                        ToastUtil.show(CheckSbNumAcrtivity.this, "请输入Acme工号", 3000);
                    } else {
                        requestData();
                    }
                }
                break;
        }
    }

    private void requestData() {
        // The preferences are fetched before the request so the success callback can write to
        // them.
        final SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        appAction.requestCheckSbNum(hashMap, mEtSgmName.getText().toString(), mEtSgmWorkNum.getText().toString(), new ActionCallbackListener<SimpleResultBean>() {
            @Override
            public void onSuccess(SimpleResultBean data) {
                String status = data.getStatus();
                TokenUtils.changeTokenMethod(status, CheckSbNumAcrtivity.this);

                mTvOk.setEnabled(true);
                // On status "2", both values are saved with a synchronous commit and result 1001
                // is set before finishing; any other status only shows the server's message.
                if (data.getStatus().equals("2")) {
                    SharedPreferences.Editor editor = sp.edit();
                    // The field texts are read again when the response arrives, so the saved
                    // values are the ones in the fields at that moment.
                    editor.putString("user_truename", mEtSgmName.getText().toString());
                    editor.putString("WORK_NUM", mEtSgmWorkNum.getText().toString());
                    editor.commit();
                    setResult(1001);
                    finish();
                    CommonMethod.closeAnim(CheckSbNumAcrtivity.this);

                } else {
                    ToasMytUtil.showToast(data.getMessage(), CheckSbNumAcrtivity.this);
                }

            }

            @Override
            public void onFailure(String event, String msg) {
                mTvOk.setEnabled(true);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Leaves without setting a result, so the caller receives the default cancelled result.
        finish();
        CommonMethod.closeAnim(this);
    }
}
