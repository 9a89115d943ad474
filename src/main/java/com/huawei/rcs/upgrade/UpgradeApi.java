/*
 * A static entry point for the client upgrade flow. Each method passes work to UpgradeController
 * or SciUpgrade. Call init first: it stores the Context and registers the callback that turns
 * upgrade events into local broadcasts. The check methods only report whether a request was sent.
 * The actual result comes later as an EVENT_UPGRADE_NEW_VERSION or EVENT_UPGRADE_CHECK_RESULT
 * broadcast carrying the PARAM_ extras.
 */
package com.huawei.rcs.upgrade;

import android.content.Context;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciUpgrade;

/**
 * DM外部接口.
 *
 */
public class UpgradeApi {

    /** 升级结果：成功. */
    public static final int RESULT_OK = 0;

    /** 升级结果：失败. */
    public static final int RESULT_FAILED = 1;

    /** 升级结果：网络断开. */
    public static final int RESULT_SERVER_DISCONNECT = 2;

    /** 正在检查升级包. */
    public static final int RESULT_CHECKING = 3;

    /** 升级结果：用户取消. */
    public static final int UPGRADE_RESULT_USERCANCEL = 902;

    /** 升级方式：强制升级. */
    public static final int STATUS_FORCED_UPDATE = 1;

    /** 检查升级结果：已经是最新版本. */
    public static final int CHECK_RESULT_NO_NEW_VERSION = 0;

    /** 检查升级结果：升级检查超时. */
    public static final int CHECK_RESULT_TIMEOUT = 1;

    /** 发现新版本的广播事件. */
    public static final String EVENT_UPGRADE_NEW_VERSION = "com.huawei.rcs.upgrade.NEW_VERSION";

    /** 升级检查结果的广播事件. */
    public static final String EVENT_UPGRADE_CHECK_RESULT = "com.huawei.rcs.upgrade.CHECK_RESULT";

    /** 升级包内容参数名. */
    public static final String PARAM_UPGRADE_INFO = "upgrade_info";

    /** 升级检查结果的参数. */
    public static final String PARAM_UPGRADE_CHECK_RESULT = "check_result";

    /** 未知结果（内部用）. */
    public static final int RESULT_UNKNOWN = 0xFF;

    /** 未知检查结果（内部用）. */
    public static final int CHECK_RESULT_UNKNOWN = 0xFF;

    /**
     * 初始化.
     *
     * @param context 上下文环境
     */
    public static void init(Context context) {
        // Without this call there is no Context for the result broadcasts, so it must run before
        // any check.
        UpgradeController.init(context);
    }

    /**
     * 检查新版本.
     *
     * @return 是否发送成功的结果
     */
    public static int checkNewVersion() {
        SciLog.logApi("UpgradeApi", "checkNewVersion");
        // The int returned tells whether the check was started. The outcome arrives through the
        // registered callback as a broadcast.
        return SciUpgrade.check();
    }

    /**
     * 免登录检查更新.
     *
     * @param strCurVersion 当前版本号
     * @return 是否发送成功的结果
     */
    public static int checkNewVersionNonAuth(String strCurVersion) {
        SciLog.logApi("UpgradeApi", "checkNewVersionNonAuth");
        // Goes through UpgradeController because the controller keeps the version string for its
        // one automatic retry on a standby server.
        return UpgradeController.sendNonAuthCheck(strCurVersion);
    }

    /**
     * 通知升级结果（下载成功、失败、用户取消）.
     *
     * @param downloadResult 升级结果
     * @return 是否发送成功的结果
     */
    public static int notifyUpgradeResult(int downloadResult) {
        // Passes the caller's download outcome, such as RESULT_OK or UPGRADE_RESULT_USERCANCEL, on
        // unchanged to SciUpgrade.
        return UpgradeController.getUpgradeResult(downloadResult);
    }

    /**
     * 查询当前是否处于正在检测版本的过程.
     *
     * @return boolean 当前检测状态,true--正在检测 false--没有检测
     */
    public static boolean getCheckingStatus() {
        // Lets a caller avoid starting a second check while one is still running.
        return SciUpgrade.isChecking();
    }

    /**
     * 设置升级服务器地址元素，由外围传入LANGUAGE和COUNTRY.
     *
     * @param language 语言
     * @param region 国家代码
     */
    public static void setLanguageAndCountry(String language, String region) {
        SciLog.logApi("", "Set DM language :" + language + ", country :"
            + region);
        // Both values are only stored here. They take effect at the next package-info query, where
        // a null value falls back to the default Locale.
        UpgradeController.setLanguage(language);
        UpgradeController.setCountry(region);
    }
}
