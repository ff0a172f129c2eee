/*
 * Read-only private profile: every value, including sex and birthDay, stays a String as sent, with
 * no parsing or checks here. A key missing from userprivatedata leaves its field null.
 */
package com.miriren.ge2_android.index_ui.bean;

/**
 * Private profile parsed from the userprivatedata string of a login reply. The car fields keep
 * their m prefix as JSON keys, e.g. key mCarLoge is read by getMCarLoge.
 */
public class PrivateUserDataBean {
    /**
     * Each field name is the JSON key it is read from, so a rename here needs the same rename in
     * the JSON that is sent.
     */
    private String phone;
    private String idNum;
    private String name;
    private String address;
    private String sex;
    private String birthDay;
    private String sbNum;
    private String teambusiness;
    private String teamsgm;
    /**
     * The m-prefixed fields follow the same rule, and their getters carry the prefix as an
     * upper-case M; dropping the prefix would stop these fields from being filled.
     */
    private String mCarLoge;
    private String mCarPrice;
    private String mCarGetTime;
    private String mYearTest;
    private String mMiles;
    private String mProductFactory;
    private String mCarType;

    public String getPhone() {
        return phone;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public String getSbNum() {
        return sbNum;
    }

    public String getTeambusiness() {
        return teambusiness;
    }

    public String getTeamsgm() {
        return teamsgm;
    }

    public String getMCarLoge() {
        return mCarLoge;
    }

    public String getMCarPrice() {
        return mCarPrice;
    }

    public String getMCarGetTime() {
        return mCarGetTime;
    }

    public String getMYearTest() {
        return mYearTest;
    }

    public String getMMiles() {
        return mMiles;
    }

    public String getMProductFactory() {
        return mProductFactory;
    }

    public String getMCarType() {
        return mCarType;
    }
}
