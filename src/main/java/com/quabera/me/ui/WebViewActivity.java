/*
 * Hosts a WebView that opens one of several web pages chosen by the "me_item" intent extra, and
 * can bind a set-top box by scanning a QR code. onCreate reads the extras, then initwebview picks
 * a WebViewClient, sets the title and loads a URL. Most URLs get the phone or user id plus the
 * shared extend query suffix. A progress dialog is shown before each load and hidden by the chrome
 * client near full progress. For items 4, 5 and 6, onResume and refreshUI toggle the QR icon and
 * start button; a scan starting with STBID runs mBindTask, whose success path stores the box id
 * and calls refreshUI.
 */
package com.quabera.me.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.qr.CaptureActivity;
import com.base.upload.media.activity.UploadMediaActivity;
import com.base.util.SWToast;
import com.base.widget.DialogProgress;
import com.base.widget.DialogPromptWhite;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.base.multiscreen.MultiscreenUtil;
import com.quabera.data.net.ResBean;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

import java.util.concurrent.Executors;

public class WebViewActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "WebViewActivity";
	private WebView webView;

	/**
	 * Base URLs are built once, when the class is initialised, from Parameter values; each ends in
	 * "phoneId=" so the caller appends the mobile number or user id.
	 */
	private static final String UGC_WEB_RUL = Parameter.getFunctionGuideURL() + "uic/sinkiang/babyShare/#/declare?phoneId=";
	private final static String FLOW_QUERY_WEB_URL = Parameter.getUserInfo()+ "ehudFlowShow?phoneId=";
	private final static String CART_WEB_RUL = Parameter.getUserInfo()+ "ehudShopCart?phoneId=";
	private final static String FUNCTION_GUIDE_WEB_RUL = Parameter.getFunctionGuideURL() + "uis/cc/sinkiang/functionGuid/itemOfFunctionGuid.html?phoneId=";
	private static final String FUNCTION_GUIDE_REMOTE_WEB_RUL = Parameter.getFunctionGuideURL() + "uis/cc/sinkiang/functionGuid/controlExplain.html?phoneId=";
	private static final String FUNCTION_GUIDE_MEDIA_WEB_RUL = Parameter.getFunctionGuideURL() + "uis/cc/sinkiang/functionGuid/familyExplain.html?phoneId=";
	private static final String FUNCTION_GUIDE_STB_WEB_RUL = Parameter.getFunctionGuideURL() + "uis/cc/sinkiang/functionGuid/stbGuid.html?phoneId=";
	private static final String REFERRER_WEB_RUL = Parameter.getFunctionGuideURL() + "uis/cc/sinkiang/referrer?phoneId=";
	/**
	 * Page selector read from the intent: 1 to 10 choose a URL in initwebview, and 4, 5 and 6 also
	 * drive the QR and start button visibility.
	 */
	private int meItem;
	private String msgUrl;

	private UpLine upline;
	private View mVUpLine = null;
	private DialogProgress mDialogProgress = null;
	private ImageView qr;
	private boolean isFromFunction = false;
	/**
	 * Taken from the "LoadUrl" extra and may be null; case 10 rewrites it. A value containing
	 * "tianyuango" selects WeBViewClient1 and also stops onPause from reloading the page.
	 */
	private String loadUrl = "";
	private Button btn_start;
	private boolean booleanExtra;
	/**
	 * Built once per activity instance, so the "&t=" timestamp stays fixed for every URL this
	 * activity loads. It starts with "&", so callers must supply a "?" first when the URL has no
	 * query.
	 */
	private String extend =   "&userId=" + Parameter.getUser() + "&phone=" + Parameter.getMobile() +"&t="+System.currentTimeMillis();

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uhd_activity_flow_query);
		mVUpLine = findViewById(R.id.up_line);
		qr = (ImageView) findViewById(R.id.qr);
		btn_start = (Button) findViewById(R.id.btn_start);
		qr.setOnClickListener(this);

		// Extras must be read before initwebview runs, because it uses meItem, msgUrl and loadUrl.
		meItem = getIntent().getIntExtra("me_item",0);
		msgUrl = getIntent().getStringExtra("msgurl");
		String columnType = getIntent().getStringExtra("columnType");
		loadUrl = getIntent().getStringExtra("LoadUrl");
		isFromFunction = getIntent().getBooleanExtra("function_item", false);
		Log.i(TAG, "WebViewActivity meItem is: " + meItem + " and isFromFunction is:" + isFromFunction);
		upline = new UpLine(mVUpLine, this);
		initwebview();
		
 // A columnType of "JB" or "JC" only tints the title bar background; any other value leaves the
 // default colour.
 if("JB".equals(columnType)){
 new UpLine(mVUpLine, this).parentLayut.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));	
}else if("JC".equals(columnType)){
	new UpLine(mVUpLine, this).parentLayut.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_title));	
}
 
 
 		// With "NoHeader" set, the whole title bar is hidden after it has already been configured
 		// above.
 		boolean noHeader = getIntent().getBooleanExtra("NoHeader",false);
		if(noHeader){
			mVUpLine.setVisibility(View.GONE);
		}
	};

	private void initwebview() {
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setUseWideViewPort(true); 
		webView.getSettings().setLoadWithOverviewMode(true); 
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);//隐藏放大缩小按钮
		 // DOM storage is enabled only in the non-"tianyuango" branch; the other branch gets
		 // WeBViewClient1 with default storage settings.
		 if( !TextUtils.isEmpty(loadUrl) && loadUrl.contains("tianyuango")){
			 webView.setWebViewClient(new WeBViewClient1()); 
		 }else{
			 webView.getSettings().setDomStorageEnabled(true);
			 webView.setWebViewClient(new WeBViewClient()); 
		 }
		 webView.setWebChromeClient(new WeBChromeClient());
		// Each case shows the loading dialog before loadUrl; an unknown meItem loads nothing and
		// leaves no dialog.
		switch (meItem) {
			case 1:
				upline.mTxtVText.setText(getString(R.string.flow_query_title));
				loading(true);
				Log.i(TAG, "WebViewActivity load url : " + FLOW_QUERY_WEB_URL + Parameter.getMobile());
				webView.loadUrl(FLOW_QUERY_WEB_URL + Parameter.getMobile()+extend);
				break;
			case 2:
				upline.mTxtVText.setText(getString(R.string.cart_title));
				loading(true);
				Log.i(TAG, "WebViewActivity load url : " + CART_WEB_RUL + Parameter.getMobile());
				 if(loadUrl != null && !"".equals(loadUrl)){
					 webView.loadUrl(loadUrl+ "?phoneId=" + Parameter.getMobile()+extend);
				 }else{
					 webView.loadUrl(CART_WEB_RUL + Parameter.getMobile()+extend);
				 }
				break;
			case 3:
				upline.mTxtVText.setText(getString(R.string.function_guide));
				loading(true);
				Log.i(TAG, "WebViewActivity load url : " + FUNCTION_GUIDE_WEB_RUL + Parameter.getUser());
				webView.loadUrl(FUNCTION_GUIDE_WEB_RUL + Parameter.getUser()+extend);
				break;
			case 4:
				upline.mTxtVText.setText(getString(R.string.function_guide_remote));
				loading(true);
				Log.i(TAG, "WebViewActivity load url : " + FUNCTION_GUIDE_REMOTE_WEB_RUL + Parameter.getUser());
				webView.loadUrl(FUNCTION_GUIDE_REMOTE_WEB_RUL + Parameter.getUser()+extend);
				break;
			case 5:
				upline.mTxtVText.setText(getString(R.string.function_guide_media));
				loading(true);
				Log.i(TAG, "WebViewActivity load url : " + FUNCTION_GUIDE_MEDIA_WEB_RUL + Parameter.getUser());
				webView.loadUrl(FUNCTION_GUIDE_MEDIA_WEB_RUL + Parameter.getUser()+extend);
				break;
			case 6:
				upline.mTxtVText.setText(getString(R.string.function_guide_stb));
				loading(true);
				Log.i(TAG, "WebViewActivity load url : " + FUNCTION_GUIDE_STB_WEB_RUL + Parameter.getUser());
				webView.loadUrl(FUNCTION_GUIDE_STB_WEB_RUL + Parameter.getUser()+extend);
				break;
			case 7:
				upline.mTxtVText.setText(getString(R.string.referrer));
				loading(true);
				Log.i(TAG, "WebViewActivity load url : " + REFERRER_WEB_RUL + Parameter.getUser());
				webView.loadUrl(REFERRER_WEB_RUL + Parameter.getUser()+extend);
				break;
			case 8:
				upline.mTxtVText.setText(getString(R.string.msg_center));
				loading(true);
				Log.i(TAG, "WebViewActivity load url : " + msgUrl);
			
				if (!TextUtils.isEmpty(msgUrl)) {
					if(msgUrl.contains("?")){
						webView.loadUrl(msgUrl + extend);
					}else{
						webView.loadUrl(msgUrl+ "?"+extend);
					}
				}
				break;
			case 9:
				upline.mTxtVText.setText("eUHD上传服务条款");
				loading(true);
				Log.i(TAG, "WebViewActivity load url : " + UGC_WEB_RUL + Parameter.getUser());
				webView.loadUrl(UGC_WEB_RUL + Parameter.getUser()+extend);
				break;
			case 10:
				upline.mTxtVText.setText(""+getIntent().getStringExtra("name"));	
				loading(true);
				Log.i(TAG, "WebViewActivity load url : " + loadUrl);
				// A "tianyuango" URL is loaded unchanged. A null URL breaks out before loading.
				// Any other URL gets extend unless it already holds both "&t=" and "&userId=", so
				// a URL passed in again is not suffixed twice.
				if( TextUtils.isEmpty(loadUrl) || !loadUrl.contains("tianyuango")){
					if(loadUrl == null ){
						break;
					}
					if( !loadUrl.contains("&t=") || !loadUrl.contains("&userId=")){//判断url中是否已经拼接userId
						if(loadUrl.contains("?")){
							loadUrl = loadUrl + extend;	
						}else{
							loadUrl = loadUrl + "?"+extend;
						}
					}
				}
				webView.loadUrl(loadUrl);
				
				break;
			default:
				break;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Pages opened from the function list never show either control. Item 6 always offers the
		// QR scan. Items 4 and 5 offer the scan until a multiscreen box id is stored, then offer
		// the start button.
		if (isFromFunction) {
			qr.setVisibility(View.GONE);
			btn_start.setVisibility(View.GONE);
		} else {
			switch (meItem) {
				case 6:

					qr.setVisibility(View.VISIBLE);
					btn_start.setVisibility(View.GONE);
					break;
				case 4:
				case 5:
					if(TextUtils.isEmpty(Parameter.getMultiStbId())){
						qr.setVisibility(View.VISIBLE);
						btn_start.setVisibility(View.GONE);
					}else{
						qr.setVisibility(View.GONE);
						btn_start.setVisibility(View.VISIBLE);	
					}
					break;
				default:
					qr.setVisibility(View.GONE);
					btn_start.setVisibility(View.GONE);
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and closes the activity only when there is nothing
		// left to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack()) {
				webView.stopLoading();
				webView.goBack();
			} else {
				finish();
			}
		}
		return true;
	}

	private class WeBViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// http and https links are loaded into the same view. Any other scheme, such as tel:
			// or a custom app scheme, goes to an ACTION_VIEW intent, and returning true stops the
			// WebView from trying it. If no app can take it, the failure is only logged.
			if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
				Log.i(TAG, "WebViewActivity loading URL is : " + url);
				view.getSettings().setUseWideViewPort(true);
				view.getSettings().setLoadWithOverviewMode(true);
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			} else {
				// 使用手机默认浏览器打开网页
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "no activity to handle url: " + url, e);
				}
				return true;
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The "wifitomobile" extra is read from the intent on every page finish; when it is
			// true, the page's clickBugFlowButton JavaScript function is invoked.
			booleanExtra = getIntent().getBooleanExtra("wifitomobile", false);
			if(booleanExtra ){
				webView.loadUrl("javascript:clickBugFlowButton()");
				booleanExtra =false;
			}
		}
	}

	/*********************************************************************************************************************************
	 * 
	 * 
	 * loading 动画
	 */

	/**
	 * 显示或隐藏dialog
	 * 
	 * @param show
	 */
	private void loading(boolean show) {
		// The dialog is created once, on first show, and reused afterwards; hiding it before it
		// exists does nothing.
		if (show) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(this, "", true, true, R.anim.highlight_spinner, null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText(R.string.logining);
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null)
				mDialogProgress.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Same history-or-finish rule as the back key.
			case R.id.left:
				if (webView != null && webView.canGoBack()) {
					webView.stopLoading();
					webView.goBack();
				} else {
					finish();
				}
				break;
			case R.id.qr:
				Intent intent = new Intent(this, CaptureActivity.class);
				// The same request code is checked in onActivityResult to recognise the scan
				// result.
				startActivityForResult(intent, 0x3b16);
				break;
			case R.id.btn_start:
				// Only items 4 and 5 have a start target; each opens its screen and closes this
				// one.
				switch (meItem) {
					case 4:
						startActivity(new Intent(this, PhoneControl.class));
						finish();
						break;
					case 5:
						startActivity(new Intent(this, UploadMediaActivity.class));
						finish();
						break;
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful scan with the matching request code is handled; everything still
		// reaches super.
		if(RESULT_OK == resultCode && requestCode == 0x3b16){
		String qrStr = data.getStringExtra("QrString");
		switch (requestCode) {
		
			case 0x3b16:
				if (qrStr != null) {
					if (qrStr.startsWith("STBID")) {
						new mBindTask().executeOnExecutor(Executors.newSingleThreadExecutor(),qrStr.substring(6));
					}else{
						if(qrStr.startsWith("http://")){
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri url = Uri.parse(qrStr);
							intent.setData(url);
							startActivity(intent);
						}else{
							DialogPromptWhite.create(this, "", qrStr, null, true).show();							
						}
					}
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Except for "tianyuango" pages, the current page reloads every time the activity is
		// paused.
		if( TextUtils.isEmpty(loadUrl) || !loadUrl.contains("tianyuango")){
			if(webView != null){
				webView.reload();
			}
		}
	}

	/**
	 * Same link routing and page-finish hook as WeBViewClient; it is used only for "tianyuango"
	 * URLs.
	 */
	private class WeBViewClient1 extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
				Log.i(TAG, "WebViewActivity loading URL is : " + url);
				view.getSettings().setUseWideViewPort(true);
				view.getSettings().setLoadWithOverviewMode(true);
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			} else {
				// 使用手机默认浏览器打开网页
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "no activity to handle url: " + url, e);
				}
				return true;
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			booleanExtra = getIntent().getBooleanExtra("wifitomobile", false);
			if(booleanExtra ){
				webView.loadUrl("javascript:clickBugFlowButton()");
				booleanExtra =false;
			}
		}
	}

	private class WeBChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.i(TAG, "page load ProgressChanged: " + newProgress);
			// The dialog closes once progress passes 98, meaning at 99 or 100, which ends the
			// spinner shown before each load.
			if (newProgress > 98) {				
				Log.i(TAG, "load Progress > 98 to hideDialog");
				loading(false);
			}
		}
	}
	
	
	/** 我的界面绑定伴侣网关界面 */
	private class mBindTask extends AsyncTask<String, Integer, ResBean> {
		/**
		 * The id is kept here so that onPostExecute can store it after the background call
		 * returns.
		 */
		private String stbid = null;
		@Override
		protected ResBean doInBackground(String... params) {
			stbid = params[0];
			// Runs on the single-thread executor given in onActivityResult, not on the UI thread.
			return MultiscreenUtil.banding(Parameter.getUser(), stbid);
		}
		
		@Override
		protected void onPostExecute(ResBean result) {
			if(result != null){
				// Status 200 and 401 both store the box id and refresh the buttons, each with its
				// own toast. 402 and every other code only show the failure toast, and a null
				// result shows the no-response message.
				switch(result.statusCode){
					case 200:
						SWToast.getToast().toast(getString(R.string.band_sucess), Toast.LENGTH_SHORT);
						Parameter.setMutiStbId(true, stbid);
						refreshUI();
						break;
					case 401:
						SWToast.getToast().toast(getString(R.string.banded), Toast.LENGTH_SHORT);
						Parameter.setMutiStbId(true, stbid);
						refreshUI();
						break;
					case 402:
						SWToast.getToast().toast(getString(R.string.band_fail), Toast.LENGTH_SHORT);
						break;
					default:
						SWToast.getToast().toast(getString(R.string.band_fail), Toast.LENGTH_SHORT);
						break;
				}
			}else{
				SWToast.getToast().toast(getString(R.string.band_fail_server_not_response), Toast.LENGTH_SHORT);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * For items 4 and 5 this uses the same rule as onResume, based on the stored box id.
	 */
	private void refreshUI(){
		switch (meItem) {
			case 4:
			case 5:
				if(TextUtils.isEmpty(Parameter.getMultiStbId())){
					qr.setVisibility(View.VISIBLE);
					btn_start.setVisibility(View.GONE);
				}else{
					qr.setVisibility(View.GONE);
					btn_start.setVisibility(View.VISIBLE);	
				}
				break;	
			// For item 6 a stored box id closes the page, and execution then continues into
			// default, which hides both controls.
			case 6:
				finish();
			default:
				qr.setVisibility(View.GONE);
				btn_start.setVisibility(View.GONE);
				break;
		}
	}
}
