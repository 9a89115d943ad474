/*
 * Collects device helpers that read Android system properties by reflection on
 * android.os.SystemProperties, probe HTTP URLs, run the /system/bin/recovery binary with a
 * subcommand, and copy files. The property getters share two lazily filled static fields. Each
 * getter calls getPropertyGetMethod while either field is null, then invokes the cached Method
 * with one property key, returning null if the lookup or the call failed. Errors are logged or
 * printed and swallowed throughout, so callers see null, 0, false or a partly written file instead
 * of an exception.
 */
package com.base.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class SystemParamUtil {
	private final static String TAG = "SystemParamUtil";

	/**
	 * Shared by every property getter and written without synchronization; concurrent first calls
	 * may each repeat the lookup, which stores the same class and method.
	 */
	private static Class propertyClass;
	private static Method propertyGet;

	/**
	 * Returns the parameter types of the first method named mName, in getDeclaredMethods order,
	 * which Java leaves unspecified, that takes exactly one parameter. If no such overload exists,
	 * cs keeps the types of the last same-named method seen, or stays null when none matches the
	 * name; getMethod treats null as no parameters.
	 */
	public static Class[] getParamTypes(Class cls, String mName) {
		Class[] cs = null;
		Method[] mtd = cls.getDeclaredMethods();
		for (int i = 0; i < mtd.length; i++) {
			if (!mtd[i].getName().equals(mName)) {
				continue;
			}
			cs = mtd[i].getParameterTypes();
			if (cs == null || cs.length != 1) {
				continue;
			}
			break;
		}
		return cs;
	}

	/**
	 * On ClassNotFoundException both fields stay null, and on NoSuchMethodException only
	 * propertyGet does; the getters check both before invoking.
	 */
	public static void getPropertyGetMethod() {
		try {
			propertyClass = Class.forName("android.os.SystemProperties");
			Class[] parameterTypes = getParamTypes(propertyClass, "get");
			propertyGet = propertyClass.getMethod("get", parameterTypes);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public static String getChipType() {
		// The lookup is retried on every call while either field is null, so a failed lookup costs
		// a reflection attempt each time.
		if (propertyClass == null || propertyGet == null) {
			getPropertyGetMethod();
		}

		String rtn = null;
		if (propertyClass != null && propertyGet != null) {
			try {
				// SystemProperties.get is static, so invoke ignores the receiver argument; the
				// single String argument matches the one-parameter signature chosen by
				// getParamTypes.
				rtn = (String) propertyGet.invoke(propertyClass, "chip.type");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}

	/**
	 * Same pattern as getChipType with the key "ro.build.id"; getSerial, getMac and
	 * getSystemVersion below differ only in the key they read.
	 */
	public static String getHardwareVersion() {
		if (propertyClass == null || propertyGet == null) {
			getPropertyGetMethod();
		}

		String rtn = null;
		if (propertyClass != null && propertyGet != null) {
			try {
				rtn = (String) propertyGet.invoke(propertyClass, "ro.build.id");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}

	public static String getSerial() {
		if (propertyClass == null || propertyGet == null) {
			getPropertyGetMethod();
		}

		String rtn = null;
		if (propertyClass != null && propertyGet != null) {
			try {
				rtn = (String) propertyGet.invoke(propertyClass, "ro.serialno");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}

	public static String getMac() {
		if (propertyClass == null || propertyGet == null) {
			getPropertyGetMethod();
		}

		String rtn = null;
		if (propertyClass != null && propertyGet != null) {
			try {
				rtn = (String) propertyGet.invoke(propertyClass, "ro.bootmac");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}

	public static String getSystemVersion() {
		if (propertyClass == null || propertyGet == null) {
			getPropertyGetMethod();
		}

		String rtn = null;
		if (propertyClass != null && propertyGet != null) {
			try {
				rtn = (String) propertyGet.invoke(propertyClass, "ro.build.version.incremental");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}

	/**
	 * Sends a full GET and returns the entity's Content-Length only for status 200; any other
	 * status or any exception gives 0, and a 200 response with unknown length gives the negative
	 * value getContentLength reports. Only the connection timeout is set, to 10000 ms (10 s); read
	 * timing is left to the client defaults.
	 */
	public static long getRemoteFileSize(String url) {
		Log.i("SystemParamUtil", "...getRemoteFileSize()..");
		long rtn = 0;
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) { // 判断状态码是否为“OK”。
				rtn = httpResponse.getEntity().getContentLength();
			}
		} catch (Exception e) {
			// 统一的异常处理，其中包括：
			// 1\http请求的超时异常；
			// 2\URL无法识别的异常；
			Log.i("SystemParamUtil", "&&&&....getRemoteFileSize()..&&&&&&&&&&&&&&=" + e.toString());
		}
		Log.i("SystemParamUtil", "...getRemoteFileSize() size= " + rtn);
		return rtn;
	}

	/**
	 * Runs "/system/bin/recovery write" when that file exists and returns at once; the Process is
	 * neither waited on nor checked, so the caller cannot learn whether the command worked.
	 */
	public static void recovery_write() {
		System.out.println("....setUpgradeFlag...");
		File f = new File("/system/bin/recovery");
		Runtime runtime = null;
		Process runsum = null;
		if (!f.exists()) {
			System.out.println("Not found file '" + f.getAbsolutePath() + "'");
		} else {

			String cmd = f.getAbsolutePath() + " write";
			System.out.println("===cmd==" + cmd);
			runtime = Runtime.getRuntime();
			try {
				runsum = runtime.exec(cmd);
				System.out.println("...setUpgradeFlag..cmd=" + cmd + "...runsum=" + runsum);
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
	}

	/**
	 * Same as recovery_write with the erase subcommand, except that the existence check sits
	 * inside the try, so an exception from it is also printed and swallowed.
	 */
	public static void recovery_erase() {
		try {
			System.out.println(".....eraseFlag().....");
			File f = new File("/system/bin/recovery");
			Runtime runtime = null;
			Process runsum = null;
			if (!f.exists()) {
				System.out.println("Not found file '" + f.getAbsolutePath() + "'");
			} else {

				String cmd = f.getAbsolutePath() + " erase";
				System.out.println("...erase..cmd=" + cmd);
				runtime = Runtime.getRuntime();
				runsum = runtime.exec(cmd);
				System.out.println("...erase..cmd=" + cmd + "...runsum=" + runsum);
			}

		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * Same launch pattern with the reboot subcommand; it returns without waiting for the process.
	 */
	public static void reboot(Context context, int recvModle) {
		System.out.println("....reboot...");
		File f = new File("/system/bin/recovery");
		Runtime runtime = null;
		Process runsum = null;
		if (!f.exists()) {
			System.out.println("Not found file '" + f.getAbsolutePath() + "'");
		} else {

			String cmd = f.getAbsolutePath() + " reboot";
			System.out.println("===cmd==" + cmd);
			runtime = Runtime.getRuntime();
			try {
				runsum = runtime.exec(cmd);
				System.out.println("...setUpgradeFlag..cmd=" + cmd + "...runsum=" + runsum);
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
	}

	public static boolean isHttpFileExist(String url) {
		Log.i("SystemParamUtil", "httpFileIsExist url= " + url);
		if (url == null || url.equals("") || !url.startsWith("http://")) {
			return false;
		}
		boolean ret = false;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20 * 1000);
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);
			int rtcode = response.getStatusLine().getStatusCode();
			Log.i("SystemParamUtil", "&&&&&& response-code=" + rtcode);
			if (rtcode == HttpStatus.SC_OK) {
				ret = true;
			}
		} catch (Exception e) {
			Log.i("SystemParamUtil", "httpFileIsExist exception = " + e.toString());
		}
		Log.i("SystemParamUtil", "httpFileIsExist() return= " + ret);
		return ret;
	}

	/**
	 * General form of the property getters above: any key, with the same null result when
	 * reflection fails.
	 */
	public static String getSysProp(String key) {
		if (propertyClass == null || propertyGet == null) {
			getPropertyGetMethod();
		}

		String rtn = null;
		if (propertyClass != null && propertyGet != null) {
			try {
				rtn = (String) propertyGet.invoke(propertyClass, key);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return rtn;
	}

	/**
	 * 文件拷贝函数
	 * 
	 * @param source
	 * @param target
	 */
	public static void fileCopy(File source, File target) {
		// Copies in 2048-byte chunks; FileOutputStream creates or truncates target before any byte
		// is read.
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(source));
			out = new BufferedOutputStream(new FileOutputStream(target));
			byte[] buffer = new byte[2048];
			int r;
			// read returns -1 only at end of stream and may fill less than the buffer, so each
			// pass writes only r bytes.
			while ((r = in.read(buffer)) != -1) {
				out.write(buffer, 0, r);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
				// Closing out flushes the BufferedOutputStream, so the final partial buffer
				// reaches target only at this point.
				out.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
