/*
 * Static helpers over the SDK's local SQLite cache. They store the device identity row,
 * per-category event JSON (ub, http, ue, customevent) stamped with SQLite's local insert time,
 * page marks and product credentials. They also prune rows older than seven days and upload at
 * most 20 cached rows per call. Every method takes an optional SQLiteDatabase and falls back to
 * CacheDbHelperProvider's helper when it is null, so callers can share one handle. Uploads read
 * product id and public key through getProductId/getPublicKey, which cache them in
 * EventManager.extraB/extraA, and read or update EventManager.key, deviceModel and enableUpload.
 * All exceptions are caught and logged, never rethrown.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ued.apm.event.EventManager;
import com.cn21.ued.apm.record.DeviceIds;
import com.cn21.ued.apm.instrumentation.HttpInstrumentationUtil;

import org.json.JSONObject;

public class CacheDbOps {
	private static final String LOG_TAG = CacheDbOps.class.getName();

	/**
	 * 写入imei、mac、apmid、createTime
	 * 
	 * @param c
	 * @param dids
	 */
	public static void saveApmUser(Context c, DeviceIds dids, SQLiteDatabase dbRead) {
		Cursor cursor = null;
		// Returns before opening the database when the apm id or create time is missing, so no
		// identity row is written without them.
		if (null == dids || StringUtils.isEmpty(dids.getApmId())
				|| StringUtils.isEmpty(dids.getCreateTime()))
			return;
		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(c).getWritableDatabase();
			
			cursor = dbRead.rawQuery("select * from user", null);
			// Inserts only when the user table is empty, so the first saved identity is kept and
			// later calls never overwrite it; imei and mac may still be empty.
			if (cursor.getCount() == 0 && null != dids 
					&& !StringUtils.isEmpty(dids.getApmId())
					&& !StringUtils.isEmpty(dids.getCreateTime()))
				dbRead.execSQL("insert into user values(?,?,?,?)",
						new String[] { dids.getImei(), dids.getMac(),
						dids.getApmId(), dids.getCreateTime() });
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "saveApmUser出错");
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * 插入UB缓存记录
	 * 
	 * @param context
	 * @param jsonData
	 */
	public static void insertUBRecord(Context context, String jsonData, SQLiteDatabase dbRead) {
		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(context).getReadableDatabase();

			// insertTime comes from SQLite's local clock at insert, not from the event itself; the
			// delete methods compare against this column.
			dbRead.execSQL(
					"insert into ub_cache values(datetime('now','localtime'),?)",
					new String[] { jsonData });
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "insertUBRecord出错");
		}
	}

	public static void insertSSRecord(Context c, String pageMark, String status, SQLiteDatabase dbRead) {
		try {
			// the passed database is not used here
			dbRead = CacheDbHelperProvider.getHelper(c).getReadableDatabase();

			// No duplicate check happens here; isPageMarkRecorded is the query that tells whether
			// a pageMark already has a row.
			dbRead.execSQL("insert into page_info(pageMark,status) values(?,?)",
					new String[] { pageMark, status });
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "insertSSRecord出错");
		}
	}

	/**
	 * 插入Http缓存记录
	 * 
	 * @param context
	 * @param jsonData
	 */
	public static void insertHttpRecord(Context context, String jsonData, SQLiteDatabase dbRead) {
		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(context).getReadableDatabase();

			dbRead.execSQL(
					"insert into http_cache values(datetime('now','localtime'),?)",
					new String[] { jsonData });
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "插入http数据库出错");
		}
	}

	public static void insertProductRecord(Context c, String productId, String publicKey, SQLiteDatabase dbRead) {
		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(c).getReadableDatabase();

			// Always appends a row; getProductId and getPublicKey read only the first row their
			// "limit 1" query returns.
			dbRead.execSQL("insert into product_info(productId,publicKey) values(?,?)",
					new String[] { productId, publicKey });
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "insertProductRecord出错");
		}
	}

	/**
	 * 插入UE缓存记录
	 * 
	 * @param context
	 * @param jsonData
	 */
	public static void insertUERecord(Context context, String jsonData, SQLiteDatabase dbRead) {
		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(context).getWritableDatabase();

			dbRead.execSQL(
					"insert into ue_cache values(datetime('now','localtime'),?)",
					new String[] { jsonData });
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "insertUERecord出错");
		}
	}

	/**
	 * 插入Custom缓存记录
	 * 
	 * @param context
	 * @param jsonData
	 */
	public static void insertCustomEventRecord(Context context, String jsonData, SQLiteDatabase dbRead) {
		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(context).getWritableDatabase();

			dbRead.execSQL(
					"insert into customevent_cache values(datetime('now','localtime'),?)",
					new String[] { jsonData });
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "insertCustomEventRecord出错");
		}
	}

	/**
	 * 判断是否已录入该页面
	 * 
	 * @param context
	 * @param pageMark
	 * @return
	 */
	public static boolean isPageMarkRecorded(Context context, String pageMark, SQLiteDatabase dbRead) {
		Cursor cursor = null;
		try {
			// the passed database is not used here
			dbRead = CacheDbHelperProvider.getHelper(context).getReadableDatabase();

			cursor = dbRead.rawQuery(
					"select * from page_info where pageMark = ?",
					new String[] { pageMark });

			// Any number of matching rows counts as recorded; an exception falls through to false.
			if (null != cursor && cursor.getCount() > 0) {
				return true;
			}
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "IsPMRecord出错");
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 删除UB数据库之前老数据(保留1周内数据)
	 * 
	 * @param context
	 */
	public static void deleteUBRecord(Context context, SQLiteDatabase dbRead) {
		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(context).getReadableDatabase();

			Logger2.log(LOG_TAG, "删除UB老数据");
			// Comparison is on the stored 'YYYY-MM-DD HH:MM:SS' text, which sorts in time order,
			// so rows before the cutoff are removed.
			dbRead.execSQL("delete from ub_cache where insertTime < datetime('now','-7 day') ");
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "deleteUBRecord出错");
		}
	}

	/**
	 * 删除UE数据库之前老数据(保留1周内数据)
	 * 
	 * @param context
	 */
	public static void deleteUERecord(Context context, SQLiteDatabase dbRead) {
		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(context).getReadableDatabase();

			Logger2.log(LOG_TAG, "删除UE老数据");
			dbRead.execSQL("delete from ue_cache where insertTime < datetime('now','-7 day') ");
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "deleteUERecord出错");
		}
	}

	/**
	 * 删除HTTP数据库之前老数据(保留1周内数据)
	 * 
	 * @param context
	 */
	public static void deleteHttpRecord(Context context, SQLiteDatabase dbRead) {
		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(context).getReadableDatabase();

			Logger2.log(LOG_TAG, "删除http老数据");
			dbRead.execSQL("delete from http_cache where insertTime < datetime('now','-7 day') ");
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "deleteHTTPRecord出错");
		}
	}

	/**
	 * 判断当前产品信息(productId、publicKey)是否已被配置
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isProductConfigured(Context context) {
		try {
			// Both lookups go through the EventManager.extraB/extraA cache, so once the values are
			// non-blank later calls do not touch the database.
			String pid = getProductId(context, null);
			String key = getPublicKey(context, null);
			if (!StringUtils.isBlank(pid)
					&& !StringUtils.isBlank(key)) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 删除Custom数据库之前老数据(保留1周内数据)
	 * 
	 * @param context
	 */
	public static void deleteCustomEventRecord(Context context, SQLiteDatabase dbRead) {
		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(context).getReadableDatabase();

			Logger2.log(LOG_TAG, "删除CUSTOM老数据");
			dbRead.execSQL("delete from customevent_cache where insertTime < datetime('now','-7 day') ");
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "deleteCUSTOMRecord出错");
		}
	}

	/**
	 * 上传所有UB数据,每次最大只上传20条
	 * 
	 * @param context
	 */
	public static void uploadAllUBRecord(Context context, SQLiteDatabase dbRead) {
		// The endpoint is built from EventManager.serverUrl at each call, so a changed server
		// takes effect on the next upload.
		String url = EventManager.serverUrl + "/api/appReportRest/userBehavior";

		Cursor cursor = null;
		StringBuilder sb = null;

		Logger2.log(LOG_TAG, "发送 数据库 UB数据。");

		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(context).getReadableDatabase();

			// Column 1 of each row is the JSON payload and column 0 is insertTime; at most 20 rows
			// are taken in the table's default order.
			cursor = dbRead.rawQuery(
					"select * from ub_cache limit 20", null);
			cursor.moveToFirst();

			Logger2.log(LOG_TAG, "UB 数据库共有数据" + cursor.getCount() + "条");

			// Empty table: nothing is sent and nothing is deleted.
			if (cursor.isAfterLast())
				return;

			// A blank deviceModel skips the upload and leaves rows cached; the -1 response below
			// clears deviceModel, so UB uploads stop until it is set again.
			if (StringUtils.isBlank(EventManager.deviceModel))
				return;

			sb = new StringBuilder();

			// The do-while needs at least one row, which the empty-table return above guarantees;
			// rows are joined with newlines.
			do {
				sb.append(cursor.getString(1)).append("\n");
				cursor.moveToNext();
			} while (!cursor.isAfterLast());

			// Drops the trailing newline; e.g. rows "a" and "b" give "a\nb".
			String data = sb.toString().substring(0, 
					sb.toString().length() - 1);
			// Encrypted with the current EventManager.key, then encoded; a key replaced by a code
			// 0 reply applies only from the next upload.
			data = HttpInstrumentationUtil.encrypt(data, EventManager.key);
			data = HttpInstrumentationUtil.encode(data);
			Logger2.log(LOG_TAG, "ub db :" + data);

			// The last argument is the per-category version, eventVersion here; 2 and 1 are passed
			// unchanged to ReportSender.
			String rep = ReportSender.send(url, System.currentTimeMillis(),
				data, getProductId(context, dbRead), 2, 1,
				getPublicKey(context, dbRead), EventManager.eventVersion);
			
			Logger2.log(LOG_TAG, "ub db rep:" + rep);
			
			// No reply keeps the rows for the next attempt.
			if(StringUtils.isBlank(rep)) {
				return;
			}

			if (!StringUtils.isBlank(rep)) {
				JSONObject jsonData = new JSONObject(rep);
				// The code is read as an int, so the -5 default applies only if re-parsing fails;
				// a reply without an integer "code" throws, is caught below, and the rows stay.
				String code = String.valueOf(jsonData.getInt("code"));
				int tmpCode = StringUtils.parseInt(code, -5);

				// Code -1 re-enables upload and clears deviceModel, and the sent rows are not
				// deleted.
				if (tmpCode == -1) {
					EventManager.enableUpload = true;
					EventManager.deviceModel = "";
				} else {
					switch (tmpCode) {
					case 0:
						// With code 0 the reply must carry "key", otherwise getString throws and
						// the batch is kept.
						EventManager.key = StringUtils.valueOrDefault(jsonData.getString("key"), "");
						break;
					default:
						break;
					}
					// Any code other than -1 deletes the batch. Each pass removes rows equal to
					// the table's first row in both columns, once per row sent; e.g. 20 sent rows
					// trigger 20 deletes.
					for (int i = 0; i < cursor.getCount(); i++) {
						Logger2.log(LOG_TAG, "删除 UB数据库数据，共"
								+ cursor.getCount() + "条数据，这是第"
								+ i + "条数据；");

						dbRead
								.execSQL("delete from ub_cache where insertTime in (select insertTime from ub_cache limit 1) and insertData in (select insertData from ub_cache limit 1)");
					}
				}
			}

		} catch (Exception e) {
			Logger2.log(LOG_TAG, "uploadAllUBRecord出错");
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * 上传所有Http数据,每次最大只上传20条
	 * 
	 * @param context
	 */
	public static void uploadAllHttpRecord(Context context, SQLiteDatabase dbRead) {

		String url = EventManager.serverUrl + "/api/appReportRest/httpRecord";
		Cursor cursor = null;
		StringBuilder sb = null;

		Logger2.log(LOG_TAG, "发送数据库Http数据。");

		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(context).getReadableDatabase();

			cursor = dbRead.rawQuery(
					"select * from http_cache limit 20", null);
			cursor.moveToFirst();

			Logger2.log(LOG_TAG, "http 数据库共有数据：" + cursor.getCount() + "条");

			if (cursor.isAfterLast())
				return;

			Logger2.log(LOG_TAG, "httpReport 数据库有数据，共" + cursor.getCount() + "条");

			// Same deviceModel gate as UB: a blank value leaves the http rows cached.
			if (StringUtils.isBlank(EventManager.deviceModel))
				return;

			sb = new StringBuilder();

			do {
				sb.append(cursor.getString(1)).append("\n");
				cursor.moveToNext();
			} while (!cursor.isAfterLast());

			String data = sb.toString().substring(0,
					sb.toString().length() - 1);
			data = HttpInstrumentationUtil.encrypt(data, EventManager.key);
			data = HttpInstrumentationUtil.encode(data);

			Logger2.log(LOG_TAG, "http db :" + data);

			// Versioned with EventManager.configVersion.
			String rep = ReportSender.send(url, System.currentTimeMillis(),
					data, getProductId(context, dbRead), 2, 1,
					getPublicKey(context, dbRead), EventManager.configVersion);
			
			Logger2.log(LOG_TAG, "http db rep :" + rep);
			Logger2.log(LOG_TAG, "httpReport rep :" + rep);
			
			if(StringUtils.isBlank(rep)) {
				return;
			}
			
			if (!StringUtils.isBlank(rep)) {
				JSONObject jsonData = new JSONObject(rep);
				String code = String.valueOf(jsonData.getInt("code"));
				int tmpCode = StringUtils.parseInt(code, -5);

				if (tmpCode == -1) {
					EventManager.enableUpload = true;
					EventManager.deviceModel = "";
				} else {
					switch (tmpCode) {
					case 0:
						EventManager.key = StringUtils.valueOrDefault(jsonData.getString("key"), "");
						break;
					default:
						break;
					}
					// Deletes one first-row match per sent row, as in the UB upload.
					for (int i = 0; i < cursor.getCount(); i++) {
						Logger2.log(LOG_TAG, "删除 UHttpReport数据库数据，共"
								+ cursor.getCount() + "条数据，这是第"
								+ i + "条数据；");
						dbRead
								.execSQL("delete from http_cache where insertTime in (select insertTime from http_cache limit 1) and insertData in (select insertData from http_cache limit 1)");
					}
				}
			}

		} catch (Exception e) {
			Logger2.log(LOG_TAG, "uploadAllUHttpReportRecord出错");
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * 上传所有UE数据,每次最大只上传20条
	 * 
	 * @param context
	 */
	public static void uploadAllUERecord(Context context, SQLiteDatabase dbRead) {

		String url = EventManager.serverUrl + "/api/appReportRest/userEvent";
		Cursor cursor = null;
		StringBuilder sb = null;

		Logger2.log(LOG_TAG, "发送数据库UE数据。");

		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(context)
						.getReadableDatabase();

			cursor = dbRead.rawQuery(
					"select * from ue_cache limit 20", null);
			cursor.moveToFirst();

			Logger2.log(LOG_TAG, "UE 数据库共有数据" + cursor.getCount() + "条");

			// Unlike UB and Http there is no deviceModel check, so UE rows are sent even while
			// deviceModel is blank.
			if (cursor.isAfterLast())
				return;

			sb = new StringBuilder();

			do {
				sb.append(cursor.getString(1)).append("\n");
				cursor.moveToNext();
			} while (!cursor.isAfterLast());

			String data = sb.toString().substring(0,
					sb.toString().length() - 1);
			data = HttpInstrumentationUtil.encrypt(data, EventManager.key);
			data = HttpInstrumentationUtil.encode(data);
			Logger2.log(LOG_TAG, "ue db :" + data);

			// Versioned with EventManager.pageVersion.
			String rep = ReportSender.send(url, System.currentTimeMillis(),
					data, getProductId(context, dbRead), 2, 1,
					getPublicKey(context, dbRead), EventManager.pageVersion);
			
			Logger2.log(LOG_TAG, "ue db rep :" + rep);

			if(StringUtils.isBlank(rep)) {
				return;
			}
			
			if (!StringUtils.isBlank(rep)) {
				JSONObject jsonData = new JSONObject(rep);
				String code = String.valueOf(jsonData.getInt("code"));
				// Here the parse default is -1, so an unparsable code would be handled like the -1
				// reply.
				int tmpCode = StringUtils.parseInt(code, -1);

				if (tmpCode == -1) {
					EventManager.enableUpload = true;
					EventManager.deviceModel = "";
				} else {
					switch (tmpCode) {
					case 0:
						EventManager.key = StringUtils.valueOrDefault(jsonData.getString("key"), "");
						break;
					default:
						break;
					}
					for (int i = 0; i < cursor.getCount(); i++) {
						dbRead.execSQL("delete from ue_cache where insertTime in (select insertTime from ue_cache limit 1) and insertData in (select insertData from ue_cache limit 1)");
					}
				}
			}

		} catch (Exception e) {
			Logger2.log(LOG_TAG, "uploadAllUERecord出错");
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * 上传所有Custom数据,每次最大只上传20条
	 * 
	 * @param context
	 */
	public static void uploadAllCustomEventRecord(Context context,
			SQLiteDatabase dbRead) {
		String url = EventManager.serverUrl + "/api/appReportRest/customEvent";
		Cursor cursor = null;
		StringBuilder sb = null;

		Logger2.log(LOG_TAG, "发送数据库custom数据。");

		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(context)
						.getReadableDatabase();

			cursor = dbRead.rawQuery(
					"select * from customevent_cache limit 20", null);
			cursor.moveToFirst();

			Logger2.log(LOG_TAG, "custom 数据库共有数据" + cursor.getCount() + "条");

			// Like UE, custom events have no deviceModel gate.
			if (cursor.isAfterLast())
				return;

			sb = new StringBuilder();

			do {
				sb.append(cursor.getString(1)).append("\n");
				cursor.moveToNext();
			} while (!cursor.isAfterLast());

			String data = sb.toString().substring(0,
					sb.toString().length() - 1);
			data = HttpInstrumentationUtil.encrypt(data, EventManager.key);
			data = HttpInstrumentationUtil.encode(data);

			Logger2.log(LOG_TAG, "custom db :" + data);

			// Versioned with EventManager.networkVersion.
			String rep = ReportSender.send(url, System.currentTimeMillis(),
					data, getProductId(context, dbRead), 2, 1,
					getPublicKey(context, dbRead), EventManager.networkVersion);

			Logger2.log(LOG_TAG, "custom db rep :" + rep);
			
			if(StringUtils.isBlank(rep)) {
				return;
			}
			
			if (!StringUtils.isBlank(rep)) {
				JSONObject jsonData = new JSONObject(rep);
				String code = String.valueOf(jsonData.getInt("code"));
				// Default -1, as in the UE upload.
				int tmpCode = StringUtils.parseInt(code, -1);
				
				if (tmpCode == -1) {
					EventManager.enableUpload = true;
					EventManager.deviceModel = "";
				} else {
					switch (tmpCode) {
					case 0:
						EventManager.key = StringUtils.valueOrDefault(jsonData.getString("key"), "");
						break;
					default:
						break;
					}
					for (int i = 0; i < cursor.getCount(); i++) {
						dbRead
								.execSQL("delete from customevent_cache where insertTime in (select insertTime from customevent_cache limit 1) and insertData in (select insertData from customevent_cache limit 1)");
					}
				}
			}

		} catch (Exception e) {
			Logger2.log(LOG_TAG, "uploadAllCustomEventRecord出错");
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 从数据库获取imei、mac、apmid、createTime
	 * 
	 * @param c
	 * @return
	 */
	public static DeviceIds getApmUser(Context c, SQLiteDatabase dbRead) {
		Cursor cursor = null;

		try {
			if (null == dbRead)
				dbRead = CacheDbHelperProvider.getHelper(c).getReadableDatabase();

			// Picks the row with the greatest createTime, compared as stored text.
			cursor = dbRead.rawQuery(
					"select * from user t order by t.createTime desc limit 1",
					null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				String imei = cursor.getString(cursor.getColumnIndex("imei"));
				String mac = cursor.getString(cursor.getColumnIndex("mac"));
				String apmid = cursor.getString(cursor.getColumnIndex("apmid"));
				String ct = cursor.getString(cursor
						.getColumnIndex("createTime"));
				DeviceIds di = new DeviceIds();

				di.setApmId(apmid);
				di.setCreateTime(ct);
				di.setImei(imei);
				di.setMac(mac);

				// Side effect: copies the identity into EventManager's last* fields whenever a row
				// is found.
				EventManager.lastImei = imei;
				EventManager.lastMac = mac;
				EventManager.lastApmId = apmid;
				EventManager.lastCreateTime = ct;

				return di;
			}
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "getUserApm出错");
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// null when the table is empty or the query fails.
		return null;
	}

	public static String getProductId(Context c, SQLiteDatabase dbRead) {
		Cursor cursor = null;
		String productId = null;
		
		// EventManager.extraB caches the product id; only a blank cache triggers the query.
		if(StringUtils.isBlank(EventManager.extraB)) {
		
			try {
				if (null == dbRead)
					dbRead = CacheDbHelperProvider.getHelper(c).getReadableDatabase();
	
				cursor = dbRead.rawQuery("select * from product_info limit 1", null);
				
				if (null != cursor) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						productId = cursor.getString(cursor.getColumnIndex("productId"));
					}
				}
				
			} catch (Exception e) {
				Logger2.log(LOG_TAG, "getProductId出错");
				// On failure returns null without touching the cache, so the next call queries
				// again.
				return productId;
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
			}
			// Caches even a null result; since null counts as blank, an empty table is queried
			// again on the next call.
			EventManager.extraB = productId;
		} else {
			productId = EventManager.extraB;
		}
		
		return productId;
	}
	
	public static String getPublicKey(Context c, SQLiteDatabase dbRead) {
		Cursor cursor = null;
		String extraA = null;
		
		// EventManager.extraA caches the public key, as extraB does for the product id.
		if(StringUtils.isBlank(EventManager.extraA)) {
		
			try {
				if (null == dbRead)
					dbRead = CacheDbHelperProvider.getHelper(c).getReadableDatabase();
	
				cursor = dbRead.rawQuery("select * from product_info limit 1", null);
				
				if (null != cursor) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						extraA = cursor.getString(cursor.getColumnIndex("publicKey"));
					}
				}
				
			} catch (Exception e) {
				// Unlike getProductId, a failure falls through and writes null to the cache.
				Logger2.log(LOG_TAG, "getPublicKey出错");
			} finally {
				if (null != cursor && !cursor.isClosed()) {
					cursor.close();
				}
			}
			
			EventManager.extraA = extraA;
		} else {
			extraA = EventManager.extraA;
		}
		
		return extraA;
	}
}
