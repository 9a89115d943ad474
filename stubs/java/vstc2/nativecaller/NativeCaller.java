// Stand-in for vstc2.nativecaller.NativeCaller, the native P2P ("PPPP") caller of the IP camera
// device, which can't be had here. No camera is reachable: a connect reports the device as not
// on line to the callback context, every other command is accepted and does nothing.
package vstc2.nativecaller;

import java.lang.reflect.Method;

public class NativeCaller {

	/** P2P message type of a connection status. */
	public static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
	/** Connection status: the device is not on line. */
	public static final int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;

	private static Object callbackContext;

	/** The object whose callbacks (PPPPMsgNotify ...) receive what the device reports. */
	public static void PPPPSetCallbackContext(Object context) {
		callbackContext = context;
	}

	public static int Init() {
		return 0;
	}

	public static int Free() {
		callbackContext = null;
		return 0;
	}

	public static int StartPPPP(String did, String user, String pwd, int bEnableLanSearch, String accountname) {
		notifyStatus(did, PPPP_STATUS_DEVICE_NOT_ON_LINE);
		return 0;
	}

	public static int StartPPPPExt(String did, String user, String pwd, int bEnableLanSearch, String accountname,
			String svr_no) {
		notifyStatus(did, PPPP_STATUS_DEVICE_NOT_ON_LINE);
		return 0;
	}

	public static int StopPPPP(String did) {
		return 0;
	}

	public static int StartPPPPLivestream(String did, int streamid, int substreamid) {
		return 0;
	}

	public static int StopPPPPLivestream(String did) {
		return 0;
	}

	public static int PPPPGetSystemParams(String did, int paramType) {
		return 0;
	}

	public static int PPPPPTZControl(String did, int command) {
		return 0;
	}

	public static int PPPPStartAudio(String did) {
		return 0;
	}

	public static int PPPPStopAudio(String did) {
		return 0;
	}

	public static int PPPPStartTalk(String did) {
		return 0;
	}

	public static int PPPPStopTalk(String did) {
		return 0;
	}

	public static int PPPPTalkAudioData(String did, byte[] data, int len) {
		return 0;
	}

	public static int RecordLocal(String did, int bRecordStart) {
		return 0;
	}

	public static int TransferMessage(String did, String msg, int iLen) {
		return 0;
	}

	public static int UpgradeFirmware(String did, String servPath, String filePath, int type) {
		return 0;
	}

	/** Converts a YUV 4:2:0 planar frame to RGB565 (2 bytes a pixel, little-endian). */
	public static int YUV4202RGB565(byte[] yuv, byte[] rgb, int width, int height) {
		int frame = width * height;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int y = (yuv[j * width + i] & 0xff) - 16;
				int c = (j / 2) * (width / 2) + i / 2;
				int u = (yuv[frame + c] & 0xff) - 128;
				int v = (yuv[frame + frame / 4 + c] & 0xff) - 128;
				int r = clamp((298 * y + 409 * v + 128) >> 8);
				int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
				int b = clamp((298 * y + 516 * u + 128) >> 8);
				int pixel = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				int k = (j * width + i) * 2;
				rgb[k] = (byte) pixel;
				rgb[k + 1] = (byte) (pixel >> 8);
			}
		}
		return 1;
	}

	private static int clamp(int x) {
		return x < 0 ? 0 : (x > 255 ? 255 : x);
	}

	private static void notifyStatus(String did, int status) {
		Object context = callbackContext;
		if (context == null) {
			return;
		}
		try {
			Method m = context.getClass().getMethod("PPPPMsgNotify", String.class, int.class, int.class);
			m.invoke(context, did, MSG_NOTIFY_TYPE_PPPP_STATUS, status);
		} catch (Exception e) {
			// a context without PPPPMsgNotify hears nothing
		}
	}
}
