/*
 * Reads device, SIM, network, package and manifest details through static helpers. Nearly every
 * helper catches its own failures and returns a fallback instead: an empty string, -1, false, null
 * or "unknow". The Logger methods it calls print nothing, so a failure shows only as that
 * fallback. The only shared state is the cached userAgent, guarded by its synchronized getter.
 */
package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import cn.com.chinatelecom.account.lib.cache.CacheHelper;
import cn.com.chinatelecom.account.lib.mulutils.StringUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;

/**
 * 程序相关工具类
 */
public class DeviceInfoUtil {

	private static final String TAG = DeviceInfoUtil.class.getCanonicalName();
	/**
	 * Stays empty until a lookup succeeds, so each call retries until then.
	 */
	static String userAgent = "";

	/**
	 * 获取系统默认的UserAgent
	 */
	public static synchronized String getUserAgentInstance(final Context context) {
		if (TextUtils.isEmpty(userAgent) && context != null) {
			try {
				// Below API 19, the lookup is posted to the main thread through UserAgentLoader.
				// This call then returns whatever userAgent holds at that moment, which may still
				// be empty. From API 19, WebSettings.getDefaultUserAgent fills the cache directly.
				if (android.os.Build.VERSION.SDK_INT < 19) {
					Handler handler = new Handler(context.getMainLooper());
					Runnable wvRunnable = new UserAgentLoader(context);
					handler.post(wvRunnable);
				} else {
					userAgent = WebSettings.getDefaultUserAgent(context);
				}
			} catch (Exception e) {
				Logger.w(TAG, "getUserAgent throw Exception:", e);
			}
		}
		return userAgent;
	}

