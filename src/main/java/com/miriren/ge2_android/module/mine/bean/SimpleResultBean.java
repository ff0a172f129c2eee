package com.miriren.ge2_android.module.mine.bean;

/**
 * Reply of userFeedback, everyDaySign and checkSbNum. status "2" means success.
 */
public class SimpleResultBean {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
