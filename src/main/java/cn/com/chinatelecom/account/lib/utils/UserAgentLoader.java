package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.webkit.WebView;

/**
 * 在主线程读取WebView的默认UserAgent
 */
class UserAgentLoader implements Runnable {

	final Context context;

	UserAgentLoader(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		DeviceInfoUtil.userAgent = new WebView(context).getSettings().getUserAgentString();
	}
}
