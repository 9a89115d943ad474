package cn.com.chinatelecom.account.lib.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数的拼接与解析
 */
public class NetAccess {

	/** 参数拼成 k1=v1&k2=v2，键值经过URL编码 */
	public static String getStringParams(Map params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(encode(String.valueOf(entry.getKey()))).append('=')
						.append(encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
			}
		}
		return sb.toString();
	}

	/** 附加在WebView UserAgent之后的参数串：" k1/v1 k2/v2" */
	public static String getUserAgentStringParams(Map headers) {
		StringBuilder sb = new StringBuilder();
		if (headers != null) {
			for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				sb.append(' ').append(entry.getKey()).append('/').append(entry.getValue());
			}
		}
		return sb.toString();
	}

	/** 解析地址问号后（无问号时整串）的参数；串为空时返回null */
	public static JSONObject parseUrlParams(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		String query = url.indexOf('?') >= 0 ? url.substring(url.indexOf('?') + 1) : url;
		JSONObject params = new JSONObject();
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i <= 0) {
				continue;
			}
			try {
				params.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
			} catch (JSONException e) {
				return null;
			}
		}
		return params;
	}

	static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
