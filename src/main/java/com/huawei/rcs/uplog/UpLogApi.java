package com.huawei.rcs.uplog;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.log.LogFileInfo;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciUplog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Log upload: the newest log files of the log folder, up to a size, are packed into one zip that
 * the stack uploads; the result goes out as LogApi.EVENT_LOG_UPLOAD_RESULT.
 */
public class UpLogApi {
    private static final String LOG_TAG = "UpLogApi";

    private static Context mContext = null;
    private static String mLogPath = null;
    private static int mLogFileCount = 5;
    private static LogFileInfo mLogFileInfo = null;

    /**
     * The log folder defaults to the "log" folder of the application's files.
     */
    public static void initialApi(Context context) {
        mContext = context.getApplicationContext();
        if (mLogPath == null) {
            mLogPath = new File(context.getFilesDir(), "log").getAbsolutePath();
        }
    }

    public static void setCurrentLogPath(String path) {
        mLogPath = path;
    }

    /**
     * How many log files are kept apart by copyLastLog; values below 1 are ignored.
     */
    public static void setLogFileCount(int count) {
        if (count > 0) {
            mLogFileCount = count;
        }
    }

    public static void setLogFileInfo(LogFileInfo info) {
        mLogFileInfo = info;
    }

    public static LogFileInfo getLogFileInfo() {
        return mLogFileInfo;
    }

    /**
     * Copies the newest log file into the "last" folder of the log folder, dropping the oldest
     * copies beyond the log file count.
     */
    public static void copyLastLog() {
        List<File> logs = listLogs(mLogPath);
        if (logs.isEmpty()) {
            return;
        }
        File lastDir = new File(mLogPath, "last");
        lastDir.mkdirs();
        File newest = logs.get(0);
        SysApi.FileUtils.copyfile(newest, new File(lastDir, System.currentTimeMillis() + "_" + newest.getName()), true);
        List<File> copies = listLogs(lastDir.getAbsolutePath());
        for (int i = mLogFileCount; i < copies.size(); i++) {
            copies.get(i).delete();
        }
    }

    public void uploadLog(int maxSize) {
        uploadLog(maxSize, null);
    }

    public void uploadLog(int maxSize, String extra) {
        upload(maxSize, extra, false);
    }

    public void uploadLogQoe(int maxSize) {
        upload(maxSize, null, true);
    }

    private static void upload(int maxSize, String extra, boolean qoe) {
        int result = LogApi.RESULT_FAILED;
        List<File> picked = new ArrayList<File>();
        long size = 0;
        for (File log : listLogs(mLogPath)) {
            if (size + log.length() > maxSize && !picked.isEmpty()) {
                break;
            }
            picked.add(log);
            size += log.length();
        }
        if (!picked.isEmpty()) {
            File zip = new File(mLogPath, (qoe ? "qoe_" : "log_") + System.currentTimeMillis() + ".zip");
            SysApi.FileUtils.zipFiles(picked.toArray(new File[0]), zip);
            if (zip.exists() && 0 == SciUplog.uploadFile(zip.getAbsolutePath(), extra, qoe)) {
                result = LogApi.RESULT_SUCCESS;
            }
        }
        SciLog.d(LOG_TAG, "upload " + picked.size() + " files, result " + result);
        if (mContext != null) {
            Intent intent = new Intent(LogApi.EVENT_LOG_UPLOAD_RESULT);
            intent.putExtra(LogApi.PARAM_LOG_UPLOAD_RESULT, result);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    /**
     * The .log files of the folder, newest first.
     */
    private static List<File> listLogs(String path) {
        File[] files = path == null ? null : new File(path).listFiles();
        List<File> logs = new ArrayList<File>();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(".log")) {
                    logs.add(f);
                }
            }
        }
        File[] sorted = logs.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return new ArrayList<File>(Arrays.asList(sorted));
    }
}
