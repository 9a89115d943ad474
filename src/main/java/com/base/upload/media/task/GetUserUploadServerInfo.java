/*
 * In the background, asks the upload manager for the upload server info of the current user, but
 * skips the request when that user id equals the default user.
 */
package com.base.upload.media.task;

import android.os.AsyncTask;

import com.base.upload.media.manager.UploadManager;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;

public class GetUserUploadServerInfo extends AsyncTask<Object, Object, Object>{
	@Override
	protected Object doInBackground(Object... params) {
		String userId = Parameter.getUser();
		if (!DefaultParam.user.equals(userId)) {
			UploadManager.getUploadServerInfo(userId);
		}
		return null;
	}
}
