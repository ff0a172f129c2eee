package com.miriren.ge2_android.module.run.bean;

/**
 * Runner profile parsed from the userdata string of a followed user's run.
 */
public class ShadowOtherUserDataBean {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
