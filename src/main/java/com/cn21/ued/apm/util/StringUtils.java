package com.cn21.ued.apm.util;

/**
 * Null-safe string helpers of the APM records.
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Empty, or only white space */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The value as text, or def when it is null or empty */
	public static String valueOrDefault(Object value, String def) {
		return value == null || String.valueOf(value).length() == 0 ? def : String.valueOf(value);
	}

	/** The text, or def when it is blank */
	public static String orDefault(String value, String def) {
		return isBlank(value) ? def : value;
	}

	public static String nullToDefault(String value, String def) {
		return value == null ? def : value;
	}

	public static int parseInt(String value, int def) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** A record field: tabs and line breaks become spaces, so the value keeps to its column */
	public static String formatValue(String value) {
		return value == null ? null : value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
	}
}
