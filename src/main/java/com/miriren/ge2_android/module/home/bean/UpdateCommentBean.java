/*
 * Holds a reply's status and message strings, exposed only through getters.
 */
package com.miriren.ge2_android.module.home.bean;

public class UpdateCommentBean {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
