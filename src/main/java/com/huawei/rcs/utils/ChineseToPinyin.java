/*
 * Loads a table of character readings from the "pinyin.txt" resource beside this class into a
 * Properties object, and answers lookups for single characters from it. The object is created
 * lazily and shared. If loading fails, the error is logged and lookups find nothing, because the
 * Properties object exists before load is called.
 */
package com.huawei.rcs.utils;

import android.annotation.SuppressLint;

import com.huawei.rcs.log.LogApi;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

@SuppressLint("DefaultLocale")
public class ChineseToPinyin {
	private static ChineseToPinyin instance = null;
	private Properties properties = null;

	private ChineseToPinyin() {
		InputStream is = null;
		BufferedInputStream bis = null;
		try {
			is = getClass().getResourceAsStream("pinyin.txt");
			bis = new BufferedInputStream(is);
			properties = new Properties();
			properties.load(bis);
		} catch (FileNotFoundException e) {
			LogApi.e("ChineseToPinyin", e.getMessage());
		} catch (IOException ioEx) {
			LogApi.e("ChineseToPinyin", ioEx.getMessage());
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException idEx) {
					LogApi.e("ChineseToPinyin", idEx.getMessage());
				}
			}
		}
	}

	protected final String[] lookupPinyin(char c) {
		String[] pyData = null;
		// Keys are the uppercase hex code of the char without leading zeros, so char 0x4E00 is
		// looked up as "4E00".
		String key = Integer.toHexString(c).toUpperCase();
		String value = properties.getProperty(key);
		// Only values wrapped in parentheses count, "(none0)" is treated as absent, and a missing
		// key gives null.
		boolean isParse = (value != null) && !value.equals("(none0)")
				&& value.startsWith("(") && value.endsWith(")");
		if (!isParse) {
			value = null;
		}
		if (value != null) {
			// The text between the first "(" and the last ")" is split on commas, so "(ab,cd)"
			// gives {"ab","cd"}.
			int beginIndex = value.indexOf("(") + 1;
			int endIndex = value.lastIndexOf(")");
			pyData = value.substring(beginIndex, endIndex).split(",");
		}
		return pyData;
	}

	/**
	 * The first call builds the instance and reads the resource, and later calls get the same
	 * object back.
	 */
	protected static ChineseToPinyin getInstance() {
		if (instance == null) {
			instance = new ChineseToPinyin();
		}
		return instance;
	}
}
