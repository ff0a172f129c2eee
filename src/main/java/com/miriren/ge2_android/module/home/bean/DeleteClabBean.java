/*
 * Holds only a reply's message string; it has no status field.
 */
package com.miriren.ge2_android.module.home.bean;

public class DeleteClabBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
