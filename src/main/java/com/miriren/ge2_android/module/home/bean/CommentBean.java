/*
 * Holds a list of comments. Each comment has an id, a uid, a nickname and avatar, its content, a
 * creation time and a toNickname, all as text.
 */
package com.miriren.ge2_android.module.home.bean;

import java.util.List;

public class CommentBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String uid;
        private String nickname;
        private String avatar;
        /**
         * toNickname is null when the reply omits the key. A caller must check it before building
         * text from it, for example before joining the two nicknames.
         */
        private String toNickname;
        private String content;
        private String create_time;

        public String getId() {
            return id;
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

        public String getToNickname() {
            return toNickname;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
