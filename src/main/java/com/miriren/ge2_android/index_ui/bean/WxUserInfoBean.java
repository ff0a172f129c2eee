package com.miriren.ge2_android.index_ui.bean;

/**
 * Reply of the WeChat userinfo call. sex is a number: 1 male, 0 unknown (2 female).
 */
public class WxUserInfoBean {
    private String nickname;
    private String openid;
    private String headimgurl;
    private int sex;

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public int getSex() {
        return sex;
    }
}
