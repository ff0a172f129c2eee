/*
 * Holds a single public selection flag, which starts as false.
 */
package com.miriren.ge2_android.module.home.bean;

public class CheckBoxStateBean {
    public boolean  isSecleted=false;
}
