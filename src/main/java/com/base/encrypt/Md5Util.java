package com.base.encrypt;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as 32 lower-case hex digits. */
public class Md5Util {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] digest) {
		char[] out = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[digest[i] & 0x0f];
		}
		return new String(out);
	}

	/** The MD5 of the text's UTF-8 bytes; "" for null. */
	public static String stringMD5(String text) {
		if (text == null) {
			return "";
		}
		try {
			return hex(md5().digest(text.getBytes("UTF-8")));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The MD5 of the file, null if it cannot be read. */
	public static String fileMD5(String path) {
		MessageDigest digest = md5();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			return hex(digest.digest());
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Whether the file's MD5 is the given one (case aside). */
	public static boolean validateMD5(String path, String md5) {
		String fileMd5 = fileMD5(path);
		return fileMd5 != null && md5 != null && fileMd5.equalsIgnoreCase(md5.trim());
	}
}
