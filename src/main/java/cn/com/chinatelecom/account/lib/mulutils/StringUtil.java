package cn.com.chinatelecom.account.lib.mulutils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * 字符串、字节与摘要工具
 */
public class StringUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();
	private static final SecureRandom RANDOM = new SecureRandom();

	/** UTF-8 bytes of the text; an empty array for null */
	public static byte[] getBytes(String text) {
		if (text == null) {
			return new byte[0];
		}
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text.getBytes();
		}
	}

	/** The UTF-8 text of the bytes; an empty string for null */
	public static String getStringWithBytes(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		try {
			return new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(bytes);
		}
	}

	/** Upper-case hex of the bytes */
	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}

	/** The bytes of a hex string; null when it is not hex */
	public static byte[] fromHex(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}

	/** 32 hex digits of the text's MD5 */
	public static String getMD5Bit32(String text) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		return toHex(digest.digest(getBytes(text)));
	}

	/** 32 hex digits of the text's MD5; an empty string where MD5 is missing */
	public static String getMD5(String text) {
		try {
			return getMD5Bit32(text);
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}

	/** A string of count random decimal digits */
	public static String getRandomNum(int count) {
		StringBuilder sb = new StringBuilder(count);
		for (int i = 0; i < count; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
