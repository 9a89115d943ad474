/*
 * Drives AuthorizeActivity's progress bar from WebView load progress in the same way: each
 * callback makes the bar visible if it is not, sets the new percentage and requests a redraw, and
 * AuthorizeWebViewClient hides it when loading ends.
 */
package cn.com.chinatelecom.account.lib;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AuthorizeChromeClient extends  WebChromeClient {
	
	final AuthorizeActivity activity;

	AuthorizeChromeClient(AuthorizeActivity activity){
		this.activity = activity;
	}

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if(activity.progressBar.getVisibility() != View.VISIBLE){
            	activity.progressBar.setVisibility(View.VISIBLE);
            }
            activity.progressBar.setProgress(newProgress);
            activity.progressBar.postInvalidate();
        }
}
