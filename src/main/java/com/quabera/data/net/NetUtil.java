/*
 * Sends HTTP GET and POST requests with Apache HttpClient and turns JSON replies into ResBean
 * objects. A POST takes one URL whose query part becomes the request body. A 200 reply to a POST
 * that carries a Timestamp header resyncs a static server clock and, if it also has a Sign header,
 * replaces the static session token; later POSTs then send Timestamp and Sign headers built from
 * both. execute reads a JSON object with retcode, retmsg and result, while execute2 reads a bare
 * JSON array.
 */
package com.quabera.data.net;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.base.encrypt.AesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetUtil {
	private static final String TAG = "NetUtil";
	
	/**
	 * Appended to a millisecond timestamp to form the key string that getSign and getToken hand to
	 * AesUtil.
	 */
	private static final String AUTHEN_KEY = "YOUR_AUTHEN_KEY";
	
	/**
	 * Local clock reading taken when utcMsServer was last set; the pair gives the offset used by
	 * getUtcMsServer, and both stay 0 until the first synced reply.
	 */
	private static long utcMsTerminal = 0;
	private static long utcMsServer = 0;
	/**
	 * Session token taken from the last Sign reply header; while empty, POSTs carry no Timestamp
	 * or Sign header.
	 */
	private static String token = "";
	
	/**
	 * Adds the local time elapsed since the last sync to the server time: server 1000000, synced
	 * at local 500000, now local 503000 gives 1003000. Before any sync both fields are 0, so it
	 * returns the local clock.
	 */
	public static long getUtcMsServer() {
		return utcMsServer+(System.currentTimeMillis()-utcMsTerminal);
	}
	
    /**
     * Returns the input unchanged if encoding throws.
     */
    public static String UrlEncodeUTF8(String s) {
    	try {
    		s=URLEncoder.encode(s, "UTF-8");
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	return s;
    }
    
    /**
     * Returns the input unchanged if decoding throws, for example on a malformed percent sequence.
     */
    public static String UrlDecodeUTF8(String s) {
    	try {
        	s=URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
    }
    
	/**
	 * Passes the token and the key string timestamp + AUTHEN_KEY to AesUtil.encrypt and
	 * Base64-encodes the result on one line (NO_WRAP), so the sign changes with each timestamp; an
	 * empty token gives an empty sign.
	 */
	private static String getSign(String token, long utcMs)
	{
		return TextUtils.isEmpty(token)?"":Base64.encodeToString(AesUtil.encrypt(token, utcMs + AUTHEN_KEY), Base64.NO_WRAP);
	}
	
	/**
	 * Base64-decodes the header value and passes it to AesUtil.decrypt with the same timestamp +
	 * AUTHEN_KEY key string, so utcMs must be the timestamp sent alongside the sign.
	 */
	private static String getToken(String sign, long utcMs)
	{
		return TextUtils.isEmpty(sign)?"":AesUtil.decrypt(Base64.decode(sign, Base64.DEFAULT), utcMs + AUTHEN_KEY);
	}

	/**
	 * Requests advertise gzip and deflate, so the body stream is unwrapped to match
	 * Content-Encoding; any other or missing encoding gives the raw stream.
	 */
	private static InputStream getContent(HttpResponse response) throws IOException
	{
		InputStream in = response.getEntity().getContent();
		Header enc = response.getFirstHeader("Content-Encoding");
		if (enc != null && enc.getValue() != null) {
			String v = enc.getValue().trim();
			if (v.equalsIgnoreCase("gzip")) return new GZIPInputStream(in);
			if (v.equalsIgnoreCase("deflate")) return new InflaterInputStream(in);
		}
		return in;
	}

	/**
	 * Builds a new client per call using HTTP/1.1, a UTF-8 charset, no Expect: 100-continue, and
	 * the same timeout for connecting and for socket reads, with ports 80 and 443 mapped to plain
	 * and SSL sockets; returns null if setup throws.
	 */
	private static DefaultHttpClient getHttpClient(int timeOutMs) 
	{
		DefaultHttpClient httpClient = null;
		
		try {
	        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();  
		
		    HttpParams params = new BasicHttpParams();
		    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		    HttpProtocolParams.setContentCharset(params, "UTF-8");
		    HttpProtocolParams.setUseExpectContinue(params, false);
		    HttpConnectionParams.setConnectionTimeout(params, timeOutMs);
		    HttpConnectionParams.setSoTimeout(params, timeOutMs);

		    SchemeRegistry schReg = new SchemeRegistry();
		    schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		    schReg.register(new Scheme("https", sf, 443));
		
		    ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schReg);
		
		    httpClient = new DefaultHttpClient(conManager, params);
		} catch (Exception e) {
    		e.printStackTrace();
    	}
		
		return httpClient;
	}
	
	public static ResBean get(String reqUrl) {
		return execute(reqUrl, false);
	}
	
	/**
	 * POSTs the URL's query string as the body and reads a JSON object reply.
	 */
	public static ResBean post(String reqUrl) {
		return execute(reqUrl, true);
	}
	
	/**
	 * Same POST as post, but the reply body must be a JSON array.
	 */
	public static ResBean post2(String reqUrl) {
		return execute2(reqUrl, true);
	}
	
	/**
	 * Returns null for an empty URL, one not starting with "http", or a failure before any
	 * response. Once a response arrives a ResBean is returned: non-200 codes fill only statusCode,
	 * and a parse error leaves it partly filled.
	 */
	private static ResBean execute(String reqUrl, boolean isPost) {
		if (TextUtils.isEmpty(reqUrl)||!reqUrl.startsWith("http")) return null;
		
		ResBean resBean = null;
		
		HttpClient httpClient = null;
		try {
			Log.i(TAG, "execute reqUrl = " + reqUrl);
			
			HttpResponse response;
			
			httpClient = getHttpClient(10000);
			if (isPost) {
				String acturlUrl=reqUrl;
				String reqBody=null;
				
				if (reqUrl.contains("?")) {
					acturlUrl=reqUrl.substring(0,reqUrl.indexOf("?"));
					reqBody=reqUrl.substring(reqUrl.indexOf("?")+1);
				}
				HttpPost httpPost = new HttpPost(acturlUrl);
				if (!TextUtils.isEmpty(reqBody)) {
					StringEntity reqEntity = new StringEntity(reqBody, "UTF-8");
					httpPost.setEntity(reqEntity);
				}
				
				httpPost.setHeader("Accept", "*/*");
				httpPost.setHeader("Accept-Language", "zh-CN,en-US;q=0.8");
				httpPost.setHeader("Accept-Encoding", "gzip,deflate");
				httpPost.setHeader("User-Agent", "Android");
				httpPost.setHeader("Connection", "keep-alive");
				
				// Signed only after an earlier reply set both the clock and the token, so the
				// first POST goes out unsigned.
				if (utcMsServer!=0 && !TextUtils.isEmpty(token)) {
					final long utcMs = getUtcMsServer();
					httpPost.setHeader("Timestamp", ""+utcMs);
					httpPost.setHeader("Sign", getSign(token, utcMs));
				}
				
				response = httpClient.execute(httpPost);				
			} else {
				HttpGet httpGet = new HttpGet(reqUrl);
				
				httpGet.setHeader("Accept", "*/*");
				httpGet.setHeader("Accept-Language", "zh-CN,en-US;q=0.8");
				httpGet.setHeader("Accept-Encoding", "gzip,deflate");
				httpGet.setHeader("User-Agent", "Android");
				httpGet.setHeader("Connection", "keep-alive");
				
				response = httpClient.execute(httpGet);
			}
			
			resBean = new ResBean();
			
			int statusCode = response.getStatusLine().getStatusCode();
			
			resBean.statusCode = statusCode;
			
			Log.i(TAG, "execute StatusCode = " + resBean.statusCode);

			if (statusCode == 200) {
				// 检查返回的服务器时间戳
				if (isPost && response.containsHeader("Timestamp")) {
					// If the value is not a number, both clock fields keep their old values, and
					// the Sign header is then decoded with the old server time.
					String sTs = response.getFirstHeader("Timestamp").getValue();
					
					try {
						utcMsServer = Long.valueOf(sTs);
						utcMsTerminal = System.currentTimeMillis();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					Header header = response.getFirstHeader("Sign");
					if (header != null) {
						token = getToken(header.getValue(), utcMsServer);
					}
				}
				
				// 获取返回的数据流
				InputStream inputStream = getContent(response);

				// 使用utf-8字符解码
		        BufferedReader br=new BufferedReader(new InputStreamReader(inputStream,"utf-8"));              
				
				// Line breaks are dropped while the lines are joined; the JSON parsing below does
				// not rely on them.
				StringBuffer sbResult = new StringBuffer();
		        while (true) { 
		        	   String data = br.readLine();
		        	   if (data == null) break;
		        	   sbResult.append(data);
		        }
				inputStream.close();
				
				String jsonResult = sbResult.toString();
				
				Log.i(TAG, "execute jsonResult = " + jsonResult);

				if (!TextUtils.isEmpty(jsonResult)) {
					JSONObject jso=new JSONObject(jsonResult);
					resBean.retCode = jso.optInt("retcode");
					// optInt yields 0 when retcode is absent, so a reply without retcode counts as
					// success.
					resBean.success = resBean.retCode==0;
					resBean.retMsg = jso.optString("retmsg");
					if (resBean.success) {
						// result is tried as an object first, then as an array, so at most one of
						// resultObj and resultArray is set.
						resBean.resultObj = jso.optJSONObject("result");
						if (resBean.resultObj==null)
							resBean.resultArray = jso.optJSONArray("result");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each call builds its own client, so its connection manager is shut down here
			// whatever the outcome.
			if (httpClient != null)
				try{httpClient.getConnectionManager().shutdown();}catch(Exception ignore){}
		}
		
		return resBean;
	}
	
	/**
	 * Same request, header and clock handling as execute; only the reply parsing differs.
	 */
	private static ResBean execute2(String reqUrl, boolean isPost) {
		if (TextUtils.isEmpty(reqUrl)||!reqUrl.startsWith("http")) return null;
		
		ResBean resBean = null;
		
		HttpClient httpClient = null;
		try {
			Log.i(TAG, "execute reqUrl = " + reqUrl);
			
			HttpResponse response;
			
			httpClient = getHttpClient(10000);
			if (isPost) {
				String acturlUrl=reqUrl;
				String reqBody=null;
				
				if (reqUrl.contains("?")) {
					acturlUrl=reqUrl.substring(0,reqUrl.indexOf("?"));
					reqBody=reqUrl.substring(reqUrl.indexOf("?")+1);
				}
				HttpPost httpPost = new HttpPost(acturlUrl);
				if (!TextUtils.isEmpty(reqBody)) {
					StringEntity reqEntity = new StringEntity(reqBody, "UTF-8");
					httpPost.setEntity(reqEntity);
				}
				
				httpPost.setHeader("Accept", "*/*");
				httpPost.setHeader("Accept-Language", "zh-CN,en-US;q=0.8");
				httpPost.setHeader("Accept-Encoding", "gzip,deflate");
				httpPost.setHeader("User-Agent", "Android");
				httpPost.setHeader("Connection", "keep-alive");
				
				if (utcMsServer!=0 && !TextUtils.isEmpty(token)) {
					final long utcMs = getUtcMsServer();
					httpPost.setHeader("Timestamp", ""+utcMs);
					httpPost.setHeader("Sign", getSign(token, utcMs));
				}
				
				response = httpClient.execute(httpPost);				
			} else {
				HttpGet httpGet = new HttpGet(reqUrl);
				
				httpGet.setHeader("Accept", "*/*");
				httpGet.setHeader("Accept-Language", "zh-CN,en-US;q=0.8");
				httpGet.setHeader("Accept-Encoding", "gzip,deflate");
				httpGet.setHeader("User-Agent", "Android");
				httpGet.setHeader("Connection", "keep-alive");
				
				response = httpClient.execute(httpGet);
			}
			
			resBean = new ResBean();
			
			int statusCode = response.getStatusLine().getStatusCode();
			
			resBean.statusCode = statusCode;
			
			Log.i(TAG, "execute StatusCode = " + resBean.statusCode);

			if (statusCode == 200) {
				// 检查返回的服务器时间戳
				if (isPost && response.containsHeader("Timestamp")) {
					String sTs = response.getFirstHeader("Timestamp").getValue();
					
					try {
						utcMsServer = Long.valueOf(sTs);
						utcMsTerminal = System.currentTimeMillis();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					Header header = response.getFirstHeader("Sign");
					if (header != null) {
						token = getToken(header.getValue(), utcMsServer);
					}
				}
				
				// 获取返回的数据流
				InputStream inputStream = getContent(response);

				// 使用utf-8字符解码
		        BufferedReader br=new BufferedReader(new InputStreamReader(inputStream,"utf-8"));              
				
				StringBuffer sbResult = new StringBuffer();
		        while (true) { 
		        	   String data = br.readLine();
		        	   if (data == null) break;
		        	   sbResult.append(data);
		        }
				inputStream.close();
				
				String jsonResult = sbResult.toString();
				
				Log.i(TAG, "execute jsonResult = " + jsonResult);

				if (!TextUtils.isEmpty(jsonResult)) {
					// A body that is not a JSON array throws here, and the partly filled ResBean
					// is returned.
					JSONArray jso=new JSONArray(jsonResult);
					resBean.success = resBean.retCode==0;
					if (resBean.success) {
						resBean.resultArray = jso;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null)
				try{httpClient.getConnectionManager().shutdown();}catch(Exception ignore){}
		}
		
		return resBean;
	}
}
