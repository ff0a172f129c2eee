/*
 * Displays the user's code as a fixed prefix followed by the id stored under "id" in the "config"
 * preferences; if no id is stored, only the prefix appears. onCreate reads uid before calling
 * assignViews, because assignViews writes the text from it. The back button and the back key both
 * finish with the closing animation.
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

public class MyCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mIvBack;
    private SharedPreferences sp;
    private String uid;
    private TextView mTvCode;

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvCode = (TextView) findViewById(R.id.tv_code);
        mTvCode.setText("YPJBBH"+uid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_code);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        uid = sp.getString("id", "");
        assignViews();
        initEvent();
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                CommonMethod.closeAnim(this);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        finish();
        CommonMethod.closeAnim(this);
    }
}
