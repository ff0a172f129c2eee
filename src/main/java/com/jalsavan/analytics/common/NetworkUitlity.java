/*
 * Posts a JSON body over HTTP and turns the result into a boolean, logging the status or the error
 * under the given table name.
 */
package com.jalsavan.analytics.common;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUitlity {

	/** Posts the JSON text to url; true when the server answers 2xx. */
	public static boolean Post(String url, String data, String tableName) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after ten seconds with an IOException, which the
			// catch turns into false.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			try {
				out.write(data.getBytes("UTF-8"));
			} finally {
				// The body is closed first, and getResponseCode then waits for the answer.
				out.close();
			}
			int code = connection.getResponseCode();
			CommonUtilBase.printLog("HMTAgent", "post " + tableName + ": HTTP " + code);
			// Any status from 200 to 299 passes: 204 / 100 is 2, while 301 / 100 is 3.
			return code / 100 == 2;
		} catch (IOException e) {
			CommonUtilBase.printLog("HMTAgent", "post " + tableName + " failed: " + e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

}
