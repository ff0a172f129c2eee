// Stand-in for the Baidu Location SDK (not served by any registry here): there is no positioning here, so a
// started client delivers a fix only when a device or test feeds one through LocationClient.feed.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final List<LocationClient> STARTED = new ArrayList<>();

    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
    }

    /** Delivers the fix, on the main thread, to the listeners of every client started and not stopped. */
    public static void feed(final BDLocation location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<BDLocationListener> targets = new ArrayList<>();
                synchronized (STARTED) {
                    for (LocationClient client : STARTED) {
                        targets.addAll(client.listeners);
                    }
                }
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        synchronized (STARTED) {
            if (!STARTED.contains(this)) {
                STARTED.add(this);
            }
        }
    }

    public void stop() {
        synchronized (STARTED) {
            STARTED.remove(this);
        }
    }

    public boolean isStarted() {
        synchronized (STARTED) {
            return STARTED.contains(this);
        }
    }
}
