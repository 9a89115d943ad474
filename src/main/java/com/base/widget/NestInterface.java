/*
 * Lifecycle, key and activity-result callbacks that a host forwards to nested content.
 */
package com.base.widget;

import android.content.Intent;

public interface NestInterface {
	void onPause();
	void onResume();
	void onStop();
	void onDestroy();
	boolean onKeyDown(int keyCode);
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
