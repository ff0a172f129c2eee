// Stand-in for the WeChat SDK (the served 6.8.0 lacks isWXAppSupportAPI(), which the code calls): a video to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {

    public String videoUrl;
}
