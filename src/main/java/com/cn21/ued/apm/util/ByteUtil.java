package com.cn21.ued.apm.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Byte conversions: Base64 text (no line breaks), hex and UTF-8.
 */
public class ByteUtil {

	/** Base64 of the bytes; null for null */
	public static String encode(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static String encodeBytes(byte[] data) {
		return encode(data);
	}

	/** The bytes of a Base64 text; null when it is not Base64 */
	public static byte[] decode(String text) {
		try {
			return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String toHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	public static byte[] toBytes(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}
}
