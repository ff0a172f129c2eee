/*
 * Builds the common JSON header of a record: its type, the app key, the device id, the app and OS
 * versions, and a millisecond timestamp.
 */
package com.jalsavan.analytics.objects;

import android.content.Context;
import android.os.Build;

import com.jalsavan.analytics.common.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamList {

	/** The fields every record of the given type starts with. */
	public static JSONObject getParamList(Context context, String type) throws JSONException {
		JSONObject params = new JSONObject();
		params.put("type", type);
		params.put("ua", CommonUtil.getAppKey(context));
		// Falls back to a random id kept in preferences when the Android id is empty.
		params.put("device_id", CommonUtil.getDeviceID(context));
		params.put("app_version", CommonUtil.getAppVersion(context));
		params.put("os_version", Build.VERSION.RELEASE);
		params.put("ts", CommonUtil.getTime());
		return params;
	}

}
