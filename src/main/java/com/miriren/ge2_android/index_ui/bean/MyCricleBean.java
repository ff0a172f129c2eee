/*
 * Holds one myCircle reply as read-only data: private fields named after the reply's keys, getters
 * and no setters, so instances are filled by a parser that sets fields directly. A key absent from
 * the reply leaves its field null.
 */
package com.miriren.ge2_android.index_ui.bean;

import java.util.List;

/**
 * Reply of myCircle: status and the user's circles. Every value is a String; circleusers and
 * circleImages are comma-separated lists.
 */
public class MyCricleBean {
    /**
     * A String, so compare it with equals; which values count as success is decided by the
     * callers.
     */
    private String status;
    /**
     * Null when the reply carries no data key, so callers check it before iterating.
     */
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String logo;
        private String name;
        private String area;
        private String intro;
        private String label;
        private String uid;
        private String sorting;
        /**
         * Split on commas to get the entries; in Java an empty string splits into one empty entry,
         * not zero.
         */
        private String circleusers;
        private String circleImages;
        /**
         * Kept as the text the server sends, as is lastActivityTime; any date parsing is left to
         * the caller.
         */
        private String lastTopicTime;
        private String lastActivityTime;
        private String tribeId;
        private String isMyCircleId;

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getArea() {
            return area;
        }

        public String getIntro() {
            return intro;
        }

        public String getLabel() {
            return label;
        }

        public String getUid() {
            return uid;
        }

        public String getSorting() {
            return sorting;
        }

        public String getCircleusers() {
            return circleusers;
        }

        public String getCircleImages() {
            return circleImages;
        }

        public String getLastTopicTime() {
            return lastTopicTime;
        }

        public String getLastActivityTime() {
            return lastActivityTime;
        }

        public String getTribeId() {
            return tribeId;
        }

        public String getIsMyCircleId() {
            return isMyCircleId;
        }
    }
}
