package com.cn21.ued.apm.util;

import com.cn21.ued.apm.instrumentation.HttpInstrumentationUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA encryption with a public key given as Base64 X.509 text; the cipher text is Base64.
 */
public class RsaCipher {
	private PublicKey publicKey;

	public void setPublicKey(String key) {
		publicKey = HttpInstrumentationUtil.parsePublicKey(key);
	}

	public String encrypt(String clearText) throws UnsupportedEncodingException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
		if (publicKey == null) {
			throw new InvalidKeyException("no public key");
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return ByteUtil.encode(cipher.doFinal(clearText.getBytes("UTF-8")));
	}
}
