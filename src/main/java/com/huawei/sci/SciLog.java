package com.huawei.sci;

import android.util.Log;

/**
 * Log front of the SDK. Messages with arguments are formatted like String.format; API, notify and
 * QoE lines carry their own prefix so they can be told apart in the log.
 */
public class SciLog {
    private static final String QOE_TAG = "SCI_QOE";

    public static void d(String tag, String text) {
        Log.d(tag, text);
    }

    public static void d(String tag, String text, Object... args) {
        Log.d(tag, format(text, args));
    }

    public static void i(String tag, String text) {
        Log.i(tag, text);
    }

    public static void i(String tag, String text, Object... args) {
        Log.i(tag, format(text, args));
    }

    public static void e(String tag, String text) {
        Log.e(tag, text);
    }

    public static void e(String tag, String text, Throwable tr) {
        Log.e(tag, text, tr);
    }

    public static void e(String tag, String text, Object... args) {
        Log.e(tag, format(text, args));
    }

    /**
     * An API call of the upper layer: the parts are joined by spaces.
     */
    public static void logApi(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder("[API] ");
        for (int i = 0; parts != null && i < parts.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(parts[i]);
        }
        Log.i(tag, sb.toString());
    }

    /**
     * A notification sent to the upper layer.
     */
    public static void logNty(String tag, String text) {
        Log.i(tag, "[NTY] " + text);
    }

    public static void logQoePrint(String event) {
        Log.i(QOE_TAG, event);
    }

    private static String format(String text, Object... args) {
        if (args == null || args.length == 0) {
            return text;
        }
        try {
            return String.format(text, args);
        } catch (RuntimeException e) {
            return text;
        }
    }
}
