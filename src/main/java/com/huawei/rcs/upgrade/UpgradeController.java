/*
 * Links the upgrade engine to the application. init registers a callback whose notifications
 * become local broadcasts. sendNonAuthCheck sends a check request without login, and onCheckResult
 * retries once on the standby server before broadcasting a failure. All state is static and
 * shared: the Context, the lazily allocated DM instance id, the last version string sent, the
 * retry counter, and the optional language and country overrides. init must run before anything
 * broadcasts, because both broadcast helpers use the stored Context.
 */
package com.huawei.rcs.upgrade;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciUpgrade;
import com.huawei.sci.SciUpgradeCb;
import com.huawei.usp.UspDma;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspPid;
import com.huawei.usp.UspSys;

import java.util.Locale;

/**
 * DM控制器.
 * 
 */
public class UpgradeController {
    /** 语言. */
    private static String language = null;

    /** 国家代码. */
    private static String country = null;

    /** Log tag. */
    private static final String logTag = UpgradeController.class.getName();

    /** DM对象实例id. */
    private static int dmInstanceId = 0;

    /** 免登录检查失败后切换服务器重试的次数. */
    private static int checkNonAuthTimes = 0;

    /** 当前版本号. */
    private static String curVersion = null;

    /** 上下文环境. */
    private static Context context = null;

    /**
     * Callback for upgrade.
     */
    private static SciUpgradeCb.Callback upgradeCallback = new SciUpgradeCb.Callback() {

        // Asks for the package description in the current language and region, then broadcasts all
        // the received fields together with that description.
        @Override
        public final void sciUpgradeCbUpgradeNotify(String newVersion,
            String url, String urlMd5, String url2, String url2Md5,
            int forceUpgradeFlag) {
            SciLog.d(logTag, "access sciUpgradeCbUpgradeNotify");
            // One-element arrays serve as output parameters that queryUpgradePackageInfo fills.
            // Only index 0 is read.
            String[] urlArray = new String[1];
            String[] urlMd5Array = new String[1];
            String[] newDescArray = new String[1];
            UpgradeController.queryUpgradePackageInfo(urlArray, urlMd5Array,
                newDescArray);
            SciLog.d(logTag, "newVersion = " + newVersion + ", url = " + url
                + ", urlMd5 = " + urlMd5 + ", url2 = " + url2 + ", url2Md5 = "
                + url2Md5 + ", bForceUpgrade = " + forceUpgradeFlag
                + ",chgDes[0] = " + newDescArray[0]);
            sendNewVersionBroadcast(newVersion, url, urlMd5, url2, url2Md5,
                forceUpgradeFlag, newDescArray[0]);
        }

        // Check results from this callback are broadcast directly and do not pass through the
        // standby retry in onCheckResult.
        @Override
        public final void sciUpgradeCbUpgradeCheckNotify(int iResult) {
            SciLog.d(logTag, "access sciUpgradeCbUpgradeCheckNotify, iResult is " + iResult);
            sendCheckResultBroadcast(iResult);
        }
    };

    /**
     * Initialization method.
     *
     * @param context context for DM
     */
    public static void init(Context context) {
        // Keeps the Context for LocalBroadcastManager and registers the one shared callback
        // instance with SciUpgradeCb.
        UpgradeController.context = context;
        SciUpgradeCb.setCallback(upgradeCallback);
    }

    /**
     * 发送免登录检查更新命令.
     *
     * @param strVersion 当前版本号
     * @return 发送结果
     */
    public static int sendNonAuthCheck(String strVersion) {
        // Zero marks "not allocated yet", so the DM object is created on the first call only and
        // reused by later requests.
        if (dmInstanceId == 0) {
            dmInstanceId = UspDma.objAlloc(UspSys.getInitialInstanceId(),
                0);

        }
        // DM configuration is prepared again on every send, including the retry from onCheckResult
        // after the server entries have been swapped.
        SciUpgrade.initDmCfg();
        // Stored so that onCheckResult can resend the same version without the caller providing it
        // again.
        curVersion = strVersion;
        // Sent to the DMA process with the cached instance id. The return value of send() is what
        // callers receive as the send result.
        UspMessage msg = new UspMessage(UspSys.getInitialInstanceId(),
            UspPid.JPID_DMA, 0, dmInstanceId, UspDma.JEN_UDMA_MSG_UPGRADE_NONAUTH);
        // The version travels as the CURVERSION element of the NONAUTH upgrade message.
        msg.addString(UspDma.JEN_UDMA_IE_CURVERSION, curVersion);
        return msg.send();
    }

    /**
     * Get upgrade result.
     *
     * @param iResult 升级结果
     * @return 发送结果
     */
    public static int getUpgradeResult(int iResult) {
        return SciUpgrade.result(iResult);
    }

