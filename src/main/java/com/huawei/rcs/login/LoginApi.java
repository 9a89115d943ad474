package com.huawei.rcs.login;

import android.content.Context;

import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Login, logout and the login configuration for the upper layer. The work is done by _LoginApi;
 * the status comes as the local broadcast EVENT_LOGIN_STATUS_CHANGED.
 */
public class LoginApi {
    public static final String EVENT_LOGIN_STATUS_CHANGED = "com.huawei.rcs.login.STATUS_CHANGED";

    private static Context initContext = null;

    /**
     * Sets up the login module once for the application; a repeated call with the same context
     * does nothing.
     */
    public static synchronized void init(Context context) {
        if (context != null && context != initContext) {
            _LoginApi.initialApi(context);
            initContext = context;
        }
    }

    public static boolean isInit() {
        return initContext != null;
    }

    public static void login(UserInfo userInfo, LoginCfg loginCfg) {
        _LoginApi.login(userInfo, loginCfg);
    }

    public static void logout() {
        _LoginApi.logout();
    }

    public static boolean isImsConnected() {
        return _LoginApi.isImsConnected();
    }

    /**
     * Major types: 0 DM mode (1 default, 2 HTTP), 1 server address, 2 server port; the others as
     * the stack defines them. A null value is refused with 1.
     */
    public static int setConfig(int majorType, int minorType, String value) {
        SciLog.logApi("LoginApi", "setConfig majorType:" + majorType + " minorType:" + minorType);
        return SciLogin.setCfgValue(majorType, minorType, value);
    }

    public static String getConfig(int majorType, int minorType) {
        return SciLogin.getCfgValue(majorType, minorType);
    }

    /**
     * Saves the settings for the user that logged in last; without one there is nothing to save.
     */
    public static void setCurrentUserLoginCfg(LoginCfg loginCfg) {
        SciLoginUserInfo userInfo = SciLogin.getLastUserInfo();
        if (userInfo == null || loginCfg == null) {
            return;
        }
        SciCfgLogin cfg = new SciCfgLogin();
        cfg.remPass = loginCfg.isRememberPassword ? 1 : 0;
        cfg.autoLogin = loginCfg.isAutoLogin ? 1 : 0;
        cfg.verified = loginCfg.isVerified ? 1 : 0;
        SciLogin.loginSetPara(userInfo, cfg);
    }

    /**
     * Forgets the stored password of the user, and with it the auto login.
     */
    public static void cleanUserPassword(String username) {
        SciLoginUserInfo userInfo = SciLogin.getUserInfo(username);
        SciCfgLogin cfg = SciLogin.getUserLoginCfg(username);
        if (userInfo == null || cfg == null) {
            return;
        }
        userInfo.passWord = "";
        cfg.remPass = 0;
        cfg.autoLogin = 0;
        SciLogin.loginSetPara(userInfo, cfg);
    }

    public static String getCurUserName() {
        SciLoginUserInfo userInfo = SciCfg.getCurUserInfo();
        return userInfo == null ? null : userInfo.userName;
    }

    /**
     * The URIs the server associated with the registration; empty before one.
     */
    public static List<String> getAssoUri() {
        String[] uris = SciLogin.getAssoUri();
        return uris == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(uris));
    }

    public static String getMsisdnFromDm() {
        return SciCfg.getMsisdn();
    }

    public static boolean getIsSuptTelNumberWithCountryCode() {
        return SciCfg.getIsSuptTelNumberWithCountryCode();
    }
}
