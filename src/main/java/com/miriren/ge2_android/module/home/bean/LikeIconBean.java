/*
 * Holds a reply listing users by id, userdata and avatar under a status and message; rows are
 * read-only, with getters and no setters.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class LikeIconBean {
    private String status;
    private String message;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each entry carries only these three strings; no per-row like state is kept.
     */
    public static class DataBean {
        private String id;
        private String userdata;
        private String avatar;

        public String getId() {
            return id;
        }

        public String getUserdata() {
            return userdata;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
