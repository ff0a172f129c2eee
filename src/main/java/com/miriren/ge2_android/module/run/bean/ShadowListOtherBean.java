package com.miriren.ge2_android.module.run.bean;

import java.util.List;

/**
 * Reply of selectMyFollowRun: one page of runs by followed users. userdata is a JSON object as a
 * string holding the runner's nickname.
 */
public class ShadowListOtherBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String miles;
        private String taketime;
        private String create_time;
        private String uid;
        private String userdata;
        private String avatar;

        public String getMiles() {
            return miles;
        }

        public String getTaketime() {
            return taketime;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getUid() {
            return uid;
        }

        public String getUserdata() {
            return userdata;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
