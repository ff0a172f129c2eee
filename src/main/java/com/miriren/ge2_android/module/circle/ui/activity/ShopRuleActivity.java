/*
 * Shows the points rules under a fixed title by loading a fixed server page into the layout's
 * WebView. A back arrow closes the screen the same way the system back key does.
 */
package com.miriren.ge2_android.module.circle.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.constants.URLs;

/**
 * The points rules of the points tab: the server's page in a WebView.
 */
public class ShopRuleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        ((TextView) findViewById(R.id.tv_title)).setText("积分规则");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow goes through onBackPressed, so it takes the same path as the back key
                // and also gets the closing animation.
                onBackPressed();
            }
        });
        WebView webView = (WebView) findViewById(R.id.web_view);
        // JavaScript is switched on for the rules page before it loads.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the pages the rules page opens inside this WebView, instead
        // of passing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URLs.BASE_URL + "ge_app/index.php?m=api3&c=Web&a=integralRule");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed(), so both ways of leaving end with the closing
        // animation.
        CommonMethod.closeAnim(this);
    }
}
