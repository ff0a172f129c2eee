/*
 * Receives one request's outcome: onSuccess gets the parsed reply, onFailure an error event and
 * message.
 */
package com.miriren.ge2_android.net;

public interface ActionCallbackListener<T> {
    void onSuccess(T t);

    void onFailure(String errorEvent, String message);
}
