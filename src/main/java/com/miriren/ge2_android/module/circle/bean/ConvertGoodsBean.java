package com.miriren.ge2_android.module.circle.bean;

/**
 * Reply of convertGoods and of getGoods. status "2" means the exchange went through;
 * data.recordId names the exchange record.
 */
public class ConvertGoodsBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int recordId;

        public int getRecordId() {
            return recordId;
        }
    }
}
