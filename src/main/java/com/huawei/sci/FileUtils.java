package com.huawei.sci;

import android.content.Context;

import java.io.File;

/**
 * File helpers of the SDK; the app path is the application's data folder, under which the SDK
 * keeps its files and config folders.
 */
public class FileUtils {

    public static String getAppPath(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * A null path or a missing file deletes nothing.
     */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * The size in bytes; 0 for a missing file.
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }
}
