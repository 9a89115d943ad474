package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 在主线程显示提示消息
 */
class ToastRunnable implements Runnable {

	final Context context;
	final CharSequence message;

	ToastRunnable(Context context, CharSequence message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
