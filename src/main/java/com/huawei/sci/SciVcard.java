package com.huawei.sci;

/**
 * JNI front for vCards: a card is created or loaded into an id, filled or read field by field,
 * saved, and deleted.
 */
public class SciVcard {
    static {
        SciSys.loadLib("sci_sys");
    }

    /**
     * pdwId is an output slot and needs at least one element.
     */
    public static native int create(long[] pdwId);

    public static native int loadFile(long[] pdwId, String pcFilePath);

    public static native int saveFile(long dwId, String pcFilePath);

    public static native int delete(long dwId);

    public static native int setInfo(long dwId, int iIndex, String pcField, String pcValue);

    public static native String getInfo(long dwId, int iIndex, String pcField);
}
