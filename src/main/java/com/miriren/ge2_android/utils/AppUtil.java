package com.miriren.ge2_android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.miriren.ge2_android.application.MyApplication;

/**
 * Facts about the device and the installed app.
 */
public class AppUtil {

    /**
     * Whether the GPS location provider is switched on.
     */
    public static boolean isOpenGPS() {
        LocationManager manager = (LocationManager) MyApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The app's versionName from the manifest, e.g. "1.0" (sent as appVersion by the version
     * check).
     */
    public static String getAppVersion() {
        Context context = MyApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
