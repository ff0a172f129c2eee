// Stand-in for the WeChat SDK (the served 6.8.0 lacks isWXAppSupportAPI(), which the code calls): a shared message with a title, text and
// thumbnail around a media object.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public final IMediaObject mediaObject;
    public String title;
    public String description;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap thumb) {
    }
}
