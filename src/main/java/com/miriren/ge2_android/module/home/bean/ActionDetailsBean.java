/*
 * Carries the full detail of one activity: a user's uid, nickname, avatar and phone, the circle
 * and tribe ids, the title, text, label and place, the times, counts and images, and a few flag
 * strings. Every field is a String, so coordinates, counts and flags all need parsing by the
 * caller. Most of ActionInfoBean's fields appear here laid out flat in data, while the packed
 * activityinfo text is present as well.
 */
package com.miriren.ge2_android.module.home.bean;

import com.google.gson.annotations.SerializedName;

public class ActionDetailsBean {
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
        private String uid;
        private String nickname;
        private String avatar;
        private String phone;
        private String circleId;
        private String tribeId;
        private String activityTitle;
        private String content;
        private String label;
        private String area;
        /**
         * longitude and latitude are text. A caller building a map position parses both, and a
         * null value or an empty one makes that parse throw.
         */
        private String longitude;
        private String latitude;
        /**
         * The JSON key is public, which is a Java keyword, so this annotation maps it to publicX.
         * The field can be renamed, but the annotation value must stay "public".
         */
        @SerializedName("public")
        private String publicX;
        private String activitylogo;
        /**
         * Up to three images come as the separate fields image1 to image3 rather than as a list,
         * so each one needs its own null check.
         */
        private String image1;
        private String image2;
        private String image3;
        /**
         * activityinfo is the packed text form of the activity. Parsing it into ActionInfoBean
         * gives title, times, place and counts that overlap the flat fields here.
         */
        private String activityinfo;
        private String startTime;
        private String endTime;
        private String applyTime;
        /**
         * peopleCount and activityPeopleCount are two separate counts, both text. Each one is
         * parsed on its own, and neither is checked against the other here.
         */
        private String peopleCount;
        private String activityPeopleCount;
        private String likesCount;
        private String commentCount;
        private String existActivityUser;
        private String sign;
        private String isValidate;
        private String teamClassify;
        private String miles;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPhone() {
            return phone;
        }

        public String getCircleId() {
            return circleId;
        }

        public String getTribeId() {
            return tribeId;
        }

        public String getActivityTitle() {
            return activityTitle;
        }

        public String getContent() {
            return content;
        }

        public String getLabel() {
            return label;
        }

        public String getArea() {
            return area;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getPublicX() {
            return publicX;
        }

        public String getActivitylogo() {
            return activitylogo;
        }

        public String getImage1() {
            return image1;
        }

        public String getImage2() {
            return image2;
        }

        public String getImage3() {
            return image3;
        }

        public String getActivityinfo() {
            return activityinfo;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public String getPeopleCount() {
            return peopleCount;
        }

        public String getActivityPeopleCount() {
            return activityPeopleCount;
        }

        public String getLikesCount() {
            return likesCount;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public String getExistActivityUser() {
            return existActivityUser;
        }

        public String getSign() {
            return sign;
        }

        public String getIsValidate() {
            return isValidate;
        }

        public String getTeamClassify() {
            return teamClassify;
        }

        public String getMiles() {
            return miles;
        }
    }
}
