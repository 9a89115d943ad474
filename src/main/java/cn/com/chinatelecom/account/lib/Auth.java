/*
 * Keeps the SDK's app credentials and settings in private shared preferences and gives them back
 * to the rest of the SDK. init validates and stores the app ID and secret, encrypted with the
 * device cipher key, plus the SDK type, its version and the screen orientation. The static getters
 * read these back lazily, and the decrypted credentials are cached in static fields shared by
 * every instance and by AuthorizeActivity. Instances call refreshParams to reload the settings and
 * rebuild the client parameter map. Instances also store an encrypted brief user profile, limit
 * the upload-init step to once per day, and record how far the server clock is ahead of the
 * device.
 */
package cn.com.chinatelecom.account.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.cache.CacheHelper;
import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：供客户端调用的公共类<br>
 */
public class Auth {
	/**
	 * 运营平台为每个应用分配的ID
	 */
	protected static String appIdCache = null;
	/**
	 * 运营平台为每个应用分配的密钥
	 */
	protected static String appSecretCache = null;
	/**
	 * sdk的类型，取值包括EnumSdkName.SDK_CT,EnumSdkName.SDK_THIRD
	 */
	public static String sdkNameStr = EnumSdkName.SDK_CT.name();
	/**
	 * The upload-date and time-difference methods pass this field to CacheHelper instead of taking
	 * a context parameter, so it decides which preferences they read and write.
	 */
	protected Context context = null;
	/**
	 * 横屏、竖屏界面策略
	 */
	protected int screenChoice = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/**
	 * sdk的类型，取值包括EnumSdkName.SDK_CT,EnumSdkName.SDK_THIRD
	 */
	protected EnumSdkName sdkName = EnumSdkName.SDK_CT;
	/**
	 * sdk的版本号
	 */
	protected String sdkVersion = "v3.0.9";
	/**
	 * Raw map that refreshParams rebuilds from scratch; it describes the device, the host app and
	 * the SDK.
	 */
	protected Map clientParams = new HashMap();

	/**
	 * Returns the cached ID if it is non-empty. Otherwise it reads the encrypted "thirdAppId"
	 * preference, decrypts it with the device cipher key and caches the result. An empty result is
	 * re-read on the next call. The class-level lock stops two first calls from decrypting at the
	 * same time.
	 */
	protected static synchronized String getAppId(Context mContext) {
		if (TextUtils.isEmpty(appIdCache)) {
			String encodedStr = CacheHelper
					.getSharedPreferencePrivateString(mContext,
							"thirdAppId", "");
			appIdCache = MULUtils.decryptXXTea(encodedStr,
					DeviceInfoUtil.getCipherKey(mContext));
		}
		return appIdCache;
	}

	protected static synchronized String getAppSecret(Context mContext) {
		if (TextUtils.isEmpty(appSecretCache)) {
			String encodedStr = CacheHelper
					.getSharedPreferencePrivateString(mContext,
							"thirdAppSecret", "");
			appSecretCache = MULUtils.decryptXXTea(encodedStr,
					DeviceInfoUtil.getCipherKey(mContext));
		}
		return appSecretCache;
	}

	/**
	 * The stored value is written by init as sdkName.name(), so valueOf maps it back to the same
	 * constant. A stored name that matches no constant makes valueOf throw
	 * IllegalArgumentException. Portrait-style default: SDK_CT is used when nothing has been
	 * stored.
	 */
	public static EnumSdkName getSdkName(Context mContext) {
		String encodedStr = CacheHelper.getSharedPreferencePrivateString(
				mContext, "sdkName", "");
		if (!TextUtils.isEmpty(encodedStr)) {
			return EnumSdkName.valueOf(encodedStr);
		} else {
			return EnumSdkName.SDK_CT;
		}
	}

	public static String getSdkVersion(Context mContext) {
		return ApiUrls.getSdkVersion(getSdkName(mContext));
	}

