package cn.com.chinatelecom.account.lib;

/**
 * Builds the endpoint addresses of the account platform from the base addresses in {@link ApiUrls}.
 */
public class UrlBuilder {

	/** 开放平台接口 */
	public static String apiUrl(String path) {
		return ApiUrls.httpsOpenUrl(path);
	}

	/** 开放平台的登录回调页 */
	public static String oauthUrl(String path) {
		return ApiUrls.httpsOpenUrl(path);
	}

	/** 账号门户的网页（注册、找回密码） */
	public static String wapUrl(String path) {
		return ApiUrls.httpsUrl(path);
	}

	/** SDK的网页（我的、安全中心、关于） */
	public static String sdkWapUrl(String path) {
		return ApiUrls.httpsUrl(path);
	}
}
