package com.base.viewinject;

import java.lang.reflect.Field;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * Fills the fields marked with {@link ViewInject} with the views of their ids:
 * of an activity from its content, of a fragment, a view, a popup or a holder from the given root.
 */
public class ViewUtils {

	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		inject(activity, new Finder() {
			@Override
			public View findViewById(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, View root) {
		if (root == null) {
			Log.e(TAG, "no root view to inject " + handler.getClass().getName());
			return;
		}
		inject(handler, new Finder() {
			@Override
			public View findViewById(int id) {
				return root.findViewById(id);
			}
		});
	}

	private interface Finder {
		View findViewById(int id);
	}

	private static void inject(Object handler, Finder finder) {
		for (Class<?> cls = handler.getClass(); cls != null && !isFrameworkClass(cls); cls = cls.getSuperclass()) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = finder.findViewById(inject.value());
				if (view == null) {
					Log.w(TAG, "no view for " + cls.getSimpleName() + "." + field.getName());
					continue;
				}
				if (!field.getType().isInstance(view)) {
					Log.e(TAG, cls.getSimpleName() + "." + field.getName() + " is a "
							+ field.getType().getSimpleName() + ", the view a " + view.getClass().getSimpleName());
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (IllegalAccessException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> cls) {
		String name = cls.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("androidx.");
	}
}
