package com.lanvezo.app.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Plain HTTP requests: GET, or POST when a body is given.
 */
public class HttpRequestTool {

	/**
	 * @return the status and body; status 0 and an empty body when the request failed
	 */
	public static ResponseContent getResponseContent(String url, Map<String, String> headers, String postBody,
			String contentType) {
		ResponseContent resp = new ResponseContent();
		resp.content = "";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			if (postBody != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				OutputStream out = conn.getOutputStream();
				out.write(postBody.getBytes("UTF-8"));
				out.close();
			}
			resp.status = conn.getResponseCode();
			InputStream in = resp.status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; in != null && (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			resp.content = buf.toString("UTF-8");
		} catch (Exception e) {
			resp.status = 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return resp;
	}
}
