package com.huawei.rcs.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.rcs.system.SysApi;

/**
 * The client's own settings, kept in the "setting_config" preferences of the application.
 */
public class SettingsApi {
    private static Context mContext = null;

    public static void initialApi(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Null before initialApi.
     */
    static SharedPreferences getPreferences() {
        return mContext == null ? null : mContext.getSharedPreferences(SysApi.SETTING_CONFIG, Context.MODE_PRIVATE);
    }
}
