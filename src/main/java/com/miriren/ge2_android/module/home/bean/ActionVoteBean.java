/*
 * Carries the vote of an activity in two parts. One VoteInfoBean holds the logo, a read count, a
 * joinStatus, a joinTeamId and voteData, and a list of VoteTeamBean entries holds one team each.
 * The reply-level status and message sit beside data.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class ActionVoteBean {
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
        private VoteInfoBean voteInfo;
        private List<VoteTeamBean> voteTeam;

        public VoteInfoBean getVoteInfo() {
            return voteInfo;
        }

        public List<VoteTeamBean> getVoteTeam() {
            return voteTeam;
        }

        public static class VoteInfoBean {
            private String logo;
            private String readNum;
            private String joinStatus;
            /**
             * joinTeamId is text, as is each team's teamId, so finding the matching team means
             * comparing the strings with equals, not ==.
             */
            private String joinTeamId;
            /**
             * voteData is a single text value, and this class does not parse it.
             */
            private String voteData;

            public String getLogo() {
                return logo;
            }

            public String getReadNum() {
                return readNum;
            }

            public String getJoinStatus() {
                return joinStatus;
            }

            public String getJoinTeamId() {
                return joinTeamId;
            }

            public String getVoteData() {
                return voteData;
            }
        }

        public static class VoteTeamBean {
            private String teamId;
            private String teamName;
            private String teamLogo;
            /**
             * count is the team's tally as text. A caller that ranks teams must parse it, because
             * "10" sorts below "9" as text but above it as a number.
             */
            private String count;
            /**
             * uidVoteStatus is a per-team text flag that is compared by value.
             */
            private String uidVoteStatus;

            public String getTeamId() {
                return teamId;
            }

            public String getTeamName() {
                return teamName;
            }

            public String getTeamLogo() {
                return teamLogo;
            }

            public String getCount() {
                return count;
            }

            public String getUidVoteStatus() {
                return uidVoteStatus;
            }
        }
    }
}
