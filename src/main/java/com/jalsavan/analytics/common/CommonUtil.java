package com.jalsavan.analytics.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.jalsavan.analytics.objects.LatitudeAndLongitude;
import com.jalsavan.analytics.objects.SCell;

import java.io.File;
import java.util.List;
import java.util.UUID;

/** Device and app facts, read through Android's own APIs; a fact that can't be read is "". */
public class CommonUtil extends CommonUtilBase {

	/** The app key: meta-data HMT_APPKEY of the app's manifest. */
	public static String getAppKey(Context context) {
		return metaData(context, "HMT_APPKEY");
	}

	/** Field names (meta-data HMT_UNTRACKED, comma separated) left out of the client data. */
	public static String[] getUnTracked(Context context) {
		String unTracked = metaData(context, "HMT_UNTRACKED");
		return unTracked.isEmpty() ? new String[0] : unTracked.split("\\s*,\\s*");
	}

	public static boolean isUnTracked(String[] unTracked, String field) {
		if (unTracked != null) {
			for (String name : unTracked) {
				if (field.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String metaData(Context context, String key) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			String value = metaData == null ? null : metaData.getString(key);
			return value == null ? "" : value.trim();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The Android id, or where there is none the app's own random id. */
	public static String getDeviceID(Context context) {
		String id = getAndroidId(context);
		return id.isEmpty() ? getOpenUdId(context) : id;
	}

	/** A random id made on first use and kept in the app's preferences. */
	public static String getOpenUdId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("hmt_agent", Context.MODE_PRIVATE);
		String id = preferences.getString("openudid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString("openudid", id).commit();
		}
		return id;
	}

	public static String getAndroidId(Context context) {
		return text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	public static String get_imei(Context context) {
		try {
			return text(telephony(context).getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			return text(telephony(context).getSubscriberId());
		} catch (SecurityException e) {
			return "";
		}
	}

	public static int getPhoneType(Context context) {
		return telephony(context).getPhoneType();
	}

	/** The serving GSM cell, or null when there is none or no permission to read it. */
	public static SCell getCellInfo(Context context) {
		try {
			CellLocation location = telephony(context).getCellLocation();
			if (!(location instanceof GsmCellLocation)) {
				return null;
			}
			SCell cell = new SCell();
			cell.CID = ((GsmCellLocation) location).getCid();
			cell.LAC = ((GsmCellLocation) location).getLac();
			cell.MCCMNC = telephony(context).getNetworkOperator();
			return cell;
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String get_mac(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi == null || wifi.getConnectionInfo() == null ? "" : text(wifi.getConnectionInfo().getMacAddress());
	}

	/** "WIFI", "2G", "3G", "4G", "5G", another network's type name, or "" when offline. */
	public static String getNetworkTypeWIFI2G3G(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		case TelephonyManager.NETWORK_TYPE_NR:
			return "5G";
		default:
			return "3G";
		}
	}

	public static boolean isWiFiActive(Context context) {
		return "WIFI".equals(getNetworkTypeWIFI2G3G(context));
	}

	/** The last known location of any enabled provider; empty when unused, unknown or not allowed. */
	public static LatitudeAndLongitude getLatitudeAndLongitude(Context context, boolean useLocationService) {
		LatitudeAndLongitude coordinates = new LatitudeAndLongitude();
		if (useLocationService) {
			try {
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				for (String provider : manager.getProviders(true)) {
					Location location = manager.getLastKnownLocation(provider);
					if (location != null) {
						coordinates.lat = String.valueOf(location.getLatitude());
						coordinates.lon = String.valueOf(location.getLongitude());
						break;
					}
				}
			} catch (SecurityException e) {
				// no location permission: leave the coordinates empty
			}
		}
		return coordinates;
	}

	/** Whether the device has an accelerometer (the "gravity sensor"). */
	public static boolean isHaveGravity(Context context) {
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return manager != null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	/** Whether an su binary is present. */
	public static boolean isRoot() {
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	public static long getTime() {
		return System.currentTimeMillis();
	}

	/** The shown activity: the context itself if it is one, else the top of the app's task. */
	public static String getActivityName(Context context, int maxTasks) {
		if (context instanceof Activity) {
			return context.getClass().getName();
		}
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(maxTasks);
		return tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null ? ""
				: tasks.get(0).topActivity.getClassName();
	}

	public static String getAppVersion(Context context) {
		try {
			return text(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

}
