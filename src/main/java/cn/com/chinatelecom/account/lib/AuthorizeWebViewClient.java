/*
 * Watches AuthorizeActivity navigation: it hides the progress bar when a page finishes. When a
 * navigation targets the activity's callback URL, it parses that URL's parameters and passes them
 * to sendResult with code 0.
 */
package cn.com.chinatelecom.account.lib;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

class AuthorizeWebViewClient extends WebViewClient {
	
	final AuthorizeActivity activity;

	AuthorizeWebViewClient(AuthorizeActivity activity){
		this.activity = activity;
	}

		@Override
		public void onPageFinished(WebView view, String url) {
			activity.progressBar.setVisibility(View.INVISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 跳转到回调地址时，解析其中的参数并发送结果
			if (activity.isCallbackUrl(url)) {
				JSONObject callbackArgs = activity.parseCallbackParams(url);
				activity.sendResult(0, callbackArgs);
			}

			// False is returned even for the callback URL, so the WebView still loads it after the
			// result has been sent.
			return false;
		}
	}
