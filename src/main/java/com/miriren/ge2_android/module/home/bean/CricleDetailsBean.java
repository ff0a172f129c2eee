/*
 * Carries a circle's detail in two parts. OtherBean holds the circle's name, logo, intro, label,
 * area, ownUserId and public flag, and a list of ListBean entries holds an id, avatar and userdata
 * each. Everything is text.
 */
package com.miriren.ge2_android.module.home.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

public class CricleDetailsBean {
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

        public static class OtherBean {
            private String circleName;
            private String circlelogo;
            private String intro;
            private String label;
            private String area;
            /**
             * ownUserId is text, so comparing it with a uid means calling equals on strings.
             */
            private String ownUserId;
            /**
             * The JSON key public is a Java keyword, so this annotation maps it to publicX.
             */
            @SerializedName("public")
            private String publicX;

            public String getCircleName() {
                return circleName;
            }

            public String getCirclelogo() {
                return circlelogo;
            }

            public String getIntro() {
                return intro;
            }

            public String getLabel() {
                return label;
            }

            public String getArea() {
                return area;
            }

            public String getOwnUserId() {
                return ownUserId;
            }

            public String getPublicX() {
                return publicX;
            }
        }

        /**
         * ListBean is the only type here that implements Serializable, so its entries can be put
         * into an Intent or Bundle as Serializable extras. It declares no serialVersionUID, so
         * changing its fields changes the computed one, and copies serialised earlier then fail to
         * read back.
         */
        public static class ListBean implements Serializable {
            private String id;
            private String avatar;
            private String userdata;

            public String getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getUserdata() {
                return userdata;
            }
        }
    }
}
