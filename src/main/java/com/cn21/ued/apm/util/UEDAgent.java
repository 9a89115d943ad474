package com.cn21.ued.apm.util;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cn21.ued.apm.event.EventManager;
import com.cn21.ued.apm.record.DeviceIds;
import com.cn21.ued.apm.service.CrashHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * The APM agent the UED activities call: it records the user's behaviour (pages shown and left,
 * touches, keys, permission answers) and HTTP requests into the event queues and wakes the
 * consumer thread, which caches and uploads them; init also installs the crash handler.
 */
public class UEDAgent {

	/** Starts the agent for the app of this activity */
	public static void init(Activity activity) {
		Context app = activity.getApplicationContext();
		if (EventManager.appContext == null) {
			EventManager.appContext = app;
			EventManager.startDate = new Date();
			EventManager.startTimeMillis = System.currentTimeMillis();
			EventManager.appKey = MetaDataReader.readMetaValue(app, "UED_APM_APP_KEY");
			CrashHandler.getInstance().init(app);
			DeviceIds ids = new DeviceIds();
			ids.setApmId(DeviceIdHelper.getDeviceHash(app));
			ids.setCreateTime(String.valueOf(System.currentTimeMillis()));
			ids.setImei("");
			ids.setMac("");
			CacheDbOps.saveApmUser(app, ids, null);
		}
		record(EventManager.eventQueue, event(activity, "pageCreate"), "init");
	}

	public static void onResume(Activity activity) {
		EventManager.pageTag = activity.getClass().getName();
		record(EventManager.eventQueue, event(activity, "pageStart"), "onResume");
	}

	public static void onPause(Activity activity) {
		EventManager.prePageName = activity.getClass().getName();
		record(EventManager.eventQueue, event(activity, "pageEnd"), "onPause");
	}

	public static void onStop(Activity activity) {
		record(EventManager.eventQueue, event(activity, "pageStop"), "onStop");
	}

	public static void dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP && EventManager.appContext != null) {
			Map event = event(null, "touch");
			event.put("x", String.valueOf((int) ev.getX()));
			event.put("y", String.valueOf((int) ev.getY()));
			record(EventManager.eventQueue, event, "touch");
		}
	}

	public static void onHomeKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) && EventManager.appContext != null) {
			Map key = event(null, keyCode == KeyEvent.KEYCODE_HOME ? "homeKey" : "backKey");
			record(EventManager.eventQueue, key, "key");
		}
	}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		Map event = event(activity, "permission");
		StringBuilder answers = new StringBuilder();
		for (int i = 0; permissions != null && i < permissions.length; i++) {
			answers.append(permissions[i]).append('=').append(grantResults != null && i < grantResults.length ? grantResults[i] : -1).append(';');
		}
		event.put("permissions", answers.toString());
		record(EventManager.eventQueue, event, "permission");
	}

	/** Records one finished HTTP request */
	public static void httpReport(Context context, Date timestamp, String url, String startTime, String netType,
			String traceId, String statusCode, String carrier, String endTime, String errorBody, String duration) {
		Map event = new HashMap();
		event.put("time", String.valueOf(timestamp == null ? System.currentTimeMillis() : timestamp.getTime()));
		event.put("url", url);
		event.put("startTime", startTime);
		event.put("endTime", endTime);
		event.put("duration", duration);
		event.put("statusCode", statusCode);
		event.put("netType", netType);
		event.put("carrier", carrier);
		event.put("traceId", traceId);
		event.put("errorBody", errorBody);
		record(EventManager.pageQueue, event, "http");
	}

	private static Map event(Activity activity, String type) {
		Map event = new HashMap();
		event.put("type", type);
		event.put("time", String.valueOf(System.currentTimeMillis()));
		event.put("page", activity == null ? StringUtils.nullToDefault(EventManager.pageTag, "") : activity.getClass().getName());
		return event;
	}

	private static void record(Queue queue, Map event, String wakeType) {
		synchronized (queue) {
			queue.add(event);
		}
		if (EventManager.appContext != null) {
			EventManager.wakeConsumer(EventManager.appContext, wakeType);
		}
	}
}
