/*
 * Fills outgoing tag and event objects with the app key and a timestamp from CommonUtil.getTime. A
 * tag also gets the device id, while an event gets the current activity name and app version.
 */
package com.jalsavan.analytics.dao;

import android.content.Context;

import com.jalsavan.analytics.common.CommonUtil;
import com.jalsavan.analytics.objects.PostObjAction;
import com.jalsavan.analytics.objects.PostObjTag;

public class Poster {
	
	public static  PostObjTag GenerateTagObj(Context context, String tags){
		PostObjTag objTag = new PostObjTag();
		objTag.setTagName(tags);
		objTag.setUa(CommonUtil.getAppKey(context));
		objTag.setDeviceId(CommonUtil.getDeviceID(context));
		objTag.setTs(CommonUtil.getTime());
		return objTag;
	}
	
	public static  PostObjAction GenerateEventObj(Context context, PostObjAction postObjAction){
		// The four setters below act on the newly constructed object, so the passed postObjAction
		// is not changed by them.
		PostObjAction objEvent = new PostObjAction(postObjAction);
		
		objEvent.setActivity(CommonUtil.getActivityName(context, 1));
		objEvent.setUa(CommonUtil.getAppKey(context));
		objEvent.setTs(CommonUtil.getTime());
		objEvent.setAppVersion(CommonUtil.getAppVersion(context));
		return objEvent;
	}

}
