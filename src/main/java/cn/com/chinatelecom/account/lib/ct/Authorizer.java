/*
 * Implements the account SDK's client-side login and account API around a process-wide singleton.
 * Construction derives four 32-character keys from the IMEI, binds the ctPass service and creates
 * the response logger. Login calls build a parameter map, optionally adding ctPass credentials and
 * mobile-gateway data gathered on worker threads. The map then goes either to requestPost with a
 * one-off encryptKey, reused to decrypt the reply, or to AuthorizeActivity, with the calling
 * thread blocked until it replies. Successful logins pass through saveLoginData, which stores the
 * userToken and user info encrypted in system storage, and every server call funnels through
 * requestPost, which applies any saved proxy and logs the response.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.Auth;
import cn.com.chinatelecom.account.lib.AuthorizeActivity;
import cn.com.chinatelecom.account.lib.CtListener;
import cn.com.chinatelecom.account.lib.MessageWaiter;
import cn.com.chinatelecom.account.lib.StateCodeDescription;
import cn.com.chinatelecom.account.lib.WebViewActivity;
import cn.com.chinatelecom.account.lib.bean.AuthResult;
import cn.com.chinatelecom.account.lib.bean.BaseResult;
import cn.com.chinatelecom.account.lib.bean.EnumDoWhat;
import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.bean.GatewayParamsBean;
import cn.com.chinatelecom.account.lib.bean.PackageResult;
import cn.com.chinatelecom.account.lib.bean.QQVerifyResult;
import cn.com.chinatelecom.account.lib.bean.QueryCTPassIdResult;
import cn.com.chinatelecom.account.lib.bean.QueryCTUserCurrentBalanceResult;
import cn.com.chinatelecom.account.lib.bean.QueryUserInfoResult;
import cn.com.chinatelecom.account.lib.bean.SurfingAuthorizeResult;
import cn.com.chinatelecom.account.lib.bean.SwitchStatusResult;
import cn.com.chinatelecom.account.lib.bean.UserDeviceInfoResult;
import cn.com.chinatelecom.account.lib.bean.WeChatVerifyResult;
import cn.com.chinatelecom.account.lib.bean.WeiboVerifyResult;
import cn.com.chinatelecom.account.lib.cache.CacheHelper;
import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.mulutils.StringUtil;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.utils.DeviceIdUtil;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.LocationUtil;
import cn.com.chinatelecom.account.lib.utils.Logger;
import cn.com.chinatelecom.account.lib.utils.RequestLogger;
import cn.com.chinatelecom.ctpass.aidl.AIDLCallback;
import cn.com.chinatelecom.ctpass.aidl.ServiceAIDL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the context, clientParams, appIdCache, appSecretCache and sdkName fields it inherits from
 * Auth; instances come only from getInstance, since the constructor is protected.
 */
public class Authorizer extends Auth {

	static final String TAG = Authorizer.class.getSimpleName();

	/**
	 * The one shared instance; only getInstance writes it, and that method holds the class lock
	 * while it does.
	 */
	private static Authorizer sInstance = null;

	/**
	 * Each of the four keys is a 10-character prefix, the IMEI and a 22-character suffix, cut to
	 * 32 characters; this one encrypts the stored userToken.
	 */
	private String tokenEncryptKey = "";

	private String ctPassEncryptKey = "";

	private String userEncryptKey = "";
	
	/**
	 * Encrypts the stored user-info JSON that getSystemUserInfo reads, saveLoginData writes and
	 * eSurfingLoginOut checks before clearing.
	 */
	private String userInfoEncryptKey = "";

	/**
	 * Created in the constructor; requestPost passes every response to it, so it must exist before
	 * any request is made.
	 */
	private RequestLogger requestLogger = null;

	/**
	 * Lazy cache filled by getSystemUserInfo; it stays null while nothing parseable is stored.
	 */
	private JSONObject systemUserInfo = null;

	/**
	 * Checked for installation before any bind or ctPass query; bindCtPassService repeats the same
	 * package name as a literal in its Intent.
	 */
	private String ctPassPackageName = "cn.com.chinatelecom.ctpass";
	
	/**
	 * This class never assigns these three after construction; they are package-private, and the
	 * connection and callback objects below are built with this instance.
	 */
	ServiceAIDL mCTPassAIDLService = null;
	boolean isConnecting = false;
	boolean isConnected = false;
	/**
	 * Set after the first bind request so that later putSimAppParams calls don't bind again.
	 */
	private boolean isBind = false;
	/**
	 * Handed to bindService in bindCtPassService.
	 */
	ServiceConnection conn = new AuthorizerServiceConnection(this);
	AIDLCallback.Stub mCTPassAIDLCallback = new AuthorizerCallback(this);

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	protected Authorizer(Context context) {
		// Assigned first because bindCtPassService and getSystemUserInfo read this field, not the
		// constructor parameter.
		this.context = context;
		// Every key depends on this IMEI value, so anything stored under a different IMEI reading
		// will not decrypt with these keys.
		String imei = DeviceInfoUtil.getIMEI(context);
		// Prefix plus suffix is already 32 characters, so the string is never shorter and
		// substring(0, 32) cannot throw; a 15-digit IMEI gives 47 characters, trimmed to the
		// prefix, the IMEI and the first 7 suffix characters.
		this.tokenEncryptKey = "le4rJ3jU34" + imei + "fIM3F6IfT5RcF3s4ZF3B6t";
		if (tokenEncryptKey.length() != 32) {
			tokenEncryptKey = tokenEncryptKey.substring(0, 32);
		}
		this.ctPassEncryptKey = "L8hIl39JI3" + imei + "ljx266p4iZ4736amk7j6t4";
		if (ctPassEncryptKey.length() != 32) {
			ctPassEncryptKey = ctPassEncryptKey.substring(0, 32);
		}
		this.userEncryptKey = "JK83qljoi2" + imei + "keax301MDL2v80ASg2n7cc";
		if (userEncryptKey.length() != 32) {
			userEncryptKey = userEncryptKey.substring(0, 32);
		}
		this.userInfoEncryptKey = "Userinfoi2" + imei + "keax301MDL2v80ASg2n7cc";
		if (userInfoEncryptKey.length() != 32) {
			userInfoEncryptKey = userInfoEncryptKey.substring(0, 32);
		}

		// 初始化参数
		refreshParams(context);

		// 初始化翼支付接口，并连接异步接口
		bindCtPassService(context);

		// 创建请求日志记录器
		requestLogger = new RequestLogger(context, appIdCache, appSecretCache, getSystemUserInfo());

		// The location service and the logger thread start only when updateUploadInitDate returns
		// true; the logger object itself is always created above.
		if (updateUploadInitDate()) {
			// 启动日志上报线程
			LocationUtil.getInstance(context).start();
			requestLogger.start();
		}
	}

	/**
	 * 获取{@link Authorizer} 实例
	 * 
	 * @param context
	 *            Context of the application
	 * @return {@link Authorizer} 实例 <br>
	 *         返回出现错误：AppId或AppSecret为空,初始化EnumSdkName错误
	 */
	public static synchronized Authorizer getInstance(Context context) {
		// 若appId和appSecret为空,直接返回空
		if (TextUtils.isEmpty(getAppId(context)) || TextUtils.isEmpty(getAppSecret(context))) {
			// Checked on every call, even when an instance exists, so a caller whose credentials
			// are missing always gets null.
			Logger.showToast(context, "初始化有误,请重新初始化!");
			return null;
		}
		if (sInstance == null) {
			// The constructor has already bound the ctPass service and may have started threads
			// before the sdkName check below runs.
			sInstance = new Authorizer(context);
			// 如果sdkName为EnumSdkName.SDK_THIRD,则返回null
			if (sInstance.sdkName == EnumSdkName.SDK_THIRD) {
				Logger.showToast(context, "初始化EnumSdkName错误，请重新初始化!");
				// Clearing the field makes the next call attempt construction again.
				sInstance = null;
				return null;
			}

		} else {
			// Later callers replace the stored context, which every subsequent request, storage
			// access and activity launch uses.
			sInstance.context = context;
		}
		return sInstance;
	}

