/*
 * Holds one event as plain fields; the name is fixed at construction and the rest are set
 * afterwards.
 */
package com.jalsavan.analytics.objects;

/** One event: its name, set by the caller, and where and when it happened, set by Poster. */
public class PostObjAction {

	private String event;
	private String activity;
	private String ua;
	/**
	 * Stays 0 until setTs is called.
	 */
	private long ts;
	private String appVersion;

	/**
	 * Only the event is set; activity, ua and appVersion start null.
	 */
	public PostObjAction(String event) {
		this.event = event;
	}

	/**
	 * Copies all five fields, so later changes to the copy leave the original as it is.
	 */
	public PostObjAction(PostObjAction other) {
		event = other.event;
		activity = other.activity;
		ua = other.ua;
		ts = other.ts;
		appVersion = other.appVersion;
	}

	public String getEvent() {
		return event;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

}
