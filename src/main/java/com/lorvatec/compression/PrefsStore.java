package com.lorvatec.compression;

import android.content.Context;

/**
 * The SDK's preferences: the start time of the running session.
 */
public final class PrefsStore {
    private static final String PREFS = "lorvatec_monitoring";

    public static void setFirstStartTime(Context context, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("firstStartTime", time).commit();
    }

    public static long getFirstStartTime(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("firstStartTime", 0);
    }
}
