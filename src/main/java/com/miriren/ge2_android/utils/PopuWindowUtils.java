package com.miriren.ge2_android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miriren.ge2_android.R;

/**
 * Holds one shared helper for showing a bottom-anchored popup. The instance is created on the
 * first getInstance call and keeps that first Activity, which is used only to get resources, even
 * when later calls pass another Activity. showPopuWindow builds a new focusable popup on every
 * call and replaces mPopupWindow, so dismiss and getPopupWindow always act on the popup shown most
 * recently.
 */
public class PopuWindowUtils {
    private static PopuWindowUtils mPopuWindowUtils;
    private Activity mContext;
    private PopupWindow mPopupWindow;

    private PopuWindowUtils(Activity context){
        this.mContext=context;
    }

    public static PopuWindowUtils getInstance(Activity context){
        if(mPopuWindowUtils==null){
            mPopuWindowUtils=new PopuWindowUtils(context);
        }
        return mPopuWindowUtils;
    }

    public void showPopuWindow(View popupView,View atloactionshow,int gravity){
        mPopupWindow = new PopupWindow(popupView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
         mPopupWindow.setOutsideTouchable(true);
        // An empty bitmap background is set together with setOutsideTouchable so that touches
        // outside the popup can close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        mPopupWindow.getContentView().setFocusableInTouchMode(true);
        mPopupWindow.getContentView().setFocusable(true); // 设置PopupWindow可获得焦点

        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean consumed = false;
                // Only the first menu-key down closes the popup and is consumed; every other key
                // returns false.
                if(keyCode == KeyEvent.KEYCODE_MENU &&
                        event.getRepeatCount() == 0 &&
                        event.getAction() == KeyEvent.ACTION_DOWN){
                    if(mPopupWindow != null && mPopupWindow.isShowing()){
                        mPopupWindow.dismiss();
                    }
                    //点击按钮不会再弹出
                    consumed = true;
                }
                return consumed;

            }
        });
        // gravity decides the vertical placement, and horizontal centring is always added; both
        // are relative to the atloactionshow view.
        mPopupWindow.showAtLocation(atloactionshow,gravity| Gravity.CENTER_HORIZONTAL,0,0);// 这里是位置显示方式
    }

    /**
     * Must be called after showPopuWindow, because mPopupWindow is assigned only there.
     */
    public void dismiss() {
        if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }
}
