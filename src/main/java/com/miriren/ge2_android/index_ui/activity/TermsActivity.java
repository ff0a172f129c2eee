package com.miriren.ge2_android.index_ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.base.BaseActivity;
import com.miriren.ge2_android.constants.URLs;

/**
 * The terms of service (《服务条款》 of the login screen): the server's page in a WebView.
 */
public class TermsActivity extends BaseActivity {
    private final String title;
    private final String page;

    public TermsActivity() {
        this("服务条款", "terms");
    }

    /** A page of the server's Web pages (its action name) under the given title. */
    protected TermsActivity(String title, String page) {
        this.title = title;
        this.page = page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(URLs.BASE_URL + "ge_app/index.php?m=api3&c=Web&a=" + page);
    }
}
