/*
 * Shows web pages in a WebView hosted by a fragment, building the layout once and reusing it until
 * onDestroyView clears it. A URL given to loadUrl before the view exists is kept in mUrl and
 * loaded when onCreateView runs; at that point cookies are cleared and a progress dialog stays up
 * until MyWebViewClient reports the page finished. xWebChromeClient swaps the WebView for a page's
 * full-screen video view and back, shows JS dialogs as in-app prompts, and records file-upload
 * callbacks that onActivityResult answers later. Subclasses hook into navigation and page
 * completion through the two ...ForOutSide methods.
 */
package com.base.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.FragmentBase;
import com.base.util.NetWorkUtil;
import com.base.util.SWToast;
import com.privenor.niceplay.uhd.R;

import java.io.File;
import java.util.ArrayList;

public class FragmentWeb extends FragmentBase implements OnClickListener {
	private static final String TAG = "FragmentWeb";
	
	/**
	 * Request code that onActivityResult matches to recognise the file-chooser result; results
	 * with any other code are ignored.
	 */
	private static final int REQUESTCODE_FILE_CHOOSE = 8293;
	
	/*显示web* */
	private LinearLayout mVRoot = null;;
	/**
	 * Created only in onCreateView and destroyed in onDestroyView, so it is null before the view
	 * exists; loadUrl and canBack check for this.
	 */
	protected WebView mWebView = null;
	/**
	 * Optional title target; onReceivedTitle writes each page title into it when it is set.
	 */
	private TextView mVtextTop = null;

	/* 弹出加载框 */
	private DialogProgress mDialogProgress = null;

	/**
	 * Last URL given to loadUrl, kept even with no view yet so onCreateView can load it;
	 * checkAndSetCookie also reads it.
	 */
	private String mUrl = null;

	/**
	 * Told when video enters and leaves full screen, before window flags and orientation change.
	 */
	private FullScreenListener mFullScreenListener = null;


	/* 视频处理过程中使用 */
	private xWebChromeClient mXwebchromeclient;
	/**
	 * Non-null only while a page's full-screen video view stands in for the WebView;
	 * onShowCustomView uses it to refuse a second request and onHideCustomView to restore the
	 * WebView.
	 */
	private View mFullScreenCustomView;
	private CustomViewCallback mFullScreenCustomViewCallback;
	
	/**
	 * At most one upload callback is pending at a time: both chooser entry points ignore new
	 * requests while either field is non-null, and onActivityResult clears the one it answers.
	 */
	private ValueCallback<Uri> mUploadMessage = null;
	private ValueCallback<Uri[]> mUploadMessageMore = null;
	private boolean mUploadSingle = true;//为true时使用mUploadMessage, 否则使用mUploadMessageMore


	public FragmentWeb() {
	}

