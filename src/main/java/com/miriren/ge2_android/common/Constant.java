/*
 * Three distinct int codes, 0, 1 and 2, for tagging messages.
 */
package com.miriren.ge2_android.common;

public class Constant {
    final public static int MSG_FROM_CLIENT = 0;
    final public static int MSG_FROM_SERVER = 1;
    final public static int REQUEST_SERVER = 2;
}
