/*
 * Uploads one media file as a multipart/form-data POST in the background and reports its progress
 * through a listener. doInBackground runs upLoadFilePost, which writes the userId and marked form
 * fields, streams the file in 8 KB chunks, samples speed about once a second, and reads the
 * server's first response line to decide between finish and fail. Status codes sent with
 * publishProgress become bean state changes and listener calls in onProgressUpdate on the UI
 * thread. pause() and delete() set flags that the upload loop polls through isCancel, while
 * pause() and onPostExecute share mSyncObj and taskOver so that a pause is reported whether it
 * arrives before or after the task ends.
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
import java.util.Map;
import java.util.UUID;

/**
 * An AsyncTask can be executed only once, and the paused and deleted flags are only ever set,
 * never cleared, so each instance covers a single upload attempt.
 */
public class UploadVideoTask extends AsyncTask<Void, Integer, String> {

	private String uploadUrl;
	private Context context;
	private boolean isRunning;
	private UploadMediaFileListenner uploadListenner;
	/**
	 * The bean is changed from both threads: upload size and speed from the background loop, and
	 * state flags from the UI thread callbacks.
	 */
	public UploadMediaBean upMediaBean;
	private boolean onlyWifi = false;
	private boolean paused = false;
	private boolean deleted = false;
	private boolean taskOver = false;
	private Object mSyncObj = new Object();
	private String marked;
	/**
	 * Records when the attempt began; the upload loop declares a local of the same name for speed
	 * sampling, so this field keeps the start time.
	 */
	private long startTime = 0;
	private static final String TAG = "UploadVideoTask";
	
	public UploadVideoTask(boolean onlyWifi, Context context, UploadMediaBean mediabean, String uploadUrl, UploadMediaFileListenner listenner, String marked) {
		this.onlyWifi = onlyWifi;
		this.upMediaBean = mediabean;
		this.uploadUrl = uploadUrl;
		this.uploadListenner = listenner;
		this.context = context;
		this.marked = marked;
	}

	public void setTaskListenner(UploadMediaFileListenner listenner){
		this.uploadListenner = listenner;
	}
	
	@Override
	protected String doInBackground(Void... voids) {
		// The result is the first response line, or null on cancel, failure or a missing media
		// path.
		return upLoadFilePost(uploadUrl, Parameter.getUser());
	}

