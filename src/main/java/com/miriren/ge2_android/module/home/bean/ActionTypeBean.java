/*
 * Holds a list of activity types, each a name and a logo, both as text. The class has no setters,
 * so entries stay as the reply gave them.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class ActionTypeBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String logo;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
