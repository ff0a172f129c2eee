/*
 * Holds one run's record as plain string fields for the user id, token, run type, result,
 * distance, time taken and calories, plus a list of TraceBean points. Each field is reached
 * through a getter and setter pair that stores or returns the value as given, with no checks or
 * conversion.
 */
package com.miriren.ge2_android.module.run.bean;

import java.util.ArrayList;

public class RunDataBean {
    private String uid;
    private String token;
    private String runType;
    private String result;
    private String miles;
    private String takeTime;
    private String calorie;
    /**
     * setRunData keeps the caller's list itself rather than a copy, so later changes to that list
     * show through getRunData.
     */
    private ArrayList<TraceBean> runData;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRunType() {
        return runType;
    }

    public void setRunType(String runType) {
        this.runType = runType;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public ArrayList<TraceBean> getRunData() {
        return runData;
    }

    public void setRunData(ArrayList<TraceBean> runData) {
        this.runData = runData;
    }
}
