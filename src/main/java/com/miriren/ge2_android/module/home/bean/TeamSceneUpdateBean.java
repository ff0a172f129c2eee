/*
 * Holds a reply listing entries of show, title and content strings under a status and message,
 * readable through getters only.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class TeamSceneUpdateBean {
    private String status;
    private String message;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * show is a string, not a boolean, so any test on it compares text.
         */
        private String show;
        private String title;
        private String content;

        public String getShow() {
            return show;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
