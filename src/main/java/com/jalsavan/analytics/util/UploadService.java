package com.jalsavan.analytics.util;

import android.content.Context;

import com.jalsavan.analytics.common.NetworkUitlity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Posts one batch of rows as {type: [info, ...], ...} to the given URL. */
public class UploadService {

	private final ArrayList<HMTInfo> hmtInfoList;
	private final String url;

	public UploadService(Context context, ArrayList<HMTInfo> hmtInfoList, String url) {
		this.hmtInfoList = hmtInfoList;
		this.url = url;
	}

	public boolean start() {
		JSONObject data = new JSONObject();
		try {
			for (HMTInfo hmtInfo : hmtInfoList) {
				// Stored JSON text goes back as JSON; other text (a whole string) as a string.
				Object value = hmtInfo.getInfo();
				try {
					JSONTokener tokener = new JSONTokener(hmtInfo.getInfo());
					Object parsed = tokener.nextValue();
					if (!tokener.more() && isSameText(hmtInfo.getInfo(), parsed)) {
						value = parsed;
					}
				} catch (JSONException e) {
					// not JSON: keep the text
				}
				JSONArray array = data.optJSONArray(hmtInfo.getType());
				if (array == null) {
					array = new JSONArray();
					data.put(hmtInfo.getType(), array);
				}
				array.put(value);
			}
		} catch (JSONException e) {
			return false;
		}
		return NetworkUitlity.Post(url, data.toString(), "upload");
	}

	private static boolean isSameText(String text, Object parsed) {
		if (parsed instanceof JSONObject || parsed instanceof JSONArray) {
			return true;
		}
		if (parsed instanceof String) {
			return text.charAt(0) == '"' || parsed.equals(text);
		}
		return new JSONArray().put(parsed).toString().equals("[" + text + "]");
	}

}
