package com.huawei.sci;

/**
 * JNI front for participant lists of group messages and conferences.
 */
public class SciPartp {
    static {
        SciSys.loadLib("sci_sys");
    }

    public static native long lstCreate();

    public static native long lstCreateWithType(int iType);

    public static native int lstAddPartp(long dwLstId, String pcName, String pcUri);

    public static native int lstGetSize(long dwLstId);

    /**
     * pcUri is an output slot and needs at least one element.
     */
    public static native int lstGetPartp(long dwLstId, int iIndex, String[] pcUri);

    public static native int lstDelete(long dwLstId);

    public static native int setWithPartpLst(long dwLstId, boolean bWith);
}
