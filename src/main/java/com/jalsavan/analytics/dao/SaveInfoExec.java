/*
 * Saves a JSON object of arrays into a local table, using each key as the record type and each
 * array element, as a string, as one row. For example {"a":[x,y],"b":[z]} gives three rows, two of
 * type a and one of type b.
 */
package com.jalsavan.analytics.dao;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.jalsavan.analytics.util.HMTInfoService;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveInfoExec {

	public static void saveExec(Context context, JSONObject saveJsonObj,
			String table) {
		Iterator<String> saveJsonObjItr = saveJsonObj.keys();
		while (saveJsonObjItr.hasNext()) {
			String key = saveJsonObjItr.next();
			// A JSON or database error skips the rest of that key's array, while the loop goes on
			// to the next key; rows already saved stay.
			try {
				HMTInfoService hmtInfoService = new HMTInfoService(context);
				JSONArray jsonArray = saveJsonObj.getJSONArray(key);
				int listSum = jsonArray.length();
				for (int i = 0; i < listSum; i++) {
					hmtInfoService.save(key, jsonArray.get(i).toString(), table);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (SQLiteException e) {
				Log.e("HMT" + "==SQLiteException", e.getMessage());
			}

		}

	}

}
