/*
 * Static helpers: finding a local IPv4 address, saving and loading serialized objects, number
 * parsing that falls back to zero, formatting times, cents and byte counts, normalizing full-width
 * text, checking connectivity with a toast, launching an app by package, and reading values from
 * '&'-separated key=value strings. The methods share no state, so any can be called alone and in
 * any order.
 */
package com.base.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.privenor.niceplay.uhd.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

	private final static String TAG = "Tools";

	/**
	 * Returns the first non-loopback IPv4 address in the order the system lists interfaces and
	 * addresses, skipping IPv6; no match or any exception gives null.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (Exception ignored) {
			// Intentionally left empty
		}
		return null;
	}

	/**
	 * Uses Java serialization, so obj must be Serializable or false is returned. The parent
	 * directory is everything before the last '/', so a path without '/' fails in substring and
	 * returns false.
	 */
	public static boolean save(Object obj, String path) {

		boolean ok = false;
		if (obj == null || path == null) {
			return ok;
		} else {

			FileOutputStream fos = null;
			ObjectOutputStream oos = null;

			try {

				File file = null;
				String sdir;

				sdir = path.substring(0, path.lastIndexOf("/"));

				file = new File(sdir);
				if (!file.exists()) {
					file.mkdirs();
				}

				file = new File(path);
				if (!file.exists()) {
					file.createNewFile();
				}

				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(obj);
				ok = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {

					}
				}
				if (oos != null) {
					try {
						oos.close();
					} catch (Exception e) {

					}
				}
			}
		}
		return ok;

	}

	/**
	 * Returns the deserialized object, or null for a null path, a missing file or any read
	 * failure; callers cast it to the saved type.
	 */
	public static Object read(String path) {

		Object obj = null;
		if (path == null) {
			return obj;
		} else {

			FileInputStream fis = null;
			ObjectInputStream ois = null;

			try {

				File file = null;

				file = new File(path);
				if (file.exists()) {

					fis = new FileInputStream(file);
					ois = new ObjectInputStream(fis);
					// 读取数据。
					obj = ois.readObject();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {

					}
				}
				if (ois != null) {
					try {
						ois.close();
					} catch (Exception e) {

					}
				}
			}
		}
		return obj;

	}

	/**
	 * MATCH_DEFAULT_ONLY counts only activities declaring the default category, the ones an
	 * implicit start would reach.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	//判断一个字符串是否都为数字 
	public static boolean isNumeric(String str) { 
		// The star allows zero digits, so "" counts as numeric; signs and decimal points do not.
		Pattern pattern = Pattern.compile("[0-9]*"); 
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * Null or unparsable input gives 0, as in the int, long and float variants, so 0 cannot tell a
	 * real zero from bad input.
	 */
	public static double string2double(String str) {

		double d = 0;
		try {
			if (str != null) {
				d = Double.parseDouble(str);
			}
		} catch (NumberFormatException  e) {
			e.printStackTrace();
			Log.i(TAG, str + " is not a valid double string!");
		}
		return d;
	}

	public static float string2float(String str) {

		float next = 0;
		try {
			if (str != null) {
				next = Float.parseFloat(str);
			}
		} catch ( NumberFormatException e) {
			e.printStackTrace();
			Log.i(TAG, str + " is not a valid float string!");
		}
		return next;

	}

	public static int string2int(String str) {

		int next = 0;
		try {
			if (str != null) {
				next = Integer.parseInt(str);
			}
		}catch (NumberFormatException e) {
			e.printStackTrace();
			Log.i(TAG, str + " is not a valid int string!");
		}
		return next;

	}

	public static long string2long(String str) {

		long next = 0;
		try {
			if (str != null) {
				next = Long.parseLong(str);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.i(TAG, str + " is not a valid long string!");
		}
		return next;

	}
	
	public static String parseNull(String str) {
		// The literal text "null" also becomes "", as left by concatenating a null reference.
		if (str == null || str.equals("null")) {
			return "";
		}
		return str;
	}

	@SuppressLint("SimpleDateFormat")
	public static String parseTime(long utcms, String formatStr) {
		// The long is boxed and read as epoch milliseconds, shown in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		return format.format(utcms);
	}
	
	/**
	 * Zero-pads each part and keeps the sign in front: 3725 gives "01:02:05", -65 gives
	 * "-00:01:05"; hours never wrap, so 360000 gives "100:00:00".
	 */
	public static String parsePlayerTime(int second) {
		boolean _negative = second < 0;
		second = Math.abs(second);
		
		int s = second % 60;
		int m = (second / 60) % 60;
		int h = (second / 60 / 60);
		
		return (_negative ? "-" : "")
				+ ((h > 9) ? ("" + h) : ("0" + h))
				+ ":"
				+ ((m > 9) ? ("" + m) : ("0" + m))
				+ ":"
				+ ((s > 9) ? ("" + s) : ("0" + s));
	}
	
	/**
	 * Treats i as cents: 5 gives "0.05", -1234 gives "-12.34", and 0 gives just "0".
	 */
	public static String changeMoneyUnit(int i) {
		
		String str = "0";
		if (i != 0) {
			String whole = "";
			String cents = "";
			int tmp = Math.abs(i);
			
			whole = String.valueOf(tmp / 100);
			
			if ((tmp % 100) > 9) {
				cents = String.valueOf(tmp % 100);
			} else {
				cents = "0"+String.valueOf(tmp % 100);
			}
			
			if (i > 0) {
				str = whole+"."+cents;
			} else if (i < 0) {
				str = "-"+whole+"."+cents;
			}
		}
		return str;
	}
	
	/**
	 * 校正文本：去除特殊字符并将全角字符转换为半角
	 */
	public static String textAjust(String beforeString) {
		// 删除特殊字符
		beforeString = stringFilterSpecial(beforeString);
		// Filtering runs first, so the listed punctuation goes through the table before ToDBC
		// shifts the remaining full-width forms.
		beforeString = ToDBC(beforeString);
		return beforeString;
	}

	// 全角转换为半角
	public static String ToDBC(String input) {
		if (input == null) {
			return "";
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ideographic space has no fixed ASCII offset, so it is mapped separately.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// U+FF01 to U+FF5E sit 65248 (0xFEE0) above ASCII '!' to '~': U+FF21 minus 65248
				// is 0x41, 'A'.
				c[i] = (char) (c[i] - 65248);

			}
		}
		return new String(c);
	}

	// 去除特殊字符
	public static String stringFilterSpecial(String str) {
		if (str == null) {
			return "";
		}
		String after = str;
		String[] beforeStrArry = { "【", "】", "！", "：", "。", "；", "，", "？", "（", "）" };
		String[] afterStrArry = { "[", "]", "!", ":", ".", ";", ",", "?", "(",
				")" };
		// Arrays are paired by index, so they must keep the same length and order.
		for (int i = 0; i < beforeStrArry.length; i++) {
			after = after.replaceAll(beforeStrArry[i], afterStrArry[i]);
		}
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(after);
		return m.replaceAll("").trim();
	}

	//去除字符串中的空格、回车、换行符、制表符
	public static String deleteBlank(String str) {
		String dest = "";
		if (str != null) {
			// The first alternative already matches any whitespace run, so all whitespace goes: "
			// a b\n" gives "ab".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 
	 * 检查网络是否正常
	 * 
	 */
	public static boolean checkNetWork(Context context) {
		boolean netstate = false;
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isAvailable() && info.isConnected()) {
				// Any connected network returns true; the switch only picks the toast: mobile
				// types warn, Wi-Fi and others stay silent.
				switch (info.getType()) {
				case ConnectivityManager.TYPE_MOBILE: // 手机网络
				case ConnectivityManager.TYPE_MOBILE_DUN: // 拨号网络
				case ConnectivityManager.TYPE_MOBILE_HIPRI: // 高优先级移动网络
				case ConnectivityManager.TYPE_MOBILE_MMS: // 彩信
				case ConnectivityManager.TYPE_MOBILE_SUPL: // SUPL 定位
					SWToast.getToast().toast(R.string.network_mobile, false);
					break;
				case ConnectivityManager.TYPE_WIFI: // WIFI网络
					break;
				}
				netstate = true;
			} else {
				// A null context returns false with no toast.
				SWToast.getToast().toast(R.string.network_watch_no, false);
			}
		}
		return netstate;
	}

	/**
	 * Starts the package's first launcher activity; an empty name or no launcher activity returns
	 * false.
	 */
	public static boolean launcherApp(Context context, String pkgName) {
		boolean ok = false;
		if (context == null || TextUtils.isEmpty(pkgName)) {
			return ok;
		}
		PackageManager pm = context.getPackageManager();
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(pkgName);
		List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

		ResolveInfo ri = null;
		if (apps != null && apps.size() > 0) {
			ri = apps.get(0);
		}

		if (ri != null) {
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName cn = new ComponentName(pkgName, ri.activityInfo.name);
			launchIntent.setComponent(cn);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);
			ok = true;
		} else {
			Log.w(TAG, "launcherApp, ri == null");
		}
		return ok;
	}

	/**
	 * Uses 1024-based units with two decimals: 500 gives "500B", 1536 gives "1.50K", 1048576 gives
	 * "1.00M".
	 */
	public static String getShowContentBytes(long count) {
		String currentSize = "";
		DecimalFormat df = new DecimalFormat("0.00");
		
		if (count >= 1048576) {
			// 如果下载内容超出M则已M为单位显示当前下载的大小
			currentSize = df.format(Double.parseDouble((count / 1048576.0) + ""))
					+ "M";
		} else if (count >= 1024) {
			// 如果下载内容超出k则已k为单位显示当前下载的大小
			currentSize = df.format(Double.parseDouble((count / 1024.0) + "")) + "K";
		} else {
			currentSize = count + "B";
		}
		
		return currentSize;
	}

	/**
	 * 获取columnType的方法
	 */
	public static String getColumnType(String reMark) {

		// The last pair containing "columnType" anywhere, key or value, wins; the value ends at
		// the next '='. A matching pair without '=' throws ArrayIndexOutOfBoundsException; no
		// match gives "".
		String[] pairs = reMark.split("&");
		String columnType = "";
		for (int i = 0; i < pairs.length; i++) {

			String pair = pairs[i];
			if (pair.contains("columnType")) {
				columnType = pair.split("=")[1];
			}

		}
		return columnType;

	}

	/**
	 * 获取mouldId的方法
	 */
	public static String getMouldId(String reMark) {

		String[] pairs = reMark.split("&");
		String mouldId = "";
		for (int i = 0; i < pairs.length; i++) {

			String pair = pairs[i];
			if (pair.contains("mouldId")) {
				mouldId = pair.split("=")[1];
			}

		}
		return mouldId;

	}

	/**
	 * 获取categoryId的方法
	 */
	public static String getCategoryid(String reMark) {

		// The match needs "categoryId=", though it may still be the tail of a longer key.
		String[] pairs = reMark.split("&");
		String categoryId = "";
		for (int i = 0; i < pairs.length; i++) {

			String pair = pairs[i];
			if (pair.contains("categoryId=")) {
				categoryId = pair.split("=")[1];
			}

		}
		return categoryId;

	}

	/**
	 * 获取Url的方法
	 */
	public static String getHttpUrl(String reMark) {

		String[] pairs = reMark.split("&");
		String url = "";
		for (int i = 0; i < pairs.length; i++) {

			String pair = pairs[i];
			if (pair.contains("url=")) {
				url = pair.split("=", 2)[1];
			}

		}
		return url;

	}

	/**
	 * 获取指定键对应值的方法
	 */
	public static String getContainsValue(String reMark, String contains) {

		String[] pairs = reMark.split("&");
		String value = "";
		for (int i = 0; i < pairs.length; i++) {

			String pair = pairs[i];
			if (pair.contains(contains + "=")) {
				value = pair.split("=")[1];
			}

		}
		return value;

	}

	/**
	 * 获取columnId的方法
	 */
	public static int getColumnId(String reMark) {
		/*
		 * 取 reMark 中第一段 key=value 的值作为 columnid
		 */
		int columnid = 2;/* 默认值 */
		// Reads only the first pair, and only when there are at least two: "columnId=7&x=1" gives
		// 7, "columnId=7" alone stays 2; null or non-integer input is caught and leaves 2.
		try {
			String[] strs = reMark.split("&");
			if (strs != null && strs.length > 1) {
				
				String str = strs[0];
				if (str != null) {
					String[] temp = str.split("=");
					if (temp != null && temp.length > 1) {

						String current = temp[1];
						if (current != null) {
							columnid = Integer.parseInt(current);
						}
						
					}
				}
				
			}
			
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		return columnid;
	}
}
