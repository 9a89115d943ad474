package cn.com.welvinor.vvtracker.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.com.welvinor.vvtracker.IRVideo;
import cn.com.welvinor.vvtracker.dao.VideoPlayInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Stateless utility class; every member is static.
 */
public final class TrackerUtils {

	/**
	 * Gates every log call in this class; when false, nothing is logged.
	 */
	private static boolean isDebugEnabled = true;

	/**
	 * Construct track url with video play information object.
	 * 
	 * @param context
	 *            Android Context
	 * @param videoPlayInformation
	 *            VideoPlayInfo. See {@link VideoPlayInfo}
	 * @return url, or null when no information is given
	 */
	public static String buildTrackUrl(Context context,
			VideoPlayInfo videoPlayInformation) {

		/*
		 * Query parameters: _iwt_id media id, _iwt_UA user id, _t fixed
		 * value "i", _iwt_p1 event type (A: video start / B: video end),
		 * _iwt_p2 video id, _iwt_p3 video length - play time - pause count -
		 * heart beat time, _iwt_p4 custom value, _iwt_p5 device type,
		 * _iwt_p6 OS version, _iwt_p7 device model.
		 */

		if (videoPlayInformation == null) {
			// With no play information, no URL is built and callers get null.
			return null;
		}

		StringBuffer stringBuffer = new StringBuffer();

		// Build track url
		stringBuffer.append("http://stats.example/irt");
		stringBuffer.append("?");

		// _iwt_id
		stringBuffer.append("_iwt_id" + "="
				+ IRVideo.getInstance(context).getUaid() + "&");
		
		// _iwt_UA
		stringBuffer.append("_iwt_UA" + "="
				+ IRVideo.getInstance(context).getUid() + "&");

		// _t
		stringBuffer.append("_t" + "=" + "i" + "&");

		// _iwt_p1
		if ("play".equals(videoPlayInformation.getAction())) {
			// "play" maps to event A, and "end" maps to event B, each with a fixed "-0-0" suffix.
			// Any other action leaves _iwt_p1 out of the query entirely.
			stringBuffer.append("_iwt_p1"
					+ "="
					+ "A"
					+ "-"
					+ "0-0" + "&");

		} else if ("end".equals(videoPlayInformation
				.getAction())) {
			stringBuffer.append("_iwt_p1"
					+ "="
					+ "B"
					+ "-"
					+ "0-0" + "&");
		}

		// _iwt_p2
		stringBuffer.append("_iwt_p2" + "="
				+ videoPlayInformation.getVideoID() + "&");

		// _iwt_p3
		stringBuffer.append("_iwt_p3"
				+ "="
				+ videoPlayInformation.getVideoLength()
				+ "-"
				+ videoPlayInformation.getPlayTime()
				+ "-"
				+ videoPlayInformation.getPauseCount()
				+ "-"
				+ videoPlayInformation.getHeartTime() + "&");

		// _iwt_p4
		stringBuffer.append("_iwt_p4" + "="
				+ videoPlayInformation.getCustomVal() + "&");

		// _iwt_p5
		stringBuffer.append("_iwt_p5" + "="
				+ "android" + "&");

		// _iwt_p6
		String versonValue;
		// The OS version is sent only when READ_PHONE_STATE is granted to this package.
		boolean hasPhoneStatePermission = context.getPackageManager()
				.checkPermission("android.permission.READ_PHONE_STATE",
						context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

		if (hasPhoneStatePermission) {
			versonValue = android.os.Build.VERSION.RELEASE;
		} else {
			// String concatenation turns this null into the literal text "null" in _iwt_p6.
			versonValue = null;
		}
		stringBuffer.append("_iwt_p6" + "=" + versonValue
				+ "&");

		// _iwt_p7
		stringBuffer.append("_iwt_p7" + "="
				+ Build.MODEL.replace(" ", "-"));

		// _iwt_p7 is the last parameter, so it has no trailing '&'. Spaces in the model name
		// become '-', so "Pixel 3" is sent as "Pixel-3".
		return stringBuffer.toString();
	}

	/**
	 * Log Debug message
	 * 
	 * @param tag
	 * @param message
	 */
	public static void logDebug(String tag, String message) {
		if (isDebugEnabled) {
			Log.d(tag, message);
		}
	}

	/**
	 * Log Error message
	 * 
	 * @param tag
	 * @param message
	 */
	public static void logError(String tag, String message) {
		if (isDebugEnabled) {
			Log.e(tag, message);
		}
	}

	/**
	 * Check whether network is available
	 * 
	 * @param context
	 * @return true or false
	 */
	public static boolean isNetworkAvailable(Context context) {

		boolean hasInternetPermission = context.getPackageManager()
				.checkPermission(Manifest.permission.INTERNET,
						context.getPackageName()) == PackageManager.PERMISSION_GRANTED;

		// Returns false before ConnectivityManager is consulted when INTERNET is not granted.
		if (!hasInternetPermission) {
			if (isDebugEnabled) {
				Log.e(" lost  permission", "lost----> "
						+ Manifest.permission.INTERNET);
			}
			return false;
		} else {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// A null NetworkInfo means there is no active network, which is reported as
			// unavailable.
			if (info != null && info.isAvailable()) {
				return true;
			} else {
				if (isDebugEnabled) {
					Log.e("error", "Network error");
				}
				return false;
			}
		}
	}

	/**
	 * Get current time seconds
	 * 
	 * @return current time seconds
	 */
	public static long currentTimeSeconds() {
		// Integer division truncates toward zero, so 1,999 ms gives 1 second.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Requests the url with spaces removed.
	 * 
	 * @return 1 on HTTP 200, otherwise 0
	 */
	public static int pingUrl(String url) {

		// Every space is removed, including spaces inside query values.
		url = url.replace(" ", "");

		System.out.println("vvurl:" + url);

		HttpGet httpRequest = new HttpGet(url);

		HttpClient httpClient = new DefaultHttpClient();

		// Connection and socket read each time out after 5000 ms.
		httpClient.getParams().setParameter("http.connection.timeout", 5000);
		httpClient.getParams().setParameter("http.socket.timeout", 5000);

		HttpResponse httpResponse = null;

		try {
			httpResponse = httpClient.execute(httpRequest);

			int responseCode = httpResponse.getStatusLine().getStatusCode();

			String responseString = EntityUtils.toString(httpResponse
					.getEntity());

			if (isDebugEnabled) {
				Log.e("fx--------------url", responseString);
			}

			if (isDebugEnabled) {
				Log.e("fx--------------urlstatus", responseCode + "");
			}

			// Only HTTP 200 counts as success; redirects and any other status return 0.
			switch (responseCode) {
			case HttpStatus.SC_OK:
				return 1;
			default:
				return 0;
			}

		} catch (Exception e) {
			// Any exception, including a timeout, falls through to the 0 result.
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Builds an upper-case MD5 hex string from device identifiers.
	 * 
	 * @return the hash, or an empty string on failure
	 */
	public static String getDeviceHash(Context context) {

		// nodeCode is "35" followed by 13 digits, one per Build field, each being that field's
		// length mod 10. For example, a 12-character BOARD contributes the digit 2.
		String deviceID, nodeCode;
		try {

			// Get device id
			deviceID = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

			// Build node code
			nodeCode = "" + 35 + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

			// Get android id
			String androidID = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

			// Get mac address
			String macAddress = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			// MD5 of deviceID + nodeCode + androidID + macAddress

			String fullString = deviceID + nodeCode + androidID + macAddress;

			MessageDigest messageDigest = null;

			try {
				messageDigest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			
			messageDigest.update(fullString.getBytes(), 0, fullString.length());

			byte[] digest = messageDigest.digest();

			String strResult = new String();
			for (int i = 0; i < digest.length; i++) {
				// Masking gives 0..255 instead of a sign-extended negative value, so byte -1
				// becomes 255, which is "ff".
				int j = 0xFF & digest[i];
				// Values below 16 get a leading zero, so 10 becomes "0a" and every byte yields
				// exactly two hex digits.
				if (j <= 15)
				{
					strResult = strResult + "0";
				}
				strResult = strResult + Integer.toHexString(j);
			}

			// The result is 32 upper-case hex characters for the 16-byte digest.
			return strResult.toUpperCase();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure while gathering identifiers or hashing yields an empty string, not null.
		return "";
	}

}
