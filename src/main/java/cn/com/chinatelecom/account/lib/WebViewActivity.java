/*
 * Hosts a WebView that loads an SDK page, shows load progress and passes the page's JSON results
 * to one static CtListener. start2 puts the action, URL, headers and access token into an Intent
 * and stores the listener; onCreate reads them back, builds the views and queues the load through
 * a Handler. The page reports back through the JSKitOnClient bridge, which forwards or decrypts
 * results and may close the activity. The static instance and listener are cleared together in
 * onDestroy, and all cookies are wiped on every finish.
 */
package cn.com.chinatelecom.account.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.com.chinatelecom.account.lib.bean.EnumDoWhat;
import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.bean.ParcelableMap;
import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.net.NetAccess;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {

	/** 免登录校验接口 */
	private static final String lessLoginSafeUrl = ApiUrls.httpsOpenUrl("api/account/unifyLessLoginSafe.do");

    /**
     * Latest created activity; onCreate sets it, and onDestroy clears it only while it still
     * points at the instance being destroyed.
     */
    static WebViewActivity instance = null ;

    /**
     * Static, so the listener passed to start2 outlives the Intent; it is shared by every instance
     * and replaced by each start2 call.
     */
    private static CtListener listener = null;

    ProgressBar progressBar;

    String simpleName = WebViewActivity.class.getSimpleName() ;

    protected LinearLayout rootLayout = null;

    private String appId = null ;
    String appSecret = null ;
    private EnumSdkName sdkName = null ;
    private String sdkVersion = null;

    private Intent intent = null ;
    EnumDoWhat doWhat = EnumDoWhat.normalWap;
    /**
     * Defaults that onCreate overwrites; requestUrl falls back to this about page again when the
     * Intent carries none.
     */
    String requestUrl = UrlBuilder.sdkWapUrl("sdk/wap/about.do");
    private Map additionalHeaders = null;

    String accessToken = null;

    protected WebView webView = null;

    public static WebViewActivity getInstance(){
        return instance;
    }

	/* *
	 * activity外部调用开启
	 */

    public static void start2(Context context, EnumDoWhat doWhat, String url, Map additionalHeaders, String accessToken, CtListener listener2){
    	// Each extra is read back in onCreate under the same key; the headers are wrapped in a
    	// ParcelableMap so they can travel in the Intent.
    	Intent i = new Intent(context,WebViewActivity.class);
        i.putExtra("mEnumDoWhat", doWhat);
        i.putExtra("requestUrl",url);
        ParcelableMap parcelableMap = new ParcelableMap(additionalHeaders, null);
        i.putExtra("parcelableMap", parcelableMap);
        i.putExtra("accessToken", accessToken);

        // Stored before the activity starts, so it is already in place when the page reports its
        // first result.
        listener = listener2;
        context.startActivity(i);
    }

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        setContentView(rootLayout);

        // Locks on the class object, like onDestroy's check-and-clear, so the two updates do not
        // interleave.
        synchronized (WebViewActivity.class){
            WebViewActivity.instance = this;
        }

        // appSecret is later used to decrypt results, and sdkVersion goes into the cookie text
        // built by buildCookieList.
        appId = Auth.getAppId(this);
        appSecret = Auth.getAppSecret(this);
        sdkName = Auth.getSdkName(this);
        sdkVersion = ApiUrls.getSdkVersion(sdkName);

        intent = getIntent() ;

        this.setRequestedOrientation(Auth.getScreenChoise(this));

        // If the extra is missing, doWhat becomes null, which simply fails the my-page checks in
        // startLoading and JSKitOnClient.
        doWhat = (EnumDoWhat) intent.getSerializableExtra("mEnumDoWhat");
        requestUrl = intent.getStringExtra("requestUrl");

        ParcelableMap parcelableMap = intent.getParcelableExtra("parcelableMap");
		if(null != parcelableMap) {
			additionalHeaders = parcelableMap.getAdditionalHeaders();
		}

        if(TextUtils.isEmpty(requestUrl)){
            requestUrl =  UrlBuilder.sdkWapUrl("sdk/wap/about.do");
        }

        accessToken =  intent.getStringExtra("accessToken");

        // The WebView and its clients are created before any load is queued.
        initWebView(rootLayout) ;
        startLoading();
    }
    
    private void initWebView(LinearLayout rootLayout) {
    	webView = new WebView(WebViewActivity.this);
        //进度条
		progressBar = new ProgressBar(WebViewActivity.this, null, android.R.attr.progressBarStyleHorizontal);

        try{
        	progressBar.setIndeterminate(false);
        	progressBar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        	progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7));

        	ViewGroup parent = (ViewGroup) rootLayout.getParent() ;
        	parent.addView(progressBar);
        }catch(Exception e){
        	Logger.w(simpleName,"setWebView Exception", e);
        }

		webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(webView);

        WebSettings webSettings = webView.getSettings() ;

        // Extra headers are appended to the default user-agent string as text from
        // NetAccess.getUserAgentStringParams; with no headers the user agent is left unchanged.
        if(additionalHeaders != null && additionalHeaders.size() > 0){
        	String useInfo = webSettings.getUserAgentString();
        	useInfo = useInfo + NetAccess.getUserAgentStringParams(additionalHeaders);
        	webSettings.setUserAgentString(useInfo);
        }

        // The mixed-content setter exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

        // 添加客户端支持
        webView.addJavascriptInterface(new JSKitOnClient(this), "JSKitOnClient") ;
        
        webView.setWebViewClient(new ActivityWebViewClient(WebViewActivity.this));
		webView.setWebChromeClient(new ActivityChromeClient(WebViewActivity.this));
	}

    /* *
	 * 开始加载页面，我的页面且有accessToken时另起线程请求免登录接口
	 */
    private void startLoading() {
        // The token task starts only for the two my-page modes with a non-empty token, while the
        // load message for requestUrl is sent in every case, so both run at the same time.
        if((doWhat == EnumDoWhat.myPageIndex || doWhat == EnumDoWhat.myPageNotIndex)
				&& !TextUtils.isEmpty(accessToken)){
            Thread thread = new Thread(new WebViewLoadTask(this)) ;
            thread.start();
        }
        sendLoadMessage(100, requestUrl, "");
    }

    Handler handler = new WebViewMessageHandler(this);
    
	/**
	 * Packs the URL and post data under fixed keys; what selects the action, e.g. 100 with empty
	 * post data for the first load.
	 */
	final void sendLoadMessage(int what, String url, String postData) {
    	Bundle bundle = new Bundle() ;
        bundle.putString("requestUrl",url);
        bundle.putString("postData",postData);
        
        Message msg = new Message() ;
        msg.setData(bundle);
        msg.what = what ;

        handler.sendMessage(msg);
    }
	
	/**
	 * The listener is called before finish, which then clears all cookies.
	 */
	void callBackAndFinish(String responseData){
		callBack(responseData);
		WebViewActivity.this.finish() ;
	}

	/**
	 * The listener gets the response decrypted with appSecret; with no listener the response is
	 * dropped.
	 */
	void notifyCallback(JSONObject responseObject) {
		if (listener != null) {
			listener.callBack(MULUtils.decryptResponseData(responseObject, appSecret));
		}
	}

	/**
	 * 执行listener中的CallBack
	 */
    final void callBack(String responseData){
        try {
        	if(listener != null){
        		notifyCallback(new JSONObject(responseData));
        	}	
        } catch (Exception e) {
        	Logger.e(simpleName,"callBack throw Exception:",e);
		}
    }

    /**
     * 用于关闭的JSON串
     */
    private void onUserCancel(){
        JSONObject result = new JSONObject() ;
        // The given message replaces the table text, producing result -7002 with a cancel message.
        result = StateCodeDescription.setResultCodeAndMsg(result, -7002, "用户取消并退出!");

        Message message = Message.obtain();
        message.obj = result;

        notifyCallback(result);

        finish();
    }

    /**
     * 按系统返回键，能后退则后退，否则关闭本页面
     */
    @Override
    public void onBackPressed() {
        // Back steps through WebView history first; only when no history is left does it send the
        // -7002 cancel result and close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            onUserCancel();
        }
    }
    
    @Override
	public void finish() {
    	// Every close path, including callBackAndFinish and the bridge methods, wipes all WebView
    	// cookies first.
    	clearCookies();
        super.finish();
    }

    @Override
    protected void onDestroy() {
    	// Each cleanup block logs and continues on failure, so super.onDestroy is always reached.
    	try{
    		if(rootLayout != null){
            	rootLayout.removeAllViews();
            }
    	}catch(Exception e){
    		Logger.w(simpleName,"onDestroy Exception", e);
        }

        try{
        	if(webView != null){
        		webView.setVisibility(View.GONE) ;
        		webView.removeAllViews();
        		webView.destroy();
        	}

        	synchronized (WebViewActivity.class) {
        		// The statics are cleared only if no newer activity has replaced this one, so a
        		// reopened page keeps its own instance and listener.
        		if (WebViewActivity.instance == this) {
        			listener = null;
        			WebViewActivity.instance = null;
        		}
            }	
        }catch (Exception e) {
        	Logger.w(simpleName,"onDestroy Exception", e);
        }
        super.onDestroy();
    }


    @SuppressWarnings("deprecation")
	final void syncCookies(String url, String cookies){
        List<DomainCookie> cookieList = buildCookieList(cookies) ;
        if(cookieList != null && !cookieList.isEmpty()){
            try{
                // Uses the static instance as the context, not necessarily this activity.
                CookieSyncManager.createInstance(WebViewActivity.instance);
                CookieManager cookieManager = CookieManager.getInstance() ;
                cookieManager.setAcceptCookie(true) ;

                for (DomainCookie cookie : cookieList) {
                    String domain = null;
                    if(cookie.domain != null && cookie.domain.length() > 0){
                        domain = cookie.domain ;
                    }else {
                        try{
                        	// 没有指定域名时，取url中的主机名
                            domain = url.substring(url.indexOf("//") + 2);
                            domain = domain.substring(0,domain.indexOf('/'));
                        }catch (Exception e){
                        	Logger.w(simpleName,"onDestroy Exception", e);
                        }
                    }
                	cookieManager.setCookie(domain, cookie.webViewCookie);
                }

                // The cookies are synced only after all of them have been set.
                CookieSyncManager.getInstance().sync() ;
            }catch (Exception e) {
            	Logger.w(simpleName,"CookieSyncManager:", e);
            }
        }
    }
    
    /**  清空cookie  */
    @SuppressWarnings("deprecation")
	private void clearCookies() {
        try{
            CookieSyncManager.createInstance(WebViewActivity.instance);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Session cookies and then all cookies are removed and synced, so the next page starts
            // with none.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }catch (Exception e) {
        	Logger.w(simpleName,"clearCookie Exception", e);
		}
    }


    /**
     * Every cookie string starts with a common prefix of platform, system version and sdkVersion.
     * Null or empty input gives one cookie holding only that prefix, with no domain. Otherwise the
     * input is read as a JSON array of objects with key, value and domain, e.g.
     * [{"key":"k","value":"v"}] gives the prefix plus "k=v" with domain "". A parse error or a
     * non-object element is logged, and the cookies built before it are kept.
     */
    private ArrayList buildCookieList(String cookieValue){
        ArrayList cookieList = new ArrayList();
        StringBuilder cookie = new StringBuilder();
        String normal = "phoneSys=Android, sysVersion=" + DeviceInfoUtil.getSysVersion() + ", sdkVersion=" + sdkVersion + "," ;

        if(cookieValue == null || cookieValue.length() <= 0){
            cookie.append(normal) ;
            cookieList.add(new DomainCookie(WebViewActivity.this, null, cookie.toString()));
        }else {
        	JSONArray cookieArrary = null ;
        	String key = null ;
        	String value = null ;
        	String domain = null ;
        	try{
            	cookieArrary = new JSONArray(cookieValue);
        		JSONObject mCookie = null ;
        		for(int i=0; i<cookieArrary.length(); i++){
        			cookie = new StringBuilder() ;
        			cookie.append(normal);
        			mCookie = (JSONObject) cookieArrary.get(i);
        			key = mCookie.optString("key") ;
        			value = mCookie.optString("value") ;
        			domain = mCookie.optString("domain");
        			// Missing fields become "" through optString, so an element {} yields the
        			// prefix followed by "=".
        			cookie.append(key).append("=").append(value);
        			cookieList.add(new DomainCookie(WebViewActivity.this, domain, cookie.toString()));
        		}
        	}catch (Exception e) {
        		Logger.w(simpleName,"getCookieList Exception", e);
				e.printStackTrace();
			}
        }

        return cookieList ;
    }


    /** 用accessToken请求免登录接口，返回解密后的data */
	final String requestAccessInfo(String accessToken) {
		String result = null;
		if(!TextUtils.isEmpty(accessToken)){
			Map<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("accessToken", accessToken);
			requestMap.put("timeStamp", System.currentTimeMillis());
			JSONObject json = NetAccessRequest.requestPost("30020", "json", "v1.3", appId,
					appSecret, lessLoginSafeUrl, additionalHeaders , requestMap);
			String dataStr = json.optString("data");
			dataStr = MULUtils.decryptXXTea(dataStr, appSecret);
			result = dataStr;
		}
		return result;
	}

	/**
	 * Bridge whose methods page script calls with JSON text. Each result is routed to the
	 * listener, a toast or a close, depending on its result code and the activity's doWhat.
	 */
	static class JSKitOnClient {
	
		final WebViewActivity activity;

		JSKitOnClient(WebViewActivity activity){
			this.activity = activity;
		}

	        @JavascriptInterface
	        public String getClassName(){
	            return "JSKitOnClient";
	        }

	        @JavascriptInterface
	        public void methodWithJsonPara(String jsonData) {
	            try{
	                JSONObject responseObject = new JSONObject(jsonData) ;
	                // -5000 only shows msg as a toast, and nothing at all if msg is empty; the
	                // listener is not called.
	                if(-5000 == responseObject.optInt("result")) {
	                	if(!TextUtils.isEmpty(responseObject.optString("msg"))) {
	                		Logger.showToast(WebViewActivity.instance, responseObject.optString("msg"));
	                	}
	                } else {
	                	// On the index my-page, -7003 starts AuthLoginTask on a new thread, -7002
	                	// is ignored, and any other code goes to the listener with the page left
	                	// open. In other modes -7002 calls back and closes, e.g. {"result":-7002},
	                	// and every other code calls back without closing.
	                	if(activity.doWhat == EnumDoWhat.myPageIndex){
	                        if(responseObject.optInt("result") == -7003 )  {
	                        	Thread thread = new Thread(new AuthLoginTask(this));
	                            thread.start();
	                        } else if(responseObject.optInt("result") != -7002){
	                        	activity.callBack(jsonData);
	                        }	
	                	} else {
	                		if(responseObject.optInt("result") == -7002){
	                            myPageColse(jsonData);
	                        } else {
	                        	activity.callBack(jsonData);
	                        }	
	                	}
	                }
	            } catch(JSONException e){
	            	Logger.w(activity.simpleName, "JSKitOnClient JSONException",e);
	                e.printStackTrace();
	            }
	        }

	        /**
	         * 我的页面:用户点击关闭按钮时
	         */
	        @JavascriptInterface
	        public void myPageColse(String jsonData){
	        	// Passes the JSON to the listener, then finishes, which also clears cookies.
	        	activity.callBackAndFinish(jsonData) ;
	        }

	        /**
	         * H5登录完成：去掉userToken后回调结果并关闭页面
	         */
	        @JavascriptInterface
	        public void logined(String jsonData){
	        	// The result is decrypted with appSecret and userToken is removed before the
	        	// listener sees it; the page is closed even when decryption returns null.
	        	JSONObject responseObject = MULUtils.decryptResponseData(jsonData, activity.appSecret);
	        	if (responseObject != null) {
	        		responseObject.remove("userToken");
	        	}
	        	if (listener != null) {
	        		listener.callBack(responseObject);
	        	}
	        	WebViewActivity.getInstance().finish();
	        }

	        /**
	         * H5退出登录：回调结果并关闭页面
	         */
	        @JavascriptInterface
	        public void loginOut(String jsonData){
	        	// Sent as-is; callBack decrypts it in notifyCallback before the listener gets it.
	        	activity.callBack(jsonData);
	        	WebViewActivity.getInstance().finish();
	        }
	    }
}
