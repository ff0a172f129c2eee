package com.miriren.ge2_android.module.run.bean;

/**
 * Reply of runActivitySelectRunData: one recorded run. data.rundata is a JSON array of TraceBean
 * sent as a string; type is "1" to "4" (scene, shadow, team, free run).
 */
public class PointListBean {
    private String status;
    private String message;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String type;
        private String rundata;
        private String calorie;
        private String miles;
        private String taketime;

        public String getType() {
            return type;
        }

        public String getRundata() {
            return rundata;
        }

        public String getCalorie() {
            return calorie;
        }

        public String getMiles() {
            return miles;
        }

        public String getTaketime() {
            return taketime;
        }
    }
}
