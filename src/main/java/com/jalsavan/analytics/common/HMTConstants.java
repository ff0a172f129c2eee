package com.jalsavan.analytics.common;

public class HMTConstants extends HMTConstantsBase {

	/**
	 * Where the daily client data is posted. Set it here, or start the program with
	 * -Danalytics.url=...; with neither, nothing is posted.
	 */
	public static String preUrl = System.getProperty("analytics.url");

	/** Names the client data in the log of its post. */
	public static final String hmtDataTable = "hmt_data";

	/** Whether the client data reads the last known location. */
	public static boolean mUseLocationService = false;

}
