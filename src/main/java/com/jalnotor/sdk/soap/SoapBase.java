package com.jalnotor.sdk.soap;

import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.util.HttpHelper;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * What the platform clients share: the addresses (OIS, EPGS, EPX, FILES, MPS) and tokens handed
 * out at login, the OIS clock, and the call to an OIS action. An action is a form POST to
 * http://OIS/ois/ACTION; the HTTP status is the platform's status code and the body its answer.
 */
public class SoapBase {
	private static final String TAG = "SoapBase";

	/** 微直播上传协议 */
	public enum MiniProtocol {
		HTTP(0), P2p(1), RTMP(2);

		private final int value;

		MiniProtocol(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	protected static String[] ocsList = new String[0];
	protected static int ocsIndex = 0;
	protected static String epgs = "";
	protected static String epx = "";
	protected static String files = "";
	protected static String mps = "";
	protected static String ocsToken = "";
	protected static String epgsToken = "";
	/** OIS clock minus the local clock, in ms */
	protected static long ocsUtcOffsetMs = 0;
	protected static int epgsErrors = 0;
	protected static SoapListener listener = null;
	protected static int timeout = 10 * 1000;

	public static String getOcs() {
		return ocsList.length == 0 ? "" : ocsList[ocsIndex % ocsList.length];
	}

	public static String getEpgs() {
		return epgs;
	}

	public static String getEPX() {
		return epx;
	}

	public static String getFILES() {
		return files;
	}

	public static String getOcsToken() {
		return ocsToken;
	}

	public static void setOcsToken(String token) {
		ocsToken = token == null ? "" : token;
	}

	public static String getEpgsToken() {
		return epgsToken;
	}

	/** The time of the OIS, UTC ms. */
	public static long getOcsUtcMs() {
		return System.currentTimeMillis() + ocsUtcOffsetMs;
	}

	/** Counts a failed EPGS request; a successful login starts the count again. */
	public static void addEpgsError() {
		epgsErrors++;
		Log.w(TAG, "addEpgsError, errors = " + epgsErrors);
	}

	protected static Map<String, String> params(String... keyValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
		}
		return map;
	}

	/**
	 * Calls an OIS action. Returns null when the OIS can't be reached.
	 */
	protected static SoapClient.SoapResponse call(String action, Map<String, String> params) {
		return call(action, params, timeout);
	}

	protected static SoapClient.SoapResponse call(String action, Map<String, String> params, int timeoutMs) {
		String ocs = getOcs();
		if (TextUtils.isEmpty(ocs)) {
			Log.e(TAG, "call " + action + ", no ois");
			return null;
		}
		HttpHelper hp = new HttpHelper(timeoutMs);
		try {
			hp.connect();
			HttpResponse response = hp.doPost("http://" + ocs + "/ois/" + action, params);
			if (response == null) {
				return null;
			}
			SoapClient.SoapResponse res = new SoapClient.SoapResponse();
			res.statusCode = response.getStatusLine().getStatusCode();
			res.body = HttpHelper.getBody(response);
			Log.i(TAG, "call " + action + ", statusCode = " + res.statusCode);
			return res;
		} finally {
			hp.disconnect();
		}
	}

	/** http://EPGS/epgs/EPG/PATH?token=EPGS_TOKEN&KEY=VALUE ... (empty values left out) */
	public static String epgsUrl(String path, String... keyValues) {
		StringBuilder sb = new StringBuilder("http://" + getEpgs() + "/epgs/" + Parameter.get("epg") + path);
		sb.append("?token=").append(enc(getEpgsToken()));
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (!TextUtils.isEmpty(keyValues[i + 1])) {
				sb.append('&').append(keyValues[i]).append('=').append(enc(keyValues[i + 1]));
			}
		}
		return sb.toString();
	}

	protected static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * GETs an EPGS address; the body for status 200, else null (and an EPGS error counted).
	 */
	public static String epgsGet(String url) {
		if (TextUtils.isEmpty(getEpgs()) || TextUtils.isEmpty(getEpgsToken())) {
			Log.e(TAG, "request, not logged in, epgs = " + getEpgs());
			return null;
		}
		HttpHelper hp = new HttpHelper(10000);
		try {
			hp.connect();
			HttpResponse response = hp.doGet(url);
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				return HttpHelper.getBody(response);
			}
			Log.e(TAG, "request " + url.substring(0, url.indexOf('?')) + ", status = "
					+ (response == null ? "none" : "" + response.getStatusLine().getStatusCode()));
			addEpgsError();
			return null;
		} finally {
			hp.disconnect();
		}
	}

	/** The status of a call, -1 when the OIS can't be reached. */
	protected static int status(SoapClient.SoapResponse res) {
		return res == null ? -1 : res.statusCode;
	}
}
