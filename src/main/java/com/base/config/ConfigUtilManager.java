/*
 * Fetches an XML configuration file over HTTP, saves it in the app cache directory, parses it into
 * a ConfigData and pushes selected values into Parameter and UploadManager. init records the cache
 * path and the app version, then starts ConfigTask. ConfigTask downloads on a background thread,
 * reads the result through getConfigDate and applies it. getConfigDate keeps the parsed object in
 * a static field, so later callers share one ConfigData. Because only init sets path,
 * getConfigDate, downLoad and ConfigTask all depend on init having run first.
 */
package com.base.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.base.application.MyApplication;
import com.base.upload.media.manager.UploadManager;
import com.jalnotor.sdk.param.Parameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ConfigUtilManager {
	private final static String TAG = "ConfigUtilManager";
	/**
	 * Lazily created single instance: getInstance creates it on the first call and returns the
	 * same object afterwards.
	 */
	private static ConfigUtilManager configUtilManager;

	/**
	 * Starts empty and stays empty if the package lookup fails; in the code shown it is only
	 * written to the log.
	 */
	private String version = "";
	/**
	 * Cache directory ending in a slash, so file names are appended to it directly.
	 */
	private String path;

	private ConfigUtilManager() {
	}

	public static ConfigUtilManager getInstance() {
		if (configUtilManager == null) {
			configUtilManager = new ConfigUtilManager();
		}
		return configUtilManager;
	}

	/**
	 * Sets path before constructing ConfigTask, because the task's constructor builds its
	 * directory File from path. The download runs asynchronously, so getConfigDate may still
	 * return null right after this method returns.
	 */
	public void init(Context mContext) {
		path = MyApplication.CACHE_DIR_FULL + "/privenor/uhd/configme/";
		PackageManager pm = mContext.getPackageManager();
		try {
			PackageInfo pack = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			version = pack.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "version : " + version);
		new ConfigTask().execute();
	}

	/**
	 * Runs download, parse and apply in that order inside doInBackground, which keeps the network
	 * and file work off the main thread.
	 */
	class ConfigTask extends AsyncTask<Void, Void, Void> {
		File file;
		String url;

		public ConfigTask() {
			file = new File(path);
			// Download address built from Parameter.getEpgs() plus a fixed file path, captured
			// once when the task is created.
			url = "http://" + Parameter.getEpgs()
					+ "/public/apk/config_me.xml";
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground; creating the directory here lets
			// downLoad open its output file.
			if (!file.exists()) {
				file.mkdirs();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// downLoad returns nothing and swallows its errors, so success shows only in whether
			// getConfigDate then finds and parses a file.
			downLoad(url);
			ConfigData configData = getConfigDate();
			// Settings are applied only when the parsed file has both a cart URL and an Android
			// version; otherwise Parameter and UploadManager keep their previous values.
			if (configData!=null&&!TextUtils.isEmpty(configData.getCart_url())&&!TextUtils.isEmpty(configData.getAndroid_version())) {
				String cart_url = configData.getCart_url();
				if (cart_url != null && !"".equals(cart_url)) {
					Parameter.setUserInfo(true, cart_url);
				}
				// Sizes arrive in megabytes and are stored in bytes, e.g. a video size of 100
				// becomes 100 × 1024 × 1024 = 104857600.
				UploadManager.UPLOAD_MAX_VIDEO_SIZE = configData.getVideoSize() * 1024 * 1024;

				UploadManager.UPLOAD_MAX_VIDEO_NUM = configData.getVideoNum();

				UploadManager.UPLOAD_MAX_PHOTO_SIZE = configData.getImageSize() * 1024 * 1024;

				UploadManager.UPLOAD_MAX_PHOTO_NUM = configData.getImageNum();

				if (!TextUtils.isEmpty(configData.getFunction_url())) {
					Parameter.setFunctionGuideURL(true, configData.getFunction_url());
				}
			}

			return null;
		}
	}

	private static ConfigData mConfigData = null;

	/**
	 * Returns null when the file is missing. Otherwise the first successful parse is cached in
	 * mConfigData, and every later call returns that same object without rereading the file. A
	 * failed parse leaves the cache null, so the next call tries again.
	 */
	public ConfigData getConfigDate() {
		ConfigData config = null;
		File file = new File(path + "config_me.xml");
		if (file.exists()) {
			if (mConfigData == null) {
				mConfigData = parse(path + "config_me.xml");
			}
			if (mConfigData != null) {
				config = mConfigData;
			}
		}
		return config;
	}

	/**
	 * The parameter shadows the path field, so any file can be parsed. Returns null if the parser
	 * cannot be created or the file cannot be opened. For an error after START_DOCUMENT, the
	 * exception is only logged and the partly filled object built so far is returned.
	 */
	public ConfigData parse(String path) {
		ConfigData config = null;
		try {
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullFactory.newPullParser();
			parser.setInput(new FileInputStream(new File(path)), "UTF-8");

			// The first event from getEventType is START_DOCUMENT, so config exists before any
			// START_TAG needs it.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					config = new ConfigData();
					break;

				case XmlPullParser.START_TAG:
					String name = parser.getName();
					Log.i(TAG, "name : " + name);
					// Tag names match case-insensitively, and unknown tags are ignored. nextText
					// reads the element's text and advances to its END_TAG, so each element is
					// consumed once.
					if ("loginremind_dx_auto".equalsIgnoreCase(name)) {
						config.setLoginremind_dx_auto(parser.nextText());
					}
					if ("loginremind_dx_get".equalsIgnoreCase(name)) {
						config.setLoginremind_dx_get(parser.nextText());
					}
					if ("loginremind_no_dx".equalsIgnoreCase(name)) {
						config.setLoginremind_no_dx(parser.nextText());
					}
					if ("notify_no_wifi".equalsIgnoreCase(name)) {
						config.setNotify_no_wifi(parser.nextText());
					}
					if ("notify_delay_time".equalsIgnoreCase(name)) {
						config.setNotify_delay_time(parser.nextText());
					}
					if ("loginremind_no_regis_title".equalsIgnoreCase(name)) {
						config.setLoginremind_no_regis_title(parser.nextText());
					}
					if ("loginremind_dx_auto_title".equalsIgnoreCase(name)) {
						config.setLoginremind_dx_auto_title(parser.nextText());
					}
					if ("loginremind_no_dx_title".equalsIgnoreCase(name)) {
						config.setLoginremind_no_dx_title(parser.nextText());
					}
					if ("notify_no_wifi_title".equalsIgnoreCase(name)) {
						config.setNotify_no_wifi_title(parser.nextText());
					}

					if ("membership".equalsIgnoreCase(name)) {
						config.setMembership(parser.nextText());
					}
					if ("flow".equalsIgnoreCase(name)) {
						config.setFlow(parser.nextText());
					}
					if ("cart".equalsIgnoreCase(name)) {
						config.setCart(parser.nextText());
					}
					if ("subscrib".equalsIgnoreCase(name)) {
						config.setSubscrib(parser.nextText());
					}
					if ("feedback".equalsIgnoreCase(name)) {
						config.setFeedback(parser.nextText());
					}
					if ("check".equalsIgnoreCase(name)) {
						config.setCheck(parser.nextText());
					}
					if ("multiscreen".equalsIgnoreCase(name)) {
						config.setMultiscreen(parser.nextText());
					}
					if ("remote".equalsIgnoreCase(name)) {
						config.setRemote(parser.nextText());
					}
					if ("uploadmedia".equalsIgnoreCase(name)) {
						config.setUploadmedia(parser.nextText());
					}
					if ("share".equalsIgnoreCase(name)) {
						config.setShare(parser.nextText());
					}
					if ("advise".equalsIgnoreCase(name)) {
						config.setAdvise(parser.nextText());
					}
					if ("about".equalsIgnoreCase(name)) {
						config.setAbout(parser.nextText());
					}

					if ("quality_auto_vod".equalsIgnoreCase(name)) {
						config.setQuality_auto_vod(parser.nextText());
					}

					if ("quality_auto_live".equalsIgnoreCase(name)) {
						config.setQuality_auto_live(parser.nextText());
					}

					if ("flow_url".equalsIgnoreCase(name)) {
						config.setFlow_url(parser.nextText());
					}

					if ("cart_url".equalsIgnoreCase(name)) {
						config.setCart_url(parser.nextText());
					}

					// Numeric tags fall back to fixed values when the text is not an integer: 10
					// for image size, 100 for video size, 15 for image count and 5 for video
					// count.
					if ("upload_image_size".equalsIgnoreCase(name)) {
						String str = "";
						try {
							str = parser.nextText();
							int num = Integer.parseInt(str);
							config.setImageSize(num);
						} catch (Exception e) {
							config.setImageSize(10);
						}

					}

					if ("upload_video_size".equalsIgnoreCase(name)) {
						String str = "";
						try {
							str = parser.nextText();
							int num = Integer.parseInt(str);
							config.setVideoSize(num);
						} catch (Exception e) {
							config.setVideoSize(100);
						}

					}

					if ("upload_image_num".equalsIgnoreCase(name)) {
						String str = "";
						try {
							str = parser.nextText();
							int num = Integer.parseInt(str);
							config.setImageNum(num);
						} catch (Exception e) {
							config.setImageNum(15);
						}
					}
					if ("upload_video_num".equalsIgnoreCase(name)) {
						String str = "";
						try {
							str = parser.nextText();
							int num = Integer.parseInt(str);
							config.setVideoNum(num);
						} catch (Exception e) {
							config.setVideoNum(5);
						}

					}

					if ("android_version".equalsIgnoreCase(name)) {
						config.setAndroid_version(parser.nextText());
					}

					if ("function_guide".equalsIgnoreCase(name)) {
						config.setFunction(parser.nextText());
					}

					if ("function_guide_url".equalsIgnoreCase(name)) {
						config.setFunction_url(parser.nextText());
					}
					if ("open_menber_content".equalsIgnoreCase(name)) {
						config.setOpen_menber_content(parser.nextText());
					}
					if ("share_content".equalsIgnoreCase(name)) {
						config.setShare_content(parser.nextText());
					}
					if ("referrer".equalsIgnoreCase(name)) {
						config.setReferrer(parser.nextText());
					}
					if ("message_center".equalsIgnoreCase(name)) {
						config.setMessage_center(parser.nextText());
					}
					if ("wifiToMobileContent".equalsIgnoreCase(name)) {
						config.setWifiToMobileContent(parser.nextText());
					}
					if ("isShowWifiToMobile".equalsIgnoreCase(name)) {
						// Only the text "true", in any letter case, gives true; empty or any other
						// text gives false.
						config.setShowWifiToMobile("true".equalsIgnoreCase(parser.nextText()));
					}
					if ("isForbidSignUpForUGC".equalsIgnoreCase(name)) {
						config.setForbidSignUpForUGC("true".equalsIgnoreCase(parser.nextText()));
					}
					if ("video_stream_size".equalsIgnoreCase(name)) {
						config.setVideo_stream_size(parser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				}
			}
			Log.i(TAG, "config : " + config);

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "e" + e.toString());
		}
		return config;
	}

	/**
	 * 下载端口配置xml
	 */
	private void downLoad(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String outPathString = path + "config_me.xml";
		File outFile = new File(outPathString);
		// Deletes any previous copy before fetching, so a failed or non-200 request leaves no
		// file, and getConfigDate returns null unless a result is already cached.
		if (outFile.exists()) {
			outFile.delete();
		}
		Log.i(TAG, "downLoad url = " + url);
		InputStream stream = null;
		FileOutputStream os = null;
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			// Both connecting and waiting for data time out after 10000 ms; a timeout lands in the
			// catch block and is only logged.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			Log.i(TAG, "get() StatusCode = " + response.getStatusLine().getStatusCode());
			// Only a 200 response is written to disk; any other status leaves the output file
			// absent.
			if (response.getStatusLine().getStatusCode() == 200) {
				stream = response.getEntity().getContent();
				os = new FileOutputStream(outPathString);
				byte[] buffer = new byte[1204];
				int byteread = 0;
				while ((byteread = stream.read(buffer)) != -1) {
					os.write(buffer, 0, byteread);
				}
			}
			if (outFile.exists()) {
				// Sets mode 644, which makes the file readable by other users as well as the
				// owner.
				Runtime.getRuntime().exec(new String[] { "chmod", "644", outFile.getPath() });
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception e" + e.toString());
		} finally {
			// Both streams are closed here whether or not the copy succeeded; errors while closing
			// are only printed.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
