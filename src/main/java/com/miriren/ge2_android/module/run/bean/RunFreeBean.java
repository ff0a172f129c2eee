package com.miriren.ge2_android.module.run.bean;

import java.util.List;

/**
 * Reply of addFreeRun. On status "2" data holds the saved run, whose runId is read from the
 * first element.
 */
public class RunFreeBean {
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
        private int runId;

        public int getRunId() {
            return runId;
        }
    }
}
