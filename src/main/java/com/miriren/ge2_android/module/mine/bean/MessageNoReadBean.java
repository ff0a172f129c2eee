package com.miriren.ge2_android.module.mine.bean;

/**
 * Reply of messageCount. data.count is a whole number as text.
 */
public class MessageNoReadBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String count;

        public String getCount() {
            return count;
        }
    }
}
