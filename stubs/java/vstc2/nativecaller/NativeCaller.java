// Stand-in for vstc2.nativecaller.NativeCaller, the native P2P ("PPPP") caller of the IP camera
// device, which can't be had here. The cameras are those that the stand-in server knows (the
// cameras of its data file camera.json): a connect to one of them reports it on line (status 2)
// to the callback context, any other id not on line (status 6), a moment (50 ms) after the call,
// on the device's own thread. While a live stream of a connected camera is asked for, it sends its
// picture as JPEG video frames, 4 a second, on that thread until the stream is stopped. A
// connected camera answers what the app sends it, on the caller's thread, from its own state,
// which it keeps while the program runs:
//   snapshot.cgi                          CallBack_Snapshot: a small picture of one colour
//   get_status.cgi                        CallBack_UpdateFirmware: its firmware version
//   camera_control.cgi?param=N&value=V    sets the N-th of its picture parameters (the order of
//                                         CallBack_CameraParams: resolution, brightness, contrast,
//                                         hue, saturation, flip, mode)
//   set_wifi.cgi?ssid=&key=&authtype=     joins it to that network
//   PPPPGetSystemParams(did, 4)           CallBack_CameraParams
//   PPPPGetSystemParams(did, 1)           CallBack_WifiParams: the network it is on
//   PPPPGetSystemParams(did, 2)           CallBack_WifiScanResult, once a network it sees (a short
//                                         list of its own), the last one marked
//   UpgradeFirmware                       fetches the package (server + file) before it returns;
//                                         the package's text is the version it then runs
// Security of a network (authtype): 0 none, 1 WEP, 2 WPA, 3 WPA2. Other commands (the stream's
// address and bit rate) are taken and not kept.
package vstc2.nativecaller;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stubserver.StubServer;

public class NativeCaller {

	/** P2P message type of a connection status. */
	public static final int MSG_NOTIFY_TYPE_PPPP_STATUS = 0;
	/** Connection status: the device is on line. */
	public static final int PPPP_STATUS_ON_LINE = 2;
	/** Connection status: the device is not on line. */
	public static final int PPPP_STATUS_DEVICE_NOT_ON_LINE = 6;

	/** The size of a camera's picture (its snapshot and video frames). */
	private static final int WIDTH = 64, HEIGHT = 36;

	/** The networks that every camera sees: name, security, signal (0-100). */
	private static final Object[][] NETWORKS = { { "Home-2.4G", 3, 86 }, { "ChinaNet-5A2F", 3, 61 },
			{ "Guest", 0, 40 } };

	/** One camera's own state. */
	private static class Camera {
		/** resolution, brightness, contrast, hue, saturation, flip, mode */
		final int[] params = { 0, 128, 128, 128, 128, 0, 0 };
		String ssid = (String) NETWORKS[0][0];
		int authtype = (Integer) NETWORKS[0][1];
		String version = "1.0.0";
	}

