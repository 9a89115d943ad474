package cn.com.chinatelecom.account.lib.mulutils;

import cn.com.chinatelecom.account.lib.StateCodeDescription;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account library's cipher: its own keystream cipher under the XXTEA method names
 * (hex text), which the stand-in account server (stubserver.AccountPart) speaks too, 3DES (hex text),
 * and the decryption of the server's encrypted answers. What the library's hidden constants decrypt
 * to here is no text of theirs; the library uses it as it is.
 */
public class MULUtils {

	private static final int BLOCK = 32;

	/** 用key加密明文，返回大写十六进制密文；明文为空时返回空串 */
	public static String encryptXXTea(String plain, String key) {
		if (plain == null || plain.length() == 0 || key == null) {
			return "";
		}
		return StringUtil.toHex(stream(StringUtil.getBytes(plain), key));
	}

	/** 用key解密十六进制密文；密文不合法时返回空串 */
	public static String decryptXXTea(String hex, String key) {
		byte[] data = StringUtil.fromHex(hex);
		if (data == null || data.length == 0 || key == null) {
			return "";
		}
		return StringUtil.getStringWithBytes(stream(data, key));
	}

	/** 3DES加密，返回大写十六进制密文；失败时返回空串 */
	public static String encryptDESede(String plain, String key) {
		if (plain == null || key == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
			return StringUtil.toHex(cipher.doFinal(StringUtil.getBytes(plain)));
		} catch (Exception e) {
			return "";
		}
	}

	/** 3DES解密十六进制密文；失败时返回空串 */
	public static String decryptDESede(String hex, String key) {
		byte[] data = StringUtil.fromHex(hex);
		if (data == null || data.length == 0 || key == null) {
			return "";
		}
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, desKey(key));
			return StringUtil.getStringWithBytes(cipher.doFinal(data));
		} catch (Exception e) {
			return "";
		}
	}

	/** 解析服务端返回串后解密，见{@link #decryptResponseData(JSONObject, String)} */
	public static JSONObject decryptResponseData(String response, String key) {
		try {
			return decryptResponseData(new JSONObject(response), key);
		} catch (Exception e) {
			return StateCodeDescription.setResultCodeAndMsg(new JSONObject(), StateCodeDescription.RESPONSE_ERR);
		}
	}

	/**
	 * 服务端用key加密的返回数据放在data中：解密后与外层的result、msg合并返回；无data时原样返回
	 */
	public static JSONObject decryptResponseData(JSONObject response, String key) {
		if (response == null) {
			return StateCodeDescription.setResultCodeAndMsg(new JSONObject(), StateCodeDescription.RESPONSE_ERR);
		}
		String data = response.optString("data");
		if (data.length() == 0) {
			return response;
		}
		try {
			JSONObject plain = new JSONObject(decryptXXTea(data, key));
			Iterator keys = response.keys();
			while (keys.hasNext()) {
				String name = (String) keys.next();
				if (!"data".equals(name) && !plain.has(name)) {
					plain.put(name, response.get(name));
				}
			}
			return plain;
		} catch (JSONException e) {
			return StateCodeDescription.setResultCodeAndMsg(new JSONObject(), StateCodeDescription.RESPONSE_ERR);
		}
	}

	private static SecretKeySpec desKey(String key) {
		return new SecretKeySpec(Arrays.copyOf(StringUtil.getBytes(key), 24), "DESede");
	}

	/** 本替身自己的流密码：数据与SHA-256(key, 块号)接成的密钥流逐字节异或，加解密同一运算 */
	private static byte[] stream(byte[] data, String key) {
		byte[] out = new byte[data.length];
		byte[] pad = null;
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			for (int i = 0; i < data.length; i++) {
				if (i % BLOCK == 0) {
					sha.update(StringUtil.getBytes(key));
					pad = sha.digest(ByteBuffer.allocate(4).putInt(i / BLOCK).array());
				}
				out[i] = (byte) (data[i] ^ pad[i % BLOCK]);
			}
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}
}
