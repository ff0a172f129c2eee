package com.miriren.ge2_android.index_ui.bean;

/**
 * User info returned by the QQ SDK. gender is the text "男" or "女".
 */
public class QQInfoBean {
    private String nickname;
    private String gender;
    private String figureurl_qq_2;

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getFigureurl_qq_2() {
        return figureurl_qq_2;
    }
}
