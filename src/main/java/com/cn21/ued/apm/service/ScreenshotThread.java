/*
 * Thread that uploads one screenshot bitmap under the given name. It sends only when Wi-Fi is
 * connected, the app is in the foreground, EventManager has a device model and the name is
 * non-empty; otherwise run ends without sending anything.
 */
package com.cn21.ued.apm.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.cn21.ued.apm.event.EventManager;
import com.cn21.ued.apm.util.MetaDataReader;
import com.cn21.ued.apm.util.ReportSender;
import com.cn21.ued.apm.util.StringUtils;
import com.cn21.ued.apm.util.state.AppStateChecker;

public class ScreenshotThread extends Thread {
	private static String TAG = ScreenshotThread.class.getName();
	private Context context;
	private String imageName;
	private Bitmap bitmap;

	public ScreenshotThread(Context context, String imageName, Bitmap bitmap) {
		this.context = context;
		this.imageName = imageName;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		// These checks run when the thread runs, not when it was created.
		if (MetaDataReader.isWifiConnected(context)) {
			if (!AppStateChecker.isAppInBackground()) {
				if (!StringUtils.isBlank(EventManager.deviceModel)) {
					if (imageName != null && !imageName.equals("")) {
						ReportSender.sendScreenshot(context, imageName, bitmap);
					}
				}
			}
		}
	}

}
