/*
 * Background loop that moves queued monitoring data from the in-memory EventManager queues into
 * the local SQLite cache and uploads the cache from time to time. Before looping it registers
 * product and device info, runs the four cache delete operations and flushes pending reports. Each
 * pass drains the event, crash, session and page queues in that order. It then waits on this
 * object unless the static dataReady flag is set, uses a time back-off to decide whether an upload
 * is due, and clears dataReady before starting the next pass.
 */
package com.cn21.ued.apm.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.ued.apm.event.EventManager;
import com.cn21.ued.apm.instrumentation.HttpInstrumentationUtil;
import com.cn21.ued.apm.util.ByteUtil;
import com.cn21.ued.apm.util.CacheDbHelperProvider;
import com.cn21.ued.apm.util.CacheDbOps;
import com.cn21.ued.apm.util.DeviceIdHelper;
import com.cn21.ued.apm.util.Logger2;
import com.cn21.ued.apm.util.MetaDataReader;
import com.cn21.ued.apm.util.RecordFormatter;
import com.cn21.ued.apm.util.ReportSender;
import com.cn21.ued.apm.util.StringUtils;

import java.util.Date;
import java.util.Map;

public class ConsumerThread extends Thread {
	private static final String logTag = ConsumerThread.class.getName();
	private Context context;
	/**
	 * Static, so setDataReady can be called without a reference to the thread; when it is already
	 * true at the end of a pass, the thread skips its wait.
	 */
	private static boolean dataReady = false;
	/**
	 * Null when opening the cache failed; each pass tries to open it again.
	 */
	private SQLiteDatabase database = null;
	/**
	 * Counts completed uploads and picks the minimum delay since the last one; every stage above 3
	 * shares the longest delay.
	 */
	private int backoffStage = 0;

	public ConsumerThread(Context context) {
		this.context = context;
	}

	/**
	 * Product id and key are read from app metadata only while no product record exists. Each
	 * non-blank value is copied into EventManager, but both must be non-blank to be stored. If the
	 * product is still unconfigured after that, device info is sent with a timestamp, an MD5 token
	 * over the device id plus the timestamp, and a checksum that encrypts the same text keyed by
	 * the token.
	 */
	private void reportDeviceInfo(SQLiteDatabase db) {
		if (CacheDbOps.isProductConfigured(context)) {
		} else {
			String pid = MetaDataReader.readMetaValue(context,
					"UED_APM_APP_ID");
			if (!StringUtils.isBlank(pid))
				EventManager.extraB = pid;
			String pk = MetaDataReader.readMetaValue(context,
					"UED_APM_APP_KEY");
			if (!StringUtils.isBlank(pk))
				EventManager.extraA = pk;
			if (!StringUtils.isBlank(pid) && !StringUtils.isBlank(pk))
				CacheDbOps.insertProductRecord(context, pid, pk, db);
		}
		if (!CacheDbOps.isProductConfigured(context)) {
			String did = DeviceIdHelper.getAppKey(context);
			if (!StringUtils.isBlank(did)) {
				String timestamp = String.valueOf(System.currentTimeMillis());
				String token = HttpInstrumentationUtil
						.md5Hex(new StringBuilder(String.valueOf(did))
								.append(timestamp).toString());
				// Stays null when encryption throws, and the device info is then sent with a null
				// checksum.
				String checkSum = null;
				try {
					checkSum = HttpInstrumentationUtil.xxteaEncrypt(
							new StringBuilder(String.valueOf(did))
									.append(timestamp).toString(), "UTF-8",
							ByteUtil.encodeBytes(token.getBytes()));
				} catch (Exception e) {
				}
				ReportSender.sendDeviceInfo(context, timestamp, checkSum, did);
			}
		}
	}

	public static void setDataReady(boolean ready) {
		dataReady = ready;
	}

	/**
	 * Uploading needs a stored user or config, a network and a configured product. With a blank
	 * device model it enables upload and returns the result of user registration; otherwise it
	 * returns true at once.
	 */
	private boolean canUpload() {
		boolean result = false;
		if (CacheDbOps.getApmUser(context, this.database) != null
				|| MetaDataReader.getStoredConfig(context, this.database) != null) {
			if(MetaDataReader.isNetworkAvailable(context)){
				if(CacheDbOps.isProductConfigured(context)) {
					if (StringUtils.isBlank(EventManager.deviceModel)) {
						EventManager.enableUpload = true;
						result = ReportSender
								.registerUser(context, EventManager.appKey,
										EventManager.userIdentity, new Date());
					} else
						result = true;
				}
			}
		}
		return result;
	}

