package com.miriren.ge2_android.module.run.bean;

/**
 * Runner profile parsed from the userdata string of a followed user's run. Not the same class as
 * index_ui.bean.UserDataBean.
 */
public class UserDataBean {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
