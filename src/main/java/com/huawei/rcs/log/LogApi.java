/*
 * Static facade for logging and log upload: e/i/d forward straight to SciLog, upload and log-file
 * settings go to UpLogApi, and the QoE switch goes to SciUplog. init must get a non-null Context
 * so that UpLogApi is initialised before uploads are requested. A size of zero or below falls back
 * to 500 * 1024 = 512000. Upload results are reported through the EVENT_LOG_UPLOAD_RESULT name
 * with a PARAM_LOG_UPLOAD_RESULT value from the RESULT_* codes.
 */
package com.huawei.rcs.log;

import android.content.Context;

import com.huawei.rcs.uplog.UpLogApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciUplog;

public class LogApi {

    ////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////// upload log ///////////////////////////////////////////////

    public static final String EVENT_LOG_UPLOAD_REQUEST = "com.huawei.rcs.log.UPLOAD_REQUEST";

    /**
     * Event name under which an upload outcome is reported; its PARAM_LOG_UPLOAD_RESULT value is
     * one of the RESULT_* codes.
     */
    public static final String EVENT_LOG_UPLOAD_RESULT = "com.huawei.rcs.log.UPLOAD_RESULT";

    public static final String PARAM_LOG_UPLOAD_RESULT = "upload_result";

    public static final int RESULT_FAILED = 1;

    public static final int RESULT_TIMEOUT = 2;

    public static final int RESULT_NET_UNAVAILABLE = 3;

    /**
     * Success uses 900, well apart from the small failure codes 1 to 3, so any value other than
     * 900 is a failure kind.
     */
    public static final int RESULT_SUCCESS = 900;

    ///////////////////////////////////////////////////////////////////////////////////////////
    // ++++++++++++++++++++++config log
    public static final int CONFIG_MINOR_TYPE_DEFAULT = 0x7FFFFFFF;


    /**
     * With a null context nothing is initialised and only an error line is written, so later
     * UpLogApi calls run without initialisation.
     */
    public static void init(Context ctx) {
        if (null != ctx) {
            UpLogApi.initialApi(ctx);
        } else {
            SciLog.e("LogApi", "init(), ctx = null");
        }
    }

    /**
     * The varargs overloads hand text and args to SciLog together, so any formatting happens
     * there.
     */
    public static void e(String tag, String text, Object... args) {
        SciLog.e(tag, text, args);
    }

    public static void e(String tag, String text) {
        SciLog.e(tag, text);
    }

    public static void i(String tag, String text, Object... args) {
        SciLog.i(tag, text, args);
    }

    public static void i(String tag, String text) {
        SciLog.i(tag, text);
    }

    public static void d(String tag, String text, Object... args) {
        SciLog.d(tag, text, args);
    }

    public static void d(String tag, String text) {
        SciLog.d(tag, text);
    }

    /**
     * logSize is the upper size of the upload; for example uploadLog(0) or uploadLog(-5) uploads
     * at most 512000, while uploadLog(1024) passes 1024 unchanged.
     */
    public static void uploadLog(int logSize) {
        SciLog.logApi("LogApi", "uploadLog maxSize = " + logSize);
        int logsize = logSize;
        if (logSize <= 0) {
            logsize = 500 * 1024;
        }

        // Each call builds a new UpLogApi, so no upload state is kept in this class between
        // requests.
        new UpLogApi().uploadLog(logsize);
    }

    /**
     * 上传log时可以添加备注
     *
     * @param extra   增加备注内容
     */
    public static void uploadLog(int logSize, String extra) {
        // Same size rule as uploadLog(int): zero or negative becomes 512000; the extra note is
        // passed on unchanged.
        SciLog.logApi("LogApi", "uploadLog maxSize = " + logSize);
        int logsize = logSize;
        if (logSize <= 0) {
            logsize = 500 * 1024;
        }

        new UpLogApi().uploadLog(logsize, extra);
    }

    /**
     * 拷贝最后一份日志
     */
    public static synchronized void copyLastLog() {
        // The method is synchronized on the LogApi class, so concurrent callers copy the last log
        // one at a time.
        UpLogApi.copyLastLog();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 设置log文件路径
     */
    public static void setLogFilePath(String path) {
        UpLogApi.setCurrentLogPath(path);
    }

    public static void setLogFileCount(int logFileCount) {
        UpLogApi.setLogFileCount(logFileCount);
    }

    /**
     * 上传日志时用于定位必要信息
     */
    public static boolean setLogFileInfo(LogFileInfo info) {
        // Returns false and leaves the stored info untouched when info is null; otherwise stores
        // it and returns true.
        boolean rlt = false;
        if (null != info) {
            UpLogApi.setLogFileInfo(info);
            rlt = true;
        }
        return rlt;
    }

    /**
     * 用于获取上传日志的定位必要信息
     */
    public static LogFileInfo getLogFileInfo() {
        return UpLogApi.getLogFileInfo();
    }

    public static int setConfig(int majorType, int minorType, String config) {
        return 0;
    }

    public static String getConfig(int majorType, int minorType) {
        return null;
    }

    /**
     * QOE相关接口
     */
    public static int setLogQoeEnable(boolean isEnable) {
        SciLog.logApi("LogApi", "setLogQoeEnable isEnable = " + isEnable);
        return SciUplog.setLogQoeEnable(isEnable);
    }

    /**
     * Same 512000 fallback as uploadLog; setLogQoeEnable controls QoE logging through SciUplog,
     * while this call goes through a new UpLogApi instance.
     */
    public static void uploadLogQoe(int logSize) {
        SciLog.logApi("LogApi", "uploadLogQoe maxSize = " + logSize);
        int logsize = logSize;
        if (logSize <= 0) {
            logsize = 500 * 1024;
        }
        new UpLogApi().uploadLogQoe(logsize);
    }
}
