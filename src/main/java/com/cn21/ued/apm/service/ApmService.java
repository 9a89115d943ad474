package com.cn21.ued.apm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * The APM's background service: keeps a heartbeat running on its handler while it lives.
 */
public class ApmService extends Service {
	final Handler handler = new Handler();
	private final HeartbeatTask heartbeat = new HeartbeatTask(this);

	@Override
	public void onCreate() {
		super.onCreate();
		handler.post(heartbeat);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(heartbeat);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
