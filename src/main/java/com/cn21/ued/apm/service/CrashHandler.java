/*
 * Process-wide uncaught exception handler, kept as a singleton. init installs it once, keeping the
 * previous default handler and the application context. On a crash it hashes the stack trace and,
 * unless EventManager already holds that hash, builds a record from the message, the trace and the
 * top frame's line number. It sends that record on a separate thread and joins it. It then hands
 * the crash to the previous handler, or kills the process when there is none.
 */
package com.cn21.ued.apm.service;

import android.content.Context;
import android.os.Environment;

import com.cn21.ued.apm.event.EventManager;
import com.cn21.ued.apm.record.EventRecord;
import com.cn21.ued.apm.instrumentation.HttpInstrumentationUtil;
import com.cn21.ued.apm.util.StringUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = CrashHandler.class.getName();
	private static final String PATH = Environment
			.getExternalStorageDirectory().getPath() + "/dev_test/log/";
	/**
	 * Null until init runs, and the null check in init keeps the handler from being installed
	 * twice.
	 */
	private java.lang.Thread.UncaughtExceptionHandler defaultHandler = null;
	private static Context mContext;
	private static CrashHandler instance = new CrashHandler();

	private CrashHandler() {
		defaultHandler = null;
	}

	/**
	 * Prints the full trace, including causes, into a string.
	 */
	private static String stackTraceToString(Throwable throwable) {
		StringWriter stringwriter = new StringWriter();
		try {
			PrintWriter printwriter = new PrintWriter(stringwriter, true);
			throwable.printStackTrace(printwriter);
			printwriter.flush();
			printwriter.close();
			stringwriter.flush();
			stringwriter.close();
		} catch (IOException ioexception) {
		}
		return stringwriter.toString();
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public static void setContext(Context context) {
		mContext = context;
	}

	public final void init(Context context) {
		if (defaultHandler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		mContext = context.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			String stackTrace = stackTraceToString(throwable);
			// A null trace becomes the empty string before hashing; identical traces give the same
			// key, and a key EventManager already has skips the report.
			String crashKey = StringUtils.nullToDefault(stackTrace, "");
			crashKey = HttpInstrumentationUtil.md5Hex(crashKey);
			if (!EventManager.hasConfigValue(crashKey)) {
				EventRecord record = new EventRecord();
				record.setProcessCpu(throwable.getLocalizedMessage());
				record.setStackTrace(stackTrace);
				// Element 0 is the frame where the throwable was created.
				record.setTotalCpu(String.valueOf(throwable.getStackTrace()[0].getLineNumber()));
				// Sent on a separate thread and waited for, so it finishes before the process dies below.
				CrashReportSender sender = new CrashReportSender(mContext, record);
				sender.start();
				sender.join();
			}
		} catch (Exception e) {

		}

		// Runs even when reporting failed, since every exception above is swallowed; the
		// comparison with this keeps the handler from calling itself.
		if (defaultHandler != null && defaultHandler != this)
			defaultHandler.uncaughtException(thread, throwable);
		else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
