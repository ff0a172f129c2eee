package com.miriren.ge2_android.utils;

import android.content.Context;

/**
 * Unit conversion for sizes set from code.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
