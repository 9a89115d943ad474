package com.huawei.sci;

import android.content.Context;

import com.huawei.rcs.RCSApplication;
import com.huawei.usp.UspSys;
import com.huawei.uspos.android.UspOsAndroid;

/**
 * JNI front for the system part of the stack: libraries, network notifications, keep-alive,
 * encryption and version info. The libraries are loaded through UspSys, so they follow the path
 * UspSys.initial set.
 */
public class SciSys {
    static {
        loadLib("sci_sys");
    }

    /**
     * A point in time as the native side fills it; iTimeZone is the whole-hour offset.
     */
    public static class SYS_TIME {
        public short wYear;
        public byte ucMonth;
        public byte ucDay;
        public byte ucHour;
        public byte ucMinute;
        public byte ucSecond;
        public char ucWeekDay;
        public byte iTimeZone;
    }

    public static void loadLib(String lib) {
        UspSys.loadLibrary(lib);
    }

    /**
     * The folder the stack's libraries are loaded from, as UspOsAndroid finds it; null means the
     * system library path.
     */
    public static String getLibPath() {
        return new UspOsAndroid(getContext()).getLibPath();
    }

    /**
     * The application the SDK runs in; null when the application does not extend RCSApplication.
     */
    public static Context getContext() {
        return RCSApplication.getInstance();
    }

    public static native String getVersion();

    public static native String getBuildTime();

    public static native int getServerLoginStatus();

    public static native long getKeepAliveTimerLen();

    public static native int keepAlive();

    public static native int setKeepAliveEnable(boolean bEnable);

    public static native int setSharingSipStack(boolean bSharing);

    public static native int setScreenUnLock(boolean bUnLock);

    public static native int setAppOnForeGround(boolean bForeground);

    public static native int setNotifyFilter(int iMode, String pcFilterInfo);

    public static native int notifyNetConnect(int iNetType, String pcIp, String pcNetName, String pcApn);

    public static native int notifyNetDisconnect();

    public static native String encryptData(String pcText);

    public static native String aes128cbcEncryptData(byte[] bstrVal, String pcKey, String pcIv);

    public static native String aes128cbcDecryptData(byte[] bstrVal, String pcKey, String pcIv);

    public static native String CreatRandAesIv();

    public static native String EncryptJointData(int iEncryptType, long dwXbufId);

    public static native String getDMParamConfig(String pcParmName);

    public static native String getEnApkSig(Context context);

    /**
     * pstSysTime is an output slot and needs at least one element.
     */
    public static native int transferTime2SysTime(long lTimeInMs, SYS_TIME[] pstSysTime);
}
