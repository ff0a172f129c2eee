/*
 * Holds thirteen independent string values behind plain getter and setter pairs. No method
 * validates, converts or links one field to another. Each value is null until its setter is
 * called, and a setter stores the value exactly as given.
 */
package com.miriren.ge2_android.module.home.bean;

public class OtherInfoBean {

    private String intro;
    private String phoneNum;
    private String trueName;
    private String idCard;
    private String teamsgm;
    private String teambusiness;

    /**
     * Fields with the m prefix are reached through accessors without it. For example, mCarLoge is
     * read and written through getCarLoge and setCarLoge, so calling code refers to CarLoge,
     * CarPrice and so on.
     */
    private  String mCarLoge;
    private  String mCarPrice;
    private  String mCarGetTime;
    private  String mYearTest;

    private String mMiles;
    private String mProductFactory;
    private String mCarType;


    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getTeamsgm() {
        return teamsgm;
    }

    public void setTeamsgm(String teamsgm) {
        this.teamsgm = teamsgm;
    }

    public String getTeambusiness() {
        return teambusiness;
    }

    public void setTeambusiness(String teambusiness) {
        this.teambusiness = teambusiness;
    }

    public String getCarLoge() {
        return mCarLoge;
    }

    public void setCarLoge(String carLoge) {
        mCarLoge = carLoge;
    }

    public String getCarPrice() {
        return mCarPrice;
    }

    public void setCarPrice(String carPrice) {
        mCarPrice = carPrice;
    }

    public String getCarGetTime() {
        return mCarGetTime;
    }

    public void setCarGetTime(String carGetTime) {
        mCarGetTime = carGetTime;
    }

    public String getYearTest() {
        return mYearTest;
    }

    public void setYearTest(String yearTest) {
        mYearTest = yearTest;
    }

    public String getMiles() {
        return mMiles;
    }

    public void setMiles(String miles) {
        mMiles = miles;
    }

    public String getProductFactory() {
        return mProductFactory;
    }

    public void setProductFactory(String productFactory) {
        mProductFactory = productFactory;
    }

    public String getCarType() {
        return mCarType;
    }

    public void setCarType(String carType) {
        mCarType = carType;
    }


}
