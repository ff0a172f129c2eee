// Stand-in for the Weibo SDK (the served 11.x lacks WbShareHandler and these callbacks): the text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
    public String title;
    public String actionUrl;
}
