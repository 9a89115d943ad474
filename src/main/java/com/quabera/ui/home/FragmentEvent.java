/*
 * Hosts a web page for an in-app topic. It takes a MediaBean from EventData or, failing that, from
 * a background request, then loads the bean's first URL (or MyApplication.url when set) with user
 * and client parameters appended. Before reloading on login, resume or unhide, it writes the
 * current userId into the WebView cookie store. Navigations to marker paths are intercepted to
 * open the login screen or a share dialog. A LoginSuccessEvent from EventBus reloads the page the
 * same way a successful login result does.
 */
package com.quabera.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.base.application.MyApplication;
import com.base.util.SWToast;
import com.base.widget.FragmentWeb;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.main.ui.DialogShare;
import com.quabera.ui.me.LoginActivity;
import com.quabera.ui.me.LoginSuccessEvent;
import com.quabera.ui.util.EventData;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FragmentEvent extends FragmentWeb {
	private static final String TAG = "FragmentEvent";
	private static final String NEED_LOGIN = "/uhd_login.html";
	private static final String NEED_SHARE_TO_APP = "/uhd_sharetoapp.html";
	private static final int REQUESTCODE_LOGIN = 8291;
	private static final int REQUESTCODE_SHARE = 8292;
	private DialogShare mDialogShare = null;
	private MediaBean mBean = null;
	private String mTitletoShare = null;
	private String mUrltoShare = null;
	/**
	 * Stops a second fetch thread from starting while one runs; cleared when the thread ends or
	 * the cached event is used.
	 */
	private boolean mGetting = false;
	
	private static final String SHARE_INTERCEPT_URL = "/interceptShareEvent.html";
	private String shareContent;
	private String shareToUrl;
	private String sharePicUrl;
	private String shareTitle;
	
	public FragmentEvent() {
		super(null);
		// Runs before any view exists, so setMedia only stores the bean here; onCreateView applies
		// it once mWebView is created.
		getMedia();
	}
	
	private void getMedia() {
		if(EventData.getEvent()!=null){
			mGetting = false;
			Log.i(TAG, "getevent from memory, ok");
			setMedia(EventData.getEvent());
		}else{
			Log.i(TAG, "getevent from memory, error, try get from net");
			if(mGetting){
				return;
			}
			mGetting = true;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					//应用内专题
					MediaListBean listbean = MediaManager.get(77, "20", null, null, null, null, null, null, null, null, null, 0, 100, Parameter.getLanguage());
					// Only the first item is used and its detail fetched; an empty list or a null
					// detail leaves mBean unchanged and loads nothing.
					if (listbean != null && listbean.getList() != null && listbean.getList().size() >0) {
						{
							MediaBean bean = listbean.getList().get(0);
							MediaBean bb = MediaManager.detail(bean.getColumnId(), bean.getId(), 0, 0, null, Parameter.getLanguage());
							if(bb!=null){
								mBean = bb;
								// Posted to the SWToast handler so setMedia and the WebView work
								// run on that handler's thread, not on this worker.
								SWToast.getToast().getHandler().post(new Runnable() {
									
									@Override
									public void run() {
										setMedia(mBean);
									}
								});
							}
						}
						
					} else {
						Log.e(TAG, "error, no media. listbean == " + listbean);
					}
					mGetting = false;
				}
			}).start();
		}	
		
	}
	
	private void setMedia(MediaBean bean) {
		mBean = bean;
		// Without a WebView the bean is still stored above, which lets onCreateView call setMedia
		// again later.
		if (mWebView != null && mBean != null) {
			String title = mBean.getTitle();
			String desc = mBean.getDescription();
			if (!TextUtils.isEmpty(title)) {
				mTitletoShare = title;
			}
			if (!TextUtils.isEmpty(desc)) {
				// The share link is the text after the first '@' in the description: "Promo@abc"
				// gives "abc", while "Promo@" or a description without '@' keeps any earlier
				// value.
				int index = desc.indexOf("@");
				if (index >= 0 && index+1 < desc.length()) {
					mUrltoShare = desc.substring(index+1);
				}
			}
			
			if (mBean.getUrls() != null && mBean.getUrls().size() > 0) {
				if(TextUtils.isEmpty(MyApplication.url)){
					loadUrl(mBean.getUrls().get(0).getUrl());
				}else{
					loadUrl(MyApplication.url);
				}
				
			}
		}
		
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered here and released in onDestroy; a second onCreateView on the same instance
		// keeps the existing registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Log.i(TAG, "onCreateView, start");
		View v = super.onCreateView(inflater, container, savedInstanceState);
		if(mBean!=null){
			setMedia(mBean);
		}
		Log.i(TAG, "onCreateView, end");
		showLoading(false);
		return v;
	}
	
	@Override
	public void loadUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			// Compares against the default user to tell signed-in from anonymous. For user u1,
			// "page" becomes "page?userId=u1&openType=app" before the extension below, and "page?"
			// gets "userId=u1" with no extra separator.
			if (!DefaultParam.user.equals(Parameter.getUser())) {
				if (url.contains("?")) {
					if (url.endsWith("?")) {
						url += "userId=" + Parameter.getUser();
					} else {
						url += "&userId=" + Parameter.getUser();
					}
				} else {
					url += "?userId=" + Parameter.getUser();
				}
				url += "&openType=app";
			} else {
				// Anonymous users get openType=app, choosing "?" or "&" by existing query.
				if (url.contains("?")) {
					if (url.endsWith("?")) {
						url += "openType=app";
					} else {
						url += "&openType=app";
					}
				} else {
					url += "?openType=app";
				}
			}
			// Appended with '&' to every non-empty URL, relying on the query started above; t
			// takes the current time, so every call yields a different URL.
			String extend = "&phone=" + Parameter.getMobile() + "&t=" + System.currentTimeMillis() + "&platform=android";
			url += extend;
		}
		Log.i(TAG, "loadUrl, url = " + url);
		super.loadUrl(url);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Clears the override, so after a pause the bean's own URL is used unless
		// MyApplication.url is set again.
		MyApplication.url="";
	}

	@Override
	public boolean shouldOverrideUrlLoadingForOutSide(WebView view, String url) {
		Log.i(TAG, "shouldOverrideUrlLoadingForOutSide, url = " + url);
		// Returning true stops the WebView from navigating to these marker pages. The checks run
		// in order, so a URL containing several markers takes the first matching branch.
		if (url != null) {
			if (url.contains(NEED_LOGIN)) {
				SWToast.getToast().toast("您还没有登录，请先登录。", false);
				// The outcome arrives in onActivityResult under REQUESTCODE_LOGIN.
				startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUESTCODE_LOGIN);
				return true;
			} else if (url.contains(NEED_SHARE_TO_APP)) {
				// Without a bean the request is still consumed, but no dialog appears; the dialog
				// itself is created once and reused by both share branches.
				if (mBean != null) {
					if (this.mDialogShare == null) {
						mDialogShare = DialogShare.create(this.mWebView.getContext());
					}
					this.mDialogShare.show(mBean.getDescription(), mUrltoShare, mBean.getThumbnail(), mTitletoShare);
				}
				return true;
			}else if(url.contains(SHARE_INTERCEPT_URL)){
				Log.i(TAG,"url.contains(SHARE_INTERCEPT_URL)");
				getUrlParame(url);
				if (this.mDialogShare == null) {
					mDialogShare = DialogShare.create(this.mWebView.getContext());
				}
				Log.i(TAG, "SHARE_INTERCEPT_URL : "+"shareContent: " + shareContent +" shareToUrl: "+ shareToUrl+" sharePicUrl: "+ sharePicUrl+" shareTitle: "+ shareTitle);
				mDialogShare.show(shareContent, shareToUrl, sharePicUrl, shareTitle);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPageFinishedForOutSide(WebView view, String url) {
		Log.i(TAG, "onPageFinishedForOutSide, url = " + url);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful login result reloads the page. Share results are absorbed, and
		// cancelled or other results go to the base class.
		if(resultCode == Activity.RESULT_OK){
	        switch (requestCode) {
	        case REQUESTCODE_LOGIN: 
	            if (mBean != null) {
	                String userId = Parameter.getUser();
	                // The default user is sent as an empty userId cookie, as on the event, resume
	                // and unhide paths.
	                if (DefaultParam.user.equals(userId)) {
	                    userId = "";
	                }
	                String cookies = "userId=" + userId;
	                synCookies(mBean.getUrls().get(0).getUrl(), cookies);
	                if(TextUtils.isEmpty(MyApplication.url)){
	                	loadUrl(mBean.getUrls().get(0).getUrl());
					}else{
						loadUrl(MyApplication.url);
					}
	                
	            }
	            break;
	        case REQUESTCODE_SHARE: 
	            break;

	        default:
	            super.onActivityResult(requestCode, resultCode, data);
	            break;
	        }
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
    }
	@Override
	public void synCookies(String url, String cookie) {
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Removes all existing session and persistent cookies before setting this one, so the
        // userId cookie is the only one this call leaves.
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }
	/**
	 * EventBus delivers each LoginSuccessEvent here on the main thread while the fragment is
	 * registered; with no bean yet, it starts a fetch instead of reloading.
	 */
	public void onEventMainThread(LoginSuccessEvent event) {
		if(mWebView!=null){
			if (mBean != null) {
                String userId = Parameter.getUser();
                if (DefaultParam.user.equals(userId)) {
                    userId = "";
                }
                String cookies = "userId=" + userId;
                synCookies(mBean.getUrls().get(0).getUrl(), cookies);
                if(TextUtils.isEmpty(MyApplication.url)){
                	loadUrl(mBean.getUrls().get(0).getUrl());
				}else{
					loadUrl(MyApplication.url);
				}
            }else{
            	getMedia();
            }
		}
		
	}
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		showLoading(false);
		if (mWebView != null && mBean != null) {
			String userId = Parameter.getUser();
            if (DefaultParam.user.equals(userId)) {
                userId = "";
            }
            String cookies = "userId=" + userId;
            if (mBean.getUrls() != null && mBean.getUrls().size() > 0) {
            	synCookies(mBean.getUrls().get(0).getUrl(), cookies);
            }
            // Unlike onHiddenChanged, resuming reloads only when an override URL is set; otherwise
            // the current page stays after the cookie update.
            if(!TextUtils.isEmpty(MyApplication.url)){
            	loadUrl(MyApplication.url);
			}
		}
		super.onResume();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		Log.i(TAG, "onHiddenChanged " + mWebView + " hidden " + hidden + " mBean: " + mBean);
		if (!hidden) {
			showLoading(false);
			if (mWebView != null) {
				if (mBean != null) {
					String userId = Parameter.getUser();
					if (DefaultParam.user.equals(userId)) {
						userId = "";
					}
					String cookies = "userId=" + userId;
					if (mBean.getUrls() != null && mBean.getUrls().size() > 0) {
						synCookies(mBean.getUrls().get(0).getUrl(), cookies);
						if (TextUtils.isEmpty(MyApplication.url)) {
							loadUrl(mBean.getUrls().get(0).getUrl());
						} else {
							loadUrl(MyApplication.url);
						}
					}
				} else {
					getMedia();
				}
			}
		}
		super.onHiddenChanged(hidden);
	}
	
	private void getUrlParame(String ShareUrl){
		// The pattern escapes '?' for the regex; the text after the marker is treated as the query
		// string.
		String[] shareUrls = ShareUrl.split("interceptShareEvent.html\\?");
		if(shareUrls.length>1){
			String[] parames = shareUrls[1].split("&");
			if(parames.length>0){
				for(int i=0;i<parames.length;i++){
					String parame = parames[i];
					// Keys are matched by substring in this order; "picUrl=" does not match "url="
					// because contains is case-sensitive. The fields are never cleared, so keys
					// missing here keep values from an earlier intercept.
					if(parame.contains("title=")){
						String[] titles = parame.split("title=");
						if(titles!=null && titles.length>1){
							shareTitle = titles[1];
						}
					}else if(parame.contains("content=")){
						String[] contents = parame.split("content=");
						if(contents!=null && contents.length>1){
							shareContent = contents[1];
						}
					}else if(parame.contains("url=")){
						String[] shareToUrls = parame.split("url=");
						if(shareToUrls!=null && shareToUrls.length>1){
							shareToUrl = shareToUrls[1];
						}
					}else if(parame.contains("picUrl=")){
						String[] picUlrs = parame.split("picUrl=");
						if(picUlrs!=null && picUlrs.length>1){
							sharePicUrl = picUlrs[1];
						}
					}
				} 
			}
			// Only the title and content are URL-decoded: title=A%20B becomes "A B", while url and
			// picUrl are passed on as received.
			if (shareTitle != null) {
				try {
					shareTitle = URLDecoder.decode(shareTitle, "utf-8");
				} catch (UnsupportedEncodingException e) {
					Log.i(TAG, "UnsupportedEncodingException");
				}
			}
			if (shareContent != null) {
				try {
					shareContent = URLDecoder.decode(shareContent, "utf-8");
				} catch (UnsupportedEncodingException e) {
					Log.i(TAG, "UnsupportedEncodingException");
				}
			}
				
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		return super.onKeyDown(keyCode);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
