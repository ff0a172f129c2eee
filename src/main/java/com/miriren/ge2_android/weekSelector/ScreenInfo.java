/*
 * Reads the default display's pixel metrics once, in the constructor, and reports the height from
 * that snapshot, so a later rotation or resize is not reflected.
 */
package com.miriren.ge2_android.weekSelector;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's screen in pixels.
 */
public class ScreenInfo {
    private final DisplayMetrics metrics = new DisplayMetrics();

    public ScreenInfo(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    public int getHeight() {
        return metrics.heightPixels;
    }
}
