package com.quabera.video.monitor;

import android.app.Activity;
import android.os.Bundle;

/**
 * 摄像机常规设置 (camera settings): reached from the monitor screens; its views come with its layout.
 */
public class VideoMonitorSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
