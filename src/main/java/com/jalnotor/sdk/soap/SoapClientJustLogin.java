package com.jalnotor.sdk.soap;

import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录 OIS：取得 OCS/EPGS 令牌和各服务器地址，并执行登录应答中网管平台下发的命令。
 */
public class SoapClientJustLogin extends SoapBase {
	private static final String TAG = "SoapClientJustLogin";

	/** CDS addresses (host:port) handed out at login */
	public static String[] cdsList = null;
	private static long loginSuccessTimeUtcMs = 0;

	/**
	 * Sets the OIS, the EPGS and the listener. With autoLogin the saved user logs in on a thread
	 * of its own (the placeholder user of DefaultParam does not). The EPG template is read from
	 * Parameter at each request, so a change made in the settings applies at once.
	 */
	public static void init(String ois, String epgsAddress, String epgName, boolean autoLogin, SoapListener l) {
		setOcsList(new String[] { ois });
		epgs = epgsAddress == null ? "" : epgsAddress;
		listener = l;
		if (autoLogin && !DefaultParam.user.equals(Parameter.getUser())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					relogin();
				}
			}, "soap-login").start();
		}
	}

	public static void setOcsList(String[] list) {
		ocsList = list == null ? new String[0] : list;
		ocsIndex = 0;
	}

	/** Logs the saved user in again. */
	protected static SoapClient.SoapResponse relogin() {
		return login(Parameter.getUser(), Parameter.getPassword(), Parameter.getTerminalId(),
				Parameter.getTerminalType(), Parameter.getMac(), "" + Parameter.getNetMode(), Parameter.getSoftVer(),
				Parameter.getHardVer(), Parameter.getEpg());
	}

	/**
	 * Logs in. On 200 the tokens, addresses and the OIS clock of the answer are taken over and the
	 * listener hears onLoginSuccess; any other status is passed to onLoginFailed. Null when the
	 * OIS can't be reached.
	 */
	public static SoapClient.SoapResponse login(String user, String password, String terminalId, String terminalType,
			String mac, String netMode, String softVer, String hardVer, String epgName) {
		SoapClient.SoapResponse res = call("login", params("user", user, "password", password, "terminal_id",
				terminalId, "terminal_type", terminalType, "mac", mac, "netmode", netMode, "soft_ver", softVer,
				"hard_ver", hardVer, "epg", epgName));
		if (res == null) {
			Log.e(TAG, "login, ois not reached");
			return null;
		}
		if (res.statusCode == 200) {
			try {
				JSONObject jso = new JSONObject(res.body);
				ocsToken = jso.optString("ocsToken");
				epgsToken = jso.optString("epgsToken");
				res.isLocal = jso.optString("isLocal");
				String newEpgs = jso.optString("epgs");
				boolean epgsChanged = !TextUtils.isEmpty(newEpgs) && !newEpgs.equals(epgs);
				if (!TextUtils.isEmpty(newEpgs)) {
					epgs = newEpgs;
				}
				epx = jso.optString("epx");
				files = jso.optString("files");
				mps = jso.optString("mps");
				long utcMs = jso.optLong("utcMs");
				if (utcMs > 0) {
					ocsUtcOffsetMs = utcMs - System.currentTimeMillis();
				}
				JSONArray cds = jso.optJSONArray("cds");
				if (cds != null) {
					String[] list = new String[cds.length()];
					for (int i = 0; i < list.length; i++) {
						list[i] = cds.optString(i);
					}
					cdsList = list;
				}
				epgsErrors = 0;
				loginSuccessTimeUtcMs = System.currentTimeMillis();
				if (listener != null) {
					if (epgsChanged) {
						listener.onEpgsChange();
					}
					listener.onLoginSuccess();
				}
			} catch (Exception e) {
				Log.e(TAG, "login, bad answer: " + e);
				res.statusCode = 400;
				if (listener != null) {
					listener.onLoginFailed(res.statusCode);
				}
			}
		} else if (listener != null) {
			listener.onLoginFailed(res.statusCode);
		}
		return res;
	}

	/**
	 * Runs the NMP commands of a login answer ("nmp": [{"cmd": ..., ...}]) that are addressed to
	 * this terminal and user (a command naming no terminal or user is for all).
	 */
	public static void parseNmpCommand(String body, String terminalId, String user) {
		if (TextUtils.isEmpty(body)) {
			return;
		}
		try {
			JSONArray cmds = new JSONObject(body).optJSONArray("nmp");
			if (cmds == null) {
				return;
			}
			for (int i = 0; i < cmds.length(); i++) {
				JSONObject c = cmds.optJSONObject(i);
				if (c == null) {
					continue;
				}
				String tid = c.optString("terminal_id");
				String to = c.optString("user");
				if ((!TextUtils.isEmpty(tid) && !tid.equals(terminalId)) || (!TextUtils.isEmpty(to) && !to.equals(user))) {
					continue;
				}
				runNmpCommand(c);
			}
		} catch (Exception e) {
			Log.e(TAG, "parseNmpCommand: " + e);
		}
	}

	private static void runNmpCommand(JSONObject c) {
		String cmd = c.optString("cmd");
		Log.i(TAG, "nmp command " + cmd);
		if ("setparam".equals(cmd)) {
			Parameter.set(c.optString("name"), c.optString("value"));
			if (listener != null) {
				listener.onSetParam(c.optString("name"), c.optString("value"));
			}
		} else if ("saveparam".equals(cmd)) {
			Parameter.save();
			if (listener != null) {
				listener.onSaveParam();
			}
		} else if (listener == null) {
			return;
		} else if ("getparam".equals(cmd)) {
			listener.onGetParam(c.optString("name"));
		} else if ("getallparam".equals(cmd)) {
			listener.onGetAllParam();
		} else if ("delparam".equals(cmd)) {
			listener.onDelParam(c.optString("name"));
		} else if ("assignuser".equals(cmd)) {
			listener.onAssignUser(c.optString("user_new"), c.optString("password"));
		} else if ("upgrade".equals(cmd)) {
			listener.onUpgrade(c.optString("format"));
		} else if ("restart".equals(cmd)) {
			listener.onRestart();
		} else if ("standby".equals(cmd)) {
			listener.onStandby();
		} else if ("wakeup".equals(cmd)) {
			listener.onWakeup();
		} else if ("shutdown".equals(cmd)) {
			listener.onShutDown();
		} else if ("openurl".equals(cmd)) {
			listener.onOpenUrl(c.optString("url"));
		} else if ("message".equals(cmd)) {
			listener.onMessage(c.optString("type"), c.optString("info"));
		} else if ("alertmsg".equals(cmd)) {
			listener.onAlertmsg(c.optString("msgid"), c.optString("msg"));
		} else if ("marquee".equals(cmd)) {
			listener.onMarquee(c.optString("type"), c.optString("content"), c.optInt("sleep"),
					c.optString("fontColor"), c.optInt("fontSize"), c.optInt("duration"), c.optInt("top"));
		} else if ("mediaplay".equals(cmd)) {
			listener.onMediaPlay(c.optString("media"));
		} else if ("mediastop".equals(cmd)) {
			listener.onMediaStop();
		}
	}

	/** Logs out and drops the tokens; returns the status, -1 when the OIS can't be reached. */
	public static int logout(String user, String terminalId) {
		SoapClient.SoapResponse res = call("logout", params("user", user, "terminal_id", terminalId, "token", ocsToken));
		ocsToken = "";
		epgsToken = "";
		loginSuccessTimeUtcMs = 0;
		return status(res);
	}

	public static long getLoginSuccessTimeUtcMs() {
		return loginSuccessTimeUtcMs;
	}

	/** host:port of the MPS (interview) service */
	public static String getMPSHttps() {
		return mps;
	}

	/** Registers the user with the family messaging (XJ) service. */
	public static SoapClient.SoapResponse xJReg(String user, String token) {
		return call("xjreg", params("user", user, "token", token));
	}

	/** 200 when the user is registered with the family messaging (XJ) service. */
	public static SoapClient.SoapResponse checkXJReg(String user, String token) {
		return call("xjreg/check", params("user", user, "token", token));
	}
}
