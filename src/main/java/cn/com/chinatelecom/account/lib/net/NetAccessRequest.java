package cn.com.chinatelecom.account.lib.net;

import cn.com.chinatelecom.account.lib.StateCodeDescription;
import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.mulutils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * 账号平台接口请求：业务参数用appSecret加密为paras，连同appId、clientType、format、version
 * 和HMAC-SHA1签名sign一起POST；返回JSON，网络或解析失败时返回结果码-7999
 */
public class NetAccessRequest {

	private static int requestTimeOut = 15000;

	public static int getRequestTimeOut() {
		return requestTimeOut;
	}

	public static void setRequestTimeOut(int timeOut) {
		requestTimeOut = timeOut;
	}

	/** 平台公共参数：业务参数加密后放入paras，并签名 */
	public static Map getCtParams(String clientType, String format, String version, String appId,
			String appSecret, Map params) {
		Map ctParams = new HashMap();
		String paras = MULUtils.encryptXXTea(NetAccess.getStringParams(params), appSecret);
		ctParams.put("appId", appId);
		ctParams.put("clientType", clientType);
		ctParams.put("format", format);
		ctParams.put("version", version);
		ctParams.put("paras", paras);
		ctParams.put("sign", sign(appId + clientType + format + version + paras, appSecret));
		return ctParams;
	}

	public static JSONObject requestPost(String clientType, String format, String version, String appId,
			String appSecret, String url, Map headers, Map params) {
		return requestPost(clientType, format, version, appId, appSecret, url, headers, params, null, -1);
	}

	/** 经domain:port代理发送 */
	public static JSONObject requestPost(String clientType, String format, String version, String appId,
			String appSecret, String url, Map headers, Map params, String domain, int port) {
		String body = NetAccess.getStringParams(getCtParams(clientType, format, version, appId, appSecret, params));
		Proxy proxy = domain == null || port < 0 ? Proxy.NO_PROXY
				: new Proxy(Proxy.Type.HTTP, new InetSocketAddress(domain, port));
		return request(url, "POST", headers, body, proxy);
	}

	/** 第三方SDK的请求 */
	public static JSONObject requestThirdPost(String version, String appId, String appSecret, String url,
			Map headers, Map params) {
		return requestPost("30020", "json", version, appId, appSecret, url, headers, params);
	}

	public static JSONObject requestGet(String url, String param) {
		String fullUrl = param == null || param.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + param;
		return request(fullUrl, "GET", null, null, Proxy.NO_PROXY);
	}

	static String sign(String text, String secret) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(StringUtil.getBytes(secret == null ? "" : secret), "HmacSHA1"));
			return StringUtil.toHex(mac.doFinal(StringUtil.getBytes(text)));
		} catch (Exception e) {
			return "";
		}
	}

	private static JSONObject request(String url, String method, Map headers, String body, Proxy proxy) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection(proxy);
			conn.setConnectTimeout(requestTimeOut);
			conn.setReadTimeout(requestTimeOut);
			conn.setRequestMethod(method);
			if (headers != null) {
				for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(StringUtil.getBytes(body));
				out.close();
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; in != null && (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			return new JSONObject(StringUtil.getStringWithBytes(buf.toByteArray()));
		} catch (Exception e) {
			return StateCodeDescription.setResultCodeAndMsg(new JSONObject(), StateCodeDescription.RESPONSE_ERR);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
