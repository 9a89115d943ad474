package com.jalnotor.sdk.param;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 运行参数：默认值来自 DefaultParam，修改后保存在缓存目录的 param.properties 中。
 * The setters of one value take "save" first: true writes the file at once, false leaves it to a
 * later save().
 */
public class Parameter {
	private static final String TAG = "Parameter";
	private static final String FILE_NAME = "param.properties";

	private static final Properties params = new Properties();
	private static File file = null;

	static {
		loadDefaults();
	}

	private static void loadDefaults() {
		params.setProperty("apk_versioncode", DefaultParam.apk_versioncode);
		params.setProperty("language", DefaultParam.language);
		params.setProperty("project_id", DefaultParam.project_id);
		params.setProperty("terminal_id", DefaultParam.terminal_id);
		params.setProperty("terminal_type", DefaultParam.terminal_type);
		params.setProperty("user", DefaultParam.user);
		params.setProperty("password", DefaultParam.password);
		params.setProperty("user_input", DefaultParam.user_input);
		params.setProperty("password_input", DefaultParam.password_input);
		params.setProperty("authen_enable", DefaultParam.authen_enable);
		params.setProperty("ad_enable", DefaultParam.ad_enable);
		params.setProperty("mac", DefaultParam.mac);
		params.setProperty("netmode", DefaultParam.netmode);
		params.setProperty("soft_ver", DefaultParam.soft_ver);
		params.setProperty("hard_ver", DefaultParam.hard_ver);
		params.setProperty("is_login", DefaultParam.is_login);
		params.setProperty("auto_login", DefaultParam.auto_login);
		params.setProperty("remember_password", DefaultParam.remember_password);
		params.setProperty("upgrade_url", DefaultParam.upgrade_url);
		params.setProperty("is_local", DefaultParam.is_local);
		params.setProperty("ois", DefaultParam.ois);
		params.setProperty("epgs", DefaultParam.epgs);
		params.setProperty("rms", DefaultParam.rms);
		params.setProperty("epg", DefaultParam.epg);
		params.setProperty("protocol", DefaultParam.protocol);
		params.setProperty("channel", DefaultParam.channel);
		params.setProperty("decode", DefaultParam.decode);
		params.setProperty("quality", String.valueOf(DefaultParam.quality));
		params.setProperty("user_info", DefaultParam.user_info);
		params.setProperty("function_guide", DefaultParam.function_guide);
		params.setProperty("smpl", DefaultParam.smplAdress);
		params.setProperty("logs", DefaultParam.trs);
		// the servers that the code named by address: the uploads' and multi-screen server, the
		// voting APIs, the file of the network screen's speed test, and the cameras' firmware server
		params.setProperty("trs", "203.0.113.10:9999");
		params.setProperty("voteinfo", "203.0.113.10:8080");
		params.setProperty("vote_region", "203.0.113.11:8080");
		params.setProperty("firmware", "api4.eye4.cn:808");
		params.setProperty("speed_url", "http://issuecdn.baidupcs.com/issue/netdisk/yunguanjia/BaiduYunGuanjia_5.4.9.exe");
		params.setProperty("event_utc", "0");
	}

