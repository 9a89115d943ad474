// Stand-in for cn.jpush.android.api.JPushInterface (the JPush push service's SDK), which can't be
// had here: it connects to the push server that its setting names (the stand-in server's
// stubserver.JPushPart; none, no pushes), registers the phone and delivers the pushes it gets.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push service's entry: the intents its receiver gets, and the calls the app makes. After
 * init, a thread of the service registers the phone with the push server, broadcasts the
 * registration id, then asks the server for new pushes every two seconds and broadcasts each to
 * the app's receiver as a custom message (title, message, content type, extras as JSON text), as
 * JPush's service does. A later init (a new process of the app) ends the earlier one's thread.
 */
public class JPushInterface {

	/** The push server's address, ending in "/" (this stand-in's own setting): null, no server. */
	public static volatile String server;

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static boolean sDebugMode = false;
	private static boolean sInited = false;
	private static boolean sResumed = false;

	public static void setDebugMode(boolean debug) {
		sDebugMode = debug;
	}

	private static volatile String sRegistrationId = "";
	private static volatile int sGeneration;

	public static void init(Context context) {
		sInited = true;
		sRegistrationId = "";
		final int generation = ++sGeneration;
		final Context app = context.getApplicationContext();
		final String at = server;
		if (at == null) {
			return;
		}
		Thread connection = new Thread(new Runnable() {
			@Override
			public void run() {
				connect(app, at, generation);
			}
		}, "jpush");
		connection.setDaemon(true);
		connection.start();
	}

	/** The id the push server gave this phone: "" until it is registered. */
	public static String getRegistrationID(Context context) {
		return sRegistrationId;
	}

	private static void connect(Context app, String at, int generation) {
		String id;
		try {
			id = new JSONObject(http(at + "register", "POST")).getString("registrationId");
		} catch (IOException | JSONException e) {
			return; // no server: no registration, no pushes
		}
		sRegistrationId = id;
		deliver(app, generation, new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, id));
		while (generation == sGeneration) {
			try {
				JSONArray pushes = new JSONArray(http(at + "messages?registrationId=" + id, "GET"));
				for (int i = 0; i < pushes.length(); i++) {
					JSONObject push = pushes.getJSONObject(i);
					JSONObject extras = push.optJSONObject("extras");
					deliver(app, generation, new Intent(ACTION_MESSAGE_RECEIVED)
							.putExtra(EXTRA_TITLE, push.optString("title")).putExtra(EXTRA_MESSAGE, push.optString("message"))
							.putExtra(EXTRA_CONTENT_TYPE, push.optString("contentType"))
							.putExtra(EXTRA_EXTRA, extras == null ? null : extras.toString()));
				}
			} catch (IOException | JSONException e) {
				// the server did not answer this time: asks again
			}
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Broadcasts to the app's receiver on its main thread, unless a newer init has replaced this one. */
	private static void deliver(final Context app, final int generation, final Intent intent) {
		intent.setPackage(app.getPackageName()).addCategory(app.getPackageName());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (generation == sGeneration) {
					app.sendBroadcast(intent);
				}
			}
		});
	}

	private static String http(String address, String method) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		c.setRequestMethod(method);
		c.setConnectTimeout(3000);
		c.setReadTimeout(3000);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			c.disconnect();
		}
	}

	public static void onResume(Context context) {
		sResumed = true;
	}

	public static void onPause(Context context) {
		sResumed = false;
	}
}
