package com.miriren.ge2_android.index_ui.activity;

/**
 * The privacy policy (《隐私政策》 of the login screen): the server's page in a WebView.
 */
public class Terms2Activity extends TermsActivity {
    public Terms2Activity() {
        super("隐私政策", "privacy");
    }
}
