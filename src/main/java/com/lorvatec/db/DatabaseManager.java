/*
 * Holds the one DatabaseHelper shared by all data access and opens the database through it on
 * demand. The helper is static and is set only by the first getInstance call; later calls return
 * the same manager and ignore the helper they pass. getDatabase is synchronized and asks the
 * helper each time, and SQLiteOpenHelper returns the already open writable connection when there
 * is one. Two private helpers build device identity strings from telephony, settings and Wi-Fi
 * data.
 */
package com.lorvatec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * DatabaseManager用来管理数据库对象，获取数据库对象 SQL语句的执行需要调用SQLiteDatabase中的方法
 **/
public class DatabaseManager {

    // 一个程序只允许创建一个DatabaseManager对象
    private static DatabaseManager instance;
    // DatabaseHelper.java对象
    private static DatabaseHelper helper;
    // 数据库对象
    private SQLiteDatabase database;

    /**
     * This constructor leaves the static helper untouched, so getDatabase on such an object
     * depends on getInstance having already set it.
     */
    public DatabaseManager() {
    }

    /**
     * 构造方法，根据DatabaseHelper参数创建DatabaseManager对象
     * 
     * @param helper
     */
    private DatabaseManager(DatabaseHelper helper) {
        // Assigns a static field from a constructor, so the helper is shared by every
        // DatabaseManager object.
        DatabaseManager.helper = helper;
    }

    /**
     * 此方法用来获取DatabaseManager实例 使用同步锁，防止多个线程同时创建实例
     * 
     * @return DatabaseManager实例
     */
    public synchronized static DatabaseManager getInstance(
            DatabaseHelper helper) {
        // The first caller's helper wins. StatisticsDao passes its helper on every call, but only
        // the first one is kept.
        if (instance == null) {
            instance = new DatabaseManager(helper);
        }
        return instance;
    }

    private static String getDeviceKey(Context context) {
        try {
            // Returns null when context is null or when any lookup throws, for example a
            // SecurityException without phone-state permission.
            if (context != null) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                String deviceId = tm.getDeviceId();
                String iMSI = tm.getSubscriberId();
                String androidId = android.provider.Settings.System
                        .getString(context.getContentResolver(),
                                android.provider.Settings.System.ANDROID_ID);
                WifiManager wm = (WifiManager) context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wi = wm.getConnectionInfo();
                String wifiMac = "";
                if(wi != null){
                    wifiMac = wi.getMacAddress();
                }
                // A missing or empty MAC becomes the fixed placeholder; any other value is
                // upper-cased.
                wifiMac = TextUtils.isEmpty(wifiMac) ? "00:00:00:00:00:00"
                        : wifiMac.toUpperCase();
                // Joins four parts with hyphens; a null part appears as the text null.
                return deviceId + "-" + iMSI + "-" + androidId
                        + "-" + wifiMac;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        String wifiMac = "";
        if(wi != null){
            wifiMac = wi.getMacAddress();
        }
        wifiMac = TextUtils.isEmpty(wifiMac) ? "00:00:00:00:00:00" : wifiMac
                .toUpperCase();
        return wifiMac;
    }

    public synchronized SQLiteDatabase getDatabase() {
        // Reassigned on every call; the field only remembers the last connection handed out.
        database = helper.getWritableDatabase();
        return database;
    }

}
