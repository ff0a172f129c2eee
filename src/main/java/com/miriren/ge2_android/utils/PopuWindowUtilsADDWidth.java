package com.miriren.ge2_android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.miriren.ge2_android.R;

/**
 * Like PopuWindowUtils, for the dialog-like popups shown in the middle of the screen: the popup is
 * 4/5 of the screen wide and as high as its content. One shared instance; each getInstance call
 * takes the calling Activity, whose window shows the popup when the anchor view is not in a
 * window (some callers pass a view of the popup itself or of another screen's layout).
 */
public class PopuWindowUtilsADDWidth {
    private static PopuWindowUtilsADDWidth mPopuWindowUtils;
    private Activity mContext;
    private PopupWindow mPopupWindow;

    private PopuWindowUtilsADDWidth() {
    }

    public static PopuWindowUtilsADDWidth getInstance(Activity context) {
        if (mPopuWindowUtils == null) {
            mPopuWindowUtils = new PopuWindowUtilsADDWidth();
        }
        mPopuWindowUtils.mContext = context;
        return mPopuWindowUtils;
    }

    public void showPopuWindow(View popupView, View atloactionshow, int gravity) {
        int width = mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        mPopupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        View parent = atloactionshow;
        if (parent == null || parent.getWindowToken() == null) {
            parent = mContext.getWindow().getDecorView();
        }
        mPopupWindow.showAtLocation(parent, gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Closes the popup last shown, if it is still open.
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }
}
