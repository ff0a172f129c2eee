/*
 * Holds the banner list. Each entry has an image plus type, activitytype, activityid and other,
 * all as text.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class BannerBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * type and activitytype are separate strings, both kept raw, so callers compare them with
         * equals. activityid is text, not a number.
         */
        private String type;
        private String activitytype;
        private String activityid;
        private String image;
        private String other;

        public String getType() {
            return type;
        }

        public String getActivitytype() {
            return activitytype;
        }

        public String getActivityid() {
            return activityid;
        }

        public String getImage() {
            return image;
        }

        public String getOther() {
            return other;
        }
    }
}
