/*
 * Uploads one local image file to a server as a multipart/form-data POST on a background thread
 * and reports its progress to a listener through progress codes. doInBackground sends the userId,
 * marked and mainImg text fields and then the file part. It streams the file in 8 KB chunks,
 * samples the speed about once a second, and finally reads one response line and maps its status
 * to finish or fail. pause() and delete() only set flags, which the upload polls through
 * isCancel(). pause() and onPostExecute share mSyncObj and taskOver, so a pause that arrives after
 * the task has ended still reaches the listener.
 */
package com.privenor.children.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.base.application.MyApplication;
import com.base.download.DownUtil;
import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.listenner.UploadMediaFileListenner;
import com.base.upload.media.manager.UploadManager;
import com.jalnotor.sdk.param.Parameter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 上传本地图片
 */
public class UploadImageTask extends AsyncTask<Void, Integer, String> {
	private static final String TAG = "UploadImageTask";
	private Context context;
	private String uploadUrl;
	private String marked;
	public UploadMediaBean upMediaBean;
	private UploadMediaFileListenner uploadListenner;
	private boolean isRunning;
	private boolean onlyWifi = false;
	private boolean paused = false;
	private boolean deleted = false;
	private boolean taskOver = false;
	/**
	 * Guards paused and taskOver between pause() and onPostExecute, so the pause callback is sent
	 * whether pause() comes before or after the background work ends.
	 */
	private Object mSyncObj = new Object();
	
	public UploadImageTask(boolean onlyWifi, Context context,UploadMediaBean dbBean, String uploadUrl, UploadMediaFileListenner uploadListenner,String marked) {
		this.onlyWifi = onlyWifi;
		this.upMediaBean = dbBean;
		this.uploadUrl = uploadUrl;
		this.uploadListenner = uploadListenner;
		this.context = context;
		this.marked = marked;
	}
	
