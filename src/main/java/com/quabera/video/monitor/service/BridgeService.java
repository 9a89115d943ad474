package com.quabera.video.monitor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import vstc2.nativecaller.NativeCaller;

/**
 * 摄像机回调桥: the camera's native caller reports to this service (its callback context), which
 * hands each report on to the screen that registered for it.
 */
public class BridgeService extends Service {

	private static final String TAG = "BridgeService";

	private static IpcamClientInterface ipcamClientInterface;
	private static PlayInterface playInterface;
	private static Firmware firmware;
	private static CameraPullStreamUrllistenner cameraPullStreamUrllistenner;
	private static CameraParamsInterface cameraParamsInterface;
	private static WifiInterface wifiInterface;

	@Override
	public void onCreate() {
		super.onCreate();
		NativeCaller.PPPPSetCallbackContext(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void setIpcamClientInterface(IpcamClientInterface ipcInterface) {
		ipcamClientInterface = ipcInterface;
	}

	public static void setPlayInterface(PlayInterface pi) {
		playInterface = pi;
	}

	public static void setFirmware(Firmware fw) {
		firmware = fw;
	}

	public static void setCameraPullStreamUrllistenner(CameraPullStreamUrllistenner listenner) {
		cameraPullStreamUrllistenner = listenner;
	}

	public static void setCameraParamsInterface(CameraParamsInterface cpi) {
		cameraParamsInterface = cpi;
	}

	public static void setWifiInterface(WifiInterface wi) {
		wifiInterface = wi;
	}

	/* ---- called by the native caller ---- */

	public void PPPPMsgNotify(String did, int type, int param) {
		Log.d(TAG, "PPPPMsgNotify did: " + did + " type: " + type + " param: " + param);
		if (ipcamClientInterface != null) {
			ipcamClientInterface.BSMsgNotifyData(did, type, param);
		}
		if (playInterface != null) {
			playInterface.callBackMessageNotify(did, type, param);
		}
	}

	public void CallBack_Snapshot(String did, byte[] data, int len) {
		if (ipcamClientInterface != null) {
			ipcamClientInterface.BSSnapshotNotify(did, data, len);
		}
	}

	public void CallBack_UserParams(String did, String user1, String pwd1, String user2, String pwd2,
			String user3, String pwd3) {
		if (ipcamClientInterface != null) {
			ipcamClientInterface.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
		}
	}

	public void CallBack_CameraStatus(String did, int status) {
		if (ipcamClientInterface != null) {
			ipcamClientInterface.CameraStatus(did, status);
		}
	}

	public void CallBack_CameraParams(String did, int resolution, int brightness, int contrast, int hue,
			int saturation, int flip, int mode) {
		if (playInterface != null) {
			playInterface.callBackCameraParamNotify(did, resolution, brightness, contrast, hue, saturation,
					flip, mode);
		}
		if (cameraParamsInterface != null) {
			cameraParamsInterface.callBackCameraParamNotify(did, resolution, brightness, contrast, hue,
					saturation, flip, mode);
		}
	}

	/** The network the camera is on, and its security (0 none, 1 WEP, 2 WPA, 3 WPA2). */
	public void CallBack_WifiParams(String did, String ssid, int authtype) {
		if (wifiInterface != null) {
			wifiInterface.callBackWifiParams(did, ssid, authtype);
		}
	}

	/** One network the camera sees, its signal 0-100; last is 1 for the last one of the list. */
	public void CallBack_WifiScanResult(String did, String ssid, int security, int signal, int last) {
		if (wifiInterface != null) {
			wifiInterface.callBackWifiScanResult(did, ssid, security, signal, last == 1);
		}
	}

	public void CallBack_VideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height) {
		if (playInterface != null) {
			playInterface.callBackVideoData(videobuf, h264Data, len, width, height);
		}
	}

	public void CallBack_AudioData(String did, byte[] pcm, int len) {
		if (playInterface != null) {
			playInterface.callBackAudioData(pcm, len);
		}
	}

	public void CallBack_H264Data(String did, byte[] h264, int type, int size) {
		if (playInterface != null) {
			playInterface.callBackH264Data(h264, type, size);
		}
	}

	public void CallBack_UpdateFirmware(String did, String sysver, String appver, String oemid) {
		if (firmware != null) {
			firmware.CallBack_UpdateFirmware(did, sysver, appver, oemid);
		}
	}

	public void CallBack_CameraPullStreamUrl(String did, String cgi_str) {
		if (cameraPullStreamUrllistenner != null) {
			cameraPullStreamUrllistenner.callbackCameraPullResult(did, cgi_str);
		}
	}

	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2,
				String user3, String pwd3);

		void CameraStatus(String did, int status);
	}

	public interface PlayInterface {
		void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue,
				int saturation, int flip, int mode);

		void callBackVideoData(byte[] videobuf, int h264Data, int len, int width, int height);

		void callBackMessageNotify(String did, int msgType, int param);

		void callBackAudioData(byte[] pcm, int len);

		void callBackH264Data(byte[] h264, int type, int size);
	}

	public interface Firmware {
		void CallBack_UpdateFirmware(String did, String sysver, String appver, String oemid);
	}

	public interface CameraPullStreamUrllistenner {
		void callbackCameraPullResult(String did, String cgi_str);
	}

	public interface CameraParamsInterface {
		void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue,
				int saturation, int flip, int mode);
	}

	public interface WifiInterface {
		void callBackWifiParams(String did, String ssid, int authtype);

		void callBackWifiScanResult(String did, String ssid, int security, int signal, boolean last);
	}
}