	@Override
	public void run() {
		String record = null;
		try {
			database = CacheDbHelperProvider.getDbHelper(this.context).getReadableDatabase();
		} catch (Exception e) {
			database = null;
		}
		reportDeviceInfo(database);
		// The result is ignored here; the call is made for its registration side effect.
		canUpload();
		CacheDbOps.deleteUBRecord(this.context, this.database);
		CacheDbOps.deleteUERecord(this.context, this.database);
		CacheDbOps.deleteHttpRecord(this.context, this.database);
		CacheDbOps.deleteCustomEventRecord(this.context, this.database);
		ReportSender.flushReports(context);
		// Pass counter, used only in the log line.
		int pass = 1;
		outer: do {
			// Opening is tried again because the attempt in run or in an earlier pass may have
			// failed.
			if (database == null) {
				try {
					database = CacheDbHelperProvider.getDbHelper(
							this.context).getReadableDatabase();
				} catch (Exception e) {
					database = null;
				}
			}
			Logger2.log(logTag, "线程第" + pass + "次运行");
			reportDeviceInfo(this.database);
			if (canUpload()) {
				UbSender.sendFirstUb(this.context, this.database);
			}
			// Queue sizes are read once before draining, so items added meanwhile wait for the
			// next pass; a poll that returns null is skipped.
			int pendingEvents = EventManager.eventQueue.size();
			// The four nested loops run one after another. Each inner loop starts only when the
			// outer index reaches its snapshot size, and the innermost one ends the pass with
			// continue outer.
			for (int eventIndex = 0;; eventIndex++) {
				if (eventIndex >= pendingEvents) {
					int pendingCrashes = EventManager.crashQueue.size();
					for (int crashIndex = 0;; crashIndex++) {
						if (crashIndex >= pendingCrashes) {
							int pendingSessions = EventManager.sessionQueue.size();
							for (int sessionIndex = 0;; sessionIndex++) {
								if (sessionIndex >= pendingSessions) {
									int pendingPages = EventManager.pageQueue.size();
									for (int pageIndex = 0;; pageIndex++) {
										if (pageIndex >= pendingPages) {
											try {
												// Waiting needs this object's monitor, so whatever
												// wakes the thread must notify while holding the
												// same lock. If dataReady is already true the wait
												// is skipped, and an interrupt just ends the wait.
												synchronized (this) {
													if (!dataReady) {
														Logger2.log(logTag,
																"wait.........");
														try {
															wait();
														} catch (InterruptedException e) {
														}
													}
												}
												long currentTimeMillis = System
														.currentTimeMillis();
												// Upload interval grows with each upload: 10s, 30s, 60s, then 120s
												boolean due = false;
												// Stage 0 is due at once. At stage 2 with the last
												// upload 25 s ago, 25000 < 30000, so nothing is sent
												// this pass.
												if (this.backoffStage == 0) {
													due = true;
												} else if (this.backoffStage == 1) {
													boolean elapsed = currentTimeMillis
															- EventManager.startTimeMillis >= 10000L;
													due = false;
													if (elapsed) {
														due = true;
													}
												} else if (this.backoffStage == 2) {
													boolean elapsed = currentTimeMillis
															- EventManager.startTimeMillis >= 30000L;
													due = false;
													if (elapsed) {
														due = true;
													}
												} else if (this.backoffStage == 3) {
													boolean elapsed = currentTimeMillis
															- EventManager.startTimeMillis >= 60000L;
													due = false;
													if (elapsed) {
														due = true;
													}
												} else if (this.backoffStage > 3) {
													boolean elapsed = currentTimeMillis
															- EventManager.startTimeMillis >= 120000L;
													due = false;
													if (elapsed) {
														due = true;
													}
												}
												if (due) {
													long currentTimeMillis2 = System
															.currentTimeMillis();
													if (canUpload()) {
														boolean upload = false;
														if (MetaDataReader
																.isNetworkAvailable(this.context)) {
															// Uploads only when eventCount is 4, or when it is 0
															// and Wi-Fi is connected; any other count skips the
															// upload even with a network.
															if (EventManager.eventCount==4||
																	(EventManager.eventCount == 0 && MetaDataReader
																			.isWifiConnected(this.context)))
																upload = true;
														}
														if (upload) {
															UbSender.flushUserBehavior(
																	this.context,
																	this.database);
															UbSender.flushCrashLogs(
																	this.context,
																	this.database);
															UbSender.flushNetworkInfo(
																	this.context,
																	this.database);
															UbSender.flushPerformance(
																	this.context,
																	this.database);
															long currentTimeMillis3 = System
																	.currentTimeMillis();
															Logger2.logTime(
																	"UXDataProcessTime",
																	currentTimeMillis3
																			- currentTimeMillis2);
															// Only a completed upload moves the start time and
															// raises the stage, so a skipped upload keeps the
															// same delay.
															EventManager.startTimeMillis = currentTimeMillis3;
															this.backoffStage += 1;
														}
													}
												}
											} catch (Exception e) {
											} finally {
												Logger2.log(logTag, "状态置false");
												// Cleared whatever the outcome, so the next pass
												// waits again unless setDataReady(true) is called
												// meanwhile.
												dataReady = false;
											}
											pass++;
											continue outer;
										}
										// Page entries become HTTP records, session entries custom
										// event records, crash entries UE records and events UB
										// records, each inserted into its own cache table.
										Map pageEntry = (Map) EventManager.pageQueue
												.poll();
										if (pageEntry != null) {
											record = RecordFormatter.toHttpRecord(this.context, pageEntry);
											CacheDbOps.insertHttpRecord(this.context, record, this.database);
										}
									}
								}
								Map sessionEntry = (Map) EventManager.sessionQueue.poll();
								if (sessionEntry != null) {
									record = RecordFormatter.toCustomEventRecord(this.context, sessionEntry);
									CacheDbOps.insertCustomEventRecord(this.context, record, this.database);
								}
							}
						}
						Map crashEntry = (Map) EventManager.crashQueue.poll();
						if (crashEntry != null) {
							record = RecordFormatter.toUeRecord(this.context, crashEntry);
							CacheDbOps.insertUERecord(this.context, record, this.database);
						}
					}
				}
				Map eventEntry = (Map) EventManager.eventQueue.poll();
				if (eventEntry != null) {
					record = RecordFormatter.toUbRecord(this.context, eventEntry);
					CacheDbOps.insertUBRecord(this.context, record, this.database);
				}
			}
		} while (true);
	}

}
