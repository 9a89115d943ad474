/*
 * Callback for a back click and for fragment back navigation, which carries a position and an
 * isNew flag.
 */
package com.quabera.video.monitor.listenner;

public interface OnBackListenner {

	void onBackClick();

	void onFragmentBack(int pos, boolean isNew);

}
