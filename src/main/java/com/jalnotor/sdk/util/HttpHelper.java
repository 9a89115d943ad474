package com.jalnotor.sdk.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * One HTTP client: connect(), then any number of requests, then disconnect(). A request that
 * fails returns null.
 */
public class HttpHelper {
	private static final String TAG = "HttpHelper";
	private static final int DEFAULT_TIMEOUT = 10000;

	private final int timeout;
	/** true: doPost(url, String) sends the text as JSON, false: as a form body */
	private final boolean json;
	private DefaultHttpClient client = null;

	public HttpHelper(boolean json) {
		this.json = json;
		this.timeout = DEFAULT_TIMEOUT;
	}

	public HttpHelper(int timeout) {
		this.json = false;
		this.timeout = timeout;
	}

	public void connect() {
		if (client == null) {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
			HttpConnectionParams.setSoTimeout(httpParams, timeout);
			client = new DefaultHttpClient(httpParams);
		}
	}

	public void disconnect() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	public HttpResponse doGet(String url) {
		try {
			return client.execute(new HttpGet(url));
		} catch (Exception e) {
			Log.e(TAG, "doGet " + url + ": " + e);
			return null;
		}
	}

	public HttpResponse doPost(String url, String content) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(content == null ? "" : content,
					json ? ContentType.APPLICATION_JSON : ContentType.APPLICATION_FORM_URLENCODED));
			return client.execute(post);
		} catch (Exception e) {
			Log.e(TAG, "doPost " + url + ": " + e);
			return null;
		}
	}

	public HttpResponse doPost(String url, Map<String, String> params) {
		try {
			HttpPost post = new HttpPost(url);
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					pairs.add(new BasicNameValuePair(e.getKey(), e.getValue() == null ? "" : e.getValue()));
				}
			}
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			return client.execute(post);
		} catch (Exception e) {
			Log.e(TAG, "doPost " + url + ": " + e);
			return null;
		}
	}

	/**
	 * Posts the file as the multipart part "name", with the params as text parts.
	 */
	public HttpResponse doPostFile(String url, Map<String, String> params, String filePath, String name,
			String mimeType) {
		try {
			HttpPost post = new HttpPost(url);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(),
							ContentType.create("text/plain", "UTF-8"));
				}
			}
			File file = new File(filePath);
			builder.addBinaryBody(name, file, ContentType.create(mimeType), file.getName());
			post.setEntity(builder.build());
			return client.execute(post);
		} catch (Exception e) {
			Log.e(TAG, "doPostFile " + url + ": " + e);
			return null;
		}
	}

	/** The body of the response as text, or null. */
	public static String getBody(HttpResponse response) {
		if (response == null) {
			return null;
		}
		try {
			HttpEntity entity = response.getEntity();
			if (entity == null) {
				return "";
			}
			InputStream is = entity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			is.close();
			return sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "getBody: " + e);
			return null;
		}
	}
}
