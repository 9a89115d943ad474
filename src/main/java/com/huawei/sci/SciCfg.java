package com.huawei.sci;

/**
 * JNI front for the configuration of the stack: user, device, DM parameters, URIs and logging.
 * The login settings of the current user are kept here as well, so that a logout can clear the
 * verified flag of the settings the last login set.
 */
public class SciCfg {
    static {
        SciSys.loadLib("sci_sys");
    }

    private static SciCfgLogin mLoginCfg = new SciCfgLogin();

    /**
     * The login settings in force: those of the user that logged in last, else the ones set
     * without a user; never null.
     */
    public static synchronized SciCfgLogin getSciLoginCfg() {
        SciCfgLogin cur = SciLogin.getLastUserLoginCfg();
        if (cur == null) {
            cur = mLoginCfg;
        }
        SciCfgLogin cfg = new SciCfgLogin();
        cfg.remPass = cur.remPass;
        cfg.autoLogin = cur.autoLogin;
        cfg.verified = cur.verified;
        return cfg;
    }

    /**
     * Sets the login settings in force, for the user that logged in last when there is one.
     */
    public static synchronized int setSciLoginCfg(SciCfgLogin cfg) {
        if (cfg == null) {
            return 1;
        }
        SciCfgLogin cur = SciLogin.getLastUserLoginCfg();
        if (cur == null) {
            cur = mLoginCfg;
        }
        cur.remPass = cfg.remPass;
        cur.autoLogin = cfg.autoLogin;
        cur.verified = cfg.verified;
        return setLoginCfgX(cfg.remPass, cfg.autoLogin, cfg.verified);
    }

    /**
     * A copy of the user that logged in last; null before a login.
     */
    public static SciLoginUserInfo getCurUserInfo() {
        SciLoginUserInfo last = SciLogin.getLastUserInfo();
        if (last == null) {
            return null;
        }
        SciLoginUserInfo info = new SciLoginUserInfo();
        info.countryCode = last.countryCode;
        info.areaCode = last.areaCode;
        info.userName = last.userName;
        info.authName = last.authName;
        info.passWord = last.passWord;
        return info;
    }

    private static native int setLoginCfgX(int remPass, int autoLogin, int verified);

    public static native int setLocalUri(String pcUri);

    public static native int setMsisdn(String pcMsisdn);

    public static native String getMsisdn();

    public static native boolean getIsSuptTelNumberWithCountryCode();

    public static native int setImsi(String pcImsi);

    public static native int setImei(String pcImei);

    public static native int setMCC(String pcMcc);

    public static native int setMNC(String pcMnc);

    public static native int setDevType(String pcDevType);

    public static native int setTerminalVendor(String pcVendor);

    public static native int setTerminalModel(String pcModel);

    public static native int setTerminalSWVer(String pcSwVer);

    public static native int setClientVersion(String pcVersion);

    public static native int setDmLanguage(String pcLanguage);

    public static native int setAppKey(String pcAppKey);

    public static native int setAccessToken(String pcToken);

    public static native int setUserAgent(String pcUserAgent);

    public static native int setXAcodecpri(String pcCodecPri);

    public static native int setVers(int iVersion, int iValidity);

    public static native int setDmCurVersion(String pcVersion);

    public static native String getDmParam(String pcName);

    public static native String getDmLargeParam(String pcName);

    public static native int setDmParam(String pcName, String pcValue);

    public static native int startHttpsWithOTP(String pcUrl, String pcOtp);

    public static native int checkLoginTime();

    public static native int clearCfgFilesForUser();

    /**
     * pcPwd is an output slot and needs at least one element.
     */
    public static native int getPasswordByImsi(String pcImsi, String[] pcPwd);

    public static native int setCustomPara(long key, String pcValue);

    public static native String getCustomPara(long key);

    public static native boolean getDisNetworkCfg();

    public static native boolean getIsDbShare();

    public static native boolean getIsRCSEA();

    public static native boolean getIpv6Scene();

    public static native String getLocalIP();

    public static native int SetIpType(int iType);

    public static native int setUseNetType(int iNetType);

    public static native int setLogLevel(int iLevel);

    public static native int setLogEncrypt(int iEncrypt);

    public static native int setLogDispTimeInMs(int iDispInMs);

    public static native int setShareHttpConnect(int iShare);

    public static native int setDnsQryOnceTimeLen(long lTimeLen);

    public static native int setDnsTotalQryTimeLen(long lTimeLen);

    public static native int setTrustCaFilePath(String pcPath);

    public static native int setMaxUriLenForCmp(int iLen);

    public static native int getMaxUriLenForCmp();

    public static native String inviteFriend();

    public static native String getUriUserPart(String pcUri);

    public static native String getOnlyUri(String pcNumber);

    public static native String adjustNumberToUriX(String pcNumber);

    public static native boolean compareUri(String pcUri1, String pcUri2);
}
