/*
 * Holds one tag record as four plain fields filled through setters; with no constructor arguments,
 * they start null or 0.
 */
package com.jalsavan.analytics.objects;

public class PostObjTag {

	private String tagName;
	private String ua;
	private String deviceId;
	/**
	 * Stays 0 until setTs is called.
	 */
	private long ts;

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

}
