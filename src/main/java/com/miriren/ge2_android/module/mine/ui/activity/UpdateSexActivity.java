/*
 * Lets the user switch a gender choice between two image buttons and save it to the server. The
 * starting choice comes from the intent extra "sex", each button tap overwrites the shared sex
 * field and swaps the two backgrounds, and OK sends that field through
 * AppActionImpl.requestUpdateUserinfo. Only a response with status "2" writes the value to the
 * "config" preferences, sets result code 2 and closes the screen.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.mine.bean.UpdateInfoResultBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;
import com.miriren.ge2_android.utils.TokenUtils;

import java.util.HashMap;

/**
 * 更改性别
 */

public class UpdateSexActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mIvBack;
    private ImageView mIvMan;
    private ImageView mIvWoman;
    private TextView mTvOk;
    /**
     * Holds the intent extra until a button is tapped, then "1" after the man button or "0" after
     * the woman button.
     */
    private String sex;
    private AppActionImpl appAction;

    /**
     * Behaves the same as the back icon: finish, then the closing transition from
     * CommonMethod.closeAnim.
     */
    @Override
    public void onBackPressed() {
        finish();
        CommonMethod.closeAnim(this);
    }

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvMan = (ImageView) findViewById(R.id.iv_man);
        mIvWoman = (ImageView) findViewById(R.id.iv_woman);
        mTvOk = (TextView) findViewById(R.id.tv_ok);
        // Only "0" shows the woman button as selected. Any other string, including "1", shows the
        // man button as selected.
        if (sex.equals("0")) {
            mIvMan.setBackgroundResource(R.mipmap.login_man_button_normal);
            mIvWoman.setBackgroundResource(R.mipmap.login_woman_button_selected);
        } else {
            mIvMan.setBackgroundResource(R.mipmap.login_man_button_selected);
            mIvWoman.setBackgroundResource(R.mipmap.login_woman_button_normal);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_sex);
        appAction = new AppActionImpl();
        // Must be read before assignViews, which uses sex to choose the starting backgrounds.
        sex = getIntent().getStringExtra("sex");
        assignViews();
        initEvent();


    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
        mIvMan.setOnClickListener(this);
        mIvWoman.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
            case R.id.tv_ok:
                // The button stays disabled until one of the two callbacks re-enables it, so
                // repeated taps cannot start overlapping requests.
                mTvOk.setEnabled(false);
                requestData();
                break;
            case R.id.iv_man:
                mIvMan.setBackgroundResource(R.mipmap.login_man_button_selected);
                mIvWoman.setBackgroundResource(R.mipmap.login_woman_button_normal);
                // Only the local choice changes here; nothing is sent until OK is tapped.
                sex = "1";
                break;
            case R.id.iv_woman:
                mIvMan.setBackgroundResource(R.mipmap.login_man_button_normal);
                mIvWoman.setBackgroundResource(R.mipmap.login_woman_button_selected);
                sex = "0";
                break;
        }
    }

    private void requestData() {
        final SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);

        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        // The body is built by concatenation, so after tapping the man button it is {"sex":"1"}.
        appAction.requestUpdateUserinfo(hashMap, "1", "{\"sex\":\"" + sex + "\"}", new ActionCallbackListener<UpdateInfoResultBean>() {
            @Override
            public void onSuccess(UpdateInfoResultBean updateInfoResultBean) {
                String status = updateInfoResultBean.getStatus();
                // The status goes to TokenUtils.changeTokenMethod first, whatever its value.
                TokenUtils.changeTokenMethod(status, UpdateSexActivity.this);
                mTvOk.setEnabled(true);
                // Any status other than "2" leaves the screen open with OK enabled again.
                if (updateInfoResultBean.getStatus().equals("2")) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("sex", sex);
                    // commit writes synchronously, so the preference already holds the new value
                    // when the caller gets result 2.
                    editor.commit();
                    // No data intent is attached, so the new value is available only through the
                    // "sex" preference.
                    setResult(2);
                    finish();
                }

            }

            @Override
            public void onFailure(String errorEvent, String message) {
                // A failure only re-enables OK; no message is shown.
                mTvOk.setEnabled(true);
            }
        });
    }


}
