package com.miriren.ge2_android.index_ui.bean;

/**
 * Reply of checkVersion. data.status is "1" (current), "2" (update offered) or "3"
 * (update required); data.k "1" shows the update prompt.
 */
public class CheckVersionBean {
    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String status;
        private String url;
        private String max;
        private String k;

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public String getMax() {
            return max;
        }

        public String getK() {
            return k;
        }
    }
}
