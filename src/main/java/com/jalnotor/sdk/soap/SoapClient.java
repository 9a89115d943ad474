package com.jalnotor.sdk.soap;

import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.wlsdk.WlUtil;
import com.quabera.main.ui.original.entity.SmpMessageBean;
import com.quabera.video.monitor.bean.VideoRecord;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台业务接口：注册、短信验证码、鉴权、订购、意见反馈、微直播、摄像头、支付。
 * Each call is an OIS action (see SoapBase) that carries the OCS token of the login.
 */
public class SoapClient extends SoapClientJustLogin {
	private static final String TAG = "SoapClient";

	/** The status and body of an OIS call. */
	public static class SoapResponse implements Serializable {
		private static final long serialVersionUID = 1L;

		public int statusCode = 0;
		public String body = null;
		public String isLocal = null;

		@Override
		public String toString() {
			return "statusCode=" + statusCode + ", body=" + body;
		}
	}

	public static class AuthenResponse extends SoapResponse {
		/** true when the user may play the media */
		public boolean result = false;
		/** the packages that would allow it */
		public String packages = null;
	}

	public static class MiniResponse extends SoapResponse {
	}

	public static class MiniCreateResponse extends MiniResponse {
		public String id = null;
		public String mediaId = null;
	}

	public static class MiniStartResponse extends MiniResponse {
		public String wlId = null;
		public String cdsIP = null;
		public int cdsPort = 0;
		public long timeStamp = 0;
	}

	public static class MiniMyDetailResponse extends MiniResponse {
		public String id = null;
		public String mediaId = null;
		public String title = null;
		public String image = null;
	}

	public static class MiniMyListResponse extends MiniResponse {
		public ArrayList<MediaBean> list = null;

		public ArrayList<MediaBean> getList() {
			return list;
		}
	}

	public static class MiniUploadResponse extends MiniResponse {
		public String url = null;
	}

	/** The prepay order of WeChat pay. */
	public static class WXBean {
		private String appId, mchId, prepayId, nonceStr, timeStamp, packageValue, sign;

		public String getAppId() {
			return appId;
		}

		public String getMchId() {
			return mchId;
		}

		public String getPrepayId() {
			return prepayId;
		}

		public String getNonceStr() {
			return nonceStr;
		}

		public String getTimeStamp() {
			return timeStamp;
		}

		public String getPackageValue() {
			return packageValue;
		}

		public String getSign() {
			return sign;
		}
	}

	public static class WXBeanResponse extends SoapResponse {
		public WXBean bean = null;
	}

	private static JSONObject json(SoapResponse res) {
		if (res == null || res.statusCode != 200 || TextUtils.isEmpty(res.body)) {
			return null;
		}
		try {
			return new JSONObject(res.body);
		} catch (Exception e) {
			Log.e(TAG, "bad answer: " + e);
			return null;
		}
	}

	private static <T extends SoapResponse> T copy(SoapResponse from, T to) {
		to.statusCode = from.statusCode;
		to.body = from.body;
		return to;
	}

	/** Sends a verification code by SMS to the mobile; returns the status. */
	public static int getPhoneCode(String mobile) {
		return status(call("phonecode", params("mobile", mobile)));
	}

	/**
	 * Registers a user; 200 done, 401 the user exists, 403 the verification code is wrong.
	 */
	public static int register(String user, String password, String name, String sex, String birthday,
			String idcard, String email, String address, String mobile, String qq, String channel, boolean verify,
			String code, String inviteCode) {
		return status(call("register", params("user", user, "password", password, "name", name, "sex", sex,
				"birthday", birthday, "idcard", idcard, "email", email, "address", address, "mobile", mobile, "qq",
				qq, "channel", channel, "verify", String.valueOf(verify), "code", code, "invitecode", inviteCode)));
	}

