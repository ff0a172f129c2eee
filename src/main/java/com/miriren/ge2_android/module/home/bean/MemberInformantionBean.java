/*
 * Holds a member reply with a status and a list of rows, each giving id, userdata, avatar and
 * background strings plus an int follow.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class MemberInformantionBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String userdata;
        private String avatar;
        private String background;
        /**
         * follow is an int, unlike the other fields, so callers test it numerically; there is no
         * setter to change it after reading.
         */
        private int follow;

        public String getId() {
            return id;
        }

        public String getUserdata() {
            return userdata;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBackground() {
            return background;
        }

        public int getFollow() {
            return follow;
        }
    }
}
