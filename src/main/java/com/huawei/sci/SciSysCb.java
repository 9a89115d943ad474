package com.huawei.sci;

/**
 * Forwards the system events of the native stack to the registered listener; with none set,
 * each returns 1 (false for the foreground check).
 */
public class SciSysCb {
    private static Callback mCallback = null;

    public interface Callback {
        int sciSysCbServerTempUnavailable(long dwReason);

        int sciSysCbServerConnected();

        int sciSysCbRecvNotifyMsg(String pcNotify);

        int sciSysCbMwiComing();

        int sciSysCbServerDisconnected(long dwReason);

        int sciSysCbQueryIpByName(String host, String[] ips);

        boolean sysCbChkIfAppOnForeGround();
    }

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static int sysCbServerTempUnavailable(long dwReason) {
        return mCallback != null ? mCallback.sciSysCbServerTempUnavailable(dwReason) : 1;
    }

    public static int sysCbServerConnected() {
        return mCallback != null ? mCallback.sciSysCbServerConnected() : 1;
    }

    public static int sysCbRecvNotifyMsg(String pcNotify) {
        return mCallback != null ? mCallback.sciSysCbRecvNotifyMsg(pcNotify) : 1;
    }

    public static int sysCbMwiComing() {
        return mCallback != null ? mCallback.sciSysCbMwiComing() : 1;
    }

    public static int sysCbServerDisconnected(long dwReason) {
        return mCallback != null ? mCallback.sciSysCbServerDisconnected(dwReason) : 1;
    }

    /**
     * ips is an output slot and needs at least one element.
     */
    public static int sysCbQueryIpByName(String host, String[] ips) {
        return mCallback != null ? mCallback.sciSysCbQueryIpByName(host, ips) : 1;
    }

    public static boolean sysCbChkIfAppOnForeGround() {
        return mCallback != null && mCallback.sysCbChkIfAppOnForeGround();
    }
}
