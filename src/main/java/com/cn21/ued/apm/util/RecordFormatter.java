package com.cn21.ued.apm.util;

import android.content.Context;

import com.cn21.ued.apm.event.EventManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Turns a queued event (a map) into the JSON record that is cached and uploaded.
 */
public class RecordFormatter {

	/** A page or user-behaviour record */
	public static String toUbRecord(Context context, Map event) {
		return format("ub", EventManager.eventVersion, event);
	}

	/** A crash record */
	public static String toUeRecord(Context context, Map event) {
		return format("ue", EventManager.crashVersion, event);
	}

	/** An HTTP request record */
	public static String toHttpRecord(Context context, Map event) {
		return format("http", EventManager.networkVersion, event);
	}

	public static String toCustomEventRecord(Context context, Map event) {
		return format("custom", EventManager.sessionVersion, event);
	}

	private static String format(String recordType, String version, Map event) {
		JSONObject record = new JSONObject(event);
		try {
			record.put("recordType", recordType);
			record.put("version", version);
			record.put("apmId", StringUtils.nullToDefault(EventManager.lastApmId, ""));
			record.put("appKey", StringUtils.nullToDefault(EventManager.appKey, ""));
		} catch (Exception e) {
			return null;
		}
		return record.toString();
	}
}
