/*
 * Holds a like-state reply: status, message and a data object whose single isLike field is a
 * string, so callers compare its text rather than test a boolean.
 */
package com.miriren.ge2_android.module.home.bean;

public class IsLikeBean {
    private String status;
    private String message;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String isLike;

        public String getIsLike() {
            return isLike;
        }
    }
}
