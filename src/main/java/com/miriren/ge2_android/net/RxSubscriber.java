package com.miriren.ge2_android.net;

import com.miriren.ge2_android.utils.LogUtils;

import rx.Subscriber;

/**
 * A Subscriber that hands the answer to onSuccess. A failure is only logged unless a caller
 * overrides onError; it never throws.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "RxSubscriber";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(TAG, "request failed: " + e);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public abstract void onSuccess(T t);
}
