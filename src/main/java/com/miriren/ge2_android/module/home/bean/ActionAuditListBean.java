/*
 * Holds a list of activity entries. Each entry has an id, a status, a logo, a creation time and an
 * activityinfo string, all as text.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class ActionAuditListBean {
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
        private String status;
        /**
         * activityinfo is kept as raw text. ActionInfoBean is the type for its JSON, and the text
         * must be parsed separately before its fields can be read.
         */
        private String activityinfo;
        private String activitylogo;
        private String create_time;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getActivityinfo() {
            return activityinfo;
        }

        public String getActivitylogo() {
            return activitylogo;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
