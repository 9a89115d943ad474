/*
 * Holds the SDK's default settings as static fields, so no instance is needed. Final fields are
 * fixed, while the non-final ones are shared state that any code may overwrite at run time. A few
 * values are copied or built from others once, when the class initializes, and keep what they saw
 * then.
 */
package com.jalnotor.sdk.param;

/**
 * 配置文件中可配置的参数
 */
public class DefaultParam {

	/**
	 * Final primitives and string literals are compile-time constants copied into the classes that
	 * use them, so changing one means recompiling those classes.
	 */
	public static final boolean MINI_AUTO_RECORD = true;
	public static final com.jalnotor.sdk.soap.SoapBase.MiniProtocol MINI_PROTOCOL = com.jalnotor.sdk.soap.SoapBase.MiniProtocol.HTTP;
	public static final String SHARE_URL = "epg.iptv.example";

	public static final int MINI_COLUMNID = 88;

	/**
	 * 微信开放平台移动应用 APP_ID/APP_SECRET
	 */
	public static final String APP_ID = "APPID";
	public static final String APP_SECRET = "APPSECRET";
	public static final String CLIENT_CREDENTIAL = "client_credential";

	/**
	 * TGA回看精彩：1 3:流畅、均衡、高清 download加引参数
	 */
	public static final int quality = 3;

	/**
	 * 程序版本、语言
	 */
	public static String apk_versioncode = "2260";
	public static String language = "zh";

	/**
	 * 项目ID
	 */
	public static String project_id = "vendor_mop4.0";

	/**
	 * 终端ID
	 */
	public static String terminal_id = "0000-0000-00000000";

	/**
	 * 终端：标清 hd_stb("1"); 高清 sd_stb("2"); 移动 mobileterminals ("3");
	 */
	public static String terminal_type = "3";

	/**
	 * IPTV的用户名密码
	 */
	public static String user = "vendor";
	public static String password = "PASSWORD";

	/**
	 * 鉴权、广告开关
	 */
	public static String authen_enable = "true";
	public static String ad_enable = "false";

	/**
	 * 数据交互参数
	 */
	public static String mac = "00:00:00:00:00:01";
	public static String netmode = "4";
	public static String soft_ver = "0.0.0";
	public static String hard_ver = "0.0.0";
	/**
	 * These flags are held as the strings "true" and "false", not as booleans, so readers compare
	 * text.
	 */
	public static String is_login = "false";
	public static String auto_login = "false";
	public static String remember_password = "false";

	/**
	 * 软件升级地址
	 */
	public static String upgrade_url = "http://ups.iptv.example:8080/upgrades/uhd/android-phone/config.ini?";

	/**
	 * 网关地址
	 */
	public static String is_local = "0";
	public static String ois = "ocs1.iptv.example:5001";
	public static String epgs = "203.0.113.41:8080";
	public static String rms = "rms.iptv.example:8080";
	public static String epg = "UHD";

	/**
	 * HLS/OTP点播方式
	 */
	public static String protocol = "hls";

	/**
	 * 用户账号、密码、用户类型
	 */
	public static String user_input = user;
	/**
	 * user_input and password_input copy user and password at class initialization, so later
	 * changes to user or password do not reach them.
	 */
	public static String password_input = password;
	public static String channel = "oms";
	public static String decode = "soft";

	/**
	 * 码率模式
	 */
	public static final String wlbitratemode = String.valueOf(0);

	/**
	 * 栏目图片地址
	 */
	public static final String IMAGE_URL = "http://" + epgs + "/public/columns/";
	/**
	 * IMAGE_URL was fixed from epgs at class initialization, so reassigning epgs afterwards leaves
	 * it unchanged.
	 */
	public static final String IMAGE_FORMAT = ".jpg";

	/**
	 * TGA下载文件夹
	 */
	public static final String DOWNLOAD_PATH_TGA = "UHD";

	//用户信息页
	public static String user_info ="http://portal.iptv.example:8083/";
	//功能指引页
	public static String function_guide ="http://203.0.113.27:8083/";

	/**
	 * 鉴权地址
	 */
	public static String smplAdress = "http://portal.iptv.example:8080/smpapi/";

	/**
	 * Unlike the addresses above, trs is final and cannot be changed at run time.
	 */
	public static final String trs = "203.0.113.44:9999";
}
