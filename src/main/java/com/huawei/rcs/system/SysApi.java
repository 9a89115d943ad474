/*
 * Exposes static entry points that forward configuration, version, crypto and keep-alive calls to
 * the SciCfg and SciSys layer, plus helper classes for network reporting, storage and files,
 * bitmaps, phone numbers and time text. NetUtils turns the active Android connection into
 * SciSys.notifyNetConnect calls. Those calls are steered by the static useEthernet flag, which
 * getIP and notifyNetDisconnect also read. COMPRESSED_DIR and DEFAULT_FILE_STORED_LOCATION are
 * computed once from FileUtils.getSaveFilePath when this class initializes, and BitmapUtils writes
 * scaled JPEGs under that directory. KeepAlive chains one-shot alarms, each broadcast calling
 * SciSys.keepAlive and booking the next.
 */
package com.huawei.rcs.system;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.utils.SysInfoUtil;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciXBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SysApi {
	private static final String LOG_TAG = SysApi.class.getSimpleName();
	
	public static final int ZOK = 0;
	public static final int ZFAILED = 1;
	
	/**
	 * Loads TLS through the given helper.
	 * 
	 * @param tlsHelper TLS helper
	 * @see TlsHelper
	 * @return load result.
	 */
    public static int loadTls(TlsHelper tlsHelper) {
    	return tlsHelper.load();
    }
    
    /**
     * Loads STG through the given helper.
     * @param stgHelper STG helper
     * @see StgHelper
     * @return load result.
     */
    public static int loadStg(StgHelper stgHelper) {
    	return stgHelper.load();
    }
    
    public static String getInviteFriendSmsContent() {
    	return SciCfg.inviteFriend();
    }
    
    public static void setKeepAliveEnable(boolean keepAliveEable) {
    	SciSys.setKeepAliveEnable(keepAliveEable);
    }
    
    public static void setSharingSipStack(boolean isSharingSipStack) {
    	SciSys.setSharingSipStack(isSharingSipStack);
    }
    
    /**
     * Null or empty values are dropped without any log, so a key cannot be set to an empty string
     * through this method; non-empty values go straight to SciCfg.
     */
    public static void setCustomPara(long key, String value) {
    	if (TextUtils.isEmpty(value) == false) {
    		SciCfg.setCustomPara(key, value);
    	}
    }
    
    public static String getCustomPara(long key) {
    	return SciCfg.getCustomPara(key);
    }
    
    public static int setLogDispTimeInMs(int logDispInMs) {
    	return SciCfg.setLogDispTimeInMs(logDispInMs);
    }
    
    /**
     * Passes both values unchanged to SciCfg.setVers, the same call setConfigVersionsInfo makes;
     * the only difference is that setConfigVersionsInfo logs the pair first.
     */
    public static int setParamAfterReject(int configVers, int configValidity) {
    	return SciCfg.setVers(configVers, configValidity);
    }
    
    public static int setConfigVersionsInfo(int version, int validity)
    {
    	SciLog.logApi(LOG_TAG, "setConfigVersionInfo: version = " + version + " validity = " + validity);
    	return SciCfg.setVers(version, validity);
    }
    
    /**
     * @return 是否商用版本
     */
    public static boolean isCommercialVersion() {
    	// Returns SciCfg.getDisNetworkCfg() as is; no other check is made here.
    	return SciCfg.getDisNetworkCfg();
    }
    
    public static boolean isDbShare() {
    	return SciCfg.getIsDbShare();
    }
    
    public static boolean isAutoCreateAccount() {
    	return SciCfg.getIsRCSEA();
    }
    
    /**
     * Shared-preferences file and key that createShortCut and isShortcutCreated use to remember
     * that the install broadcast was already sent.
     */
    public static final String SETTING_CONFIG = "setting_config";
	public static final String KET_CREATE_SHORT_CUT = "key_create_short_cut";
    
    /**
     * 创建快捷方式
     */
    public static void createShortCut(Context context, String appName, int iconId) {
        // 非空判断
    	if (TextUtils.isEmpty(appName) || context == null) {
    		return;
    	}
    	// 已经建立快捷方式
    	if (isShortcutCreated(context)) {
    		return;
		}
		// 桌面已经存在该应用的图标
    	if (isShortcutExists(context, appName)) {
    		return;
		}
    	
    	// Each of the three early returns above stops the broadcast: missing input, the stored
    	// flag already set, or a launcher favorite with the same title.
    	try {
    		LogApi.d(LOG_TAG, "invoke setupShortcut");
            // The launcher install action takes the shortcut's name, icon resource and launch
            // intent as extras; duplicate=false asks the launcher not to add a second icon with
            // the same name.
            Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            intent.putExtra("duplicate", false);
            // name
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            // icon
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context.getApplicationContext(), iconId);
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            // start activity
            Intent shortCutIntent = new Intent(context, context.getClass());
            // The launch target is the runtime class of the given context, so callers must pass
            // the activity that should open from the icon; MAIN plus LAUNCHER and the task flags
            // make it start the way a launcher entry does.
            shortCutIntent.setAction("android.intent.action.MAIN");
            shortCutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortCutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);    
            context.sendBroadcast(intent);
        } catch (Exception e) {
        	SciLog.e(LOG_TAG, "setupShortcut error:" + e.getMessage());
        }
        
		// 标识已经创建了快捷方式
    	try {
    		if (null == context) {
    			LogApi.e(LOG_TAG, "setShortCutKey(), mContext = null failed.");
    			return;
    		}
    		
    		// This block runs even if the broadcast above threw, because that exception was caught
    		// and logged, so the flag can be set without a shortcut having been added; once true,
    		// later calls return early at isShortcutCreated.
    		SharedPreferences settings = context.getSharedPreferences(SETTING_CONFIG, Context.MODE_PRIVATE);
    		
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putBoolean(KET_CREATE_SHORT_CUT, true);
    		editor.commit();
    	} catch (Exception e) {
    		SciLog.e(LOG_TAG, "setupShortcut error:" + e.getMessage());
    	}
    	
    }
    
    /**
     * Looks for a launcher favorites row whose title equals the name, choosing the provider
     * authority by SDK level. Any exception from the query is logged and reported as false, so
     * createShortCut then goes on to broadcast.
     */
    private static boolean isShortcutExists(Context context, String shortCutName) {
		String url = "";
		// Build.VERSION.SDK is the API level as text, so "19" parses to 19 and selects the
		// launcher2 URI, while levels below 8 use the older launcher settings URI.
		int SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);
		if (SDK_VERSION < 8) {
	        url =  "content://com.android.launcher.settings/favorites?notify=true";
	    } else {
	        url = "content://com.android.launcher2.settings/favorites?notify=true";
	    }
		
		Uri CONTENT_URI = Uri.parse(url);
		
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(CONTENT_URI, null,
					"title=?", new String[]{shortCutName}, null);
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}		 
		} catch (Exception e) {
			LogApi.e(LOG_TAG, "hasShortcut Exception:" + e.getMessage());
		} finally {
			// Closing in finally covers the early true return as well as the exception path.
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return false;
	}
    
	/**
	 * 通过标志变量判断是否已经创建过快捷方式
	 */
    private static boolean isShortcutCreated(Context context) {
    	// Any exception while reading preferences counts as not created, so createShortCut
    	// continues to the favorites check and the broadcast.
    	try {
    		if (null == context) {
    			LogApi.d(LOG_TAG, "isExistShortCut(), mContext = null failed.");
    			return false;
    		}
    		SharedPreferences settings = context.getSharedPreferences(SETTING_CONFIG, Context.MODE_PRIVATE);
    		return settings.getBoolean(KET_CREATE_SHORT_CUT, false);
    	}catch (Exception e) {
    		return false;
    	}
	}
    

    public static String getSDKVersion() {
    	return SciSys.getVersion();
    }
    
    public static int setLogLevel(int level) {
    	return SciCfg.setLogLevel(level);
    }
    
    public static int setLogEncrypt(boolean isLogEncrypt) {
    	// The SciCfg setter takes an int flag, so true is sent as 1 and false as 0;
    	// setShareHttpConnect below uses the same mapping.
    	return SciCfg.setLogEncrypt(isLogEncrypt == false ? 0 : 1);
    }
    
    public static int setShareHttpConnect(boolean isShareConn) {
    	return SciCfg.setShareHttpConnect(isShareConn == false ? 0 : 1);
    }
    
    
    public static final String TIPS_VERSION = "1.2.88.12-02230000";
    /*
     * version key used to save sharedPreferences
     */
    public static final String TIPS_VERSION_KEY = "tips_version_key";
    /**
     * Appends a constant suffix to the caller's value, e.g. "2.1" is sent as "2.1-02230000"; a
     * null argument becomes "null-02230000" because StringBuilder.append writes null as text.
     */
    public static int setDMVersion(String curDMVersion) {

    	StringBuilder versionBuffer = new StringBuilder();
    	versionBuffer.append(curDMVersion);
    	versionBuffer.append("-02230000");	
    	return SciCfg.setDmCurVersion(versionBuffer.toString());
    }
    
    /**
     * 设置DM版本号
     * @param dmVersionInfo DM版本号信息
     */
    public static int setDMVersion(DmVersionInfo dmVersionInfo) {
    	// Sends whatever DmVersionInfo.getVersionInfo() yields, with no suffix added, unlike the
    	// String overload.
    	return SciCfg.setDmCurVersion(dmVersionInfo.getVersionInfo());
    }
    
    public static String getSDKBuildTime() {
    	return SciSys.getBuildTime();
    }
    
    /**
     * Parameter paths for a pushed message; of these only SHOW_MESSAGE_VALUE is read through the
     * large-parameter call in getDMConfig.
     */
    public static final String SHOW_MESSAGE_TITLE = "./HuaweiExt/MSG/title";
    public static final String SHOW_MESSAGE_VALUE = "./HuaweiExt/MSG/message";
    public static final String SHOW_MESSAGE_ACCEPT_BTN = "./HuaweiExt/MSG/Accept_btn";
	public static final String SHOW_MESSAGE_REJECT_BTN = "./HuaweiExt/MSG/Reject_btn";
    
    /**
     * 获取DM配置项，大参数通过getDmLargeParam读取
     */
    public static String getDMConfig(String ParmNameStr) {
    	String configInfo = "";
    	// Only two paths, the message body and DM_OPENAPI_DEVCFG, are read with
    	// SciCfg.getDmLargeParam; every other path, including the other SHOW_MESSAGE_* keys and
    	// the DM_* constants below, goes through SciSys.getDMParamConfig. A new key that needs the
    	// large read must be added to this condition.
    	if ((SHOW_MESSAGE_VALUE.equals(ParmNameStr)) || (DM_OPENAPI_DEVCFG.equals(ParmNameStr))) {
			configInfo = SciCfg.getDmLargeParam(ParmNameStr);
		} else {			
			configInfo = SciSys.getDMParamConfig(ParmNameStr);		
		}
    	LogApi.d(LOG_TAG, "getDMConfig parmNameStr = " + ParmNameStr);
    	
    	return configInfo;
    }
    public static String getEncryApkSig(Context context) {
    	return SciSys.getEnApkSig(context);
    }
    
    /**
     * Mode values handed unchanged to SciSys.setNotifyFilter together with filterInfo.
     */
    public final static int NOTIFY_FILTER_ALL = 1; //接受所有通知
    public final static int NOTIFY_FILTER_USER_AGENT_PRODUCT_NAME = 2; //根据UserAgent中的产品名过滤
    public final static int NOTIFY_FILTER_NONE = 3; //不接受通知
    
    public static int setNotifyFilter(int notifyFilterMode,  String filterInfo)
    {
    	return SciSys.setNotifyFilter(notifyFilterMode, filterInfo);
    }
    public static final String EVENT_SYS_RECV_NOTIFY_MSG = "event_sys_recv_notify_msg";
    public static final String PARAM_SYS_NOTIFY_EVENT= "param_sys_notify_event";
    public static int setAppOnForeGround(boolean isFgrd) {
    	return SciSys.setAppOnForeGround(isFgrd);
    }
    
    /**
     * Rejects a null payload and a null or empty key or IV before calling SciSys, returning null
     * in each case; an empty byte array still passes through.
     */
    public static String aes128cbcEncryptData(byte[] bstrVal, String aeskeyString, String ivString) {
    	if (bstrVal == null) {
    		LogApi.e("SysApi", "aes128cbcEncryptData bstrVal is null!");
    		return null;
    	}
    	if (aeskeyString == null || aeskeyString.length() == 0) {
    		LogApi.e("SysApi", "aes128cbcEncryptData aeskeyString is null!");
    		return null;
    	}
    	if (ivString == null || ivString.length() == 0) {
    		LogApi.e("SysApi", "aes128cbcEncryptData ivString is null!");
    		return null;
    	}
    	return SciSys.aes128cbcEncryptData(bstrVal, aeskeyString, ivString);
    }
    
    /**
     * Same checks as aes128cbcEncryptData, logged under LOG_TAG; a null result here means one of
     * the three arguments was missing or SciSys itself returned null.
     */
    public static String aes128cbcDecryptData(byte[] bstrVal, String aeskeyString, String ivString) {
    	if (bstrVal == null) {
    		LogApi.e(LOG_TAG, "aes128cbcDecryptData bstrVal is null!");
    		return null;
    	}
    	if (aeskeyString == null || aeskeyString.length() == 0) {
    		LogApi.e(LOG_TAG, "aes128cbcDecryptData aeskeyString is null!");
    		return null;
    	}
    	if (ivString == null || ivString.length() == 0) {
    		LogApi.e(LOG_TAG, "aes128cbcDecryptData ivString is null!");
    		return null;
    	}
    	return SciSys.aes128cbcDecryptData(bstrVal, aeskeyString, ivString);
    }
    
    public static String CreatRandAesIv() {
    	return SciSys.CreatRandAesIv();
    }
    
    /**
     * Packs the fifteen fields of SysJointInfo into a native buffer under constant indexes 0 to
     * 14, asks SciSys to encrypt it with the given type, then deletes the buffer and returns the
     * encrypted string. A zero handle from XBufCreate means no buffer was made and yields null.
     */
    public static String EncryptJointData(int encryptType, SysJointInfo jointInfo) {
    	long xbuf = SciXBuffer.XBufCreate("SysJointInfo");
    	if (0L == xbuf) {
    		LogApi.e(LOG_TAG, "EncryptJointData SciXBuffer.XBufCreate failed!");
    		return null;
    	}
    	// Every getter must return a non-null string, because its length() is read here; a null
    	// field throws NullPointerException out of this method. Each value is stored with its
    	// index, so changing an index changes the encoded data.
    	SciXBuffer.XBufAddStrWithLen(xbuf, 0, jointInfo.getParam_A(), jointInfo.getParam_A().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 1, jointInfo.getPhone(), jointInfo.getPhone().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 2, jointInfo.getFix(), jointInfo.getFix().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 3, jointInfo.getParam_B(), jointInfo.getParam_B().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 4, jointInfo.getParam_SRC(), jointInfo.getParam_SRC().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 5, jointInfo.getNonce(), jointInfo.getNonce().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 6, jointInfo.getSmsCode(), jointInfo.getSmsCode().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 7, jointInfo.getPasswdLen(), jointInfo.getPasswdLen().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 8, jointInfo.getPasswd(), jointInfo.getPasswd().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 9, jointInfo.getInviteCodeLen(), jointInfo.getInviteCodeLen().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 10, jointInfo.getInviteCode(), jointInfo.getInviteCode().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 11, jointInfo.getParam_C(), jointInfo.getParam_C().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 12, jointInfo.getAppID(), jointInfo.getAppID().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 13, jointInfo.getAesKey(), jointInfo.getAesKey().length());
    	SciXBuffer.XBufAddStrWithLen(xbuf, 14, jointInfo.getAesIv(), jointInfo.getAesIv().length());
    	String result = SciSys.EncryptJointData(encryptType, xbuf);
    	// The buffer is deleted right after encryption, so the handle is never reused; the
    	// returned string is the only output.
    	SciXBuffer.XBufDelete(xbuf);
    	return result;
    }

	public static final String RCS_LOGIN = "key_rcs_login";

	public static final String AUTO_STARTED = "key_auto_started";
	public static final String CRASH_TAG = "crash_tag";
    // App type
    public static final String VALUE_MAJOR_TYPE_APP_RESERVE = "00";
    public static final String VALUE_MAJOR_TYPE_APP_RCS = "00";
    public static final String VALUE_MAJOR_TYPE_APP_UC = "01";
    public static final String VALUE_MAJOR_TYPE_APP_IPC = "03";
    // Platform type
    public static final String VALUE_MAJOR_TYPE_PLATFORM_PC = "01";
    public static final String VALUE_MAJOR_TYPE_PLATFORM_PAD = "03";
    public static final String VALUE_MAJOR_TYPE_PLATFORM_MOBILE = "02";
    public static final String VALUE_MAJOR_TYPE_PLATFORM_CAMERA = "05";
    public static final String VALUE_MAJOR_TYPE_PLATFORM_STB = "04";
    // OS type
    public static final String VALUE_MAJOR_TYPE_OS_WINDOWS = "01";
    public static final String VALUE_MAJOR_TYPE_OS_LINUX = "02";
    public static final String VALUE_MAJOR_TYPE_OS_IOS = "10";
    public static final String VALUE_MAJOR_TYPE_OS_ANDROID = "23";
	
	/**
	 * Parameter paths for getDMConfig; apart from DM_OPENAPI_DEVCFG they are all read through
	 * SciSys.getDMParamConfig.
	 */
	public static final String DM_COMMON_RCSMODULES = "./HuaweiExt/Common/RCSModules";
	public static final String DM_VERS_VERSION = "./HuaweiExt/VERS/version";
	public static final String DM_IM_SUPPORT_MASSMESSAGE = "./HuaweiExt/IM/Supportmass";
	public static final String DM_MASS_FILE_MAXSIZE = "./HuaweiExt/IM/MassFileMaxSize";
	public static final String DM_OPENAPI_PUBLICACCOUNTASADDR = "./HuaweiExt/OpenApi/PublicAccountASAddr";
	public static final String DM_OPENAPI_PUBLICACCOUNTASADDRTYPE = "./HuaweiExt/OpenApi/PublicAccountASAddrType";
	public static final String DM_OPENAPI_PROFILEASADDR = "./HuaweiExt/OpenApi/ProfileASAddr";
	public static final String DM_OPENAPI_PROFILEASADDRTYPE = "./HuaweiExt/OpenApi/ProfileASAddrType";
    public static final String DM_OPENAPI_NABSERVERADDR = "./HuaweiExt/OpenApi/NABServerAddr";
    public static final String DM_OPENAPI_NABSERVERADDRTYPE = "./HuaweiExt/OpenApi/NABServerAddrType";
    public static final String DM_OPENAPI_SSOSERVERADDR = "./HuaweiExt/OpenApi/SSOServerAddr";
    public static final String DM_OPENAPI_SSOSERVERADDRTYPE = "./HuaweiExt/OpenApi/SSOServerAddrType";
    public static final String DM_OPENAPI_STOREACCESS = "./HuaweiExt/OpenApi/StoreAccessParam";
    public static final String DM_OPENAPI_STOREADDRESS = "./HuaweiExt/OpenApi/StoreAddressParam";
    public static final String DM_OPENAPI_DEVCFG = "./HuaweiExt/OpenApi/DevCfgParam";
	public static final String DM_OPENAPI_NTPSERVER = "./HuaweiExt/OpenApi/NTPServerParam";
	public static final String DM_OPENAPI_MAXSIZEIMAGESHARE = "./3GPP_IMS/RCS/MaxSizeImageShare";
	public static final String DM_OPENAPI_MAXTIMEVIDEOSHARE = "./3GPP_IMS/RCS/MaxTimeVideoShare";
	public static final String DM_OPENAPI_IMSESSIONSTART = "./IM/RCS/Ext/RCS-e/imSessionStart";
	public static final String DM_OPENAPI_IMWARNSF = "./IM/RCS/Ext/RCS-e/imWarnSF";
	public static final String DM_OPENAPI_FTWARNSIZE = "./IM/RCS/Ext/RCS-e/ftWarnSize";
	public static final String DM_OPENAPI_AUTACCEPT = "./IM/RCS/Ext/RCS-e/AutAccept";
	public static final String DM_OPENAPI_GROUP_AUTACCEPT = "./IM/RCS/Ext/RCS-e/AutAcceptGroupChat";
	public static final String DM_OPENAPI_FTAUTACCEPT = "./IM/RCS/Ext/RCS-e/ftAutAccept";
	public static final String DM_OPENAPI_MESSAGING_UX = "./APPLICATION/joyn/messagingUX";
	public static final String DM_OPENAPI_MSG_CAP_VALIDITY = "./CapDiscovery/Ext/RCS-e/msgCapValidity";
	public static final String DM_OPENAPI_IMCAPALWAYSON = "./IM/RCS/Ext/RCS-e/imCapAlwaysON";
	public static final String DM_OPENAPI_FTCAPALWAYSON = "./IM/RCS/Ext/RCS-e/fileCapAlwaysON";
	public static final String DM_OPENAPI_FTHTTPCAPALWAYSON = "./APPLICATION/joyn/ftHTTPCapAlwaysOn";
	public static final String DM_MASSMSG_MEMBER_MAXSIZE = "./IM/RCS/Ext/RCS/MassMsgMemberMaxSize";
	public static final String DM_OPENAPI_MAXSIZE1TO1IM = "./IM/RCS/Ext/RCS-e/maxSize1to1Im";
	public static final String DM_OPENAPI_MAXSIZEGROUPIM = "./IM/RCS/Ext/RCS-e/maxSizeGroupIm";
	public static final String DM_OPENAPI_IMPI = "./3GPP_IMS/RCS/Private_user_identity";
	public static final String DM_OPENAPI_FT_STANDFW_ENABLED = "./APPLICATION/IM/ftStAndFwEnabled";
	public static final String DM_OPENAPI_FTDEFAULTMECH = "./APPLICATION/IM/ftDefaultMech";
	public static final String DM_OPENAPI_MAXSIZEFILETR = "./IM/RCS/Ext/RCS/MaxSizeFileTr";
	public static final String DM_OPENAPI_DELIVERY_TIMEOUT = "./APPLICATION/joyn/deliveryTimeout";
	public static final String DM_OPENAPI_MAX_ADHOC_GROUP_SIZE = "./IM/RCS/Ext/RCS-e/max_adhoc_group_size";
	
    /**
     * Maps the Android connectivity state to SciSys network notifications and reads the local
     * address, APN, SSID and network class. The useEthernet flag set by setUseEthernet changes
     * which events are sent and where getIP looks.
     */
    public static final class NetUtils {
    	
    	private static final String LOG_TAG = NetUtils.class.getSimpleName();
    	
    	/**
    	 * Subtype value compared with the active network's subtype on Honeycomb and later to
    	 * detect LTE in notifyNetConnect; getNetworkType uses the TelephonyManager constant
    	 * instead.
    	 */
    	private static int LTE_NETWORK_TYPE = 13;
    	
    	public static final int NETWORK_TYPE_WIFI = 1;
    	public static final int NETWORK_TYPE_3G = 2;
    	public static final int NETWORK_TYPE_2G = 3;
    	public static final int NETWORK_TYPE_UNKNOWN = 4;
        public static final int NETWORK_TYPE_4G = 5;
     	/**
     	 * Set through setUseEthernet and read by netConnect, notifyNetConnect, notifyNetDisconnect
     	 * and getIP; it is a plain static field with no synchronization.
     	 */
     	private static boolean useEthernet = false;
     	/**
     	 * Upper bound applied to the DNS time lengths before they are multiplied by 1000, so it is
     	 * in the same unit as the caller's argument.
     	 */
     	private static long maxDnsTimeout = 1000 * 10;
     	/**
     	 * Network type code passed to SciCfg.setUseNetType each time setUseEthernet runs, whatever
     	 * the flag value.
     	 */
     	private static int ethernetNetType = 2;
    	
    	/**
    	 * Preferred-APN row of the telephony carriers provider, read by getApnName.
    	 */
    	private static final Uri APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    	
    	/**
    	 * Query database and get apn name.
    	 * @param context application context 
    	 * @return apn name.
    	 */
    	private static String getApnName(Context context) {
    		
    		if (context == null) {
    			return "";
    		}
    		
    		Cursor cursor = null;
    		String apn = "";
    		// Returns "" when the context is null, the query yields no row, the "apn" column is
    		// absent, or anything throws; a null cursor reaches moveToFirst, raises
    		// NullPointerException and is caught here as well.
    		try {
    			cursor = context.getContentResolver().query(APN_URI, 
    					null, null, null, null);
    			if (cursor.moveToFirst()) {
    				int nameIndex = cursor.getColumnIndex("apn");
    				if (nameIndex >= 0) {
    					apn = cursor.getString(nameIndex);
    				}
				}

    		} catch (Exception e) {
    			LogApi.e(LOG_TAG, "getAPN:catch exception:" + e.getMessage());
    		} finally {
    			if (cursor != null) {
    				cursor.close();
    				cursor = null;
    			}
    		}
    		
    		return apn;
    	}
    	
		/**
		 * Returns the SSID of the current Wi-Fi connection, or null when there is no connection
		 * info or the lookup throws, including for a null context; notifyNetConnect passes the
		 * result, possibly null, to SciSys.
		 */
		private static String getWifiSsid(Context context) { 
			String ssid = null;
			try {
				WifiManager wifimanager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				if (wifimanager.getConnectionInfo() != null) {
					ssid =  wifimanager.getConnectionInfo()
							.getSSID();
				}
				if (null == ssid) {
					ssid = null; 
				}
			} catch (Exception e) {
				LogApi.d(LOG_TAG, "getWifiSSID(),get wifi ssid is error.");
			}
			return ssid;
		}
    	
    /**
     * A null context or a missing ConnectivityManager yields null, which callers treat as no
     * network.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context)
    {
        if (context == null)
        {
            return null;
        }
        
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (conn == null)
        {
        	return null;
        }
        else
        {
        	return conn.getActiveNetworkInfo();
        }
    }
    
    /**
     * Checks isAvailable() on the ethernet NetworkInfo; a null context or no ethernet info returns
     * false.
     */
    public static boolean isEtherNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ethernetInfo = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
			if (ethernetInfo != null) {
				return ethernetInfo.isAvailable();
			}
		}
		return false;
	}
	
	public static void netConnect(Context context, boolean isAppNotify) {
		if (isAppNotify || !useEthernet) {
			notifyNetConnect(context);
		} else if (isEtherNetConnected(context)) {
			// IP
			SciSys.notifyNetConnect(1, "0.0.0.0", "null", null);
		}
	}
	
	/**
	 * Stores the flag for the other NetUtils methods and always sends ethernetNetType to SciCfg,
	 * also when the flag is false.
	 */
	public static void setUseEthernet(boolean isUseEthernet) { 
		LogApi.d(LOG_TAG, "setUseEthernet() UseEthernet:"+isUseEthernet);
		useEthernet = isUseEthernet;
		SciCfg.setUseNetType(ethernetNetType);
	}
	
	public static boolean isUseEthernet() { 
		return useEthernet;
	}
    	
    public static void notifyNetConnect(Context context) { 
    	
        NetworkInfo netWrokInfo = getActiveNetworkInfo(context);

        // An absent or unavailable active network sends nothing; losing the network is reported
        // separately through notifyNetDisconnect.
        if (netWrokInfo == null || !netWrokInfo.isAvailable()) 
        {
            return ;
        }
        // Every mobile connection type reports the IP and APN with a code chosen from the radio
        // subtype; all other types fall to the default branch.
        int type = netWrokInfo.getType();
        switch(type) {
        case ConnectivityManager.TYPE_MOBILE:
        case ConnectivityManager.TYPE_MOBILE_DUN:
        case ConnectivityManager.TYPE_MOBILE_HIPRI:
        case ConnectivityManager.TYPE_MOBILE_MMS:
        case ConnectivityManager.TYPE_MOBILE_SUPL:
            
            //ip
            String ip = getIP(context);
            String apnName = getApnName(context);
            // Subtypes EDGE, GPRS, 1xRTT and CDMA send code 8 with no extra text; any other
            // subtype sends 20 with "LTE" when isLte holds, else 5.
            switch(netWrokInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_1xRTT:                            
            case TelephonyManager.NETWORK_TYPE_CDMA:
                SciSys.notifyNetConnect(8, ip, null, apnName);
                break;
            default:
                // On Honeycomb and later the subtype is compared with 13; before that only subtype
                // 0 counts as LTE. For example subtype 13 on a current device sends code 20, while
                // HSPA sends 5.
                boolean isLte = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ?
                        netWrokInfo.getSubtype() == LTE_NETWORK_TYPE : netWrokInfo.getSubtype() == 0;
                if (isLte)
                {
                    SciSys.notifyNetConnect(20, ip, "LTE", apnName);
                }
                else
                {
                    SciSys.notifyNetConnect(5, ip, null, apnName);
                }
                break;
            }
             
            break;
        // Non-mobile types such as Wi-Fi: in ethernet mode any type other than ethernet is only
        // logged and nothing is sent.
        default:
            if (ConnectivityManager.TYPE_ETHERNET != type &&
            		useEthernet) {
				LogApi.i(LOG_TAG,
						"notifyNetConnect  use Ethernet type:" + type);
				break;
			}
            // Sends code 1 with the IP from getIP and the SSID from getWifiSsid, and no APN;
            // ethernet in ethernet mode also takes this path.
            SciSys.notifyNetConnect(1, getIP(context), getWifiSsid(context), null);
            break;
        }
    }
    
    	/**
    	 * notify net lose.
    	 * @param context application context.
    	 */
    	public static void notifyNetDisconnect(Context context) {
			// In ethernet mode a disconnect is not forwarded while ethernet is still available, so
			// the loss of Wi-Fi or mobile does not reach SciSys; otherwise
			// SciSys.notifyNetDisconnect is called.
			if (useEthernet && isEtherNetConnected(context)) {
				LogApi.i(LOG_TAG,
						"notifyNetDisconnect Ethernet is available:");
			} else {
				SciSys.notifyNetDisconnect();
			}
    	}
    	
    	/**
         * 
         * @param context
         * @return one of the NETWORK_TYPE_* values
         */
    	public static int getNetworkType(Context context) {
    		if (context == null) {
    			return NETWORK_TYPE_UNKNOWN;
    		}
    		ConnectivityManager conn = (ConnectivityManager) context.
        		getSystemService(Context.CONNECTIVITY_SERVICE);//SUPPRESS CHECKSTYLE
    		
    		if (conn == null) {
    			return NETWORK_TYPE_UNKNOWN;
    		} else {
    			
    			// No active network returns UNKNOWN; after that the separate Wi-Fi and mobile
    			// states decide, not the active network's own type.
    			NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
    			if (activeNetInfo == null){
    				return NETWORK_TYPE_UNKNOWN;
    			}
    			final NetworkInfo wifiNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//SUPPRESS CHECKSTYLE
    			final NetworkInfo mobileNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);//SUPPRESS CHECKSTYLE
    			// Wi-Fi wins when both Wi-Fi and mobile show CONNECTED.
    			if (wifiNetInfo != null && wifiNetInfo.getState() == NetworkInfo.State.CONNECTED) {
    				return NETWORK_TYPE_WIFI;
    			} else if (mobileNetInfo != null && mobileNetInfo.getState() == NetworkInfo.State.CONNECTED ) {
    				// LTE gives 4G; any subtype at or above UMTS except CDMA gives 3G; the rest,
    				// such as GPRS or EDGE, give 2G. CDMA, whose constant is above UMTS, is
    				// excluded by the second test and falls to 2G.
    				int subType = mobileNetInfo.getSubtype();
    				if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
    					return NETWORK_TYPE_4G;
                    }
                    else if (subType >= TelephonyManager.NETWORK_TYPE_UMTS
                            && subType != TelephonyManager.NETWORK_TYPE_CDMA)
                    {
                        return NETWORK_TYPE_3G;
                    }else
                    {
                    	return NETWORK_TYPE_2G;
                    }
    			} else {
    				// An active network while neither Wi-Fi nor mobile is connected, such as
    				// ethernet, is reported as WIFI.
    				return NETWORK_TYPE_WIFI;
    			}
    		}
    	}
    	
    	
        /**
         * Available only when there is an active network whose isAvailable() is true and whose
         * type name is non-empty and not "UNKNOW" in any letter case.
         */
        public static boolean isNetworkAvailable(Context context) {
            boolean isNetAvailable = false;

            NetworkInfo info = getActiveNetworkInfo(context);

            if (info != null) {
                LogApi.d(LOG_TAG, "isNetworkAvailable(), networkInfo.getTypeName = " + info.getTypeName());
                if (info.isAvailable()) {
                    String type = info.getTypeName();

                    if (!TextUtils.isEmpty(type) && !"UNKNOW".equalsIgnoreCase(type)) {
                        isNetAvailable = true;
                    }
                }
            }

            return isNetAvailable;
        }
        
        public static String getIP(Context context) {
			String ipStr = "0.0.0.0";
			if (context == null) {
				return ipStr;
			}
			if (SciCfg.getIpv6Scene()) {
				String ipAddr = SciCfg.getLocalIP();
				if (null != ipAddr) {
					return ipAddr;
				} else {
					return ipStr;
				}

			} else {
			// Otherwise the IP type is set to 0 in SciCfg before an IPv4 lookup, so every non-IPv6
			// call resets it.
			SciCfg.SetIpType(0); 
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				NetworkInfo activeInfo = getActiveNetworkInfo(context);
				// The Wi-Fi address is used only when Wi-Fi is enabled, ethernet mode is off and
				// the active network is Wi-Fi; every other case, including mobile data and
				// ethernet, reads the link properties of the active network.
				if (!(wifi != null && wifi.isWifiEnabled() && !useEthernet
						&& activeInfo != null && activeInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
					// getActiveLinkProperties is not a public API, so it is called through reflection
					ConnectivityManager connectManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					Class<?> connectManagerClazz = connectManager.getClass();
					try {
						Method getActiveLinkProperties = connectManagerClazz
								.getMethod("getActiveLinkProperties");
						Object linkPropertiesObj = getActiveLinkProperties
								.invoke(connectManager);
						if (linkPropertiesObj != null) {
							Class<?> jlinkPropertiesClazz = Class
									.forName("android.net.LinkProperties");
							Method getAddresses = jlinkPropertiesClazz
									.getMethod("getAddresses");
							Collection<InetAddress> localIps = (Collection<InetAddress>) getAddresses
									.invoke(linkPropertiesObj);

							for (InetAddress inetAddress : localIps) {
								if (inetAddress instanceof Inet4Address) {
									return inetAddress.getHostAddress();
								}
							}
						}
						return ipStr;
				 	} catch (Exception exception) { 
						LogApi.e(LOG_TAG, "getActiveLinkProperties exception:"
								+ exception.getMessage());
						return ipStr;
					}
				} else {
					WifiInfo wifiinfo = wifi.getConnectionInfo();
					if (wifiinfo != null) {
						return Formatter.formatIpAddress(wifiinfo.getIpAddress());
					} 
				}
			}
			return ipStr;
		}

		/**
		 * The log labels the argument in seconds; it is capped at maxDnsTimeout and then converted
		 * to milliseconds, e.g. 5 becomes 5000, and the SciCfg result is returned as is.
		 */
		public static int setDnsQryOnceTimeLen(long onceTimeLen) {
			LogApi.d(LOG_TAG, "setDnsQryOnceTimeLen timeLen = " + onceTimeLen
					+ "s.");
			if (onceTimeLen > maxDnsTimeout) {
				onceTimeLen = maxDnsTimeout;
			}
			onceTimeLen *= 1000;
			return SciCfg.setDnsQryOnceTimeLen(onceTimeLen);
		}

		/**
		 * Same cap and seconds-to-milliseconds conversion as setDnsQryOnceTimeLen, applied to the
		 * total query time; a negative value is not capped and reaches SciCfg negative.
		 */
		public static int setDnsTotalQryTimeLen(long timeLen) {
			LogApi.d(LOG_TAG, "setDnsTotalQryTimeLen timeLen = " + timeLen
					+ "s.");
			if (timeLen > maxDnsTimeout) {
				timeLen = maxDnsTimeout;
			}
			timeLen *= 1000;
			return SciCfg.setDnsTotalQryTimeLen(timeLen);
		}
    }


    /**
     * Storage selection, free-space probes and plain file operations. Most methods log failures
     * and return a fallback value instead of throwing; createFile lets IOException through.
     */
    public static final class FileUtils {
    	
    	private static final String LOG_TAG = FileUtils.class.getSimpleName();
    	
	    /**
	     * Root of primary external storage with a trailing separator; no mount check is made.
	     */
	    public static String getSDCardRoot() {
	        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	    }
	    
	    public static String getSaveFilePath() {
	        
	        final String xApkDataKeyPath = "Android"; 
	        
	        String diskPath = null;
	        
	        // From KitKat on, each app-specific external files directory is a candidate; its
	        // volume is the text before "Android" in its path, and the directory whose volume has
	        // the most free space wins.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            if (RCSApplication.getInstance() == null) {
	                LogApi.e(LOG_TAG, "The Application is not init by RCSApplication!!");
                } else {
	            long maxSpace = 0;
	            File[] externalFilesDirs = RCSApplication.getInstance().getExternalFilesDirs(null);
	            if (externalFilesDirs != null) {
	            
	            for (File file : externalFilesDirs) {
	                if (file != null && file.exists()) {
	                    String path = file.getAbsolutePath();
	                    
	                    // Paths without "Android" are skipped, so a volume is measured only
	                    // through a path like <volume>/Android/data/<package>/files, whose prefix
	                    // <volume>/ is passed to StatFs.
	                    int indexOf = path.indexOf(xApkDataKeyPath);
	                    if (indexOf != -1) {
	                        String subPath = path.substring(0, indexOf);
	                        long sdcardSize = 0l;
	                        
	                        // Free space counts as zero unless primary external storage reports
	                        // MEDIA_MOUNTED, even while measuring a secondary volume.
	                        String state = Environment.getExternalStorageState();
	                        if (!state.equals(Environment.MEDIA_MOUNTED)) {
	                            sdcardSize = 0l;
	                        } else {
	                            File path2 = new File(subPath);
	                            if (path2.exists() == false) {
	                                sdcardSize = 0;
	                            } else {
	                                StatFs fs = new StatFs(subPath);
	                                long blockSize = fs.getBlockSize();
	                                long availBlockSize = fs.getAvailableBlocks();
	                                
	                                sdcardSize = availBlockSize * blockSize;
	                            }
	                        }
	                        
	                        // Using <= lets a later directory with equal space replace an earlier
	                        // one, and lets a directory be chosen when all report zero. The stored
	                        // value is the full files directory path, not the volume prefix.
	                        if (maxSpace <= sdcardSize) {
	                            maxSpace = sdcardSize;
	                            diskPath = path;
	                        }
	                    }
	                }
	            }
	            }
	            }
	            
	            // No candidate was found (no app instance, a null array or no match), so the
	            // internal files directory is used, or the external storage root when there is no
	            // app instance.
	            if (diskPath == null) {
	                diskPath = RCSApplication.getInstance() != null
	                        ? RCSApplication.getInstance().getFilesDir().getAbsolutePath()
	                        : Environment.getExternalStorageDirectory().getAbsolutePath();
	            }
	        } else {
	            // Before KitKat three fixed locations are measured and the largest wins; on a tie
	            // primary storage is checked first, then /mnt/sdcard2, then /mnt/emmc.
	            long sdcard1Size = getPrimaryStorageAvailableSpace();
	            long sdcard2Size = getSdcard2AvailableSpace();
	            long emmcSize = getEmmcAvailableSpace();
	            
	            long maxSpace = maxOfThree(sdcard1Size, sdcard2Size, emmcSize);
	            
	            if (maxSpace == sdcard1Size) {
	                diskPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	            } else if (maxSpace == sdcard2Size) {
	                diskPath = "/mnt/sdcard2";
	            } else if (maxSpace == emmcSize) {
	                diskPath = "/mnt/emmc";
	            }
	            
	            // When all three report zero, the internal files directory replaces the primary
	            // storage path, provided the app instance exists.
	            if (RCSApplication.getInstance() != null && 0 == maxSpace) {
	                diskPath = RCSApplication.getInstance().getFilesDir().getAbsolutePath();
	            }
	        }
	        
	        
	        // Every result ends in "/RCS", e.g. a chosen .../Android/data/pkg/files gives
	        // .../Android/data/pkg/files/RCS; the directory is not created here.
	        return diskPath + File.separator + "RCS";
	    }
	    
	    /**
	     * True when any of the three measured locations has free space; it does not look at the
	     * KitKat app directories used by getSaveFilePath.
	     */
	    public static boolean isExistSDCard() {
	        return getAvailableSizeOfSDCard() > 0;
	    }
	    
	    public static long getAvailableSizeOfSDCard() {
	        long availableSize = 0;
	        
	        long sdcard1Size = getPrimaryStorageAvailableSpace();
	        long sdcard2Size = getSdcard2AvailableSpace();
	        long emmcSize = getEmmcAvailableSpace();
	        
	        availableSize = maxOfThree(sdcard1Size, sdcard2Size, emmcSize);
	        
	        return availableSize;
	    }
	    
	    /**
	     * Returns the largest of three values, e.g. (0, 512, 256) gives 512.
	     */
	    private static long maxOfThree(long a , long b, long c) {
	        a = a > b ? a : b;
	        
	        return a > c ? a : c;
	    }

	    /**
	     * Free bytes on primary external storage, or 0 when not mounted; block size is widened to
	     * long before the multiply, so large volumes do not overflow int.
	     */
	    private static long getPrimaryStorageAvailableSpace() {
	        long avaiableSize = 0;
	        
	        String state = Environment.getExternalStorageState();
	        
	        if (!state.equals(Environment.MEDIA_MOUNTED)) {
	            avaiableSize = 0;
	        } else {
	            File path = Environment.getExternalStorageDirectory(); // get root
	            // path
	            StatFs fs = new StatFs(path.getPath());
	            long blockSize = fs.getBlockSize(); // 数据块大小
	            long availBlockSize = fs.getAvailableBlocks(); // 有效磁盘块的数量
	            avaiableSize = availBlockSize * blockSize;
	        }
	        
	        
	        return avaiableSize; 
	    }
	    
	    /**
	     * Free bytes at /mnt/sdcard2, measured only when primary storage is mounted and the
	     * directory exists; StatFs rejecting the path gives 0.
	     */
	    private static long getSdcard2AvailableSpace() {
	        long avaiableSize = 0;
	        
	        String SDPath = "/mnt/sdcard2";
	        
	        String state = Environment.getExternalStorageState();
	        
	        if (state.equals(Environment.MEDIA_MOUNTED) && new File(SDPath).exists()) {
	            try {
	                LogApi.e(LOG_TAG, "getSdcard2StorageAvailableSpace start tyr catch");
	                StatFs fs = new StatFs(SDPath);
	                long blockSize = fs.getBlockSize(); // 数据块大小
	                
	                avaiableSize = blockSize * fs.getAvailableBlocks();
	            } catch (IllegalArgumentException e) {
	                avaiableSize = 0;
	                LogApi.e(LOG_TAG, "getSdcard2StorageAvailableSpace IllegalArgumentException:" + e.getMessage());
	            }
	        }
	        
	        return avaiableSize;
	    }
	    
	    
	    /**
	     * Free bytes at /mnt/emmc when that path exists, regardless of the external storage state.
	     */
	    private static long getEmmcAvailableSpace() {
	        long avaiableSize = 0;
	        
	        String EmmcPath = "/mnt/emmc";
	        
	        if (!new File(EmmcPath).exists()) {
	            avaiableSize = 0;
	        } else { 
	            StatFs fs = new StatFs(EmmcPath);
	            long blockSize = fs.getBlockSize(); // 数据块大小
	            long availBlockSize = fs.getAvailableBlocks(); // 有效磁盘块的数量
	            avaiableSize=blockSize*availBlockSize;
	        }
	        
	        return avaiableSize;
	    }
	    
	    
	    /**
	     * Free bytes in the app's internal files directory, or 0 when there is no app instance or
	     * the directory is missing.
	     */
	    public static long getSystemAvailableSpace() {
	        String SDPath = null;
	        if (RCSApplication.getInstance() != null) {
                SDPath = RCSApplication.getInstance().getFilesDir().getAbsolutePath();
	        }
	        
	        long avaiableSize = 0;
	        
	        if (SDPath == null || !new File(SDPath).exists()) {
	            avaiableSize = 0;
	        } else {
	            StatFs fs = new StatFs(SDPath);
	            long blockSize = fs.getBlockSize(); // 数据块大小
	            
	            long availableBlocks = fs.getAvailableBlocks();//SUPPRESS CHECKSTYLE
	            avaiableSize = blockSize * availableBlocks;
	        }
	        return avaiableSize;
	    }
        
        /**
         * Writes each file as a top-level entry of a new zip at the target, replacing any existing
         * file. IOException while opening or closing the archive is logged; failures for single
         * files are handled in addFileToZip, so the remaining files are still added.
         */
        public static void zipFiles(File[] files, File file) {
            ZipOutputStream zos = null;
            try {
                zos = new ZipOutputStream(new FileOutputStream(file));
                
                for (int i = 0; i < files.length; i++) { 
                    addFileToZip(files[i], zos);
                }
                
                // Closing here finishes the archive; setting zos to null keeps the finally block
                // from closing it again.
                zos.close();
                zos = null;
                
            } catch (IOException e) {
                LogApi.e(LOG_TAG, "output zip file stream exception:" + e.getMessage());
            } finally {
                if (zos != null) {
                    try {
                        zos.close();
                    } catch (IOException e) {
                        LogApi.e(LOG_TAG, "output stream close exception:" + e.getMessage());
                    }
                }
            }
        }
        
        /**
         * Entries are named by file name only, so two files with the same name in different
         * folders clash: putNextEntry throws ZipException for the second, which is logged and that
         * file is left out.
         */
        private static void addFileToZip(File file, ZipOutputStream zos) {
            byte[] buffer = new byte[1024];
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                zos.putNextEntry(new ZipEntry(file.getName()));
                int length;
                // Copies in 1 KB chunks until read returns -1; a directory passed in fails at
                // FileInputStream and is left out.
                while ((length = fis.read(buffer)) > 0) {
                    zos.write(buffer, 0, length);
                }
                zos.closeEntry();
                fis.close();
            } catch (IOException e) {
                LogApi.e(LOG_TAG, "input file stream exception:" + e.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        LogApi.e(LOG_TAG, "input stream close exception:" + e.getMessage());
                    }
                }
            }
        }
        
        /**
         * Returns null for a null or empty path; otherwise "//" is collapsed, e.g. "/a//b.txt"
         * becomes "/a/b.txt", missing parent directories are made and the file is created if
         * absent. An existing file is returned as is, and IOException from createNewFile reaches
         * the caller.
         */
        public static File createFile(String filePath) throws IOException {
        	File file = null;
        	if (TextUtils.isEmpty(filePath)) {
                LogApi.d(LOG_TAG, "filePath is null.");
                return file;
            }
            if (filePath != null) {
            	filePath = filePath.replaceAll(File.separator + File.separator, File.separator);
            }
            file = new File(filePath);
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {//make dirs
                    LogApi.e(LOG_TAG, "createFile mkdirs failed");
                }
            }
            if (file.createNewFile()) {//make file
                Log.i(LOG_TAG, "make success");
            } else {
                Log.i(LOG_TAG, "the file is exits");
            }
            return file;
        }
        
        /**
         * Null paths are ignored; a failed delete, including of a missing file, is only logged.
         */
        public static void deleteFile(String filePath) {
            File file = null;
            Log.d(LOG_TAG, "deleteFile() filePath:" + filePath);
            if (filePath != null) {
                file = new File(filePath);
                if (!file.delete()) {
                    LogApi.e(LOG_TAG, "deleteFile failed");
                }
            }
        }
        
        /**
         * Null or empty paths report false without touching the file system.
         */
        public static boolean isFileExist(String filePath) {
            boolean isExist = false;
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }
            
            File file = new File(filePath);
            isExist = file.exists();
            
            return isExist;
        }
        /**
         * Result list filled by the recursive collectFiles; each getListFiles call replaces it
         * with a new list, so a list returned earlier is not changed by later calls.
         */
        private static List<String> fileList;
		
		/**
		 * @param filePath 
		 * @param extension  null或""表示取所有文件，否则筛选后缀名为extension的文件
		 * @param subDir  true 表示递归子目录
		 * @return
		 */
		public static List<String> getListFiles(String filePath, String extension, boolean subDir) {
			// 初始化fileList
			fileList = new ArrayList<String>();
			// Walks from filePath; when subDir is false the start path is treated as a file, so a
			// directory yields a one-element list holding its own path if the extension filter
			// allows.
			return collectFiles(new File(filePath),extension,subDir);//SUPPRESS CHECKSTYLE
		}
		
		/**
		 * 
		 * @param file
		 * @param extension  null或""表示取所有文件，否则筛选后缀名为extension的文件
		 * @param subDir
		 * @return
		 */
		private static List<String> collectFiles(File file, String extension,
				boolean subDir) {
			String strFileName = "";
			// Directories are descended only when subDir is true; a directory whose listFiles
			// returns null adds nothing.
			if (file.isDirectory() && subDir) {// 如果file是文件目录
				File[] files = file.listFiles();
				if (files == null) {
					return fileList;
				}
				// 遍历该目录下的文件对象
				for (int i = 0; i < files.length; i++) {
					collectFiles(files[i], extension, subDir);
				}
			} else {//添加文件
				strFileName = file.getAbsolutePath();
				if (extension == null || extension.equals("")) {
					fileList.add(strFileName);
				} else {
					// Matching is exact and case-sensitive against the text after the last dot,
					// e.g. "jpg" matches "a.jpg" but not "a.JPG"; a path with no dot has extension
					// "" and never matches a non-empty filter.
					if (extension(strFileName).equals(extension)) {
						fileList.add(strFileName);
					}
				}
			}
			
			return fileList;
		}
		
		/**
		 * 获取文件的扩展名
		 * @param filePath
		 * @return
		 */
		private static String extension(String filePath) {
			// Text after the last dot of the whole path, e.g. "/d/a.tar.gz" gives "gz"; a dot in a
			// directory name also counts, so "/d.v/file" gives "v/file".
			String strExtension = "";
			int nStartPos = 0;
			nStartPos = filePath.lastIndexOf(".");
			if (nStartPos != -1) {// 如果文件存在扩展名
				strExtension = filePath.substring(nStartPos + 1,
						filePath.length());
			}
			
			return strExtension;
		}
		
		/**
		 * Copies only when the source is an existing readable regular file; otherwise returns
		 * false without touching the target. Success means the target exists afterwards with the
		 * source's length, which is also how a write error inside writeStreamToFile shows, since
		 * that method only logs.
		 */
		public static boolean copyfile(File fromFile, File toFile, boolean rewrite) {
	        boolean ret = false;
	        FileInputStream fosfrom =  null;
	        if (fromFile.exists() && fromFile.isFile() && fromFile.canRead()) {            
	            if (!toFile.getParentFile().exists()) {
	                if (!toFile.getParentFile().mkdirs()) {
	                    LogApi.e(LOG_TAG, "copyfile mkdirs failed");
	                }
	            }
	            // With rewrite set an existing target is deleted first; without it the target is
	            // still opened for writing without append, so its old content is replaced by the
	            // copy.
	            if (toFile.exists() && rewrite) {
	                if (!toFile.delete()) {
	                    LogApi.e(LOG_TAG, "copyfile delete failed");
	                }
	            }
	            try {
		            fosfrom = new FileInputStream(fromFile);
		            writeStreamToFile(toFile, fosfrom);
		            ret = toFile.exists() && toFile.length() == fromFile.length();
	            } catch (IOException e) {
	            	LogApi.e(LOG_TAG, "copyfile:" + e.getMessage());
	            } finally {
	                try {
	                	if (fosfrom != null) {
	                		fosfrom.close();
	                	}	                	
	                } catch (Exception exx) {
	                	LogApi.e(LOG_TAG, "copyfile:" + exx.getMessage());
	                }
	            }
	        }
	        return ret;
	    }
	
		/**
		 * Copies the stream into a new FileOutputStream for the target in 1 KB chunks; the caller
		 * owns and closes the input stream.
		 */
		private static void writeStreamToFile(File toFile, FileInputStream fosfrom) {
	        byte[] buffer;
	        FileOutputStream fosto =  null;
	        try {
	            fosto = new FileOutputStream(toFile);
	            int bytesRead = 0;
	            buffer = new byte[1024];
	            while ((bytesRead = fosfrom.read(buffer)) > 0) {
	                fosto.write(buffer, 0, bytesRead);
	            }
	            
	        } catch (IOException e) {
	        	LogApi.e(LOG_TAG, "writeToOutFile:" + e.getMessage());
	        } finally {
	            try {
	            	if (fosto != null) {
	                    fosto.close();
	            	}	            	
	            } catch (Exception exx) {
	            	LogApi.e(LOG_TAG, "writeToOutFile:" + exx.getMessage());
	            }
	        }   
	    }

		/* 文件已经存在时，在文件名后加序号，避免被覆盖 */
		public static String existThenRenameFile(String shareFilePath) {
			// Returns the path unchanged when nothing exists there; otherwise adds "(n)" before
			// the extension, n counting from 1 until a free name is found, e.g. taken "a.jpg" and
			// "a(1).jpg" give "a(2).jpg", and a taken "notes" gives "notes(1)".
			File file = new File(shareFilePath);
			String filename = file.getName();
			int i = 0;
			if (file.exists()) {
				int index = filename.lastIndexOf(".");
				// The split uses the last dot, so "a.b.c" keeps "a.b" as the name part and "c" as
				// the suffix.
				if (-1 != index) {
					String name = filename.substring(0, index);
					String suffix = filename.substring(index + 1);
					while (file.exists()) {
						i++;
						filename = name + "(" + i + ")." + suffix;
						file = new File(file.getParent(), filename);
					}
				} else {
					String newName = filename;
					while (file.exists()) {
						i++;
						newName = filename + "(" + i + ")";
						file = new File(file.getParent(), newName);
					}
					filename = newName;
				}
			}
			// Only a name is chosen; the file is not created, so two callers can receive the same
			// name before either writes.
			return file.getParent() + File.separator + filename;
		}
    }
    
    /**
     * Image checks, rounded corners and two-step downscaling: decode with a coarse inSampleSize,
     * then resize exactly with a Matrix and encode as JPEG. The Bitmap overload of
     * createBitMapCompressFile recycles the bitmap it is given when it has to scale it.
     */
    public static final class BitmapUtils {
    	
    	private static final String LOG_TAG = BitmapUtils.class.getSimpleName();
    	
    	/**
    	 * Longest side in pixels that images are kept at; larger ones are scaled so their longer
    	 * side becomes at most 210, keeping the aspect ratio.
    	 */
    	private static double maxImageSize = 210d;
    	
    	/**
    	 * Lower-case extensions that isFilePictrue accepts in any letter case.
    	 */
    	private static final String[] imageExtensions = new String[] { "bmp", "jpg", "png", "tiff", "gif", "jpeg", "tga", "exif",
			"fpx", "svg", "psd", "cdr", "pcd", "dxf", "ufo", "eps", "ai", "raw" };
       
    	public static boolean isFilePictrue(String fileName) {
    		boolean flag = false;
    		String extension;
    		
    		// Null, empty or blank names are never pictures.
    		if (fileName == null || fileName.trim().equals("")) {
    			return flag;
    		}
    		
    		// Takes the text after the last dot; with no dot lastIndexOf is -1, so the whole name
    		// is compared, e.g. a file called "png" counts as a picture.
    		extension = fileName.substring(fileName.lastIndexOf(".") + 1);
    		for (int i = 0; i < imageExtensions.length; i++) {
    			if (imageExtensions[i].equalsIgnoreCase(extension)) {
    				flag = true;
    				break;
    			}
    		}
    		
    		return flag;
    	}
    	
    	/**
    	 * Builds a unique .jpeg path under COMPRESSED_DIR from the name minus its extension, e.g.
    	 * "photo.png" gives <dir>photo.jpeg, or photo(1).jpeg if taken. A null or empty name uses
    	 * the current time in milliseconds; a name starting with a dot keeps its whole text
    	 * because only dots after index 0 split it.
    	 */
    	public static String createPreviewImagePath(String imageName) {
    	    if (TextUtils.isEmpty(imageName)) {
    	        imageName = System.currentTimeMillis() + "";
    	    }

    	    String prefix = imageName;
    	    int index = imageName.lastIndexOf(".");
    	    if (index > 0) {
    	        prefix = imageName.substring(0, index);
    	    }

    	    String compressImageFile = SysApi.COMPRESSED_DIR + prefix + ".jpeg";
    	    File compressedFileDir = new File(SysApi.COMPRESSED_DIR);
    	    if (!compressedFileDir.exists() && !compressedFileDir.mkdirs()) {
    	        LogApi.e(LOG_TAG, "createCompressImageFile mkdirs failed");
    	    }

    	    compressImageFile = FileUtils.existThenRenameFile(compressImageFile);

    	    return compressImageFile;
    	}
    	
    	/**
         * 图片圆角处理
         * 
         * @param bitmap
         * @return
         */
    	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
            // Paints an opaque rounded rectangle with corner radius pixels on a transparent
            // ARGB_8888 bitmap of the source size, then draws the source over it; any exception,
            // such as a null bitmap, returns null.
            Bitmap roundedBmp = null;
            try {
                roundedBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(roundedBmp);
                final int color = 0xff424242;
                final Paint paint = new Paint();
                final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                final RectF rectF = new RectF(rect);
                
                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(color);
                canvas.drawRoundRect(rectF, pixels, pixels, paint);
                
                // SRC_IN keeps source pixels only where the rounded mask is opaque, so the corners
                // become transparent and the mask colour never shows.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                final Rect src = rect;
                final Rect dst = src;
                canvas.drawBitmap(bitmap, src, dst, paint);
            } catch (Exception e) {
                LogApi.d(LOG_TAG, "getRoundedCornerBitmap caughtexception:" + e.getMessage());
                roundedBmp = null;
            }

            return roundedBmp;
        }
    	
    	/**
    	 * Returns the smaller of the rounded height and width ratios once either side exceeds its
    	 * target, else 1. Example: 1000x500 with target 210x105 gives round(4.76)=5 both ways, so
    	 * 5; the decoder may use a lower power of two than this value.
    	 */
    	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) { 
        	// 原始图片的高宽
        	final int height = options.outHeight;
        	final int width = options.outWidth;
        	int inSampleSize = 1;
        	
        	if (height > reqHeight || width > reqWidth) {
        		// 计算出实际宽高和目标宽高的比率
        		final int heightRatio = Math.round((float) height / (float) reqHeight);
        		final int widthRatio = Math.round((float) width / (float) reqWidth);
        		
        		inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        	}
        	
        	return inSampleSize;
        	}
    	
    	/**
    	 * Reads only the image header, so the options carry outWidth and outHeight but no pixels;
    	 * an unreadable file leaves them non-positive, which the callers' width>0 checks reject.
    	 */
    	private static BitmapFactory.Options decodeBounds(String pictruePath) {
    		BitmapFactory.Options opt = new BitmapFactory.Options();
        	opt.inJustDecodeBounds = true;
        	BitmapFactory.decodeFile(pictruePath, opt);
        	
        	return opt;
    	}
    	
    	public static Bitmap createBitMap(Context context, String picturePath) {
        	Bitmap bitmap = null;
    		int width,height,maxSize;
    		BitmapFactory.Options opt = decodeBounds(picturePath);
    		width = opt.outWidth;
    		height = opt.outHeight;
    		maxSize = width > height ? width : height;
    		LogApi.d(LOG_TAG, "createBitMap image size:" + width + "*" + height + " picturePath = " + picturePath);
    		// Images whose longer side is at most 210 are decoded at full size, reusing the header
    		// options with inJustDecodeBounds cleared; larger ones go to zoomImage. Unreadable
    		// images and decode errors give null.
    		if (width>0 && height>0 && maxSize<=maxImageSize) {
    			FileInputStream inputStream = null;
				try {
					opt.inJustDecodeBounds = false;
					inputStream = new FileInputStream(picturePath);
					
					bitmap = BitmapFactory.decodeStream(inputStream,null,opt);
					
					LogApi.d(LOG_TAG, "createBitMap bitmap " + bitmap);
				} catch(OutOfMemoryError e) {
					LogApi.e(LOG_TAG, "createBitMap OutOfMemoryError Exception " + e.getMessage());
				} catch(FileNotFoundException e) {
					LogApi.e(LOG_TAG, "createBitMap FileNotFoundException Exception " + e.getMessage());
				} catch (IOException e) {
					LogApi.e(LOG_TAG, "createBitMap IOException Exception " + e.getMessage());
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e) {
							LogApi.e(LOG_TAG, "createBitMap Exception " + e.getMessage());
						}
					} 
				}
    		} else if(width>0 && height>0) {
    			// Example: 840x420 gives scale 0.25 and a 210x105 target; the int casts truncate,
    			// so a float ratio slightly below the exact value can end one pixel short.
    			double scale = 0;
    			if (width>height) {
    				scale = (float)maxImageSize / width;
    			} else {
    				scale = (float)maxImageSize / height;
    			}
    			bitmap = zoomImage(context, picturePath, (int)(width*scale), (int)(height*scale));
        	}
    		
    		return bitmap;
    	}
    	
    	public static Bitmap zoomImage(Context context, String picturePath, int newWidth, int newHeight) {  
    		LogApi.d(LOG_TAG, "access zoomImage path: " +picturePath);
    		Bitmap bitmap = null;
    		BitmapFactory.Options opt = new BitmapFactory.Options();
    		FileInputStream inputStream = null;
    		try {  
    			// Decodes the header, picks inSampleSize from the target, then decodes subsampled;
    			// because this decode has inJustDecodeBounds false, opt.outWidth and outHeight now
    			// hold the decoded bitmap's size, which scaleBitmapToCache needs as its source
    			// size.
    			opt.inJustDecodeBounds = true;  
        	    BitmapFactory.decodeFile(picturePath, opt);  
        	    opt.inJustDecodeBounds = false;
        	    opt.inSampleSize = calculateInSampleSize(opt, newWidth, newHeight);
        	    
        	    inputStream = new FileInputStream(picturePath);
        	    
        	    bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
        	    
			} catch(OutOfMemoryError e) {
				LogApi.e(LOG_TAG, "zoomImage OutOfMemoryError Exception " + e.getMessage());
			} catch(FileNotFoundException e) {
				LogApi.e(LOG_TAG, "zoomImage FileNotFoundException Exception " + e.getMessage());
			} catch (IOException e) {
				LogApi.e(LOG_TAG, "zoomImage IOException Exception " + e.getMessage());
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						LogApi.e(LOG_TAG, "zoomImage Exception " + e.getMessage());
					}
				} 
			}
    		
        	// A failed decode leaves bitmap null and skips scaling, so null is returned.
        	if (bitmap != null) {
        		bitmap = scaleBitmapToCache(context, bitmap, newWidth, newHeight,
				    opt.outWidth, opt.outHeight);
         	}
        	
        	return bitmap;
    	}
    	
    	/**
    	 * Resizes to exactly newWidth x newHeight with a Matrix, writes JPEG quality 100 to a
    	 * time-named file in the external cache, recycles the resized and the given bitmap, and
    	 * returns a fresh bitmap decoded from that file. With no external cache directory it
    	 * returns null and leaves the input unrecycled.
    	 */
    	private static Bitmap scaleBitmapToCache(Context context, Bitmap bitmap, int newWidth, int newHeight,
        	int outWidth, int outHeight) {
        	String tempFile = null;
    		Bitmap resizedBitmap = null;
    		// Scale is target over source per axis, e.g. a 1000x500 source to 200x100 gives 0.2 on
    		// both, so the aspect ratio holds only when the caller's target is proportional.
    		float scaleWidth = ((float) newWidth) / outWidth;  
    		float scaleHeight = ((float) newHeight) / outHeight;  
    		OutputStream os = null;  
    		// 产生reSize后的Bitmap对象  
    		Matrix matrix = new Matrix();  
    		matrix.postScale(scaleWidth, scaleHeight); 
    		File cacheDir = context.getExternalCacheDir();
        	if (null == cacheDir) {
        		LogApi.e(LOG_TAG, "zoomImage(), getExternalCacheDir() return null.");
        		return null;
        	}
        	
            // The name uses the current millisecond, and the file stays in the cache after
            // decoding; nothing here deletes it.
            tempFile = cacheDir.getAbsolutePath() + File.separator + "temp" + System.currentTimeMillis();
    		LogApi.d(LOG_TAG, "zoomImage()  newWidth = " + newWidth + ",newHeight = " + newHeight + ",tempFile:" + tempFile);
    		try {
    			// outWidth and outHeight must not exceed the bitmap's own size, or createBitmap
    			// throws IllegalArgumentException, which the generic catch logs.
    			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, outWidth, outHeight, matrix, true);  
    			
    			File file = new File(tempFile);
    			if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
    				LogApi.e(LOG_TAG, "zoomImage mkdirs failed");
    			}
    			os = new FileOutputStream(file); 
    			resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
           		os.flush();
            	LogApi.d(LOG_TAG, "zoomImage() end w = " + resizedBitmap.getWidth() + " h = " +
            	resizedBitmap.getHeight());
            
	    	} catch (OutOfMemoryError e) {
	    		LogApi.e(LOG_TAG, "zoomImage() createBitmap:" + e.getMessage());
	    	} catch (Exception e) {
	    		LogApi.e(LOG_TAG, "zoomImage() createBitmap exception ");
	    	}finally{
	  			// Both bitmaps are recycled even on success, since the result is re-read from the
	  			// file below; the caller's bitmap cannot be drawn after this call.
	  			if(resizedBitmap != null) {
	    			resizedBitmap.recycle();
	    		}
	    		if (bitmap != null) {
	    			bitmap.recycle();
	    		}
	    		if (os != null) {
	    	          try {
	                	  os.close();
	                  } catch (IOException e) {
	                	  LogApi.e(LOG_TAG, "os close exception:" + e.getMessage());
	                  }
	    		}
    		}
    		
    		FileInputStream inputStream = null;
    		
    		// If writing failed, decoding the missing or partial file gives null or throws and is
    		// logged, so null is returned.
    		resizedBitmap = null;
    		try {
    			inputStream = new FileInputStream(tempFile);
        	    
        	    resizedBitmap = BitmapFactory.decodeStream(inputStream);
			} catch(OutOfMemoryError e) {
				LogApi.e(LOG_TAG, "zoomImage2 OutOfMemoryError Exception " + e.getMessage());
			} catch(FileNotFoundException e) {
				LogApi.e(LOG_TAG, "zoomImage2 FileNotFoundException Exception " + e.getMessage());
			} catch (IOException e) {
				LogApi.e(LOG_TAG, "zoomImage2 IOException Exception " + e.getMessage());
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						LogApi.e(LOG_TAG, "zoomImage2 Exception " + e.getMessage());
					}
				} 
			}
    		return resizedBitmap;  
    	
        } 
    	
    	/**
    	 * Returns 1 when the source cannot be decoded, otherwise the result of saveScaledBitmap,
    	 * which is 0 even when scaling or writing failed and was only logged.
    	 */
    	public static int zoomImage2Path(Context context, String picturePath, int newWidth, int newHeight, String compressedFilePath, int quality) {
    		LogApi.d(LOG_TAG, "zoomImage2Path newWidth = " + newWidth + ", newHeight = " + newHeight +", path = "+picturePath);
    		int result = 1;  
    		Bitmap bitmap = null;
    		BitmapFactory.Options opt = new BitmapFactory.Options();
    		FileInputStream inputStream = null;
    		try {  
    			opt.inJustDecodeBounds = true;  
        	    BitmapFactory.decodeFile(picturePath, opt);  
        	    opt.inJustDecodeBounds = false;
        	    opt.inSampleSize = calculateInSampleSize(opt, newWidth, newHeight);
        	    LogApi.d(LOG_TAG, "zoomImage2Path opts.inSampleSize = " + opt.inSampleSize);
        	    inputStream = new FileInputStream(picturePath);
        	    bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
        	    
			} catch(OutOfMemoryError e) {
				LogApi.e(LOG_TAG, "zoomImage2Path OutOfMemoryError Exception " + e.getMessage());
			} catch(FileNotFoundException e) {
				LogApi.e(LOG_TAG, "zoomImage2Path FileNotFoundException Exception " + e.getMessage());
			} catch (IOException e) {
				LogApi.e(LOG_TAG, "zoomImage2Path IOException Exception " + e.getMessage());
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						LogApi.e(LOG_TAG, "zoomImage2Path Exception " + e.getMessage());
					}
				} 
			}

        	if (bitmap == null) {
        		result = 1;
        	} else { 
	    		LogApi.d(LOG_TAG, "zoomImage2Path newWidth = " + newWidth
	    		        + "newHeight=" + newHeight + "srcWidth=" + opt.outWidth+"srcHeight=" + opt.outHeight);
	    		
	    		result = saveScaledBitmap(bitmap, newWidth, newHeight, opt.outWidth, opt.outHeight, compressedFilePath, quality);
        	}
        	return result;
    	}
    	
    	/**
    	 * Scales from the given source size to newWidth x newHeight and writes a JPEG at the
    	 * caller's quality to compressedFilePath, creating parent directories. Both bitmaps are
    	 * recycled in every case, and result stays 0.
    	 */
    	private static int saveScaledBitmap(Bitmap bitmap, int newWidth, int newHeight, int srcWidth, int srcHeight, String compressedFilePath, int quality) {
    		
    	    int result = 0;
    		Bitmap resizedBitmap = null;
    		
    		float scaleWidth = ((float) newWidth) / srcWidth;  
    		float scaleHeight = ((float) newHeight) / srcHeight;  
    		OutputStream os = null;  
    		// 产生reSize后的Bitmap对象  
    		Matrix matrix = new Matrix();  
    		LogApi.d(LOG_TAG, "zoomImage2Path scaleWidth="+scaleWidth+"scaleHeight="+scaleHeight);
    		matrix.postScale(scaleWidth, scaleHeight); 
    		
    		try {
    			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
    		
    			LogApi.d(LOG_TAG, "zoomImage2Path resizedBitmap.getWidth = "+ resizedBitmap.getWidth() +
    			        "resizedBitmap.getHeight = "  + resizedBitmap.getHeight());
    			
    			File file = new File(compressedFilePath);
                  
    			if (!file.getParentFile().exists()) {
    				if (!file.getParentFile().mkdirs()) {
    					LogApi.e(LOG_TAG, "zoomImage2Path mkdirs failed");
    				}
    			}
    			
	    		os = new FileOutputStream(file); 
	    		
	    		resizedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
	    		os.flush();
	    	} catch (OutOfMemoryError e) {
	    		LogApi.e(LOG_TAG, "zoomImage2Path() createBitmap:" + e.getMessage());
	    	} catch (Exception e) {
	    		LogApi.e(LOG_TAG, "zoomImage2Path() createBitmap exception ");
	    	} finally {
	    		if (resizedBitmap != null) {
	    			resizedBitmap.recycle();
	    		}
	    		if (bitmap != null) {
	    			bitmap.recycle();
	    		}
	    		if (os != null) {
	                  try {
	                	  os.close();
	                  } catch (IOException e) {
	                	  LogApi.e(LOG_TAG, "os close exception:" + e.getMessage());
	                  }
	            }
	    	}
    		
    		return result;
    	}
    	
    	/**
         * @param context
         * @param picturePath
         * @return
         */
        public static String createBitMapCompressFile(Context context, String picturePath) {
            LogApi.d(LOG_TAG, "createBitMapCompressFile, big image picturePath = " + picturePath);
            int width, height, maxSize;
            String newPath = null;
            int result = 0;
            // Returns the original path when the longer side is at most 210, a new JPEG path at
            // quality 30 when larger, and null when the size cannot be read or zoomImage2Path
            // reports 1.
            BitmapFactory.Options opt = decodeBounds(picturePath);
            width = opt.outWidth;
            height = opt.outHeight;
            maxSize = width > height ? width : height;
            LogApi.d(LOG_TAG, "createBitMapCompressFile image size:" + width + "*" + height);
            double scale = 0;
            if (width > 0 && height > 0 && maxSize <= maxImageSize) {
                newPath = picturePath;
            } else if (width > 0 && height > 0) {
                if (width > height) {
                    scale = (float) maxImageSize / width;
                } else {
                    scale = (float) maxImageSize / height;
                }
                // createCompressFilePath returns null when no storage has free space; that null
                // target then throws inside saveScaledBitmap, which is caught there and still
                // reports 0, and the null path is returned.
                newPath = createCompressFilePath(picturePath);
                result = zoomImage2Path(context, picturePath, (int) (width * scale), (int) (height * scale), newPath, 30);
                if (1 == result) {// fail
                    newPath = null;
                }
            }

            return newPath;
        }

		public static String createBitMapCompressFile(Context context, Bitmap bitmap,
		String oldFilePath) {
			LogApi.d(LOG_TAG, "createBitMapCompressFile() bitmap:" + bitmap);
			int width, height, maxSize;
			String newPath = null;
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			maxSize = width > height ? width : height;
			LogApi.d(LOG_TAG, "createBitMapCompressFile image size:" + width + "*" + height);
			double scale = 0;
			boolean needCompress = true;

			// Bitmaps whose longer side is at most 210 are saved as they are; larger ones are
			// first resized through scaleBitmapToCache, which recycles the passed bitmap, so the
			// caller must drop its reference afterwards.
			if (width > 0 && height > 0 && maxSize <= maxImageSize) {
				needCompress = false;
			}

			if (width > 0 && height > 0) {
				if (needCompress) {
					if (width > height) {
						scale = (float) maxImageSize / width;
					} else {
						scale = (float) maxImageSize / height;
					}
					bitmap = scaleBitmapToCache(context, bitmap, (int) (width * scale),
							(int) (height * scale), width, height);
				}

				// scaleBitmapToCache returns null when there is no cache directory or its decode
				// fails; then no file is written and null is returned.
				if (bitmap != null) { 
					newPath = saveCompressedBitmap(oldFilePath, bitmap, 60);
				}

			}

			return newPath;
    	}
    	
    	/**
    	 * Writes the bitmap as JPEG quality 60 to a new path from createCompressFilePath and
    	 * returns that path. It returns oldFilePath instead when no storage has space, when the
    	 * bitmap is already recycled, or when opening or writing the file throws.
    	 */
    	private static String saveCompressedBitmap(
    	              String oldFilePath, Bitmap bitmap, int quality) {
    	   String newPath = createCompressFilePath(oldFilePath);
           if (newPath == null) {
               return oldFilePath;
           }
           File file = new File(newPath);
           if (!file.getParentFile().exists()) {
               if (!file.getParentFile().mkdirs()) {
                   LogApi.e(LOG_TAG, "createCompressImageFile mkdirs failed");
               }
           }
           OutputStream outputStream = null;
        try {
           outputStream = new FileOutputStream(file);
           
           if (!bitmap.isRecycled()) {
               bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
               outputStream.flush();
           } else {
               newPath = oldFilePath;
               if (outputStream != null) {
                   try {
                       outputStream.close();
                   } catch (IOException e) {
                       LogApi.e(LOG_TAG, "os close exception:" + e.getMessage());
                   }
               }

               LogApi.d(LOG_TAG, "createCompressImageFile(), compress else path:" + newPath);
               return newPath;
           }

    	   } catch (Exception e) { 
           newPath = oldFilePath;
           LogApi.e(LOG_TAG, "output file stream exception:" + e.getMessage());
           return newPath;
    	  } finally {
    	   if (outputStream != null) {
    		  try { 
    			 outputStream.close(); 
    		  } catch (IOException e) { 
    			 LogApi.e(LOG_TAG, "os close exception:" + e.getMessage()); 
    		  }
    	   }
    	  }

          LogApi.d(LOG_TAG, "createCompressImageFile() small compressed image:" + newPath);
    	  return newPath;
        }

        /**
         * @param oldFilePath
         * 
         * @return
         */
        private static String createCompressFilePath(String oldFilePath) {
            String fileName = null;
            String newPath = null;
            String prefix = null;
            int pos = 0;

            // Gives null when none of the three measured storage locations has free space; callers
            // treat that as no compressed file.
            if (false == FileUtils.isExistSDCard()) {
                // 如果SD卡不存在，不进行进一步检查
                LogApi.d(LOG_TAG, "getCompressImageFile(), not compress,quality:has no sdcard");
                return null;
            }

            // Keeps only the last path component minus its extension, e.g. "/x/y/img.png" gives
            // "img", then places "img.jpeg" under COMPRESSED_DIR and adds "(n)" if that name is
            // taken.
            pos = oldFilePath.lastIndexOf(File.separator);
            if (pos != -1) {
                fileName = oldFilePath.substring(pos + 1);
            } else {
                fileName = oldFilePath;
            }

            pos = fileName.lastIndexOf(".");
            if (pos > 0) {
                prefix = fileName.substring(0, pos);
            } else {
                prefix = fileName;
            }

            String compressImageFile = COMPRESSED_DIR + prefix + ".jpeg";
            newPath = FileUtils.existThenRenameFile(compressImageFile);
            
            LogApi.d(LOG_TAG, "getCompressImageFile() fileName = " + compressImageFile + " newName = " + newPath);
            return newPath;
        }
	}

    /**
     * Computed once when SysApi initializes, from whichever storage getSaveFilePath picks at that
     * moment; if the app instance is not ready then, the fallback path stays for the life of the
     * process.
     */
    private final static String COMPRESSED_DIR = FileUtils.getSaveFilePath() + "/Compressed/";

    /**
     * Same storage root without the Compressed subfolder, also computed once at class
     * initialization.
     */
    public final static String DEFAULT_FILE_STORED_LOCATION =  FileUtils.getSaveFilePath();

    /**
     * Phone number and URI text helpers; normalization uses the default country code +86 and trunk
     * prefix "0", while SciCfg does the URI-specific work.
     */
    public static final class PhoneUtils {
    	
    	/**默认国家码*/
    	private static String defaultCountryCode = "+86";
    	/**默认国内长途码*/
    	private static String trunkPrefix = "0";
    	
        /**
         * Formats whole seconds as mm:ss, or HH:mm:ss from one hour up; negative input gives null
         * and zero "00:00". Example: 3725 gives hour 1, minutes 62 % 60 = 2, seconds 5, so
         * "01:02:05"; 125 gives "02:05". Hours are not wrapped, so 100 hours prints "100:00:00".
         */
        public static String getCallDurationTime(final int elapsedTime) { // elapsedTime的单位为s
            String formatTime="00:00";
            if(elapsedTime<0) { //参数校验
                return null;
            } else if (elapsedTime==0) { //elapsedTime为0的处理
                return formatTime;    
            }
            
            int formatHour = elapsedTime/3600;
            int tempMinute = elapsedTime/60;
            int formatSecond = elapsedTime%60;
            int formatMinute = tempMinute;
            if (tempMinute>=60) {
                 formatMinute = tempMinute%60; // 将分钟截位为0-60
            }
            
            //格式化前面补0
            DecimalFormat df = new DecimalFormat("00"); 
            String hourStr= df.format(formatHour); 
            String minuteStr= df.format(formatMinute); 
            String secondStr= df.format(formatSecond);
            
            //拼接时间
            if (formatHour>0) {
                formatTime = hourStr+":"+minuteStr+":"+secondStr;
            } else {
                formatTime = minuteStr+":"+secondStr;
            }
            return formatTime;
        }

        /**
         * Trims and strips separators, then rewrites the prefix to +86: a leading "0086" or trunk
         * "0" is replaced, and any other number without "+" gets +86 in front. Examples:
         * "0086123", "0123" and "123" all become "+86123"; "+44123" is unchanged.
         */
        public static String formatNumberToInternational(String phoneNumber) {
            if (phoneNumber == null) {
                return null;
            }
            // 去空格
            phoneNumber = phoneNumber.trim();
            // PhoneNumberUtils.stripSeparators:Strips all dashes from the number.
            phoneNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
            
            // 将国际冠码或国内长途码替换成国家码
            if (phoneNumber.startsWith("00" + defaultCountryCode.substring(1))) {
                // The "0086" test must come before the trunk test, because such numbers also start
                // with "0" and would otherwise become "+86086123".
                phoneNumber = defaultCountryCode + phoneNumber.substring(4);
            } else if (trunkPrefix.length() > 0 && phoneNumber.startsWith(trunkPrefix)) {
                phoneNumber = defaultCountryCode + phoneNumber.substring(trunkPrefix.length());
            } else if (!phoneNumber.startsWith("+")) { 
                phoneNumber = defaultCountryCode + phoneNumber;  
            }
            return phoneNumber;
        }

        /**
         * 去除空格和分隔符
         * @param phoneNumber 
         * @return 
         */
        public static String phoneNumFomat(String phoneNumber) {
          // Removes spaces, dashes and both parentheses only, e.g. "(010) 123-45" gives
          // "01012345"; null or blank input gives "". Plus signs and other separators stay.
          if (null == phoneNumber || phoneNumber.trim().equals("")) {
              return "";
          }
          phoneNumber = phoneNumber.replace(" ", "");
          phoneNumber = phoneNumber.replace("-", "");
          phoneNumber = phoneNumber.replace("(", "");
          phoneNumber = phoneNumber.replace(")", "");
          return phoneNumber;
        }
        
        /**
         * True only for SIM_STATE_READY; a null context throws NullPointerException.
         */
        public static boolean isSimCardReady(Context context) {
        	TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        	return TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState();
        }
        
        /**
         * Pulls the user part out of a SIP or tel URI and normalizes it with
         * formatNumberToInternational. Any parsing exception is swallowed and gives null, e.g. a
         * "<" without a closing ">" makes substring throw.
         */
        public static String extractNumberFromUri(String uri) {
            if (TextUtils.isEmpty(uri)) {
                return null;
            }

            String number = null;
            
            try {
                // extract user part 
                int index = uri.indexOf("<");
                if (index != -1) {
                    // Keeps the text inside the first angle brackets, e.g. "Name <sip:123@host>"
                    // becomes "sip:123@host".
                    uri = uri.substring(index + 1, uri.indexOf(">", index));
                }
  
                // tel:+86666666
                index = uri.indexOf("tel:");
                if (index != -1) {
                    // Drops everything up to and including "tel:", e.g.
                    // "tel:+86123;phone-context=x" becomes "+86123;phone-context=x"; the
                    // parameters are cut below.
                    uri = uri.substring(uri.indexOf("tel:") + "tel:".length());
                }
                
                // sip:+86666666@domain
                index = uri.indexOf("sip:");
                if (index != -1) {
                    // Takes the text between "sip:" and the next "@", so
                    // "sip:+86123@host;user=phone" gives "+86123"; a sip URI with no "@" throws
                    // and the method returns null.
                    uri = uri.substring(uri.indexOf("sip:") + "sip:".length(), uri.indexOf("@", index));
                }
                
                // Cuts URI parameters from the first ";", which is how tel: parameters are
                // removed.
                int posStart = uri.indexOf(";");
                if (posStart != -1) {
                    uri = uri.substring(0, posStart);
                }
                
                number = formatNumberToInternational(uri);
            } catch (Exception e) {
            }

            return number;
        }

        /**
         * Empty input gives null without calling SciCfg.
         */
        public static String adjustNumberToUri(String number) {
            return TextUtils.isEmpty(number) ? null : SciCfg.adjustNumberToUriX(number);
        }

        /**
         * Separators are stripped first, so "(0)12-3" reaches SciCfg as "0123"; input that is
         * empty afterwards gives "".
         */
        public static String getOnlyUri(String number){
        	number = phoneNumFomat(number);
        	if (TextUtils.isEmpty(number)) {
        		return "";
        	}
        	
        	return SciCfg.getOnlyUri(number);
        }
        
        /**
         * Both numbers lose spaces, dashes and parentheses before SciCfg compares them; null
         * becomes "" here, so two nulls reach SciCfg as two empty strings.
         */
        public static boolean compareUri(String number1, String number2) {
        	number1= phoneNumFomat(number1);
        	number2 = phoneNumFomat(number2);
        	return SciCfg.compareUri(number1, number2);
        }
        
        public static int setMaxUriLenForCmp(int maxUserUriLenForComp) {
        	return SciCfg.setMaxUriLenForCmp(maxUserUriLenForComp);
         }
         
         public static int getMaxUriLenForCmp() {
        	return SciCfg.getMaxUriLenForCmp();
         }
    }
    
    /**
     * Time text helpers: a native conversion to a short date string and a shared ISO-style
     * formatter.
     */
    public final static class TimeUtils {
    	
        /**
         * Returns "" for zero or negative input, or when transferTime2SysTime fails or fills
         * nothing. Otherwise builds "yyyy-MM-dd HH:mm" from the returned fields and shortens it
         * against now: same date keeps only the time, same year drops the year, other years keep
         * everything.
         */
        public static String getDateTime(long timeInMiserconds) {
    		if(timeInMiserconds<=0){ 
    			return "";
    		}
    		
    		String dateTime = "";
        	// One-element array used as an out parameter; transferTime2SysTime stores the
        	// converted time in slot 0, and any nonzero return is treated as failure.
        	SciSys.SYS_TIME[] sysTime = new SciSys.SYS_TIME[1];
        	int result = SciSys.transferTime2SysTime(timeInMiserconds, sysTime);
        	
        	if (result != 0) {
        		return dateTime;
        	}
        	if (sysTime[0] == null) {
        		return dateTime;
            }
            
        	if (sysTime[0] != null) {
        		dateTime =  sysTime[0].wYear + "-" + formatTwoDigits(sysTime[0].ucMonth) + "-" + formatTwoDigits(sysTime[0].ucDay) + " " + 
    			formatTwoDigits(sysTime[0].ucHour) + ":" + formatTwoDigits(sysTime[0].ucMinute);
            	// Today's text uses the same layout, so the positions of its space and first dash
            	// can cut both strings; when the date parts match only the time after the space is
            	// kept, such as "09:05".
            	String dateTaday = new SimpleDateFormat("yyyy-MM-dd hh:mm")
            	.format(new Date());
            	// The year test compares the text before the first dash, so a same-year time keeps
            	// the "MM-dd HH:mm" part.
            	if ((dateTaday.substring(0, dateTaday.indexOf(" ")))
    			.equals(dateTime.substring(0, dateTaday.indexOf(" ")))) {
    			// 相同日期
            		dateTime = dateTime.substring(dateTaday.indexOf(" ") + 1,
    			dateTaday.length());
    		} else if (dateTaday.substring(0, dateTaday.indexOf("-")).equals(
    			dateTime.substring(0, dateTaday.indexOf("-")))) {
    			// 相同年
            		dateTime = dateTime.substring(dateTime.indexOf("-") + 1,
                dateTime.length());
            	}
        	} 
            return dateTime;
    	}
        
        /**
         * Lazily created formatter shared by all callers; both methods that touch it are
         * synchronized on the class because SimpleDateFormat keeps mutable state while formatting.
         */
        private static SimpleDateFormat isoFormat = null;
        /**
         * Formats in the JVM default time zone; the Z pattern appends that zone's numeric offset,
         * such as +0000 or +0800.
         */
        public synchronized static String getGreenWichTime(
        	      long timeInMiserconds) {
        	ensureFormatInitialized();
        	return isoFormat.format(new Date(timeInMiserconds));
        }
        
        private synchronized static void ensureFormatInitialized() {
            if (isoFormat == null) {
                isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
              }
        }
        
        /**
         * Adds a leading zero below 10, e.g. 7 gives "07" and 12 gives "12"; a byte holds up to
         * 127, enough for month, day, hour and minute.
         */
        private static String formatTwoDigits(byte NumBerData) {
        	if(NumBerData < 10){
        		return "0" + NumBerData;
        	}
        	
        	return NumBerData+"";
        }
    }
    
    /**
     * A null or empty path is passed to SciCfg as null, so both reach it in the same form.
     */
    public static int setTrustCaFilePath(String path) {
    	if (null == path || path.equals("")) {
    			return SciCfg.setTrustCaFilePath(null);
    	} else {
    		return SciCfg.setTrustCaFilePath(path);
    	}
    }

    /**
     * startKeepAlive registers a receiver for <package>.KEEPALIVE and books one alarm; each
     * broadcast calls SciSys.keepAlive and books the next, and stopKeepAlive cancels the alarm and
     * unregisters. The receiver field also serves as the started flag.
     */
    public static final class KeepAlive {
    	
		/**
		 * Cached broadcast PendingIntent shared by scheduling and cancelling, so stopKeepAlive
		 * cancels the same alarm that was set.
		 */
		private static PendingIntent pendingIntent = null;
		
		/**
		 * Set keep alive interval for beat.
		 * @param interval The delay interval, unit: s.
		 */
		public static void setKeepAlive(long interval) {
			LogApi.d(LOG_TAG, "resetKeepAlive interval(s):" + interval);
			// Stored in milliseconds, e.g. 240 becomes 240000. Only alarms booked afterwards use
			// it; an alarm already pending keeps its time.
			keepAliveInterval = interval * 1000;
			LogApi.d(LOG_TAG, "resetKeepAlive KeepAliveInterval(ms):" + keepAliveInterval);
		}
		
		/**
		 * Start alarm.
		 * @param context  Application context.
		 */
		public static void startKeepAlive(Context context) {
			// Starting twice does nothing while the receiver is registered; the first alarm fires
			// keepAliveInterval from now on the elapsed-realtime clock.
			if (keepAliveReceiver == null) {
				LogApi.d(LOG_TAG, "startKeepAlive interval(ms):" + keepAliveInterval);

				keepAliveReceiver = new KeepAliveReceiver();
				IntentFilter intentFilter = new IntentFilter();
				// The action is package-specific so the receiver matches the intent built in
				// getKeepAlivePendingIntent; stopKeepAlive later unregisters from the context it
				// is given.
				intentFilter.addAction(context.getPackageName() + ".KEEPALIVE");
				context.registerReceiver(keepAliveReceiver, intentFilter);
				scheduleAlarm(context, SystemClock.elapsedRealtime(), keepAliveInterval, true);		
			}
		}

		/**
		 * Stop.
		 * @param context The application context.
		 */
		public static void stopKeepAlive(Context context) {
			if (keepAliveReceiver != null) {
				LogApi.d(LOG_TAG, "stopKeepAlive");
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				// Cancelling with the cached PendingIntent matches the pending alarm; the receiver
				// is then removed and the field cleared so start can run again.
				am.cancel(getKeepAlivePendingIntent(context));
				context.unregisterReceiver(keepAliveReceiver);
				keepAliveReceiver = null;
			}
		}
		
		/**
		 * Sends one keep-alive at once without touching the alarm schedule.
		 */
		public static void keepAlive(){
			SciSys.keepAlive();
		}
		
		/**
		 * Get pending intent, creating it on first use.
		 * @param context The application context.
		 * @return The keep-alive PendingIntent.
		 */
		private static PendingIntent getKeepAlivePendingIntent(Context context) {
			// Built once with request code 0 and no flags, then reused for the life of the
			// process; the context of the first call supplies the package name.
			if (pendingIntent == null) {
				Intent intent = new Intent();
				intent.setAction(context.getPackageName() + ".KEEPALIVE");
				pendingIntent = PendingIntent.getBroadcast(
						context, 0, intent, 0);
			}
			return pendingIntent;
		}

		/**
		 * @param context The application context.
		 * @param time Time.
		 * @param duration Duration.
		 * @param type Whether to cancel the pending alarm first.
		 */
		private static void scheduleAlarm(final Context context,
				final long time, final long duration, final boolean type
				) {
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			PendingIntent pendingIntent = getKeepAlivePendingIntent(context);
			// With type true any pending alarm on the same intent is cancelled first; both callers
			// in this class pass true.
			if (type) {
				am.cancel(pendingIntent);
			}
			
			int alarmType = AlarmManager.ELAPSED_REALTIME_WAKEUP; 
			 
			// KitKat and later use setExact because plain set may be batched and delayed there;
			// earlier versions use set. The trigger is time + duration on the elapsed-realtime
			// clock and wakes the device.
			if (SysInfoUtil.isKitKatOrLater()) {
				am.setExact(alarmType, time + duration, pendingIntent);
			} else {
				am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time + duration, pendingIntent);
			} 
		}
		
		/**
		 * Interval time, unit: ms.
		 */
		private static long keepAliveInterval = 240 * 1000;
		
		 /**
         * Keep alive broadcast receiver class.
         */
        static final class KeepAliveReceiver extends BroadcastReceiver {

	        @Override
	        public final void onReceive(final Context context,
	                final Intent intent) {
	                
	                LogApi.d(LOG_TAG, "KeepAliveBrdReceiver keepAlive.");
	        		// Each broadcast sends one keep-alive and books the next alarm one interval
	        		// later, since every alarm is one-shot; without this call the beat would stop
	        		// after the first fire.
	        		SciSys.keepAlive();
	        		scheduleAlarm(context, SystemClock.elapsedRealtime(), keepAliveInterval, true);
	        }
		}
        
        /**
         * Registered receiver, or null when stopped; startKeepAlive and stopKeepAlive test it so
         * registration and unregistration each happen once.
         */
        private static KeepAliveReceiver keepAliveReceiver;
    }
}
