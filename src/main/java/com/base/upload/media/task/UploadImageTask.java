/*
 * Uploads one local image file to a server as a multipart POST, in the background. Progress is
 * sent as UploadManager codes through publishProgress, and onProgressUpdate turns each code into a
 * bean state change and a listener call on the main thread. pause() and delete() only set flags,
 * which the upload loop checks between chunks. mSyncObj and taskOver coordinate pause() with
 * onPostExecute: if pause comes before the task ends, onPostExecute saves the paused state and
 * notifies; if it comes after, pause() does this itself. When the task ends, the over-listener is
 * told so the manager can release it.
 */
package com.base.upload.media.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.base.application.MyApplication;
import com.base.download.DlDBManager;
import com.base.download.DownUtil;
import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.listenner.UploadImageTaskOverListenner;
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
import java.util.Map;
import java.util.UUID;

public class UploadImageTask extends AsyncTask<Void, Integer, String> {
	private static final String TAG = "UploadImageTask";
	public UploadMediaBean upMediaBean;
	/**
	 * When true, bytes are only sent while the device is on Wi-Fi; otherwise the loop idles.
	 */
	private boolean onlyWifi = false;
	private boolean paused = false;
	private Context context;
	private UploadMediaFileListenner uploadListenner;
	private UploadImageTaskOverListenner uploadOverListenner;
	private boolean deleted = false;
	/**
	 * Set under mSyncObj in onPostExecute, and read by pause() to decide who saves the paused
	 * state.
	 */
	private boolean taskOver = false;
	private Object mSyncObj = new Object();
	private boolean isRunning;
	private String uploadUrl;
	public UploadImageTask(boolean onlyWifi, Context context, UploadMediaBean upMediaBean, String uploadUrl, UploadMediaFileListenner uploadListenner,
			UploadImageTaskOverListenner uploadOverListenner) {
		this.onlyWifi = onlyWifi;
		this.upMediaBean = upMediaBean;
		this.uploadUrl = uploadUrl;
		this.uploadListenner = uploadListenner;
		this.uploadOverListenner = uploadOverListenner;
		this.context = context;
	}

