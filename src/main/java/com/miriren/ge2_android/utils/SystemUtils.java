/*
 * Scans the process list that ActivityManager reports and returns true at the first process whose
 * name equals packageName; a null list or no match gives false.
 */
package com.miriren.ge2_android.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Process checks.
 */
public class SystemUtils {

    /**
     * Whether a process of the given package is running.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // An exact equals, so a process named with a suffix such as "pkg:remote" does not
                // count as the package.
                if (packageName.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
