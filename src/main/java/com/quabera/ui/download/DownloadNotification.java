/*
 * Shows status-bar notifications for the downloads that the DownloadManager singleton reports. The
 * constructor registers a listener and starts a background thread. Listener callbacks add beans to
 * and remove them from mSelects, and the thread walks that list, redrawing the progress
 * notification for one bean every five seconds. Finish and URL-error callbacks raise a one-shot
 * flag and post a result notification at once under NOTIFY_ID + 1. exit() stops the loop, clears
 * all notifications and unregisters the listener.
 */
package com.quabera.ui.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownLoadListener;
import com.base.download.DownloadManager;
import com.jalnotor.sdk.media.UrlBean;
import com.quabera.me.ui.ActivityDownload;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadNotification {
	public static final String DOWNLOAD_ACTION = "download.action";
	/**
	 * Every bean shares this id for its progress notification, so beans replace one another;
	 * finished and failed results go to NOTIFY_ID + 1.
	 */
	private int NOTIFY_ID = 7297;
	private NotificationManager mNotificationManager;
	private static final String TAG = "DownloadService";
	private Context mContext = null;
	/**
	 * The listener callbacks and the refresh thread both read and write this list.
	 */
	private List<DlBean> mSelects = Collections.synchronizedList(new ArrayList<DlBean>());
	/**
	 * Only ever appended to; setUpNotification takes the title of its last entry for the completed
	 * message.
	 */
	private List<DlBean> mFinsihList = new ArrayList<DlBean>();
	private Notification mNotification;
	private boolean mFlag = true;
	/**
	 * Raised by a callback, read by the very next setUpNotification call, and cleared again at the
	 * end of that call.
	 */
	private boolean mIsError = false;
	private boolean mIsFinish = false;

	public DownloadNotification(Context contxet) {
		mContext = contxet;
		DownloadManager.getInstance().addListener(mDownLoadListener);
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		new Thread(getDlbean).start();
	}

	/**
	 * Because all beans share one id, removing any bean hides the visible progress notification.
	 * Once no bean is left, cancelAll also clears the result notification. A null list is ignored.
	 */
	public void cancelNotification(List<DlBean> beans) {
		if (beans != null) {
			for (int i = 0; i < beans.size(); i++) {
				DlBean bean = beans.get(i);
				if (mSelects.contains(bean)) {
					mSelects.remove(bean);
					mNotificationManager.cancel(NOTIFY_ID);
				}
			}

			if (mSelects.size() <= 0) {
				mNotificationManager.cancelAll();
			}
		}
	}

	private DownLoadListener mDownLoadListener = new DownLoadListener() {

		@Override
		public void timeOut(DlBean dlBean) {
		}

		@Override
		public void start(DlBean dlBean) {
			boolean isNeed = true;
			Log.i(TAG, "dlBean mediaIdMd5 " + dlBean.mediaIdMd5);
			for (DlBean db : mSelects) {
				Log.i(TAG, "db mediaIdMd5 " + db.mediaIdMd5);
				// Duplicates are found by mediaIdMd5 here, while downloading() uses the list's own
				// contains check.
				if (db.mediaIdMd5.equals(dlBean.mediaIdMd5)) {
					isNeed = false;
					break;
				}
			}

			Log.i(TAG, "start isNeed " + isNeed);

			if (isNeed) {
				mSelects.add(dlBean);
			}
		}

		@Override
		public void pause(DlBean dlBean) {
			mNotificationManager.cancel(NOTIFY_ID);
			mSelects.remove(dlBean);
			if (mSelects.size() <= 0) {
				mNotificationManager.cancelAll();
			}
		}

		@Override
		public void finish(DlBean dlBean) {
			// The flag must be set before setUpNotification so that this call draws the completed
			// state. Removing the bean stops the refresh thread from drawing it again.
			mIsFinish = true;
			mFinsihList.add(dlBean);
			mSelects.remove(dlBean);
			mNotificationManager.cancel(NOTIFY_ID);
			setUpNotification(dlBean);
		}

		@Override
		public void analyze(DlBean dlBean) {
		}

		@Override
		public void errorUrl(DlBean dlBean) {
			Log.i(TAG, "errorUrl");
			// The bean stays in mSelects, so a later refresh pass redraws its progress under
			// NOTIFY_ID.
			mIsError = true;
			setUpNotification(dlBean);
		}

		@Override
		public void errorUnknown(DlBean dlBean) {
			Log.i(TAG, "errorUnknown");
		}

		@Override
		public void errorSdcardFull(DlBean dlBean) {
			Log.i(TAG, "errorSdcardFull");
		}

		@Override
		public void errorNoSdcard(DlBean dlBean) {
			Log.i(TAG, "errorNoSdcard");
		}

		@Override
		public void errorNetWork(DlBean dlBean) {
			Log.i(TAG, "errorNetWork");
		}

		@Override
		public void errorFile(DlBean dlBean) {
			Log.i(TAG, "errorFile");
		}

		@Override
		public void downloading(DlBean dlBean) {
			if (!mSelects.contains(dlBean)) {
				mSelects.add(dlBean);
			}
		}

		@Override
		public void addDownloads(DlMedia dlMedia, List<UrlBean> downloads) {

		}

		@Override
		public void delDlBean(List<DlBean> dlBean) {
			cancelNotification(dlBean);
		}
	};

	private void setUpNotification(DlBean bean) {
		int icon = R.drawable.upgrade_icon_small;
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();

		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;

		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.download_notification_layout);
		// When both flags are set, the finished state is drawn.
		if (mIsFinish) {
			if(mFinsihList.size() > 0){
				contentView.setTextViewText(R.id.name,
						mFinsihList.get(mFinsihList.size()-1).title + "下载完成");
			}
			contentView.setProgressBar(R.id.progressbar, 100, 100, false);
		} else if (mIsError) {
			contentView.setTextViewText(R.id.name, bean.title + "下载失败");
			contentView.setProgressBar(R.id.progressbar, 100, 0, false);
		} else {
			contentView.setTextViewText(R.id.name, bean.title + " 正在下载...");

			// When downBytes is larger than totalBytes, the text and bar keep their layout
			// defaults. For example, 30 of 120 bytes gives 30*100/120 = 25 for both the label and
			// the bar. A totalBytes of 0 gives 0.
			if (bean.downBytes <= bean.totalBytes) {
				String progressSize = ((bean.totalBytes == 0 ? 0
						: (bean.downBytes * 100 / bean.totalBytes))) + "%";
				contentView.setTextViewText(R.id.tv_progress, progressSize);
				int progress = (int) ((bean.totalBytes == 0 ? 0
						: (bean.downBytes * 100 / bean.totalBytes)));
				contentView.setProgressBar(R.id.progressbar, 100, progress,
						false);
			}
		}
		mNotification.contentView = contentView;

		Intent backIntent = new Intent();
		backIntent.putExtra("notity", "notityMessage");
		backIntent.setClass(mContext, ActivityDownload.class);
		// Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
		// its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				backIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mNotification.contentIntent = contentIntent;

		// Result notifications use a separate id, so progress refreshes on NOTIFY_ID do not
		// overwrite them.
		if (!mIsFinish && !mIsError) {
			mNotificationManager.notify(NOTIFY_ID, mNotification);
		} else {
			mNotificationManager.notify(NOTIFY_ID + 1, mNotification);
		}

		mIsError = false;
		mIsFinish = false;
	}

	public void exit() {
		Log.i(TAG, "exit");
		mNotificationManager.cancelAll();
		mFlag = false;
		DownloadManager.getInstance().removeListener(mDownLoadListener);
	}

	// Refreshes the notification of each active download every 5 seconds until exit()
	private Runnable getDlbean = new Runnable() {

		@Override
		public void run() {
			try {
				while (mFlag) {
					if (mSelects.size() > 0) {
						// With three beans, each one is redrawn only every 15 seconds, since the
						// thread sleeps after each bean.
						for (int i = 0; i < mSelects.size(); i++) {
							DlBean bean;
							synchronized (mSelects) {
								// A callback may shrink the list between the loop's size check and
								// this read. Checking again under the lock keeps get from going
								// out of range.
								if (i >= mSelects.size()) {
									break;
								}
								bean = mSelects.get(i);
							}
							setUpNotification(bean);
							Thread.sleep(5000);
						}
					} else {
						// When no download is active, any finished history makes each idle pass
						// cancel every notification, including the NOTIFY_ID + 1 result.
						if (mSelects.size() > 0 || mFinsihList.size() > 0) {
							mNotificationManager.cancelAll();
						}
						Thread.sleep(5000);
					}
				}
			} catch (InterruptedException e) {
				// An interrupt ends the thread for good; nothing restarts it.
				e.printStackTrace();
			}
		}
	};
}
