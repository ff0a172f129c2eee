/*
 * Maps a gravity and an in/out flag to a slide animation resource.
 */
package com.miriren.ge2_android.timeselecter;

import android.view.Gravity;

import com.miriren.ge2_android.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    /**
     * 设置从哪里dismiss /out 动画
     *
     * @param gravity
     * @param isInAnim
     * @return
     */
    public static int getAnimationResource(int gravity, boolean isInAnim) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnim ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        // Any gravity other than BOTTOM yields -1 instead of an animation resource id.
        return INVALID;
    }
}
