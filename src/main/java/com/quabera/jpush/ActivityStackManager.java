package com.quabera.jpush;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Tracks the app's live activities in the order they were created (the application registers it
 * for the lifecycle callbacks), so that a push can reopen the most recent one.
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
	private static ActivityStackManager sInstance = null;

	private final LinkedList<Activity> mActivities = new LinkedList<Activity>();

	public static synchronized ActivityStackManager getInstance() {
		if (sInstance == null) {
			sInstance = new ActivityStackManager();
		}
		return sInstance;
	}

	/** The activity created last of those not yet destroyed, or null. */
	public synchronized Activity getRecentActivity() {
		return mActivities.isEmpty() ? null : mActivities.getLast();
	}

	@Override
	public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		mActivities.remove(activity);
		mActivities.add(activity);
	}

	@Override
	public synchronized void onActivityDestroyed(Activity activity) {
		mActivities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
