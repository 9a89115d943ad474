package com.quabera.ui.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawables built in code: a filled rounded rectangle, and a selector of a normal and a pressed one.
 */
public class DrawableUtil {
	public static Drawable getShapeDrawable(int color, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(radius);
		drawable.setColor(color);
		return drawable;
	}

	public static StateListDrawable getStateListDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		stateListDrawable.addState(new int[] {}, normal);
		return stateListDrawable;
	}
}
