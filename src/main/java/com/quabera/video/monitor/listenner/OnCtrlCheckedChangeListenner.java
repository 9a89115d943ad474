/*
 * Callback that reports a control's new checked state together with its position.
 */
package com.quabera.video.monitor.listenner;

public interface OnCtrlCheckedChangeListenner {

	void onCtrlCheckedChange(boolean isChecked, int position);

}
