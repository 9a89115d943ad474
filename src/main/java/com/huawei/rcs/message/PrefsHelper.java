/*
 * Wraps one SharedPreferences file in static helpers for messaging settings: the account
 * authority, pinned-conversation data per type and a sort weight. init must run before any other
 * call; until then every put is dropped and every get returns its default. Only init is
 * synchronized, and each put commits at once.
 */
package com.huawei.rcs.message;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    /**
     * Shared by all callers; set by init and never reset in this class.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor editor;

    public static synchronized void init(Context context, String name) {
        // Only the first call opens the file. A later call with another name keeps the first file.
        if ((prefs == null) || (editor == null)) {
            // The file is private to the app.
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            editor = prefs.edit();
        }
    }

    protected static void putBoolean(String key, boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
            // commit writes to storage synchronously, on the calling thread, before returning.
            editor.commit();
        }
    }
    protected static void putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    protected static void putString(String key, String value) {
        if (editor != null) {
            editor.putString(key, value);
            editor.commit();
        }
    }

    protected static boolean getBoolean(String key, boolean defaultValue) {
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    protected static int getInt(String key, int defaultValue) {
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    protected static String getString(String key, String defaultValue) {
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /** The account the messaging database was last opened for; null before the first sign-in. */
    public static String getAuthority() {
        return getString("key_authority", null);
    }

    public static void setAuthority(String authority) {
        putString("key_authority", authority);
    }

    /** The conversations pinned on top, one string per conversation type. */
    protected static String getTopData(int type) {
        // Uses one key per type, so type 2 uses key_top_data_2. Returns null if nothing is saved.
        return getString("key_top_data_" + type, null);
    }

    protected static void saveTopData(int type, String data) {
        putString("key_top_data_" + type, data);
    }

    /** The sort weight given to the latest pinned conversation. */
    protected static int getCurrentWeight() {
        // Returns 0 until a weight has been saved.
        return getInt("key_current_weight", 0);
    }

    protected static void saveCurrentWeight(int weight) {
        putInt("key_current_weight", weight);
    }
}
