/*
 * Maps a phoneLogin reply in three levels: status and message at the top, token and userInfo under
 * data, and the profile under userInfo. Both nested classes are static so a parser can build them
 * without an outer instance.
 */
package com.miriren.ge2_android.index_ui.bean;

/**
 * Reply of phoneLogin. userInfo.userdata and userInfo.userprivatedata are JSON objects sent as
 * strings, read with UserDataBean and PrivateUserDataBean.
 */
public class PhoneLoginBean {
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
        private String token;
        private UserInfoBean userInfo;

        public String getToken() {
            return token;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public static class UserInfoBean {
            private String id;
            private String avatar;
            private String background;
            /**
             * A second parse step is needed: this string, not an object, goes to the JSON reader
             * with UserDataBean, and userprivatedata goes the same way with PrivateUserDataBean.
             */
            private String userdata;
            private String userprivatedata;

            public String getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getBackground() {
                return background;
            }

            public String getUserdata() {
                return userdata;
            }

            public String getUserprivatedata() {
                return userprivatedata;
            }
        }
    }
}
