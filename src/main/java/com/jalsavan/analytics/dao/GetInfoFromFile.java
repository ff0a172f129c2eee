/*
 * Runs on a background thread and either posts one client-data record describing the device or
 * drains a local table of queued records to a server. With type 0 it builds the device JSON, wraps
 * it in a one-element array under "client_data_list" and posts it, saving the upload time on
 * success. Any other type reads the table in batches and hands each batch to UploadService. It
 * then empties the table and writes failed records back. The static runSync lock serialises run,
 * because the static context and hmtInfoFailure list are shared by every instance.
 */
package com.jalsavan.analytics.dao;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import com.jalsavan.analytics.common.CommonUtil;
import com.jalsavan.analytics.common.CommonUtilBase;
import com.jalsavan.analytics.common.HMTConstants;
import com.jalsavan.analytics.common.HMTConstantsBase;
import com.jalsavan.analytics.common.HMTTool;
import com.jalsavan.analytics.common.NetworkUitlity;
import com.jalsavan.analytics.objects.LatitudeAndLongitude;
import com.jalsavan.analytics.objects.ParamList;
import com.jalsavan.analytics.objects.SCell;
import com.jalsavan.analytics.util.HMTInfo;
import com.jalsavan.analytics.util.HMTInfoService;
import com.jalsavan.analytics.util.UploadService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoFromFile extends Thread {

	/**
	 * Defaults to 1, so the three-argument constructor always takes the upload path in run; only
	 * the two-argument constructor given 0 takes the client-data path.
	 */
	private int type = 1;

	private String tableName;
	private String preUrl;

	public static Context context;

	/**
	 * Filled by sendDataAll with records from failed batches and drained by saveFailureData;
	 * shared by all instances.
	 */
	public static List<HMTInfo> hmtInfoFailure = new ArrayList<HMTInfo>();

	public GetInfoFromFile(Context context, int type) {
		GetInfoFromFile.context = context;
		this.type = type;
	}

	public GetInfoFromFile(Context context, String tableName, String preUrl) {
		GetInfoFromFile.context = context;
		this.tableName = tableName;
		this.preUrl = preUrl;
	}

	@Override
	public void run() {
		// The lock is static, so only one instance runs either path at a time, and two threads
		// never fill and clear hmtInfoFailure together.
		synchronized (runSync) {
			if (type == 0) {
				if (HMTTool.isSendEveryDayClientData(context)) {
					sendEveryDayClientData();
				}
			} else {
				sendUploadData();
			}
		}
	}

	public static Object runSync = new Object();

	private void sendEveryDayClientData() {
		String device_id = CommonUtil.getDeviceID(context);
		// Without a device id nothing is built or posted and the upload time is left unchanged.
		if (device_id != null && !device_id.equals("")) {
			JSONObject clientData = getClientDataJSONObject(context);
			JSONArray newdata = new JSONArray();
			String type = "client_data_list";
			try {
				newdata.put(0, clientData);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put(type, newdata);
				boolean posted = NetworkUitlity.Post(HMTConstants.preUrl,
						jsonObject.toString(), HMTConstants.hmtDataTable);
				// Only a successful post records the upload time; a failed post keeps the previous
				// time.
				if (posted) {
					saveUploadTime();
				}
			} catch (JSONException e) {
				CommonUtil.printLog("HMTAgent", "fail to post " + type);
			}
		}
	}

	private void sendUploadData() {
		HMTInfoService hmtInfoService;
		try {
			hmtInfoService = new HMTInfoService(context);
		} catch (SQLiteException e) {
			Log.e("HMT=" + "=SQLiteException", e.getMessage());
			// If the database cannot be opened, no batch is read and no failure is written back.
			return;
		}
		sendDataAll(hmtInfoService, preUrl, tableName);
		saveFailureData(hmtInfoService);
	}

	// Uploads the table in batches; failed batches are kept in hmtInfoFailure
	private void sendDataAll(HMTInfoService hmtInfoService, String sendUrl,
			String tableName) {
		// A batch smaller than sendSize is taken as the last one. With sendSize 50, a batch of 20
		// is uploaded and then ends the loop, while a full batch of 50 asks for another.
		while (true) {
			ArrayList<HMTInfo> hmtInfoList;
			try {
				hmtInfoList = hmtInfoService.getScrollData(tableName,
						HMTConstantsBase.sendSize);
			} catch (SQLiteException e) {
				Log.e("HMT=" + "=SQLiteException", e.getMessage());
				// On a read error the failures gathered so far are dropped and the table is not
				// emptied, so its rows remain for a later run.
				hmtInfoFailure.clear();
				return;
			}
			CommonUtilBase.printLog("hmtagentsize===>" + tableName,
					hmtInfoList.size() + "");
			if (hmtInfoList.size() == 0) {
				break;
			} else {
				UploadService service = new UploadService(context, hmtInfoList,
						sendUrl);
				boolean uploaded = service.start();
				// Rows of a failed batch are copied aside so saveFailureData can restore them
				// after the table is emptied below.
				if (!uploaded) {
					int listSum = hmtInfoList.size();
					for (int i = 0; i < listSum; i++) {
						hmtInfoFailure.add(hmtInfoList.get(i));
					}
				}
				if (hmtInfoList.size() < HMTConstantsBase.sendSize) {
					break;
				}

			}

		}
		// The table is emptied whatever the upload results; failed rows survive only through
		// hmtInfoFailure, which is why saveFailureData must run after this method.
		hmtInfoService.emptyTable(tableName);

	}

	/**
	 * Writes each failed record back into tableName so a later run retries it. If a save fails,
	 * the remaining failures are discarded.
	 */
	public void saveFailureData(HMTInfoService hmtInfoService) {
		int listSum = hmtInfoFailure.size();
		// The upload time is saved only when no batch failed.
		if (listSum == 0) {
			saveUploadTime();
		} else {
			for (int i = 0; i < listSum; i++) {
				try {
					hmtInfoService.save(hmtInfoFailure.get(i).getType(),
							hmtInfoFailure.get(i).getInfo(), tableName);
				} catch (SQLiteException e) {
					Log.e("HMT=" + "=SQLiteException", e.getMessage());
					hmtInfoFailure.clear();
					return;
				}
			}
			hmtInfoFailure.clear();
		}
	}

	/**
	 * Stores the current time under "upload_save_time" in the "hmt_init_savetime" preferences;
	 * commit writes synchronously on the calling thread.
	 */
	public void saveUploadTime() {
		SharedPreferences preferences = context.getSharedPreferences(
				"hmt_init_savetime", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putLong("upload_save_time", System.currentTimeMillis());
		edit.commit();
		CommonUtil.printLog("sendAll", "save upload time");
	}

	/**
	 * Starts from ParamList's "client_data" parameters and adds build fields. Each optional field
	 * is added only when its key is absent from the list returned by CommonUtil.getUnTracked. Any
	 * exception stops further fields, but whatever was already put is still returned.
	 */
	private static JSONObject getClientDataJSONObject(Context context) {

		JSONObject clientData = new JSONObject();
		try {

			clientData = ParamList.getParamList(context,
					"client_data");

			clientData.put("network", CommonUtil.getNetworkTypeWIFI2G3G(context));
			clientData.put("producer", Build.PRODUCT);
			clientData.put("manufacturer", Build.MANUFACTURER);
			clientData.put("model", Build.MODEL);

			String[] unTracked = CommonUtil.getUnTracked(context);

			if (!CommonUtil.isUnTracked(unTracked, "_openudid")) {
				clientData.put("_openudid", CommonUtil.getOpenUdId(context));
			}
			if (!CommonUtil.isUnTracked(unTracked, "_imei")) {
				clientData.put("_imei", CommonUtil.get_imei(context));
			}
			if (!CommonUtil.isUnTracked(unTracked, "_androidid")) {
				clientData.put("_androidid", CommonUtil.getAndroidId(context));
			}
			if (!CommonUtil.isUnTracked(unTracked, "_mac")) {
				clientData.put("_mac", CommonUtil.get_mac(context));
			}
			// Cell info is fetched once and only if at least one of the three keys is tracked; a
			// null cell yields empty strings.
			if (!CommonUtil.isUnTracked(unTracked, "cell_id")
					|| !CommonUtil.isUnTracked(unTracked, "mccmnc")
					|| !CommonUtil.isUnTracked(unTracked, "lac")) {
				SCell sCell = CommonUtil.getCellInfo(context);
				if (!CommonUtil.isUnTracked(unTracked, "cell_id")) {
					clientData.put("cell_id",
							sCell != null ? sCell.CID + "" : "");
				}
				if (!CommonUtil.isUnTracked(unTracked, "mccmnc")) {
					clientData
							.put("mccmnc", sCell != null ? "" + sCell.MCCMNC : "");
				}
				if (!CommonUtil.isUnTracked(unTracked, "lac")) {
					clientData.put("lac", sCell != null ? sCell.LAC + "" : "");
				}
			}
			if (!CommonUtil.isUnTracked(unTracked, "phone_type")) {
				clientData.put("phone_type", CommonUtil.getPhoneType(context));
			}
			if (!CommonUtil.isUnTracked(unTracked, "lon")
					|| !CommonUtil.isUnTracked(unTracked, "lat")) {
				// Coordinates are fetched once and only when lon or lat is tracked.
				LatitudeAndLongitude coordinates = CommonUtil
						.getLatitudeAndLongitude(context,
								HMTConstants.mUseLocationService);
				if (!CommonUtil.isUnTracked(unTracked, "lon")) {
					clientData.put("lon", coordinates.lon);
				}
				if (!CommonUtil.isUnTracked(unTracked, "lat")) {
					clientData.put("lat", coordinates.lat);
				}
			}
			if (!CommonUtil.isUnTracked(unTracked, "have_wifi")) {
				clientData.put("have_wifi", CommonUtil.isWiFiActive(context));
			}
			if (!CommonUtil.isUnTracked(unTracked, "have_bt")) {
				// True whenever the device has a default Bluetooth adapter, whether or not it is
				// switched on.
				clientData.put("have_bt", BluetoothAdapter.getDefaultAdapter() != null);
			}
			if (!CommonUtil.isUnTracked(unTracked, "have_gps")) {
				// Reports only whether a LocationManager is returned, not whether GPS is enabled.
				clientData.put("have_gps", ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)) != null);
			}
			if (!CommonUtil.isUnTracked(unTracked, "have_gravity")) {
				clientData.put("have_gravity", CommonUtil.isHaveGravity(context));
			}
			if (!CommonUtil.isUnTracked(unTracked, "imsi")) {
				clientData.put("imsi", CommonUtil.getImsi(context));
			}
			if (!CommonUtil.isUnTracked(unTracked, "is_mobile_device")) {
				clientData.put("is_mobile_device", true);
			}
			if (!CommonUtil.isUnTracked(unTracked, "is_jail_break")) {
				clientData.put("is_jail_break", CommonUtil.isRoot());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clientData;
	}

}
