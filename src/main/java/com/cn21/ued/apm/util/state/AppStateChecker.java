package com.cn21.ued.apm.util.state;

import android.app.ActivityManager;
import android.content.Context;

import com.cn21.ued.apm.event.EventManager;

import java.util.List;

/**
 * Whether the app's process is in the background (no visible activity).
 */
public class AppStateChecker {

	public static boolean isAppInBackground() {
		Context context = EventManager.appContext;
		if (context == null) {
			return true;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(context.getPackageName())) {
					return p.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
				}
			}
		}
		return true;
	}
}
