/*
 * Handles JPush broadcasts: every action is logged with a dump of its extras, and only custom
 * messages go further, becoming a PushMsgBean that is either posted on the default EventBus
 * (content type "20") or saved locally and shown as a system notification through
 * NotificationUtil. The static uploadRegId and relieveRegId report a user id and registration id
 * to the server on a new thread. Each report first fetches an access token through getSMPLToken,
 * then posts Gson JSON to a path appended to Parameter.getSmpl(). Both skip when the current user
 * equals DefaultParam.user.
 */
package com.quabera.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.base.util.JsonUtils;
import com.base.util.UtilHttp;
import com.google.gson.Gson;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.autoregister.SmplResultObject;
import com.quabera.autoregister.TokenBean;
import com.quabera.msg.MsgUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";

	/**
	 * Appended directly to Parameter.getSmpl() with no separator added here.
	 */
	public final static String SMPAPI_PUSH_REPORT_REGID = "users/push/report";
	public final static String SMPAPI_PUSH_REPORT_RELIEVE = "users/push/relieve";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// If the intent has no extras, getExtras returns null and printBundle throws; the empty
		// catch below then drops the broadcast with nothing logged.
		try {
			Bundle bundle = intent.getExtras();
			Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle)); 

			// Apart from the custom-message branch, every branch here only logs.
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				Logger.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
				processCustomMessage(context, bundle);

			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知");

				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
				Logger.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 用户点击打开了通知");

			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
				Logger.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

			} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
				// Defaults to false when the extra is absent.
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				Logger.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			} else {
				Logger.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}

		} catch (Exception e){

		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each key is read with the getter for its stored type; getString on a non-String value
		// gives null rather than throwing.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// A missing or empty extra adds nothing for this key.
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					Logger.i(TAG, "This message has no Extra data");
					continue;
				}
				
				try {
					// Each top-level JSON key becomes its own line, e.g. {"a":1,"b":"x"} yields
					// "[a - 1]" and "[b - x]", both prefixed with the bundle key.
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();
					
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + 
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Logger.e(TAG, "Get message extra JSON error!");
				}
			
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private void processCustomMessage(Context context, Bundle bundle) {
			PushMsgBean pushMsgBean=new PushMsgBean();
			// These setters overwrite the bean's defaults, so a missing content type becomes null
			// rather than "9".
			pushMsgBean.setTitle(bundle.getString(JPushInterface.EXTRA_TITLE));
			pushMsgBean.setMsg_content(bundle.getString(JPushInterface.EXTRA_MESSAGE));
			pushMsgBean.setContent_type(bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			
			// Both branches below need a non-null extra bean, so a null result is neither posted
			// nor saved.
			PushExtraBean extraBean=JsonUtils.parsePushExtraBean(bundle.getString(JPushInterface.EXTRA_EXTRA));
			pushMsgBean.setExtraBean(extraBean);
			android.util.Log.v(TAG, "pushMsgBean:"+pushMsgBean);
			
			// The two conditions differ only on "20", so a message is either posted in-app or
			// saved and notified, never both.
			if (pushMsgBean!=null&&pushMsgBean.getExtraBean()!=null&&"20".equals(pushMsgBean.getContent_type())) {
				EventBus.getDefault().post(pushMsgBean);
			}
			
			if (pushMsgBean!=null&&pushMsgBean.getExtraBean()!=null&&!"20".equals(pushMsgBean.getContent_type())) {
				//收到推送消息后，保存到本地
				MsgUtil.saveMSGPush(context, pushMsgBean);
				// Parse failures fall back to text: "3" gives 3 (player), while null or "abc"
				// gives 9 (recent activity or splash).
				int type=PushMsgBean.TYPE_TEXT;
				try {
					type=Integer.parseInt(pushMsgBean.getContent_type());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				android.util.Log.v(TAG, "type:"+type);
				NotificationUtil.notifyPushMessage(context, type,pushMsgBean.getTitle(),pushMsgBean.getMsg_content(),pushMsgBean.getExtraBean());
			}
			android.util.Log.v(TAG, bundle.toString());
	}
	
	/**
	 * Fire-and-forget: each call starts its own thread and returns nothing, so the order of an
	 * upload and a later release is not fixed.
	 */
	public static void uploadRegId(final String regId) {
		if (DefaultParam.user.equals(Parameter.getUser())) {
			return;
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The user is read when the thread runs, unlike relieveRegId, which captures it at
				// call time.
				JpushReport jpushReport = new JpushReport(Parameter.getUser() ,regId);
				String jsonReg = null;
				// If serialization fails, jsonReg stays null and is still sent.
				try {
					Gson gson = new Gson();
					jsonReg = gson.toJson(jpushReport);
				} catch (Exception e) {
				}
				Map<String, String> header = new HashMap<String, String>();
				// A token is fetched for every report; without one, the header is left out but the
				// request still goes out.
				TokenBean tokenBean = getSMPLToken();
				if (tokenBean != null
						&& !TextUtils.isEmpty(tokenBean.getAccess_token())) {
					header.put("ACCESS_TOKEN", tokenBean.getAccess_token());
				}

				String url = Parameter.getSmpl() + SMPAPI_PUSH_REPORT_REGID;
				UtilHttp.executejson(url, jsonReg, header);
			}
		});
		thread.start();
	}
	
	public static void relieveRegId(final String regId) {
		if (DefaultParam.user.equals(Parameter.getUser())) {
			return;
		}
		// Captured before the thread starts, so the release names the user who was current at call
		// time even if it changes meanwhile.
		final String userId=Parameter.getUser();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				JpushReport jpushReport = new JpushReport(userId ,regId);
				String jsonReg = null;
				try {
					Gson gson = new Gson();
					jsonReg = gson.toJson(jpushReport);
				} catch (Exception e) {
				}
				Map<String, String> header = new HashMap<String, String>();
				TokenBean tokenBean = getSMPLToken();
				if (tokenBean != null
						&& !TextUtils.isEmpty(tokenBean.getAccess_token())) {
					header.put("ACCESS_TOKEN", tokenBean.getAccess_token());
				}

				String url = Parameter.getSmpl() + SMPAPI_PUSH_REPORT_RELIEVE;
				UtilHttp.executejson(url, jsonReg, header);
			}
		});
		thread.start();
	}
	
	/**
	 * Blocking GET, so it is called only from the worker threads above. It returns null on a
	 * "timeout" result, on a code other than 100, or on any exception.
	 */
	protected static TokenBean getSMPLToken() {
		TokenBean tokenbean = null;
		String smplurl = Parameter.getSmpl() + "token?clientid=YOUR_CLIENT_ID&secret=YOUR_SECRET";
		// the request url carries the client secret, so only the base is logged
		Log.i(TAG, "getSMPLToken req Url " + Parameter.getSmpl() + "token");
		try {
			Log.i(TAG, "getSMPLToken start Url: " + Parameter.getSmpl() + "token");
			List<BasicHeader> list = null;
			String result = UtilHttp.executeGet(smplurl, list);
			// UtilHttp.executeGet reports a timeout as the literal string "timeout".
			if ("timeout".equals(result)) {
				Log.i(TAG, "getSMPLToken Timeout ");
				return tokenbean;
			}
			Log.i(TAG, "getSMPLToken end");
			SmplResultObject sro = JsonUtils
					.fromJson(result, SmplResultObject.class);
			Log.i(TAG, "SmplResultObject request state: " + sro.getCode());
			if (sro != null) {
				// Only code 100 has its data field parsed into a TokenBean.
				if (100 == sro.getCode()) {
					tokenbean = JsonUtils.fromJson(sro.getData().toString(),
							TokenBean.class);
					Log.i(TAG, "tokenbean token received: " + !TextUtils.isEmpty(tokenbean.getAccess_token()));
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "getSMPLToken exception: " + e.toString());
		}
		return tokenbean;
	}
	
}
