// Stand-in for the ZXing copy-in module com.zxing (not served by any registry here): there is no camera
// here, so the scanner screen closes at once with RESULT_CANCELED and no "result".
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