	public void setTaskListenner(UploadMediaFileListenner uploadListenner)
	{
		this.uploadListenner = uploadListenner;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// Parameter.getUser() becomes the userId form field.
		return upLoadFilePost(uploadUrl,Parameter.getUser());
	}
	
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.i(TAG, "onProgressUpdate "+values[0]);
		if(uploadListenner != null)
		{
			// values[0] is a code published from upLoadFilePost; a code not listed here produces
			// no listener callback.
			switch (values[0]) {
			case UploadManager.UPLOAD_FAIL:
				upMediaBean.setError();
				uploadListenner.uploadFileFail(upMediaBean,true);
				break;

			case UploadManager.UPLOAD_CHANGE:
				uploadListenner.uploadChange(upMediaBean);
				break;

			case UploadManager.UPLOAD_FINISH:
				upMediaBean.setFinish();
				uploadListenner.uploadFinish(true);
				break;

			case UploadManager.UPLOAD_SPEED:
				uploadListenner.uploadFileSpeed(upMediaBean,true);
				break;
			case UploadManager.UPLOAD_START:
				upMediaBean.setUploading();
				uploadListenner.start(upMediaBean);
				break;
			}
			super.onProgressUpdate(values);
		}
	}
	@Override
	protected void onPostExecute(String result) {
		synchronized (mSyncObj) {
			// On cancellation the speed is reset to 0, but only a pause, not a delete, sends the
			// pause callback; a bean already in the waiting state keeps it instead of becoming
			// pausing.
			if(isCancel())
			{
			    upMediaBean.setUploadSpeed(0);
			    if(uploadListenner != null && paused){
			    	if(!upMediaBean.isWating())
			    	{
			    		upMediaBean.setPausing();
			    	}
			    	uploadListenner.pause(upMediaBean);
			    }
			}
			// Once this is set, a later pause() notifies the listener itself, because no
			// background work is left to poll the paused flag.
			taskOver = true;
		}
		super.onPostExecute(result);
		
	}
	
	public boolean getRunState() {
		return isRunning;
	}

	/**
	 * Returns the server's first response line, or null when the bean or its path is missing, a
	 * cancel check trips, or any exception is thrown.
	 */
	public String upLoadFilePost(String uploadUrl,String userId) {
		Log.i(TAG, "uploadUrl "+uploadUrl);
		if(upMediaBean == null || upMediaBean.getMediaPath() == null)
		{
			return null;
		}
		
		if(isCancel()){
			return null;
		}
		
		if(upMediaBean == null)
		{
			publishProgress(UploadManager.ERROR_UNKNOWN);
			return null;
		}
		upMediaBean.setUploadSpeed(0);
		publishProgress(UploadManager.UPLOAD_START);
		String result = null;
		String filePath = upMediaBean.getMediaPath();
		Log.i(TAG," upLoad Image to server file path is: "+filePath);
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--";
		DataOutputStream dataOutputStream = null;
		InputStream iputStrean = null;
		try {
			URL url = new URL(uploadUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
			// With chunked streaming the body goes out as it is written instead of being buffered
			// whole, so the byte counts in the loop below follow what was handed to the
			// connection.
			httpURLConnection.setChunkedStreamingMode(128 * 1024);// 128K  
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + BOUNDARY);
			//发送POST请求必须设置允许输出  
	        //setDoOutput(true)已经设置过了 
	        //Post请求不能使用缓存  
	        //至此打开HttpURLConnection 
			dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());
			StringBuffer sb = new StringBuffer();
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("marked", marked);
			params.put("mainImg", "" + upMediaBean.mainImg);

			// Each text field becomes a part made of a boundary line, headers, a blank line and
			// the value. HashMap keySet and values iterate in the same order, so the two iterators
			// stay paired, though the field order itself is unspecified.
			if (params != null) {
				Iterator<String> iterator = params.keySet().iterator();
				Iterator<String> iterator2 = params.values().iterator();
				while (iterator.hasNext()) {
					sb.append(PREFIX).append(BOUNDARY).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\""+ iterator.next() + "\"").append("\r\n");
					sb.append("Content-Type: text/plain; charset=utf-8\r\n");
					sb.append("Content-Transfer-Encoding: 8bit\r\n");
					sb.append("\r\n");
					sb.append(iterator2.next());
					sb.append("\r\n");
				}
			}

			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append("\r\n");
			// The filename is the text after the last '/', so "/sdcard/pics/a.jpg" gives "a.jpg";
			// with no slash, lastIndexOf returns -1 and the whole path is used.
			sb.append("Content-Disposition: form-data; name=uploadfile; filename=\""
					+ filePath.substring(filePath.lastIndexOf("/") + 1) + "\""+ "\r\n");
			sb.append("Content-Type: application/octet-stream; charset=utf-8\r\n");
			sb.append("\r\n");
			if(isCancel()){
				return null;
			}
			Log.v(TAG, "--sb: " + sb.toString());
			dataOutputStream.write(sb.toString().getBytes());

			FileInputStream fis = new FileInputStream(filePath);
			long totalSize = fis.available();
			upMediaBean.setTotalSize(totalSize);
			byte[] buffer = new byte[2048 * 4];
			int uploadSize = 0;
			int count = -1;
			long utcTime = System.currentTimeMillis();
			long lastSize = upMediaBean.getUploadSize();
			int diff = 0;
			boolean isWifi = false;
			// isWifi is true unless onlyWifi is set and the device is off Wi-Fi. While it is false
			// the loop just sleeps 100 ms per pass, and the network is rechecked only at the next
			// speed sample.
			if (!onlyWifi || DownUtil.checkTheNetIsWifi(context)) {
				isWifi = true;
			}

			// The loop ends at end of file or on the next pass after pause() or delete().
			while (!isCancel()) {
				if (isWifi) {
					if ((count = fis.read(buffer)) == -1) {
						break;
					}
					dataOutputStream.write(buffer, 0, count);
					uploadSize += count;
					upMediaBean.setUploadSize(uploadSize);
					// Extra delay per 8 KB chunk while MyApplication reports playback without a
					// download, which slows the upload.
					if (MyApplication.isPlaying&&!MyApplication.isDownLoad) {
						Thread.sleep(15);
					} else {
						Thread.sleep(1);
					}
				} else {
					// 等待WiFi恢复
					try {
						Thread.sleep(100);
					} catch (Exception e) {

					}
				}
				// Speed is bytes per second over the sample window; for example, 40960 bytes sent
				// over 1000 ms gives 1000*40960/1000 = 40960.
				diff = (int) (System.currentTimeMillis() - utcTime);
				if(diff >950)
				{
					long currentSize = upMediaBean.getUploadSize();
					long speed = (1000L * (currentSize - lastSize)) / diff;
					
					upMediaBean.setUploadSpeed(speed);
					lastSize = currentSize;
					utcTime = System.currentTimeMillis();
					if (uploadListenner != null) {
						publishProgress(UploadManager.UPLOAD_SPEED);
					}
					isWifi = true;

					if (onlyWifi && !DownUtil.checkTheNetIsWifi(context)) {
						isWifi = false;
					}
				}
			}
			Log.i(TAG, "upload file read finish ");
			fis.close();
			//结束一些必要的清理
			
			publishProgress(UploadManager.UPLOAD_SPEED);
				
			// A cancelled upload never writes the closing boundary; the streams are closed in
			// finally.
			if(isCancel()){
				return null;
			}

			Log.i(TAG, "start upload file to write start ");
			// A CRLF ends the file part, and "--" + boundary + "--" closes the multipart body.
			dataOutputStream.write("\r\n".getBytes());
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + "\r\n").getBytes();
			dataOutputStream.write(end_data);
			dataOutputStream.flush();
			
			// Reading the response completes the request; only its first line is used as the
			// result.
			iputStrean = httpURLConnection.getInputStream();
			InputStreamReader inStream = new InputStreamReader(iputStrean, "utf-8");
			BufferedReader buffreader = new BufferedReader(inStream);
			result = buffreader.readLine();
			Log.i(TAG, "write finish upload finish "+result);
			if(result != null)
			{
				String status = UploadManager.getUploadState(result);
				// A status of "1" publishes finish. Any other status stores the server message, or
				// an empty string, as error info and publishes fail. A null line publishes
				// neither.
				if ("1".equals(status)) {
					publishProgress(UploadManager.UPLOAD_FINISH);
				} else {
					String info = UploadManager.getUploadMessage(result);
					if(!TextUtils.isEmpty(info)){
						upMediaBean.setErrorInfo(info);
					}else{
						upMediaBean.setErrorInfo("");
					}
					publishProgress(UploadManager.UPLOAD_FAIL);
				}
			}
			
			Log.i(TAG, "Upload File: " + result);
		} catch (Exception e) {
			// Any failure, such as a bad URL, an unreadable file or a network error, is reported
			// as UPLOAD_FAIL with empty error info.
			upMediaBean.setErrorInfo("");
			publishProgress(UploadManager.UPLOAD_FAIL);
			Log.i(TAG, "upload file IoException: " + e.toString());
			result = null;
		} finally {
			if (dataOutputStream != null) {
				try {
					dataOutputStream.close();
				} catch (IOException e) {
					Log.i(TAG, "dataOutputStream close exception: " + e.toString());
				}
			}
			if (iputStrean != null) {
				try {
					iputStrean.close();
				} catch (IOException e) {
					Log.i(TAG, "iputStrean close exception: " + e.toString());
				}
			}
		}

		return result;
	}

	public boolean isCancel() {
		return deleted || paused ;
	}
	
	/**
	 * Only sets the flag; the upload loop stops on its next pass, and no listener callback follows
	 * from it.
	 */
	public void delete() {
		Log.i(TAG, "delete");
		if(!deleted)
		{
			deleted = true;
		}
	}
	
	/**
	 * While the task runs this only sets paused, leaving onPostExecute to send the callback. After
	 * the task is over it updates the bean and calls the listener directly.
	 */
	public void pause()
	{
		Log.i(TAG, "pause");
		synchronized (mSyncObj) {
			if(taskOver)
			{
			    if(uploadListenner != null){
					if(!upMediaBean.isWating())
					{
						upMediaBean.setPausing();
					}
					uploadListenner.pause(upMediaBean);
			    }
			}else{
				if(!paused)
				{
					paused = true;
				}
			}
		}
	}
}