    /**
     * 检查结果事件的处理.
     *
     * @param iResult 检查结果
     */
    public static void onCheckResult(int iResult) {
        // A first failure (checkNonAuthTimes 0) swaps the server entries and retries. Any other
        // case broadcasts. Trace: result 1 with count 0 swaps and sets count to 1, then another
        // result 1 broadcasts 1 and resets the count to 0. Because the count is reset, the next
        // failing cycle swaps again, which puts the original entries back in slots 1/2.
        if (0 != iResult && 0 == checkNonAuthTimes) {
            String primaryIp = SciLogin.getCfgValue(
                1, Integer.MAX_VALUE);
            String primaryPort = SciLogin.getCfgValue(
                2, Integer.MAX_VALUE);
            String standbyIp = SciLogin.getCfgValue(
                91, Integer.MAX_VALUE);
            String standbyPort = SciLogin.getCfgValue(
                92, Integer.MAX_VALUE);

            // set standby Ip as default server Ip
            SciLogin.setCfgValue(1,
                Integer.MAX_VALUE, standbyIp);
            SciLogin.setCfgValue(2,
                Integer.MAX_VALUE, standbyPort);

            // set default Ip as standby Ip
            SciLogin.setCfgValue(91,
                Integer.MAX_VALUE, primaryIp);
            SciLogin.setCfgValue(92,
                Integer.MAX_VALUE, primaryPort);

            SciLog.d(logTag, "The current IP is switched to " + standbyIp
                + " :" + standbyPort);

            // Raising the count before resending makes a second failure fall through to the
            // broadcast and not retry forever.
            checkNonAuthTimes++;
            // Resends with the version stored by the last sendNonAuthCheck. If no check was ever
            // sent, curVersion is still null.
            sendNonAuthCheck(curVersion);
            SciLog.d(logTag, "upgradeCheckNonAuthTimes is "
                + checkNonAuthTimes + ", curVersion is " + curVersion);
        } else {
            // Success, or a failure after the retry, ends the cycle. The count is reset so the
            // next check may retry once again.
            sendCheckResultBroadcast(iResult);
            checkNonAuthTimes = 0;
        }
    }

    /**
     * 有新版本事件的处理.
     *
     * @param newVersion 版本号
     * @param url 下载地址
     * @param urlMd5 下载地址MD5
     * @param url2 第二个下载地址
     * @param url2Md5 第二个下载地址MD5
     * @param forceUpgrade 是否强制升级
     * @param newVersionDesc 新版本描述
     */
    public static void notifyNewVersion(String newVersion, String url,
        String urlMd5, String url2, String url2Md5, int forceUpgrade,
        String newVersionDesc) {
        sendNewVersionBroadcast(newVersion, url, urlMd5, url2, url2Md5,
            forceUpgrade, newVersionDesc);
        // A new version found ends the check cycle, so the retry count is cleared as in the
        // broadcast branch of onCheckResult.
        checkNonAuthTimes = 0;
    }

    /**
     * 发送新版本广播.
     *
     * @param newVersion 版本号
     * @param url 下载地址
     * @param urlMd5 下载地址MD5
     * @param url2 第二个下载地址
     * @param url2Md5 第二个下载地址MD5
     * @param forceUpgrade 是否强制升级
     * @param newVersionDesc 新版本描述
     */
    private static void sendNewVersionBroadcast(String newVersion,
                                                String url,
                                                String urlMd5,
                                                String url2,
                                                String url2Md5,
                                                int forceUpgrade,
                                                String newVersionDesc) {

        // The action string is the one receivers register for. The whole package description goes
        // in as one Serializable UpgradeInfo under PARAM_UPGRADE_INFO.
        Intent intent = new Intent(UpgradeApi.EVENT_UPGRADE_NEW_VERSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UpgradeInfo upgradeInfo = new UpgradeInfo(newVersion, url, urlMd5,
            url2, url2Md5, forceUpgrade, newVersionDesc);
        intent.putExtra(UpgradeApi.PARAM_UPGRADE_INFO, upgradeInfo);
        // Local broadcasts reach only receivers inside this application. If init has not run,
        // context is still null here.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 发送升级检查结果广播.
     *
     * @param iResult 升级检查结果
     */
    private static void sendCheckResultBroadcast(int iResult) {
        SciLog.d(logTag, "access startUpgradeCheckResultBroadcast "
                + "send the upgrade check result broadcast, iResult is "
                + iResult);
        // Receivers read the result as an int extra under PARAM_UPGRADE_CHECK_RESULT.
        Intent intent = new Intent(UpgradeApi.EVENT_UPGRADE_CHECK_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(UpgradeApi.PARAM_UPGRADE_CHECK_RESULT, iResult);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 获取升级包信息.
     *
     * @param url 下载地址
     * @param urlMd5 下载地址MD5
     * @param newDesc 新版本描述
     * @return 返回结果
     */
    private static int queryUpgradePackageInfo(String url[],
        String urlMd5[], String newDesc[]) {
        try {
            String lang;
            // A non-null value from setLanguage or setCountry overrides the device Locale. With no
            // overrides and a default locale of en_US, lang is "en" and regionCode is "US".
            if (language != null) {
                lang = language;
            } else {
                lang = Locale.getDefault().getLanguage();
            }
            String regionCode;
            if (country != null) {
                regionCode = country;
            } else {
                regionCode = Locale.getDefault().getCountry();
            }
            SciLog.d(logTag, "getUpgradeMeg() enter, lang = " + lang
                + ", regionCode = " + regionCode);
            // Fills index 0 of the caller's arrays and returns the engine's result code.
            return SciUpgrade.getUpgradePackageInfo(lang, regionCode,
                url, urlMd5, newDesc);
        } catch (Exception e) {
            // Any exception, including one from the engine call, is logged and turned into a
            // return of -1, so callers get no exception.
            SciLog.e(logTag, "getUpgradeMeg() error: ", e);
        }
        return -1;
    }
    /**
     * 设置语言类别.
     *
     * @param language 语言代码
     */
    public static void setLanguage(String language) {
        // No check is made, so setting null restores the Locale fallback at the next query.
        UpgradeController.language = language;
    }

    /**
     * 设置国家代码.
     *
     * @param country 国家代码
     */
    public static void setCountry(String country) {
        UpgradeController.country = country;
    }
}
