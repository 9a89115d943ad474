/*
 * Runs the app's upgrade flow as a started or bound Android service. An UpgradeAction arrives by
 * start intent, bind intent, an in-app broadcast or a media mount, and starts an UpgradeCheck.
 * When CheckNeed reports that an upgrade is needed, its listener stores the UpgradeBean and then
 * either opens ActivityUpgrade or starts UpgradeDownLoad at once. Download callbacks update shared
 * progress fields and redraw a custom notification for app packages, or a toast for system
 * packages; a passed MD5 check hands an app package to the installer, or writes recovery
 * parameters and reboots for a system package. A Handler drives repeating checks, delayed
 * notification removal and network retries. onCreate must run first, because it builds the
 * notification, toast and receivers that every other path uses.
 */
package com.base.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.Tools;
import com.jalnotor.sdk.logs.LogsManager;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 升级服务
 */
public class UpgradeService extends Service {

	private static final String TAG = "UpgradeService";

	/**
	 * Broadcast action that confirms a download; the receiver answers it by calling startDownload
	 * for the stored bean.
	 */
	public static final String SURE_DOWNLOAD_ACTION = "com.huaxia.news.upgrade.download.sure.action";

	/**
	 * One notification slot shared by every progress update, so each notify replaces the previous
	 * one.
	 */
	private static final int NOTIFICATION_ID = 1001;
	/**
	 * One toast and one text view are reused for every message, so a new message replaces the text
	 * on screen instead of stacking; both are created in onCreate.
	 */
	private static Toast mToast = null;
	private static TextView mToastInfo = null;

	/**
	 * Action of the check that was started last; the listeners read its prompt flag to decide
	 * whether to toast.
	 */
	private UpgradeAction mUpgradeAction = null;
	/**
	 * Set only when a finished check needs an upgrade; startDownload and showNotification do
	 * nothing while it is null.
	 */
	private UpgradeBean mUpgradeBean = null;
	private UpgradeCheck mUpgradeCheck = null;

	/**
	 * Current download task, replaced on each startDownload; its isOver and isPause state decides
	 * what checks, toggles and resumes do.
	 */
	private UpgradeDownLoad mUpgradeDownLoad = null;

	/**
	 * Configured once in onCreate; showNotification gives it new RemoteViews content on each
	 * update.
	 */
	private NotificationCompat.Builder mBuilder = null;
	private PendingIntent mPendingIntentDelete = null;
	private PendingIntent mPendingIntentContent = null;
	private NotificationManager mNotificationManager = null;

	/**
	 * Progress in kilobytes as last reported; when mTotalKB is 0 the size text is blank and the
	 * percent is 0, so no division by zero occurs.
	 */
	private int mTotalKB = 0;
	private int mDownKB = 0;
	/**
	 * ARGB colour of the status text: grey for neutral and error states, black while running,
	 * green on success, red on timeout.
	 */
	private int mTextColor = 0xFFCCCCCC;
	private String mText = "";

	/**
	 * True from onCreate until onDestroy or exit; showNotification checks it, so late callbacks
	 * draw nothing.
	 */
	private boolean mRunning = false;