	// progress codes: 9 start, 3 change, 7 speed, 5 finish, 2 error
	@Override
	protected void onProgressUpdate(Integer... progress) {
		// With no listener set, nothing in the switch runs, so bean states such as uploading or
		// finished are not updated either.
		if (uploadListenner != null) {
			switch (progress[0]) {
			case UploadManager.UPLOAD_START:
				upMediaBean.setUploading();
				uploadListenner.start(upMediaBean);
				break;
			case UploadManager.UPLOAD_CHANGE:
				uploadListenner.uploadChange(upMediaBean);
				break;
			case UploadManager.UPLOAD_SPEED:
				uploadListenner.uploadFileSpeed(upMediaBean, false);
				break;
			case UploadManager.UPLOAD_FINISH:
				upMediaBean.setFinish();
				uploadListenner.uploadFinish(false);
				break;
			case UploadManager.UPLOAD_FAIL:
				upMediaBean.setError();
				uploadListenner.uploadFileFail(upMediaBean, false);
				break;
			default:
				break;
			}
			super.onProgressUpdate(progress);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		synchronized (mSyncObj) {
			// Only a pause or delete request makes this true; a deleted task gets its speed reset
			// but no callback, and a bean in the waiting state keeps that state.
			if (isCancel()) { // 主动结束
				upMediaBean.setUploadSpeed(0);
				if (uploadListenner != null && paused) {
    				if (!upMediaBean.isWating()) {
    					upMediaBean.setPausing();
    				}
    				uploadListenner.pause(upMediaBean);
    			}
			} 
			// Later pause() calls see this and report the pause themselves, because no loop is
			// left to notice the flag.
			taskOver = true;
		}
		super.onPostExecute(result);
	}

	public boolean getRunState() {
		return this.isRunning;
	}

	public String upLoadFilePost(String urlPath, String userId) {
		Log.i(TAG, "uploadUrl " + urlPath);
		String filePath;
		// Returns without posting any progress, so the listener never receives a start for a bean
		// with no path.
		if (upMediaBean == null || upMediaBean.getMediaPath() == null) {
			return null;
		} else {
			if(isCancel()){
				return null;
			}
			if (upMediaBean == null) {
				publishProgress(UploadManager.ERROR_UNKNOWN);
				return null;
			}
			upMediaBean.setUploadSpeed(0);
			startTime = System.currentTimeMillis();
			publishProgress(UploadManager.UPLOAD_START);
			filePath = upMediaBean.getMediaPath();
		}
		Log.i(TAG, " upLoad Image to server file path is: " + filePath);
		int hasSend = 0;
		String endContent;
		// A random UUID per request makes the boundary unlikely to occur inside the file bytes.
		String BOUNDARY = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		DataOutputStream dataOutputStream = null;
		InputStreamReader isr = null;
		InputStream is = null;
		try {
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			// Chunked streaming sends the body in 131072-byte chunks as it is written, so the
			// whole file is never buffered to compute a Content-Length.
			conn.setChunkedStreamingMode(128 * 1024);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			String CONTENT_TYPE = "multipart/form-data"; // 定义数据类型为文件类型
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
			dataOutputStream = new DataOutputStream(conn.getOutputStream());
			StringBuffer sb = new StringBuffer();
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("marked", marked);
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append("--");
					sb.append(BOUNDARY);
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data; " + "name=\"" + entry.getKey() + "\"" + "\r\n");
					sb.append("Content-Type: text/plain; charset=utf-8\r\n");
					sb.append("Content-Transfer-Encoding: 8bit\r\n");
					sb.append("\r\n");
					sb.append(entry.getValue());
					sb.append("\r\n");
				}
			}

			// 动包含文件上次的内容
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			// The filename is the text after the last '/', e.g. "/sdcard/a/clip.mp4" gives
			// "clip.mp4"; with no '/', lastIndexOf returns -1 and the whole path is used.
			sb.append("Content-Disposition: form-data; name=uploadfile; filename=\"" + filePath.substring(filePath.lastIndexOf("/") + 1) + "\"" + "\r\n");
			sb.append("Content-Type: application/octet-stream; charset=utf-8\r\n");
			sb.append("\r\n");

			if(isCancel()){
				return null;
			}
			// 将上次的包装好的内容发给服务器
			dataOutputStream.write(sb.toString().getBytes());

			FileInputStream fs = new FileInputStream(filePath);
			long totalSize = fs.available();
			upMediaBean.setTotalSize(totalSize);
			byte[] buffer = new byte[8192];
			int len = 0;
			long startTime = System.currentTimeMillis();
			boolean canUpload = false;
			
