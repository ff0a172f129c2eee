/*
 * Holds one topic's details under a status and message: author nickname and avatar, content,
 * images, likesCount and create_time as strings, with video and videoImage untyped.
 */
package com.miriren.ge2_android.module.home.bean;

public class TopicDetailsBean {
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
        private String nickname;
        private String avatar;
        private String content;
        private String images;
        /**
         * video and videoImage are Object, so null and the runtime type must be checked before
         * use; note the capital I, unlike ReceiverTopicBean's videoimage.
         */
        private Object video;
        private Object videoImage;
        /**
         * likesCount is text, so any arithmetic on it needs parsing first.
         */
        private String likesCount;
        private String create_time;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getImages() {
            return images;
        }

        public Object getVideo() {
            return video;
        }

        public Object getVideoImage() {
            return videoImage;
        }

        public String getLikesCount() {
            return likesCount;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
