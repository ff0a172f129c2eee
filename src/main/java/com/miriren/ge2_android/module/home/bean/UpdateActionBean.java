package com.miriren.ge2_android.module.home.bean;

/**
 * No caller reads this response.
 */
public class UpdateActionBean {
}
