package com.huawei.sci;

/**
 * JNI front for the upgrade check of the DM module; results come back through SciUpgradeCb.
 */
public class SciUpgrade {
    static {
        SciSys.loadLib("sci_sys");
    }

    public static native int initDmCfg();

    public static native int check();

    public static native boolean isChecking();

    public static native int result(int iResult);

    /**
     * url, urlMd5 and newDesc are output slots and need at least one element each.
     */
    public static native int getUpgradePackageInfo(String pcLang, String pcRegionCode, String[] url,
        String[] urlMd5, String[] newDesc);
}
