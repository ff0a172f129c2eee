// Stand-in for the WeChat SDK (the served 6.8.0 lacks isWXAppSupportAPI(), which the code calls): a web page to share.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
