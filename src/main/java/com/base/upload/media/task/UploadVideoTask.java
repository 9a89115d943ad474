/*
 * Uploads one media file as a multipart POST from a background AsyncTask and reports its progress.
 * doInBackground streams a userId text part and then the file part, counts the bytes sent and
 * samples speed about once a second. It publishes UploadManager codes, which onProgressUpdate
 * turns into bean state changes and listener calls on the UI thread. pause() and delete() only
 * raise flags that the read loop checks through isCancel(). onPostExecute records a flagged pause
 * and tells the over-listener, if set, that the task has ended. mSyncObj and taskOver decide
 * whether pause() or onPostExecute reports a pause.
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
import com.base.upload.media.listenner.UploadMediaFileListenner;
import com.base.upload.media.listenner.UploadVideoTaskOverListenner;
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
import java.util.Map.Entry;
import java.util.UUID;

/**
 * 上传视频文件task
 * 在上传的同时记录上传的大小
 */
public class UploadVideoTask extends AsyncTask<Void, Integer, String> {
	private static final String TAG ="UploadVideoTask";
	public UploadMediaBean upMediaBean;
	private String uploadUrl;
	private boolean onlyWifi =false;
	private Context context;
	private UploadMediaFileListenner uploadListenner;
	private UploadVideoTaskOverListenner uploadOverListenner;
	/**
	 * Set by pause() and delete(), and never cleared in this class, so a stopped task cannot
	 * resume. Either flag makes isCancel() true, and the loop stops at its next check.
	 */
	private boolean paused = false;
	private boolean deleted = false;
	private boolean isRunning;
	/**
	 * Set at the end of onPostExecute. After that, pause() has to persist and report the pause
	 * itself, because no later step will.
	 */
	private boolean taskOver = false;
	
	/**
	 * Locks taskOver and the pause handling together, so a pause that races with the task's end is
	 * reported by exactly one side.
	 */
	private Object mSyncObj = new Object();
	
	public UploadVideoTask(boolean onlyWifi,Context context,UploadMediaBean uploadMediaBean, 
			String uploadUrl,UploadMediaFileListenner uploadListenner,
			UploadVideoTaskOverListenner uploadOverListenner) {
		this.onlyWifi = onlyWifi;
		this.upMediaBean = uploadMediaBean;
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
		// Parameter.getUser() supplies the value of the userId form field.
		return this.upLoadFilePost(this.uploadUrl, Parameter.getUser());
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		
		// With no listener, published codes are dropped and the bean's state is left unchanged as
		// well.
		if(uploadListenner != null){
			// 进度码: 2 出错, 3 状态变化, 5 完成, 7 速度, 9 开始
			switch (values[0]) {
			case UploadManager.UPLOAD_FAIL:{
					upMediaBean.setError();
					uploadListenner.uploadFileFail(upMediaBean,false);
					break;
				}
			case UploadManager.UPLOAD_CHANGE:{
					uploadListenner.uploadChange(upMediaBean);
					break;
				}
			case UploadManager.UPLOAD_FINISH:{
					upMediaBean.setFinish();
					uploadListenner.uploadFinish(false);
					break;
				}
			case UploadManager.UPLOAD_SPEED:{
					uploadListenner.uploadFileSpeed(upMediaBean,false);
					break;
				}
			case UploadManager.UPLOAD_START:{
					upMediaBean.setUploading();
					uploadListenner.start(upMediaBean);
					break;
				}
			default:
				break;
			}
			super.onProgressUpdate(values);
		}
	}
	
	@Override
	protected void onPostExecute(String result) {
		synchronized (mSyncObj) {
			// Only a pause is saved and reported here; a deleted task just has its speed reset. A
			// bean that is waiting keeps that state instead of becoming pausing.
			if(isCancel()){
				upMediaBean.setUploadSpeed(0);
				if(uploadListenner != null && paused){
					if(!upMediaBean.isWating()){
						upMediaBean.setPausing();
					}
					DlDBManager.getInstance(context).updateUploadVideoMedia(upMediaBean);
					uploadListenner.pause(upMediaBean);
				}
			}
			taskOver = true;
		}
		super.onPostExecute(result);
		// Runs outside the lock after success, failure or cancel alike.
		if(uploadOverListenner != null){
			upMediaBean.setUploadSpeed(0);
			uploadOverListenner.uploadTaskOver(this);
		}
	}
	
	
	public boolean getRunState(){
		return isRunning;
	}
	
