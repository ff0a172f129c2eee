package com.jalsavan.analytics.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

import com.jalsavan.analytics.objects.LatitudeAndLongitude;
import com.jalsavan.analytics.objects.ParamList;
import com.jalsavan.analytics.objects.SCell;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class HMTTool {

	private static final String[] FIELDS = {"_openudid", "_imei", "_androidid", "_mac", "cell_id", "mccmnc",
			"lac", "phone_type", "lon", "lat", "have_wifi", "have_bt", "have_gps", "have_gravity", "imsi",
			"is_mobile_device", "is_jail_break"};

	/** True unless the saved upload time (hmt_init_savetime/upload_save_time) is today. */
	public static boolean isSendEveryDayClientData(Context context) {
		long saved = context.getSharedPreferences("hmt_init_savetime", 0).getLong("upload_save_time", 0);
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		return !day.format(new Date(saved)).equals(day.format(new Date()));
	}

	/**
	 * The client_data params, the network and build, then each field of FIELDS that is not on the
	 * untracked list. An exception leaves the fields added so far.
	 */
	public static JSONObject getClientDataJSONObject(Context context) {
		JSONObject clientData = new JSONObject();
		try {
			clientData = ParamList.getParamList(context, "client_data");
			clientData.put("network", CommonUtil.getNetworkTypeWIFI2G3G(context));
			clientData.put("producer", Build.PRODUCT);
			clientData.put("manufacturer", Build.MANUFACTURER);
			clientData.put("model", Build.MODEL);
			String[] unTracked = CommonUtil.getUnTracked(context);
			SCell cell = tracked(unTracked, "cell_id", "mccmnc", "lac") ? CommonUtil.getCellInfo(context) : null;
			LatitudeAndLongitude coordinates = tracked(unTracked, "lon", "lat")
					? CommonUtil.getLatitudeAndLongitude(context, HMTConstants.mUseLocationService) : null;
			for (String field : FIELDS) {
				if (!CommonUtil.isUnTracked(unTracked, field)) {
					clientData.put(field, value(context, field, cell, coordinates));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clientData;
	}

	private static boolean tracked(String[] unTracked, String... fields) {
		for (String field : fields) {
			if (!CommonUtil.isUnTracked(unTracked, field)) {
				return true;
			}
		}
		return false;
	}

	private static Object value(Context context, String field, SCell cell, LatitudeAndLongitude coordinates) {
		switch (field) {
		case "_openudid": return CommonUtil.getOpenUdId(context);
		case "_imei": return CommonUtil.get_imei(context);
		case "_androidid": return CommonUtil.getAndroidId(context);
		case "_mac": return CommonUtil.get_mac(context);
		case "cell_id": return cell != null ? cell.CID + "" : "";
		case "mccmnc": return cell != null ? "" + cell.MCCMNC : "";
		case "lac": return cell != null ? cell.LAC + "" : "";
		case "phone_type": return CommonUtil.getPhoneType(context);
		case "lon": return coordinates.lon;
		case "lat": return coordinates.lat;
		case "have_wifi": return CommonUtil.isWiFiActive(context);
		case "have_bt": return BluetoothAdapter.getDefaultAdapter() != null;
		case "have_gps": return context.getSystemService(Context.LOCATION_SERVICE) != null;
		case "have_gravity": return CommonUtil.isHaveGravity(context);
		case "imsi": return CommonUtil.getImsi(context);
		case "is_mobile_device": return true;
		default: return CommonUtil.isRoot(); // is_jail_break
		}
	}

}
