// Stand-in for the JPush SDK (not served by any registry here): a local notification, kept and never shown.
package cn.jpush.android.data;

public class JPushLocalNotification {

    public void setBuilderId(long builderId) {
    }

    public void setContent(String content) {
    }

    public void setTitle(String title) {
    }

    public void setNotificationId(long notificationId) {
    }

    public void setBroadcastTime(long broadcastTime) {
    }

    public void setExtras(String extras) {
    }
}
