/*
 * Holds a reply whose data pairs an OtherBean, with one activity's title, intro, logo, target,
 * counts, times, sign, score and team, with a list of ListBean team rows that add an average
 * beside the totals. Values stay as received, mostly strings; each row's isChecked is the only
 * writable field.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class TeamSceneApplyBean {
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
        private OtherBean other;
        private List<ListBean> list;

        public OtherBean getOther() {
            return other;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Mirrors KaiDiLaKeDetailsBean.OtherBean, but carries sign where that class has sbPassword
         * and types myScore and teamName as Object instead of String.
         */
        public static class OtherBean {
            private String activityTitle;
            private String intro;
            private String activitylogo;
            private String target;
            private String peopleCount;
            private String applyTime;
            private String startTime;
            private String endTime;
            private String sign;
            /**
             * myScore and teamName are Object, so they may be null or of any runtime type; check
             * before casting or calling toString.
             */
            private Object myScore;
            private Object teamName;
            /**
             * The only int in OtherBean; callers compare it as a number rather than as text.
             */
            private int existActivityUser;

            public String getActivityTitle() {
                return activityTitle;
            }

            public String getIntro() {
                return intro;
            }

            public String getActivitylogo() {
                return activitylogo;
            }

            public String getTarget() {
                return target;
            }

            public String getPeopleCount() {
                return peopleCount;
            }

            public String getApplyTime() {
                return applyTime;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getSign() {
                return sign;
            }

            public Object getMyScore() {
                return myScore;
            }

            public Object getTeamName() {
                return teamName;
            }

            public int getExistActivityUser() {
                return existActivityUser;
            }
        }

        public static class ListBean {
            private String teamName;
            private String joinCount;
            private String sumData;
            /**
             * avgData is read as given; this class does not derive it from sumData and joinCount.
             */
            private String avgData;
            /**
             * Local flag, started false by Java and changed only through setIsChecked; it is the
             * one mutable field in the whole bean.
             */
            private boolean isChecked;

            public String getTeamName() {
                return teamName;
            }

            public String getJoinCount() {
                return joinCount;
            }

            public String getSumData() {
                return sumData;
            }

            public String getAvgData() {
                return avgData;
            }

            public boolean getIsChecked() {
                return isChecked;
            }

            public void setIsChecked(boolean isChecked) {
                this.isChecked = isChecked;
            }
        }
    }
}
