/*
 * Wraps the user's points count. integralNum arrives as text, so a caller that does arithmetic
 * must parse it, and must check data for null when the reply has no data.
 */
package com.miriren.ge2_android.module.circle.bean;

/**
 * Reply of myIntegralNum: the user's points in data.integralNum.
 */
public class ScoreBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String integralNum;

        public String getIntegralNum() {
            return integralNum;
        }
    }
}
