/*
 * Runs an update check, download and install cycle as a bound or started service. Each incoming
 * UpgradeAction, from an intent extra, an internal broadcast or a media mount, goes through
 * checkUpdate, which starts an UpgradeCheck unless a check or download is already in progress. The
 * check listener starts an UpgradeDownLoad directly or after user confirmation, and the download
 * listener turns each stage into a toast, a notification and shared progress fields. A Handler on
 * the service's thread schedules periodic re-checks, retries after network loss and delayed
 * notification removal.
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
import android.graphics.Color;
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

import java.io.File;
import java.text.DecimalFormat;

public class UpgradeService2 extends Service {
	private static final String TAG = "UpgradeService";
	private static final int MSG_RECYCLE_CHECK = 1;
	private static final int MSG_CANCEL_NOTIFICATION = 2;
	private static final int MSG_RESUME_AFTER_NETWORK_DISCONNECT = 3;
	private static final int NOTIFICATION_ID = 1001;
	/**
	 * Broadcast action that makes mUpgradeReceiver call startDownload for the bean kept from the
	 * last successful check.
	 */
	public static final String SURE_DOWNLOAD_ACTION = "com.huaxia.news.upgrade.download.sure.action";
	/**
	 * Static, so every toast call reuses one Toast and its custom TextView, both built in
	 * onCreate; toast() must not run before onCreate.
	 */
	private static Toast mToast = null;
	private static TextView mToastInfo = null;
	private UpgradeAction mUpgradeAction = null;
	private UpgradeBean mUpgradeBean = null;
	private UpgradeCheck mUpgradeCheck = null;
	private UpgradeDownLoad mUpgradeDownLoad = null;
	private NotificationCompat.Builder mBuilder = null;
	private PendingIntent mPendingIntentDelete = null;
	private PendingIntent mPendingIntentContent = null;
	private NotificationManager mNotificationManager = null;
	/**
	 * Sizes in KB, written by the download listener and read by showNotification; a total of 0
	 * means unknown and shows an empty size and 0% progress.
	 */
	private int mTotalKB = 0;
	private int mDownKB = 0;
	/**
	 * Colour and status text for the next showNotification call; each listener callback sets both
	 * before posting.
	 */
	private int mTextColor = Color.LTGRAY;
	private String mText = "";
	/**
	 * Set true in onCreate and false in exit and onDestroy; showNotification posts nothing while
	 * it is false.
	 */
	private boolean mRunning = false;
	private UpgradeBinder mUpgradeBinder = new UpgradeBinder();
	/**
	 * Created with no looper argument, so messages run on the thread that created the service; the
	 * code below relies on this for its delays.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RECYCLE_CHECK:
				// Periodic checks force prompt off, so only the first, user-triggered run shows
				// toasts.
				UpgradeAction upgradeAction = (UpgradeAction) msg.obj;
				upgradeAction.prompt = false;
				checkUpdate(upgradeAction);
				// Calling recycleCheck again is harmless because it removes any pending
				// MSG_RECYCLE_CHECK first, replacing the one checkUpdate just queued; one timer
				// stays pending.
				recycleCheck(upgradeAction);
				break;
			case MSG_CANCEL_NOTIFICATION:
				mNotificationManager.cancelAll();
				break;
			case MSG_RESUME_AFTER_NETWORK_DISCONNECT:
				// Polls every 5 seconds until a network is active; removing first keeps at most
				// one retry queued.
				if (isNetWorkConnected()) {
					resumeDownload();
				} else {
					mHandler.removeMessages(MSG_RESUME_AFTER_NETWORK_DISCONNECT);
					mHandler.sendEmptyMessageDelayed(MSG_RESUME_AFTER_NETWORK_DISCONNECT, 5000);
				}
				break;

			default:
				break;
			}
		}
	};
	private CheckListener mCheckListener = new CheckListener() {

		@Override
		public void timeOut() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_timeout, false);
			}
		}

		@Override
		public void startCheck() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_check_start, true);
			}
		}

		@Override
		public void finish(UpgradeBean upgradeBean) {
			// The "no new version" toast is shown whatever the prompt flag is; a newer version
			// either opens the confirmation screen or downloads at once, depending on
			// upgradeBean.interactive.
			if (CheckNeed.ifNeedUpgrade(getApplicationContext(), upgradeBean)) {
				mUpgradeBean = upgradeBean;
				if (upgradeBean.interactive) {
					showRemind();
				} else {
					startDownload();
				}
			} else {
				toast(R.string.upgrade_check_no_new_version, true);
			}
		}

		@Override
		public void errorXml(String url) {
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
		public void downloading() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_downloading, false);
			}
		}

		@Override
		public void checking() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_checking, false);
			}
		}
	};
	private DownLoadListener mDownLoadListener = new DownLoadListener() {

		@Override
		public void start() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_start, true);
			}
			mTextColor = Color.BLACK;
			mText = getString(R.string.upgrade_download_start);
			showNotification();
		}

		@Override
		public void timeOut() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_timeout, false);
			}
			// A timeout is treated like a network loss: after 5 seconds
			// MSG_RESUME_AFTER_NETWORK_DISCONNECT resumes or restarts the download once
			// connectivity returns.
			mTextColor = Color.RED;
			mText = getString(R.string.upgrade_download_failed);
			showNotification();
			mHandler.removeMessages(MSG_RESUME_AFTER_NETWORK_DISCONNECT);
			mHandler.sendEmptyMessageDelayed(MSG_RESUME_AFTER_NETWORK_DISCONNECT, 5000);
			LogsManager.getInstance().sendExceptionUpgrade("" + Parameter.getApkVersionCode(), mUpgradeBean.appVersionName, mUpgradeBean.url);
		}

		@Override
		public void md5Checking() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_md5_checking, true);
			}
			mTextColor = Color.GREEN;
			mText = getString(R.string.upgrade_md5_checking);
			showNotification();
		}

		@Override
		public void md5CheckSuccess(UpgradeBean upgradeBean, String filePath) {
            Log.i(TAG,"md5CheckSuccess, filePath = " + filePath);
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_md5_success, true);
			}
			// App packages open the system installer through ACTION_VIEW with the APK MIME type;
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
			// context, not an Activity.
			if (upgradeBean.isApp) {
                Log.i(TAG,"start upgrade app,startActivity");

                final Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(filePath);
                intent.setDataAndType( Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
			} else {
                Log.i(TAG,"start upgrade system");
                Log.i(TAG,"recovery_write");
				// Non-app packages write the recovery parameter, wait one second, then reboot
				// through SystemParamUtil.
				SystemParamUtil.recovery_write();
                try{
                    Thread.sleep(1000);
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.i(TAG,"reboot");
				SystemParamUtil.reboot(UpgradeService2.this, 1);
			}
			mTextColor = Color.GREEN;
			mText = getString(R.string.upgrade_md5_success);
			showNotification();
			// The success notification stays up for 4 seconds, then MSG_CANCEL_NOTIFICATION clears
			// every notification of this app.
			mHandler.sendEmptyMessageDelayed(MSG_CANCEL_NOTIFICATION, 4000);
		}

		@Override
		public void md5CheckFail() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_md5_fail, false);
			}
			mTextColor = Color.LTGRAY;
			mText = getString(R.string.upgrade_md5_fail);
			showNotification();
			LogsManager.getInstance().sendExceptionUpgrade("" + Parameter.getApkVersionCode(), mUpgradeBean.appVersionName, mUpgradeBean.url);
		}

		@Override
		public void finish(UpgradeBean upgradeBean, String filePath) {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_success, true);
			}
			try {
				File file = new File(filePath);
				// Sets both counters to the real file size so the bar reads 100%; for example
				// 3,145,728 bytes gives 3072 KB. A file under 1 KB gives 0, and the earlier values
				// are kept.
				int size = (int) (file.length() / 1024);
				if (size > 0) {
					mDownKB = mTotalKB = size;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mTextColor = Color.GREEN;
			mText = getString(R.string.upgrade_download_success);
			showNotification();
		}

		@Override
		public void errorUrl(String url) {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_url_error, false);
			}
			// A bad download URL removes the progress notification instead of showing an error in
			// it.
			mNotificationManager.cancel(NOTIFICATION_ID);
			LogsManager.getInstance().sendExceptionUpgrade("" + Parameter.getApkVersionCode(), mUpgradeBean.appVersionName, mUpgradeBean.url);
		}

		@Override
		public void errorUnknown() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_error_unknown, false);
			}
			mTextColor = Color.LTGRAY;
			mText = getString(R.string.upgrade_error_unknown);
			showNotification();
			LogsManager.getInstance().sendExceptionUpgrade("" + Parameter.getApkVersionCode(), mUpgradeBean.appVersionName, mUpgradeBean.url);
		}

		@Override
		public void errorNoSdcard() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_nosdcard_error, true);
			}
			mNotificationManager.cancelAll();
		}

		@Override
		public void errorNetwork() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_error_network, false);
			}
			mTextColor = Color.LTGRAY;
			mText = getString(R.string.upgrade_download_error_network);
			showNotification();
			mHandler.removeMessages(MSG_RESUME_AFTER_NETWORK_DISCONNECT);
			mHandler.sendEmptyMessageDelayed(MSG_RESUME_AFTER_NETWORK_DISCONNECT, 5000);
		}

		@Override
		public void errorFile() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_file_error, false);
			}
			mTextColor = Color.LTGRAY;
			mText = getString(R.string.upgrade_download_file_error);
			showNotification();
			LogsManager.getInstance().sendExceptionUpgrade("" + Parameter.getApkVersionCode(), mUpgradeBean.appVersionName, mUpgradeBean.url);
		}

		@Override
		public void downLoading(int totalKB, int downKB) {
			mTotalKB = totalKB;
			mDownKB = downKB;
			mTextColor = Color.BLACK;
			// Integer percentage; for example 512 of 2048 KB gives 51200 / 2048 = 25, shown as
			// "25%".
			mText = (mTotalKB == 0 ? 0 : mDownKB * 100 / mTotalKB) + "%";
			showNotification();
		}

		@Override
		public void cancel() {
			if (mUpgradeAction.prompt) {
				toast(R.string.upgrade_download_cancel, true);
			}
			// Resets the counters so a later download starts its notification from an empty size
			// and 0%.
			mText = "";
			mTotalKB = 0;
			mDownKB = 0;
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
	};
	private BroadcastReceiver mUpgradeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG, "mUpgradeReceiver action = " + action);
            // Media intents carry the mount point as a file URI; "/mnt/sdcard" is skipped for both
            // mount and unmount.
            String mountPath = "";
			if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                mountPath = intent.getData().getPath();
                Log.i(TAG, "mountPath = " + mountPath);
                if(mountPath!=null && mountPath.equals("/mnt/sdcard")){
                    Log.i(TAG, "it is the sdcard, do not check upgrade");
                }else{
                    checkUpdate(new UpgradeAction(1001, "file://" + mountPath + "/upgrade/upgrade.xml", true, false, 0));
                }
			} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                mountPath = intent.getData().getPath();
                if(mountPath!=null && mountPath.equals("/mnt/sdcard")){
                    Log.i(TAG, "it is the sdcard, do not check upgrade");
                }else{
                    if (mUpgradeAction != null && mUpgradeAction.url.startsWith("file://")
                            && mUpgradeDownLoad != null) {
                        mUpgradeDownLoad.pause();
                    }
                }
			} else if ("com.huaxia.news.action.UPGRADE".equals(action)) {
				// Codes: 1001 starts a check, 1002 and 1003 toggle pause and resume, 1004 cancels.
				// The notification's content and delete intents built in onCreate send 1002 and
				// 1004.
				UpgradeAction upgradeAction = (UpgradeAction) intent.getSerializableExtra("UpgradeAction");
				if (upgradeAction != null) {
					Log.i(TAG, "ACTION_RECEIVER, action = " + upgradeAction.action);
					switch (upgradeAction.action) {
					case 1001:
						checkUpdate(upgradeAction);
						break;
					case 1002:
					case 1003:
                        // toggle pause/resume of an unfinished download
                        if (mUpgradeDownLoad != null && !mUpgradeDownLoad.isOver()) {
                            if (mUpgradeDownLoad.isPause()) {
                                resumeDownload();
                            } else {
                                pauseDownload();
                            }
                        }
						break;
					case 1004:
						cancelDownload();
						break;
					default:
						break;
					}
				} else {
					Log.i(TAG, "null == upgradeaction");
				}
			} else if (SURE_DOWNLOAD_ACTION.equals(action)) {
				// Reached after the user confirms on the screen opened by showRemind;
				// startDownload does nothing if no bean was kept.
				startDownload();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		// Bind and start both send their "UpgradeAction" extra through processIntent, so either
		// can trigger a check.
		processIntent(intent);
		return mUpgradeBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		mRunning = true;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intentContent = new Intent("com.huaxia.news.action.UPGRADE");
		UpgradeAction upgradeAction = new UpgradeAction(1002);
		intentContent.putExtra("UpgradeAction", upgradeAction);
		intentContent.setPackage(getPackageName());
		// Both pending intents use the same action and differ only in extras, which PendingIntent
		// matching ignores; the separate request codes 1002 and 1004 keep them apart, and
		// FLAG_CANCEL_CURRENT replaces any older copy with fresh extras.
		mPendingIntentContent = PendingIntent.getBroadcast(getApplicationContext(), 1002, intentContent, PendingIntent.FLAG_CANCEL_CURRENT);
		Intent intentDelete = new Intent("com.huaxia.news.action.UPGRADE");
		UpgradeAction deleteAction = new UpgradeAction(1004);
		intentDelete.putExtra("UpgradeAction", deleteAction);
		intentDelete.setPackage(getPackageName());
		mPendingIntentDelete = PendingIntent.getBroadcast(getApplicationContext(), 1004, intentDelete, PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setWhen(System.currentTimeMillis())
                .setContentIntent(mPendingIntentContent)
                .setDeleteIntent(mPendingIntentDelete)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.upgrade_icon_small)
                .setOnlyAlertOnce(true)
                .setTicker("");

		mToastInfo = new TextView(getApplicationContext());
		float density = getApplicationContext().getResources().getDisplayMetrics().density;
		mToastInfo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// All sizes scale with density; at density 2.0 the text is 32 px, the padding 16 px left
		// and right, 8 px top and bottom, and the corner radius 30 px.
		mToastInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.0f * density);
		mToastInfo.setTextColor(Color.WHITE);
		int paddingLR = (int) (8 * density);
		int paddingTB = paddingLR / 2;
		mToastInfo.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(0xc0222222);
		gd.setStroke((int) (0.5 * density), mToastInfo.getTextColors().getDefaultColor());
		gd.setCornerRadius(15.0f * density);
		mToastInfo.setBackgroundDrawable(gd);
		mToast = new Toast(getApplicationContext());
		mToast.setGravity(Gravity.CENTER, 0, 200);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setView(mToastInfo);
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(SURE_DOWNLOAD_ACTION);
			intentFilter.addAction("com.huaxia.news.action.UPGRADE");
			// Internal actions are accepted only from senders holding the package's
			// INTERNAL_BROADCAST permission.
			registerReceiver(mUpgradeReceiver, intentFilter, getPackageName() + ".permission.INTERNAL_BROADCAST", null);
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
		processIntent(intent);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		try {
			// The same receiver was registered with two filters, and one unregister removes both;
			// the try guards against the case where registration failed in onCreate.
			unregisterReceiver(mUpgradeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRunning = false;
		mNotificationManager.cancelAll();
		super.onDestroy();
	}

	private void processIntent(Intent intent) {
		// The intent can be null, for example when the system restarts a started service, so it is
		// checked first.
		if (intent != null) {
			UpgradeAction upgradeAction = (UpgradeAction) intent.getSerializableExtra("UpgradeAction");
			if (upgradeAction != null) {
				checkUpdate(upgradeAction);
			}
		}
	}

	private boolean isNetWorkConnected() {
		try {
			// Returns false on any exception, missing service or no active network, which makes
			// the retry loop keep waiting.
			ConnectivityManager mConnMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnMgr != null) {
				NetworkInfo info = mConnMgr.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void recycleCheck(UpgradeAction upgradeAction) {
		// Only recycling actions with a positive interval are rescheduled; intervalSecond 60
		// queues the next check in 60,000 ms and replaces any earlier one.
		if (upgradeAction != null && upgradeAction.recycle && upgradeAction.intervalSecond > 0) {
			mHandler.removeMessages(MSG_RECYCLE_CHECK);
			Message msg = Message.obtain();
			msg.what = MSG_RECYCLE_CHECK;
			msg.obj = upgradeAction;
			mHandler.sendMessageDelayed(msg, upgradeAction.intervalSecond * 1000);
		}
	}

	/**
	 * Both overloads reuse the shared toast, so a new message replaces the text of one still
	 * showing.
	 */
	private void toast(String toast, boolean isShort) {
		if (isShort) {
			mToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToastInfo.setText(toast);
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

	private void showRemind() {
		Intent intent = new Intent(this, ActivityUpgrade.class);
		// Each "|" in the localized message becomes a line break in the reminder screen.
		intent.putExtra("upgrade_msg", mUpgradeBean.getMessageByLanguage().replaceAll("\\|", "\n"));
		intent.putExtra("upgrade_title", getString(R.string.upgrade_new_version_tip));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void startDownload() {
		if (null != mUpgradeBean) {
			// Each call builds a new downloader from mUpgradeBean; resumeDownload relies on this
			// to restart a finished or failed download.
			mUpgradeDownLoad = new UpgradeDownLoad(getApplicationContext(), mUpgradeBean, mDownLoadListener);
			mUpgradeDownLoad.execute(mUpgradeBean.url);
			LogsManager.getInstance().sendActionUpgrade("" + Parameter.getApkVersionCode(), mUpgradeBean.appVersionName, mUpgradeBean.url);
		}
	}

	private void showNotification() {
		if (mRunning) {
			if (mUpgradeBean != null) {
				// App updates show a custom progress notification; other packages show progress as
				// a short toast instead.
				if (mUpgradeBean.isApp) {
					RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.upgrade_notification);
					mRemoteViews.setImageViewResource(R.id.upgrade_icon, R.drawable.upgrade_icon_big);
					mRemoteViews.setTextViewText(R.id.upgrade_size, mTotalKB == 0 ? "" : getShowContent(mDownKB) + "/" + getShowContent(mTotalKB));
					mRemoteViews.setProgressBar(R.id.upgrade_progress, 100, mTotalKB == 0 ? 0 : mDownKB * 100 / mTotalKB, false);
					mRemoteViews.setTextColor(R.id.upgrade_progress_text, mTextColor);
					mRemoteViews.setTextViewText(R.id.upgrade_progress_text, mText);
					mBuilder.setContent(mRemoteViews);
                    Notification notification = mBuilder.build();
                    // Assigning here replaces every flag the builder set with FLAG_ONLY_ALERT_ONCE
                    // alone.
                    notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
					mNotificationManager.notify(NOTIFICATION_ID, notification);
				} else {
					toast(
							mTotalKB == 0 ? "" : getShowContent(mDownKB) + "/" + getShowContent(mTotalKB) + "      " + (mTotalKB == 0 ? 0 : mDownKB * 100 / mTotalKB)
									+ "%", true);
				}
			}
		}
	}

	/**
	 * Sizes of 1024 KB and above are shown in megabytes with two decimals, e.g. 1536 gives
	 * "1.50M"; smaller sizes stay in KB, e.g. 800 gives "800K".
	 */
	private String getShowContent(int totalKB) {
		String content = "";
		if (totalKB >= 1024) {
			DecimalFormat df = new DecimalFormat("0.00");
			content = df.format(totalKB / 1024.0) + "M";
		} else {
			content = totalKB + "K";
		}
		return content;
	}

	private void checkUpdate(UpgradeAction action) {
		if (action != null && action.url != null) {
			// Blanks are removed from the URL before it is logged, compared or fetched.
			action.url = Tools.deleteBlank(action.url);
		}
		Log.i(TAG, "checkUpdate, url = " + action.url);
		// Scheduling runs before the busy checks, so a recycling action keeps its timer even when
		// this call finds a check or download already active.
		recycleCheck(action);
		if (mUpgradeCheck != null && !mUpgradeCheck.isOver()) {
			Log.i(TAG, "checking");
			if (action.prompt) {
				toast(R.string.upgrade_checking, false);
			}
			mCheckListener.checking();
		} else if (mUpgradeDownLoad != null && !mUpgradeDownLoad.isOver()) {
			Log.i(TAG, "downloading");
			if (action.prompt) {
				toast(R.string.upgrade_downloading, false);
			}
			mCheckListener.downloading();
			// A second request during a paused download resumes it instead of starting a new
			// check.
			if (mUpgradeDownLoad.isPause()) {
				resumeDownload();
			}
		} else {
			// Only an idle service replaces mUpgradeAction, whose prompt flag then controls the
			// toasts of every later listener callback.
			mUpgradeAction = action;
			mUpgradeCheck = new UpgradeCheck(mUpgradeAction.url, mCheckListener);
			mUpgradeCheck.execute(mUpgradeAction.url);
			mCheckListener.startCheck();
		}
	}

	private void pauseDownload() {
		if (mUpgradeDownLoad != null) {
            mUpgradeDownLoad.pause();
			mText = getString(R.string.upgrade_download_pause);
			mTextColor = Color.LTGRAY;
			showNotification();
		}
	}

	private void resumeDownload() {
		if (mUpgradeDownLoad != null) {
			// A finished download cannot be resumed, so a new one is started from the kept bean
			// instead.
			if (mUpgradeDownLoad.isOver()) {
				startDownload();
			} else {
                mUpgradeDownLoad.resume();
			}
		}
	}

	private void cancelDownload() {
		if (mUpgradeDownLoad != null) {
			// Counters are reset here as well as in the listener's cancel callback, so the state
			// is cleared even if that callback does not run.
			mUpgradeDownLoad.cancel();
			mText = "";
			mTotalKB = 0;
			mDownKB = 0;
		}
	}

	/**
	 * Public so a client bound through UpgradeBinder can stop the service; clearing mRunning first
	 * stops any pending callback from reposting a notification.
	 */
	public void exit() {
		Log.i(TAG, "exit");
		mRunning = false;
		mNotificationManager.cancelAll();
		stopSelf();
	}

	/**
	 * Returned from onBind; gives clients in the same process direct access to this instance, for
	 * example to call exit.
	 */
	public class UpgradeBinder extends Binder {

		public UpgradeService2 getService() {
			return UpgradeService2.this;
		}
	}
}
