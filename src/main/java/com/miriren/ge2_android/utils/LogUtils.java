package com.miriren.ge2_android.utils;

import android.util.Log;

/**
 * 在Android开发中调试一个程序时，我们通常最先想到的办法就是使用android.util.Log打印LogCat。以便熟悉程序的运行过程
 * 在发布程序时，通常想把关键信息打印给自己，而删除不必要的Log.
 * 通用的办法就是定义一个常量，然后在Log前设置判断，这样在发布时只需要改定义而不需要改内部的log代码。
 * 开发阶段打印
 * DEBUG=true;
 * 发布阶段
 * DEBUG=false;
 */
public final class LogUtils {
  /**
   * DEBUG is a compile-time constant, so setting it to false turns every wrapper below into a
   * no-op without touching call sites.
   */
  public static final boolean DEBUG=true;
  /**
   * Only static helpers are used, so no instance is ever created.
   */
  private LogUtils(){
      
  }

    //-----------------------------d日志begin------------------------

    /**
     * d日志
     * @param tag
     * @param desc
     */
    public static void d(String tag, String desc) {
        if(DEBUG) Log.d(tag,desc);
    }

    /**
     * d日志
     * @param tag
     * @param desc
     */
    public static void d(String tag, String desc,Throwable tr) {
        if(DEBUG) Log.d(tag,desc,tr);
    }

    //-----------------------------d日志end---------------------------

    //-----------------------------v日志begin------------------------

    /**
     * v日志
     * @param tag  类名
     * @param desc 信息
     */
    public static void v(String tag, String desc) {
        if(DEBUG) Log.v(tag,desc);
    }

    /**
     * v日志
     * @param tag  类名
     * @param desc 信息
     * @param tr 信息异常
     */
    public static void v(String tag, String desc,Throwable tr) {
        if(DEBUG) Log.v(tag,desc,tr);
    }


    //-----------------------------v日志end---------------------------


    //-----------------------------w日志begin------------------------

    /**
     * w日志
     * @param tag  类名
     * @param desc 信息
     */
    public static void w(String tag, String desc) {
        if(DEBUG) Log.w(tag,desc);
    }

    /**
     * w日志
     * @param tag  类名
     * @param ioe 异常信息
     */
    public static void w(String tag, Throwable ioe) {
        if(DEBUG) Log.w(tag,ioe);
    }
    public static void w(String tag, String desc, Throwable e) {
        if(DEBUG) Log.w(tag,desc,e);
    }


    //-----------------------------w日志end---------------------------

    //-----------------------------i日志begin-------------------------

    /**
     * i日志
     * @param tag
     * @param desc
     */
    public static void i(String tag, String desc) {
        if(DEBUG) Log.i(tag,desc);
    }

    /**
     * i日志
     * @param tag  类名
     * @param desc 信息
     * @param tr 异常信息
     */
    public static void i(String tag, String desc,Throwable tr) {
        if(DEBUG) Log.i(tag,desc,tr);
    }


    //-----------------------------i日志end---------------------------

    //-----------------------------e日志begin------------------------

    /**
     * e日志
     * @param tag  类名
     * @param desc 信息
     */
    public static void e(String tag, String desc) {
        if(DEBUG) Log.e(tag,desc);
    }

    /**
     * e日志
     * @param tag
     * @param desc
     * @param tr
     */
    public static void e(String tag, String desc,Throwable tr) {
        if(DEBUG) Log.e(tag,desc,tr);
    }



    //-----------------------------e日志end---------------------------

}
