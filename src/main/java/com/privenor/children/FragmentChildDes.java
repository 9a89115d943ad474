/*
 * Shows the contest description page in a WebView. The root view is inflated once and cached in
 * mVRoot, and the first creation sets up the WebView and starts loading either bean.descurl or a
 * guide URL built from Parameter values, the current user and the column id and type. A progress
 * dialog shows when loading starts and is dismissed once progress passes 98. The back key steps
 * back through WebView history before falling through to the base fragment.
 */
package com.privenor.children;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

public class FragmentChildDes extends FragmentBase {

	private static final String TAG = "FragmentChildDes";
	/** 亲子大赛说明url */
	private static final String FUNCTION_GUIDE_UGC_WEB_RUL = "uic/sinkiang/babyShare/#/introduce?phoneId=";
	private LinearLayout mVRoot = null;
	protected WebView mWebView = null;
	private DialogProgress mDialogProgress = null;
	private int columnId ;
	private String columnType ;
	private ColumnBean bean;
	/**
	 * With this constructor columnId stays 0 and columnType and bean stay null.
	 */
	public FragmentChildDes() {
		
	}
	public FragmentChildDes(int columnId, String columnType,ColumnBean bean) {
		this.columnId = columnId;
		this.columnType = columnType;
		this.bean = bean;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the cached root means a re-created view keeps the loaded page rather than
		// loading it again.
		if (mVRoot == null) {
			mVRoot = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.uhd_child_des, null);
			ViewUtils.inject(this, mVRoot);
			mWebView = (WebView) mVRoot.findViewById(R.id.webView);
			initwebview();
		}

		return mVRoot;
	}

	/**
	 * 加载亲子大赛说明网页
	 */
	private void initwebview(){
		// 设置缩放工具
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {  
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "WebViewActivity loading URL is : " + url);
				view.getSettings().setUseWideViewPort(true);
				view.getSettings().setLoadWithOverviewMode(true);
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Log.i(TAG, "page load ProgressChanged: " + newProgress);
				// Any progress above 98 dismisses the dialog; later calls just dismiss it again.
				if(newProgress > 98){
					Log.i(TAG, "load Progress > 98 to hideDialog");
					loading(false);
				}
			}
		});
		loading(true);
		// E.g. user "u1", id 22, type "J" gives the guide base + path +
		// "u1&columnID=22&columnType=J".
		String url = Parameter.getFunctionGuideURL() + FUNCTION_GUIDE_UGC_WEB_RUL +Parameter.getUser()+"&columnID="+columnId+"&columnType="+columnType;
		// A non-empty descurl replaces the default URL and switches to a fit-to-screen view with
		// no zoom controls or scrollbars.
		if(bean != null && !TextUtils.isEmpty(bean.descurl)){
			url = bean.descurl;
			mWebView.getSettings().setSupportZoom(false);
			mWebView.getSettings().setBuiltInZoomControls(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setVerticalScrollBarEnabled(false);
			//设置了这个才会全屏
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
		}
		Log.i(TAG, "load url : "+url);
		mWebView.loadUrl(url);
	}
	
	/**
	 * The dialog is created once on first show and reused afterwards.
	 */
	private void loading(boolean show) {
		if(show){
			if (mDialogProgress == null) {
				
				mDialogProgress = DialogProgress.create(getActivity(),
						"",true,true,R.anim.highlight_spinner,null);
				 
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText(R.string.logining);
			}
			mDialogProgress.show();
		}else{
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		// Back is consumed only while the WebView has history; the pending load is stopped first.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.stopLoading();
			mWebView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

}
