/*
 * Holds the parsed task list: a status plus one DataBean per task. Each task has its text, an id,
 * a completion flag and two logo strings, one for the undone state and one for the completed
 * state.
 */
package com.miriren.ge2_android.module.mine.bean;

import java.util.List;

/**
 * Reply of userTask: the task list. completed is "0" for a task still open.
 */
public class UserTaskBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Text, not a boolean, so compare it as a string against "0".
         */
        private String completed;
        private String undone_logo;
        private String completed_logo;
        private String content;
        private String taskId;

        public String getCompleted() {
            return completed;
        }

        public String getUndone_logo() {
            return undone_logo;
        }

        public String getCompleted_logo() {
            return completed_logo;
        }

        public String getContent() {
            return content;
        }

        public String getTaskId() {
            return taskId;
        }
    }
}
