/*
 * Shows the login page in a WebView and reports the outcome to the caller through a Messenger.
 * start packs the URL, a ParcelableMap of headers and POST parameters, and the Messenger into the
 * intent. onCreate loads the credentials and settings stored by Auth, chooses a default URL by SDK
 * type, builds the WebView with a JavaScript bridge and loads the page by POST or GET. Results
 * arrive from page script, from the back key or from onActivityResult. They all end in
 * sendResultAndFinish, which sends one Message and finishes; finish clears cookies. A static field
 * exposes the live instance for toasts and cookie syncing.
 */
package cn.com.chinatelecom.account.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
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

import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.bean.ParcelableMap;
import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.mulutils.StringUtil;
import cn.com.chinatelecom.account.lib.net.NetAccess;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权页面，通过WebView加载登录页并返回结果
 * 
 */
public class AuthorizeActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still refers to the same activity. Both
	 * steps hold the class lock.
	 */
	static AuthorizeActivity instance = null;
	ProgressBar progressBar;
	String tag = AuthorizeActivity.class.getSimpleName();
	protected LinearLayout rootLayout = null;
	private String appId = null;
	/**
	 * Package-private so the bridge can decrypt results from logined, and parseCallbackParams can
	 * decrypt the "paras" value.
	 */
	String appSecret = null;
	private EnumSdkName sdkName = null;
	private String sdkVersion = null;

	public static AuthorizeActivity getInstance() {
		return instance;
	}

	/**
	 * The Messenger becomes the only channel for the result. If it is null, the page just closes
	 * without reporting.
	 */
	public static void start(Context context, String requestUrl,
			Map additionalHeaders, Map params, Messenger mClient) {
		Intent intent = new Intent(context, AuthorizeActivity.class);
		intent.putExtra("requestUrl", requestUrl);
		intent.putExtra("parcelableMap", new ParcelableMap(additionalHeaders,
				params));
		intent.putExtra("mMessenger", mClient);
		context.startActivity(intent);
	}

	private Intent intent = null;
	/**
	 * 请求地址
	 */
	private String requestUrl = null;
	/**
	 * http请求的http header参数
	 */
	private Map additionalHeaders = null;
	/**
	 * http post请求的http body参数
	 */
	private Map params = null;
	/**
	 * 跨进程通信时，接收返回结果的消息队列
	 */
	private Messenger messenger = null;
	protected WebView webView = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootLayout = new LinearLayout(this);
		setContentView(rootLayout);
		synchronized (AuthorizeActivity.class) {
			instance = AuthorizeActivity.this;
		}

		// These come from what Auth.init stored, so they are only meaningful once init has
		// succeeded at least once on the device.
		appId = Auth.getAppId(this);
		appSecret = Auth.getAppSecret(this);
		sdkName = Auth.getSdkName(this);
		sdkVersion = ApiUrls.getSdkVersion(sdkName);

		intent = getIntent();
		setRequestedOrientation(Auth.getScreenChoise(this));// 横屏,竖屏
		// 请求地址，若无预定义，则按照ct、third的SDK指向默认地址
		requestUrl = intent.getStringExtra("requestUrl");
		// A URL missing from the intent falls back to the third-party or the CT login endpoint,
		// based on the stored SDK type.
		if (TextUtils.isEmpty(requestUrl)) {
			if (this.sdkName == EnumSdkName.SDK_THIRD) {
				requestUrl = UrlBuilder.apiUrl("api/clientSuit/wapLogin4third.do");
			} else {
				requestUrl = UrlBuilder.apiUrl("api/clientSuit/wapLogin4ct.do");
			}
		}
		ParcelableMap parcelableMap = intent.getParcelableExtra("parcelableMap");
		if (parcelableMap != null) {
			additionalHeaders = parcelableMap.getAdditionalHeaders();
			params = parcelableMap.getParams();
		}
		messenger = intent.getParcelableExtra("mMessenger");
		// Must run after the intent has been read, because setupWebView reads additionalHeaders
		// and loadAuthPage reads params.
		setupViews();
	}

	private void setupViews() {
		// 准备
		setupWebView(rootLayout);
		// 加载登录页
		loadAuthPage();
	}

	private void setupWebView(LinearLayout rootLayout) {
		webView = new WebView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		webView.setLayoutParams(layoutParams);

		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		try {
			progressBar.setIndeterminate(false);// 设置是否为不明确的。
			progressBar.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			ViewGroup.LayoutParams progressBarLayoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 7);
			progressBar.setLayoutParams(progressBarLayoutParams);

			// The bar goes into the parent of rootLayout, the window's content frame, so it
			// overlays the page instead of taking space in the layout. Any failure here is only
			// logged, so the WebView is still added.
			ViewGroup decorView = (ViewGroup) rootLayout.getParent();// 获取根布局的父容器
			decorView.addView(progressBar);

		} catch (Exception e) {
			Logger.w(tag, "setWebView throw Exception:", e);
		}
		// 设置显示webView
		rootLayout.addView(webView);

		WebSettings webSettings = webView.getSettings();
		// Header values are appended to the default user agent rather than sent as HTTP headers.
		if (additionalHeaders != null && additionalHeaders.size() > 0) {
			webSettings.setUserAgentString(webSettings.getUserAgentString()
					+ NetAccess.getUserAgentStringParams(additionalHeaders));
		}
		// On API 21 and later, mixed-content compatibility mode lets HTTPS pages load some HTTP
		// resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webSettings.setBuiltInZoomControls(true);// 设置支持放大缩小
		webSettings.setJavaScriptEnabled(true);// 设置支持JS方法
		// The page's script must refer to the name "JSKitOnClient" for its calls to reach the
		// bridge methods below.
		webView.addJavascriptInterface(new JSKitOnClient(this), "JSKitOnClient");
		webView.setWebViewClient(new AuthorizeWebViewClient(this));
		webView.setWebChromeClient(new AuthorizeChromeClient(AuthorizeActivity.this));
	}

	/**
	 * With params present, the page is opened by a POST whose body comes from
	 * NetAccessRequest.getCtParams, using the page version chosen by SDK type. Without params, it
	 * is a plain GET of requestUrl.
	 */
	private void loadAuthPage() {
		String phoneloginver = "v1.3";
		if (this.sdkName == EnumSdkName.SDK_THIRD) {
			phoneloginver = "v1.1";
		}
		if (params != null) {
			String postParameters = NetAccess.getStringParams(NetAccessRequest
					.getCtParams("30020", "json", phoneloginver, appId, appSecret,
							params));
			webView.postUrl(requestUrl, StringUtil.getBytes(postParameters));
		} else {
			webView.loadUrl(requestUrl);
		}
	}

	@Override
	public void onBackPressed() {
		// When there is no page history left, the back key ends the flow with code -7002 and
		// "用户取消!". Otherwise it only goes back one page.
		if (null == webView || false == webView.canGoBack()) {
			finishWithResult(StateCodeDescription
					.setResultCodeAndMsg(new JSONObject(),
							-7002,
							"用户取消!"));
		} else {
			webView.goBack();
		}
	}

	/**
	 * 关闭当前页
	 */
	@Override
	public void finish() {
		// Clears cookies on every close path, since all result paths end here, so a session from
		// one login does not carry over to the next.
		clearCookies();// 关闭前清除cookies
		// 执行逻辑
		super.finish();
	}

	@Override
	protected void onDestroy() {
		try {
			if (null != rootLayout) {
				rootLayout.removeAllViews();
			}
		} catch (Exception e) {
			Logger.w(tag, "onDestroy Exception", e);
		}
		try {
			if (null != webView) {
				webView.setVisibility(View.GONE);
				webView.removeAllViews();
				webView.destroy();
			}
			// The identity check keeps a newer activity that already replaced instance from being
			// unregistered by an older one being destroyed.
			synchronized (AuthorizeActivity.class) {
				if (instance == AuthorizeActivity.this) {
					instance = null;
				}
			}
		} catch (Exception e) {
			Logger.w(tag, "onDestroy Exception", e);
		}
		// 执行逻辑
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The page is rebuilt via setupViews when no result string came back, when the decrypted
		// result has result 7002, or when decryption or parsing throws. Any other result is sent
		// with what 0 and the activity finishes.
		Message message = Message.obtain();
		// 未返回结果、结果为7002或结果无法解析时重新加载页面
		boolean setupViews = true;
		try {
			if (data != null && !TextUtils.isEmpty(data.getStringExtra("result"))) {
				String resultStr = data.getStringExtra("result");
				resultStr = MULUtils.decryptXXTea(resultStr,
						"YOUR_RESULT_KEY");
				JSONObject jsonObject = new JSONObject(resultStr);
				if (jsonObject.optInt("result") == 7002) {
					
					setupViews = true;
				} else {
					setupViews = false;
					message.obj = jsonObject;
					message.what = 0;
					sendResultAndFinish(message);
					return;
				}
			}
		} catch (Exception e) {
			Logger.w(tag, "onActivityResult Exception", e);
			message.what = -1;
		}
		if (setupViews == true) {
			setupViews();
		}

	}

	/**
	 * If the string is not valid JSON, a null result is still sent, so the page always closes.
	 */
	void finishWithResultString(String result) {
		JSONObject resultJson = null;
		try {
			resultJson = new JSONObject(result);
		} catch (JSONException e) {
			Logger.w(tag, "finishResult throw JSONException:", e);
		}
		finishWithResult(resultJson);
	}

	/**
	 * 关闭页面,返回结果
	 * 
	 * @param result
	 *            返回的json数据
	 */
	void finishWithResult(JSONObject result) {
		// Every result coming from the page or the back key uses what -8000. Results from
		// onActivityResult use 0 instead.
		sendResult(-8000, result);
	}

	final void sendResult(int what, JSONObject resultJson) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = resultJson;
		sendResultAndFinish(message);
	}

	/**
	 * finish() runs even when there is no Messenger or sending fails, so the activity always
	 * closes after one result.
	 */
	private void sendResultAndFinish(Message message) {
		if (messenger != null) {
			try {
				messenger.send(message);
			} catch (RemoteException e) {
				Logger.w(tag, "finishResult throw Exception:", e);
			}
		}
		finish();
	}

	/**
	 * 判断是否为登录的回调地址
	 */
	final boolean isCallbackUrl(String url) {
		return !TextUtils.isEmpty(url)
				&& url.startsWith(UrlBuilder.oauthUrl("api/oauthLoginSuitCallBack.jsp"));
	}

	/**
	 * 回调地址的分析
	 * 
	 * @param callbackUrl
	 *            回调地址
	 * @return 解析出的参数
	 */
	final JSONObject parseCallbackParams(String callbackUrl) {
		JSONObject param = NetAccess.parseUrlParams(callbackUrl);
		if (param != null) {
			String paramStr = param.optString("paras");
			paramStr = MULUtils.decryptXXTea(paramStr, appSecret);
			if (!TextUtils.isEmpty(paramStr)) {
				param = NetAccess.parseUrlParams(paramStr);
			}
			if (param != null) {
				param.remove("mailp");
			}
		}
		return param;
	}

	/**
	 * 清除cookie
	 */
	private void clearCookies() {
		// Cookie
		try {
			// Syncing goes through the static instance, and removeSessionCookie runs before
			// removeAllCookie so both kinds are gone before sync() flushes the change.
			CookieSyncManager.createInstance(instance);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);// 接受所有网站cookie
			cookieManager.removeSessionCookie();// 移除
			cookieManager.removeAllCookie();// 移除所有
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			Logger.w(tag, "clearCookie Exception", e);
		}
	}

	/**
	 * 供页面js调用的java接口
	 * 
	 */
	static class JSKitOnClient {
	    /**
	     * Each bridge call forwards its result to this activity, which closes it.
	     */
	    final AuthorizeActivity activity;

	    JSKitOnClient(AuthorizeActivity activity) {
	        this.activity = activity;
	    }

	    @JavascriptInterface
	    public String getClassName() {
	        return "JSKitOnClient";
	    }

	    @JavascriptInterface
	    public void methodWithJsonPara(final String para) {
	        JSONObject resultJson = null;
	        try {
	            resultJson = new JSONObject(para);
	            int result = resultJson.optInt("result");
	            // 状态码为-5000时只提示消息，不关闭页面
	            if (-5000 == result) {
	                if (!TextUtils.isEmpty(resultJson.optString("msg"))) {
	                    Logger.showToast(AuthorizeActivity.getInstance(),
	                            resultJson.optString("msg"));
	                }
	                return;
	            }
	        } catch (JSONException e) {
	            Logger.w(activity.tag, "JSKitOnClient" + " " + "methodWithJsonPara"
	                    + " " + "JSONException", e);
	        }
	        // 结束
	      activity.finishWithResult(resultJson);

	    }
	    @JavascriptInterface
	    public void logined(final String result) {
	        activity.finishWithResult(MULUtils.decryptResponseData(
	        		result, activity.appSecret));
	    }

	    @JavascriptInterface
	    public void myPageColse(final String result) {
	    	activity.finishWithResultString(result);
	    }

	    @JavascriptInterface
	    public void loginOut(final String result) {
	    	activity.finishWithResultString(result);
	    }
	}
}
