package com.miriren.ge2_android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast shown for a given time in milliseconds (the screens pass 2000 or 3000).
 */
public class ToastUtil {

    public static void show(Context context, String text, int duration) {
        final Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
