// Stand-in for the WeChat SDK (the served 6.8.0 lacks isWXAppSupportAPI(), which the code calls): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
