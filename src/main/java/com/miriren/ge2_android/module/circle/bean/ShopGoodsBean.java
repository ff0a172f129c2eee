/*
 * Holds one page of goods offered for points, one DataBean per good, with every value kept as a
 * String.
 */
package com.miriren.ge2_android.module.circle.bean;

import java.util.List;

/**
 * Reply of goodsName: one page of goods. total and converted_num are whole numbers as text.
 */
public class ShopGoodsBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * total and converted_num are both text. A caller that works out what is left parses each
         * one and handles null; for example, total "10" and converted_num "3" give 7.
         */
        private String total;
        private String converted_num;
        private String content;
        private String goods_name;
        /**
         * Points price of the good, kept as text like the counts above.
         */
        private String take_integral;
        private String goods_logo;
        private String images;
        private String goods_type;
        private String goods_id;

        public String getTotal() {
            return total;
        }

        public String getConverted_num() {
            return converted_num;
        }

        public String getContent() {
            return content;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getTake_integral() {
            return take_integral;
        }

        public String getGoods_logo() {
            return goods_logo;
        }

        public String getImages() {
            return images;
        }

        public String getGoods_type() {
            return goods_type;
        }

        public String getGoods_id() {
            return goods_id;
        }
    }
}
