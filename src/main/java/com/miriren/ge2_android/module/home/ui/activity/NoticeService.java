/*
 * Fetches an activity list through requestMyAction and schedules a reminder alarm five minutes
 * before each activity that starts later than that. onStartCommand puts the service in the
 * foreground and calls requsestNetMy. For each qualifying entry, a delayed message carrying its
 * id, title, type and label is posted to mHandler. When a message comes due, the handler copies
 * those values into a broadcast aimed at NoticeReceiver and registers it with AlarmManager.
 * START_STICKY and the restart in onDestroy keep the service running, and each start fetches
 * again.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.home.bean.HomeBean;
import com.miriren.ge2_android.net.HttpService;
import com.miriren.ge2_android.net.RetrofitHelper;
import com.miriren.ge2_android.net.RxSubscriber;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NoticeService extends Service {
    private String mUid,mToken;
    private SharedPreferences mSp;
    private Subscription mSubscription;
    /**
     * Bound to the thread that constructs the service, so reminder messages are handled there;
     * what 1 is the only message kind acted on.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // This bundle was filled in onSuccess with the four keys that are copied into
                    // the broadcast below.
                    Bundle data = msg.getData();
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    int Minutes = 10;
                    long triggerAtTime = SystemClock.elapsedRealtime() + Minutes;
                    Intent broadcastIntent = new Intent(getApplicationContext(),
                            NoticeReceiver.class);
                    broadcastIntent.putExtra("activityId", data.getString("activityId"));
                    broadcastIntent.putExtra("ACTIVITY_TIELE", data.getString("ACTIVITY_TIELE"));
                    broadcastIntent.putExtra("actionType", data.getString("actionType"));
                    broadcastIntent.putExtra("ACTIVITY_LABEL", data.getString("ACTIVITY_LABEL"));
                    // Extras are not part of intent matching, so the activity id as request code
                    // gives each reminder its own PendingIntent, extras and alarm.
                    PendingIntent pi = PendingIntent.getBroadcast(
                            getApplicationContext(), data.getString("activityId").hashCode(), broadcastIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device; set replaces
                    // any alarm already held for an equal PendingIntent.
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
                    // Drops foreground state and its notification once a reminder has been handed
                    // to AlarmManager; later reminders repeat the call.
                    stopForeground(true);
                    break;
            }
        }
    };
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound; returning null means no client can bind.
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground requires a notification, so an empty one is used and the service is
        // foreground before the network call begins.
        Notification notification=new Notification();
        startForeground(1, notification);
        requsestNetMy();
        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand then fetches again without reading the intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes reminders still waiting in the queue; alarms already registered with
        // AlarmManager are kept and still fire.
        mHandler.removeCallbacksAndMessages(null);
        if (mSubscription != null) {
            // Ends delivery of a response still in flight, so onSuccess does not post reminders
            // for a service being torn down.
            mSubscription.unsubscribe();
        }
        stopForeground(true);
        // Restart itself so reminders keep being scheduled
        Intent intent=new Intent(this,NoticeService.class);
        startService(intent);

    }

    /**
     * Reads the stored token and id from the private config preferences, then asks for page 1 with
     * 50 entries per page, so only the first 50 activities can get reminders. The request runs on
     * the io scheduler and the result arrives on the main thread.
     */
    private void requsestNetMy() {
        mSp = getSharedPreferences("config", MODE_PRIVATE);
        mToken = mSp.getString("token", "");
        Log.i("====", "getIntentData");
        mUid = mSp.getString("id", "");
        HashMap<String, String> findMap = CommonMethod.getRequestBaseMap();
        findMap.put("page", "1");
        findMap.put("perPage", "50");
        HttpService api
                = RetrofitHelper.createApi(HttpService.class);
        mSubscription = api.requestMyAction(findMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<HomeBean>() {
                    @Override
                    public void onSuccess(HomeBean homeBean) {
                        String status = homeBean.getStatus();
                        // Only status 2 counts as success; any other status leaves the queued
                        // reminders as they are.
                        if ("2".equals(status)) {
                            Log.e("devtag", "请求我的数据成功");
                            // Clearing the queued reminders first keeps a refetch from posting a
                            // second message for an activity that is already waiting.
                            mHandler.removeMessages(1);
                            String message = homeBean.getMessage();
                            Log.e("devtag", "MYmessage" + message);
                            int size = homeBean.getData().size();
                            List<HomeBean.DataBean> data = homeBean.getData();
                            for (int i = 0; i < data.size(); i++) {
                                HomeBean.DataBean dataBean = data.get(i);
                                String activityinfo = dataBean.getActivityinfo();
                                try {
                                    // activityinfo is a JSON string inside each entry; a malformed
                                    // string or a missing startTime, activityTitle or label key
                                    // throws JSONException, and only that entry is skipped.
                                    JSONObject jsonObject = new JSONObject(activityinfo);
                                    String startTime = jsonObject.getString("startTime");
                                    String activityTitle = jsonObject.getString("activityTitle");
                                    String label = jsonObject.getString("label");
                                    long currentTimeMillis = System.currentTimeMillis();
                                    // Schedule a reminder 5 minutes before the activity starts
                                    if (Long.parseLong(startTime) > (currentTimeMillis / 1000) + 5 * 60) {
                                        // startTime is in seconds, like currentTimeMillis / 1000.
                                        // Example: a start at now + 900 s passes the check (900 >
                                        // 300) and gives 900 - 300 = 600 s, so the message is due
                                        // 600000 ms later, five minutes before the start. An
                                        // activity starting within 300 s gets no reminder.
                                        long second = (Long.parseLong(startTime) - (currentTimeMillis / 1000)) - 5 * 60;
                                        Message reminderMessage = new Message();
                                        reminderMessage.what = 1;
                                        Bundle reminderData = new Bundle();
                                        reminderData.putString("activityId", dataBean.getId());
                                        reminderData.putString("ACTIVITY_TIELE", activityTitle);
                                        reminderData.putString("actionType", dataBean.getType());
                                        reminderData.putString("ACTIVITY_LABEL", label);
                                        reminderMessage.setData(reminderData);
                                        // The message lives only in this process's queue; the
                                        // reminder reaches AlarmManager only when the message
                                        // comes due.
                                        mHandler.sendMessageDelayed(reminderMessage,second * 1000);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Errors get only RxSubscriber's default handling, and nothing retries
                        // here, so the next fetch comes from the next start command.
                        super.onError(e);

                    }
                });
    }
}
