/*
 * Asks the SOAP client, on a background thread, for the live stream URL of one camera belonging to
 * a user. It reports the outcome on the UI thread through the GetUserCameraLiveUrl callback. The
 * URL is kept in a field between doInBackground and onPostExecute.
 */
package com.quabera.video.monitor.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.video.monitor.listenner.GetUserCameraLiveUrl;

/**
 * 描述：获取用户视频推流地址
 *
 */
public class GetUserCameraLiveUrlTask extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = "GetUserCameraLiveUrlTask";

	private Context context;
	private String userid;
	private String cameraid;
	private GetUserCameraLiveUrl listenner;
	private String liveUrl;

	public GetUserCameraLiveUrlTask(Context context, String cameraid, String userid,
			GetUserCameraLiveUrl listenner) {
		this.userid = userid;
		this.cameraid = cameraid;
		this.context = context;
		this.listenner = listenner;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean result;

		liveUrl = SoapClient.getUserCameraLiveUrl(userid, cameraid);

		Log.i(TAG, "GetUserCameraLiveUrlTask url " + liveUrl);

		// Both null and an empty string count as failure, so the success callback always receives
		// a non-empty URL.
		if (liveUrl == null || "".equals(liveUrl)) {
			result = false;

			Log.i(TAG, "GetUserCameraLiveUrlTask url null");
		} else {
			result = true;
		}

		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		if (listenner != null) {
			if (result) {
				listenner.onGetLiveUrlSuc(liveUrl);
			} else {

				// The failure callback gets an empty string rather than an error description.
				listenner.onGetLiveUrlFail("");
			}
		}
		super.onPostExecute(result);
	}
}
