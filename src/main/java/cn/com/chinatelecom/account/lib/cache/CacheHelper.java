/*
 * Persists small key/value settings for the SDK, mostly in one SharedPreferences file per app and,
 * for strings only, in the system-wide Settings.System table. Every public method first rejects a
 * null Context or an empty key. It then does its work inside a try block that logs and swallows
 * any exception, so callers never see an exception: writers return false and readers return the
 * caller's default. The Private overloads fix the mode to MODE_PRIVATE and delegate to the
 * mode-taking methods, which all open the same file through getPrefsName.
 */
package cn.com.chinatelecom.account.lib.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.utils.Logger;

public class CacheHelper {

    private static final String TAG = CacheHelper.class.getSimpleName();

    /**
     * Each app gets its own file name; for example, package com.example.app maps to
     * com.example.app_account_sdk. Because strings, ints and longs share this one file, a key
     * written as an int and read back with getSharedPreferenceString makes SharedPreferences throw
     * a ClassCastException, which the reader catches and turns into the default value.
     */
    private static String getPrefsName(Context context) {
        return context.getPackageName() + "_account_sdk";
    }

    /**
     * The three Private writers and three Private readers only pin the mode; validation, logging
     * and return values come from the methods they delegate to.
     */
    public static boolean saveOrUpdateSharedPreferencePrivateString(Context mContext, String strKey, String strValue) {
        return saveOrUpdateSharedPreferenceString(mContext, Context.MODE_PRIVATE, strKey, strValue);
    }

    public static boolean saveOrUpdateSharedPreferencePrivateInt(Context mContext, String strKey, int strValue) {
        return saveOrUpdateSharedPreferenceInt(mContext, Context.MODE_PRIVATE, strKey, strValue);
    }

    public static boolean saveOrUpdateSharedPreferencePrivateLong(Context mContext, String strKey, long strValue) {
        return saveOrUpdateSharedPreferenceLong(mContext, Context.MODE_PRIVATE, strKey, strValue);
    }

    public static String getSharedPreferencePrivateString(Context mContext, String strKey, String strDefaultValue) {
        return getSharedPreferenceString(mContext, Context.MODE_PRIVATE, strKey, strDefaultValue);
    }

    public static int getSharedPreferencePrivateInt(Context mContext, String strKey, int defaultValue) {
        return getSharedPreferenceInt(mContext, Context.MODE_PRIVATE, strKey, defaultValue);
    }

    public static long getSharedPreferencePrivateLong(Context mContext, String strKey, long defaultValue) {
        return getSharedPreferenceLong(mContext, Context.MODE_PRIVATE, strKey, defaultValue);
    }

    /**
     * Returns the boolean from commit, which writes to disk synchronously before returning, so
     * this blocks the calling thread; false also covers the null-context, empty-key and exception
     * cases.
     */
    public static boolean saveOrUpdateSharedPreferenceString(Context mContext, int nMode, String strKey, String strValue) {
        boolean bRet = false;

        if (null == mContext || TextUtils.isEmpty(strKey)) {
            return bRet;
        }
        try {
            SharedPreferences sp = mContext.getSharedPreferences(getPrefsName(mContext), nMode);
            SharedPreferences.Editor edit = sp.edit();
            // A null or empty value is stored as an empty string rather than removing the key, so
            // a later read returns "" instead of the caller's default.
            edit.putString(strKey, TextUtils.isEmpty(strValue) ? "" : strValue);
            bRet = edit.commit();
        } catch (Exception e) {
            Logger.w(TAG, "saveOrUpdateSharedPreferenceString throw Exception:", e);
        }
        return bRet;
    }

    public static boolean saveOrUpdateSharedPreferenceInt(Context mContext, int nMode, String strKey, int nValue) {
        boolean bRet = false;

        if (null == mContext || TextUtils.isEmpty(strKey)) {
            return bRet;
        }
        try {
            SharedPreferences sp = mContext.getSharedPreferences(getPrefsName(mContext), nMode);
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt(strKey, nValue);
            bRet = edit.commit();
        } catch (Exception e) {
            Logger.w(TAG, "saveOrUpdateSharedPreferenceInt throw Exception:", e);
        }
        return bRet;
    }

