package com.jalnotor.sdk.sync;

import android.util.Log;

import com.jalnotor.sdk.soap.SoapClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 栏目同步：每 INTERVAL_MS 向 EPGS 查询各栏目的版本（http://EPGS/epgs/EPG/column/sync），
 * 与缓存目录中记下的版本比较，变了的栏目通知各监听者，再记下新版本。
 */
public class SyncManager {
	private static final String TAG = "SyncManager";
	private static final String FILE_NAME = "column_sync.properties";
	private static final long INTERVAL_MS = 60 * 1000;

	private static File file = null;
	private static final Properties versions = new Properties();
	private static final Map<String, OnColumnSyncListener> listeners = new LinkedHashMap<String, OnColumnSyncListener>();
	private static Thread thread = null;

	/** Reads the versions held, then checks the EPGS now and every INTERVAL_MS. */
	public static synchronized void init(String cacheDir) {
		file = new File(cacheDir, FILE_NAME);
		versions.clear();
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				versions.load(in);
				in.close();
			} catch (Exception e) {
				Log.e(TAG, "init, read " + file + ": " + e);
			}
		}
		if (thread == null) {
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							check();
						} catch (RuntimeException e) {
							Log.e(TAG, "run: " + e);
						}
						try {
							Thread.sleep(INTERVAL_MS);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}, "column-sync");
			thread.setDaemon(true);
			thread.start();
		}
	}

	/** A listener per tag; a second one under the same tag replaces the first. */
	public static void addOnColumnSyncListener(String tag, OnColumnSyncListener l) {
		synchronized (listeners) {
			listeners.put(tag, l);
		}
	}

	/** Asks the EPGS for the columns' versions and reports those that changed. */
	static void check() {
		String body = SoapClient.epgsGet(SoapClient.epgsUrl("/column/sync"));
		if (body == null) {
			return;
		}
		HashMap<Integer, int[]> changes = new HashMap<Integer, int[]>();
		synchronized (SyncManager.class) {
			try {
				JSONArray ja = new JSONArray(body);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject o = ja.optJSONObject(i);
					if (o == null) {
						continue;
					}
					int id = o.optInt("columnId");
					int cloudVer = o.optInt("ver");
					int ocsVer = Integer.parseInt(versions.getProperty("" + id, "0"));
					if (ocsVer != cloudVer) {
						changes.put(id, new int[] { ocsVer, cloudVer });
						versions.setProperty("" + id, "" + cloudVer);
					}
				}
				if (!changes.isEmpty() && file != null) {
					FileOutputStream out = new FileOutputStream(file);
					versions.store(out, null);
					out.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "check: " + e);
			}
		}
		OnColumnSyncListener[] ls;
		synchronized (listeners) {
			ls = listeners.values().toArray(new OnColumnSyncListener[0]);
		}
		for (Map.Entry<Integer, int[]> c : changes.entrySet()) {
			Log.i(TAG, "column " + c.getKey() + " changed, " + c.getValue()[0] + " -> " + c.getValue()[1]);
			for (OnColumnSyncListener l : ls) {
				l.onColumnSyncChange(c.getKey(), c.getValue()[0], c.getValue()[1]);
			}
		}
	}
}
