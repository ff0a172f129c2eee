package com.miriren.ge2_android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether a map app is installed, to offer navigation in it.
 */
public class IsFixMap {

    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
