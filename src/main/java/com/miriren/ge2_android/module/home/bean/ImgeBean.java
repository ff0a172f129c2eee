/*
 * Holds one img string with a getter and a setter, nothing else.
 */
package com.miriren.ge2_android.module.home.bean;

public class ImgeBean {
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
