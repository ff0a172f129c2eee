package com.miriren.ge2_android.module.mine.bean;

import java.util.List;

/**
 * Reply of myMessage: one page of messages. create_time is unix seconds as text; redirectJson is
 * a JSON object as a string naming the activity or share to open.
 */
public class MessageListBean {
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
        private String nickname;
        private String redirectJson;
        private String content;
        private String create_time;
        private String avatar;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRedirectJson() {
            return redirectJson;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