    public static boolean saveOrUpdateSharedPreferenceLong(Context mContext, int nMode, String strKey, long nValue) {
        boolean bRet = false;

        if (null == mContext || TextUtils.isEmpty(strKey)) {
            return bRet;
        }
        try {
            SharedPreferences sp = mContext.getSharedPreferences(getPrefsName(mContext), nMode);
            SharedPreferences.Editor edit = sp.edit();
            edit.putLong(strKey, nValue);
            bRet = edit.commit();
        } catch (Exception e) {
            Logger.w(TAG, "saveOrUpdateSharedPreferenceLong throw Exception:", e);
        }
        return bRet;
    }

    /**
     * The default is returned when the context is null, the key is empty, the key is absent or
     * reading throws; only a stored value of the right type replaces it.
     */
    public static String getSharedPreferenceString(Context mContext, int nMode, String strKey, String strDefaultValue) {
        String strRet = strDefaultValue;

        if (null == mContext || TextUtils.isEmpty(strKey)) {
            return strRet;
        }
        try {
            SharedPreferences sp = mContext.getSharedPreferences(getPrefsName(mContext), nMode);
            strRet = sp.getString(strKey, strDefaultValue);
        } catch (Exception e) {
            Logger.w(TAG, "getSharedPreferenceString throw Exception:", e);
        }
        return strRet;
    }

    public static int getSharedPreferenceInt(Context mContext, int nMode, String strKey, int nDefaultValue) {
        int nRet = nDefaultValue;

        if (null == mContext || TextUtils.isEmpty(strKey)) {
            return nRet;
        }
        try {
            SharedPreferences sp = mContext.getSharedPreferences(getPrefsName(mContext), nMode);
            nRet = sp.getInt(strKey, nDefaultValue);
        } catch (Exception e) {
            Logger.w(TAG, "getSharedPreferenceInt throw Exception:", e);
        }
        return nRet;
    }

    public static long getSharedPreferenceLong(Context mContext, int nMode, String strKey, long nDefaultValue) {
        long nRet = nDefaultValue;

        if (null == mContext || TextUtils.isEmpty(strKey)) {
            return nRet;
        }
        try {
            SharedPreferences sp = mContext.getSharedPreferences(getPrefsName(mContext), nMode);
            nRet = sp.getLong(strKey, nDefaultValue);
        } catch (Exception e) {
            Logger.w(TAG, "getSharedPreferenceLong throw Exception:", e);
        }
        return nRet;
    }

    /**
     * Writes into the device-wide Settings.System table rather than this app's file; without
     * permission to modify system settings the call throws, which is logged and reported as false.
     */
    public static boolean saveOrUpdateSystemPutString(Context mContext, String strKey, String strValue) {
        boolean bRet = false;

        if (null == mContext || TextUtils.isEmpty(strKey)) {
            return bRet;
        }
        try {
            bRet = Settings.System.putString(mContext.getContentResolver(), strKey,
                    TextUtils.isEmpty(strValue) ? "" : strValue);
        } catch (Exception e) {
            Logger.w(TAG, "saveOrUpdateSystemPutString throw Exception:", e);
        }

        return bRet;
    }

    /**
     * Returns "" for a null context, an empty key or an exception, but Settings.System.getString
     * yields null when the key has never been written, so callers can get either.
     */
    public static String getSystemString(Context mContext, String strKey) {
        String strRet = "";

        if (null == mContext || TextUtils.isEmpty(strKey)) {
            return strRet;
        }
        try {
            strRet = Settings.System.getString(mContext.getContentResolver(), strKey);
        } catch (Exception e) {
            Logger.w(TAG, "getSystemString throw Exception:", e);
        }

        return strRet;
    }
}
