// Stand-in for the Weibo SDK (the served 11.x lacks WbShareHandler and these callbacks): a share of text and image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
