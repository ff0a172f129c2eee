package com.miriren.ge2_android.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miriren.ge2_android.constants.URLs;

/**
 * The application: one instance, a main-thread Handler, and the server address in use. The system
 * property "ge2.server.url", when set, points the app at another server (e.g. the stand-in on
 * this machine) before any request is made.
 */
public class MyApplication extends Application {
    public static final String SERVER_URL_PROPERTY = "ge2.server.url";
    private static MyApplication instance;
    private Handler handler;
    private String server2Url;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (serverUrl != null && !serverUrl.isEmpty()) {
            URLs.BASE_URL = serverUrl;
        }
        server2Url = URLs.BASE_URL;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public Handler getHandler() {
        return handler;
    }

    public String getSERVER2URL() {
        return server2Url;
    }

    public void setSERVER2URL(String server2Url) {
        this.server2Url = server2Url;
    }
}
