/*
 * Holds a login reply whose data carries a token string and a userInfo object with id, userdata,
 * userprivatedata and two untyped fields, all read-only.
 */
package com.miriren.ge2_android.module.home.bean;

public class ThridLoginBean {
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
        /**
         * token is a plain string kept as received; this class neither stores it elsewhere nor
         * refreshes it.
         */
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
            private String userdata;
            private String userprivatedata;
            /**
             * phone and password are typed Object, so they can be null or of any runtime type and
             * must be checked before use.
             */
            private Object phone;
            private Object password;

            public String getId() {
                return id;
            }

            public String getUserdata() {
                return userdata;
            }

            public String getUserprivatedata() {
                return userprivatedata;
            }

            public Object getPhone() {
                return phone;
            }

            public Object getPassword() {
                return password;
            }
        }
    }
}
