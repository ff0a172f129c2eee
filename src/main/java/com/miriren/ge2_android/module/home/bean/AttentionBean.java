/*
 * Only a status string, which is null when the reply lacks it.
 */
package com.miriren.ge2_android.module.home.bean;

public class AttentionBean {
    private String status;

    public String getStatus() {
        return status;
    }
}
