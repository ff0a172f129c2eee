package com.miriren.ge2_android.index_ui.bean;

/**
 * Reply of sendCode. Only status and message are read.
 */
public class SendCodeBean {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
