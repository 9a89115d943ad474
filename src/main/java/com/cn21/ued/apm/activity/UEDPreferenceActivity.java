/*
 * Preference screen that reports its lifecycle steps, touch events, key presses and permission
 * results to UEDAgent, while each override still calls the matching PreferenceActivity method so
 * normal behaviour is kept.
 */
package com.cn21.ued.apm.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cn21.ued.apm.util.UEDAgent;

public class UEDPreferenceActivity extends PreferenceActivity {

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		UEDAgent.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event); 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so UEDAgent receives an activity that has finished its base
		// setup.
		UEDAgent.init(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		UEDAgent.onHomeKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UEDAgent.onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// UEDAgent sees the permission result before the superclass handles it.
		UEDAgent.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UEDAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UEDAgent.onStop(this);
	}
}
