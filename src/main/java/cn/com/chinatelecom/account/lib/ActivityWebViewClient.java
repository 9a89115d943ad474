/*
 * Hides the WebViewActivity progress bar when a page finishes loading, and lets the WebView load
 * every link itself.
 */
package cn.com.chinatelecom.account.lib;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ActivityWebViewClient extends WebViewClient{
	final WebViewActivity activity;

	ActivityWebViewClient(WebViewActivity activity){
		this.activity = activity;
	}
	
	 @Override
     public void onPageFinished(WebView view, String url) {
		 activity.progressBar.setVisibility(View.INVISIBLE);
         super.onPageFinished(view, url);
     }

     @Override
     public boolean shouldOverrideUrlLoading(WebView view, String url) {
         // Returning false keeps every navigation inside this WebView instead of handing the URL
         // to another app.
         return false;
     }
}