	/**
	 * Falls back to portrait when init has never stored a "sdkScreen" value.
	 */
	public static int getScreenChoise(Context mContext) {
		return CacheHelper.getSharedPreferencePrivateInt(mContext,
				"sdkScreen", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 初始化，保存应用ID、密钥及SDK配置；参数为空时提示初始化失败
	 */
	public static synchronized void init(Context mContext, String appId,
			String appSecret, EnumSdkName sdkName, int screenChoise) {
		// On invalid input, only a toast is shown. Nothing is written, so any configuration stored
		// earlier stays in effect.
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)
				|| sdkName == null) {
			Logger.showToast(mContext, "初始化失败,参数不能为空!");
			return;
		}

		// Fills the caches with the plain values first, so getAppId and getAppSecret in this
		// process skip decryption.
		appIdCache = appId;
		appSecretCache = appSecret;
		// 把appId，appSecret存入（加密）到sp，在SDK使用时进行解密后方便获取。
		CacheHelper.saveOrUpdateSharedPreferencePrivateString(mContext,
				"thirdAppId", MULUtils.encryptXXTea(appId,
						DeviceInfoUtil.getCipherKey(mContext)));
		CacheHelper.saveOrUpdateSharedPreferencePrivateString(mContext,
				"thirdAppSecret", MULUtils.encryptXXTea(appSecret,
						DeviceInfoUtil.getCipherKey(mContext)));
		CacheHelper.saveOrUpdateSharedPreferencePrivateString(mContext,
				"sdkName", sdkName.name());
		CacheHelper.saveOrUpdateSharedPreferencePrivateString(mContext,
				"sdkVersion", ApiUrls.getSdkVersion(sdkName));
		CacheHelper.saveOrUpdateSharedPreferencePrivateInt(mContext,
				"sdkScreen", screenChoise);
		// Mirrors the chosen type into the public static string, so code holding no context can
		// read it.
		sdkNameStr = sdkName.name();
	}

	/**
	 * Order matters here: sdkName is loaded before sdkVersion because the version is derived from
	 * it. clear() drops keys left over from an earlier refresh before the map is refilled.
	 */
	protected synchronized void refreshParams(Context mContext) {
		appIdCache = getAppId(mContext);
		appSecretCache = getAppSecret(mContext);
		screenChoice = getScreenChoise(mContext);
		sdkName = getSdkName(mContext);
		sdkVersion = ApiUrls.getSdkVersion(sdkName);
		if (sdkName != null) {
			sdkNameStr = sdkName.name();
		}
		clientParams.clear();
		clientParams.put("deviceSystemType", "Android");
		clientParams.put("deviceSystemVersion",
				Build.VERSION.RELEASE);
		clientParams.put("clientPackageName", mContext.getPackageName());
		clientParams.put("clientVersion",
				DeviceInfoUtil.getAppSelfVersion(mContext));
		clientParams
				.put("clientCtaSdkName", (sdkName == null ? "" : sdkName.name()));
		clientParams.put("clientCtaSdkVersion", sdkVersion);
		clientParams.put("networkType",
				DeviceInfoUtil.getNetworkType(mContext));
	}

	/**
	 * The timeout lives as static state in NetAccessRequest, so it applies to every request in the
	 * process, not just this instance.
	 */
	public static int getRequestTimeOut() {
		return NetAccessRequest.getRequestTimeOut();
	}

	public static void setRequestTimeOut(int requestTimeOut) {
		NetAccessRequest.setRequestTimeOut(requestTimeOut);
	}

