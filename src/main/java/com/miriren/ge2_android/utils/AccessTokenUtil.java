/*
 * Saves the openid, access token and expiry to a private preferences file, loads them into a
 * Tencent instance, and erases them. keepAccessToken has to run before initTencent has anything to
 * load.
 */
package com.miriren.ge2_android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tauth.Tencent;

public class AccessTokenUtil {
    private static String accessSpName = "accessKeep";

    /**
     * 保持密钥信息
     *
     * @param activity
     * @param openId
     * @param accessToken
     * @param expirseIn
     */
    public static void keepAccessToken(Context activity, String openId, String accessToken, String expirseIn) {
        SharedPreferences sp = activity.getSharedPreferences(accessSpName, Context.MODE_PRIVATE);
        sp.edit()
                .putString("openid", openId)
                .putString("access_token", accessToken)
                .putString("expires_in", expirseIn)
                .commit();
    }

    /**
     * 初始化
     *
     * @param mTencet
     * @param context
     */
    public static void initTencent(Tencent mTencet, Context context) {
        SharedPreferences sp = context.getSharedPreferences(accessSpName, Context.MODE_PRIVATE);
        // Keys that were never saved, or that clearAccessToken removed, come back as null.
        mTencet.setOpenId(sp.getString("openid", null));
        mTencet.setAccessToken(sp.getString("access_token", null), sp.getString("expires_in", null));
    }

    public static void clearAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(accessSpName, Context.MODE_PRIVATE);
        // clear removes every key in this file, not only these three.
        sp.edit().clear().commit();
    }
}
