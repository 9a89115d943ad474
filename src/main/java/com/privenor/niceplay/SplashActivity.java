package com.privenor.niceplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.privenor.niceplay.uhd.R;

/**
 * The launcher: shows the splash for a moment, then opens MainActivity and closes.
 */
public class SplashActivity extends Activity {

	private static final long SPLASH_TIME = 2000;

	private Handler mHandler = new Handler();

	private Runnable mToMain = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_version);
		mHandler.postDelayed(mToMain, SPLASH_TIME);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mToMain);
		super.onDestroy();
	}
}
