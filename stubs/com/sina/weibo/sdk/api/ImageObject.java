// Stand-in for the Weibo SDK (the served 11.x lacks WbShareHandler and these callbacks): the image of a share.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public void setImageObject(Bitmap bitmap) {
    }
}
