/*
 * Response holder with getters only; data carries four int counts, each staying 0 when the reply
 * leaves its field out.
 */
package com.miriren.ge2_android.module.mine.bean;

/**
 * Reply of myNoReadMessage: unread counts of the four message groups.
 */
public class MessageListPointBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int g;
        private int h;
        private int d;
        private int p;

        public int getG() {
            return g;
        }

        public int getH() {
            return h;
        }

        public int getD() {
            return d;
        }

        public int getP() {
            return p;
        }
    }
}