	/**
	 * 读取缓存目录中保存的参数；没有保存过的参数保持默认值。
	 */
	public static synchronized void init(String cacheDir) {
		params.clear();
		loadDefaults();
		file = new File(cacheDir, FILE_NAME);
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				params.load(in);
			} catch (Exception e) {
				Log.e(TAG, "init, read " + file + " failed: " + e);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	public static synchronized String get(String name) {
		return params.getProperty(name, "");
	}

	public static synchronized void set(String name, String value) {
		params.setProperty(name, value == null ? "" : value);
	}

	/**
	 * 保存全部参数到缓存目录；init 之前调用不写任何文件。
	 */
	public static synchronized boolean save() {
		if (file == null) {
			Log.e(TAG, "save, not inited");
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			params.store(out, null);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "save, write " + file + " failed: " + e);
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private static void set(boolean save, String name, String value) {
		set(name, value);
		if (save) {
			save();
		}
	}

	private static int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static String getUser() {
		return get("user");
	}

	public static void setUser(boolean save, String user) {
		set(save, "user", user);
	}

	public static String getPassword() {
		return get("password");
	}

	public static void setPassword(boolean save, String password) {
		set(save, "password", password);
	}

	public static String getUserInput() {
		return get("user_input");
	}

	public static void setUserInput(boolean save, String user) {
		set(save, "user_input", user);
	}

	public static String getPasswordInput() {
		return get("password_input");
	}

	public static void setPasswordInput(boolean save, String password) {
		set(save, "password_input", password);
	}

	/** 手机号即用户帐号 */
	public static String getMobile() {
		return get("user");
	}

	public static String getXjPassword() {
		return get("xj_password");
	}

	public static String getLanguage() {
		return get("language");
	}

	public static String getTerminalId() {
		return get("terminal_id");
	}

	public static void setTerminalId(boolean save, String id) {
		set(save, "terminal_id", id);
	}

	public static String getTerminalType() {
		return get("terminal_type");
	}

	public static String getApkVersionCode() {
		return get("apk_versioncode");
	}

	public static String getMultiStbId() {
		return get("multi_stbid");
	}

	public static void setMutiStbId(boolean save, String stbId) {
		set(save, "multi_stbid", stbId);
	}

	public static int getQuality() {
		return getInt("quality", DefaultParam.quality);
	}

	public static void setQuality(boolean save, int quality) {
		set(save, "quality", String.valueOf(quality));
	}

	public static String getSmpl() {
		return get("smpl");
	}

	public static void setSmpl(boolean save, String smpl) {
		set(save, "smpl", smpl);
	}

	public static String getOis() {
		return get("ois");
	}

	public static void setOis(boolean save, String ois) {
		set(save, "ois", ois);
	}

	public static String getEpgs() {
		return get("epgs");
	}

	public static void setEpgs(boolean save, String epgs) {
		set(save, "epgs", epgs);
	}

	public static String getRms() {
		return get("rms");
	}

	public static void setRms(boolean save, String rms) {
		set(save, "rms", rms);
	}

	public static String getEpg() {
		return get("epg");
	}

	public static void setEpg(boolean save, String epg) {
		set(save, "epg", epg);
	}

	public static String getLogs() {
		return get("logs");
	}

	public static String getIsLocal() {
		return get("is_local");
	}

	public static void setIsLocal(boolean save, String isLocal) {
		set(save, "is_local", isLocal);
	}

	public static void setIsLogin(boolean save, boolean isLogin) {
		set(save, "is_login", String.valueOf(isLogin));
	}

	public static void setAutoLogin(boolean save, boolean autoLogin) {
		set(save, "auto_login", String.valueOf(autoLogin));
	}

	public static void setRememberPassword(boolean save, boolean remember) {
		set(save, "remember_password", String.valueOf(remember));
	}

	public static String getSoftVer() {
		return get("soft_ver");
	}

	public static void setSoftVer(boolean save, String ver) {
		set(save, "soft_ver", ver);
	}

	public static String getHardVer() {
		return get("hard_ver");
	}

	public static void setHardVer(boolean save, String ver) {
		set(save, "hard_ver", ver);
	}

	public static String getMac() {
		return get("mac");
	}

	public static void setMac(boolean save, String mac) {
		set(save, "mac", mac);
	}

	public static int getNetMode() {
		return getInt("netmode", 0);
	}

	public static String getProtocol() {
		return get("protocol");
	}

	public static String getChannel() {
		return get("channel");
	}

	public static String getUpgradeUrl() {
		return get("upgrade_url");
	}

	public static String getUserInfo() {
		return get("user_info");
	}

	public static void setUserInfo(boolean save, String url) {
		set(save, "user_info", url);
	}

	public static String getFunctionGuideURL() {
		return get("function_guide");
	}

	public static void setFunctionGuideURL(boolean save, String url) {
		set(save, "function_guide", url);
	}

	/** 最近一次活动的时间（平台以 NMP setparam event_utc 下发），没有则为 "0" */
	public static String getEventUtc() {
		return get("event_utc");
	}
}
