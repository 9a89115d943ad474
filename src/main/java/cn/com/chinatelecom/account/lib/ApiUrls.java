package cn.com.chinatelecom.account.lib;

import cn.com.chinatelecom.account.lib.bean.EnumSdkName;

/**
 * 接口地址
 */
public class ApiUrls {
	
	public static String httpUrl(String url){
    	return "http://e.189.cn/" + url;
    }

	public static String httpsUrl(String url){
    	return "https://e.189.cn/" + url;
    }

	public static String httpOpenUrl(String url){
    	return "http://open.e.189.cn/" + url;
    }

	public static String httpsOpenUrl(String url){
    	return "https://open.e.189.cn/" + url;
    }

    public static String getSdkVersion(EnumSdkName sdkName) {
    	return EnumSdkName.SDK_THIRD == sdkName? "v3.1.0" : "v3.1.3.1";
    }
}
