/*
 * Holds a list of circles. Each circle has a tribeId and uid, a name, logo, intro, label and area,
 * counts, member and image strings, and two times, all as text.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class ClabListBean {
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
        private String tribeId;
        private String uid;
        private String name;
        private String logo;
        private String intro;
        private String label;
        private String area;
        /**
         * sorting is text, so ordering by it as a number needs parsing; for example, "10" sorts
         * before "9" as text.
         */
        private String sorting;
        /**
         * countPeople is text like the other counts, and needs a null check before it is parsed.
         */
        private String countPeople;
        /**
         * circleusers and circleImages are single strings, not lists, and this class does no
         * splitting of them.
         */
        private String circleusers;
        private String circleImages;
        private String isMyCircleId;
        /**
         * lastTopicTime and lastActivityTime are text, so comparing them as times needs parsing
         * first.
         */
        private String lastTopicTime;
        private String lastActivityTime;

        public String getTribeId() {
            return tribeId;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getIntro() {
            return intro;
        }

        public String getLabel() {
            return label;
        }

        public String getArea() {
            return area;
        }

        public String getSorting() {
            return sorting;
        }

        public String getCountPeople() {
            return countPeople;
        }

        public String getCircleusers() {
            return circleusers;
        }

        public String getCircleImages() {
            return circleImages;
        }

        public String getIsMyCircleId() {
            return isMyCircleId;
        }

        public String getLastTopicTime() {
            return lastTopicTime;
        }

        public String getLastActivityTime() {
            return lastActivityTime;
        }
    }
}
