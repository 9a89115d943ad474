/*
 * Maps a vertical swipe fraction onto the activity window's screen brightness, starting each swipe
 * from a saved base value. The constructor reads the window's brightness, or the system setting
 * when the window has none. change() writes the base plus the scaled movement, clamped to 0.05–1.
 * stopMove() saves what change() last wrote as the next base, so each swipe is a series of
 * change() calls followed by one stopMove().
 */
package com.base.player.gesture;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessCtrl {
	// 加了上下限
	private static final float B_MAX = 1;
	private static final float B_MIN = 0.05f;
	
	private static final int SEN_MAX = 5;
	private static final int SEN_MIN = 1;
	private static final int SEN_DEFAULT = 3;
	
	private float mBrightness = 0;
	private float mBrightnessBefore = 0;
	
	private Activity mActivity = null;
	private int mSensitivity; // 灵敏度√

	public BrightnessCtrl(Activity activity, int seneitive) {
		mActivity = activity;
		
		// 灵敏度，1-5
		mSensitivity = seneitive > SEN_MAX ? SEN_MAX : seneitive < SEN_MIN ? SEN_MIN : seneitive;

		initBrightnessTouch();
	}

	public BrightnessCtrl(Activity activity) {
		this(activity, SEN_DEFAULT);
	}

	private void initBrightnessTouch() {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		// screenBrightness may be negative when the window follows the system setting; the first
		// change then starts from the system brightness instead.
		mBrightness = lp.screenBrightness; // 值是0--1√
		mBrightnessBefore = mBrightness;
		if (mBrightness < 0) {
			// Converts the system value on a 0–255 scale to 0–1; if the setting is absent, the
			// default 255 gives 1.0.
			mBrightness = Settings.System.getInt(mActivity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, 255) / 255.0f;
		}

		mActivity.getWindow().setAttributes(lp);
	}

	// 滑动中-改变亮度
	public void change(float percentMove) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();

		// With sensitivity 3 the factor is 2, so a swipe of 0.3 of the height on a base of 0.5
		// gives 0.5 + 0.6 = 1.1, which is clamped to 1.
		float br = 2.0f * percentMove * mSensitivity / 3.0f + mBrightness;
		if (br > B_MAX)
			br = B_MAX;
		else if (br < B_MIN)
			br = B_MIN;

		lp.screenBrightness = br;
		mActivity.getWindow().setAttributes(lp);
	}

	// 单次滑动结束，保存亮度
	public void stopMove() {
		mBrightness = mActivity.getWindow().getAttributes().screenBrightness;
	}

	public int getBrightNess() {
		// Truncates to a whole percent; for example, 0.734 becomes 73.
		return (int) (mActivity.getWindow().getAttributes().screenBrightness * 100);
	}

}
