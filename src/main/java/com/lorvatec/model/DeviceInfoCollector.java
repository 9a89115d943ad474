/*
 * Builds the parameter map sent with uploads. It holds device identity, brand, model, OS version,
 * a root flag, API level, an operator label, app key and channel, package name, app label and
 * version, the user id, and fixed SDK version values. Device fields are added first outside any
 * try block. The app fields share one try block, so the first exception there leaves AK and AC
 * empty and skips every entry after the failing step. getOperatorName repeats the operator lookup
 * that buildParams performs inline.
 */
package com.lorvatec.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lorvatec.compression.Constants;
import com.lorvatec.db.StatisticsDao;

import java.util.HashMap;
import java.util.Map;

/**
 * DeviceInfoCollector用来收集设备和应用信息，组装上传参数
 */
public final class DeviceInfoCollector {
    private static DeviceInfoCollector instance = null;
    /**
     * Synchronized lazy creation; the collector holds no state of its own.
     */
    public static synchronized DeviceInfoCollector getInstance(){
        if (instance == null)
            instance = new DeviceInfoCollector();
        return instance;
    }
    
    private static String getOperatorName(Context context){
        // The first label is the default, used when the IMSI is null or matches none of the listed
        // prefixes. Here a SecurityException from getSubscriberId is not caught.
        String operator = "移动";
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String pIMSI = telephonyManager.getSubscriberId();
        if (pIMSI != null) {
            if (pIMSI.startsWith("46000") || pIMSI.startsWith("46002")) {
                operator = "移动";
            } else if (pIMSI.startsWith("46001")) {
                operator = "联通";
            } else if (pIMSI.startsWith("46003")) {
                operator = "电信";
            }
        }
        return operator;
        
    }
    
    private static String isRooted() {
        String rooted = "0";
        try {
            // Reports "1" when an su binary exists at either fixed path, otherwise "0". A failure
            // during the checks also gives "0".
            if (!new java.io.File("/system/bin/su").exists()
                    && !new java.io.File("/system/xbin/su").exists()) {
                rooted = "0";
            } else {
                rooted = "1";
            }
        } catch (Exception e) {
            rooted = "0";
        }
        return rooted;
    }

    public final Map buildParams(Context context, String userID) {
        Map values = new HashMap();
        // May be null when the identity lookup fails.
        values.put("DI", StatisticsDao.getDeviceId(context));
        values.put("DB", Build.BRAND);
        values.put("DM", Build.MODEL);
        values.put("SN", "Android");
        values.put("SV", Build.VERSION.RELEASE);
        values.put("IJ", isRooted());
        values.put("APIL", Build.VERSION.SDK_INT + "");
        
        try {
            //手机运营商
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String pIMSI = null;
            try {
                // Caught on its own, so a missing phone-state permission falls back to the default
                // label instead of skipping the app fields.
                pIMSI = telephonyManager.getSubscriberId();
            } catch (SecurityException e) {
                pIMSI = null;
            }
            String operator = "移动";
            if (pIMSI != null) {
                if (pIMSI.startsWith("46000") || pIMSI.startsWith("46002")) {
                    operator = "移动";
                } else if (pIMSI.startsWith("46001")) {
                    operator = "联通";
                } else if (pIMSI.startsWith("46003")) {
                    operator = "电信";
                }
            }
            // Encodes with the platform default charset and decodes as UTF-8. Android's default is
            // UTF-8, so there the label comes back unchanged.
            byte[] gbkByt = operator.getBytes();
            operator = new String(gbkByt, "utf-8");
            values.put("MO", operator);
            values.put("PN", "");
            // The result is discarded. This throws NameNotFoundException if the package is not
            // found, which jumps to the catch and blanks AK and AC.
            context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (TextUtils.isEmpty(Constants.appKeyValue) || TextUtils.isEmpty(Constants.channel)) {
                // Missing initLorvatec values throw here, so AK and AC become empty and APN, AN and
                // AV are left out.
                throw new Exception("please call the MonitoringAgent initLorvatec method");
            }
            values.put("AK", Constants.appKeyValue);
            values.put("AC", Constants.channel);
            String packageName = context.getPackageName();
            // Only a null or empty package name takes the blank branch; otherwise the label and
            // version are looked up.
            if (packageName == null || packageName.equals("")) {
                values.put("APN", "");
                values.put("AN", "");
                values.put("AV", "");
            } else {
                values.put("APN", packageName);
                // The label users see, loaded through PackageManager. If this fails, control lands
                // in the catch with APN already set.
                values.put("AN", context.getPackageManager()
                        .getPackageInfo(packageName, 0).applicationInfo
                        .loadLabel(context.getPackageManager()).toString());
                values.put("AV", context.getPackageManager()
                        .getPackageInfo(packageName, 0).versionName);
            }
        } catch (Exception e) {
            // Overwrites AK and AC with empty strings even if they were already put, so a failure
            // in the label or version lookup still sends a blank key and channel.
            e.printStackTrace();
            values.put("AK", "");
            values.put("AC", "");
        }
        // Added after the try, so the user id and SDK fields are always present; a null userID is
        // stored as null because HashMap accepts it.
        values.put("AUI", userID);
        values.put("SDKVC", "151103");
        values.put("SDKV", "3.0");
        return values;
    }
}
