/*
 * Deletes the stored upload records for a list of media ids in the background, choosing the image
 * or video table once by the isImage flag. It then tells the listener on the main thread which
 * kind of media finished. A null or empty id list skips every delete, but onPostExecute still
 * runs, so the listener is called either way.
 */
package com.base.upload.media.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.base.download.DlDBManager;
import com.base.upload.media.listenner.UploadMediaDeleteListenner;

import java.util.List;

public class DelUploadMediaTask extends AsyncTask<Void, Integer, Void> {
	private static final String	TAG = "DelUploadMediaTask";
	private Context appContext;
	private List<String> mediaIds = null;
	private UploadMediaDeleteListenner listener = null;
	private boolean isImage;
	public long delBytes = 0;
	public long totalBytes = 0;
	
	public DelUploadMediaTask(Context context, List<String> mediaIds, UploadMediaDeleteListenner listener, boolean isImage) {
		// Only the application context is kept, so a running task does not hold on to the caller's
		// screen.
		this.appContext = context.getApplicationContext();
		this.mediaIds = mediaIds;
		this.listener = listener;
		this.isImage = isImage;
	}

	@Override
	protected void onPostExecute(Void result) {
		Log.i(TAG, "del finish "+listener);
		if(listener != null){
			// Runs on the main thread after doInBackground returns; the flag lets one listener
			// tell image and video deletions apart.
			listener.meidaDeleteFinish(isImage);
		}
		super.onPostExecute(result);
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(mediaIds == null || mediaIds.size() == 0)
			return null;
		if(isImage){
			for(String mediaId : mediaIds){
				DlDBManager.getInstance(appContext).deleteUploadImageMedia(mediaId);
			}
		}else{
			for(String mediaId : mediaIds){
				DlDBManager.getInstance(appContext).deleteUploadVideoMedia(mediaId);
			}
		}
		return null;
	}
	
	
	
}
