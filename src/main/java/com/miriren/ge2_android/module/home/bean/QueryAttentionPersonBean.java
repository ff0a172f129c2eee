/*
 * Holds a reply listing users as id, userdata and avatar rows under a status, each row also
 * carrying a local selection flag.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class QueryAttentionPersonBean {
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
        private String userdata;
        private String avatar;
        /**
         * isSelect starts false; it is written only through setISselect and read through
         * getIsSelect, so callers must use those exact, differently cased names.
         */
        private boolean isSelect;

        public String getId() {
            return id;
        }

        /**
         * Unlike most sibling beans, every field here has a setter, so rows can be built or edited
         * in code.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getUserdata() {
            return userdata;
        }

        public void setUserdata(String userdata) {
            this.userdata = userdata;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean getIsSelect() {
            return isSelect;
        }

        public void setISselect(boolean isSelect) {
            this.isSelect = isSelect;
        }
    }
}
