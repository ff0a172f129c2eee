// Stand-in for the Weibo SDK (the served 11.x lacks WbShareHandler and these callbacks): there is no Weibo client here, so a share
// fails: the activity, when it is the callback, hears onWbShareFail on the main thread.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return false;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity instanceof WbShareCallback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((WbShareCallback) activity).onWbShareFail();
                }
            });
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        callback.onWbShareFail();
    }
}
