package com.jalnotor.sdk.liveorder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.jalnotor.sdk.soap.SoapClient;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

/**
 * 直播预约提醒：绑定后每 CHECK_MS 查看预约列表，节目开始前 REMIND_MS 内（或已开始而未提醒）发出通知，
 * 记下已提醒，并在 EventBus 上发 OrderChangeBean。
 */
public class OrderService extends Service {
	private static final String TAG = "OrderService";
	private static final String CHANNEL_ID = "live_order";
	static final long CHECK_MS = 30 * 1000;
	static final long REMIND_MS = 60 * 1000;

	private final OrderBinder binder = new OrderBinder();
	private Timer timer = null;

	public class OrderBinder extends Binder {
		public OrderService getService() {
			return OrderService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Starts the checks; a second call does nothing. */
	public synchronized void excute() {
		if (timer != null) {
			return;
		}
		timer = new Timer("live-order", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				check();
			}
		}, 0, CHECK_MS);
	}

	/** Reminds of the orders that are due; returns how many. */
	int check() {
		List<LiveOrderData> list = LiveOrderUtil.getList(this);
		long now = SoapClient.getOcsUtcMs();
		int due = 0;
		for (LiveOrderData d : list) {
			if (!d.isShowed() && d.getEpgBeanStartUtc() - now <= REMIND_MS) {
				d.setShowed(true);
				notify(d);
				due++;
			}
		}
		if (due > 0) {
			LiveOrderUtil.saveList(this, list);
			EventBus.getDefault().post(new OrderChangeBean());
		}
		return due;
	}

	private void notify(LiveOrderData d) {
		Log.i(TAG, "remind " + d.getMediaName() + " " + d.getEpgBeanTitle());
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(d.getMediaName())
				.setContentText(d.getEpgBeanTitle()).setAutoCancel(true);
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		// The number EpgFragment gave the programme when it was ordered.
		int id = LiveOrderUtil.getEpgID(this, d.getId() + d.getEpgBeanStartUtc());
		nm.notify(id == -1 ? (d.getId() + d.getEpgBeanStartUtc()).hashCode() : id, builder.build());
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
