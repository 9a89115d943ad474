package com.huawei.sci;

/**
 * Forwards the upgrade notifications of the native DM module to the registered listener; with
 * none set they are dropped.
 */
public class SciUpgradeCb {
    private static Callback mCallback = null;

    public interface Callback {
        void sciUpgradeCbUpgradeNotify(String newVersion, String url, String urlMd5, String url2,
            String url2Md5, int forceUpgradeFlag);

        void sciUpgradeCbUpgradeCheckNotify(int iResult);
    }

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static void upgradeCbUpgradeNotify(String newVersion, String url, String urlMd5, String url2,
        String url2Md5, int forceUpgradeFlag) {
        if (mCallback != null) {
            mCallback.sciUpgradeCbUpgradeNotify(newVersion, url, urlMd5, url2, url2Md5, forceUpgradeFlag);
        }
    }

    public static void upgradeCbUpgradeCheckNotify(int iResult) {
        if (mCallback != null) {
            mCallback.sciUpgradeCbUpgradeCheckNotify(iResult);
        }
    }
}
