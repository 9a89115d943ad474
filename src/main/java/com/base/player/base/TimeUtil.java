package com.base.player.base;

/**
 * Player time labels.
 */
public class TimeUtil {

	/**
	 * Seconds as mm:ss, or hh:mm:ss from one hour on or when alwaysHour is set.
	 */
	public static String parsePlayerTime(int second, boolean alwaysHour) {
		if (second < 0) {
			second = 0;
		}
		int hour = second / 3600;
		int minute = second % 3600 / 60;
		int sec = second % 60;
		if (hour > 0 || alwaysHour) {
			return String.format("%02d:%02d:%02d", hour, minute, sec);
		}
		return String.format("%02d:%02d", minute, sec);
	}
}
