package com.lanvezo.app.util;

import java.security.MessageDigest;

/**
 * Digests used for the trackers' video ids.
 */
public class CipherHelper {

	/** Lower-case hex MD5 of the text's UTF-8 bytes; an empty string for null */
	public static String encryptMD5(String text) {
		if (text == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
