package com.base.encrypt;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 128-bit key made from a text key: the first 16 bytes of the
 * SHA-256 of its UTF-8 bytes.
 */
public class AesUtil {

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		byte[] raw = new byte[16];
		System.arraycopy(hash, 0, raw, 0, raw.length);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, "AES"));
		return cipher;
	}

	/** The text's UTF-8 bytes encrypted; null if that fails. */
	public static byte[] encrypt(String content, String key) {
		try {
			return cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/** The text back from encrypt's bytes; null if the key is not the one it was encrypted with. */
	public static String decrypt(byte[] content, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(content), "UTF-8");
		} catch (GeneralSecurityException e) {
			return null;
		} catch (Exception e) {
			return null;
		}
	}
}
