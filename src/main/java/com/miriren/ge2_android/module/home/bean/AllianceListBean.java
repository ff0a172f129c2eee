/*
 * Holds a list of feed entries. Each DataBean carries a type string together with topic fields
 * (topicId, content, images, video, videoImage) and activity fields (activityId, activityinfo,
 * activitylogo, applyCount), side by side in one type. Counts are text, but the two flags at the
 * end are ints.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class AllianceListBean {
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
        private String type;
        private String status;
        private String uid;
        private String nickname;
        private String avatar;
        private String topicId;
        private String content;
        /**
         * images is one String, not a list; any splitting of it is left to the caller.
         */
        private String images;
        private String video;
        private String videoImage;
        private String activityId;
        /**
         * activityinfo is raw text, as in the other activity replies, and ActionInfoBean is the
         * type for parsing it.
         */
        private String activityinfo;
        private String activitylogo;
        private String create_time;
        /**
         * The field is commitCount here but commentCount in ActionDetailsBean. Since the names
         * differ, code that moves values between the two must map them by hand.
         */
        private String commitCount;
        private String likesCount;
        private String applyCount;
        /**
         * existActivityUser and sign are ints here, unlike the String fields of the same names in
         * ActionDetailsBean. A missing key therefore reads as 0 rather than null, and it cannot be
         * told apart from a 0 the server sent.
         */
        private int existActivityUser;
        private int sign;

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getContent() {
            return content;
        }

        public String getImages() {
            return images;
        }

        public String getVideo() {
            return video;
        }

        public String getVideoImage() {
            return videoImage;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getActivityinfo() {
            return activityinfo;
        }

        public String getActivitylogo() {
            return activitylogo;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getCommitCount() {
            return commitCount;
        }

        public String getLikesCount() {
            return likesCount;
        }

        public String getApplyCount() {
            return applyCount;
        }

        public int getExistActivityUser() {
            return existActivityUser;
        }

        public int getSign() {
            return sign;
        }
    }
}