	/**
	 * Only non-empty fields go into the JSON. For example, username "a" with a null userId and
	 * openId gives {"userName":"a"}. It returns false without touching storage when every field is
	 * empty or when the cipher key is empty. Otherwise it encrypts the JSON and returns the result
	 * of storing it.
	 */
	protected boolean saveBriefUserInfo(Context mContext, String username,
			String userId, String openId) {
		JSONObject mJsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(username)) {
				mJsonObject.put("userName", username);
			}
			if (!TextUtils.isEmpty(userId)) {
				mJsonObject.put("userId", userId);
			}
			if (!TextUtils.isEmpty(openId)) {
				mJsonObject.put("openId", openId);
			}

		} catch (JSONException e) {
			Logger.w(Auth.class.getSimpleName(),
					"saveOrUpdateBriefUserInfo throw JSONException", e);
			e.printStackTrace();
		}
		if (mJsonObject.length() > 0) {
			String cipherKey = DeviceInfoUtil.getCipherKey(mContext);
			if (!TextUtils.isEmpty(cipherKey)) {
				return storeBriefUserInfo(mContext, MULUtils.encryptXXTea(
						mJsonObject.toString(), cipherKey));
			}
		}
		return false;
	}

	/**
	 * Writes to the preferences file named after the app package rather than going through
	 * CacheHelper. commit() runs synchronously, so the boolean reflects whether the write
	 * succeeded. An empty input is rejected with false.
	 */
	protected boolean storeBriefUserInfo(Context mContext,
			String encodedBriefUserInfo) {
		if (!TextUtils.isEmpty(encodedBriefUserInfo)) {
			SharedPreferences sp = mContext.getSharedPreferences(
					mContext.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("briefUserInfo",
					encodedBriefUserInfo);
			return editor.commit();
		} else {
			return false;
		}
	}

	protected Map toAccessTokenMap(String accessToken) {
		Map accessTokenMap = new HashMap();
		accessTokenMap.put("accessToken", accessToken);
		return accessTokenMap;
	}

	/**
	 * 记录上传初始化的时间，距上次记录不足一天时返回false
	 */
	protected boolean updateUploadInitDate() {
		// Returns false when the stored time is less than a day from now. Otherwise it stores the
		// current time and returns whether that save succeeded. Math.abs means a stored time in
		// the future also counts by its distance. For example, a gap of 23 hours gives 0 whole
		// days and returns false, while 25 hours gives 1 day and saves. A parse failure is logged
		// and treated like "no previous date", so the stored value is overwritten.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHss");
		Date now = new Date();
		String nowDateStr = sdf.format(now);
		String lastTimeStr = CacheHelper.getSharedPreferencePrivateString(
				context, "uploadInitDate", "");
		if (!TextUtils.isEmpty(lastTimeStr)) {
			try {
				Date lastDate = sdf.parse(lastTimeStr);
				long msLength = Math.abs(now.getTime() - lastDate.getTime());
				// 86,400,000 ms. Integer division below yields whole days only.
				long oneDaysMS = 24 * 60 * 60 * 1000;
				long daysCount = msLength / oneDaysMS;
				if (daysCount < 1) {// 时间小于一天，不需要上传
					return false;
				}
			} catch (ParseException e) {
				Logger.e(Auth.class.getSimpleName(),
						"isUploadInitData throw ParseException:", e);
			}

		}
		return CacheHelper.saveOrUpdateSharedPreferencePrivateString(context,
				"uploadInitDate", nowDateStr);
	}

	/**
	 * Returns 0 until calcTimeDifference has saved a non-zero offset.
	 */
	protected long getTimeDifference() {
		return CacheHelper.getSharedPreferencePrivateLong(context,
				"differenceTimeForServer", 0);
	}

	/**
	 * Reads "timeStamp", compares it with System.currentTimeMillis() and keeps only offsets above
	 * 1000, meaning the server is more than one second ahead. For example, a timeStamp equal to
	 * now + 5000 saves and returns 5000. A missing field, a non-positive value, a server behind
	 * the device or a failed save all return 0 and leave the stored offset unchanged.
	 */
	protected long calcTimeDifference(JSONObject paramsJson) {
		if (paramsJson != null) {
			String timeStampStr = "timeStamp";
			long timeStamp = paramsJson.optLong(timeStampStr, -1);
			if (timeStamp > 0) {
				long currentTime = System.currentTimeMillis();
				long timeDifference = timeStamp - currentTime;
				if (timeDifference > 1000 && saveTimeDifference(timeDifference)) {
					return timeDifference;
				}
			}

		}
		return 0L;
	}

	/**
	 * Zero is rejected, so a stored offset is never reset to 0 through this method.
	 */
	protected boolean saveTimeDifference(long timeDifference) {
		if (0L != timeDifference) {
			return CacheHelper.saveOrUpdateSharedPreferencePrivateLong(
					context, "differenceTimeForServer",
					timeDifference);
		} else {
			return false;
		}
	}
}
