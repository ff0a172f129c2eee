/*
 * Holds a reply listing topics under a status, each row giving topicId, author nickname and
 * avatar, content, images, video and create_time as strings.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class TopicAuditListBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String topicId;
        private String nickname;
        private String avatar;
        private String content;
        private String images;
        /**
         * video is a String here, while TopicDetailsBean and ReceiverTopicBean type their video as
         * Object, so code moving values between them must convert.
         */
        private String video;
        private String create_time;

        public String getTopicId() {
            return topicId;
        }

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

        public String getVideo() {
            return video;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
