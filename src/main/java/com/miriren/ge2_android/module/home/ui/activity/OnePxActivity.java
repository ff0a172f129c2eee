package com.miriren.ge2_android.module.home.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * A one-pixel window the running screens open while the screen is off, so that the process stays
 * in the foreground; they finish it through instance when the screen comes back on.
 */
public class OnePxActivity extends Activity {
    public static WeakReference<OnePxActivity> instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference<>(this);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
    }

    public void finishSelf() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance != null && instance.get() == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
