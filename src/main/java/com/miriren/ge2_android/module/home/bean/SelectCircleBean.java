/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.miriren.ge2_android.module.home.bean;

public class SelectCircleBean {
}
