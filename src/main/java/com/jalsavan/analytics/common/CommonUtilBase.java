/*
 * Writes debug-level messages to the Android log under the caller's tag.
 */
package com.jalsavan.analytics.common;

import android.util.Log;

public class CommonUtilBase {

	public static void printLog(String tag, String msg) {
		Log.d(tag, msg);
	}

}