	/**
	 * 获取缓存的系统用户信息
	 * 
	 * @return {@link JSONObject} 形式用户信息对象
	 */
	private JSONObject getSystemUserInfo() {
		// Storage is read only while the cache is null; once a parse succeeds, the same object is
		// returned on every later call.
		if (systemUserInfo == null) {
			String userInfo = CacheHelper.getSystemString(context,
					MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0",
					"cn.com.chinatelecom.account"));
			if (!TextUtils.isEmpty(userInfo)) {
				// Decrypted with userInfoEncryptKey, the key saveLoginData uses when writing this
				// entry.
				String userInfoJson = MULUtils.decryptDESede(userInfo, userInfoEncryptKey);
				try {
					systemUserInfo = new JSONObject(userInfoJson);
				} catch (JSONException e) {
					// A parse failure leaves systemUserInfo null, so the next call reads storage
					// again.
					Logger.w(TAG, "getSystemUserInfo throw JSONException:", e);
				}
			}
		}
		return systemUserInfo;
	}
	
	/**
	 * 获取缓存的系统用户Token
	 * 
	 * @return {@link String} 用户Token
	 */
	private String getSystemUserToken() {
		// Same storage entry that saveUserToken writes and eSurfingLoginOut clears.
		String useToken = CacheHelper.getSystemString(context,
				MULUtils.decryptXXTea("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F",
				"cn.com.chinatelecom.account"));
		if (!TextUtils.isEmpty(useToken)) {
			// An empty stored value is returned as it is, without decryption.
			useToken = MULUtils.decryptDESede(useToken, tokenEncryptKey);
		}
		return useToken;
	}

	/**
	 * 保存用户Token
	 * 
	 * @param userToken
	 *            用户Token
	 * @return {@link boolean} 是否保存成功
	 */
	private boolean saveUserToken(String userToken) {
		// Returns CacheHelper's success flag, which accessTokenVerify passes straight back to its
		// caller.
		return CacheHelper.saveOrUpdateSystemPutString(context,
				MULUtils.decryptXXTea("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F",
				"cn.com.chinatelecom.account"),
				MULUtils.encryptDESede(userToken, tokenEncryptKey));
	}

	/**
	 * 请求自动登录
	 * 
	 * @param loginType
	 *            用户登录方式
	 * @return {@link AuthResult} 结果集
	 */
	public AuthResult eSurfingLogin(int loginType) {
		// Defaults: no ctPass, account switching allowed, no third-party entry, default page style
		// (the empty string becomes default in loginInternal), SMS entry shown.
		return eSurfingLogin(loginType, 0, true, "", "", true);
	}

	/**
	 * 请求自动登录
	 * 
	 * @param loginType
	 *            用户登录方式
	 * @param ctPass
	 *            是否使用翼支付参数(1：使用)
	 * @return {@link AuthResult} 结果集
	 */
	public AuthResult eSurfingLogin(int loginType, int ctPass) {
		// Same defaults, with the caller choosing whether ctPass parameters are added.
		return eSurfingLogin(loginType, ctPass, true, "", "", true);
	}

	/**
	 * 请求自动登录
	 * 
	 * @param loginType
	 *            用户登录方式
	 * @param accountSwitchable
	 *            是否允许切换帐号
	 * @param showThirdLogin
	 *            是否显示第三方登录入口
	 * @param pageStyle
	 *            页面样式
	 * @param showSmsLogin
	 *            是否显示短信登录
	 * @return {@link AuthResult} 结果集
	 */
	public AuthResult eSurfingLogin(int loginType, boolean accountSwitchable, String showThirdLogin,
                                    String pageStyle, boolean showSmsLogin) {
		// ctPass is fixed at 0, so no ctPass service lookup happens.
		return eSurfingLogin(loginType, 0, accountSwitchable, showThirdLogin, pageStyle, showSmsLogin);
	}

	/**
	 * 请求自动登录
	 * 
	 * @param loginType
	 *            用户登录方式
	 * @param ctPass
	 *            是否使用翼支付参数(1：使用)
	 * @param accountSwitchable
	 *            是否允许切换帐号
	 * @param showThirdLogin
	 *            是否显示第三方登录入口
	 * @param pageStyle
	 *            页面样式
	 * @param showSmsLogin
	 *            是否显示短信登录
	 * @return {@link AuthResult} 结果集
	 */
	public AuthResult eSurfingLogin(int loginType, int ctPass, boolean accountSwitchable, String showThirdLogin,
                                    String pageStyle, boolean showSmsLogin) {
		// hasAgreement is always false through the AuthResult overloads; an empty pageKey and a
		// defaultLoginType of -1 are sent unchanged.
		JSONObject jsonObject = eSurfingLogin(loginType, ctPass, false, accountSwitchable, showThirdLogin, pageStyle,
				showSmsLogin, "", -1);
		AuthResult authResult = new AuthResult();
		authResult.parse(jsonObject);
		return authResult;
	}

	/**
	 * 请求自动登录
	 *
	 * @param loginType
	 *            用户登录方式
	 * @param ctPass
	 *            是否使用翼支付参数(1：使用)
	 * @param accountSwitchable
	 *            是否允许切换帐号
	 * @param showThirdLogin
	 *            是否显示第三方登录入口
	 * @param pageStyle
	 *            页面样式
	 * @param showSmsLogin
	 *            是否显示短信登录
	 * @param pageKey
	 *            页面样式定制
	 * @param defaultLoginType
	 *            默认登录方式
	 * @return {@link AuthResult} 结果集
	 */
	public AuthResult eSurfingLogin(int loginType, int ctPass, boolean accountSwitchable, String showThirdLogin,
									String pageStyle, boolean showSmsLogin, String pageKey, int defaultLoginType) {
		// Same as the overload above, but passes the caller's pageKey and defaultLoginType
		// through.
		JSONObject jsonObject = eSurfingLogin(loginType, ctPass, false, accountSwitchable, showThirdLogin, pageStyle,
				showSmsLogin, pageKey, defaultLoginType);
		AuthResult authResult = new AuthResult();
		authResult.parse(jsonObject);
		return authResult;
	}

	/**
	 * 自动登录
	 * 
	 * @param loginType
	 *            登陆方式(0：客户端登录，1：短信登录，253872 :客户端+短信登录)
	 * @param ctPass
	 *            是否使用翼支付参数(1：使用)
	 * @param hasAgreement
	 *            是否显示协议
	 * @param accountSwitchable
	 *            是否允许切换帐号
	 * @param showThirdLogin
	 *            是否显示第三方登录入口
	 * @param pageStyle
	 *            页面模式（风格）
	 * @param showSmsLogin
	 *            显示短信登录入口
	 * @param pageKey
	 *            页面样式定制
	 * @param defaultLoginType
	 *            默认登录方式
	 * @return {@link JSONObject} 结果集
	 */
	public JSONObject eSurfingLogin(int loginType, int ctPass, boolean hasAgreement, boolean accountSwitchable,
                                    String showThirdLogin, String pageStyle, boolean showSmsLogin, String pageKey, int defaultLoginType) {
		// hideTop is fixed at false; this is the only call site of loginInternal.
		return loginInternal(loginType, ctPass, false, hasAgreement, accountSwitchable, showThirdLogin, pageStyle,
				showSmsLogin, pageKey, defaultLoginType);
	}

	/**
	 * 自动登录
	 * 
	 * @param loginType
	 *            登陆方式(0：客户端登录，1：短信登录，253872 :客户端+短信登录)
	 * @param ctPass
	 *            是否使用翼支付参数(1：使用)
	 * @param hideTop
	 *            是否隐藏顶栏
	 * @param hasAgreement
	 *            是否显示协议
	 * @param accountSwitchable
	 *            是否允许切换帐号
	 * @param showThirdLogin
	 *            是否显示第三方登录入口
	 * @param pageStyle
	 *            页面模式（风格）
	 * @param showSmsLogin
	 *            显示短信登录入口
	 * @param pageKey
	 *            页面样式定制
	 * @param defaultLoginType
	 *            默认登录方式
	 * @return {@link JSONObject} 结果集
	 */
	private JSONObject loginInternal(int loginType, int ctPass, boolean hideTop, boolean hasAgreement,
									 boolean accountSwitchable, String showThirdLogin, String pageStyle,
									 boolean showSmsLogin, String pageKey, int defaultLoginType) {
		JSONObject jsonObject = null;
		// 若登陆方式不正确，则直接返回指定结果
		if (253872 != loginType && 0 != loginType && 1 != loginType) {
			// Any other value, for example 2, returns -7998 at once, without a network call.
			jsonObject = StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7998, "第一个参数取值必须为[0-1]");
			return jsonObject;
		}

		// 设置网络参数
		Map requestParam = new HashMap<>();
		requestParam.put("loginType", loginType);
		requestParam.put("ctPass", ctPass);
		requestParam.put("isTryInput", "true");
		requestParam.put("hideTop", hideTop);
		requestParam.put("hasAgreement", hasAgreement);
		requestParam.put("accountSwitchable", accountSwitchable);
		// A null or empty showThirdLogin is sent as an empty string and an empty pageStyle as
		// default, so the server always receives both keys.
		requestParam.put("showThirdLogin", TextUtils.isEmpty(showThirdLogin) ? "" : showThirdLogin);
		requestParam.put("pageStyle", TextUtils.isEmpty(pageStyle) ? "default" : pageStyle);
		requestParam.put("showSmsLogin", showSmsLogin);
		// Starts from the cached clientParams value; putGatewayParams overwrites it with the live
		// network type on non-WIFI connections.
		requestParam.put("networkType", clientParams.get("networkType"));
		requestParam.put("pageKey", pageKey);
		requestParam.put("defaultLoginType", defaultLoginType);
		// Carries the stored userToken, which is empty when none has been saved.
		requestParam.put("userToken", getSystemUserToken());
		requestParam.put("imsi", DeviceInfoUtil.getIMSI(context));
		// Local clock plus getTimeDifference(), the offset that handleLoginResult refreshes after
		// encrypted and account logins.
		long timeStamp = System.currentTimeMillis() + getTimeDifference();
		requestParam.put("timeStamp", timeStamp);
		// 翼支付接口单独使用
		if (ctPass == 1) {
			// Only ctPass 1 triggers the ctPass service lookup, which can sleep up to 600 ms.
			putSimAppParams(requestParam);
		}

		// Off WIFI, the device id and gateway data are added; gathering gateway data starts worker
		// threads and waits for a reply, so this step can take time.
		if (!"WIFI".equalsIgnoreCase(DeviceInfoUtil.getNetworkType(context))) {
			requestParam.put("deviceId", getDeviceId());
			putGatewayParams(requestParam);
		}

		// Types 0 and 253872 first try the encrypted auto-login, which also adds encryptKey to
		// requestParam.
		if(0 == loginType || 253872 == loginType){
			//认证登录
			jsonObject = requestEncryptedPost(requestParam);
			handleLoginResult(jsonObject);
		}

		// Web login runs for type 1, or for type 0 when the encrypted reply's result is not 0 (a
		// missing result counts as -7999); type 253872 never falls back. Trace: type 0 with result
		// 0 skips this, type 0 with result -1 opens the page, reusing requestParam with encryptKey
		// still in it.
		if(1 == loginType || (253872 != loginType && null != jsonObject && 0 != jsonObject.optInt("result", -7999))){
			//网页登录
			jsonObject = requestPlainPost(requestParam);
		}

		// Stores token and user info only on success; that call also strips the token fields from
		// jsonObject.
		saveLoginResult(jsonObject);

		if (null != jsonObject) {
			// Also covers replies that saveLoginData left untouched (a failed result or empty
			// token), so userToken is not returned on this path.
			jsonObject.remove("userToken");
		}
		return jsonObject;
	}

	/**
	 * Opens the web login page with switching and SMS entry enabled, but with no loginType, no
	 * gateway or ctPass data and an uncorrected timestamp; the reply is saved and userToken
	 * stripped before parsing.
	 */
	public AuthResult eSurfingSwitch(){
		AuthResult authResult;
		Map requestParam = new HashMap<>();
		requestParam.put("ctPass", 0);
		requestParam.put("isTryInput", "true");
		requestParam.put("hideTop", false);
		requestParam.put("hasAgreement", false);
		requestParam.put("accountSwitchable", true);
		requestParam.put("showSmsLogin", true);
		requestParam.put("timeStamp", System.currentTimeMillis());
		JSONObject jsonObject = requestPlainPost(requestParam);
		authResult = new AuthResult();
		saveLoginResult(jsonObject);
		jsonObject.remove("userToken");
		authResult.parse(jsonObject);
		return authResult;
	}

	/**
	 * 发送经过加密的请求
	 *
	 * @param requestParam
	 *            请求参数
	 * @return {@link JSONObject}请求返回结果
	 */
	private JSONObject requestEncryptedPost(Map requestParam) {
		// The generated key goes out in the request and decrypts the reply, so each call gets its
		// own key.
		String key = attachEncryptKey(requestParam);
		return MULUtils.decryptResponseData(
				requestPost(ApiPaths.sdkAutoLogin, requestParam), key);
	}

	/**
	 * 打开授权页面进行登录
	 *
	 * @param requestParam
	 *            请求参数
	 * @return {@link JSONObject}请求返回结果
	 */
	private JSONObject requestPlainPost(Map requestParam) {
		// requestParam is handed to AuthorizeActivity as its additional map; nothing is encrypted
		// on this path.
		return launchAuthorizeActivity(ApiPaths.wapLogin4ct, requestParam);
	}

	public JSONObject wapRegister() {
		// Query parameters are built into the path and no extra map is passed; appIdCache goes in
		// as appKey.
		JSONObject jsonObject = launchAuthorizeActivity(ApiPaths.wapRegister + "?hideTop=false&needToken=true&appKey="
				+ appIdCache, null);
		// Saved like a login; with no separate removal, userToken stays in the returned object
		// unless saveLoginData removed it on success.
		saveLoginResult(jsonObject);
		return jsonObject;
	}

	/**
	 * Same launch pattern, but nothing is saved.
	 */
	public JSONObject wapFindPwd() {
		return launchAuthorizeActivity(ApiPaths.wapFindPwd + "?hideTop=false&appKey=" + appIdCache, null);
	}

	/**
	 * Starts AuthorizeActivity with the waiter's messenger and waits in waitForReply; the reply's
	 * obj must be a JSONObject or null, or the cast throws ClassCastException.
	 */
	private JSONObject launchAuthorizeActivity(String path, Map additonalHeaders) {
		MessageWaiter waiter = new MessageWaiter();
		AuthorizeActivity.start(context, path, clientParams, additonalHeaders, waiter.getMessenger());
		return (JSONObject) waiter.waitForReply().obj;
	}

	/**
	 * 天翼账号动态密码登录
	 * 
	 * @param userName
	 *            天翼账号
	 * @param dynamicCode
	 *            动态密码
	 * @return {@link AuthResult}
	 */
	public AuthResult eSurfingDynamicLogin(String userName, String dynamicCode) {
		// dynamicCode travels in the password field, with dynamicCheck set to true.
		return accountLogin(userName, dynamicCode, true);
	}

	/**
	 * 天翼账号登陆
	 * 
	 * @param accountName
	 *            天翼账号
	 * @param accountPwd
	 *            密码
	 * @param isDynPasswordLogin
	 *            是否动态密码登录
	 * @return {@link AuthResult}
	 */
	private AuthResult accountLogin(String accountName, String accountPwd, boolean isDynPasswordLogin) {
		AuthResult authResult = new AuthResult();
		JSONObject jsonObject = new JSONObject();
		// Both values must be non-empty; otherwise -7998 is returned without a request.
		if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountPwd)) {
			Map requestParam = new HashMap<>();
			requestParam.put("userName", accountName);
			try {
				// URL-encoded before sending; if UTF-8 encoding failed, the password key would be
				// missing and only a warning logged.
				requestParam.put("password", URLEncoder.encode(accountPwd, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Logger.w(TAG, "eSurfingLogin throw Exception:", e);
			}
			requestParam.put("deviceId", getDeviceId());
			requestParam.put("dynamicCheck", isDynPasswordLogin);
			requestParam.put("thirdAppId", appIdCache);
			requestParam.put("osInfo", "Android");
			requestParam.put("imei", DeviceInfoUtil.getIMEI(context));
			requestParam.put("imsi", DeviceInfoUtil.getIMSI(context));
			requestParam.put("brand", Build.BRAND);
			requestParam.put("terminalInfo", Build.MODEL);

			// The key is attached after all other fields and then decrypts the reply from
			// sdkAccountLogin.
			String key = attachEncryptKey(requestParam);
			jsonObject = MULUtils.decryptResponseData(requestPost(ApiPaths.sdkAccountLogin, requestParam), key);
			try {
				// Copies accessTokenExpiresIn into atExpiresIn as a string (empty when absent);
				// the SMS path fills the same key from expiresTime.
				jsonObject.put("atExpiresIn", jsonObject.optString("accessTokenExpiresIn"));
			} catch (JSONException e) {
				Logger.w(TAG, "帐密登录返回结果转换accessToken有效时间时解析失败!", e);
			}

			// Refreshes the server time offset that later loginInternal timestamps add.
			handleLoginResult(jsonObject);

			saveLoginResult(jsonObject);

			// Needed because saveLoginResult strips userToken only from successful replies that
			// carry one.
			jsonObject.remove("userToken");

		} else {
			jsonObject = StateCodeDescription.setResultCodeAndMsg(jsonObject, -7998, "帐号或密码不能为空!");
		}
		authResult.parse(jsonObject);
		return authResult;
	}

	/**
	 * 翼动天下二次认证动态密码登陆
	 * 
	 * @param userName
	 *            手机号
	 * @param dynamicCode
	 *            密码
	 * @param checkWay
	 *            二次认证方式
	 * @return {@link AuthResult}
	 */
	public AuthResult secondAuthDynamicLogin(String userName, String dynamicCode, int checkWay) {
		// Dynamic path: checkWay is sent and the code is hashed before sending.
		return sdkLoginWithDeviceId(userName, dynamicCode, true, checkWay);
	}

	/**
	 * 翼动天下并携带设备Id进行登录，设备id由SDK分配
	 * 
	 * @param userName
	 *            手机号
	 * @param password
	 *            密码或验证码
	 * @return {@link AuthResult}
	 */
	public AuthResult eSurfingLogin(String userName, String password) {
		// checkWay 1 is passed but not sent, because dynamicCheck is false.
		return sdkLoginWithDeviceId(userName, password, false, 1);
	}

	/**
	 * 登录并携带设备Id信息
	 * 
	 * @param userName
	 *            手机号
	 * @param password
	 *            密码或验证码
	 * @param dynamicCheck
	 *            是否动态登陆
	 * @param checkWay
	 *            二次认证方式
	 * @return {@link AuthResult}
	 */
	public AuthResult sdkLoginWithDeviceId(String userName, String password, boolean dynamicCheck, int checkWay) {
		AuthResult authResult = new AuthResult();
		JSONObject jsonObject = new JSONObject();
		// Empty name or password returns -7998 without a request.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			Map requestParam = new HashMap<>();
			// Location is optional; without a stored one, locationX and locationY are omitted.
			JSONObject lastLocation = LocationUtil.getLastLocation(context);
			requestParam.put("userName", userName);
			requestParam.put("dynamicCheck", dynamicCheck);
			// Reads the app id through getAppId(context) rather than appIdCache.
			requestParam.put("thirdAppId", getAppId(context));
			requestParam.put("deviceType", "mobile");
			requestParam.put("deviceId", getDeviceId());
			requestParam.put("userAgent", DeviceInfoUtil.getUserAgentInstance(context));
			requestParam.put("deviceSrc", 4);
			if (null != lastLocation) {
				requestParam.put("locationX", lastLocation.optString("longitude"));
				requestParam.put("locationY", lastLocation.optString("latitude"));
			}

			// osInfo carries the Android release, unlike accountLogin, which sends only Android.
			requestParam.put("osInfo", "Android:" + android.os.Build.VERSION.RELEASE);
			requestParam.put("imei", DeviceInfoUtil.getIMEI(context));
			requestParam.put("imsi", DeviceInfoUtil.getIMSI(context));
			requestParam.put("brand", Build.BRAND);
			requestParam.put("terminalInfo", Build.MODEL);
			// Plain device time, not corrected by getTimeDifference.
			long timeStamp = System.currentTimeMillis();
			requestParam.put("timeStamp", timeStamp);

			requestParam.put("mobileBrand", android.os.Build.BRAND);
			requestParam.put("mobileModel", android.os.Build.MODEL);
			// Neither branch attaches encryptKey, so the reply is used exactly as requestPost
			// returns it.
			if (dynamicCheck) {
				requestParam.put("checkWay", checkWay);
				requestParam.put("pwd", "{MD5}" + StringUtil.getMD5(password));
				// Sends the MD5 of the code, prefixed with {MD5}, under pwd instead of the plain
				// value.
				jsonObject = requestPost(ApiPaths.secondAuthDynamicLogin, requestParam);
			} else {
				try {
					requestParam.put("password", URLEncoder.encode(password, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					Logger.w(TAG, "eSurfingLogin throw Exception:", e);
				}
				// The ordinary path sends the URL-encoded password to logon.
				jsonObject = requestPost(ApiPaths.logon, requestParam);
			}

			try {
				// Same atExpiresIn copy as in accountLogin.
				jsonObject.put("atExpiresIn", jsonObject.optString("accessTokenExpiresIn"));
			} catch (JSONException e) {
				Logger.w(TAG, "帐密登录返回结果转换accessToken有效时间时解析失败!", e);
			}

			// Updates the time offset, then stores the result, then strips userToken for the
			// failure cases saveLoginResult skips.
			handleLoginResult(jsonObject);

			saveLoginResult(jsonObject);

			jsonObject.remove("userToken");
		} else {
			// Empty input yields the same -7998 code and message as accountLogin.
			jsonObject = StateCodeDescription.setResultCodeAndMsg(jsonObject, -7998, "帐号或密码不能为空!");
		}
		authResult.parse(jsonObject);
		return authResult;
	}

	private String getDeviceId() {
		String deviceId = DeviceIdUtil.getDeviceId(context);
        // Null becomes an empty string and hyphens are removed, so a value like ab-cd is sent as
        // abcd.
        return deviceId == null ? "" : deviceId.replace("-", "");
	}

	/**
	 * 查询用户换机开关接口
	 * 
	 * @param accessToken
	 *            accessToken令牌
	 * @return {@link SwitchStatusResult} 换机开关接口
	 */
	public SwitchStatusResult querySwitchStatus(String accessToken) {
		// The device-management calls below all send an empty userIp and an uncorrected local
		// timestamp, with the token passed as given.
		Map requestParam = new HashMap();
		requestParam.put("accessToken", accessToken);
		requestParam.put("userIp", "");
		long timeStamp = System.currentTimeMillis();
		requestParam.put("timeStamp", timeStamp);

		JSONObject jsonObject = requestPost(ApiPaths.querySwitchStatus, requestParam);
		SwitchStatusResult SwitchStatusResult = new SwitchStatusResult();
		SwitchStatusResult.parse(jsonObject);
		return SwitchStatusResult;
	}

	/**
	 * 设置用户换机开关接口
	 * 
	 * @param accessToken
	 *            accessToken令牌
	 * @param status
	 *            用户换机开关
	 * @return {@link BaseResult} 换机开关接口
	 */
	public BaseResult setUserSwitchStatus(String accessToken, String status) {
		// status is forwarded as given; the reply is parsed only as a BaseResult.
		Map requestParam = new HashMap<>();
		requestParam.put("accessToken", accessToken);
		requestParam.put("status", status);
		requestParam.put("userIp", "");
		long timeStamp = System.currentTimeMillis();
		requestParam.put("timeStamp", timeStamp);

		JSONObject jsonObject = requestPost(ApiPaths.setUserSwitchStatus, requestParam);
		BaseResult allUserDeviceInfoResult = new BaseResult();
		allUserDeviceInfoResult.parse(jsonObject);
		return allUserDeviceInfoResult;
	}

	/**
	 * 查询成功登录过的用户设备
	 * 
	 * @param accessToken
	 *            accessToken令牌
	 * @return {@link UserDeviceInfoResult}用户设备
	 */
	public UserDeviceInfoResult getAllUserDeviceInfo(String accessToken) {
		// Lists devices through allUserDeviceInfo; the reply is parsed into UserDeviceInfoResult.
		Map requestParam = new HashMap<>();
		requestParam.put("accessToken", accessToken);
		requestParam.put("userIp", "");
		long timeStamp = System.currentTimeMillis();
		requestParam.put("timeStamp", timeStamp);

		JSONObject jsonObject = requestPost(ApiPaths.allUserDeviceInfo, requestParam);
		UserDeviceInfoResult allUserDeviceInfoResult = new UserDeviceInfoResult();
		allUserDeviceInfoResult.parse(jsonObject);
		return allUserDeviceInfoResult;
	}

	/**
	 * 删除用户所有登录设备
	 * 
	 * @param accessToken
	 *            accessToken令牌
	 * @return {@link UserDeviceInfoResult}用户设备
	 */
	public UserDeviceInfoResult deleteAllUserDeviceInfo(String accessToken) {
		// Same request shape as getAllUserDeviceInfo, sent to delAllUserDeviceInfo.
		Map requestParam = new HashMap<>();
		requestParam.put("accessToken", accessToken);
		requestParam.put("userIp", "");
		long timeStamp = System.currentTimeMillis();
		requestParam.put("timeStamp", timeStamp);

		JSONObject jsonObject = requestPost(ApiPaths.delAllUserDeviceInfo, requestParam);
		UserDeviceInfoResult allUserDeviceInfoResult = new UserDeviceInfoResult();
		allUserDeviceInfoResult.parse(jsonObject);
		return allUserDeviceInfoResult;
	}

	/**
	 * 删除用户登录设备
	 * 
	 * @param accessToken
	 *            accessToken令牌
	 * @param deviceId
	 *            设备Id
	 * @return {@link UserDeviceInfoResult}用户设备
	 */
	public UserDeviceInfoResult deleteUserDeviceInfo(String accessToken, String deviceId) {
		// Adds the caller's deviceId, not the one from getDeviceId.
		Map requestParam = new HashMap<>();
		requestParam.put("accessToken", accessToken);
		requestParam.put("userIp", "");
		requestParam.put("deviceId", deviceId);
		long timeStamp = System.currentTimeMillis();
		requestParam.put("timeStamp", timeStamp);

		JSONObject jsonObject = requestPost(ApiPaths.delUserDeviceInfo, requestParam);
		UserDeviceInfoResult allUserDeviceInfoResult = new UserDeviceInfoResult();
		allUserDeviceInfoResult.parse(jsonObject);
		return allUserDeviceInfoResult;
	}

	/*** 短信登陆 ***/

	/**
	 * 短信登录
	 * 
	 * @return {@link SurfingAuthorizeResult} 结果集
	 */
	public SurfingAuthorizeResult eSurfingSMSLogin() {
		// A new helper is built for every call from the cached app id and secret.
		SmsLoginHelper smsLoginHelper = new SmsLoginHelper(context, appIdCache, appSecretCache);
		JSONObject jsonObject = smsLoginHelper.loginBySms();
		// Only a result of "0" gets atExpiresIn, copied as a long from expiresTime (0 when
		// absent).
		if (null != jsonObject && "0".equals(jsonObject.optString("result"))) {
			try {
				jsonObject.put("atExpiresIn", jsonObject.optLong("expiresTime"));
			} catch (JSONException e) {
				Logger.w(TAG, "eSurfingSMSLogin throw JSONException:", e);
			}
		}
		// isAuthorizeLogin true makes saveLoginData keep the stored user info when the userId
		// matches, though the token is still saved.
		saveLoginData(jsonObject, true);
		SurfingAuthorizeResult surfingAuthorizeResult = new SurfingAuthorizeResult();
		surfingAuthorizeResult.parse(jsonObject);
		return surfingAuthorizeResult;
	}

	/**
	 * 保存登录结果
	 * 
	 * @param jsonObject
	 *            登录返回结果
	 */
	private void saveLoginResult(JSONObject jsonObject) {
		// All non-SMS logins come through here, so they always overwrite the stored user info.
		saveLoginData(jsonObject, false);
	}

	/**
	 * 保存或更新登录数据
	 * 
	 * @param jsonObject
	 *            登录返回结果
	 * @param isAuthorizeLogin
	 *            是否授权登录
	 */
	private void saveLoginData(JSONObject jsonObject, boolean isAuthorizeLogin) {
		// Nothing is saved unless result is 0 (a missing result counts as -1) and userToken is
		// non-empty.
		if (null != jsonObject && 0 == jsonObject.optInt("result", -1)) {
			String userToken = jsonObject.optString("userToken");
			if (!TextUtils.isEmpty(userToken)) {
				// 保存用户简要信息
				saveBriefUserInfo(context, jsonObject.optString("userName"),
						jsonObject.optString("userId"), jsonObject.optString("openId"));
				// 保存用户Token
				saveUserToken(userToken);
				// 用户信息去除userToken
				jsonObject.remove("userToken");
				// Token and refresh fields are removed before serialising, so stored user info
				// never holds them; the caller's object changes too.
				jsonObject.remove("utExpiresIn");
				jsonObject.remove("userRefreshToken");
				jsonObject.remove("userRfExpiresIn");
				String storedUserInfo = null;
				// SMS path: when the new userId equals the stored one, the method returns before
				// rewriting; for example, the same user signing in twice by SMS keeps the first
				// stored JSON.
				if (isAuthorizeLogin) {
					storedUserInfo = MULUtils
							.decryptDESede(
									CacheHelper.getSystemString(context,
											MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0",
											"cn.com.chinatelecom.account")),
									userInfoEncryptKey);
					try {
						if (jsonObject.optString("userId").equals(new JSONObject(storedUserInfo).optString("userId"))) {
							return;
						}
					} catch (JSONException e) {
						// When the stored info is not valid JSON, the exception is logged and
						// execution falls through to the write below.
						Logger.w(TAG, "saveOrUpdateLoginData throw Exception:", e);
					}
				}

				// Written after the removals above and encrypted with userInfoEncryptKey, the key
				// getSystemUserInfo decrypts with.
				CacheHelper.saveOrUpdateSystemPutString(context,
						MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0",
						"cn.com.chinatelecom.account"),
						MULUtils.encryptDESede(jsonObject.toString(), userInfoEncryptKey));
			}
		}
	}

	/**
	 * 注销用户登录信息
	 */
	public boolean eSurfingLoginOut(String userIdOrOpenId) {
		// Reads the stored user info, the same entry saveLoginData writes.
		String storedUserInfo = MULUtils
				.decryptDESede(
						CacheHelper.getSystemString(context,
								MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0",
								"cn.com.chinatelecom.account")),
						userInfoEncryptKey);
		try {
			JSONObject jsonObject = new JSONObject(storedUserInfo);
			// Logout proceeds only when the argument equals the stored userId or openId.
			if (userIdOrOpenId.equals(jsonObject.optString("userId"))
					|| userIdOrOpenId.equals(jsonObject.optString("openId"))) {
				// Clears the token entry and the user-info entry by writing empty strings.
				CacheHelper.saveOrUpdateSystemPutString(context,
						MULUtils.decryptXXTea("6DCAE09CD85E88A0BBF2756E500274ECD2E71C38CB9B6B313C72997B1155C6AEAD5F63E7A2BF25432E06FF5F61DE825F",
						"cn.com.chinatelecom.account"), "");
				CacheHelper.saveOrUpdateSystemPutString(context,
						MULUtils.decryptXXTea("87A2A8A252522AEAE817F3907DFCE26669D4BA0545C6D49DD6D4A80732076AA8C092466EBBBB468DCEDA7C5F54C51AB0",
						"cn.com.chinatelecom.account"), "");

				return true;
			}
		} catch (Exception e) {
			// Any failure, including a null argument or unparseable stored info, is logged and
			// reported as false.
			Logger.w(TAG, "eSurfingLoginOut throw Exception:", e);
		}
		return false;
	}

	/**
	 * AccessToken校验
	 * 
	 * @param accessToken
	 *            AccessToken
	 * @return {@link boolean} 是否有效
	 */
	public boolean accessTokenVerify(String accessToken) {
		// An empty token returns false without a request.
		if (!TextUtils.isEmpty(accessToken)) {
			// On a successful reply carrying a userToken, that token replaces the stored one.
			JSONObject jsonObject = requestPost(ApiPaths.userToken, toAccessTokenMap(accessToken));
			if (null != jsonObject && "0".equals(jsonObject.optString("result"))) {
				String userToken = jsonObject.optString("userToken");
				if (!TextUtils.isEmpty(userToken)) {
					return saveUserToken(userToken);
				}
			}
		}
		return false;
	}

	/**
	 * 微信授权码验证
	 * 
	 * @param weChatCode
	 *            微信授权码
	 * @param weChatAppId
	 *            微信应用Id
	 * @return {@link WeChatVerifyResult} 微信校验结果集
	 */
	public WeChatVerifyResult weChatCodeVerify(String weChatCode, String weChatAppId) {
		// Codes are forwarded unchanged; the reply is only parsed.
		Map requestParam = new HashMap<>();
		requestParam.put("weChatCode", weChatCode);
		requestParam.put("weChatAppId", weChatAppId);
		JSONObject jsonObject = requestPost(ApiPaths.weChatCodeVerify, requestParam);
		WeChatVerifyResult weChatVerifyResult = new WeChatVerifyResult();
		weChatVerifyResult.parse(jsonObject);
		return weChatVerifyResult;
	}

	/**
	 * 微信Token校验
	 * 
	 * @param weChatToken
	 *            微信Token
	 * @param weChatAppId
	 *            微信应用Id
	 * @param weChatOpenId
	 *            微信Open Id
	 * @return {@link WeChatVerifyResult} 微信校验结果集
	 */
	public WeChatVerifyResult weChatTokenVerify(String weChatToken, String weChatAppId, String weChatOpenId) {
		WeChatVerifyResult weChatVerifyResult;
		Map requestParam = new HashMap<>();
		requestParam.put("weChatToken", weChatToken);
		requestParam.put("weChatAppId", weChatAppId);
		requestParam.put("weChatOpenId", weChatOpenId);
		JSONObject jsonObject = requestPost(ApiPaths.weChatTokenVerify, requestParam);
		weChatVerifyResult = new WeChatVerifyResult();
		weChatVerifyResult.parse(jsonObject);
		// Echoes the inputs onto the result; String.valueOf turns a null input into the text
		// "null".
		weChatVerifyResult.weChatToken = String.valueOf(requestParam.get("weChatToken"));
		weChatVerifyResult.weChatOpenId = String.valueOf(requestParam.get("weChatOpenId"));
		return weChatVerifyResult;
	}

	/**
	 * QQ Token校验
	 * 
	 * @param qqToken
	 *            QQ Token
	 * @return {@link QQVerifyResult} QQ校验结果集
	 */
	public QQVerifyResult qqTokenVerify(String qqToken) {
		Map requestParam = new HashMap<>();
		// Forwards the QQ token as qqToken and parses the reply.
		requestParam.put("qqToken", qqToken);
		JSONObject jsonObject = requestPost(ApiPaths.qqTokenVerify, requestParam);
		QQVerifyResult qqVerifyResult = new QQVerifyResult();
		qqVerifyResult.parse(jsonObject);
		return qqVerifyResult;
	}

	/**
	 * Weibo Token校验
	 * 
	 * @param weiboToken
	 *            Weibo Token
	 * @return {@link WeiboVerifyResult} WeiBo校验结果集
	 */
	public WeiboVerifyResult weiboTokenVerify(String weiboToken) {
		Map requestParam = new HashMap<>();
		// Forwards the Weibo token under the key weiBoToken.
		requestParam.put("weiBoToken", weiboToken);
		JSONObject jsonObject = requestPost(ApiPaths.weiboTokenVerify, requestParam);
		WeiboVerifyResult weiboVerifyResult = new WeiboVerifyResult();
		weiboVerifyResult.parse(jsonObject);
		return weiboVerifyResult;
	}

	/**
	 * 通过accessToken获取用户信息
	 * 
	 * @param accessToken
	 *            accessToken令牌
	 * @return {@link QueryUserInfoResult} 用户信息
	 */
	public QueryUserInfoResult querUserInfo(String accessToken) {
		// Starts from toAccessTokenMap and adds needThirdAccountList false.
		Map requestParam = toAccessTokenMap(accessToken);
		// 不请求第三方的用户账户信息
		requestParam.put("needThirdAccountList", false);

		// userInfo is one of the paths whose own response requestPost logs in place of the cached
		// user info.
		JSONObject jsonObject = requestPost(ApiPaths.userInfo, requestParam);
		QueryUserInfoResult userInfoResult = new QueryUserInfoResult();
		userInfoResult.parse(jsonObject);
		return userInfoResult;
	}

	/**
	 * 根据手机号，查询天翼用户余额接口
	 * 
	 * @param phoneNum
	 *            待查询的电话号码
	 * @param accessToken
	 *            accessToken令牌
	 * @return {@link QueryCTUserCurrentBalanceResult} 查询余额结果
	 */
	public QueryCTUserCurrentBalanceResult queryBalance(String phoneNum, String accessToken) {
		// The phone number goes under mobile, next to the access-token fields.
		Map requestParam = toAccessTokenMap(accessToken);
		requestParam.put("mobile", phoneNum);

		JSONObject jsonObject = requestPost(ApiPaths.ctBalance, requestParam);
		QueryCTUserCurrentBalanceResult ct_userCurrentBalanceResult = new QueryCTUserCurrentBalanceResult();
		ct_userCurrentBalanceResult.parse(jsonObject);
		return ct_userCurrentBalanceResult;
	}

	/**
	 * 根据accessToken获取用户已订购套餐
	 * 
	 * @param phoneNum
	 *            用户电话号码
	 * @param accessToken
	 *            accessToken令牌
	 * @return {@link PackageResult} 已订购套餐
	 */
	public PackageResult queryUserPackage(String phoneNum, String accessToken) {
		// Same request shape as queryBalance, sent to ctPackage.
		Map requestParam = toAccessTokenMap(accessToken);
		requestParam.put("mobile", phoneNum);
		JSONObject jsonObject = requestPost(ApiPaths.ctPackage, requestParam);
		PackageResult user_packageResult = new PackageResult();
		user_packageResult.parse(jsonObject);
		return user_packageResult;
	}

	/**
	 * 根据IMSI获得电话号码
	 * 
	 * @param imsi
	 *            IMSI
	 * @return 返回{@link JSONObject}格式字符串
	 */
	public JSONObject queryMobilByImsi(String imsi) {
		Map requestParam = new HashMap<>();
		requestParam.put("imsi", imsi);
		// Returns the raw reply without wrapping it in a result bean.
		return requestPost(ApiPaths.queryMdnByImsi, requestParam);
	}

	/**
	 * 打开个人信息
	 */
	public void openMyPage(String accessToken, CtListener ctListener) {
		// The index page uses checkToken false, so an empty token still opens it and then reports
		// -7004.
		openWebPage(EnumDoWhat.myPageIndex, ApiPaths.wapIndex, accessToken, ctListener, false);
	}

	public void openMyAccountCheck(String accessToken, CtListener ctListener) {
		// These pages require a token; with none, nothing opens and -7004 goes to ctListener.
		openWebPage(EnumDoWhat.myPageNotIndex, ApiPaths.wapAccountCheck, accessToken, ctListener, true);
	}

	public void openMysecurityCenter(String accessToken, CtListener ctListener) {
		openWebPage(EnumDoWhat.myPageNotIndex, ApiPaths.wapSecurityCenter, accessToken, ctListener, true);
	}

	public void openMyAccountInfo(String accessToken, CtListener ctListener) {
		openWebPage(EnumDoWhat.myPageNotIndex, ApiPaths.wapAccountInfo, accessToken, ctListener, true);
	}

	public void openMyDiscover(String accessToken, CtListener ctListener) {
		openWebPage(EnumDoWhat.myPageNotIndex, ApiPaths.wapDiscover, accessToken, ctListener, true);
	}

	public void openMyAbout() {
		// No token and no listener, so the -7004 computed in openWebPage is never delivered.
		openWebPage(EnumDoWhat.myPageNotIndex, ApiPaths.wapAbout, null, null, false);
	}

	/**
	 * 打开指定url的网页
	 * 
	 * @param accessToken
	 *            accessToken令牌
	 * @param url
	 *            网页地址
	 */
	public void openInputUrl(String accessToken, String url, CtListener ctListener) {
		// Arbitrary URLs open without the token check; an empty token is still reported as -7004
		// after opening.
		openWebPage(EnumDoWhat.normalWap, url, accessToken, ctListener, false);
	}

	private void openWebPage(EnumDoWhat doWhat, String path, String accessToken, CtListener ctListener, boolean checkToken) {
		JSONObject error = null;
		// checkToken with an empty token sets -7004 and skips opening the page.
		if( checkToken &&(TextUtils.isEmpty(accessToken) || accessToken.length() <= 0) ){
			error = StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7004);
		}else{
			// Opens the page with the shared clientParams and the token as given.
			WebViewActivity.start2(context, doWhat, path, clientParams, accessToken, ctListener);
			// Even after opening, an empty token is reported as -7004; a non-empty one leaves
			// error null.
			error = TextUtils.isEmpty(accessToken) ? StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7004) : null;
		}
		// The listener hears only about errors; success produces no callback here.
		if (null != ctListener && null != error) {
			ctListener.callBack(error);
		}
	}

	public void closeAuthorizeActivity() {
		try {
			// Finishes the current activity if one exists; any exception is logged at debug level
			// instead of reaching the caller.
			if (null != AuthorizeActivity.getInstance()) {
				AuthorizeActivity.getInstance().finish();
			}
		} catch (Exception e) {
			Logger.d(TAG, "closeMyPage throw Exception:", e);
		}
	}

	public void closeWebViewActivity() {
		try {
			// Same handling for WebViewActivity.
			if (null != WebViewActivity.getInstance()) {
				WebViewActivity.getInstance().finish();
			}
		} catch (Exception e) {
			Logger.d(TAG, "closeMyPage throw Exception:", e);
		}
	}

	/**
	 * 发送Post请求
	 * 
	 * @param path
	 *            目标URL
	 * @param requestParam
	 *            请求参数 返回 {@link JSONObject}格式字符串
	 */
	public JSONObject requestPost(String path, Map requestParam) {
		// Uses the shared clientParams; the three-argument overload lets a caller pass its own.
		return requestPost(path, clientParams, requestParam);
	}

	/**
	 * 发送Post请求
	 * 
	 * @param path
	 *            目标URL
	 * @param requestParam
	 *            请求参数 返回 {@link JSONObject}格式字符串
	 */
	public JSONObject requestPost(String path, Map clientParams, Map requestParam) {
		// Proxy settings written by setProxy; a non-empty domain and a port of at least 0 are both
		// needed, so clearProxy's values fall back to the default route.
		String domain = CacheHelper.getSharedPreferencePrivateString(context, "domain", "");
		int port = CacheHelper.getSharedPreferencePrivateInt(context, "port", -1);
		JSONObject resultJSONObject = null;
		if (!TextUtils.isEmpty(domain) && port >= 0) {
			// The first three arguments are the same for every request; only path and parameters
			// vary.
			resultJSONObject = NetAccessRequest.requestPost("30020", "json", "v1.3", appIdCache,
					appSecretCache, path, clientParams, requestParam, domain, port);
		} else {
			resultJSONObject = NetAccessRequest.requestPost("30020", "json", "v1.3", appIdCache,
					appSecretCache, path, clientParams, requestParam);
		}

		// For login, user-info and gateway paths, the reply itself is logged as the user info;
		// other paths log the cached stored user info.
		if (ApiPaths.sdkAccountLogin.equals(path) || ApiPaths.sdkAutoLogin.equals(path)
				|| ApiPaths.sdkLogin.equals(path) || ApiPaths.clientAutoLogin.equals(path)
				|| ApiPaths.userInfo.equals(path) || ApiPaths.wholeNetWorkGateway.equals(path)) {
			// 记录请求结果
			requestLogger.logResponse(path, resultJSONObject.optString("result"),
					resultJSONObject.optString("msg"), resultJSONObject);
		} else {
			requestLogger.logResponse(path, resultJSONObject.optString("result"),
					resultJSONObject.optString("msg"), getSystemUserInfo());
		}
		return resultJSONObject;
	}

	/**
	 * 创建代理路由
	 * 
	 * @param domain
	 *            目标路由地址
	 * @param port
	 *            路由端口号
	 */
	public void setProxy(String domain, int port) {
		// Invalid input returns early and keeps any proxy saved earlier.
		if (TextUtils.isEmpty(domain) || port < 0) {
			return;
		}
		CacheHelper.saveOrUpdateSharedPreferencePrivateString(context, "domain", domain);
		CacheHelper.saveOrUpdateSharedPreferencePrivateInt(context, "port", port);
	}
	
	/**
	 * 清除代理路由
	 */
	public void clearProxy() {
		// Writes exactly the values that requestPost treats as no proxy.
		CacheHelper.saveOrUpdateSharedPreferencePrivateString(context, "domain", "");
		CacheHelper.saveOrUpdateSharedPreferencePrivateInt(context, "port", -1);
	}

	/**
	 * 将加密密钥附加到请求参数
	 * 
	 * @param requestParam
	 *            请求参数
	 * @return {@link String}加密密钥
	 */
	private String attachEncryptKey(Map requestParam) {
		// Stored under encryptKey in the map; the caller keeps the returned value to decrypt the
		// reply.
		String key = generateEncryptKey();
		requestParam.put("encryptKey", key);
		return key;
	}

	private String generateEncryptKey() {
		String key;
		try {
			// MD5 of the app secret joined with System.nanoTime, so consecutive calls get
			// different keys.
			key = StringUtil.getMD5Bit32(appSecretCache + System.nanoTime());
		} catch (NoSuchAlgorithmException e) {
			Logger.w(TAG, "getDisposable32BitEncryptkey throw NoSuchAlgorithmException:", e);
			// Fallback when MD5 is unavailable: the current time formatted as digits.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHssSSS");
			key = sdf.format(new Date(System.currentTimeMillis()));
		}
		return key;
	}

	/**
	 * 获取翼支付参数
	 */
	private void putSimAppParams(Map params) {
		if (null == params) {
			return;
		}

		// Nothing is added when the ctPass package is not installed.
		boolean isInstallCTPass = DeviceInfoUtil.isExistPackageInfo(context, ctPassPackageName);
		if (!isInstallCTPass) {
			return;
		}
		String token = "";
		// Binding is skipped after the first time; connectCtPassService only logs while
		// mCTPassAIDLService is still null.
		bindCtPassService(context);
		connectCtPassService();
		QueryCTPassIdResult simAppIdResult = loadSimAppIdResult();
		token = fetchCtPassToken(simAppIdResult);
		// The ctPass fields go in together and only when a token was obtained; timeStamp is
		// replaced with a string of the current, uncorrected time.
		if (!TextUtils.isEmpty(token)) {
			params.put("simAppId", simAppIdResult.simAppId);
			params.put("simAppKey", simAppIdResult.simAppKey);
			params.put("seqId", simAppIdResult.seqId);
			params.put("random", simAppIdResult.random);
			params.put("pcFlag", 0);
			params.put("timeStamp", Long.toString(System.currentTimeMillis()));
			params.put("s", token);
		}
	}

	private String fetchCtPassToken(QueryCTPassIdResult simAppIdResult) {
		if (null == simAppIdResult) {
			return "";
		}

		// Up to three tries, sleeping 100, 200 and then 300 ms (600 ms in all): i reaches 1, 2 and
		// 3, and the check at the top stops the loop at 3.
		int i = 0;
		long sleepTime = 0L;
		for (;;) {
			if (3 == i)
				break;

			i++;
			sleepTime += 100L;
			// Gives up early while a connection has been started but is not yet established.
			if (this.isConnecting && !this.isConnected) {
				break;
			}

			try {
				Thread.sleep(sleepTime);
				if (this.isConnected) {
					String ctPassToken = mCTPassAIDLService.getCTPassToken(simAppIdResult.simAppId, simAppIdResult.seqId, simAppIdResult.random);
					// Only a non-empty token starting with "00" is accepted; any other value
					// returns "" at once, without further tries.
					if (TextUtils.isEmpty(ctPassToken) || !ctPassToken.startsWith("00")) {
						return "";
					}
					return ctPassToken;

				}
			} catch (Exception e) {
				// An exception from the sleep or the remote call is logged and the next try runs.
				Logger.w(TAG, "getCTPassToken throw Exception:", e);
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * 绑定翼支付异步服务
	 */
	private void bindCtPassService(Context context) {
		if (this.isBind) {
			return;
		}
		// The install check uses the field context, while start and bind below use the parameter.
		boolean isInstallCTPass = DeviceInfoUtil.isExistPackageInfo(this.context, this.ctPassPackageName);
		if (!isInstallCTPass) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction("cn.com.chinatelecom.ctpass.service");
		intent.setPackage("cn.com.chinatelecom.ctpass");
		// The service is started first and then bound with BIND_AUTO_CREATE.
		context.startService(intent);
		context.bindService(intent, this.conn, Context.BIND_AUTO_CREATE);
		// Set once the bind has been requested, before any connection arrives.
		this.isBind = true;
	}

	/**
	 * 连接翼支付异步服务
	 */
	private void connectCtPassService() {
		// Needs a bound service object; before one is set, only an error is logged.
		if (null != mCTPassAIDLService) {
			try {
				mCTPassAIDLService.connectCTPassService();
			} catch (RemoteException e) {
				Logger.e(TAG, "connectCTPassService throw RemoteException:", e);
			}
		} else {
			Logger.e(TAG, "mCTPassAIDLService 为空,无法建立连接!");
		}
	}

	/**
	 * 加载翼支付参数信息
	 * 
	 * @return {@link QueryCTPassIdResult} 翼支付参数
	 */
	private QueryCTPassIdResult loadSimAppIdResult() {
		boolean isQuery = true;
		QueryCTPassIdResult simAppIdResult = new QueryCTPassIdResult();

		// Cached ids are XXTea-encrypted with the app secret under querySimAppId.
		String sharedPrivateString = CacheHelper.getSharedPreferencePrivateString(context, "querySimAppId", "");

		if (!TextUtils.isEmpty(sharedPrivateString)) {
			String queryCTPassIdResultString = MULUtils.decryptXXTea(sharedPrivateString, appSecretCache);
			try {
				simAppIdResult.parse(new JSONObject(queryCTPassIdResultString));

				// The cache is used only when both simAppId and simAppKey are present; otherwise
				// the server is asked.
				if ((!TextUtils.isEmpty(simAppIdResult.simAppId))
						&& (!TextUtils.isEmpty(simAppIdResult.simAppKey))) {
					isQuery = false;
				}
			} catch (Exception e) {
				// A corrupt cache entry is logged and leads to the network query.
				Logger.w(TAG, "queryCTPassSimAppId throw Exception:", e);
				e.printStackTrace();
			}
		}
		if (isQuery) {
			// 请求网络查询QueryCTPassIdResult
			Map requestParam = new HashMap<>();
			requestParam.put("appId", appIdCache);
			// The network query sends only the app id and an uncorrected timestamp.
			requestParam.put("timeStamp", System.currentTimeMillis());

			JSONObject jsonObject = requestPost(ApiPaths.querySimAppId, requestParam);
			if (null != jsonObject) {
				// Parsed into the same object, so fields read from a partial cache entry may
				// remain where the reply lacks them.
				simAppIdResult.parse(jsonObject);
				// simAppId与simAppKey均不为空时缓存
				if (!TextUtils.isEmpty(simAppIdResult.simAppId)
						&& !TextUtils.isEmpty(simAppIdResult.simAppKey)) {
					// Cached only when both values are present, the same condition checked when
					// reading.
					CacheHelper.saveOrUpdateSharedPreferencePrivateString(context, "querySimAppId",
							MULUtils.encryptXXTea(simAppIdResult.toString(), appSecretCache));
				}
			}
		} else {
			// With cached ids, random (8) and seqId (16) are generated locally from getRandomNum;
			// on the network path they are whatever parse read.
			simAppIdResult.random = StringUtil.getRandomNum(8);
			simAppIdResult.seqId = StringUtil.getRandomNum(16);
		}
		return simAppIdResult;
	}

	/**
	 * 请求网关参数
	 * 
	 * @return {@link JSONObject}
	 */
	private JSONObject requestGatewayParams(String userMsisdn) {
		Map requestParam = new HashMap<>();
		// The msisdn argument is sent as state.
		requestParam.put("state", userMsisdn);
		requestParam.put("deviceBrand", DeviceInfoUtil.getBrand(context));
		requestParam.put("devicemodel", DeviceInfoUtil.getModel(context));
		requestParam.put("deviceSystemType", DeviceInfoUtil.getBuildOS(context));
		requestParam.put("deviceId", getDeviceId());
		requestParam.put("deviceType", "mobile");
		requestParam.put("userAgent", DeviceInfoUtil.getUserAgentInstance(context));
		requestParam.put("deviceSrc", 4);
		requestParam.put("imei", DeviceInfoUtil.getIMEI(context));
		requestParam.put("imsi", DeviceInfoUtil.getIMSI(context));
		requestParam.put("terminalInfo", Build.MODEL);
		// Sent through requestPost, so the gatewayConfig call is proxied and logged like any other
		// request.
		return requestPost(ApiPaths.gatewayConfig, requestParam);
	}

	/**
	 * 请求网关参数
	 * 
	 * @return {@link JSONObject}
	 */
	private JSONObject fetchGatewayConfig(String userMsisdn) {
		// One bean and one messenger are shared by every gateway task started below.
		GatewayParamsBean gatewayParamsBean = new GatewayParamsBean();

		MessageWaiter messageWaiter = new MessageWaiter();
		// Returned unchanged when the config request fails or no reply carries an object, so
		// callers never get null.
		JSONObject resultJSONObject = new JSONObject();

		JSONObject gatewayParams = requestGatewayParams(userMsisdn);
		// Gateway tasks start only when the config reply's result is 0.
		if (0 == gatewayParams.optInt("result")) {
			try {
				JSONArray paramConfigList = gatewayParams.getJSONArray("paramConfig");
				int i = 0;
				int selectNum = paramConfigList.length();
				while (i < selectNum) {
					JSONObject paramConfig = paramConfigList.getJSONObject(i);
					// One thread per config entry, each told the total selectNum; two entries
					// start two tasks sharing the bean and messenger.
					startGatewayThread(selectNum, paramConfig, messageWaiter.getMessenger(), gatewayParamsBean);
					i++;
				}

				// Waits for a single reply message; its obj becomes the result.
				Message message = messageWaiter.waitForReply();
				if (null != message && null != message.obj) {
					resultJSONObject = (JSONObject) message.obj;
				}
			} catch (JSONException e) {
				// JSON errors in the config are only logged, leaving the empty result.
				Logger.w(TAG, "operatorsNetWorkGateway throw Exception:", e);
				e.printStackTrace();
			} catch (Exception e) {
				// Any other failure is logged the same way.
				Logger.w(TAG, "operatorsNetWorkGateway throw Exception:", e);
				e.printStackTrace();
			}
		}

		return resultJSONObject;
	}

	private void startGatewayThread(int selectNum, JSONObject paramConfig, Messenger messenger,
									GatewayParamsBean gatewayParamsBean) {
		// Each task gets this instance, so it can reach requestGateway.
		WholeNetworkGatewayTask netWorkGatewayTask = new WholeNetworkGatewayTask(this, paramConfig,
				gatewayParamsBean, messenger, selectNum);
		new Thread(netWorkGatewayTask).start();
	}

	private JSONObject requestGet(String url, String param) {
		// Goes straight to NetAccessRequest, so it skips requestPost's proxy and logging.
		return NetAccessRequest.requestGet(url, param);
	}

	static JSONObject requestGateway(Authorizer authorizer, String url, String param) {
		// Static bridge that lets other classes call the private requestGet through an Authorizer
		// reference.
		return authorizer.requestGet(url, param);
	}

	/**
	 * 登录返回后，按服务器时间戳记录本机与服务器的时间差
	 */
	private void handleLoginResult(JSONObject jsonObject) {
		// Called after encrypted and account logins, not after web or SMS logins.
		calcTimeDifference(jsonObject);
	}

	/**
	 * 将网关参数添加进请求参数
	 */
	private void putGatewayParams(Map requestParam) {

		// Always sent with an empty state.
		JSONObject gatewayCongfig = fetchGatewayConfig("");
		if (null != gatewayCongfig) {
			try {
				requestParam.put("serviceProvider", gatewayCongfig.optString("serviceProvider"));
				// requestData is URL-encoded and sent as gatewayData; an encoding failure is
				// logged and leaves the remaining keys unset.
				requestParam.put("gatewayData", URLEncoder.encode(gatewayCongfig.optString("requestData"), "UTF-8"));
				// Overwrites the networkType copied from clientParams with the live value.
				requestParam.put("networkType", DeviceInfoUtil.getNetworkType(context));
			} catch (Exception e) {
				Logger.w(TAG, "setGateWayParams throw Exception:", e);
			}
		}
	}

	/**
	 * 全网关合一
	 * 
	 * @param state
	 *            网关请求的state参数
	 * @return {@link JSONObject}
	 */
	public JSONObject wholeNetWorkGateway(String state) {
		JSONObject jsonObject = null;
		// On WIFI, returns 7006 at once, without any request.
		if ("WIFI".equalsIgnoreCase(DeviceInfoUtil.getNetworkType(context))) {
			jsonObject = StateCodeDescription.setResultCodeAndMsg(new JSONObject(), 7006, "WIFI网络无法用网关认证");
			return jsonObject;
		}

		// Passes the caller's state through, unlike putGatewayParams.
		JSONObject gatewayCongfig = fetchGatewayConfig(state);
		Map requestParam = new HashMap<>();
		try {
			requestParam.put("serviceProvider", gatewayCongfig.optString("serviceProvider"));
			// Sent under requestData here, rather than gatewayData as in putGatewayParams.
			requestParam.put("requestData", URLEncoder.encode(gatewayCongfig.optString("requestData"), "UTF-8"));
		} catch (Exception e) {
			Logger.w(TAG, "wholeNetWorkGateway throw Exception:", e);
		}

		// Encrypted like the auto-login: the attached key decrypts the reply.
		String key = attachEncryptKey(requestParam);
		jsonObject = MULUtils.decryptResponseData(requestPost(ApiPaths.wholeNetWorkGateway, requestParam), key);
		// Saved like a login; userToken is not removed separately, so it stays in the returned
		// object unless saveLoginData removed it.
		saveLoginResult(jsonObject);
		return jsonObject;
	}
}
