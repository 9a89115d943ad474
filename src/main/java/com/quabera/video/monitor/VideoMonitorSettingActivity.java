package com.quabera.video.monitor;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.quabera.main.ui.UpLine;
import com.quabera.video.monitor.service.BridgeService;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import vstc2.nativecaller.NativeCaller;

/**
 * 摄像机常规设置 (camera settings) of the current camera: its night mode and its picture flip.
 * The camera reports its picture parameters (PPPPGetSystemParams 4, answered by
 * CallBack_CameraParams: flip 1 is turned, mode 1 is the night mode); a switch sends the new value
 * (camera_control.cgi, param 5 the flip, 6 the mode) and asks the camera again, so the switches
 * show what the camera keeps. They wait for the camera's report.
 */
public class VideoMonitorSettingActivity extends Activity implements View.OnClickListener,
		BridgeService.CameraParamsInterface {

	private static final int PARAMS_CAMERA = 4;
	private static final int PARAM_FLIP = 5;
	private static final int PARAM_MODE = 6;

	@ViewInject(R.id.up_line)
	private View mUpLine = null;
	@ViewInject(R.id.night_mode)
	private CheckBox nightMode = null;
	@ViewInject(R.id.flip)
	private CheckBox flip = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitor_setting);
		ViewUtils.inject(this);

		UpLine upLine = new UpLine(mUpLine, this);
		upLine.mTxtVText.setText(R.string.normal_setting);
		upLine.mImgQr.setVisibility(View.GONE);
		upLine.mImgSearch.setVisibility(View.GONE);

		nightMode.setOnClickListener(this);
		flip.setOnClickListener(this);
		nightMode.setEnabled(false);
		flip.setEnabled(false);
		BridgeService.setCameraParamsInterface(this);
		NativeCaller.PPPPGetSystemParams(SystemValue.deviceId, PARAMS_CAMERA);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.night_mode:
			setParam(PARAM_MODE, nightMode.isChecked() ? 1 : 0);
			break;
		case R.id.flip:
			setParam(PARAM_FLIP, flip.isChecked() ? 1 : 0);
			break;
		default:
			break;
		}
	}

	private void setParam(int param, int value) {
		String msg = "camera_control.cgi?loginuse=" + SystemValue.deviceName + "&loginpas="
				+ SystemValue.devicePass + "&param=" + param + "&value=" + value;
		NativeCaller.TransferMessage(SystemValue.deviceId, msg, 1);
		NativeCaller.PPPPGetSystemParams(SystemValue.deviceId, PARAMS_CAMERA);
	}

	@Override
	public void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast,
			int hue, int saturation, final int flipValue, final int mode) {
		if (!TextUtils.equals(did, SystemValue.deviceId)) {
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				flip.setChecked(flipValue == 1);
				nightMode.setChecked(mode == 1);
				flip.setEnabled(true);
				nightMode.setEnabled(true);
			}
		});
	}
}
