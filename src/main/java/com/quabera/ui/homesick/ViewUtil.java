package com.quabera.ui.homesick;

import android.view.View;

/**
 * Shows, hides and reads the visibility of a view; a null view is left alone and reads as GONE.
 */
public class ViewUtil {

    public static void showView(View view) {
        if (null == view) {
            return;
        }
        if (View.VISIBLE != view.getVisibility()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (null == view) {
            return;
        }
        if (View.GONE != view.getVisibility()) {
            view.setVisibility(View.GONE);
        }
    }

    public static int getViewVisibility(View view) {
        if (null == view) {
            return View.GONE;
        }
        return view.getVisibility();
    }
}
