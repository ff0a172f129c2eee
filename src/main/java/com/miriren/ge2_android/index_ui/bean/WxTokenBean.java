package com.miriren.ge2_android.index_ui.bean;

/**
 * Access token reply of the WeChat oauth2 access_token call.
 */
public class WxTokenBean {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
