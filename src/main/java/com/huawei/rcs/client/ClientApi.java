package com.huawei.rcs.client;

import android.content.SharedPreferences;

import com.huawei.rcs.system.SysApi;

/**
 * Client-wide facts: whether accounts are created automatically, and which version of the tips
 * the user saw last.
 */
public class ClientApi {

    public static boolean isAutoCreateAccount() {
        return SysApi.isAutoCreateAccount();
    }

    /**
     * True when the tips saved last are not SysApi.TIPS_VERSION; false before SettingsApi is set up.
     */
    public static boolean isTipsVersionChanged() {
        SharedPreferences preferences = SettingsApi.getPreferences();
        return preferences != null
            && !SysApi.TIPS_VERSION.equals(preferences.getString(SysApi.TIPS_VERSION_KEY, null));
    }

    public static void saveCurTipVersion(String version) {
        SharedPreferences preferences = SettingsApi.getPreferences();
        if (preferences != null) {
            preferences.edit().putString(SysApi.TIPS_VERSION_KEY, version).commit();
        }
    }
}
