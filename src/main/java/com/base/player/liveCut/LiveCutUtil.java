/*
 * Polls an image endpoint for a list of channel ids on a background thread. It tells registered
 * listeners whether the returned URL map changed, stayed the same or failed. mediasChange supplies
 * the ids and starts the thread on its first call. The thread fetches only while the live or home
 * page is resumed, at most once per INTERVAL_SECOND, and checks every 100 ms. Each result is
 * posted to SWToast's handler, where the old and new maps are updated and listeners are called
 * under mSyncObj, the same lock that addListener and removeListener take.
 */
package com.base.player.liveCut;

import android.util.Log;

import com.base.util.SWToast;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.soap.SoapClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class LiveCutUtil {

	private static final String TAG = "LiveCutUtil";
	
	/**
	 * Holds no duplicates, and is iterated inside the posted callbacks while mSyncObj is held.
	 */
	private static List<LiveCutListener> mListeners = new ArrayList<LiveCutListener>();
	private static Object mSyncObj = new Object();
	
	/**
	 * The previous and latest "urls" maps, both empty until the first successful fetch.
	 */
	private static JSONObject mImgOld = new JSONObject();
	private static JSONObject mImgNew = new JSONObject();
	private static JSONArray mediaJsonArr = new JSONArray();
	
	/**
	 * Both flags start true, so nothing is fetched until a resume call.
	 */
	private static boolean mPausingLivePage = true;
	private static boolean mPausingHomePage = true;
	
	private static boolean mRunning = false;
	private static boolean mInited = false;
	
	/**
	 * Start time of the last fetch in ms; setting it to 0 makes the next loop iteration fetch at
	 * once.
	 */
	private static long mUtcMsLast = 0;
	/**
	 * Set after any successful fetch and never cleared here.
	 */
	private static boolean mDone = false;
	
	private static int INTERVAL_SECOND = 30;
	private static int FORCE_REFRESH_SECOND = 5;
	
	public static void mediasChange(List<MediaBean> list){
		if(list!=null){
			mediaJsonArr = new JSONArray();
			for(int i=0; i<list.size(); i++){
				mediaJsonArr.put(list.get(i).getId());
			}
			// The forced re-fetch happens only when both pages are resumed, although polling
			// itself runs when either one is.
			if(mInited && !mPausingLivePage && !mPausingHomePage){
				mUtcMsLast = 0; // send again
			}
		}
		if(!mInited){
			mInited = true;
			mRunning = true;
			mThread.start();
		}
	}
	
	private static void sleep(long time){
		try {
			Thread.sleep(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static Thread mThread = new Thread(new Runnable() {
		@Override
		public void run() {
			while(mRunning){
				if(!mPausingLivePage || !mPausingHomePage){
					// With INTERVAL_SECOND 30, a fetch starts once more than 30000 ms have passed
					// since mUtcMsLast.
					if(System.currentTimeMillis()-mUtcMsLast>INTERVAL_SECOND*1000){
						mUtcMsLast = System.currentTimeMillis();
						final JSONObject imgs = getImageList(mediaJsonArr);
						// If stop() was called during the network call, the result is dropped and
						// no listener is notified.
						if(!mRunning) return;
						SWToast.getToast().getHandler().post(new Runnable() {

							@Override
							public void run() {
								synchronized (mSyncObj) {
									if(imgs == null){
										// Backdating by 27000 ms means the 30000 ms gate opens
										// again after 3000 ms: now minus (t minus 27000) exceeds
										// 30000 once 3 s have passed.
										mUtcMsLast = System.currentTimeMillis() - INTERVAL_SECOND*1000 + 3000; // get again after 3 seconds
										for(LiveCutListener l : mListeners){
											l.urlsError(mImgOld, mImgNew);
										}
									}else{
										// The maps are compared as serialized text.
										if(mImgNew.toString().equals(imgs.toString())){ // same
											mDone = true;
											for(LiveCutListener l : mListeners){
												l.urlsNoChange(mImgOld, mImgNew);
											}
										}else{
											mDone = true;
											// On the first change the old map is still empty, so
											// old and new both refer to the received map.
											if(mImgOld.length()==0) mImgOld = imgs;
											else  mImgOld = mImgNew;
											mImgNew = imgs;
											for(LiveCutListener l : mListeners){
												l.urlsChange(mImgOld, mImgNew);
											}
										}
									}
								}
							}
						});
					}
				}
				sleep(100);
			}
		}
	});
	
	synchronized public static void addListener(LiveCutListener l){
		synchronized (mSyncObj) {
			if(l != null && !mListeners.contains(l)){
				mListeners.add(l);
			}
		}
	}
	
	synchronized public static void removeListener(LiveCutListener l){
		synchronized (mSyncObj) {
			if(l != null && mListeners.contains(l)){
				mListeners.remove(l);
			}
		}
	}
	
	public static boolean isDone(){
		return mDone;
	}
	
	public static boolean isPausingLivePage(){
		return mPausingLivePage;
	}
	
	public static void pauseLivePage(){
		mPausingLivePage = true;
	}
	
	public static void resumeLivePage(){
		mPausingLivePage = false;
		// Interrupting cuts short the thread's sleep(100); the exception is caught and printed, so
		// the loop re-checks at once instead of waiting.
		if(mInited && mThread.isAlive()){
			mThread.interrupt();
		}
	}
	
	public static boolean isPausingHomePage(){
		return mPausingHomePage;
	}
	
	public static void pauseHomePage(){
		mPausingHomePage = true;
	}
	
	public static void resumeHomePage(){
		mPausingHomePage = false;
		if(mInited && mThread.isAlive()){
			mThread.interrupt();
		}
	}
	
	public static void stop(){
		mRunning = false;
	}
	
	public static void refreshLivePage(){
		if(mInited){
			// If the last fetch was 10 s ago, the timer is cleared and a fetch follows; if it was
			// 2 s ago, the timer is kept and the page is only resumed.
			if(System.currentTimeMillis()-mUtcMsLast>FORCE_REFRESH_SECOND*1000){
				// force get again
				mUtcMsLast = 0;
			}
			resumeLivePage();
		}
	}
	
	public static JSONObject getLiveCutsOld(){
		return mImgOld;
	}
	
	public static JSONObject getLiveCutsNew(){
		return mImgNew;
	}

	/**
	 * 传入频道数组，返回图片集合
	 * 
	 * @param jsonarr
	 * @return
	 */
	public static JSONObject getImageList(final JSONArray jsonarr) {
		// A null array returns null without making any request.
		if (jsonarr != null) {
			String reqUrl = "";
			try {
				reqUrl = "http://" + SoapClient.getEpgs()
						+ "/epgs/image/get?cids="
						+ URLEncoder.encode(jsonarr.toString(), "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(TAG, "getImageList() reqUri =" + reqUrl);
			
			HttpClient mClient = null;
			try {
				HttpParams httpParams = new BasicHttpParams();
				// Both the connect timeout and the socket read timeout are 10000 ms.
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);
				mClient = new DefaultHttpClient(httpParams);
				HttpGet getRequest = new HttpGet(reqUrl);

				HttpResponse httpReponse = mClient.execute(getRequest);
				Log.i(TAG, "getImageList() StatusCode = "
						+ httpReponse.getStatusLine().getStatusCode());

				if (httpReponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream instream = httpReponse.getEntity().getContent();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(instream, "utf-8"));
					StringBuffer sbResult = new StringBuffer();
					String data = null;
					// readLine drops line breaks, so the body is rebuilt as one joined string
					// before it is parsed as JSON.
					while ((data = br.readLine()) != null) {
						sbResult.append(data);
					}
					instream.close();
					String jsonResult = sbResult.toString();
					Log.i(TAG, "getImageList() jsonResult = " + jsonResult);
					// Only the "urls" object is returned; a non-200 status, an empty body, a
					// missing key or any exception all end in null.
					if (jsonResult != null && !jsonResult.equals("")) {
						JSONObject jResult = new JSONObject(jsonResult);
						JSONObject jsonObjectImgs = jResult
								.optJSONObject("urls");
						if (jsonObjectImgs != null) {
							return jsonObjectImgs;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The connection manager is shut down in every case so that each call's client
				// releases its connections.
				if(mClient!=null){
					try {
						mClient.getConnectionManager().shutdown();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
}
