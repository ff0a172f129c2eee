/*
 * Wraps one activity object carrying activityId and activityinfo strings, reached through
 * getActivity and then the inner getters.
 */
package com.miriren.ge2_android.module.home.bean;

/**
 * Push extras of an activity notice.
 */
public class ReceiverActivityBean {
    private ActivityBean activity;

    public ActivityBean getActivity() {
        return activity;
    }

    public static class ActivityBean {
        private String activityId;
        private String activityinfo;

        public String getActivityId() {
            return activityId;
        }

        public String getActivityinfo() {
            return activityinfo;
        }
    }
}