	/**
	 * Same effect as setTextViewTop, given at construction.
	 */
	public FragmentWeb(TextView textViewTop) {
		this.mVtextTop = textViewTop;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mVRoot is reset in onDestroyView, so the layout is built once per view lifecycle and the
		// same root is returned on repeated calls in between.
		if (mVRoot == null) {
			mVRoot = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.web, null);
			mWebView = (WebView) mVRoot.findViewById(R.id.webview);
			mWebView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
						long contentLength) {
					Log.i(TAG, "onDownloadStart, url = " + url);
					
					// Downloads are handed to whatever app handles ACTION_VIEW for the URL; a null
					// URL becomes an empty string so Uri.parse never gets null.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url == null ? "" : url));
					startActivity(intent);
				}
			});
			// Runs before loadUrl so the clients and settings apply to the first page.
			initWebView();
			// Shows the dialog only when loadUrl will actually start a load under the same checks;
			// onPageFinished dismisses it.
			if (!TextUtils.isEmpty(mUrl) && NetWorkUtil.isNetworkConnected(getActivity())) {
				showLoading(true);
			}
			loadUrl(mUrl);
		}

		Log.i(TAG, "onCreateView");
		return mVRoot;
	}

	private void initWebView() {
		// Runs first so cookies are cleared before any page loads.
		checkAndSetCookie();

		mXwebchromeclient = new xWebChromeClient();
		mWebView.setWebChromeClient(mXwebchromeclient);
		mWebView.setWebViewClient(new MyWebViewClient());

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setAppCacheEnabled(true);
		ws.setDomStorageEnabled(true);
		ws.setAllowFileAccess(true);
		// With LOAD_NO_CACHE every load goes to the network, even though app cache and DOM storage
		// are enabled.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

		ws.setDisplayZoomControls(false);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// A wide viewport plus overview mode lets pages lay out at their declared width and open
		// zoomed out to fit the screen.
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSupportZoom(true);
	}

	public void loadUrl(String url) {
		// Stored even when the URL is empty or no WebView exists yet; with no network a toast is
		// shown and nothing loads.
		this.mUrl = url;
		if (mWebView != null && !TextUtils.isEmpty(mUrl)) {
			Log.i(TAG, "loadUrl = " + mUrl);
			if (NetWorkUtil.isNetworkConnected(getActivity())) {
				mWebView.loadUrl(mUrl);
			} else {
				SWToast.getToast().toast(R.string.network_watch_no, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onClick(View view) {
	}

	protected void showLoading(boolean show) {
		// The dialog is created on first show and reused; showing waits for the root view, while
		// hiding works whenever a dialog exists.
		if (show && mVRoot != null) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(getActivity(), "", true, true, R.anim.highlight_spinner, null);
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

	private void checkAndSetCookie() {
		// Acts only when a URL is set, and always passes an empty cookie string, so synCookies
		// takes its remove-all branch.
		if (!TextUtils.isEmpty(mUrl)) {
			// 有没有cookie 为条件
			String cookies = "";
			synCookies(mUrl, cookies);
			this.mWebView.getSettings().setJavaScriptEnabled(true);
			this.mWebView.getSettings().setBuiltInZoomControls(true);
		}
	}

	public void synCookies(String url, String cookies) {
		// createInstance must come before the CookieSyncManager.getInstance call at the end.
		// Session cookies are dropped first; then an empty or null cookie string clears every
		// cookie, while any other value is set for url.
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);

		cookieManager.removeSessionCookie();
		if (TextUtils.isEmpty(cookies)) {
			cookieManager.removeAllCookie();
		} else {
			cookieManager.setCookie(url, cookies);
		}
		CookieSyncManager.getInstance().sync();
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "shouldOverrideUrlLoading, url = " + url);
			// A true from the subclass hook claims the URL before anything here handles it.
			if (shouldOverrideUrlLoadingForOutSide(view, url)) {
				return true;
			} else {
				// Null URLs are claimed so the WebView does not try to load them.
				if (url == null) {
					return true;
				} else if (url.startsWith("tel:") && url.length() > "tel:".length()) {
					final String tel = url.substring("tel:".length());
					DialogPromptWhite dp = DialogPromptWhite.create(getActivity(), null, tel,
							new DialogPromptWhite.DialogClickListener() {
								@Override
								public void click(boolean isConfirm) {
									if (isConfirm) {
										Intent it = new Intent(Intent.ACTION_DIAL);
										it.setData(Uri.parse("tel:" + tel));
										getActivity().startActivity(it);
									}
								}
							}, false);
					dp.setYesBtnText(getResources().getString(R.string.confirm));
					dp.setNoBtnText(getResources().getString(R.string.cancel));
					dp.setCancelable(true);
					dp.setCanceledOnTouchOutside(true);
					dp.show();
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			super.onPageFinished(view, url);
			// Makes the page visible and hands the dialog dismissal to SWToast's handler as a
			// posted Runnable.
			mWebView.setVisibility(View.VISIBLE);
			if (mVRoot != null) {
				SWToast.getToast().getHandler().post(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
					}
				});
			}

			// The subclass hook runs after dismissal has been scheduled.
			onPageFinishedForOutSide(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load, so no certificate error is ever passed over.
			handler.cancel();
		}
	}

	/**
	 * Override to claim a URL; returning true stops MyWebViewClient from handling it any further.
	 */
	public boolean shouldOverrideUrlLoadingForOutSide(WebView view, String url) {
		return false;
	}

	/**
	 * Override to act after each page finishes; the loading dialog has already been scheduled to
	 * close.
	 */
	public void onPageFinishedForOutSide(WebView view, String url) {
	}

	public class xWebChromeClient extends WebChromeClient {

		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (mVtextTop != null) {
				mVtextTop.setText(title);
			}
			super.onReceivedTitle(view, title);
		}

		@Override
		// 播放网络视频时全屏会被调用的方法
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			if (mFullScreenListener != null) {
				mFullScreenListener.fullscreen();
			}
			// 设置全屏
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// 横屏
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mWebView.setVisibility(View.GONE);

			// Only one custom view at a time; a request while one is active is refused through its
			// callback.
			if (mFullScreenCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			// The video view takes the WebView's place in its parent and fills it.
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			if (parent == null) {
				parent = mWebView;
			}
			parent.removeView(mWebView);
			parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Kept so onHideCustomView can undo the swap and notify the page.
			mFullScreenCustomView = view;
			mFullScreenCustomViewCallback = callback;

			mWebView.setVisibility(View.VISIBLE);
		}

		@Override
		// 视频播放退出全屏会被调用的
		public void onHideCustomView() {
			if (mFullScreenListener != null) {
				mFullScreenListener.smallscreen();
			}
			// 退出取消全屏
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// 退出竖屏
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// Acts only while a custom view is showing: it reverses the swap from
			// onShowCustomView, then tells the page through the saved callback.
			if (mFullScreenCustomView != null) {
				mFullScreenCustomView.setVisibility(View.GONE);

				ViewGroup parent = (ViewGroup) mFullScreenCustomView.getParent();
				if (parent == null) {
					parent = mWebView;
				}
				parent.removeView(mFullScreenCustomView);
				parent.addView(mWebView);
				mFullScreenCustomView = null;

				mWebView.setVisibility(View.GONE);
				mFullScreenCustomViewCallback.onCustomViewHidden();
				mWebView.setVisibility(View.VISIBLE);
			}
		}

		// 视频默认封面
		public Bitmap getDefaultVideoPoster() {
			// Decoded once and cached; the platform play icon serves as the poster for videos that
			// have none.
			if (xdefaltvideo == null) {
				xdefaltvideo = BitmapFactory.decodeResource(getActivity().getResources(),
						android.R.drawable.ic_media_play);
			}
			return xdefaltvideo;
		}

		// 视频加载时进程loading
		public View getVideoLoadingProgressView() {
			// A 1x1 transparent view is built once and reused, so nothing visible appears while
			// video loads.
			if (xprogressvideo == null) {
				xprogressvideo = new View(getActivity());
				xprogressvideo.setBackgroundColor(0x00000000);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(1, 1);
				xprogressvideo.setLayoutParams(lp);
			}
			return xprogressvideo;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
			// The message is shown in a DialogPromptWhite and the JS result is cancelled at once,
			// so the page does not wait for the user.
			DialogPromptWhite.create(mWebView.getContext(), null, message, null, true).show();
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			// Cancelling makes confirm() return false to the page whatever the user taps.
			DialogPromptWhite.create(mWebView.getContext(), null, message, null, true).show();
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// Cancelling makes prompt() return null to the page; defaultValue is not shown.
			DialogPromptWhite.create(mWebView.getContext(), null, message, null, true).show();
			result.cancel();
			return true;
		}
		
		
		/**
		 * Single-file upload path; the request is taken only when no upload is pending, and is
		 * otherwise left unanswered.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			if (mUploadMessage == null && mUploadMessageMore == null) {
				mUploadSingle = true;
				mUploadMessage = uploadMsg;
				mUploadMessageMore = null;
			    chooseFile();
			}
		}
		
		
		/**
		 * The one- and three-argument forms both delegate to the two-argument form.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, null);
		}
	 
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
			openFileChooser(uploadMsg, acceptType);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Multi-file upload path; it returns true even when the request was ignored because
			// another upload is pending.
			if (mUploadMessage == null && mUploadMessageMore == null) {
				// mUploadSingle tells onActivityResult which of the two callbacks to answer.
				mUploadSingle = false;
				mUploadMessage = null;
				mUploadMessageMore = filePathCallback;
				chooseFile();
			}
			return true;
		}
	}

	public void chooseFile() {
	    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	    i.addCategory(Intent.CATEGORY_OPENABLE);
	}
	
	public void setTextViewTop(TextView textViewTop) {
		this.mVtextTop = textViewTop;
	}

	public void setFullScreenListener(FullScreenListener listener) {
		this.mFullScreenListener = listener;
	}

	public interface FullScreenListener {
		public void fullscreen();

		public void smallscreen();
	}

	/**
	 * False until the WebView exists.
	 */
	public boolean canBack() {
		return mWebView != null ? mWebView.canGoBack() : false;
	}

	public boolean back() {
		// onKeyDown gets the first chance to consume back, then WebView history is tried; false
		// means neither acted, so the host can handle back itself.
		return onKeyDown(KeyEvent.KEYCODE_BACK) ? true : backReal();
	}

	private boolean backReal() {
		if (canBack()) {
			mWebView.goBack();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown, " + keyCode);
		switch (keyCode) {
		
		default:
			break;
		}
		return false;
	}

	public void reload() {
		// Shows the dialog that onPageFinished dismisses; needs the view to be created, since
		// mWebView is used unchecked.
		showLoading(true);
		mWebView.reload();
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		if (mWebView != null) {
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Handles only RESULT_OK with the chooser code, reading absolute paths from the "files"
		// string-list extra. The single callback gets the first path and the multi callback gets
		// all of them; either gets null when none came back, and is cleared after answering so a
		// new upload can start.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_FILE_CHOOSE:
				if (mUploadSingle) {
					if (mUploadMessage != null) {
				        Uri result = null;
				        if (intent != null) {
				        	ArrayList<String> paths = intent.getStringArrayListExtra("files");
				        	if (paths != null && paths.size() > 0) {
				        		result = Uri.fromFile(new File(paths.get(0)));
				        	}
				        }
				        mUploadMessage.onReceiveValue(result);
				        mUploadMessage = null;
				    }
				}else{
					if (mUploadMessageMore != null) {
				        Uri[] result = null;
				        if (intent != null) {
				        	ArrayList<String> paths = intent.getStringArrayListExtra("files");
				        	if (paths != null && paths.size() > 0) {
				        		// Paths [a, b] give two file Uris in the same order.
				        		result = new Uri[paths.size()];
				        		for (int i = 0; i < paths.size(); i++) {
				        			result[i] = Uri.fromFile(new File(paths.get(i)));
				        		}
				        	}
				        }
				        mUploadMessageMore.onReceiveValue(result);
				        mUploadMessageMore = null;
				    }
				}
				
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		if (mWebView != null) {
		}
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		if (mWebView != null) {
			// After the WebView is destroyed and mVRoot cleared, the next onCreateView builds a
			// fresh layout and WebView.
			mWebView.destroy();
		}
		mVRoot = null;
		super.onDestroyView();
	}

}
