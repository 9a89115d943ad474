package com.quabera.video.monitor;

import android.app.Activity;
import android.os.Bundle;

/**
 * 摄像机 WiFi 连接设置 (the camera's WiFi connection): reached from the monitor screens; its views come with its layout.
 */
public class WifiConSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