			// If onlyWifi is set and the network is not Wi-Fi, the loop only sleeps in 100 ms
			// steps, and Wi-Fi is checked again only at the next speed sample.
			if (!onlyWifi || DownUtil.checkTheNetIsWifi(context)) {
				canUpload = true;
			}
			long lastSize = upMediaBean.getUploadSize();
			Log.i(TAG, "upload file start read ");
			while (!isCancel()) {
				if (canUpload) {
					if ((len = fs.read(buffer)) == -1) {
						break;
					}
					dataOutputStream.write(buffer, 0, len);
					hasSend += len;
					upMediaBean.setUploadSize(hasSend);
					// This throttles the upload: each 8 KB write is followed by a 15 ms sleep
					// while something is playing and nothing is downloading, capping the rate at
					// roughly 8192*1000/15 ≈ 546 KB/s.
					if (MyApplication.isPlaying && !MyApplication.isDownLoad) {
						Thread.sleep(15);
					} else {
						Thread.sleep(1);
					}
				} else {
					// wait until wifi is available again
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
				// A sample is taken about every second. For example, 1,200,000 bytes sent over
				// 1,000 ms gives (1,200,000*1000)/1000 = 1,200,000 bytes per second.
				if (System.currentTimeMillis() - startTime > 950) {
					long uploadedSize = upMediaBean.getUploadSize();
					upMediaBean.setUploadSpeed((uploadedSize - lastSize) * 1000 / (System.currentTimeMillis() - startTime));
					lastSize = uploadedSize;
					startTime = System.currentTimeMillis();
					if (uploadListenner != null) {
						publishProgress(UploadManager.UPLOAD_SPEED);
					}
					if (onlyWifi && !DownUtil.checkTheNetIsWifi(context)) {
						canUpload = false;
					} else {
						canUpload = true;
					}
				}
			}
			Log.i(TAG, "upload file read finish ");
			fs.close();
			Log.i(TAG, "length " + hasSend + " total: " + totalSize);
			// Publishes one last speed update after the loop so the listener sees the final
			// uploaded size.
			publishProgress(UploadManager.UPLOAD_SPEED);
			// A pause or delete during the file stream returns here without writing the closing
			// boundary; the stream is closed in finally and onPostExecute handles the pause
			// callback.
			if (isCancel()) {
				return null;
			}
			Log.i(TAG, "start upload file to write start ");
			// The CRLF ends the file part, and a boundary followed by "--" ends the multipart
			// body.
			dataOutputStream.write("\r\n".getBytes());
			endContent = "--" + BOUNDARY + "--" + "\r\n";
			byte[] end_data = endContent.getBytes();// 定义最后数据分隔线
			dataOutputStream.write(end_data);
			dataOutputStream.flush();
			is = conn.getInputStream();

			isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Only the first line of the response is parsed, and a state of "1" counts as success.
			String result = br.readLine();
			Log.i(TAG, "write finish upload finish " + result);
			if (result != null) {
				String state = UploadManager.getUploadState(result);
				Log.i(TAG, "upload state" + state+ " name: " + upMediaBean.getMeidaTitle());
				if ("1".equals(state)) {
					publishProgress(UploadManager.UPLOAD_FINISH);
				} else {
					String message = UploadManager.getUploadMessage(result);
					if (!TextUtils.isEmpty(message)) {
						upMediaBean.setErrorInfo(message);
					} else {
						// Setting an empty string overwrites any error text left from an earlier
						// attempt.
						upMediaBean.setErrorInfo("");
					}
					publishProgress(UploadManager.UPLOAD_FAIL);
				}
			}
			Log.i(TAG, "Upload File: " + result);
			return result;
		} catch (Exception e) {
			// Any exception, including a bad URL, an I/O error or an interrupted sleep, is
			// reported as a failure with empty error text, and the method then returns null.
			upMediaBean.setErrorInfo("");
			publishProgress(UploadManager.UPLOAD_FAIL);
			Log.i(TAG, "upload file IoException: " + e.toString());
		} finally {
			if (dataOutputStream != null) {
				try {
					dataOutputStream.close();
				} catch (IOException e) {
					Log.i(TAG, "dataOutputStream close exception: " + e.toString());
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.i(TAG, "iputStrean close exception: " + e.toString());
				}
			}
		}
		return null;
	}

	public boolean isCancel() {
		// Both flags stop the upload loop and make onPostExecute reset the speed.
		return deleted || paused;
	}

	public void delete() {
		Log.i(TAG, "delete");
		// A repeated delete call does nothing further.
		if (!deleted) {
			deleted = true;
			if (upMediaBean != null) {
				upMediaBean.setDeleting();
			}
		}
	}

	public void pause() {
		Log.i(TAG, "pause");
		synchronized (mSyncObj) {
			// Once the task has ended, the pause is reported here at once; otherwise only the flag
			// is set, and onPostExecute reports the pause after the loop exits.
			if (taskOver) {
				if (uploadListenner != null) {
        			if (!upMediaBean.isWating()) {
        				upMediaBean.setPausing();
        			}
        			uploadListenner.pause(upMediaBean);
        		}
			} else {
				if (!paused) {
				    paused = true;
				}
			}
		}
	}

	/**
	 * Returns 0 until the upload starts, and epoch milliseconds after that.
	 */
	public long getStartTime(){
		return startTime;
	}
}
