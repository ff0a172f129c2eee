/*
 * Turns an activity reminder broadcast into a status-bar notification whose text is the
 * ACTIVITY_TIELE extra followed by a five-minute notice. Tapping it opens LoginActivity if the
 * app's process is reported alive, or the app's launcher entry if not. Apart from that tap target,
 * both branches build the same notification with the same id.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.index_ui.activity.LoginActivity;
import com.miriren.ge2_android.utils.SystemUtils;

public class NoticeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("devtag", "广播接收");
        // This result only chooses what tapping the notification opens; the notification that is
        // shown is the same in both branches.
        boolean isRuning = SystemUtils.isAppAlive(context, "com.miriren.ge2_android");
        if (isRuning){
            Intent intent2 = new Intent(context, LoginActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 and flags 0 mean a later call with an equal intent gets the existing
            // PendingIntent back instead of a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2, 0);
            String ACTIVITY_ID = intent.getStringExtra("activityId");
            String ACTIVITY_TIELE = intent.getStringExtra("ACTIVITY_TIELE");
            String actionType = intent.getStringExtra("actionType");
            String ACTIVITY_LABEL = intent.getStringExtra("ACTIVITY_LABEL");
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing ACTIVITY_TIELE extra is null, and concatenation turns it into the text
            // null at the start of the content line.
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.icon_512)
                    .setTicker("您有活动通知")
                    .setContentTitle("动界")
                    .setContentText(ACTIVITY_TIELE+"5分钟之后开始")
                    .setContentIntent(pendingIntent)
                    .setNumber(1)
                    .build();
            // Auto-cancel removes the notification as soon as the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The fixed id 1, used in both branches, makes a newer reminder replace one that is
            // still showing instead of stacking beside it.
            manager.notify(1, notification);
        }else {
            // App is not running: open it through its launcher intent
            Intent intent2 = context.getPackageManager().getLaunchIntentForPackage("com.miriren.ge2_android");
            // RESET_TASK_IF_NEEDED together with NEW_TASK brings an existing task back to its root
            // or starts a new one, as a launcher tap would.
            intent2.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2, 0);
            String ACTIVITY_ID = intent.getStringExtra("activityId");
            String ACTIVITY_TIELE = intent.getStringExtra("ACTIVITY_TIELE");
            String actionType = intent.getStringExtra("actionType");
            String ACTIVITY_LABEL = intent.getStringExtra("ACTIVITY_LABEL");
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(R.mipmap.icon_512)
                    .setTicker("您有活动通知")
                    .setContentTitle("动界")
                    .setContentText(ACTIVITY_TIELE+"5分钟之后开始")
                    .setContentIntent(pendingIntent)
                    .setNumber(1)
                    .build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            manager.notify(1, notification);
        }
    }
}
