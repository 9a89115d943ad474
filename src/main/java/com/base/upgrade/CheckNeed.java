/*
 * Decides whether an UpgradeBean applies to this device. App beans are compared with the installed
 * package's version code. System beans must pass a chain of filters, in this order: version, chip
 * type, hardware, MAC range, serial range and package name. The filter values come from
 * SystemParamUtil. Each failed test is logged, and the result stays false.
 */
package com.base.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class CheckNeed {
	private static final String TAG = "CheckNeed";

	/**
	 * A null bean is never an upgrade; isApp picks which check runs.
	 */
	public static boolean ifNeedUpgrade(Context context, UpgradeBean upgradebean) {
		if (null != upgradebean) {
			if (upgradebean.isApp) {
				return ifAppNeedUpgrade(context, upgradebean);
			} else {
				return ifSystemNeedUpgrade(context, upgradebean);
			}
		} else {
			return false;
		}
	}

	/**
	 * True only when the installed package name matches the bean's, ignoring case, and the bean's
	 * code is strictly higher: installed 12 with bean 13 gives true, 12 with 12 gives false. A
	 * lookup failure leaves the result false.
	 */
	private static boolean ifAppNeedUpgrade(Context context, UpgradeBean upgradebean) {
		boolean need = false;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getApplicationInfo().packageName, 0);
			if (null != info && info.packageName.equalsIgnoreCase(upgradebean.appPackageName)
					&& upgradebean.appVersionCode > info.versionCode) {
				need = true;
			} else if (null == info) {
				Log.i(TAG, "null == info, packageName = " + upgradebean.appPackageName);
			} else {
				Log.i(TAG, "no new version. current = " + info.versionCode + ", upgrade = " + upgradebean.appVersionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return need;
	}

	/**
	 * Returns true only when every nested filter passes; the first failure is logged and ends the
	 * check.
	 */
	private static boolean ifSystemNeedUpgrade(Context context, UpgradeBean upgradebean) {
		boolean need = false;
		String systemVersion = SystemParamUtil.getSystemVersion();

		// Versions are compared as text, ignoring case, not as numbers: "9" against "10" compares
		// greater, so a device on "9" is not treated as older. An empty or null device version
		// fails here, and a device version of "ANY" passes whatever the bean holds.
		if (!TextUtils.isEmpty(systemVersion)
				&& (systemVersion.equalsIgnoreCase("ANY") || systemVersion.compareToIgnoreCase(upgradebean.systemVersion) < 0)) {
			String chipeType = SystemParamUtil.getChipType();
			// A bean chip type of "ANY" accepts every device; a null chip type from
			// SystemParamUtil matches nothing else.
			if (upgradebean.systemChipType.equalsIgnoreCase("ANY") || upgradebean.systemChipType.equalsIgnoreCase(chipeType)) {
				String hardware = SystemParamUtil.getHardwareVersion();
				if (upgradebean.systemHardware.equalsIgnoreCase("ANY") || upgradebean.systemHardware.equalsIgnoreCase(hardware)) {
					// getMac yields "" when the property cannot be read, and an empty MAC passes
					// the range test below.
					String mac = SystemParamUtil.getMac();
					// An empty or "ANY" MAC passes. Otherwise a MAC must meet both bounds.
					if (TextUtils.isEmpty(mac) || mac.equalsIgnoreCase("ANY")
							|| (mac.compareToIgnoreCase(upgradebean.systemMacStart) >= 0 && mac.compareToIgnoreCase(upgradebean.systemMacEnd) <= 0)) {
						// As with the MAC, getSerial falls back to "", which the range test lets
						// through.
						String serial = SystemParamUtil.getSerial();
						// The serial must lie between systemSerialStart and
						// systemSerialEnd.
						if (TextUtils.isEmpty(serial) || serial.equalsIgnoreCase("ANY")
								|| (serial.compareToIgnoreCase(upgradebean.systemSerialStart) >= 0 && serial
										.compareToIgnoreCase(upgradebean.systemSerialEnd) <= 0)) {
							// The last gate compares only package names; this path never looks at
							// version codes.
							if (context.getApplicationInfo().packageName.equalsIgnoreCase(upgradebean.appPackageName)) {
								need = true;
							} else {
								Log.i(TAG, "no new version. context.getApplicationInfo().packageName = "
										+ context.getApplicationInfo().packageName + ", upgradebean.appPackageName = " + upgradebean.appPackageName);
							}
						} else {
							Log.i(TAG, "no new version. upgradebean.systemSerialStart = " + upgradebean.systemSerialStart
									+ ", upgradebean.systemSerialEnd = " + upgradebean.systemSerialEnd + ", serial = " + serial);
						}
					} else {
						Log.i(TAG, "no new version. upgradebean.systemMacStart = " + upgradebean.systemMacStart + ", upgradebean.systemMacEnd = "
								+ upgradebean.systemMacEnd + ", mac = " + mac);
					}
				} else {
					Log.i(TAG, "no new version. upgradebean.systemHardware = " + upgradebean.systemHardware + ", hardware = " + hardware);
				}
			} else {
				Log.i(TAG, "no new version. upgradebean.systemChipType = " + upgradebean.systemChipType + ", chipeType = " + chipeType);
			}
		} else {
			Log.i(TAG, "no new version. upgradebean.systemVersion = " + upgradebean.systemVersion + ", systemVersion = " + systemVersion);
		}
		return need;
	}
}
