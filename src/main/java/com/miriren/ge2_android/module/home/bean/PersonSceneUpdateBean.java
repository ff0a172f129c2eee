/*
 * Holds a reply listing per-person rows of uid, sign, activitydata and rank, all strings, under a
 * status and message.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class PersonSceneUpdateBean {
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

    public static class DataBean {
        private String uid;
        private String sign;
        private String activitydata;
        /**
         * rank is the only field with a setter, so code can overwrite a row's rank after reading
         * while uid, sign and activitydata stay as received.
         */
        private String rank;

        public String getUid() {
            return uid;
        }

        public String getSign() {
            return sign;
        }

        public String getActivitydata() {
            return activitydata;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }
    }
}
