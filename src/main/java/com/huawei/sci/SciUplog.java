package com.huawei.sci;

/**
 * JNI front for the statistics and QoE part of the log upload.
 */
public class SciUplog {
    static {
        SciSys.loadLib("sci_sys");
    }

    /**
     * Counts one result of a category under a rate key; the auto-test keys count apart.
     */
    public static native int logStatic(String pcCategory, String pcResult, String pcRateKey, boolean bAutoTest);

    public static native int setLogQoeEnable(boolean bEnable);

    /**
     * Hands a packed log to the stack for upload, with the user's note; 0 when it was taken.
     */
    public static native int uploadFile(String pcZipPath, String pcExtra, boolean bQoe);
}
