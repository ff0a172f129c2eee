/*
 * Receives JPush broadcasts and, when the user opens a notification, starts the screen its custom
 * JSON points to. onReceive dispatches on the intent action: a registration or a custom message is
 * only logged, a received notification has its extras logged by openNotification, and an opened
 * notification is routed by receivingNotification and then logged. Routing reads notifyType from
 * the extras and picks an activity details screen, a topic viewer or an audit list, passing ids
 * from the payload plus the saved nickname and avatar from the "config" preferences. An unknown
 * type or JSON that cannot be read opens IndexActivity instead.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.miriren.ge2_android.index_ui.activity.IndexActivity;
import com.miriren.ge2_android.module.home.bean.ReceiverActivityBean;
import com.miriren.ge2_android.module.home.bean.ReceiverTopicBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Looked up on the first broadcast and kept for later ones on this receiver instance.
     */
    private NotificationManager nm;
    private String TAG = "tian2";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("tian2", "onReceive");
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Holds the JPush title, the alert text and the custom JSON string under EXTRA_EXTRA.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "onReceive - " + intent.getAction());
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
            // A notification that only arrived does not navigate; only one the user opened does.
            openNotification(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            receivingNotification(context, bundle);
            openNotification(context, bundle);
        } else {
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Starts at most one activity: the screen chosen by notifyType, IndexActivity as a fallback,
     * or none when a type 5 payload has an empty parentId.
     */
    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Log.d(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Log.d(TAG, "message : " + message);
        //"{"notifyType":"0","activity":{"activityId":"5a7224d8481279c33f8b4706","activity":"个人情景赛","activityinfo":"{\"label\":\"个人情景赛\"}"}}"
        final String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d(TAG, "extras : " + extras);
        try {
            // Extras that are not JSON, or that lack notifyType, throw JSONException here and end
            // in the outer catch, which opens IndexActivity.
            JSONObject jsonObject = new JSONObject(extras);
            final String notifyType = jsonObject.getString("notifyType");
            //notifyType 0
            //跳转到活动报名或活动详情页面
            if ("0".equals(notifyType)) {
                // Types 0 and 2 carry an activity object whose activityinfo is itself a JSON
                // string, so it is parsed a second time to read its label.
                Gson gson = new Gson();
                ReceiverActivityBean.ActivityBean activity = gson.fromJson(extras, ReceiverActivityBean.class).getActivity();
                String activityId = activity.getActivityId();
                String activityinfo = activity.getActivityinfo();
                try {
                    JSONObject activityInfoJson = new JSONObject(activityinfo);
                    String label = activityInfoJson.getString("label");
                    Log.d("tian2", "label" + label);
                    // The label is trimmed so surrounding spaces still match; any other label
                    // opens the generic activity details screen.
                    if ("个人情景赛".equals(label.trim())) {

                        Intent intent = new Intent(context, PersonSceneMatchApplyActivity.class);
                        // NEW_TASK is needed because the receiver's context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("activityId", activityId);
                        // Only type 0 adds point "1"; the type 2 branch below opens the same two
                        // screens without it.
                        intent.putExtra("point","1");
                        context.startActivity(intent);
                    } else {
                        Intent mIntent = new Intent(context, PersonActionDetialsActivity.class);

                        mIntent.putExtra("activityId", activityId);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.putExtra("point","1");
                        context.startActivity(mIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //跳转到主页面
                    goLoginMethod(context);
                }
            } else if ("2".equals(notifyType)) {
                Gson gson = new Gson();
                ReceiverActivityBean.ActivityBean activity = gson.fromJson(extras, ReceiverActivityBean.class).getActivity();
                String activityId = activity.getActivityId();
                String activityinfo = activity.getActivityinfo();
                try {
                    JSONObject activityInfoJson = new JSONObject(activityinfo);
                    String label = activityInfoJson.getString("label");
                    Log.d("tian2", "label" + label);
                    if ("个人情景赛".equals(label.trim())) {

                        Intent intent = new Intent(context, PersonSceneMatchApplyActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("activityId", activityId);
                        context.startActivity(intent);
                    } else {
                        Intent mIntent = new Intent(context, PersonActionDetialsActivity.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mIntent.putExtra("activityId", activityId);
                        context.startActivity(mIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //跳转到主页面
                    goLoginMethod(context);
                }
            } else if ("1".equals(notifyType)) {
                Gson gson = new Gson();
                // Types 1 and 3 take identical paths: the pushed topic opens in the video viewer
                // or in the image viewer.
                ReceiverTopicBean.TopicBean topic = gson.fromJson(extras, ReceiverTopicBean.class).getTopic();
                //VIDEO
                Object video = topic.getVideo();
                //题头
                String content = topic.getContent();
                //话题id
                String id = topic.getId();
                //用户id
                String uid = topic.getUid();
                //图片地址
                Object videoimage = topic.getVideoimage();
                //创建时间
                String create_time = topic.getCreate_time();

                // Nickname and avatar come from the logged-in user's saved preferences, not from
                // the payload, and are empty strings when nothing is saved.
                SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                //登录用户的昵称
                String nickName = sp.getString("USER_LOGIN_NICKNAME", "");
                //登录用户的头像
                String avator = sp.getString("user_avatar", "");
                // The video field is an Object, so it counts as present only when it is non-null,
                // not empty and not the literal text "null"; it is then cast to String.
                if (video != null && !"".equals(video) && !"null".equals(video)) {
                    Intent intent = new Intent(context, VideoDetailsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("startTime", create_time);
                    intent.putExtra("titleName", content);
                    intent.putExtra("video", (String) video);

                    intent.putExtra("USER_LOGIN_NICKNAME", nickName);
                    intent.putExtra("avatar", avator + "");

                    // For every pushed topic LICK_NUM is fixed at "2" and TRICE_MANAGER_ID at an
                    // empty string.
                    intent.putExtra("LICK_NUM", "2");
                    intent.putExtra("TOPIC_ID", id);
                    intent.putExtra("id", uid);
                    intent.putExtra("TRICE_MANAGER_ID", "");
                    // The cover image extra is added only when it is non-empty.
                    if (!TextUtils.isEmpty((String) videoimage)) {
                        intent.putExtra("video_imag", (String) videoimage);
                    }
                    context.startActivity(intent);
                } else {
                    // Without a video, the images field is passed to the image viewer under the
                    // key imges.
                    String images = topic.getImages();
                    Intent intent = new Intent(context, ImgDetailsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("titleName", content);
                    intent.putExtra("startTime", create_time);
                    intent.putExtra("imges", images);
                    intent.putExtra("USER_LOGIN_NICKNAME", nickName);
                    intent.putExtra("avatar", avator + "");
                    intent.putExtra("TOPIC_ID", id);
                    intent.putExtra("LICK_NUM", "2");
                    intent.putExtra("id", uid);
                    intent.putExtra("TRICE_MANAGER_ID", "");
                    context.startActivity(intent);

                }
            }else if ("3".equals(notifyType))
            {
                Gson gson = new Gson();
                // Same handling as type 1, field for field.
                ReceiverTopicBean.TopicBean topic = gson.fromJson(extras, ReceiverTopicBean.class).getTopic();
                //VIDEO
                Object video = topic.getVideo();
                //题头
                String content = topic.getContent();
                //话题id
                String id = topic.getId();
                //用户id
                String uid = topic.getUid();
                //图片地址
                Object videoimage = topic.getVideoimage();
                //创建时间
                String create_time = topic.getCreate_time();

                SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                //登录用户的昵称
                String nickName = sp.getString("USER_LOGIN_NICKNAME", "");
                //登录用户的头像
                String avator = sp.getString("user_avatar", "");
                if (video != null && !"".equals(video) && !"null".equals(video)) {
                    Intent intent = new Intent(context, VideoDetailsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("startTime", create_time);
                    intent.putExtra("titleName", content);
                    intent.putExtra("video", (String) video);

                    intent.putExtra("USER_LOGIN_NICKNAME", nickName);
                    intent.putExtra("avatar", avator + "");

                    intent.putExtra("LICK_NUM", "2");
                    intent.putExtra("TOPIC_ID", id);
                    intent.putExtra("id", uid);
                    intent.putExtra("TRICE_MANAGER_ID", "");
                    if (!TextUtils.isEmpty((String) videoimage)) {
                        intent.putExtra("video_imag", (String) videoimage);
                    }
                    context.startActivity(intent);
                } else {
                    String images = topic.getImages();
                    Intent intent = new Intent(context, ImgDetailsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("titleName", content);
                    intent.putExtra("startTime", create_time);
                    intent.putExtra("imges", images);
                    intent.putExtra("USER_LOGIN_NICKNAME", nickName);
                    intent.putExtra("avatar", avator + "");
                    intent.putExtra("TOPIC_ID", id);
                    intent.putExtra("LICK_NUM", "2");
                    intent.putExtra("id", uid);
                    intent.putExtra("TRICE_MANAGER_ID", "");
                    context.startActivity(intent);

                }
            } else if ("5".equals(notifyType)) {

                //加入圈子申请处理，跳转到圈子审核界面
                jsonObject.getString("circleId");
                // The circleId read above throws when absent, so a payload missing circleId or
                // parentId ends at IndexActivity; circleId's value is not passed on. parentId goes
                // to the audit screen as tribeId, and an empty one starts nothing.
                String parentId = jsonObject.getString("parentId");
                if (!TextUtils.isEmpty(parentId)) {

                    Intent intent = new Intent(context, ClabAuditActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("tribeId", parentId);
                    context.startActivity(intent);

                }
            } else if ("7".equals(notifyType)) {
                //活动审核界面
                Intent intent = new Intent(context, ActionAuditListActivity.class);
                // Types 6 and 7 carry no ids; their audit lists open as they are.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if ("6".equals(notifyType)) {
                //帖子审核界面
                Intent intent = new Intent(context, TopicAuditListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                //跳转到主页面
                goLoginMethod(context);
            }
        }

        catch (JSONException e) {
            // Reached for outer JSON that cannot be read or for a missing notifyType, circleId or
            // parentId.
            e.printStackTrace();
            //跳转到主页面
            goLoginMethod(context);
        }

    }

    /**
     * Opens IndexActivity in a new task; every fallback path in receivingNotification ends here.
     */
    private void goLoginMethod(Context context) {
        Intent intent = new Intent(context, IndexActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only parses and logs the extras; a parse failure is logged as a warning and otherwise
     * ignored, so this never navigates.
     */
    private void openNotification(Context context, Bundle bundle) {
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            JSONObject extrasJson = new JSONObject(extras);
            Log.d("tian2", "json" + extrasJson.toString());
        } catch (Exception e) {
            Log.w(TAG, "Unexpected: extras is not a valid json", e);
        }
    }
}
