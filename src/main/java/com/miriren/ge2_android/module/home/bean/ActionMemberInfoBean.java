/*
 * Lists the members of an activity. Each entry has a uid, an avatar, user and activity data
 * strings, a sign and an existence flag, and a rank.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class ActionMemberInfoBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String uid;
        /**
         * avatar is typed Object, so the reply's value is not forced into a String. Gson gives a
         * String for text and a number, list or map type for other values, so callers must check
         * the type before using it.
         */
        private Object avatar;
        private String userdata;
        private String isExist;
        private String sign;
        private String activityid;
        private String activitydata;
        private String otheractivitydata;
        private String rank;

        public String getUid() {
            return uid;
        }

        public Object getAvatar() {
            return avatar;
        }

        public String getUserdata() {
            return userdata;
        }

        public String getIsExist() {
            return isExist;
        }

        public String getSign() {
            return sign;
        }

        public String getActivityid() {
            return activityid;
        }

        public String getActivitydata() {
            return activitydata;
        }

        public String getOtheractivitydata() {
            return otheractivitydata;
        }

        public String getRank() {
            return rank;
        }

        /**
         * rank is the only field with a setter, so a value the caller sets here replaces the one
         * that came with the reply.
         */
        public void setRank(String rank) {
            this.rank = rank;
        }
    }
}
