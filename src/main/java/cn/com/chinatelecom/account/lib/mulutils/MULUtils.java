package cn.com.chinatelecom.account.lib.mulutils;

import cn.com.chinatelecom.account.lib.StateCodeDescription;

import java.util.Arrays;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加解密工具：XXTEA（十六进制密文）、3DES（十六进制密文），以及服务端加密返回数据的解密
 */
public class MULUtils {

	private static final int DELTA = 0x9E3779B9;

	/** 用key加密明文，返回大写十六进制密文；明文为空时返回空串 */
	public static String encryptXXTea(String plain, String key) {
		if (plain == null || plain.length() == 0 || key == null) {
			return "";
		}
		byte[] data = StringUtil.getBytes(plain);
		int n = Math.max(2, (data.length + 3) / 4);
		int[] v = toInts(Arrays.copyOf(data, n * 4));
		encrypt(v, teaKey(key));
		return StringUtil.toHex(toBytes(v));
	}

	/** 用key解密十六进制密文；密文不合法时返回空串 */
	public static String decryptXXTea(String hex, String key) {
		byte[] data = StringUtil.fromHex(hex);
		if (data == null || data.length < 8 || data.length % 4 != 0 || key == null) {
			return "";
		}
		int[] v = toInts(data);
		decrypt(v, teaKey(key));
		byte[] out = toBytes(v);
		int len = out.length;
		while (len > 0 && out[len - 1] == 0) {
			len--;
		}
		return StringUtil.getStringWithBytes(Arrays.copyOf(out, len));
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

	private static int[] teaKey(String key) {
		return toInts(Arrays.copyOf(StringUtil.getBytes(key), 16));
	}

	private static int[] toInts(byte[] b) {
		int[] v = new int[b.length / 4];
		for (int i = 0; i < v.length; i++) {
			v[i] = (b[4 * i] & 0xFF) | (b[4 * i + 1] & 0xFF) << 8 | (b[4 * i + 2] & 0xFF) << 16 | (b[4 * i + 3] & 0xFF) << 24;
		}
		return v;
	}

	private static byte[] toBytes(int[] v) {
		byte[] b = new byte[v.length * 4];
		for (int i = 0; i < v.length; i++) {
			b[4 * i] = (byte) v[i];
			b[4 * i + 1] = (byte) (v[i] >>> 8);
			b[4 * i + 2] = (byte) (v[i] >>> 16);
			b[4 * i + 3] = (byte) (v[i] >>> 24);
		}
		return b;
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	private static void encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		int z = v[n], y, sum = 0, e, p;
		int q = 6 + 52 / (n + 1);
		while (q-- > 0) {
			sum += DELTA;
			e = (sum >>> 2) & 3;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
			y = v[0];
			z = v[n] += mx(sum, y, z, p, e, k);
		}
	}

	private static void decrypt(int[] v, int[] k) {
		int n = v.length - 1;
		int z, y = v[0], e, p;
		int q = 6 + 52 / (n + 1);
		int sum = q * DELTA;
		while (sum != 0) {
			e = (sum >>> 2) & 3;
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			z = v[n];
			y = v[0] -= mx(sum, y, z, p, e, k);
			sum -= DELTA;
		}
	}
}
