/*
 * Stores rows in one local SQLite database and reads them back in id order. The helper is static
 * and is rebuilt only for a new application context, and tables are created on first use. The
 * paging position lives in each instance, so separate instances page independently.
 */
package com.jalsavan.analytics.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps (type, info) rows, one SQLite table per table name. getScrollData pages through a table:
 * each call returns the rows after the last one it returned for that table.
 */
public class HMTInfoService {

	/** One open database per application, shared by all instances. */
	private static Context openedFor;
	private static SQLiteOpenHelper helper;

	private final SQLiteDatabase db;
	/**
	 * Per table, the _id of the last row returned; an absent entry means starting before id 1.
	 */
	private final Map<String, Long> lastIds = new HashMap<String, Long>();

	public HMTInfoService(Context context) {
		Context app = context.getApplicationContext();
		synchronized (HMTInfoService.class) {
			if (app != openedFor) {
				helper = new SQLiteOpenHelper(app, "hmt_agent.db", null, 1) {
					@Override
					public void onCreate(SQLiteDatabase db) {
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				};
				openedFor = app;
			}
			db = helper.getWritableDatabase();
		}
	}

	private SQLiteDatabase table(String table) {
		// The table name is placed into the SQL text, so it must be a plain identifier.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, info TEXT)");
		return db;
	}

	public void save(String type, String info, String table) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("info", info);
		table(table).insertOrThrow(table, null, values);
	}

	public ArrayList<HMTInfo> getScrollData(String table, int size) {
		Long lastId = lastIds.get(table);
		Cursor cursor = table(table).query(table, new String[] {"_id", "type", "info"}, "_id > ?",
				new String[] {String.valueOf(lastId == null ? 0 : lastId)}, null, null, "_id", String.valueOf(size));
		ArrayList<HMTInfo> list = new ArrayList<HMTInfo>();
		try {
			while (cursor.moveToNext()) {
				lastIds.put(table, cursor.getLong(0));
				list.add(new HMTInfo(cursor.getString(1), cursor.getString(2)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void emptyTable(String table) {
		// lastIds is kept; AUTOINCREMENT never reuses ids, so rows saved later still come after
		// it.
		table(table).delete(table, null, null);
	}

}
