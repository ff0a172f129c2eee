package com.miriren.ge2_android.index_ui.bean;

/**
 * Reply of saveStep. data.show 1 means the steps earned a reward, identified by
 * data.convertRecordId.
 */
public class SaveStepBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int show;
        private String goodsName;
        private int convertRecordId;

        public int getShow() {
            return show;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public int getConvertRecordId() {
            return convertRecordId;
        }
    }
}
