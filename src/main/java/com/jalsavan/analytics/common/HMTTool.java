/*
 * Decides whether the daily client data is still due today.
 */
package com.jalsavan.analytics.common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HMTTool {

	/** True unless the saved upload time (hmt_init_savetime/upload_save_time) is today. */
	public static boolean isSendEveryDayClientData(Context context) {
		// A missing value reads 0, the epoch day, so a time never saved makes the upload due.
		long saved = context.getSharedPreferences("hmt_init_savetime", Context.MODE_PRIVATE).getLong("upload_save_time", 0);
		// Both days are formatted in the device's default time zone.
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		return !day.format(new Date(saved)).equals(day.format(new Date()));
	}

}