	/** Sets a new password with a verification code sent by getPhoneCode. */
	public static int forgetPwd(String mobile, String password, String code) {
		return status(call("forgetpwd", params("mobile", mobile, "password", password, "code", code)));
	}

	public static int changePassword(String user, String oldPassword, String newPassword, int timeoutMs) {
		return status(call("changepwd", params("user", user, "password", oldPassword, "password_new", newPassword,
				"token", ocsToken), timeoutMs));
	}

	/** Enables a terminal that the OIS refused as illegal (405). */
	public static int enable(String terminalId, String mac, String stbId, String sn, String softVer, String hardVer,
			String vendor) {
		return status(call("enable", params("terminal_id", terminalId, "mac", mac, "stbid", stbId, "sn", sn,
				"soft_ver", softVer, "hard_ver", hardVer, "vendor", vendor)));
	}

	/** Moves to the next OIS of the list and logs in there again. */
	public static void switchOCS() {
		if (ocsList.length > 1) {
			ocsIndex = (ocsIndex + 1) % ocsList.length;
		}
		Log.i(TAG, "switchOCS, ois = " + getOcs());
		new Thread(new Runnable() {
			@Override
			public void run() {
				relogin();
			}
		}, "soap-switch").start();
	}

	/**
	 * Subscribes the user to a product package; with free the package is taken without payment
	 * (only packages that cost nothing allow that).
	 */
	public static int subscribe(String user, String packageId, boolean free) {
		return status(call("subscribe", params("user", user, "package", packageId, "free", String.valueOf(free),
				"token", ocsToken)));
	}

