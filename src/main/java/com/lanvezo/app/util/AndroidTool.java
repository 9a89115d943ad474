/*
 * Gathers facts about the device, the package and the display, converts between dp and pixels,
 * toggles an activity's full-screen window flags, and resolves a tree of storage directories. The
 * three directory getters all build on getRootDir, so each call may create the root and a
 * subfolder on disk before it returns. Package lookups log any error and return an empty string
 * instead of throwing. getCollectParams fills a JSON object supplied by the caller and writes a
 * default for any value it cannot read.
 */
package com.lanvezo.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidTool {
	private static final String TAG = "AndroidTool";
	
	/**
	 * Returns true when no hint version is stored or when the stored one sorts before the current
	 * versionName. compareTo is a plain string order, so a stored "1.10" against a current "1.9"
	 * gives true because '1' < '9'. If getVersion fails and yields "", any non-empty stored value
	 * gives false.
	 */
	public static boolean isShowMovieHint(Context appContext) {
		String first_move_hint = SharedData.getInstance(appContext).getString("FIRST_MOVIE_HINT");
		String version = getVersion(appContext);
		
		if(StringTool.isEmpty(first_move_hint) || first_move_hint.compareTo(version) < 0) {
			return true;
		}

		return false;
	}
	
	/**
	 * Reads versionName of this app's own package and returns "" if the lookup throws.
	 */
	public static String getVersion(Context appContext)
    {
		String version = "";
		
		try{

			PackageManager manager = appContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
			version = info.versionName;
			
		}
		catch(Exception e)
		{
			Log.e(TAG, "getVersion catch exception:" + e.getMessage());
		}
        
        return version;
    }
	
	public static String getPkgName(Context appContext)
	{
		String PkgName = "";
		
		try
		{
			PackageManager manager = appContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
			PkgName = info.packageName;
		}
		catch(Exception e)
		{
			Log.e(TAG, "getPkgName catch exception:" + e.getMessage());
		}
		
		return PkgName;
	}
	
	/**
	 * Resolves the label shown to the user through the application info and returns "" on any
	 * failure.
	 */
	public static String getAppName(Context appContext)
	{
		String appName = "";
		
		try
		{
			PackageManager manager = appContext.getPackageManager();
			PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
			appName = info.applicationInfo.loadLabel(manager).toString();
		}
		catch(Exception e)
		{
			Log.e(TAG, "getAppName catch exception:" + e.getMessage());
		}
		
		return appName;
	}
	
	/**
	 * Replaces spaces and then ampersands in the model string with underscores, so "AB 1 & C"
	 * becomes "AB_1_&_C" and then "AB_1___C".
	 */
	public static String getDeviceName()
	{
		String deviceName = "";
		try{
			deviceName = android.os.Build.MODEL.replace(' ', '_');
			deviceName = deviceName.replace('&', '_');
		}catch (Exception e) {
			Log.e(TAG, "getDeviceName catch exception:" + e.getMessage());
		}
		
		return deviceName;
	}
	
	public static float getDensity(Context context)
	{
		return context.getResources().getDisplayMetrics().density;
	}
	
    /**
     * When enabled, sets FLAG_FULLSCREEN through the window attributes and adds
     * FLAG_LAYOUT_NO_LIMITS. When disabled, clears both flags, so a call with true followed by a
     * call with false restores those two flags.
     */
    public static void fullScreen(Activity activity, boolean bEnable) {  
        if (bEnable) {  
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;   
            activity.getWindow().setAttributes(lp);  
            activity.getWindow().addFlags(  
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
        } else {  
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();  
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
            activity.getWindow().setAttributes(attr);  
            activity.getWindow().clearFlags(  
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
        }  
    } 
    
    /**
     * Scales dp by the display density and adds 0.5 before the int cast, which rounds half up for
     * positive input. At density 1.5, 10 dp gives 15.5, cast to 15, and 3 dp gives 5.0, cast to 5.
     */
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  
  
    /**
     * Inverse of dip2px with the same rounding: 15 px at density 1.5 gives 10.5, cast to 10.
     */
    public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (pxValue / scale + 0.5f);  
    }
    /**
     * Uses external storage only when its state is MEDIA_MOUNTED and otherwise the app cache dir.
     * mkdir creates only the last folder and its result is ignored, so the returned path, which
     * ends in '/', may not exist.
     */
    public static String getRootDir(Context appContext) {
    	String rootDir;
    	if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    		rootDir = appContext.getCacheDir().toString() + "/bestv/";
    	} else {
    		rootDir = Environment.getExternalStorageDirectory().toString() + "/bestv/";
    	}

    	File dirFile = new File(rootDir);
    	if(!dirFile.exists())
    		dirFile.mkdir();    	
    	
    	return rootDir;
    }
    
	/**
	 * Falls back to the app cache dir when the img folder is absent and mkdirs fails, so callers
	 * get an existing directory rather than a missing one.
	 */
	public static File GetImageCacheDir(Context appContext) {
		File fCacheDir = new File(getRootDir(appContext) +  "/img/");
		
    	if (fCacheDir == null || (!fCacheDir.exists() && !fCacheDir.mkdirs())) {
    		fCacheDir = appContext.getCacheDir();
    	}
    		
		return fCacheDir;
	}
	
	/**
	 * Uses the same fallback as the image folder, for the db subfolder.
	 */
	public static File GetDatabaseDir(Context appContext) {
		
		File fCacheDir = new File(getRootDir(appContext) +  "/db/");
		
    	if (fCacheDir == null || (!fCacheDir.exists() && !fCacheDir.mkdirs())) {
    		fCacheDir = appContext.getCacheDir();
    	}
    		
		return fCacheDir;
	}
	/**
	 * Uses the same fallback, for the parser subfolder.
	 */
	public static File GetM3u8CacheDir(Context appContext) {
		
		File fCacheDir = new File(getRootDir(appContext) +  "/parser/");
		
    	if (fCacheDir == null || (!fCacheDir.exists() && !fCacheDir.mkdirs())) {
    		fCacheDir = appContext.getCacheDir();
    	}
    		
		return fCacheDir;
	}
	
	
	/**
	 * Writes eight keys into jNode and overwrites any existing keys with those names. Each value
	 * starts at a default ("" for text, "0" for conn and carrier, 0 for density). A value keeps
	 * its default if the first block throws before that value is read.
	 */
	public static void getCollectParams(Context context,JSONObject jNode) { 
		int _isWIFI = 0;
		String imei = "";
		String deviceName = "";
		String operator = "0";
		String pkgName = "";
		String appName = "";
		float density = 0;

		try {
			DisplayMetrics dm = new DisplayMetrics();
	        dm = context.getApplicationContext().getResources().getDisplayMetrics(); 
			density = dm.density;
			
			deviceName = android.os.Build.MODEL.replace(' ', '_');
			deviceName = deviceName.replace('&', '_');
			
			// get imei
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			PackageManager packMng = context.getPackageManager();
			PackageInfo packInfo = packMng.getPackageInfo(context.getPackageName(), 0);
			pkgName = packInfo.packageName;
			appName = packInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
			 
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
			// conn becomes 1 only for an available active network whose type name is "WIFI". No
			// network, or any other type, leaves it at 0.
			if(activeNetInfo != null&&activeNetInfo.isAvailable())
			{
				if("WIFI".equals(activeNetInfo.getTypeName()))
				{
					_isWIFI = 1;
				}
			}

			// The device and subscriber IDs are read last, so if either call throws, the density,
			// device, package and connection values already read still reach the JSON.
			imei = tm.getDeviceId();
			
			String IMSI = tm.getSubscriberId();

			// Maps fixed subscriber-ID prefixes to the carrier codes "1", "2" or "3". Two prefixes
			// share "1", and an unmatched prefix keeps "0".
			if(IMSI.startsWith("46000"))
				operator = "1";
			else if(IMSI.startsWith("46002"))
				operator = "1";		
			else if(IMSI.startsWith("46001"))
				operator = "2";
			else if(IMSI.startsWith("46003"))
				operator = "3";
			
		} catch (Exception e) {}
		
		// osv, conn and density are turned into strings by concatenation with "", so these keys
		// hold String values rather than numbers.
		try {
			jNode.put("imei", imei);
			jNode.put("osv", Build.VERSION.SDK_INT + "");
			jNode.put("pkgName", pkgName);
			jNode.put("appName", appName);
			jNode.put("conn", _isWIFI + "");
			jNode.put("carrier", operator);
			jNode.put("density", density + "");
			jNode.put("device", deviceName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the system ANDROID_ID setting through the content resolver. Unlike the package
	 * getters, it has no catch, so any exception reaches the caller.
	 */
	public static String getAndroidID(Context appContext) {
		return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
