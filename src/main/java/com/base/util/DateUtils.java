package com.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY = "MM-dd";

	/** The time in the given pattern, in the local time zone. */
	public static String MSToDate(long ms, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
	}

	/** "yyyy-MM-dd HH:mm:ss" in the local time zone to milliseconds; 0 if it does not parse. */
	public static long dateToMS(String date) {
		try {
			return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(date).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static String[] getBeforeOrAfterThreeDay(boolean before, int days) {
		return getBeforeOrAfterThreeDay(before, days, DAY);
	}

	/**
	 * The days from today back (before) or on (after) the given number of days, in time order:
	 * days + 1 of them, so that today is the last one (before) or the first one (after).
	 */
	public static String[] getBeforeOrAfterThreeDay(boolean before, int days, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		String[] result = new String[days + 1];
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i <= days; i++) {
			Calendar day = (Calendar) calendar.clone();
			day.add(Calendar.DAY_OF_MONTH, before ? i - days : i);
			result[i] = format.format(day.getTime());
		}
		return result;
	}
}
