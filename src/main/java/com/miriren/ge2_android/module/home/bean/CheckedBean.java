/*
 * Pairs a public checked flag, false by default, with the useid string.
 */
package com.miriren.ge2_android.module.home.bean;

public class CheckedBean {
    public boolean isChecked;
    public String useid;
}
