package com.huawei.rcs.utils.logger;

import com.huawei.sci.SciLog;

/**
 * A named logger of the RCS modules; the lines go to the SDK log under the logger's simple name.
 */
public class Logger {
    private final String tag;

    private Logger(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        this.tag = name == null ? "RCS" : name.substring(dot + 1);
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public void debug(String text) {
        SciLog.d(tag, text);
    }

    public void info(String text) {
        SciLog.i(tag, text);
    }

    public void error(String text) {
        SciLog.e(tag, text);
    }

    public void error(String text, Throwable tr) {
        SciLog.e(tag, text, tr);
    }
}
