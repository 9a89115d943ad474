package com.huawei.sci;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * JNI front for the login module. The accounts that logged in and their settings are kept by
 * user name, the last one apart, and handed on to the stack; the login configuration values are
 * kept by major and minor type the same way.
 */
public class SciLogin {
    static {
        SciSys.loadLib("sci_sys");
    }

    private static final LinkedHashMap<String, SciLoginUserInfo> mUsers =
        new LinkedHashMap<String, SciLoginUserInfo>();
    private static final HashMap<String, SciCfgLogin> mUserCfgs = new HashMap<String, SciCfgLogin>();
    private static final HashMap<String, String> mCfgValues = new HashMap<String, String>();
    private static String mLastUser = null;

    /**
     * Sets the account and settings of the next login; the account becomes the last user.
     */
    public static synchronized int loginSetPara(SciLoginUserInfo userInfo, SciCfgLogin cfg) {
        if (userInfo == null || cfg == null || userInfo.userName == null) {
            return 1;
        }
        mUsers.remove(userInfo.userName);
        mUsers.put(userInfo.userName, userInfo);
        mUserCfgs.put(userInfo.userName, cfg);
        mLastUser = userInfo.userName;
        return loginSetParaX(userInfo.countryCode, userInfo.areaCode, userInfo.userName,
            userInfo.authName, userInfo.passWord, cfg.remPass, cfg.autoLogin, cfg.verified);
    }

    public static synchronized SciLoginUserInfo getLastUserInfo() {
        return mLastUser == null ? null : mUsers.get(mLastUser);
    }

    public static synchronized SciCfgLogin getLastUserLoginCfg() {
        return mLastUser == null ? null : mUserCfgs.get(mLastUser);
    }

    public static synchronized SciLoginUserInfo getUserInfo(String userName) {
        return mUsers.get(userName);
    }

    public static synchronized SciCfgLogin getUserLoginCfg(String userName) {
        return mUserCfgs.get(userName);
    }

    public static synchronized String[] getAllUser() {
        return mUsers.keySet().toArray(new String[0]);
    }

    /**
     * Returns 1 when the user is not known.
     */
    public static synchronized int delUser(String userName) {
        if (userName == null || mUsers.remove(userName) == null) {
            return 1;
        }
        mUserCfgs.remove(userName);
        if (userName.equals(mLastUser)) {
            mLastUser = null;
        }
        return delUserX(userName);
    }

    /**
     * Forgets which user logged in last; the accounts themselves stay.
     */
    public static synchronized void initLastUserInfo() {
        mLastUser = null;
    }

    /**
     * Resets the login settings in force to their defaults, as a login by app key needs them.
     */
    public static void initLoginCfg() {
        SciCfg.setSciLoginCfg(new SciCfgLogin());
    }

    /**
     * Whether the current login settings are marked verified.
     */
    public static boolean getVerify() {
        return SciCfg.getSciLoginCfg().verified == 1;
    }

    public static synchronized int setCfgValue(int iMajor, int iMinor, String pcValue) {
        if (pcValue == null) {
            return 1;
        }
        mCfgValues.put(iMajor + "/" + iMinor, pcValue);
        return setCfgValueX(iMajor, iMinor, pcValue);
    }

    /**
     * The value set last for the type; null when none was set.
     */
    public static synchronized String getCfgValue(int iMajor, int iMinor) {
        return mCfgValues.get(iMajor + "/" + iMinor);
    }

    private static native int loginSetParaX(String pcCountryCode, String pcAreaCode, String pcUserName,
        String pcAuthName, String pcPassWord, int iRemPass, int iAutoLogin, int iVerified);

    private static native int delUserX(String pcUserName);

    private static native int setCfgValueX(int iMajor, int iMinor, String pcValue);

    public static native int sendAkaAuthResponse(int iResult, byte[] pcRes, byte[] pcAuts);

    /**
     * The URIs the registration was associated with.
     */
    public static native String[] getAssoUri();

    public static native boolean getMwiMessageWait();

    public static native String getMwiMessageAccount();

    /**
     * Each count fills four slots: new, old, new urgent, old urgent.
     */
    public static native int getMwiVoiceMessageCount(int[] piCount);

    public static native int getMwiVideoMessageCount(int[] piCount);

    public static native int getMwiFaxMessageCount(int[] piCount);

    /**
     * pcServicesNumber is an output slot and needs at least one element.
     */
    public static native int getServicesNumber(String[] pcServicesNumber);
}
