/*
 * Shows the about screen with the installed app version; the back arrow and the system back key
 * both leave through onBackPressed, which adds the closing transition.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.utils.AppUtil;

/**
 * 关于: the app's logo, name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + AppUtil.getAppVersion());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both exits pass through here, so the closing transition is applied in one place.
        CommonMethod.closeAnim(this);
    }
}
