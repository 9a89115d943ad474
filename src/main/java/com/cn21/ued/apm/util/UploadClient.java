package com.cn21.ued.apm.util;

import android.content.Context;

import com.cn21.ued.apm.event.EventManager;

import org.json.JSONObject;

/**
 * Sends one user-behaviour record right away.
 */
public class UploadClient {

	/** @return whether the server took the record */
	public static boolean send(Context context, String record) {
		String answer = ReportSender.send(EventManager.serverUrl + "/api/appReportRest/userBehavior",
				System.currentTimeMillis(), record, CacheDbOps.getProductId(context, null), 2, 0,
				CacheDbOps.getPublicKey(context, null), EventManager.eventVersion);
		try {
			return answer != null && new JSONObject(answer).optInt("code", -1) == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