	public void setTaskListenner(UploadMediaFileListenner uploadListenner) {
		this.uploadListenner = uploadListenner;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return upLoadFilePost(uploadUrl, Parameter.getUser());
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		Log.i(TAG, "onProgressUpdate " + values[0]);
		if(uploadListenner != null){
			// Each case first updates the bean's state and then reports it, so listeners see the
			// new state. Codes with no case here, such as ERROR_UNKNOWN, are ignored.
			switch(values[0]){
			case UploadManager.UPLOAD_FAIL:
				upMediaBean.setError();
				uploadListenner.uploadFileFail(upMediaBean, true);
				break;
			case UploadManager.UPLOAD_FINISH:
				upMediaBean.setFinish();
				uploadListenner.uploadFinish(true);
				break;
			case UploadManager.UPLOAD_START:
				upMediaBean.setUploading();
				uploadListenner.start(upMediaBean);
				break;
			case UploadManager.UPLOAD_SPEED:
				uploadListenner.uploadFileSpeed(upMediaBean, true);
				break;
			case UploadManager.UPLOAD_CHANGE:
				uploadListenner.uploadChange(upMediaBean);
				break;
			default:
				break;
			}
			super.onProgressUpdate(values);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		synchronized (mSyncObj) {
			// This covers both a pause and a delete; only a pause is saved and reported here. A
			// deleted bean just has its speed reset.
			if(isCancel()){
				upMediaBean.setUploadSpeed(0);
				if(uploadListenner != null && paused){
					// A bean that is queued as waiting keeps that state instead of becoming
					// paused.
					if (!upMediaBean.isWating()) {
						upMediaBean.setPausing();
					}
					DlDBManager.getInstance(context).updateUploadImageMedia(upMediaBean);
					uploadListenner.pause(upMediaBean);
				}
			}
			taskOver = true;
		}
		super.onPostExecute(result);
		// Called on every finish, whether the upload succeeded, failed or was cancelled.
		if(uploadOverListenner != null){
			upMediaBean.setUploadSpeed(0);
			uploadOverListenner.uploadTaskOver(this);
		}
		
	}
	
	public boolean getRunState() {
		return this.isRunning;
	}
	
	public String upLoadFilePost(String uploadUrl, String userId) {
		Log.i(TAG,  "uploadUrl " + uploadUrl);
		URL url = null;
		HttpURLConnection httpURLConnection = null;
		DataOutputStream dataOutputStream = null;
		InputStream inputStream = null;
		String  result = null;
		// Without a bean or file path nothing is published, so the listener sees neither a start
		// nor a failure.
		if (upMediaBean == null || upMediaBean.getMediaPath() == null) {
			return result;
		}
		if(isCancel()){
			return result;
		}
		if (upMediaBean == null) {
			publishProgress(UploadManager.ERROR_UNKNOWN);
			return result;
		}
		upMediaBean.setUploadSpeed(0);
		publishProgress(UploadManager.UPLOAD_START);
		String filePath = upMediaBean.getMediaPath();
		Log.i(TAG, " upLoad Image to server file path is: " + filePath);

		// A random boundary per request keeps the part separators from matching bytes inside the
		// file.
		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--";
		String LINEED = "\r\n";
		String CONTENT_TYPE = "multipart/form-data;";
		String MULTIPART_BOUNDARY = "boundary=";
		String CHARSET = "utf-8";
		String PROPERTY_HTTP_CHAR_SET = "Charset";
		String CONTENT_TYPE_PROPERTY = "Content-Type";
		String PROPERTY_CONNECT_TYPE = "Keep-Alive";
		int LENGTH = 8 * 1024;
		String FROM_DATA_CONTENT_DISPOSITION_PREFIX = "Content-Disposition: form-data; name=";
		String FORM_DATA_FILENAME = "filename=";
		String FORM_DATA_CONTENT_TYPE = "Content-Type: application/octet-stream; charset="
				+ CHARSET;

		boolean canUpload = false;
		long utcLastTime = 0;
		long loadLastSize = 0;
		try {
			url = new URL(uploadUrl);

			httpURLConnection = (HttpURLConnection) url.openConnection();
			// Chunked streaming sends the body as it is written instead of buffering the whole
			// file in memory before sending.
			httpURLConnection.setChunkedStreamingMode(128 * 1024);
			httpURLConnection.setDoInput(true); // 允许输入流
			httpURLConnection.setDoOutput(true); // 允许输出流
			httpURLConnection.setUseCaches(false); // 不允许使用缓存
			httpURLConnection.setRequestMethod("POST"); // 请求方式
			httpURLConnection.setRequestProperty("Connection",
					PROPERTY_CONNECT_TYPE); // 设置和请求参数
			httpURLConnection.setRequestProperty(PROPERTY_HTTP_CHAR_SET,
					"UTF-8");
			httpURLConnection.setRequestProperty(CONTENT_TYPE_PROPERTY,
					CONTENT_TYPE + MULTIPART_BOUNDARY + BOUNDARY);

			dataOutputStream = new DataOutputStream(
					httpURLConnection.getOutputStream());

			// Builds the text head: one form field per request parameter (only userId here), then
			// the header of the file part.
			StringBuffer sbReq = new StringBuffer();

			Map<String, String> reqParams = new HashMap<String, String>();
			reqParams.put("userId", userId);
			if (reqParams != null) {
				for (Map.Entry<String, String> map : reqParams.entrySet()) {
					sbReq.append(PREFIX).append(BOUNDARY).append(LINEED);
					sbReq.append(FROM_DATA_CONTENT_DISPOSITION_PREFIX)
							.append("\"").append(map.getKey()).append("\"")
							.append(LINEED);
					sbReq.append("Content-Type: text/plain; charset=utf-8")
							.append(LINEED);
					sbReq.append("Content-Transfer-Encoding: 8bit")
							.append(LINEED);
					sbReq.append(LINEED);
					sbReq.append(map.getValue());
					sbReq.append(LINEED);
				}
			}
			
			sbReq.append(PREFIX);
			sbReq.append(BOUNDARY);
			sbReq.append(LINEED);
			// The file name sent is the last path segment, e.g. "/sdcard/pics/a.jpg" gives
			// "a.jpg".
			sbReq.append(FROM_DATA_CONTENT_DISPOSITION_PREFIX + "uploadfile"
							+ "; ").append(FORM_DATA_FILENAME).append("\"")
					.append(filePath.substring(filePath.lastIndexOf("/") + 1))
					.append("\"").append(LINEED);
			sbReq.append(FORM_DATA_CONTENT_TYPE + LINEED);
			sbReq.append(LINEED);
			if(isCancel()){
				return result;
			}
			byte[] head = sbReq.toString().getBytes();
			dataOutputStream.write(head);
			FileInputStream fileInputStream = new FileInputStream(filePath);
			// The bytes available at open time are taken as the file size and stored as the bean's
			// total.
			long fleLength = fileInputStream.available();
			upMediaBean.setTotalSize(fleLength);

			byte[] bufferOut = new byte[LENGTH];
			int bytes = 0;
			utcLastTime = System.currentTimeMillis();
			int nowSize = 0;
			canUpload = false;
			// The Wi-Fi rule is checked once before the loop and again about once a second inside
			// it.
			if (!onlyWifi || DownUtil.checkTheNetIsWifi(context)) {
				canUpload = true;
			}
			loadLastSize = upMediaBean.getUploadSize();
			// Each pass sends up to 8 KB and records the running byte count; a pause or delete
			// stops the loop after the current chunk.
			while (!isCancel()) {
				if(canUpload){
					bytes = fileInputStream.read(bufferOut);
					if(bytes == -1 )
						break;
					dataOutputStream.write(bufferOut, 0, bytes);
					nowSize = nowSize + bytes;
					upMediaBean.setUploadSize(nowSize);
					// Sleeps 15 ms per chunk while the app is playing and not downloading, and 1
					// ms otherwise, so uploads slow down during playback.
					if(MyApplication.isPlaying && !MyApplication.isDownLoad){
						Thread.sleep(15);
					}else{
						Thread.sleep(1);
					}
				}else{
					try {
						Thread.sleep(100);
					} catch (Exception e) {

					}
				}
				// Speed is bytes sent since the last sample scaled to one second, e.g. 480,000
				// bytes in 960 ms gives 500,000 bytes per second.
				if((System.currentTimeMillis() - utcLastTime) > 950){
					long currentSize = upMediaBean.getUploadSize();
					upMediaBean.setUploadSpeed((currentSize - loadLastSize) * 1000 / (System.currentTimeMillis() - utcLastTime));
					loadLastSize = currentSize;
					utcLastTime=System.currentTimeMillis();
					if(uploadListenner != null){
						publishProgress(UploadManager.UPLOAD_SPEED);
					}
					if (onlyWifi && !DownUtil.checkTheNetIsWifi(context)) {
						canUpload = false;
					} else {
						canUpload = true;
					}
				}
			} // end while
			Log.i(TAG, "upload file read finish ");
			fileInputStream.close();
			// One last speed report after the file is fully read, or after a cancel.
			publishProgress(UploadManager.UPLOAD_SPEED);
			if(isCancel()){
				return result;
			}
			Log.i(TAG, "start upload file to write start ");
			// The file part ends with CRLF, then the closing boundary, which is "--" + boundary +
			// "--".
			dataOutputStream.write(LINEED.getBytes());

			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEED).getBytes();

			dataOutputStream.write(end_data);
			dataOutputStream.flush();
			inputStream = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(inputStream, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Only the first line of the reply is read and parsed. A state of "1" means finished;
			// any other state means failure, with the server's message stored as the error text.
			result = br.readLine();
			Log.i(TAG, "write finish upload finish "+result);
			// If the reply is empty, neither finish nor fail is published.
			if(result != null){
				String state = UploadManager.getUploadState(result);
				if ("1".equals(state)) {	//上传成功
					publishProgress(UploadManager.UPLOAD_FINISH);
				} else {		//上传失败
					String error = UploadManager.getUploadMessage(result);
					if(!TextUtils.isEmpty(error)){
						upMediaBean.setErrorInfo(error);
					}else{
						upMediaBean.setErrorInfo("");
					}
					publishProgress(UploadManager.UPLOAD_FAIL);
				}
			}
			Log.i(TAG, "Upload File: " + result);
		} catch (Exception e) {
			result = null;
			upMediaBean.setErrorInfo("");
			publishProgress(UploadManager.UPLOAD_FAIL);
			Log.i(TAG, "upload file IoException: " + e.toString());
		}finally {
			if (dataOutputStream != null) {
				try {
					dataOutputStream.close();
				} catch (IOException e) {
					Log.i(TAG, "dataOutputStream close exception: "
							+ e.toString());
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.i(TAG, "iputStrean close exception: " + e.toString());
				}
			}
		}
		return result;
	}
	/**
	 * Pause and delete both count as cancel, so the upload loop and onPostExecute treat them the
	 * same way.
	 */
	public boolean isCancel(){
		return (deleted || paused);
	}
	/**
	 * Only the first call marks the bean as deleting; the running loop notices the flag on its
	 * next pass.
	 */
	public void delete(){
		Log.i(TAG, "delete");
		if(deleted == false){
			deleted = true;
			upMediaBean.setDeleting();
		}
	}
	
	/**
	 * Locking on mSyncObj means either onPostExecute or this method saves the pause, but not both.
	 */
	public void pause(){
		Log.i(TAG, "pause");
		synchronized (mSyncObj) {
			if (taskOver) {
				if(uploadListenner != null){
					if (!upMediaBean.isWating()) {
						upMediaBean.setPausing();
					}
					DlDBManager.getInstance(context).updateUploadImageMedia(upMediaBean);
					uploadListenner.pause(upMediaBean);
				}
			}else{
				if(paused == false){
					paused = true;
				}
			}
		}

	}
}
