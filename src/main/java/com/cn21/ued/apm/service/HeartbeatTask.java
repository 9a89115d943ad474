/*
 * Logs a line and reposts itself on the service handler every six seconds, so a single post keeps
 * repeating.
 */
package com.cn21.ued.apm.service;

import android.util.Log;

final class HeartbeatTask implements Runnable {
	private ApmService service;

	HeartbeatTask(ApmService uxservice) {
		service = uxservice;
	}

	@Override
	public final void run() {
		Log.i("service", "test");
		service.handler.postDelayed(this, 6000L);
	}
}