	/**
	 * The user's subscriptions; serviceId "" for all, type 0 all, 1 only those in force.
	 */
	public static ArrayList<SubscribeBean> getSubscribeList(String user, String serviceId, int type) {
		JSONObject jso = json(call("subscribe/list", params("user", user, "service_id", serviceId, "type",
				String.valueOf(type), "token", ocsToken)));
		if (jso == null) {
			return null;
		}
		ArrayList<SubscribeBean> list = new ArrayList<SubscribeBean>();
		JSONArray ja = jso.optJSONArray("list");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject o = ja.optJSONObject(i);
			if (o != null) {
				SubscribeBean b = new SubscribeBean();
				b.setUser(o.optString("user"));
				b.setService_id(o.optString("service_id"));
				b.setTitle(o.optString("title"));
				b.setPrice(o.optInt("price"));
				b.setStart_utcMs(o.optLong("startUtcMs"));
				b.setEnd_utcMs(o.optLong("endUtcMs"));
				b.setOrderId(o.optString("orderId"));
				b.setPaid(o.optBoolean("paid"));
				list.add(b);
			}
		}
		return list;
	}

	/** Asks whether the user may play the media. */
	public static AuthenResponse authen(String user, String terminalId, String mediaId) {
		SoapResponse res = call("authen", params("user", user, "terminal_id", terminalId, "media", mediaId, "token",
				ocsToken));
		if (res == null) {
			return null;
		}
		AuthenResponse ar = copy(res, new AuthenResponse());
		JSONObject jso = json(res);
		if (jso != null) {
			ar.result = jso.optBoolean("result");
			ar.packages = jso.optString("packages");
		}
		return ar;
	}

	public static SoapResponse sendFeedback(String user, String content) {
		return call("feedback", params("user", user, "content", content, "token", ocsToken));
	}

	/** Reports that the network type changed while the media plays. */
	public static int reportNetStateChange(String user, String mediaId, String terminalId, String netType) {
		return status(call("netstate", params("user", user, "media", mediaId, "terminal_id", terminalId, "nettype",
				netType, "token", ocsToken)));
	}

	/**
	 * Creates the user's micro-live room (type 1 micro-live, 2 interview); 421 when the user
	 * already has one, whose id is given.
	 */
	public static MiniCreateResponse miniCreate(String user, String title, String image, String description, int type) {
		SoapResponse res = call("mini/create", params("user", user, "title", title, "image", image, "description",
				description, "type", String.valueOf(type), "token", ocsToken));
		if (res == null) {
			return null;
		}
		MiniCreateResponse mr = copy(res, new MiniCreateResponse());
		try {
			JSONObject jso = new JSONObject(res.body);
			mr.id = jso.optString("id");
			mr.mediaId = jso.optString("mediaId");
		} catch (Exception e) {
			Log.e(TAG, "miniCreate: " + e);
		}
		return mr;
	}

	/** Starts a live of the room; the answer names the CDS to upload to. */
	public static MiniStartResponse miniStart(String user, String id, int type) {
		SoapResponse res = call("mini/start", params("user", user, "id", id, "type", String.valueOf(type), "token",
				ocsToken));
		if (res == null) {
			return null;
		}
		MiniStartResponse mr = copy(res, new MiniStartResponse());
		JSONObject jso = json(res);
		if (jso != null) {
			mr.wlId = jso.optString("wlId");
			mr.cdsIP = jso.optString("cdsIP");
			mr.cdsPort = jso.optInt("cdsPort");
			mr.timeStamp = jso.optLong("timeStamp");
		}
		return mr;
	}

	public static MiniResponse miniStop(String user, String wlId, int type, String mobile, String mediaId) {
		SoapResponse res = call("mini/stop", params("user", user, "wlId", wlId, "type", String.valueOf(type),
				"mobile", mobile, "media", mediaId, "token", ocsToken));
		return res == null ? null : copy(res, new MiniResponse());
	}

	/** The recorded lives of a user, from start, at most count. */
	public static MiniMyListResponse miniList(String user, int start, int count) {
		SoapResponse res = call("mini/list", params("user", user, "start", String.valueOf(start), "count",
				String.valueOf(count), "token", ocsToken));
		if (res == null) {
			return null;
		}
		MiniMyListResponse mr = copy(res, new MiniMyListResponse());
		JSONObject jso = json(res);
		if (jso != null) {
			mr.list = com.jalnotor.sdk.media.MediaDataUtil.parseJsonToList(jso.optString("list"));
		}
		return mr;
	}

	public static MiniMyDetailResponse miniMyDetail(String user) {
		SoapResponse res = call("mini/mydetail", params("user", user, "token", ocsToken));
		if (res == null) {
			return null;
		}
		MiniMyDetailResponse mr = copy(res, new MiniMyDetailResponse());
		JSONObject jso = json(res);
		if (jso != null) {
			mr.id = jso.optString("id");
			mr.mediaId = jso.optString("mediaId");
			mr.title = jso.optString("title");
			mr.image = jso.optString("image");
		}
		return mr;
	}

	public static MiniResponse miniModify(String user, String title, String image, String description, String id) {
		SoapResponse res = call("mini/modify", params("user", user, "title", title, "image", image, "description",
				description, "id", id, "token", ocsToken));
		return res == null ? null : copy(res, new MiniResponse());
	}

	/** Reports a live for the given reason. */
	public static MiniResponse miniReport(String user, String reason, MediaBean media) {
		SoapResponse res = call("mini/report", params("user", user, "reason", reason, "media",
				media == null ? "" : media.getId(), "token", ocsToken));
		return res == null ? null : copy(res, new MiniResponse());
	}

	/** Uploads a cover image; the answer gives its address. */
	public static MiniUploadResponse miniUploadCoverImage(String filePath) {
		String url = "http://" + getOcs() + "/ois/mini/cover?user=" + enc(Parameter.getUser()) + "&token="
				+ enc(ocsToken);
		SoapResponse res = WlUtil.uploadCoverImage(url, filePath);
		if (res == null) {
			return null;
		}
		MiniUploadResponse mr = copy(res, new MiniUploadResponse());
		JSONObject jso = json(res);
		if (jso != null) {
			mr.url = jso.optString("url");
		}
		return mr;
	}

	/** The live address of a camera the user may watch, or null. */
	public static String getUserCameraLiveUrl(String user, String cameraId) {
		JSONObject jso = json(call("camera/liveurl", params("user", user, "camera", cameraId, "token", ocsToken)));
		return jso == null ? null : jso.optString("url");
	}

	public static ArrayList<VideoRecord> getYunRecordList(String user, String cameraId) {
		return parseRecords(call("camera/records", params("user", user, "camera", cameraId, "token", ocsToken)));
	}

	/** One page of a camera's cloud records of the day of queryTime. */
	public static ArrayList<VideoRecord> getYunRecordSomeDayList(int pageSize, int pageIndex, String user,
			String cameraId, String queryTime) {
		return parseRecords(call("camera/records", params("user", user, "camera", cameraId, "day", queryTime,
				"pagesize", String.valueOf(pageSize), "pageindex", String.valueOf(pageIndex), "token", ocsToken)));
	}

	private static ArrayList<VideoRecord> parseRecords(SoapResponse res) {
		JSONObject jso = json(res);
		if (jso == null) {
			return null;
		}
		ArrayList<VideoRecord> list = new ArrayList<VideoRecord>();
		JSONArray ja = jso.optJSONArray("list");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject o = ja.optJSONObject(i);
			if (o != null) {
				VideoRecord r = new VideoRecord();
				r.setVideoUrl(o.optString(VideoRecord.URL_STR));
				r.setVideoTime(o.optString(VideoRecord.DURATION_STR));
				r.setVideoName(o.optString("name"));
				r.setRecordTime(o.optString(VideoRecord.TIME_STAMP_STR));
				r.setUrlImage(o.optString(VideoRecord.IMAGE_URL_STR));
				r.setVideoNum(o.optString(VideoRecord.COUNT_STR));
				list.add(r);
			}
		}
		return list;
	}

	/**
	 * Orders a media by WeChat pay; the answer holds the prepay order that the WeChat app pays.
	 * The order stays unpaid until the pay service reports it paid.
	 */
	public static WXBeanResponse WXPayBuy(String user, String mediaId, boolean renew, String description) {
		SoapResponse res = call("pay/wx", params("user", user, "media", mediaId, "renew", String.valueOf(renew),
				"description", description, "token", ocsToken));
		if (res == null) {
			return null;
		}
		WXBeanResponse wr = copy(res, new WXBeanResponse());
		JSONObject jso = json(res);
		if (jso != null) {
			WXBean b = new WXBean();
			b.appId = jso.optString("appId");
			b.mchId = jso.optString("mchId");
			b.prepayId = jso.optString("prepayId");
			b.nonceStr = jso.optString("nonceStr");
			b.timeStamp = jso.optString("timeStamp");
			b.packageValue = jso.optString("packageValue");
			b.sign = jso.optString("sign");
			wr.bean = b;
		}
		return wr;
	}

	/**
	 * Orders a package by Alipay; code 100 gives the order string in data, -3/-4 a token error or
	 * time-out. The order stays unpaid until Alipay reports it paid.
	 */
	public static SmpMessageBean ZFBPayBuy(String user, String packageId, long cameraId, boolean renew, int proType) {
		SoapResponse res = call("pay/zfb", params("user", user, "package", packageId, "camera",
				String.valueOf(cameraId), "renew", String.valueOf(renew), "protype", String.valueOf(proType),
				"token", ocsToken));
		if (res == null || TextUtils.isEmpty(res.body)) {
			return null;
		}
		try {
			JSONObject jso = new JSONObject(res.body);
			SmpMessageBean b = new SmpMessageBean();
			b.setCode(jso.optInt("code"));
			b.setMessage(jso.optString("message"));
			b.setData(jso.optString("data"));
			return b;
		} catch (Exception e) {
			Log.e(TAG, "ZFBPayBuy: " + e);
			return null;
		}
	}

}
