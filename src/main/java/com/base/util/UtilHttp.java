/*
 * Sends HTTP GET and POST requests and downloads files and images, giving each call a new Apache
 * HttpClient built by getHttpClient with 10-second connect and read limits. Request methods build
 * a GET or POST, optionally add headers, query pairs or a form, string or JSON body, then read the
 * whole body through getResponse as UTF-8 text. Most string-returning methods return the body only
 * on status 200, "timeout" on a timeout, and null otherwise. ResponseData carries both status and
 * body for the raw-string POST, and getHttpBitmap uses HttpURLConnection to fetch an image and can
 * shrink it.
 */
package com.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class UtilHttp {

	/**
	 * Log tag shared by every Log call in this class.
	 */
	static final String TAG = "UtilHttp";
	public static final int ERROR_EXCEPTION = 1;
	public static final String HTTP_STR = "http://";
	public static final String HTTPS_STR = "https://";
	/**
	 * Returned by executeGet, executeHeaderGet, executeGetNameValuePair, executeHeaderPost and the
	 * list-based executePost when one of the three timeout exceptions is caught.
	 */
	public static final String TIME_OUT_STR = "timeout";
	/**
	 * Stored in ResponseData.StatusData on a timeout; real HTTP statuses are 100 or more, so 0
	 * cannot be mistaken for one.
	 */
	public static final int TIME_OUT = 0;
	/**
	 * Milliseconds; getHttpClient sets it as the connection-establishment timeout.
	 */
	private static final int REQUEST_TIMEOUT = 10 * 1000;// 连接过程中超时
	/**
	 * Milliseconds; getHttpClient sets it as the socket read timeout, the longest wait for
	 * incoming data.
	 */
	private static final int SO_TIMEOUT = 10 * 1000;// 下载过程中超时
	/**
	 * Together with IMAGE_WIDTH, the box that getHttpBitmap shrinks larger images to when bScale
	 * is true.
	 */
	private static final int IMAGE_HEIGHT = 320;
	private static final int IMAGE_WIDTH = 240;

	public static class ResponseData {
		/**
		 * Left at 111 when a non-timeout exception is caught, so 111 means "failed before a status
		 * arrived"; otherwise it holds the HTTP status or TIME_OUT.
		 */
		public int StatusData = 111;
		/**
		 * Holds the body for any status, not only 200, so callers must check StatusData before
		 * trusting it.
		 */
		public String MsgData = "";
		public String SuccessXml = "";
				
		/**
		 * Puts all three fields back to their initial values so one instance can be reused between
		 * requests.
		 */
		public void init()
		{
			StatusData = 111;
			MsgData = "";
			SuccessXml = "";
		}
	}

	/**
	 * Builds a fresh client on every call, so requests share no connections or cookies; each
	 * request method calls it once.
	 */
	public static HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		return new DefaultHttpClient(httpParams);
	}

	/**
	 * Entries of headVector go into the query string, not into HTTP headers; a null or empty list
	 * leaves the URL unchanged.
	 */
	public static String executeGet(String ServiceUrl, List<BasicHeader> headVector) {
		String result = null;
		try {
			StringBuffer sbResult = new StringBuffer();

			HttpClient httpClient = getHttpClient();
			if (headVector != null && headVector.size() > 0) {
				// Parameters are URL-encoded as UTF-8. The result always ends with a
				// trailing '&', e.g. base?a=1&b=2&. A URL that already has a query string gets a
				// second '?'.
				ServiceUrl = ServiceUrl + "?";
				for (BasicHeader h : headVector) {
					ServiceUrl = ServiceUrl + URLEncoder.encode(h.getName(), "UTF-8") + "=" + URLEncoder.encode(h.getValue(), "UTF-8") + "&";
				}
			}
			// HttpGet rejects a malformed URI with IllegalArgumentException, which the generic
			// catch turns into null.
			HttpGet httpRequest = new HttpGet(ServiceUrl);
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// The body is read before the status is checked, so it is consumed even for statuses
			// that end up returning null.
			sbResult = getResponse(sbResult, httpResponse);
			Log.i(TAG, "executeGet url = " + ServiceUrl + "  StatusCode:" + httpResponse.getStatusLine().getStatusCode());
			// Only exactly 200 yields the body; a 201 or 204 leaves result null, the same as a
			// failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = sbResult.toString();
			}
		} catch (TimeoutException e) {
			// The three timeout catches sit before the catch of Exception, so they take priority;
			// moving them below it would not compile.
			Log.i(TAG, "executeGet TimeoutException..");
			result = TIME_OUT_STR;
		} catch (SocketTimeoutException e) {
			Log.i(TAG, "executeGet SocketTimeoutException..");
			result = TIME_OUT_STR;
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "executeGet ConnectTimeoutException..");
			result = TIME_OUT_STR;
		} catch (Exception ex) {
			Log.i(TAG, "executeGet Exception.." + ex.toString());
			result = null;
		}
		return result;
	}
	
	/**
	 * Same contract as executeGet, but the map entries become request headers and the URL is used
	 * unchanged.
	 */
	public static String executeHeaderGet(String ServiceUrl, Map<String, String> header) {
		try {
			StringBuffer sbResult = new StringBuffer();

			HttpClient httpClient = getHttpClient();

			HttpGet httpRequest = new HttpGet(ServiceUrl);
			
			if (header != null) {
				for (Iterator<String> iterator = header.keySet().iterator(); iterator.hasNext();) {
			        String key = iterator.next();
			        // addHeader appends rather than replaces, so a name the request already has
			        // would be sent twice.
			        httpRequest.addHeader(key, header.get(key));
			    }
			}
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			sbResult = getResponse(sbResult, httpResponse);
			Log.i(TAG, "executeGet header url = " + ServiceUrl + "  StatusCode:" + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return sbResult.toString();
			}
		} catch (TimeoutException e) {
			Log.i(TAG, "executeHeaderGet TimeoutException..");
			return TIME_OUT_STR;
		} catch (SocketTimeoutException e) {
			Log.i(TAG, "executeHeaderGet SocketTimeoutException..");
			return TIME_OUT_STR;
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "executeHeaderGet ConnectTimeoutException..");
			return TIME_OUT_STR;
		} catch (Exception ex) {
			Log.i(TAG, "executeHeaderGet Exception.." + ex.toString());
			return null;
		}
		// Reached when the request completed with a status other than 200.
		return null;
	}

	/**
	 * Unlike executeGet, names and values are appended as given without URL encoding: pairs (q, "a
	 * b") give base?q=a b&.
	 */
	public static String executeGetNameValuePair(String ServiceUrl, List<BasicNameValuePair> headVector) {
		String result = null;
		try {
			StringBuffer sbResult = new StringBuffer();

			HttpClient httpClient = getHttpClient();
			if (headVector != null && headVector.size() > 0) {
				ServiceUrl = ServiceUrl + "?";
				for (BasicNameValuePair h : headVector) {
					ServiceUrl = ServiceUrl + h.getName() + "=" + h.getValue() + "&";
				}
			}
			HttpGet httpRequest = new HttpGet(ServiceUrl);
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			sbResult = getResponse(sbResult, httpResponse);

			Log.i(TAG, "executeGet url = " + ServiceUrl + "  StatusCode:" + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = sbResult.toString();
			}
		} catch (TimeoutException e) {
			Log.i(TAG, "executeGetNameValuePair TimeoutException..");
			result = TIME_OUT_STR;
		} catch (SocketTimeoutException e) {
			Log.i(TAG, "executeGetNameValuePair SocketTimeoutException..");
			result = TIME_OUT_STR;
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "executeGetNameValuePair ConnectTimeoutException..");
			result = TIME_OUT_STR;
		} catch (Exception ex) {
			Log.i(TAG, "executeGetNameValuePair Exception.." + ex.toString());
			result = null;
		}
		return result;
	}

	/**
	 * Sends params as a form body; returns the body on 200, TIME_OUT_STR on timeout, null
	 * otherwise.
	 */
	public static String executePost(String ServiceUrl, List<BasicNameValuePair> params) {
		String result = null;
		try {
			StringBuffer sbResult = new StringBuffer();

			HttpClient httpClient = getHttpClient();

			HttpPost httpRequest = new HttpPost(ServiceUrl);

			// UrlEncodedFormEntity encodes the pairs as application/x-www-form-urlencoded, e.g.
			// [(a,1),(b,"x y")] becomes a=1&b=x+y.
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpentity);

			HttpResponse httpResponse = httpClient.execute(httpRequest);

			sbResult = getResponse(sbResult, httpResponse);

			Log.i(TAG, "executePost url = " + ServiceUrl + "StatusCode:" + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = sbResult.toString();
			}
		} catch (TimeoutException e) {
			Log.i(TAG, "executePost TimeoutException..");
			result = TIME_OUT_STR;
		} catch (SocketTimeoutException e) {
			Log.i(TAG, "executePost SocketTimeoutException..");
			result = TIME_OUT_STR;
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "executePost ConnectTimeoutException..");
			result = TIME_OUT_STR;
		} catch (Exception ex) {
			Log.i(TAG, "executePost Exception.." + ex.toString());
			result = null;
		}
		return result;
	}
	
	/**
	 * Combines executePost's form body with executeHeaderGet's header loop; return values follow
	 * the same 200/timeout/null rule.
	 */
	public static String executeHeaderPost(String ServiceUrl, List<BasicNameValuePair> params, Map<String, String> header) {
		try {
			StringBuffer sbResult = new StringBuffer();

			HttpClient httpClient = getHttpClient();

			HttpPost httpRequest = new HttpPost(ServiceUrl);
			if (header != null) {
				for (Iterator<String> iterator = header.keySet().iterator(); iterator.hasNext();) {
			        String key = iterator.next();
			        httpRequest.addHeader(key, header.get(key));
			    }
			}
			HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF-8");
			httpRequest.setEntity(httpentity);

			HttpResponse httpResponse = httpClient.execute(httpRequest);

			sbResult = getResponse(sbResult, httpResponse);

			Log.i(TAG, "executePost url = " + ServiceUrl + "StatusCode:" + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return sbResult.toString();
			}
		} catch (TimeoutException e) {
			Log.i(TAG, "executeHeaderPost TimeoutException..");
			return TIME_OUT_STR;
		} catch (SocketTimeoutException e) {
			Log.i(TAG, "executeHeaderPost SocketTimeoutException..");
			return TIME_OUT_STR;
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "executeHeaderPost ConnectTimeoutException..");
			return TIME_OUT_STR;
		} catch (Exception ex) {
			Log.i(TAG, "executeHeaderPost Exception.." + ex.toString());
			return null;
		}
		return null;
	}
	
	/**
	 * Unlike the other request methods, never returns null: every outcome is reported through the
	 * returned ResponseData.
	 */
	public static ResponseData executePost(String ServiceUrl, String params) {
		ResponseData resdata = new ResponseData();

		try {
			StringBuffer sbResult = new StringBuffer();

			HttpClient httpClient = getHttpClient();

			HttpPost httpRequest = new HttpPost(ServiceUrl);

			// StringEntity with a charset sends the text as-is with a text/plain content type; no
			// form encoding is applied.
			HttpEntity httpentity = new StringEntity(params, "UTF-8");
			httpRequest.setEntity(httpentity);

			HttpResponse httpResponse = httpClient.execute(httpRequest);
			sbResult = getResponse(sbResult, httpResponse);
			Log.i(TAG, "executePost url = " + ServiceUrl + "StatusCode:" + httpResponse.getStatusLine().getStatusCode());

			// Body and status are both recorded whatever the status, so a 500 response still fills
			// MsgData.
			resdata.MsgData = sbResult.toString();
			resdata.StatusData = httpResponse.getStatusLine().getStatusCode();

		} catch (TimeoutException e) {
			Log.i(TAG, "executePost String dataList TimeoutException..");
			resdata.StatusData = TIME_OUT;
		} catch (SocketTimeoutException e) {
			Log.i(TAG, "executePost String dataList SocketTimeoutException..");
			resdata.StatusData = TIME_OUT;
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "executePost String dataList ConnectTimeoutException..");
			resdata.StatusData = TIME_OUT;
		} catch (Exception ex) {
			// No field changes here, so StatusData keeps 111 and MsgData stays empty.
			Log.i(TAG, "executePost String dataList Exception.." + ex.toString());
		}
		return resdata;
	}

	/**
	 * Posts params as a JSON body with the given headers; returns the body on 200, an exception
	 * name on timeout, null otherwise.
	 */
	public static String executejson(String ServiceUrl, String params, Map<String, String> header) {
		try {
			StringBuffer sbResult = new StringBuffer();

			HttpClient httpClient = getHttpClient();
			HttpPost postRequest = new HttpPost(ServiceUrl);
			if (header != null) {
				for (Iterator<String> iterator = header.keySet().iterator(); iterator.hasNext();) {
			        String key = iterator.next();
			        postRequest.addHeader(key, header.get(key));
			    }
			}

			// This StringEntity encodes the body as UTF-8, matching the content-encoding
			// header. Timeouts return the exception's simple name
			// instead of TIME_OUT_STR.
			StringEntity se = new StringEntity(params, "UTF-8");
			se.setContentEncoding("UTF-8");
			se.setContentType("application/json");
			postRequest.setEntity(se);
			HttpResponse postResponse = httpClient.execute(postRequest);
			sbResult = getResponse(sbResult, postResponse);
			// Logs the full response body, which can be large or hold anything the server sends.
			Log.i(TAG, "executejson sbResult = " + sbResult);
			Log.i(TAG, "executejson url = " + ServiceUrl + "StatusCode:" + postResponse.getStatusLine().getStatusCode());
			if (postResponse.getStatusLine().getStatusCode() == 200) {
				return sbResult.toString();
			}
		} catch (TimeoutException e) {
			Log.i(TAG, "executejson TimeoutException..");
			return "TimeoutException";
		} catch (SocketTimeoutException e) {
			Log.i(TAG, "executejson SocketTimeoutException..");
			return "SocketTimeoutException";
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "executejson ConnectTimeoutException..");
			return "ConnectTimeoutException";
		} catch (Exception ex) {
			Log.i(TAG, "executejson Exception.." + ex.toString());
			return null;
		}
		return null;
	}
	
	/**
	 * Same flow and return values as executejson; the difference is that the JSON type is put in
	 * the entity's content-encoding slot as a Content-Type header instead of through
	 * setContentType.
	 */
	public static String executejsonByComment(String ServiceUrl, String params, Map<String, String> header) {
		try {
			StringBuffer sbResult = new StringBuffer();

			HttpClient httpClient = getHttpClient();
			HttpPost postRequest = new HttpPost(ServiceUrl);
			if (header != null) {
				for (Iterator<String> iterator = header.keySet().iterator(); iterator.hasNext();) {
			        String key = iterator.next();
			        postRequest.addHeader(key, header.get(key));
			    }
			}

			StringEntity se = new StringEntity(params,"utf-8");
			se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
			postRequest.setEntity(se);
			HttpResponse postResponse = httpClient.execute(postRequest);
			sbResult = getResponse(sbResult, postResponse);
			Log.i(TAG, "executejson url = " + ServiceUrl + "StatusCode:" + postResponse.getStatusLine().getStatusCode());
			if (postResponse.getStatusLine().getStatusCode() == 200) {
				return sbResult.toString();
			}
		} catch (TimeoutException e) {
			Log.i(TAG, "executejson TimeoutException..");
			return "TimeoutException";
		} catch (SocketTimeoutException e) {
			Log.i(TAG, "executejson SocketTimeoutException..");
			return "SocketTimeoutException";
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "executejson ConnectTimeoutException..");
			return "ConnectTimeoutException";
		} catch (Exception ex) {
			Log.i(TAG, "executejson Exception.." + ex.toString());
			return null;
		}
		return null;
	}

	/**
	 * Downloads Url into SaveFile and returns true only when the status is 200 and the whole body
	 * has been written.
	 */
	public static boolean execute(String Url, File SaveFile) {
		try {

			HttpParams httpParams = new BasicHttpParams();
			// Uses 5-second limits instead of getHttpClient's 10 seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpGet httpRequest = new HttpGet(Url);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// Registers SaveFile for deletion when the JVM exits, so the downloaded file does
				// not outlive the process.
				SaveFile.deleteOnExit();
				// The return value is ignored; an existing file is reused and truncated by the
				// FileOutputStream below.
				SaveFile.createNewFile();
				InputStream inputStream = httpResponse.getEntity().getContent();
				FileOutputStream fos = new FileOutputStream(SaveFile);
				byte[] buf = new byte[4096];
				int len;
				// The body is copied byte for byte, so the saved file matches what was sent.
				while ((len = inputStream.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
				inputStream.close();
				fos.close();
				// A non-200 status skips writing entirely and falls through to false, and any
				// exception also gives false.
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads the entity as UTF-8 text into sbResult and returns that same buffer; every request
	 * method above passes an empty one.
	 */
	public static StringBuffer getResponse(StringBuffer sbResult, HttpResponse httpResponse) throws Exception {

		InputStream inputStream = httpResponse.getEntity().getContent();
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

		// Reading happens only when the buffer is empty; a non-empty buffer is returned unchanged
		// and the body is left unread.
		if (sbResult.toString().equalsIgnoreCase("")) {
			String str = "";
			while ((str = br.readLine()) != null) {
				// readLine strips line terminators, so lines are joined with nothing between them:
				// "a\r\nb" becomes "ab".
				sbResult.append(str);
			}
		}
		inputStream.close();
		return sbResult;
	}

	/**
	 * Same as getResponse except the bytes are decoded as GBK instead of UTF-8.
	 */
	public static StringBuffer getResponseGBK(StringBuffer sbResult, HttpResponse httpResponse) throws Exception {

		InputStream inputStream = httpResponse.getEntity().getContent();
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "GBK"));

		if (sbResult.toString().equalsIgnoreCase("")) {
			String str = "";
			while ((str = br.readLine()) != null) {
				sbResult.append(str);
			}
		}
		inputStream.close();
		return sbResult;
	}

	/**
	 * 
	 * @param url
	 *            http://地址
	 * @param ConnectTimeout 延时
	 * @param responseCode 返回值
	 * @param bScale 是否定比例
	 * 
	 */
	public static Bitmap getHttpBitmap(String url, int ConnectTimeout, int[] responseCode, boolean bScale) {
		// When the caller passes a holder, responseCode[0] gets -1 for a bad URL, the HTTP status,
		// or 0 when the request fails.
		if (responseCode != null)
			responseCode[0] = -1;
		// ConnectTimeout is in milliseconds and is used for both connecting and reading; per
		// HttpURLConnection, 0 means wait without limit.
		try {
			URL myFileURL = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
			// 设置连接和读取超时时间
			conn.setConnectTimeout(ConnectTimeout);
			conn.setReadTimeout(ConnectTimeout);
			// 连接设置获得数据流
			conn.setDoInput(true);
			// 不使用缓存
			conn.setUseCaches(false);

			// getResponseCode sends the request and waits for the status line.
			if (responseCode != null)
				responseCode[0] = conn.getResponseCode();

			// For a status of 400 or more, HttpURLConnection throws here, so the generic catch
			// replaces the status just stored with 0; a 404 ends as responseCode[0] = 0.
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// A body that does not decode as an image returns null while responseCode[0] still
			// holds the HTTP status, such as 200.
			if (bitmap == null)
				return null;
			// Shrinks only when bScale is set and one side exceeds the 240x320 box; smaller images
			// are returned at their original size.
			if (bScale && (bitmap.getWidth() > IMAGE_WIDTH || bitmap.getHeight() > IMAGE_HEIGHT)) {
				// Width and height are scaled separately, so the aspect ratio can change: 480x640
				// gives 0.5 and 0.5, giving 240x320, while 480x320 gives 0.5 and 1.0, giving
				// 240x320 from a 3:2 image.
				float scaleW = (float) IMAGE_WIDTH / bitmap.getWidth();
				float scaleH = (float) IMAGE_HEIGHT / bitmap.getHeight();
			
				// A side already inside the box gets factor 1, so only oversized sides shrink and
				// nothing is enlarged.
				if(scaleW >= 1)
					scaleW = 1f;
				if(scaleW <= 0)
					scaleW = 0.1f;
				
				if(scaleH >= 1)
					scaleH = 1f;
				if(scaleH <= 0)
					scaleH = 0.1f;
				
				Log.i(TAG, "use scale ori w = " + bitmap.getWidth() + " ori h  = " + bitmap.getHeight() + " scaleW = " + scaleW + " scaleH = " + scaleH);
				Matrix matrix = new Matrix();
				matrix.postScale(scaleW, scaleH);
				// createBitmap with the matrix and filter=true builds a new scaled bitmap with
				// smoothing; the original is recycled on the next line and must not be used
				// afterwards.
				Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				
				bitmap.recycle();
				is.close();
				
				is.close();
				return newBitmap;
			} else {
				Log.i(TAG, "getHttpBitmap  ori w = " + bitmap.getWidth() + " ori h  = " + bitmap.getHeight());
				return bitmap;
			}
		} catch (MalformedURLException e) {
			// Raised by new URL for an unparseable address, before any request is sent.
			if (responseCode != null)
				responseCode[0] = -1;
			Log.i(TAG, "url:" + url + " not exist!");
		} catch (Exception e) {
			// Any other failure, including a timeout or an error status thrown by getInputStream,
			// reports 0.
			if (responseCode != null)
				responseCode[0] = 0;
			Log.e(TAG, "get url:" + url + " failed!");
		}
		return null;
	}
}
