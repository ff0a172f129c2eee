/*
 * Wraps a ranking reply whose data is one object: an untyped totalShare beside a list of per-user
 * rows whose counts are kept as strings.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

/**
 * selectTeamPeopleRank with sbType "2": data is an object holding the list.
 */
public class EatPersonRankBean {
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
        /**
         * Typed Object, so its runtime shape is not fixed here; callers must check for null and
         * for its type before use.
         */
        private Object totalShare;
        private List<ListBean> list;

        public Object getTotalShare() {
            return totalShare;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String uid;
            private String userdata;
            private String avatar;
            /**
             * signCount and shareCount arrive as strings; ranking or summing them needs parsing,
             * and Integer.parseInt throws NumberFormatException on text that is not a number.
             */
            private String signCount;
            private String shareCount;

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

            public String getShareCount() {
                return shareCount;
            }
        }
    }
}
