/*
 * Holds process-wide SDK state in static fields: five queues for event, crash, page, session and
 * immediate-upload records, the one consumer thread, identity and user values, server addresses,
 * last-reported device values, report and upload switches, and module version tags. wakeConsumer
 * hands work to the consumer by reusing the running thread or starting a new one, then setting the
 * ready flag and notifying it. Every field is static and mutable, so all callers in the process
 * read and write the same values.
 */
package com.cn21.ued.apm.event;

import android.content.Context;

import com.cn21.ued.apm.service.ConsumerThread;
import com.cn21.ued.apm.service.ScreenshotThread;
import com.cn21.ued.apm.util.Logger2;
import com.cn21.ued.apm.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * @ClassName: EventManager
 * @Description: 管理事件队列，并负责唤醒消费者线程
 */
public class EventManager {

	static private String tag = EventManager.class.getName();
	
	// 存放Event事件
	public static Queue eventQueue = new LinkedList();

	// 存放Crash事件
	public static Queue crashQueue = new LinkedList();

	// 存放Page事件
	public static Queue pageQueue = new LinkedList();

	// 存放Session事件
	public static Queue sessionQueue = new LinkedList();

	// 存放即时上传事件
	public static Queue uploadQueue = new LinkedList();

	// 消费者线程，未结束时复用
	public static ConsumerThread consumerThread = null;
	
	public static Context appContext = null;

	// 唤醒消费者线程，线程不存在或已结束时重新创建并启动
	public static void wakeConsumer(Context context, String wakeType) {

		// A Java thread that has reached TERMINATED cannot be started again, so a finished
		// consumer is replaced by a new ConsumerThread built from the context passed now; a thread
		// that is still running is reused.
		if (consumerThread == null
				|| consumerThread.getState() == Thread.State.TERMINATED) {

			consumerThread = new ConsumerThread(context);
			consumerThread.setName("consumerThread");
			if (!consumerThread.isAlive()) {
				consumerThread.start();
			}
		}

		// Java requires the caller to hold the thread object's monitor before calling notify, or
		// it throws IllegalMonitorStateException; the ready flag is set inside the same block,
		// before the notify.
		synchronized (consumerThread) {
			Logger2.log(tag, wakeType);
			ConsumerThread.setDataReady(true);
			consumerThread.notify();
		}
	}

	/**
	 * appKey, userName, userIdentity and sessionToken are null until some caller assigns them.
	 */
	public static String appKey;

	public static String userName;

	public static String userIdentity;

	public static String sessionToken;

	// 测试模式标识
	public static String testModeTag = "UXTestMode";
	
	// 测试模式开关
	public static boolean testMode = false;

	public static String serverUrl = "http://report.example";

	public static String backupUrl;

	public static String configUrl;

	public static String prePageMark;

	public static String prePageName;

	public static String pageTag;

	// 快照线程对象
	public static ScreenshotThread session = null;
	public static Date startDate;
	public static Date endDate;
	public static String sessionStamp;
	public static String key;

	// 上次上报时的imei
	/** Registration of this device at the report server; blank until registered */
	public static String deviceModel = "";
	/**
	 * lastImei and the other last-reported values start as empty strings rather than null, so
	 * String methods called on them before the first report do not throw.
	 */
	public static String lastImei = "";

	// 上次上报时的mac
	public static String lastMac = "";

	// 上次上报时的ApmId
	public static String lastApmId = "";

	// 上次上报时的createTime
	public static String lastCreateTime = "";

	// 上次上报时的电池电量
	public static String lastBattery = "";

	// 上次上报时的会话id
	public static String lastSessionId = "";

	// 上次上报时的纬度
	public static String lastLatitude = "";

	// 上次上报时的经度
	public static String lastLongitude = "";

	// 应用启动时间
	public static long startTimeMillis = 0;

	// 数据上报开关
	public static boolean enableReport = true;

	// 数据上传开关
	public static boolean enableUpload = true;

	// 数据上报时间记录
	public static long lastReportMillis = 0;

	// 自定义字段
	public static Map attributeMap = new HashMap();
	
	// 服务器下发的配置项，注册时由ReportSender填入
	public static Map configMap = new HashMap();

	// 事件数目统计
	public static int eventCount = 0;
	

	// 埋点SDK版本号
	public static String sdkVersion = "1.5.0";

	// 各模块版本号
	public static String pageVersion = "v1.2";

	public static String eventVersion = "v1.2";

	public static String sessionVersion = "v1.2";

	public static String crashVersion = "v1.2";

	public static String networkVersion = "v1.2";

	public static String configVersion = "v1.3";

	public static String storageVersion = "v1.2";

	public static String extraA = "";

	public static String extraB = "";

	/**
	 * @Description: 检查配置项是否存在非空值
	 * @return
	 */
	public static boolean hasConfigValue(String string) {
		// A null or empty map answers false for every key, without a lookup.
		if (configMap == null || configMap.size() == 0) {
			return false;
		}else{
			// A missing key makes get return null, and casting null to String is allowed. The
			// result is true only when StringUtils.isEmpty rejects the value. A stored value that
			// is not a String makes the cast throw ClassCastException.
			return !StringUtils.isEmpty((String)configMap.get(string));
		}
	}
}
