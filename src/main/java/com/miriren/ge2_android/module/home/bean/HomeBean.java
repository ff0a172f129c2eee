/*
 * Holds a home feed reply: status, message and a list of DataBean entries, each describing one
 * feed item by id, type, circle, text, images, times and counters. The one annotation maps the
 * reply's public key onto the field publicX. Every entry value is a string, counters included, and
 * most entry fields can be overwritten after reading.
 */
package com.miriren.ge2_android.module.home.bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class HomeBean {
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

    /**
     * Every field is a String; create_time and sign have getters only, so they keep the value they
     * were read with, while the rest can be overwritten through their setters.
     */
    public static class DataBean {
        private String id;
        private String type;
        private String status;
        private String circleId;
        private String activityinfo;
        private String activitylogo;
        private String content;
        /**
         * images is a single String rather than a list, so splitting it into several images is
         * left to whoever reads it.
         */
        private String images;
        private String create_time;
        private String update_time;
        /**
         * public is a Java keyword and cannot name a field, so SerializedName binds the reply's
         * public key to publicX for Gson when reading and writing.
         */
        @SerializedName("public")
        private String publicX;
        /**
         * commitCount, likesCount and applyCount are strings such as "12"; changing one means
         * parsing, adjusting and writing back, e.g.
         * setLikesCount(String.valueOf(Integer.parseInt(getLikesCount()) + 1)) turns "12" into
         * "13" and throws NumberFormatException if the text is not a number.
         */
        private String commitCount;
        private String likesCount;
        private String applyCount;
        private String existActivityUser;
        private String sign;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCircleId() {
            return circleId;
        }

        public void setCircleId(String circleId) {
            this.circleId = circleId;
        }

        public String getActivityinfo() {
            return activityinfo;
        }

        public void setActivityinfo(String activityinfo) {
            this.activityinfo = activityinfo;
        }

        public String getActivitylogo() {
            return activitylogo;
        }

        public void setActivitylogo(String activitylogo) {
            this.activitylogo = activitylogo;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getPublicX() {
            return publicX;
        }

        public void setPublicX(String publicX) {
            this.publicX = publicX;
        }

        public String getCommitCount() {
            return commitCount;
        }

        public void setCommitCount(String commitCount) {
            this.commitCount = commitCount;
        }

        public String getLikesCount() {
            return likesCount;
        }

        public void setLikesCount(String likesCount) {
            this.likesCount = likesCount;
        }

        public String getApplyCount() {
            return applyCount;
        }

        public void setApplyCount(String applyCount) {
            this.applyCount = applyCount;
        }

        public String getExistActivityUser() {
            return existActivityUser;
        }

        public void setExistActivityUser(String existActivityUser) {
            this.existActivityUser = existActivityUser;
        }

        public String getSign() {
            return sign;
        }
    }
}
