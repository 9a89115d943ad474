package com.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URL;
import java.util.Collections;

import com.jalnotor.sdk.param.Parameter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * The network the phone is on, its addresses, and the checks of the network screen: whether the
 * servers answer, and how fast a download runs.
 */
public class NetWorkUtil {

	private static final String TAG = "NetWorkUtil";
	private static final int CONNECT_TIMEOUT = 5000;

	/** Told each second of the speed check: the speed before and the speed now, in bytes per second. */
	public interface SpeedListener {
		void speed(int oldSpeed, int newSpeed);
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** "WIFI" on Wi-Fi; on a mobile network its access point's name, else the network's type; "" without a network. */
	public static String getAPN(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		String extra = info.getExtraInfo();
		return TextUtils.isEmpty(extra) ? info.getTypeName() : extra.toLowerCase();
	}

	/** "WIFI", "2G", "3G", "4G", "MOBILE" (another mobile network) or "NONE". */
	public static String getCurrentNetType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "NONE";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2G";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return "3G";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4G";
		default:
			return "MOBILE";
		}
	}

	/** The phone's IPv4 address on its network, "" if it has none. */
	public static String getIP(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "getIP: " + e);
		}
		return "";
	}

	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** The Wi-Fi MAC address, "" if unknown. */
	public static String getMac(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	public static String getMacAddress(Context context) {
		return getMac(context);
	}

	public static boolean checkOis() {
		return checkServer(Parameter.getOis());
	}

	public static boolean checkEpg() {
		return checkServer(Parameter.getEpgs());
	}

	public static boolean checkCds() {
		return checkServer(Parameter.getRms());
	}

	/** Whether a server ("host:port", the port 80 if none) takes a connection. */
	static boolean checkServer(String address) {
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		String host = address.replaceFirst("^\\w+://", "");
		int slash = host.indexOf('/');
		if (slash >= 0) {
			host = host.substring(0, slash);
		}
		int port = 80;
		int colon = host.lastIndexOf(':');
		try {
			if (colon >= 0) {
				port = Integer.parseInt(host.substring(colon + 1));
				host = host.substring(0, colon);
			}
		} catch (NumberFormatException e) {
			return false;
		}
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
			return true;
		} catch (IOException e) {
			Log.i(TAG, "check " + address + ": " + e);
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Downloads the url for at most the given seconds and tells the listener the speed each second.
	 * Returns {time to the first answer in ms, bytes per second}, or {-1, 0} if it did not connect.
	 */
	public static int[] checkSpeed(String url, int seconds, SpeedListener listener) {
		HttpURLConnection conn = null;
		try {
			long start = System.currentTimeMillis();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(CONNECT_TIMEOUT);
			InputStream in = conn.getInputStream();
			long begin = System.currentTimeMillis();
			int delay = (int) (begin - start);
			long end = begin + seconds * 1000L;
			long nextTick = begin + 1000;
			byte[] buffer = new byte[8192];
			long total = 0;
			int speed = 0;
			int n;
			while (System.currentTimeMillis() < end && (n = in.read(buffer)) != -1) {
				total += n;
				long now = System.currentTimeMillis();
				if (now >= nextTick) {
					int newSpeed = (int) (total * 1000 / Math.max(1, now - begin));
					if (listener != null) {
						listener.speed(speed, newSpeed);
					}
					speed = newSpeed;
					nextTick += 1000;
				}
			}
			in.close();
			long used = Math.max(1, System.currentTimeMillis() - begin);
			return new int[] { delay, (int) (total * 1000 / used) };
		} catch (IOException e) {
			Log.i(TAG, "checkSpeed " + url + ": " + e);
			return new int[] { -1, 0 };
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
