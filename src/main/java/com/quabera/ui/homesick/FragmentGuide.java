/*
 * Shows a help page in a WebView, with a progress dialog while it loads. The URL is a base from
 * Parameter.getFunctionGuideURL plus a fixed path ending in "?phoneId=", with the current user
 * appended when the page is loaded. The dialog opens before the first load and closes once the
 * Chrome client reports progress above 98. The back key steps back through the WebView history
 * before falling back to the base handling.
 */
package com.quabera.ui.homesick;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.application.FragmentBase;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

public class FragmentGuide extends FragmentBase {

	private static final String TAG = "FragmentGuide";
	private View mVRoot;
	protected WebView mWebView = null;
	private DialogProgress mDialogProgress = null;
	
	/**
	 * Built once when the class loads; the user is added at load time because the string ends with
	 * the phoneId query key.
	 */
	private static final String FUNCTION_GUIDE_HOMESICK_WEB_RUL = Parameter.getFunctionGuideURL()  + "uis/cc/sinkiang/functionGuid/homeSickGuid.html" + "?phoneId="; 

	public FragmentGuide() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and set up only once, so returning to the fragment keeps the page
		// and its history.
		if (mVRoot == null) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.uhd_home_sick_guide, null);
			mWebView = (WebView) mVRoot.findViewById(R.id.webView);
			initwebview();
		} 
		Log.i(TAG, "onCreateView");
		return mVRoot;
	}

	private void initwebview() {
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                // SSL errors are not handled here; the page load is not continued
            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "WebViewActivity loading URL is : "+url);
                // Open the page inside this WebView
                view.getSettings().setUseWideViewPort(true);
                view.getSettings().setLoadWithOverviewMode(true);
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
            
        });
        
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i(TAG, "page load ProgressChanged: "+ newProgress);
                // A threshold of 98 closes the dialog at a reported progress of 99 or 100.
                if(newProgress > 98){
                    Log.i(TAG, "load Progress > 98 to hideDialog");
                    loading(false);
                }
            }
        });
        
        loading(true);
        Log.i(TAG, "load url : "+FUNCTION_GUIDE_HOMESICK_WEB_RUL + Parameter.getUser());
        mWebView.loadUrl(FUNCTION_GUIDE_HOMESICK_WEB_RUL + Parameter.getUser());
	}
    
    /**
     * Passing true creates the dialog on first use and shows it; passing false dismisses it only
     * if it was ever created.
     */
    private void loading(boolean flag){
        if(flag == true){
            if(mDialogProgress == null){
                mDialogProgress = DialogProgress.create(getActivity(), "", true, true, R.anim.highlight_spinner, null);
                mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                mDialogProgress.setText(R.string.logining);
            }  
            mDialogProgress.show();
        }else{
            if(mDialogProgress != null)
                mDialogProgress.dismiss();
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode) {
        boolean ret = false;
        // Back is handled here only when the WebView has history; loading stops first so the
        // current page does not finish over the one being returned to.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null
                && mWebView.canGoBack()) {
            mWebView.stopLoading();
            mWebView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode);
        }
        return ret;
    }
	
	@Override
	public void onResume() {
	    super.onResume();
	}


}
