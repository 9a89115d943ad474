package com.huawei.sci;

/**
 * JNI front for the stack's XBuffers: a buffer is a set of typed fields by index.
 */
public class SciXBuffer {
    static {
        SciSys.loadLib("sci_sys");
    }

    public static native long XBufCreate(String pcName);

    public static native int XBufDelete(long dwBufId);

    public static native int XBufAddInt(long dwBufId, int iField, int iValue);

    public static native int XBufAddUInt(long dwBufId, int iField, int iValue);

    public static native int XBufAddLong(long dwBufId, int iField, long lValue);

    public static native int XBufAddBool(long dwBufId, int iField, boolean bValue);

    public static native int XBufAddStr(long dwBufId, int iField, String pcValue);

    public static native int XBufAddStrWithLen(long dwBufId, int iField, String pcValue, int iLen);

    /**
     * The field's value, or iDefault when the buffer lacks it.
     */
    public static native int XBufGetFiledIntX(long dwBufId, int iField, int iIndex, int iDefault);

    public static native long XBufGetFiledLongX(long dwBufId, int iField, int iIndex, long lDefault);
}
