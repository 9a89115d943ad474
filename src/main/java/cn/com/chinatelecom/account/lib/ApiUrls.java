/*
 * Builds request URLs by putting either a shared override base or one of four fixed hosts in front
 * of a relative path, and maps an SDK name to a version string. The override is one static field,
 * so setServer changes every later call, but not URLs already built and stored.
 */
package cn.com.chinatelecom.account.lib;

import cn.com.chinatelecom.account.lib.bean.EnumSdkName;

/**
 * 接口地址
 */
public class ApiUrls {

	/** 服务器地址：为空时用各接口的默认地址 */
	private static String server = null;

	/** 把所有接口指向base（如 http://127.0.0.1:8080/），为null时恢复默认地址 */
	public static void setServer(String base) {
		server = base;
	}
	
	public static String httpUrl(String url){
    	return (server != null ? server : "http://e.189.cn/") + url;
    }

	public static String httpsUrl(String url){
    	return (server != null ? server : "https://e.189.cn/") + url;
    }

	public static String httpOpenUrl(String url){
    	return (server != null ? server : "http://open.e.189.cn/") + url;
    }

	public static String httpsOpenUrl(String url){
    	return (server != null ? server : "https://open.e.189.cn/") + url;
    }

    public static String getSdkVersion(EnumSdkName sdkName) {
    	// Only SDK_THIRD gets the first string; every other value, including null, gets the
    	// second.
    	return EnumSdkName.SDK_THIRD == sdkName? "v3.1.0" : "v3.1.3.1";
    }
}
