/*
 * Holds one circle's details as text: circledata, circlelogo, label, area, intro and otherinfo,
 * under a reply-level status.
 */
package com.miriren.ge2_android.module.home.bean;

public class AuditClabDetialsBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * circledata and otherinfo are single strings that this class does not parse. Any
         * structure inside them has to be read by the caller.
         */
        private String circledata;
        private String circlelogo;
        private String label;
        private String area;
        private String intro;
        private String otherinfo;

        public String getCircledata() {
            return circledata;
        }

        public String getCirclelogo() {
            return circlelogo;
        }

        public String getLabel() {
            return label;
        }

        public String getArea() {
            return area;
        }

        public String getIntro() {
            return intro;
        }

        public String getOtherinfo() {
            return otherinfo;
        }
    }
}
