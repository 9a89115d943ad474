/*
 * Shows toasts from any thread and appends log lines to files. The level methods v, d, i, w and e
 * print nothing and always return -1, so only logSD produces output. Every logSD overload ends in
 * the four-argument form. That form turns a Throwable into text, picks or creates the file and
 * appends one timestamped line.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.com.chinatelecom.account.lib.Auth;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
	private final static String TAG = "Logger";//Logger类中的标签，打印这个类中的出错信息
	/**
	 * 显示提示消息
	 *
	 * @param context 上下文
	 * @param message 需要显示的消息
	 */
	public static void showToast(final Context context, final CharSequence message) {
		// Posting to a Handler on the main looper lets callers on background threads show a toast.
		Handler handler = new Handler(context.getMainLooper());
		Runnable pkRunnable = new ToastRunnable(context, message);
		handler.post(pkRunnable);
	}

	// 日志输出已关闭，以下方法不打印任何内容，始终返回-1
	public static int v(final String tag, final String msg) {
		return -1;
	}

	public static int v(final String tag, final String msg, final Throwable tr) {
		return -1;
	}

	public static int d(final String tag, final String msg) {
		return -1;
	}

	public static int d(final String tag, final String msg, final Throwable tr) {
		return -1;
	}

	public static int i(final String tag, final String msg) {
		return -1;
	}

	public static int i(final String tag, final String msg, final Throwable tr) {
		return -1;
	}

	public static int w(final String tag, final String msg) {
		return -1;
	}

	public static int w(final String tag, final String msg, final Throwable tr) {
		return -1;
	}

	public static int e(final String tag, final String msg) {
		return -1;
	}

	public static int e(final String tag, final String msg, final Throwable tr) {
		return -1;
	}


	public static void logSD(String tag, String msg) {
		logSD(tag, msg, null, null);
	}
	public static void logSD(String tag, Throwable tr) {
		logSD(tag, throwableToString(tr), null, null);
	}
	public static void logSD(String tag, String msg, String name) {
		logSD(tag, msg, null, name);
	}
	public static void logSD(String tag, Throwable tr, String name) {
		logSD(tag, throwableToString(tr), null, name);
	}
	public static void logSD(String tag, Throwable tr, String dir, String name) {
		logSD(tag, throwableToString(tr), dir, name);
	}
	public static void logSD(String tag, String msg, String dir, String name) {
		// Empty text is dropped. This includes a null Throwable, for which throwableToString
		// returns null.
		if (TextUtils.isEmpty(msg)) {// 消息为空直接返回
			return;
		}
		File file = createLogFile(dir, name);

		if (file == null) {
			return;
		}
		try {
			logSDFile(tag, msg, file);
		} catch (IOException ioe) {
			Logger.w(TAG, "logSD IOException", ioe);
		} catch (Exception e) {
			Logger.w(TAG, "logSD IOException", e);
		}
	}

	public static void logSDFile(String tag, String msg, File file)
			throws IOException {
		FileOutputStream fos = null;
		OutputStreamWriter writer = null;
		try {
			// The file is opened in append mode, and each line reads "==<time> <tag>==>><msg>".
			// The pattern's hh is a 12-hour clock, so 14:05:09.123 is written as 020509123.
			fos = new FileOutputStream(file, true);
			writer = new OutputStreamWriter(fos, "UTF-8");
			BufferedWriter bw = new BufferedWriter(writer);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
			bw.append("==").append(sdf.format(new Date(System.currentTimeMillis()))).append(" ").append(TextUtils.isEmpty(tag) ? "" : tag).append("==>>").append(msg).append("\n");
			// Closing the buffered writer flushes the line; closing only the inner writer would
			// leave the text in the buffer.
			bw.close();
		} finally {
			if (null != writer) {
				writer.close();
			}
			if (null != fos) {
				fos.close();
			}
		}
	}

	private static File createLogFile(final String packageName, final String fileName) {
		String name = fileName;
		if (TextUtils.isEmpty(name)) {
			// Without a name, the file is named Auth.sdkNameStr plus "_LOG.txt".
			name = Auth.sdkNameStr  + "_LOG.txt";
		}
		File f = null;
		try {
			String state = Environment.getExternalStorageState();
			// With no directory, the file goes in the external storage root, and only while that
			// storage is mounted; otherwise null is returned and nothing is written. A given
			// directory is used as the parent unchanged.
			if (TextUtils.isEmpty(packageName)) {
				if (!Environment.MEDIA_MOUNTED.equals(state)) {
					return f;
				}
				f = new File(Environment.getExternalStorageDirectory(), name);
			} else {
				f = new File(packageName, name);
			}
			if (null != f && !f.exists()) {
				f.createNewFile();
			}
		} catch (Exception e) {
			Log.e(TAG, "getLogFile Exception ", e);
			e.printStackTrace();
		}
		return f;
	}

	private static String throwableToString(Throwable tr) {
		String text = null;
		StringWriter sw = new StringWriter();
		try {
			PrintWriter pw = new PrintWriter(sw);
			// Prints the full trace, then each chained cause's own trace in turn. A null Throwable
			// makes printing throw; that exception is caught and null is returned.
			tr.printStackTrace(pw);
			Throwable cause = tr.getCause();
			while (cause != null) {
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}
			text = sw.toString();
			pw.close();
		} catch (Exception e) {
			Log.e(TAG, "throwableToStrinng Exception ", e);
			e.printStackTrace();
		}
		return text;
	}
}
