/*
 * Wraps one private SharedPreferences file, "app_config", with static helpers that store and read
 * string and boolean settings under keys the caller supplies. Every method opens the same file on
 * each call, so the key constants below and any key a caller passes share one namespace. A value
 * written by one helper can be read by any getter given the same key. Writers commit synchronously
 * and treat null values as removal; the map form of saveConfig also removes on an empty value.
 * Getters return a fixed fallback for a null Context or an empty key, and that fallback differs by
 * method.
 */
package com.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

public class SharedPreUtils {

    /**
     * Name of the preferences file every method here opens with MODE_PRIVATE; changing it leaves
     * values already stored under the old name unreachable from this class.
     */
    private static final String PREFERENCES_FILE_NAME = "app_config";
    /**
     * Key strings are stored exactly as written, so editing one of these constants makes data
     * saved under the previous string unreachable through it.
     */
    public static final String UGC_HIS_SEARCH = "ugc_his_search";
    public static final String UDBMOBILE = "udb_mobile";
    public static final String LASTLOCTION = "LASTLOCTION";
    public static final String LASTLOCTIONDETIAL = "LASTLOCTIONDETIAL";
    public static final String LOGINCODE = "logincode";
    public static final String LASTVODINFO = "last_vod_info2_1_8";
    public static final String LASTVODINFOIDANDTIME = "lst_vodinf_idandtime";
    /**
     * If written through saveHaveLastVOD this key holds a boolean, and SharedPreferences.getString
     * on a key holding a boolean throws ClassCastException, so such a key should be read with
     * isHaveLastVOD.
     */
    public static final String ISHAVELASTVOD = "is_have_vod2_1_8";

