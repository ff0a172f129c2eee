/*
 * When the status string equals "-100", this wipes the stored login, profile, car and team values
 * in the private "config" preferences, opens the login screen, finishes the current activity stack
 * and shows a short toast. A null status or any other value leaves everything untouched. Callers
 * pass the status from a response together with the activity that must be closed.
 */
package com.miriren.ge2_android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.miriren.ge2_android.constants.IntentKeyUtils;
import com.miriren.ge2_android.index_ui.activity.LoginActivity;

public class TokenUtils {

    public static void changeTokenMethod(String status, Activity activity) {
        if (status != null) {
            if ("-100".equals(status)) {
                // Keys are overwritten rather than removed, so later reads get "" (or "0" for the
                // team counters and flag) instead of their own default value.
                SharedPreferences sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("userLoginPhone", "");
                editor.putString("userLoginPsw", "");
                editor.putString("token", "");
                editor.putString("USER_LOGIN_BIRTHDAY", "");
                editor.putString("USER_LOGIN_NICKNAME", "");
                editor.putString("user_avatar", "");
                editor.putString("user_address", "");
                editor.putString("user_idnum", "");
                editor.putString("user_truename", "");
                editor.putString("sex", "");
                editor.putString("USER_LOGIN_INTEREST_TAG", "");
                editor.putString("userId", "");
                editor.putString("time", "");
                editor.putString("teamisupdate", "0");
                editor.putString("mBusiness", "");
                editor.putString("msgmmember", "");

                editor.putString("mCarLoge", "");
                editor.putString("mCarPrice", "");
                editor.putString("mCarGetTime", "");
                editor.putString("mYearTest", "");
                editor.putString("mMiles", "");
                editor.putString("mProductFactory", "");
                editor.putString("mCarType", "");

                editor.putString("TEAM_USER_LOGIN_PHONE", "");
                editor.putString("TEAM_USER_IDNUM", "");
                editor.putString("TEAM_USER_TRUENAME", "");
                editor.putString("TEAM_USER_ADDRESS", "");
                editor.putString("TEAM_USER_SEX", "0");
                editor.putString("TEAM_USER_LOGIN_BIRTHDAY", "");
                editor.putString("TEAM_DISTANCE_RECYCLE", "0");
                editor.putString(IntentKeyUtils.TEAM_MY_SELF_DISTANCE, "0");
                editor.putString("TEAM_MY_SELF_TIME", "0");
                editor.putString("teamactivityId", "");

                // commit writes synchronously, so the cleared values are on disk before the login
                // screen starts and reads them.
                editor.commit();
                //clear stack
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                // Called after startActivity so that this activity and those below it with the
                // same affinity are finished, and Back cannot return to logged-in screens.
                activity.finishAffinity();
                // Uses the application context because the activity has just been asked to finish.
                Toast.makeText(activity.getApplicationContext(), "其他用户登录你的账号,请重新登陆", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
