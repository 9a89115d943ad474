/*
 * Callback that receives the view of the control it is raised for.
 */
package com.quabera.video.monitor.listenner;

import android.view.View;

public interface OnCtrlClickListenner {

	void onCtrlClick(View ctrlView);

}
