/*
 * Holds one parsed exchange record, with status and message at the top and the goods details under
 * data. Every field is a string, including the points taken and the creation time, so callers
 * convert them themselves. It has getters only, and its values come from deserializing the reply.
 */
package com.miriren.ge2_android.module.mine.bean;

/**
 * Reply of convertGoodsDetails: one exchange record. status "1" is a failure whose message is
 * shown.
 */
public class UserTaskExchangeBean {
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
        private String goods_logo;
        private String goods_name;
        /**
         * Points taken for the exchange, as text; parse it before doing arithmetic.
         */
        private String take_integral;
        private String content;
        private String goods_id;
        private String images;
        private String goods_type;
        private String cdkey;
        private String remark;
        /**
         * Creation time as text, in whatever form the reply sends.
         */
        private String create_time;

        public String getGoods_logo() {
            return goods_logo;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getTake_integral() {
            return take_integral;
        }

        public String getContent() {
            return content;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getImages() {
            return images;
        }

        public String getGoods_type() {
            return goods_type;
        }

        public String getCdkey() {
            return cdkey;
        }

        public String getRemark() {
            return remark;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
