// Stand-in for the QQ SDK (not served by any registry here): receives the outcome of a QQ call.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
