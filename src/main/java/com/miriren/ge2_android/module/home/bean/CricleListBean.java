/*
 * Holds a circle list reply: a status string and a list of DataBean rows, each with id and f_id
 * strings, text fields, a logo of open type and one local flag.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class CricleListBean {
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
        private String f_id;
        private String circledata;
        /**
         * Declared as Object, so a caller must check for null and for its runtime type before
         * using it.
         */
        private Object circlelogo;
        private String area;
        private String label;
        private String update_time;
        /**
         * The only field with a setter in this class; Java starts it false, and setIsAudit lets
         * code change it after the rows are read.
         */
        private boolean isAudit;

        public String getId() {
            return id;
        }

        public String getF_id() {
            return f_id;
        }

        public String getCircledata() {
            return circledata;
        }

        public Object getCirclelogo() {
            return circlelogo;
        }

        public String getArea() {
            return area;
        }

        public String getLabel() {
            return label;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public boolean getIsAudit() {
            return isAudit;
        }

        public void setIsAudit(boolean isAudit) {
            this.isAudit = isAudit;
        }
    }
}
