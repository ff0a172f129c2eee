package com.miriren.ge2_android.module.circle.bean;

import java.util.List;

/**
 * Reply of exchangeAddress: the stores where a good can be collected. isChecked is not sent; it
 * holds the store picked on screen and starts false.
 */
public class ExchangeAdreessBean {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String area;
        private String telephone;
        private String phone;
        private boolean isChecked;

        public String getArea() {
            return area;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getPhone() {
            return phone;
        }

        public boolean getIsChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
