// Stand-in for the Weibo SDK (the served 11.x lacks WbShareHandler and these callbacks): receives the outcome of a share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {

    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
