package com.miriren.ge2_android.module.run.bean;

import java.util.List;

/**
 * Reply of myRunData: one page of the user's runs. type is "1" to "4" (scene, shadow, team,
 * free run); miles, taketime (seconds) and create_time are numbers as text.
 */
public class ShadowListMineBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String miles;
        private String id;
        private String activityid;
        private String taketime;
        private String calorie;
        private String create_time;

        public String getType() {
            return type;
        }

        public String getMiles() {
            return miles;
        }

        public String getId() {
            return id;
        }

        public String getActivityid() {
            return activityid;
        }

        public String getTaketime() {
            return taketime;
        }

        public String getCalorie() {
            return calorie;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
