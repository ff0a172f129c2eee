/*
 * Wraps one topic object with id, uid, content, images and create_time strings plus two untyped
 * video fields, reached through getTopic.
 */
package com.miriren.ge2_android.module.home.bean;

/**
 * Push extras of a topic notice.
 */
public class ReceiverTopicBean {
    private TopicBean topic;

    public TopicBean getTopic() {
        return topic;
    }

    public static class TopicBean {
        private String id;
        private String uid;
        private String content;
        private String images;
        /**
         * video and videoimage are typed Object, so callers must check for null and for the
         * runtime type before treating either as text.
         */
        private Object video;
        private Object videoimage;
        private String create_time;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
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

        public Object getVideoimage() {
            return videoimage;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
