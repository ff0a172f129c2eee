package com.miriren.ge2_android.index_ui.bean;

/**
 * Public profile parsed from a userdata JSON string. Screens treat an empty nickname, birthDay,
 * interest or sex as an unfinished profile; admin is "1" for an administrator.
 */
public class UserDataBean {
    private String nickname;
    private String birthDay;
    private String interest;
    private String sex;
    private String admin;

    public String getNickname() {
        return nickname;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getInterest() {
        return interest;
    }

    public String getSex() {
        return sex;
    }

    public String getAdmin() {
        return admin;
    }
}