	/**
	 * 获取IMEI码
	 *
	 * @return IMEI码
	 */
	public static String getIMEI(final Context context) {
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Returns "" only when the lookup throws, for example without the phone-state
			// permission. Whatever getDeviceId returns is passed on unchanged.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			Logger.w(TAG, "getIMEI throw Exception:", e);
		}
		return imei;
	}

	/**
	 * 读取设备的IMSI
	 *
	 * @return IMSI值
	 */
	public static String getIMSI(final Context context) {
		String imsi = "";
		try {
			TelephonyManager tm2 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm2.getSubscriberId();
		} catch (Exception e) {
			Logger.w(TAG, "getIMSI throw Exception:", e);
		}
		return imsi;
	}

	/**
	 * 根据传入的IMSI值，取得ISP类型
	 *
	 * @param imsi
	 * @return cu:联通，ct:电信，cm:移动
	 */
	public static String getISPType(final String imsi) {
		String ispType = "";
		if (!TextUtils.isEmpty(imsi)) {
			// Matches the first five IMSI digits, the country code 460 plus the network code.
			// "46011..." gives "ct" and "46001..." gives "cu"; empty input or any other prefix
			// gives "".
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46004") || imsi.startsWith("46007")) {
				ispType = "cm";
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
				ispType = "ct";
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
				ispType = "cu";
			}
		}
		return ispType;
	}

	/**
	 * 获取系统版本号
	 *
	 * @return android+系统版本号，比如android4.0
	 */
	public static String getSysVersion() {
		String sysVersion = "";
		try {
			sysVersion = "android" + Build.VERSION.RELEASE;
		} catch (Exception e) {
			Logger.w(TAG, "getSysVersion throw Exception:", e);
		}
		return sysVersion;
	}


	/**
	 * 获取本地IP
	 *
	 * @return IP地址
	 */
	public static String getLocalIpAddr() {
		String localIPAddress = "";
		try {
			// Visits every interface and address, and each non-loopback address overwrites the
			// previous one. The result is therefore the last one found, which can be IPv6, and is
			// empty when none exists or enumeration fails.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface nif = en.nextElement();
				for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements();) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress()) {
						localIPAddress = ip.getHostAddress();
					}
				}
			}
		} catch (SocketException exp) {
			Logger.w(TAG, "getLocalIpAddr throw Exception:", exp);
		}
		return localIPAddress;
	}

	/**
	 * 获取网络类型
	 *
	 * @return WiFi时返回类型名，其他网络返回子类型名，无网络时返回空串
	 */
	public static String getNetworkType(Context context) {
		String networkType = "";
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo wifiInfo = connectivity.getActiveNetworkInfo();
			if (wifiInfo != null) {
				// Type 1 is ConnectivityManager.TYPE_WIFI, which yields the type name. Other
				// connections yield their subtype name, such as "LTE", and no active network
				// yields "".
				if (1 == wifiInfo.getType()) {
					networkType = wifiInfo.getTypeName();
				} else {
					networkType = wifiInfo.getSubtypeName();
				}
			}
		}
		return networkType;
	}


	/**
	 * 检查网络是否连接
	 *
	 * @return 如果连接，返回true，否则返回false
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				// Returns true as soon as any network, not only the active one, reports CONNECTED.
				for (NetworkInfo networkInfo : info) {
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 判读某个应用是否存在
	 *
	 * @return true 应用存在 false 应用不存在
	 */
	public static boolean isExistPackageInfo(Context context, String packageName) {
		boolean isExist = false;
		if (getPackageInfo(context, packageName) != null) {
			isExist = true;
		} else {
			isExist = false;
		}
		return isExist;
	}

	/**
	 * 获取包的信息
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		PackageInfo packInfo = null;
		if (TextUtils.isEmpty(packageName) || context == null) {
			return packInfo;
		}
		try {
			PackageManager pm = context.getPackageManager();
			// GET_SIGNATURES is requested so the result can be passed to getAppSignatureToMD5. The
			// result is null for an empty name, a null context or a package that is not installed.
			packInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.w(TAG, "getPackageInfo throw Exception:", e);
		}
		return packInfo;
	}

	/**
	 * 获取某个应用签名
	 *
	 * @return 签名
	 */
	public static String getAppSignatureToMD5(Context context, PackageInfo pkgInfo) {
		String hexDigestStr = "";
		if (context == null || pkgInfo == null)
			return hexDigestStr;
		try {
			Signature[] signs = pkgInfo.signatures;
			// Only the first signature is hashed, and StringUtil.toHex turns the 16-byte MD5 into
			// text. A missing signature array or any other error yields "".
			Signature sign = signs[0];
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] digestStr = digest.digest(sign.toByteArray());
			hexDigestStr = StringUtil.toHex(digestStr);
		} catch (Exception e) {
			Logger.e(TAG, "getAppSignature throw Exception:", e);
		}
		return hexDigestStr;
	}

	/**
	 * 获取签名MD5并转换为16进制
	 */
	public static String getAppSignatureToMD5(Context context) {
		String hexDigestStr = "";
		try {
			// Computes the same hash as the other overload, for the calling app's own package.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			byte[] cert = info.signatures[0].toByteArray();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] digestStr = digest.digest(cert);
			hexDigestStr = StringUtil.toHex(digestStr);
		} catch (Exception e) {
			Logger.e(TAG, "getAppSignature throw Exception:", e);
		}
		return hexDigestStr;
	}

	/**
	 * 获取本应用的版本号
	 *
	 * @return 版本号，比如1.0.0
	 */
	public static String getAppSelfVersion(final Context context) {
		return getAppSelfVersion(getPackageInfo(context, context.getPackageName()));
	}

	/**
	 * 获取包信息中的版本号
	 *
	 * @return 版本号，比如1.0.0
	 */
	public static String getAppSelfVersion(final PackageInfo packInfo) {
		String versionName = "";
		if (packInfo != null) {
			versionName = packInfo.versionName;
		}
		// A null or empty versionName comes back as "".
		if (!TextUtils.isEmpty(versionName)) {
			return versionName;
		}
		return "";
	}

	/**
	 * 获取应用的名称
	 *
	 * @return 该应用名称
	 */
	public static String getAppName(final Context context) {
		String appName = "";
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
			appName = info.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			Logger.w(TAG, "getAppName throw Exception:", e);
		}
		if (!TextUtils.isEmpty(appName)) {
			return appName;
		}
		return "";
	}

	/**
	 * 判断是Root
	 *
	 * @return true Root false 非Root
	 */
	public static boolean isRoot() {
		boolean isRooted = false;
		try {
			// Reports root only when an su binary exists in one of these two system paths.
			if ( (!new File("/system/bin/su").exists()) && (!new File("/system/xbin/su").exists())){
				isRooted = false;
			} else {
				isRooted = true;
			}
		} catch (Exception e) {
			Logger.w(TAG, "isRoot throw Exception:", e);
		}
		return isRooted;

	}

	/**
	 * 获取某包的版本号
	 *
	 * @param packageName 包名
	 * @return -1 该包不存在
	 */
	public static int getAppVersionCode(final Context context, final String packageName) {
		int versionCode = -1;
		if (context == null || TextUtils.isEmpty(packageName)) {
			return versionCode;
		}
		try {
			// Returns -1 for a null context, an empty name or a package that is not installed.
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.w(TAG, "getAppVersionCode throw Exception:", e);
		}
		return versionCode;
	}

	/**
	 * 获得Application中meta-data节点中的值
	 *
	 * @return Meta-Data的值
	 */
	public static String getApplicationMetaData(final Context context, final String key) {
		String value = "";
		try {
			// From API 12, Bundle.getString with a default gives "" for a missing key. The older
			// path replaces null by hand, so the result is never null.
			if (Build.VERSION.SDK_INT >= 12) {
				Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
				if (null != metaData) {
					value = metaData.getString(key, "");
				}
			} else {
				PackageManager packageManager = context.getPackageManager();
				ApplicationInfo applicationInfo;
				applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle metaData = applicationInfo.metaData;
				if (null != metaData) {
					value = metaData.getString(key);
					if (null == value) {
						value = "";
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			value = "";
			Logger.w(TAG, "getApplicationMetaData throw Exception:", e);
		} catch (Exception e) {
			value = "";
			Logger.w(TAG, "getApplicationMetaData throw Exception:", e);
		}
		return value;
	}

	public static String getE189cnAppKey(Context context) {
		return getApplicationMetaData(context, "E189CN_APPKEY");
	}

	/**
	 * 获取CipherKey
	 *
	 * @return AppKey与IMEI拼接后的MD5值
	 */
	public static String getCipherKey(final Context context) {
		String key = "";
		try {
			// Hashes the E189CN_APPKEY meta-data value joined with the IMEI; a missing app key
			// leaves just the IMEI. Returns "" if hashing fails.
			key = StringUtil.getMD5Bit32(getE189cnAppKey(context) + getIMEI(context));
		} catch (NoSuchAlgorithmException e) {
			Logger.w(TAG, "getCipherKey throw Exception:", e);
		}
		return key;
	}

	/**
	 * 获取手机型号
	 *
	 * @return 手机型号
	 */
	public static String getModel(Context context) {
		String model = "unknow";
		try {
			model = Build.MODEL;
		} catch (Exception e) {
			Logger.w(TAG, "getModel throw Exception:", e);
		}
		return model;
	}

	/**
	 * 获取手机品牌
	 *
	 * @return 手机品牌
	 */
	public static String getBrand(Context context) {
		String brand = "unknow";
		try {
			brand = Build.BRAND;
		} catch (Exception e) {
			Logger.w(TAG, "getBrand throw Exception:", e);
		}
		return brand;
	}

	/**
	 * 获取手机操作系统
	 *
	 * @return 手机操作系统
	 */
	public static String getBuildOS(Context context) {
		// Always returns this constant and ignores the context.
		return "ANDROID";
	}

	/**
	 * 获取Android ID
	 *
	 * @return 系统设置中保存的android_id
	 */
	public static String getAndroidID(Context context) {
		return CacheHelper.getSystemString(context, "android_id");
	}

}
