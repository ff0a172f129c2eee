/*
 * Holds the list of exchange records the server sends back, one DataBean per record. Every value,
 * counts and times included, is kept as a String, so callers parse numbers and times themselves.
 * Nothing in the class sets a field, so a key missing from the reply leaves its field null.
 */
package com.miriren.ge2_android.module.circle.bean;

import java.util.List;

/**
 * Reply of convertGoodsRecord. converttype "0" is a points exchange, other values a reward;
 * status "0" is a reward not yet collected, "1" one collected. Times are date strings or unix
 * seconds as text.
 */
public class ExchangeRecordBean {
    /**
     * Status of the whole reply; each record carries its own status further down, which is a
     * different value.
     */
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One exchange record. Here recordId is text, while ConvertGoodsBean carries recordId as an
     * int, so code that moves an id between the two must convert it.
     */
    public static class DataBean {
        private String start_time;
        private String end_time;
        private String take_integral;
        private String goods_name;
        private String goods_logo;
        private String content;
        private String goods_id;
        private String recordId;
        private String converttype;
        private String cdkey;
        private String create_time;
        private String remark;
        private String images;
        /**
         * Collection state of one record, read together with converttype; it is separate from the
         * reply-level status above.
         */
        private String status;
        private String goods_type;

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        /**
         * Points spent on this record, as text; a caller needs a null check before it parses the
         * value.
         */
        public String getTake_integral() {
            return take_integral;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_logo() {
            return goods_logo;
        }

        public String getContent() {
            return content;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getConverttype() {
            return converttype;
        }

        public String getCdkey() {
            return cdkey;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getRemark() {
            return remark;
        }

        public String getImages() {
            return images;
        }

        public String getStatus() {
            return status;
        }

        public String getGoods_type() {
            return goods_type;
        }
    }
}
