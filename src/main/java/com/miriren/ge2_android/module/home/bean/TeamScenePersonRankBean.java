/*
 * Holds a per-person ranking reply whose data is directly a list of read-only rows of uid,
 * userdata, avatar, signCount and activitydata strings.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

/**
 * selectTeamPeopleRank without sbType: data is the list.
 */
public class TeamScenePersonRankBean {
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
        private String userdata;
        private String avatar;
        /**
         * signCount stands where KaiDiLaKePersonRankBean rows have sign, so the two row types are
         * not interchangeable even though their other four fields match.
         */
        private String signCount;
        private String activitydata;

        public String getUid() {
            return uid;
        }

        public String getUserdata() {
            return userdata;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSignCount() {
            return signCount;
        }

        public String getActivitydata() {
            return activitydata;
        }
    }
}
