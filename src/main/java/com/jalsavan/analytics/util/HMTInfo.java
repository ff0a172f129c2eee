package com.jalsavan.analytics.util;

/** One stored row: its type (the key it was saved under) and its JSON text. */
public class HMTInfo {

	private final String type;
	private final String info;

	public HMTInfo(String type, String info) {
		this.type = type;
		this.info = info;
	}

	public String getType() {
		return type;
	}

	public String getInfo() {
		return info;
	}

}
