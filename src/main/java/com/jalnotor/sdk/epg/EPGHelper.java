package com.jalnotor.sdk.epg;

import com.jalnotor.sdk.soap.SoapClient;

import java.util.Calendar;

/**
 * 节目单的日期计算：以 OIS 时钟为准的一天的起止（本地时区）。
 */
public class EPGHelper {
	private static final long DAY_MS = 24L * 3600 * 1000;

	private static long todayStartMs = 0;

	/** Takes today's start from the OIS clock. */
	public static void init() {
		todayStartMs = dayStart(SoapClient.getOcsUtcMs());
	}

	/** Local midnight of the day of utcMs. */
	public static long dayStart(long utcMs) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(utcMs);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The end (exclusive) of a span of days that starts on the day of utcMs. */
	public static long daysEnd(long utcMs, int days) {
		return dayStart(utcMs) + days * DAY_MS;
	}

	/** Today's start as init took it; init again after midnight. */
	public static long getTodayStartMs() {
		if (todayStartMs == 0 || SoapClient.getOcsUtcMs() - todayStartMs >= DAY_MS) {
			init();
		}
		return todayStartMs;
	}
}
