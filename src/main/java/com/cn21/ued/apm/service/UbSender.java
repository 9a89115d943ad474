/*
 * Static helpers the consumer thread calls to push monitoring data. sendFirstUb takes one entry
 * from EventManager's upload queue, formats it as a UB record without previous-page fields, and
 * tries to send it at once when there is a network. The four flush methods each hand the whole
 * cache of one record type to CacheDbOps for upload.
 */
package com.cn21.ued.apm.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ued.apm.event.EventManager;
import com.cn21.ued.apm.util.CacheDbOps;
import com.cn21.ued.apm.util.Logger2;
import com.cn21.ued.apm.util.MetaDataReader;
import com.cn21.ued.apm.util.RecordFormatter;
import com.cn21.ued.apm.util.StringUtils;
import com.cn21.ued.apm.util.UploadClient;

import java.util.Map;

public class UbSender {
	private static String TAG = UbSender.class.getName();

	public static void sendFirstUb(Context context, SQLiteDatabase db) {
		// Takes at most one entry per call; an empty queue yields null and nothing happens.
		Map firstUb = (Map) EventManager.uploadQueue.poll();
		if (null != firstUb) {

			// Cleared so that the first record carries no previous page.
			firstUb.put("prePageMark", null);
			firstUb.put("prePageName", null);
			String ubJson = RecordFormatter.toUbRecord(context,
					firstUb);
			boolean sent = true;
			if (MetaDataReader.isNetworkAvailable(context)) {
				// With an empty record nothing is sent and the record counts as sent.
				if (!StringUtils.isEmpty(ubJson)) {
					Logger2.log(TAG, "first ub 发送...");
					sent = UploadClient.send(context, ubJson);
				}
				// In all three paths below the record is written to the cache: after a failed
				// send, after a successful one, and when there is no network.
				if (!sent) {
					Logger2.log(TAG, "first ub 发送失败，存入数据库...");
					CacheDbOps.insertUBRecord(context, ubJson, db);
				} else {
					CacheDbOps.insertUBRecord(context, ubJson, db);
				}
			} else {
				CacheDbOps.insertUBRecord(context, ubJson, db);
			}
		}
	}

	public static void flushUserBehavior(Context context, SQLiteDatabase db) {
		CacheDbOps.uploadAllUBRecord(context, db);
	}

	public static void flushCrashLogs(Context context, SQLiteDatabase db) {
		CacheDbOps.uploadAllUERecord(context, db);
	}

	public static void flushNetworkInfo(Context context, SQLiteDatabase db) {
		CacheDbOps.uploadAllHttpRecord(context, db);
	}

	public static void flushPerformance(Context context, SQLiteDatabase db) {
		CacheDbOps.uploadAllCustomEventRecord(context, db);
	}

}
