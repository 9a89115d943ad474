package com.base.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import android.util.Log;

/**
 * The requests of UtilHttp that go to https addresses as well as http ones: the platform's
 * certificates are trusted as the system trusts them.
 */
public class UtilHttps {

	static final String TAG = "UtilHttps";
	private static final int TIMEOUT = 10 * 1000;

	private static HttpURLConnection open(String serviceUrl, Map<String, String> header) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(serviceUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (header != null) {
			for (Map.Entry<String, String> h : header.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		return conn;
	}

	/**
	 * Posts the JSON and returns the body of a 200 answer; the name of the exception on a timeout,
	 * as UtilHttp.executejson; null otherwise.
	 */
	public static String executejsonHttps(String serviceUrl, String params, Map<String, String> header) {
		HttpURLConnection conn = null;
		try {
			conn = open(serviceUrl, header);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write((params == null ? "" : params).getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			Log.i(TAG, "executejsonHttps url = " + serviceUrl + " StatusCode:" + status);
			if (status == 200) {
				return read(conn.getInputStream());
			}
		} catch (SocketTimeoutException e) {
			Log.i(TAG, "executejsonHttps SocketTimeoutException..");
			return "SocketTimeoutException";
		} catch (Exception ex) {
			Log.i(TAG, "executejsonHttps Exception.." + ex);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/** The status code of a GET of the url, as text; null if there was no answer. */
	public static String executeGetStatus(String serviceUrl, Map<String, String> header) {
		HttpURLConnection conn = null;
		try {
			conn = open(serviceUrl, header);
			int status = conn.getResponseCode();
			Log.i(TAG, "executeGetStatus url = " + serviceUrl + " StatusCode:" + status);
			return String.valueOf(status);
		} catch (Exception ex) {
			Log.i(TAG, "executeGetStatus Exception.." + ex);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
