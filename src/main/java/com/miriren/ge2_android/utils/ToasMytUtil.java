package com.miriren.ge2_android.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One reused short toast. The text watchers call it on every key past the limit; reusing the toast
 * replaces its text instead of queueing a toast per key.
 */
public class ToasMytUtil {
    private static Toast sToast;

    public static void showToast(String text, Context context) {
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(text);
        }
        sToast.show();
    }
}
