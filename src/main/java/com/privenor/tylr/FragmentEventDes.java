/*
 * Shows a remote page in a WebView that is built once per fragment instance and reused by later
 * onCreateView calls. The page URL joins the base address from Parameter, a fixed path, the user,
 * and the column id and type given to the constructor. A progress dialog opens before loading and
 * closes once progress passes 98. The back key steps through web history before falling back to
 * the base handling.
 */
package com.privenor.tylr;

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
import android.widget.LinearLayout;

import com.base.application.FragmentBase;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

public class FragmentEventDes extends FragmentBase {
	
	private static final String FUNCTION_GUIDE_UGC_WEB_RUL = "uic/sinkiang/babyShare/#/introduce?phoneId=";
	private static final String TAG = "FragmentChildDes";
	private LinearLayout mVRoot = null;
	protected WebView mWebView = null;
	private DialogProgress mDialogProgress = null;
	private int columnID;
	private String columnType;
	
	/**
	 * The no-argument form leaves columnID 0 and columnType null, so the URL then ends in
	 * columnID=0&columnType=null.
	 */
	public FragmentEventDes() {
		super();
	}
	
	public FragmentEventDes(int ID, String type) {
		super();
		this.columnID = ID;
		this.columnType = type;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Caching the root keeps the WebView and its loaded page across view recreation;
		// initwebview, and so the page load, runs only the first time.
		if (mVRoot == null) {
			mVRoot = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.uhd_child_des, null);
			ViewUtils.inject(this, mVRoot);
			mWebView = (WebView)mVRoot.findViewById(R.id.webView);
			initwebview();
		}

		return mVRoot;
	}
	
	private void initwebview() {
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }

			// Each navigation is loaded in this same WebView with wide viewport and overview mode
			// turned on.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "WebViewActivity loading URL is : " + url);
				view.getSettings().setUseWideViewPort(true);
				view.getSettings().setLoadWithOverviewMode(true);
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
        });
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.i(TAG, "page load ProgressChanged: " + newProgress);
		        // Each progress callback above 98 calls loading(false) again, which only dismisses
		        // an existing dialog.
		        if (newProgress > 98){
		        	Log.i(TAG, "load Progress > 98 to hideDialog");
		        	loading(false);
		        }
			}
        });
		loading(true);
		String url = Parameter.getFunctionGuideURL() + FUNCTION_GUIDE_UGC_WEB_RUL + Parameter.getUser() + "&columnID=" + columnID + "&columnType=" + columnType;
		Log.i(TAG, "load url : " + url);
		mWebView.loadUrl(url);
	}
	
	private void loading(boolean show) {
		if (show) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(getActivity(), "", true,
						true, R.anim.highlight_spinner,
						null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText(R.string.logining);
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		// Stops any page still loading before going back; when there is no history the key falls
		// through to FragmentBase.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null
				&& mWebView.canGoBack()) {
			mWebView.stopLoading();
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	

}
