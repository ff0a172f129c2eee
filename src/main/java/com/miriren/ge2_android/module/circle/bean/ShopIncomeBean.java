/*
 * Carries one page of points-earned entries. The list sits one level deeper than in the other
 * replies, in data.myIntegral and not in data itself.
 */
package com.miriren.ge2_android.module.circle.bean;

import java.util.List;

/**
 * Reply of userIntegral: one page of points earned, in data.myIntegral.
 */
public class ShopIncomeBean {
    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MyIntegralBean> myIntegral;

        public List<MyIntegralBean> getMyIntegral() {
            return myIntegral;
        }

        /**
         * One points entry: a remark, its time and the amount, all as text. A caller must check
         * both data and myIntegral for null before it iterates.
         */
        public static class MyIntegralBean {
            private String remark;
            private String create_time;
            private String integral_num;

            public String getRemark() {
                return remark;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getIntegral_num() {
                return integral_num;
            }
        }
    }
}
