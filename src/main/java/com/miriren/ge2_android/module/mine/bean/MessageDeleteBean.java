package com.miriren.ge2_android.module.mine.bean;

/**
 * Reply of messageStatus. No field of it is read.
 */
public class MessageDeleteBean {
}
