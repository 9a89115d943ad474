/*
 * Thread that sends one crash record through ReportSender. run does nothing when the context is
 * null, as it is before init or setContext.
 */
package com.cn21.ued.apm.service;

import android.content.Context;

import com.cn21.ued.apm.record.EventRecord;
import com.cn21.ued.apm.util.ReportSender;

public class CrashReportSender extends Thread {
	private static String TAG = CrashReportSender.class.getName();
	private Context context;
	private EventRecord report;

	public CrashReportSender(Context context, EventRecord report) {
		this.context = context;
		this.report = report;
	}

	@Override
	public void run() {
		if (context != null)
			ReportSender.sendCrashReport(context, report);
	}
}