    public String upLoadFilePost(String url, String userId) {  
		Log.i(TAG,"uploadUrl "+url);
		String filePath = null;
		// Returning null here publishes no code, so listeners see neither a start nor a failure.
		if(upMediaBean == null || upMediaBean.getMediaPath() == null){
			return null;
		}
		if(isCancel()){
			return null;
		}
		if(upMediaBean != null){
			upMediaBean.setUploadSpeed(0);
			this.publishProgress(UploadManager.UPLOAD_START);
			filePath = upMediaBean.getMediaPath();
			Log.i(TAG, " upLoad Image to server file path is: "+filePath);
		}else {
			this.publishProgress(UploadManager.ERROR_UNKNOWN);
			return null;
		}
		
	    // A random UUID makes it unlikely that the boundary text appears inside the file bytes.
	    String BOUNDARY = java.util.UUID.randomUUID().toString();
	    String PREFIX = "--";
	    String LINE_END = "\r\n";
	    String CONTENT_TYPE = "multipart/form-data";
	    String CHARSET = "UTF-8";
	    URL uri = null;
	    String result = null;
	    FileInputStream fis = null;
	    DataOutputStream dos = null;
	    HttpURLConnection conn = null;
		InputStream input = null;
		InputStreamReader isr = null;
		BufferedReader br = null;	
		String CanceledResult = null;
		
		
	    try {
	      uri = new URL(url);
	      conn = (HttpURLConnection) uri.openConnection();
	      // Chunked mode sends the body in 128 KB pieces, so the file is not buffered to work out
	      // a Content-Length.
	      conn.setChunkedStreamingMode(128*1024);// 128K  
	      conn.setDoInput(true);
	      conn.setDoOutput(true);
	      conn.setUseCaches(false);
	      conn.setRequestMethod("POST");
	      conn.setRequestProperty("Connection", "Keep-Alive");
	      conn.setRequestProperty("Charset", CHARSET);
	      conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
	      dos = new DataOutputStream(conn.getOutputStream());
	      StringBuffer filePathBuffer = new StringBuffer();
	      // 写表单参数
	      Map<String, String> params = new HashMap<String, String>();
	      params.put("userId", userId);
	      if (params != null) {
	    	  Iterator<Entry<String, String>> it = params.entrySet().iterator();
		      Entry<String, String> entry = null;
		      while (it.hasNext()) {
		    	entry = it.next();
		        filePathBuffer.append(PREFIX).append(BOUNDARY).append(LINE_END);
		        filePathBuffer.append(
		          "Content-Disposition: form-data; name="
		            + "\"" +  entry.getKey() + "\""
		            + LINE_END);
		        filePathBuffer.append("Content-Type: text/plain; charset=utf-8"
		          + LINE_END);
		        filePathBuffer.append("Content-Transfer-Encoding: 8bit"
		          + LINE_END);
		        filePathBuffer.append(LINE_END);
		        filePathBuffer.append(entry.getValue()).append(LINE_END);
		      }
	      }
	      
	      filePathBuffer.append(PREFIX);
	      filePathBuffer.append(BOUNDARY);
	      filePathBuffer.append(LINE_END);
	      // The filename is the text after the last '/': "/sdcard/v/a.mp4" gives "a.mp4". The
	      // header ends with a blank line, and the raw file bytes follow it.
	      filePathBuffer.append("Content-Disposition: form-data; name=uploadfile; filename=\""+ filePath.substring(filePath.lastIndexOf("/") + 1 ) + "\"" + LINE_END);
	      filePathBuffer.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);
	      filePathBuffer.append(LINE_END);
	      
	      if(isCancel()){
	    	  return CanceledResult;
	      }
	      dos.write(filePathBuffer.toString().getBytes());
	      fis = new FileInputStream(filePath);
	      // For a local file stream, available() is the file length, and it is stored as the total
	      // size.
	      long total = fis.available();
	      upMediaBean.setTotalSize(total);
	      
	      byte[] buffer = new byte[1024 * 8];
	      int length = 0;
	      long startTime = System.currentTimeMillis();
	      boolean startRead = false;
	      // A Wi-Fi-only task off Wi-Fi waits in 100 ms sleeps. The network is rechecked only at
	      // each speed sample.
	      if(!onlyWifi || DownUtil.checkTheNetIsWifi(context)){
	    	  startRead = true;
	      }
	      long lastUploadPos = upMediaBean.getUploadSize();
	      Log.i(TAG, "upload file start read ");
		     
		  // The flag is checked on every pass, so pause or delete stops the upload after at most
		  // one more 8 KB chunk.
		  while (!isCancel()) {
		        if(startRead){
		        	int count = fis.read(buffer);
		        	if(count == -1){
		        		break;
		        	}
		        	dos.write(buffer, 0, count);
		        	length += count;
		        	upMediaBean.setUploadSize(length);
		        	
		        	// Slows the upload while MyApplication.isPlaying is set and isDownLoad is not.
		        	// Sleeping 15 ms per 8192 bytes limits it to about 546,000 bytes/s, ignoring
		        	// write time.
		        	if(MyApplication.isPlaying && !MyApplication.isDownLoad){
		        		Thread.sleep(15);
		        	} else{
		        		Thread.sleep(1);
		        	}
		        }else{
		        	// 仅WiFi上传且当前不是WiFi时，等待网络恢复
		        	try {
				          Thread.sleep(100);
				    } catch (Exception e2) {
				    }
		        }
		        
		        // A sample is taken once more than 950 ms have passed. Example: 600,000 bytes in
		        // 1,200 ms gives 600,000*1000/1200 = 500,000 bytes/s.
		        if(System.currentTimeMillis() - startTime > 950){
		        	long lastUnloadSize = upMediaBean.getUploadSize() - lastUploadPos;
		        	long transTime = System.currentTimeMillis() - startTime;
		        	lastUploadPos = upMediaBean.getUploadSize();
		        	
			    	long uploadSpeed = lastUnloadSize * 1000/ transTime;
			    	upMediaBean.setUploadSpeed(uploadSpeed);
			    	startTime = System.currentTimeMillis();
			    	if(uploadListenner != null){
			    		this.publishProgress(UploadManager.UPLOAD_SPEED);
			    	}
			    	
			    	// Losing Wi-Fi pauses reading at this check and regaining it resumes reading,
			    	// so switches are noticed within about a second.
			    	if(onlyWifi && !DownUtil.checkTheNetIsWifi(context)){
				    	startRead = false;
				    }else{
				    	startRead = true;
				    	
				    }
		        }
		  }
		  Log.i(TAG, "upload file read finish ");
		  
		  fis.close();
		  Log.i(TAG,"length "+length+" total: "+total);
		  
			// This final speed update is published even when the loop ended because of a cancel.
			this.publishProgress(UploadManager.UPLOAD_SPEED);

		  // A cancelled upload returns before the closing boundary, so the server never receives a
		  // complete body.
		  if(isCancel()){
			  return CanceledResult;
		  }
		  Log.i(TAG, "start upload file to write start ");
		  // CRLF ends the file part, and "--boundary--" closes the multipart body.
		  dos.write(LINE_END.getBytes());
		  byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
		  dos.write(end_data);
		  dos.flush();

		  // Blocks until the server answers; only the first line of the response is read.
		  input = conn.getInputStream();
		  isr = new InputStreamReader(input,"utf-8");
		  br = new BufferedReader(isr);
		  result = br.readLine();
		  
		  Log.i(TAG, "write finish upload finish "+result);
		if(result != null){
			String state = UploadManager.getUploadState(result);
			Log.i(TAG, "upload state" +state +" name: "+ upMediaBean.getMeidaTitle());
			// The code treats state "1" as success. Any other state stores the server's message,
			// or an empty string, and publishes a failure.
			if("1".equals(state)){
				this.publishProgress(UploadManager.UPLOAD_FINISH);
			}else{
				String errorInfo = UploadManager.getUploadMessage(result);
				if(!TextUtils.isEmpty(errorInfo)){
					upMediaBean.setErrorInfo(errorInfo);
				}else{
					upMediaBean.setErrorInfo("");
				}
				this.publishProgress(UploadManager.UPLOAD_FAIL);
			}	
		}
		
		Log.i(TAG, "Upload File: "+result);
		
		return result;
	  	} catch (Exception e) {
	  		upMediaBean.setErrorInfo("");
	  		this.publishProgress(UploadManager.UPLOAD_FAIL);
	 		Log.i(TAG, "upload file IoException: "+e.toString());

	  	} finally {
	  		if(dos != null){
	  			try {
		    		dos.close();
		    	}catch(IOException e){
		    		Log.i(TAG, "dataOutputStream close exception: " +e.toString());
		    	}
	  		}
	      if(input != null){
	    	  try {
		    		input.close();
		    	}catch(IOException e){
		    		Log.i(TAG, "iputStrean close exception: " +e.toString());
		    	}
	      	}
	    }
	    
	 return null ;    
	}

	
	/**
	 * True once the task is paused or deleted. The upload loop and onPostExecute both use it.
	 */
	public boolean isCancel(){
		return deleted || paused;
	}
	
	/**
	 * Only marks the bean as deleting and raises the flag. onPostExecute then resets the speed and
	 * notifies the over-listener without saving or reporting a pause.
	 */
	public void delete(){
		Log.i(TAG,"delete");
		if(!deleted){
			deleted = true;
			upMediaBean.setDeleting();
		}
		
	}
	
	/**
	 * Before the task ends, this only raises the flag, and onPostExecute reports the pause.
	 * Afterwards, it saves and reports the pause at once. A repeat call on a running task does
	 * nothing.
	 */
	public void pause(){
		Log.i(TAG,"pause");
		synchronized (mSyncObj ) {
			if(taskOver){
				if(uploadListenner != null){
					if(!upMediaBean.isWating()){
						upMediaBean.setPausing();
					}
					DlDBManager.getInstance(context).updateUploadVideoMedia(upMediaBean);
					uploadListenner.pause(upMediaBean);
				}
			} else if(!paused){
				paused = true;
			}
		}
		
		
		
	}
    
}
