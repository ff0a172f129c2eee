package com.jalsavan.analytics.common;

public class HMTConstantsBase {

	/** Rows per upload batch; a shorter batch ends the upload pass. */
	public static int sendSize = 100;

}
