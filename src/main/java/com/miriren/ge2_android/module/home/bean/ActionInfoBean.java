/*
 * Holds the editable settings of one activity. Each field except circleId has a getter and a
 * setter, so an edit screen can load the JSON text, change fields in place and turn the bean back
 * into JSON. circleId has a setter but no getter, so it can be written before sending but not read
 * back through the class.
 */
package com.miriren.ge2_android.module.home.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The activityinfo JSON text inside activity responses; the edit screens read it and send it back.
 */
public class ActionInfoBean {
    private String activityTitle;
    private String content;
    private String label;
    private String area;
    /**
     * Coordinates are kept as text; they are set and returned without conversion or a range check.
     */
    private String longitude;
    private String latitude;
    /**
     * startTime, endTime and applyTime are stored exactly as given. The class checks neither their
     * format nor their order.
     */
    private String startTime;
    private String endTime;
    private String applyTime;
    private String peopleCount;
    /**
     * public is a Java keyword. This annotation makes Gson read and write the key as publicX both
     * ways, so a bean sent back still carries the key public.
     */
    @SerializedName("public")
    private String publicX;
    private String circleId;

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(String peopleCount) {
        this.peopleCount = peopleCount;
    }

    public String getPublicX() {
        return publicX;
    }

    public void setPublicX(String publicX) {
        this.publicX = publicX;
    }

    /**
     * Write-only, but Gson still serialises the field, so a circleId set here goes out with the
     * rest. One never set stays null, and Gson's default settings leave null fields out.
     */
    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }
}
