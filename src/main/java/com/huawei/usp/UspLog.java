/*
 * Sends tagged log text to native code. println takes a tag, a level and a message. e, w, i and d
 * fix the level to error, warning, info or debug and return println's int.
 */
package com.huawei.usp;

public class UspLog {

    public final static int JEN_LOG_FILTER_MARK = 0;

    /**
     * Each level is a distinct bit, 1, 2, 4 and 8, so any set of levels fits in one int. For
     * example, ERROR|INFO = 5.
     */
    private final static int JEN_LOG_LEVEL_ERROR = 1;
    private final static int JEN_LOG_LEVEL_WARN = 2;
    private final static int JEN_LOG_LEVEL_INFO = 4;
    private final static int JEN_LOG_LEVEL_DEBUG = 8;

    //------------------------------------------------------------------------
    // public methods
    public static native int flush();
    public static native int println(String tag, int level, String msg);
    public static native int addFilter(String tag, int enableMark, int disableMark, int enableLevel, int disableLevel);

    public static int e(String tag, String msg){
        return println(tag, JEN_LOG_LEVEL_ERROR, msg);
    }

    public static int w(String tag, String msg){
        return println(tag, JEN_LOG_LEVEL_WARN, msg);
    }

    public static int i(String tag, String msg){
        return println(tag, JEN_LOG_LEVEL_INFO, msg);
    }

    public static int d(String tag, String msg){
        return println(tag, JEN_LOG_LEVEL_DEBUG, msg);
    }
}