	private static Object callbackContext;
	private static Set<String> known;
	private static final Map<String, Camera> cameras = new HashMap<>();
	private static final Set<String> connected = new HashSet<>();
	/** the live streams being sent, by camera */
	private static final Map<String, Future<?>> streams = new HashMap<>();
	/** the device's own thread: its reports and video frames */
	private static final ScheduledExecutorService device = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "camera-device");
		t.setDaemon(true);
		return t;
	});

	/** The object whose callbacks (PPPPMsgNotify ...) receive what the device reports. */
	public static void PPPPSetCallbackContext(Object context) {
		callbackContext = context;
	}

	public static int Init() {
		return 0;
	}

	public static int Free() {
		callbackContext = null;
		synchronized (cameras) {
			connected.clear();
			streams.values().forEach(f -> f.cancel(false));
			streams.clear();
		}
		return 0;
	}

	public static int StartPPPP(String did, String user, String pwd, int bEnableLanSearch, String accountname) {
		boolean on = camera(did) != null;
		if (on) {
			synchronized (cameras) {
				connected.add(did);
			}
		}
		device.schedule(() -> callback("PPPPMsgNotify", did, MSG_NOTIFY_TYPE_PPPP_STATUS,
				on ? PPPP_STATUS_ON_LINE : PPPP_STATUS_DEVICE_NOT_ON_LINE), 50, TimeUnit.MILLISECONDS);
		return 0;
	}

	public static int StartPPPPExt(String did, String user, String pwd, int bEnableLanSearch, String accountname,
			String svr_no) {
		return StartPPPP(did, user, pwd, bEnableLanSearch, accountname);
	}

	public static int StopPPPP(String did) {
		StopPPPPLivestream(did);
		synchronized (cameras) {
			connected.remove(did);
		}
		return 0;
	}

	public static int StartPPPPLivestream(String did, int streamid, int substreamid) {
		if (connected(did) == null) {
			return -1;
		}
		byte[] frame = picture(did, "jpg");
		synchronized (cameras) {
			if (!streams.containsKey(did)) {
				streams.put(did, device.scheduleAtFixedRate(
						() -> callback("CallBack_VideoData", did, frame, 0, frame.length, WIDTH, HEIGHT), 250, 250,
						TimeUnit.MILLISECONDS));
			}
		}
		return 0;
	}

	public static int StopPPPPLivestream(String did) {
		synchronized (cameras) {
			Future<?> stream = streams.remove(did);
			if (stream != null) {
				stream.cancel(false);
			}
		}
		return 0;
	}

	public static int PPPPGetSystemParams(String did, int paramType) {
		Camera c = connected(did);
		if (c == null) {
			return -1;
		}
		int[] p;
		String ssid;
		int authtype;
		synchronized (cameras) {
			p = c.params.clone();
			ssid = c.ssid;
			authtype = c.authtype;
		}
		switch (paramType) {
		case 4:
			callback("CallBack_CameraParams", did, p[0], p[1], p[2], p[3], p[4], p[5], p[6]);
			return 0;
		case 1:
			callback("CallBack_WifiParams", did, ssid, authtype);
			return 0;
		case 2:
			for (int i = 0; i < NETWORKS.length; i++) {
				callback("CallBack_WifiScanResult", did, NETWORKS[i][0], NETWORKS[i][1], NETWORKS[i][2],
						i == NETWORKS.length - 1 ? 1 : 0);
			}
			return 0;
		default:
			return -1;
		}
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
		Camera c = connected(did);
		if (c == null || msg == null) {
			return -1;
		}
		String cgi = msg.startsWith("/") ? msg.substring(1) : msg;
		int q = cgi.indexOf('?');
		Map<String, String> args = new HashMap<>();
		for (String pair : (q < 0 ? "" : cgi.substring(q + 1)).split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				args.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		switch (q < 0 ? cgi : cgi.substring(0, q)) {
		case "snapshot.cgi":
			byte[] picture = picture(did, "png");
			callback("CallBack_Snapshot", did, picture, picture.length);
			break;
		case "get_status.cgi":
			String version;
			synchronized (cameras) {
				version = c.version;
			}
			callback("CallBack_UpdateFirmware", did, version, version, "");
			break;
		case "camera_control.cgi":
			try {
				int param = Integer.parseInt(args.get("param"));
				int value = Integer.parseInt(args.get("value"));
				synchronized (cameras) {
					if (param >= 0 && param < c.params.length) {
						c.params[param] = value;
					}
				}
			} catch (NumberFormatException e) {
				return -1;
			}
			break;
		case "set_wifi.cgi":
			String auth = args.getOrDefault("authtype", "0");
			if (args.get("ssid") == null || args.get("ssid").isEmpty() || !auth.matches("[0-3]")) {
				return -1;
			}
			synchronized (cameras) {
				c.ssid = args.get("ssid");
				c.authtype = Integer.parseInt(auth);
			}
			break;
		default:
			return -1;
		}
		return 0;
	}

	public static int UpgradeFirmware(String did, String servPath, String filePath, int type) {
		Camera c = connected(did);
		if (c == null) {
			return -1;
		}
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(servPath + filePath).openConnection();
			if (http.getResponseCode() != 200) {
				return -1;
			}
			try (InputStream in = http.getInputStream()) {
				String version = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
				synchronized (cameras) {
					c.version = version;
				}
			}
		} catch (java.io.IOException e) {
			return -1; // no package: the camera keeps its firmware
		}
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

	/** The camera of that id, or null when the stand-in server knows no such camera. */
	private static Camera camera(String did) {
		synchronized (cameras) {
			if (known == null) {
				known = new HashSet<>();
				try {
					JSONArray list = new JSONObject(StubServer.data("camera.json")).getJSONArray("cameras");
					for (int i = 0; i < list.length(); i++) {
						known.add(list.getJSONObject(i).getString("cameraUid"));
					}
				} catch (Exception e) {
					throw new IllegalStateException("bad camera data", e);
				}
			}
			if (did == null || !known.contains(did)) {
				return null;
			}
			Camera c = cameras.get(did);
			if (c == null) {
				c = new Camera();
				cameras.put(did, c);
			}
			return c;
		}
	}

	private static Camera connected(String did) {
		synchronized (cameras) {
			return connected.contains(did) ? cameras.get(did) : null;
		}
	}

	/** A picture of one colour, the camera's own (from its id), in that format (png, jpg). */
	private static byte[] picture(String did, String format) {
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((did.hashCode() & 0xff) / 255f, 0.4f, 0.6f);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, format, out);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** Calls the callback context's method of that name, as the native library does. */
	private static void callback(String name, Object... args) {
		Object context = callbackContext;
		if (context == null) {
			return;
		}
		for (Method m : context.getClass().getMethods()) {
			if (m.getName().equals(name)) {
				try {
					m.invoke(context, args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					e.getCause().printStackTrace();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				return;
			}
		}
	}
}
