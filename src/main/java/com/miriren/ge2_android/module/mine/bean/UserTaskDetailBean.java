/*
 * Read-only holder for one task's progress reply: a status and a data object with three text
 * fields. It has getters only, so its values come from deserializing the reply.
 */
package com.miriren.ge2_android.module.mine.bean;

/**
 * Reply of userTaskProgress: three lines of text about one task.
 */
public class UserTaskDetailBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String taskText1;
        private String taskText2;
        private String taskText3;

        public String getTaskText1() {
            return taskText1;
        }

        public String getTaskText2() {
            return taskText2;
        }

        public String getTaskText3() {
            return taskText3;
        }
    }
}