	private UpgradeBinder mUpgradeBinder = new UpgradeBinder();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Repeated checks clear prompt so they run silently; recycleCheck removes any pending
			// repeat before posting, so at most one stays queued.
			case MSG_RECYCLE_CHECK: {
				UpgradeAction action = (UpgradeAction) msg.obj;
				action.prompt = false;
				checkUpdate(action);
				recycleCheck(action);
				break;
			}
			case MSG_CANCEL_NOTIFICATION: {
				mNotificationManager.cancelAll();
				break;
			}
			// Polls every 5000 ms until a network is connected, then resumes or restarts the
			// download; removing first keeps a single retry pending.
			case MSG_RESUME_AFTER_NETWORK_DISCONNECT: {
				if (isNetWorkConnected()) {
					resumeDownload();
				} else {
					mHandler.removeMessages(MSG_RESUME_AFTER_NETWORK_DISCONNECT);
					mHandler.sendEmptyMessageDelayed(
							MSG_RESUME_AFTER_NETWORK_DISCONNECT, 5000);
				}
				break;
			}
			default: {
				break;
			}
			}
		}
	};

	/**
	 * Check callbacks: finish chooses between the prompt activity and a direct download, and the
	 * other callbacks only toast when the current action asks for prompts.
	 */
	private CheckListener mCheckListener = new CheckListener() {

		@Override
		public void errorXml(String xml) {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_check_xml_error, false);
			}
		}

		@Override
		public void errorUrl(String url) {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_check_url_error, false);
			}
		}

		@Override
		public void timeOut() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_timeout, false);
			}
		}

		@Override
		public void finish(UpgradeBean bean) {
			if (CheckNeed.ifNeedUpgrade(getApplicationContext(), bean)) {
				mUpgradeBean = bean;
				// An interactive bean waits for the user in ActivityUpgrade; otherwise the
				// download starts with no confirmation.
				if (bean.interactive) {
					showRemind();
				} else {
					startDownload();
				}
			} else {
				if (mUpgradeAction.prompt) {
					toast(R.string.upgrade_check_no_new_version, false);
				}
			}
		}

		@Override
		public void checking() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_checking, false);
			}
		}

		@Override
		public void downloading() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_downloading, false);
			}
		}

		@Override
		public void startCheck() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_check_start, true);
			}
		}
	};

	/**
	 * Download callbacks: each sets the status text and colour before showNotification redraws;
	 * error paths also report the current version code, the target version name and the URL to
	 * LogsManager.
	 */
	private DownLoadListener mDownLoadListener = new DownLoadListener() {

		@Override
		public void errorUrl(String url) {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_url_error, false);
			}
			// A bad URL removes the progress notification entirely instead of showing an error
			// state.
			mNotificationManager.cancel(NOTIFICATION_ID);
			
			LogsManager.getInstance().sendExceptionUpgrade("" + Parameter.getApkVersionCode(), mUpgradeBean.appVersionName,
					mUpgradeBean.url);
		}

		@Override
		public void timeOut() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_timeout, false);
			}
			// A timeout shows red failure text and schedules the same 5-second network retry as
			// errorNetwork.
			mTextColor = 0xFFFF0000;
			mText = getString(R.string.upgrade_download_failed);
			showNotification();
			mHandler.removeMessages(MSG_RESUME_AFTER_NETWORK_DISCONNECT);
			mHandler.sendEmptyMessageDelayed(
					MSG_RESUME_AFTER_NETWORK_DISCONNECT, 5000);
			
			LogsManager.getInstance().sendExceptionUpgrade("" + Parameter.getApkVersionCode(), mUpgradeBean.appVersionName,
					mUpgradeBean.url);
		}

		@Override
		public void start() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_start, true);
			}
			mTextColor = 0xFF000000;
			mText = getString(R.string.upgrade_download_start);
			showNotification();
		}

		@Override
		public void finish(UpgradeBean bean, String filePath) {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_success, true);
			}
			// When the file is at least 1 KB, both counts are set to its size so the bar shows
			// 100% even if the last progress report stopped short; for example 2,048,000 bytes
			// gives 2000 KB, shown as "1.95M/1.95M".
			try {
				File f = new File(filePath);
				int size = (int) (f.length() / 1024);
				if (size > 0) {
					mTotalKB = size;
					mDownKB = size;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTextColor = 0xFF00FF00;
			mText = getString(R.string.upgrade_download_success);
			showNotification();
		}

		@Override
		public void downLoading(int totalKB, int downKB) {
			mTotalKB = totalKB;
			mDownKB = downKB;
			mTextColor = 0xFF000000;
			// Integer percent: 1536 of 6144 KB gives 153600 / 6144 = 25, shown as "25%".
			mText = (mTotalKB == 0 ? 0 : mDownKB * 100 / mTotalKB) + "%";
			showNotification();
		}

		@Override
		public void cancel() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_cancel, true);
			}
			// Progress is reset so a later download's notification starts blank.
			mText = "";
			mTotalKB = 0;
			mDownKB = 0;
			mNotificationManager.cancel(NOTIFICATION_ID);
		}

		@Override
		public void errorFile() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_file_error, false);
			}
			mTextColor = 0xFFCCCCCC;
			mText = getString(R.string.upgrade_download_file_error);
			showNotification();
			
			LogsManager.getInstance().sendExceptionUpgrade("" + Parameter.getApkVersionCode(), mUpgradeBean.appVersionName,
					mUpgradeBean.url);
		}

		@Override
		public void errorUnknown() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_error_unknown, false);
			}
			mTextColor = 0xFFCCCCCC;
			mText = getString(R.string.upgrade_error_unknown);
			showNotification();
			
			LogsManager.getInstance().sendExceptionUpgrade("" + Parameter.getApkVersionCode(), mUpgradeBean.appVersionName,
					mUpgradeBean.url);
		}

		@Override
		public void errorNetwork() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_error_network, false);
			}
			mTextColor = 0xFFCCCCCC;
			mText = getString(R.string.upgrade_download_error_network);
			showNotification();
			// Unlike a timeout, a network error is not reported to LogsManager, but it schedules
			// the same retry.
			mHandler.removeMessages(MSG_RESUME_AFTER_NETWORK_DISCONNECT);
			mHandler.sendEmptyMessageDelayed(
					MSG_RESUME_AFTER_NETWORK_DISCONNECT, 5000);
		}

		@Override
		public void md5CheckSuccess(UpgradeBean bean, String filePath) {
			Log.i(TAG, "md5CheckSuccess, filePath = " + filePath);
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_md5_success, true);
			}

			// App packages go to the package installer via a view intent with the package-archive
			// MIME type; NEW_TASK is needed to start an activity from a service context.
			if (bean.isApp) {
				Log.i(TAG, "start upgrade app,startActivity");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				File file = new File(filePath);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Log.i(TAG, "start upgrade system");
				Log.i(TAG, "recovery_write");
				// System packages write the recovery parameters, wait one second, then reboot the
				// device.
				SystemParamUtil.recovery_write();
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 重启设备
				Log.i(TAG, "reboot");
				SystemParamUtil.reboot(UpgradeService.this, 1);
			}

			mTextColor = 0xFF00FF00;
			mText = getString(R.string.upgrade_md5_success);
			showNotification();
			// send delay msg to cancel notification
			mHandler.sendEmptyMessageDelayed(MSG_CANCEL_NOTIFICATION, 4000);
		}

		@Override
		public void md5CheckFail() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_md5_fail, false);
			}
			mTextColor = 0xFFCCCCCC;
			mText = getString(R.string.upgrade_md5_fail);
			showNotification();
			
			LogsManager.getInstance().sendExceptionUpgrade("" + Parameter.getApkVersionCode(), mUpgradeBean.appVersionName,
					mUpgradeBean.url);
		}

		@Override
		public void md5Checking() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_md5_checking, true);
			}
			mTextColor = 0xFF00FF00;
			mText = getString(R.string.upgrade_md5_checking);
			showNotification();
		}

		@Override
		public void errorNoSdcard() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_nosdcard_error, true);
			}
			// With no storage, every notification is removed and no status text is shown.
			mNotificationManager.cancelAll();
		}

	};

	/**
	 * Handles media mount and unmount, the in-app upgrade action carrying an UpgradeAction extra,
	 * and the download confirmation.
	 */
	private BroadcastReceiver mUpgradeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String sAction = intent.getAction();
			Log.i(TAG, "mUpgradeReceiver action = " + sAction);
			if (Intent.ACTION_MEDIA_MOUNTED.equals(sAction)) {
				String mountPath = intent.getData().getPath();
				Log.i(TAG, "mountPath = " + mountPath);
				if (null != mountPath && mountPath.equals("/mnt/sdcard")) {
					Log.i(TAG, "it is the sdcard, do not check upgrade");
				} else {
					checkUpdate(new UpgradeAction(1001,
							"file://" + mountPath + "/upgrade/upgrade.xml",
							true, false, 0));
				}
			} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(sAction)) {
				String mountPath = intent.getData().getPath();
				if (null != mountPath && mountPath.equals("/mnt/sdcard")) {
					Log.i(TAG, "it is the sdcard, do not check upgrade");
				} else {
					if (null != mUpgradeAction
							&& mUpgradeAction.url.startsWith("file://")) {
						if (null != mUpgradeDownLoad) {
							mUpgradeDownLoad.pause();
						}
					}
				}
			} else if ("com.huaxia.news.action.UPGRADE".equals(sAction)) {
				UpgradeAction action = (UpgradeAction) intent
						.getSerializableExtra("UpgradeAction");
				if (null != action) {
					Log.i(TAG, "ACTION_RECEIVER, action = " + action.action);
					switch (action.action) {
					// check
					case 1001: {
						checkUpdate(action);
						break;
					}
					// toggle pause / resume of the running download
					case 1002:
					case 1003: {
						// Action 1002 is the notification tap and 1003 does the same; each toggles
						// between pause and resume, and does nothing when no unfinished download
						// exists.
						if (null == mUpgradeDownLoad
								|| mUpgradeDownLoad.isOver()) {
							// do nothing
						} else {
							if (mUpgradeDownLoad.isPause()) {
								resumeDownload();
							} else {
								pauseDownload();
							}
						}
						break;
					}
					// cancel download
					case 1004: {
						cancelDownload();
						break;
					}
					default: {
						break;
					}
					}
				} else {
					Log.i(TAG, "null == upgradeaction");
				}
			} else if (SURE_DOWNLOAD_ACTION.equals(sAction)) {
				startDownload();
			}
		}
	};

	/**
	 * A bind intent that carries an UpgradeAction starts a check, exactly as a start intent does.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		processIntent(intent);
		return mUpgradeBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	/**
	 * Gives local bound clients the service instance, for example to call exit.
	 */
	public class UpgradeBinder extends Binder {
		public UpgradeService getService() {
			return UpgradeService.this;
		}
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		mRunning = true;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Tapping the notification broadcasts action 1002 (toggle) and swiping it away broadcasts
		// 1004 (cancel); the different request codes keep the two PendingIntents distinct despite
		// sharing one action, and setPackage keeps delivery inside this app.
		Intent intentContent = new Intent("com.huaxia.news.action.UPGRADE");
		UpgradeAction actionContent = new UpgradeAction(1002);
		intentContent.putExtra("UpgradeAction", actionContent);
		intentContent.setPackage(getPackageName());
		mPendingIntentContent = PendingIntent.getBroadcast(
				getApplicationContext(), 1002,
				intentContent, PendingIntent.FLAG_CANCEL_CURRENT);

		Intent intentDelete = new Intent("com.huaxia.news.action.UPGRADE");
		UpgradeAction actionDelete = new UpgradeAction(1004);
		intentDelete.putExtra("UpgradeAction", actionDelete);
		intentDelete.setPackage(getPackageName());
		mPendingIntentDelete = PendingIntent.getBroadcast(
				getApplicationContext(), 1004,
				intentDelete, PendingIntent.FLAG_CANCEL_CURRENT);

		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setWhen(System.currentTimeMillis())
				.setContentIntent(mPendingIntentContent)
				.setDeleteIntent(mPendingIntentDelete)
				.setPriority(Notification.PRIORITY_DEFAULT)
				.setOngoing(false).setDefaults(-1)
				.setSmallIcon(R.drawable.upgrade_icon_small)
				.setOnlyAlertOnce(true).setTicker("");

		// The toast view is built in code from density-scaled sizes; at density 2.0 it gets 32 px
		// text, 16 px horizontal and 8 px vertical padding, and a 30 px corner radius.
		mToastInfo = new TextView(getApplicationContext());
		float dp = getApplicationContext().getResources().getDisplayMetrics().density;

		mToastInfo.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mToastInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp * 16);
		mToastInfo.setTextColor(0xFFFFFFFF);
		int padding = (int) (8 * dp);
		mToastInfo.setPadding(padding, padding / 2, padding, padding / 2);

		GradientDrawable shape = new GradientDrawable();
		shape.setColor(0xC0222222);
		shape.setStroke((int) (0.5 * dp),
				mToastInfo.getTextColors().getDefaultColor());
		shape.setCornerRadius(dp * 15);
		mToastInfo.setBackgroundDrawable(shape);

		mToast = new Toast(getApplicationContext());
		mToast.setGravity(Gravity.CENTER, 0, 200);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setView(mToastInfo);

		// In-app actions are accepted only from senders holding the app's internal broadcast
		// permission; the media filter needs the file scheme because media intents carry a file
		// URI.
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(SURE_DOWNLOAD_ACTION);
			filter.addAction("com.huaxia.news.action.UPGRADE");
			registerReceiver(mUpgradeReceiver, filter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
			IntentFilter mediaFilter = new IntentFilter();
			mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			mediaFilter.addDataScheme("file");
			registerReceiver(mUpgradeReceiver, mediaFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		// A null intent or one without an UpgradeAction extra is ignored.
		processIntent(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		try {
			unregisterReceiver(mUpgradeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRunning = false;
		// Pending rechecks, retries and notification removals are dropped, so none of them runs
		// after destruction.
		mHandler.removeCallbacksAndMessages(null);
		mNotificationManager.cancelAll();
		super.onDestroy();
	}

	private void processIntent(Intent intent) {
		if (null != intent) {
			UpgradeAction action = (UpgradeAction) intent
					.getSerializableExtra("UpgradeAction");
			if (null != action) {
				checkUpdate(action);
			}
		}
	}

	/**
	 * 判断网络是否连接
	 */
	private boolean isNetWorkConnected() {
		boolean ret = false;
		try {
			ConnectivityManager mConnMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null != mConnMgr) {
				NetworkInfo activeInfo = mConnMgr.getActiveNetworkInfo();
				if (null != activeInfo && activeInfo.isConnected()) {
					ret = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 循环检测
	 */
	private void recycleCheck(UpgradeAction action) {
		// Repeats only when the action asks for it with a positive interval; intervalSecond 3600
		// schedules the next check after 3,600,000 ms.
		if (null != action && action.recycle && action.intervalSecond > 0) {
			mHandler.removeMessages(MSG_RECYCLE_CHECK);
			Message msg = Message.obtain();
			msg.what = MSG_RECYCLE_CHECK;
			msg.obj = action;
			mHandler.sendMessageDelayed(msg, action.intervalSecond * 1000);
		}
	}

	private static final int MSG_RECYCLE_CHECK = 1;
	private static final int MSG_CANCEL_NOTIFICATION = 2;
	private static final int MSG_RESUME_AFTER_NETWORK_DISCONNECT = 3;

	/**
	 * Changes duration and text on the shared toast, then shows it again.
	 */
	private void toast(String text, boolean isShort) {
		if (isShort) {
			mToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToastInfo.setText(text);
		mToast.show();
	}

	private void toast(int resId, boolean isShort) {
		if (isShort) {
			mToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToastInfo.setText(resId);
		mToast.show();
	}

	/**
	 * The message's "|" separators become line breaks for the activity, and the bean is posted on
	 * the default EventBus for any subscribers.
	 */
	private void showRemind() {
		Intent intent = new Intent(this, ActivityUpgrade.class);
		intent.putExtra("upgrade_msg", mUpgradeBean
				.getMessageByLanguage().replaceAll("\\|", "\n"));
		intent.putExtra("upgrade_title",
				getString(R.string.upgrade_new_version_tip));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		EventBus.getDefault().post(mUpgradeBean);
	}

	/**
	 * Each call creates a new download task for the stored bean and logs the upgrade action; a
	 * null bean does nothing.
	 */
	private void startDownload() {
		if (null != mUpgradeBean) {
			mUpgradeDownLoad = new UpgradeDownLoad(getApplicationContext(),
					mUpgradeBean, mDownLoadListener);
			mUpgradeDownLoad.execute(mUpgradeBean.url);
			
			LogsManager.getInstance().sendActionUpgrade("" + Parameter.getApkVersionCode(), mUpgradeBean.appVersionName,
					mUpgradeBean.url);
		}
	}

	/**
	 * App packages get the custom notification layout with size, bar and status text; system
	 * packages get a short toast such as "512K/2.00M      25%".
	 */
	private void showNotification() {
		if (mRunning && null != mUpgradeBean) {
			if (mUpgradeBean.isApp) {
				RemoteViews context = new RemoteViews(getPackageName(),
						R.layout.upgrade_notification);
				context.setImageViewResource(R.id.upgrade_icon,
						R.drawable.upgrade_icon_big);
				context.setTextViewText(
						R.id.upgrade_size,
						(mTotalKB == 0 ? "" : (getShowContent(mDownKB) + "/" + getShowContent(mTotalKB))));
				context.setProgressBar(R.id.upgrade_progress, 100,
						(mTotalKB == 0 ? 0 : mDownKB * 100 / mTotalKB), false);
				context.setTextColor(R.id.upgrade_progress_text, mTextColor);
				context.setTextViewText(R.id.upgrade_progress_text, mText);
				mBuilder.setContent(context);

				Notification notification = mBuilder.build();
				// Overwrites whatever flags the builder set, leaving only FLAG_ONLY_ALERT_ONCE.
				notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
				mNotificationManager.notify(NOTIFICATION_ID, notification);
			} else {
				toast(mTotalKB == 0 ? "" :
						(getShowContent(mDownKB) + "/" + getShowContent(mTotalKB)
						+ "      " + (mTotalKB == 0 ? 0 :
								(mDownKB * 100 / mTotalKB)) + "%"), true);
			}
		}
	}

	/**
	 * Sizes under 1024 KB print as kilobytes ("512K"); larger sizes print as megabytes with two
	 * decimals, so 1536 gives "1.50M".
	 */
	private String getShowContent(int size) {
		String ret = "";
		if (size < 1024) {
			ret = size + "K";
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			double dValue = size / 1024.0;
			ret = df.format(dValue) + "M";
		}
		return ret;
	}

	/**
	 * Strips blanks from the URL and schedules any repeat first; then a running check only reports
	 * "checking", an unfinished download is resumed if paused, and only when both are idle does
	 * the action become current and a new check start.
	 */
	private void checkUpdate(UpgradeAction action) {
		if (null != action && null != action.url) {
			action.url = Tools.deleteBlank(action.url);
		}
		Log.i(TAG, "checkUpdate, url = " + action.url);
		// recycle
		recycleCheck(action);

		// no check running, or the last check has finished
		if (null == mUpgradeCheck || mUpgradeCheck.isOver()) {
			if (null != mUpgradeDownLoad && !mUpgradeDownLoad.isOver()) {
				// a download is still running: resume it if it was paused
				Log.i(TAG, "downloading");
				if (action.prompt) {
					toast(R.string.upgrade_downloading, false);
				}
				mCheckListener.downloading();
				if (mUpgradeDownLoad.isPause()) {
					resumeDownload();
				}
			} else {
				// new check
				mUpgradeAction = action;
				mUpgradeCheck = new UpgradeCheck(mUpgradeAction.url,
						mCheckListener);
				mUpgradeCheck.execute(mUpgradeAction.url);
				mCheckListener.startCheck();
			}
		} else {
			Log.i(TAG, "checking");
			if (action.prompt) {
				toast(R.string.upgrade_checking, false);
			}
			mCheckListener.checking();
		}
	}

	/**
	 * Pauses the task and shows grey paused text; the notification stays so it can be tapped to
	 * resume.
	 */
	private void pauseDownload() {
		if (null != mUpgradeDownLoad) {
			mUpgradeDownLoad.pause();
			mText = getString(R.string.upgrade_download_pause);
			mTextColor = 0xFFCCCCCC;
			showNotification();
		}
	}

	/**
	 * A finished task is replaced by a fresh download of the stored bean; an unfinished one
	 * continues.
	 */
	private void resumeDownload() {
		if (null != mUpgradeDownLoad) {
			if (mUpgradeDownLoad.isOver()) {
				startDownload();
			} else {
				mUpgradeDownLoad.resume();
			}
		}
	}

	/**
	 * The task's cancel callback removes the notification; progress is also reset here.
	 */
	private void cancelDownload() {
		if (null != mUpgradeDownLoad) {
			mUpgradeDownLoad.cancel();
			mText = "";
			mTotalKB = 0;
			mDownKB = 0;
		}
	}

	/**
	 * Clears mRunning before stopping, so callbacks that arrive afterwards draw no notification.
	 */
	public void exit() {
		Log.i(TAG, "exit");
		mRunning = false;
		mNotificationManager.cancelAll();
		stopSelf();
	}

}
