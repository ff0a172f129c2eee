/*
 * Opens IndexActivity whenever the broadcast arrives and ignores what the incoming intent
 * contains.
 */
package com.miriren.ge2_android.receiver;

import android.content.Context;
import android.content.Intent;

import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.today.step.lib.BaseClickBroadcast;

/**
 * 点击通知和按钮处理
 */
public class MyReceiver extends BaseClickBroadcast {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent indexIntent = new Intent(context, IndexActivity.class);
        // A receiver's context is not an activity, so NEW_TASK is required; CLEAR_TOP finishes any
        // activities above an existing IndexActivity.
        indexIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(indexIntent);
    }
}