    // 存储一些普通配置参数
    public static void saveConfig(Context context, HashMap<String, String> cc) {
        // Nothing is written for a null context or a null or empty map, so passing an empty map
        // never clears anything.
        if (context == null || cc == null || cc.isEmpty()) {
            return;
        }

        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        String key;
        for (String c : cc.keySet()) {
            key = c;

            String value = cc.get(key);
            // Unlike the single-key saveConfig, an empty string also removes the key here: the map
            // {"a":"1","b":""} stores a=1 and deletes b.
            if (TextUtils.isEmpty(value)) {
                editor.remove(key);
            } else {
                editor.putString(key, value);
            }
        }

        // All puts and removes from the loop go into one commit, so the batch is applied together;
        // commit blocks until the write finishes, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * Only null removes the key; an empty string is stored as "", so a later three-argument
     * getConfig returns "" rather than its default.
     */
    public static void saveConfig(Context context, String key, String value) {
        if (TextUtils.isEmpty(key) || context == null) {
            return;
        }
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    /**
     * Returns null for a missing context or key, and the string "false" when the key is absent, so
     * an unset key and one stored as "false" read the same.
     */
    public static String getConfig(Context context, String key) {
        String ret = null;
        if (context == null || TextUtils.isEmpty(key)) {
            return ret;
        }
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

        ret = pre.getString(key, "false");

        return ret;
    }

    /**
     * Unlike the two-argument form, bad input yields "" rather than null, and an absent key yields
     * defaultVal, which may itself be null.
     */
    public static String getConfig(Context context, String key, String defaultVal) {
        String ret = "";
        if (context == null || key == null || key.isEmpty()) {
            return ret;
        }

        if (!TextUtils.isEmpty(key)) {
            SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            ret = pre.getString(key, defaultVal);
        }

        return ret;
    }

    /**
     * Each key maps to its stored string, or to "" when absent, so the result cannot tell an
     * absent key from a stored empty string. A null context, or a null or empty array, returns
     * null rather than an empty map.
     */
    public static HashMap<String, String> getConfig(Context context, String[] keys) {
        HashMap<String, String> ret = null;
        if (context == null || keys == null || keys.length < 1) {
            return null;
        }

        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        if (pre == null) {
            return null;
        }

        // Duplicate keys in the array collapse into one entry, so the map can hold fewer entries
        // than keys.length.
        ret = new HashMap<String, String>(keys.length);
        for (int i = 0; i < keys.length; ++i) {
            ret.put(keys[i], pre.getString(keys[i], ""));
        }

        return ret;
    }

    /**
     * Checks presence regardless of the stored value's type, so it is true for keys written by
     * both the string and the boolean savers.
     */
    public static boolean isContainKey(Context context, String key) {
        boolean ret = false;
        if (context == null || key == null || key.isEmpty()) {
            return ret;
        }

        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        if (pre != null) {
            ret = pre.contains(key);
        }

        return ret;
    }

    /**
     * Defaults to false for bad input or an absent key; if the key holds a string written by one
     * of the string savers, getBoolean throws ClassCastException, and nothing here catches it.
     */
    public static boolean isHaveLastVOD(Context context, String key) {

        boolean ret = false;
        if (context == null || key == null || key.isEmpty()) {
            return ret;
        }
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

        if (pre != null) {
            ret = pre.getBoolean(key, false);
        }

        return ret;
    }

    /**
     * Always writes the value, so storing false still leaves the key present for isContainKey;
     * this method has no removal path.
     */
    public static void saveHaveLastVOD(Context context, String key, boolean value) {
        if (TextUtils.isEmpty(key) || context == null) {
            return;
        }
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean(key, value);
        editor.commit();

    }

    /**
     * Same write rule as the single-key saveConfig: null removes, and anything else, including "",
     * is stored. saveString, saveLastLoctionDetial, saveLastVOD, saveLastVODIDAndTime,
     * saveUdbPhone and saveUGCSearchHis repeat this body, so the helper's name does not scope the
     * data; only the key does.
     */
    public static void saveLastLoction(Context context, String key, String value) {
        if (TextUtils.isEmpty(key) || context == null) {
            return;
        }
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    /**
     * Same as the three-argument getConfig: "" for bad input, defaultVal for an absent key.
     * getString, getLastLoctionDetial, getSaveLastVODIDAndTime, getSaveLastVOD, getSaveUdbPhone
     * and getUGCSearchHis share this body.
     */
    public static String getLastLoction(Context context, String key, String defaultVal) {
        String ret = "";
        if (context == null || key == null || key.isEmpty()) {
            return ret;
        }

        if (!TextUtils.isEmpty(key)) {
            SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            ret = pre.getString(key, defaultVal);
        }

        return ret;
    }

    public static void saveString(Context context, String key, String value) {
        if (TextUtils.isEmpty(key) || context == null) {
            return;
        }
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    public static String getString(Context context, String key, String defaultVal) {
        String ret = "";
        if (context == null || key == null || key.isEmpty()) {
            return ret;
        }

        if (!TextUtils.isEmpty(key)) {
            SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            ret = pre.getString(key, defaultVal);
        }

        return ret;
    }

    /**
     * 保存最后位置的详细信息
     */
    public static void saveLastLoctionDetial(Context context, String key, String value) {
        if (TextUtils.isEmpty(key) || context == null) {
            return;
        }
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    public static String getLastLoctionDetial(Context context, String key, String defaultVal) {
        String ret = "";
        if (context == null || key == null || key.isEmpty()) {
            return ret;
        }

        if (!TextUtils.isEmpty(key)) {
            SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            ret = pre.getString(key, defaultVal);
        }

        return ret;
    }

    /**
     * A second call with the same key replaces the earlier string; only one value per key is kept.
     */
    public static void saveLastVOD(Context context, String key, String value) {
        if (TextUtils.isEmpty(key) || context == null) {
            return;
        }
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    public static void saveLastVODIDAndTime(Context context, String key, String value) {
        if (TextUtils.isEmpty(key) || context == null) {
            return;
        }

        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    public static String getSaveLastVODIDAndTime(Context context, String key, String defaultVal) {
        String ret = "";
        if (context == null || key == null || key.isEmpty()) {
            return ret;
        }

        if (!TextUtils.isEmpty(key)) {
            SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            ret = pre.getString(key, defaultVal);
        }

        return ret;
    }

    public static String getSaveLastVOD(Context context, String key, String defaultVal) {
        String ret = "";
        if (context == null || key == null || key.isEmpty()) {
            return ret;
        }

        if (!TextUtils.isEmpty(key)) {
            SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            ret = pre.getString(key, defaultVal);
        }

        return ret;
    }

    /**
     * Reads back whatever saveUdbPhone or any other string saver stored under key; no format is
     * checked.
     */
    public static String getSaveUdbPhone(Context context, String key, String defaultVal) {

        String ret = "";
        if (context == null || key == null || key.isEmpty()) {
            return ret;
        }

        if (!TextUtils.isEmpty(key)) {
            SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            ret = pre.getString(key, defaultVal);
        }

        return ret;
    }

    public static void saveUdbPhone(Context context, String key, String value) {

        if (TextUtils.isEmpty(key) || context == null) {
            return;
        }
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();

    }

    /**
     * Stores the value as one string, so a history of several searches has to be encoded into it
     * by the caller, and each call replaces the previous value.
     */
    public static void saveUGCSearchHis(Context context, String key, String value) {
        if (TextUtils.isEmpty(key) || context == null) {
            return;
        }
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    /**
     * Returns the stored string unparsed; defaultVal comes back only when the key was never saved
     * or was removed by a null save.
     */
    public static String getUGCSearchHis(Context context, String key, String defaultVal) {

        String ret = "";
        if (context == null || key == null || key.isEmpty()) {
            return ret;
        }

        if (!TextUtils.isEmpty(key)) {
            SharedPreferences pre = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
            ret = pre.getString(key, defaultVal);
        }

        return ret;
    }

}
