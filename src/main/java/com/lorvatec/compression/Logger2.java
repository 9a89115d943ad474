package com.lorvatec.compression;

import android.util.Log;

/**
 * The SDK's log; nothing is written while {@link #enabled} is false.
 */
public final class Logger2 {
    public static boolean enabled = true;

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
