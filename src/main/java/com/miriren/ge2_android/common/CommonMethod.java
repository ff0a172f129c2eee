package com.miriren.ge2_android.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.application.MyApplication;

import java.util.HashMap;
import java.util.Locale;

/**
 * Helpers shared by the screens: the base request fields, screen transitions, the app's dialog,
 * the refresh spinner colours and the run duration text.
 */
public class CommonMethod {

    /**
     * A new map holding the signed-in user: "uid" from the "config" preference "id" and "token"
     * from "token" (both written at login; empty when signed out).
     */
    public static HashMap<String, String> getRequestBaseMap() {
        HashMap<String, String> map = getRequestBaseMapWithoutUid();
        map.put("uid", getConfig().getString("id", ""));
        return map;
    }

    /**
     * The base fields without "uid", for the calls made before sign-in (login, codes, password
     * reset): only "token".
     */
    public static HashMap<String, String> getRequestBaseMapWithoutUid() {
        HashMap<String, String> map = new HashMap<>();
        map.put("token", getConfig().getString("token", ""));
        return map;
    }

    private static SharedPreferences getConfig() {
        return MyApplication.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Transition for a screen just started: the new one fades in over the held old one.
     */
    public static void startAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    /**
     * Transition for a screen just finished.
     */
    public static void closeAnim(Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The app's dialog style (as the download dialog of FlahActivity); callers add the title,
     * message, buttons and show it.
     */
    public static NiftyDialogBuilder createDialog(Context context) {
        return new NiftyDialogBuilder(context, R.style.dialog_untran)
                .withTitleColor("#FFFFFF")
                .withMessageColor("#FFFFFFFF")
                .withDialogColor("#FF242534")
                .withDuration(200)
                .withEffect(Effectstype.Fall)
                .withButtonDrawable(R.drawable.dialog_btn)
                .isCancelableOnTouchOutside(false);
    }

    public static void SwipeConfig(SwipeRefreshLayout swipe) {
        swipe.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#3F51B5"),
                Color.parseColor("#FFC107"));
    }

    /**
     * Shows a duration given in seconds as "HH:mm:ss", e.g. 3725 as "01:02:05".
     */
    public static void setTime(long seconds, TextView textView) {
        textView.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                seconds / 3600, seconds % 3600 / 60, seconds % 60));
    }
}
