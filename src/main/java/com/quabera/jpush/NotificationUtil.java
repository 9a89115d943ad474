/*
 * Turns a saved push message into a system notification whose tap opens a screen chosen by the
 * numeric push type. notifyPushMessage sets text, icon and default alerts, and gets the tap action
 * from getActivityPendingIntent. getActivityIntent builds the same per-type Intent for direct use.
 * Both use one mapping: 1 opens a column, 2/5/9 return to the most recent activity from
 * ActivityStackManager or else the splash screen, 3 opens the player, 4 opens a web view, and any
 * other type gives null.
 */
package com.quabera.jpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.quabera.me.ui.WebViewActivity;
import com.quabera.ui.home.PlayerActivity;
import com.privenor.niceplay.ColumnJumpUtil;
import com.privenor.niceplay.SplashActivity;
import com.privenor.niceplay.uhd.R;

import java.util.Random;

public class NotificationUtil {
	private static final String TAG = "NotificationUtil";
	
	public static void notifyPushMessage(Context context,int type,String title,String content,PushExtraBean extraBean){
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		
		builder.setTicker("超清手机视频");
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setAutoCancel(true);
		// Each notification carries a badge count of 1.
		builder.setNumber(1);
		builder.setSmallIcon(R.drawable.ic_launcher);
		// For a type outside 1–5 and 9 (e.g. 7), this is null and the notification has no tap
		// target.
		builder.setContentIntent(getActivityPendingIntent(context, type, extraBean));
		Random ran=new Random();
		builder.setDefaults(Notification.DEFAULT_ALL);
		Notification notification = builder.build();
		// Ids are random in 0–999, so notifications usually stack; two that draw the same id
		// replace each other.
		mNotificationManager.notify(ran.nextInt(1000), notification);
	}
	
	/**
	 * Types 1, 3 and 4 dereference extraBean, so it must be non-null for them.
	 */
	public static PendingIntent getActivityPendingIntent(Context context,int type,PushExtraBean extraBean){
		PendingIntent pendingIntent = null;
		ActivityStackManager manager = ActivityStackManager.getInstance();
		MediaBean mediaBean=new MediaBean();
		switch (type) {
		case 1:
			ColumnBean bean=new ColumnBean();
			bean.setTitle(extraBean.getColumnTitle());
			//根据id、title，准备跳转的location、type信息
			int columnId = Integer.parseInt(TextUtils.isEmpty(extraBean.getColumnId())?"-1":extraBean.getColumnId());
			bean.setId(columnId);
			if(columnId == 21){
				bean.setType("I");
			}
			Intent intent_column= ColumnJumpUtil.getStartColumnActivityIntentWithNewTask(context, bean,null);
			// Column, media and link jumps use a time-based request code so each notification keeps
			// its own extras; the types that only reopen the app use request code 0.
			pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent_column,
					PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 2:
		case 5:
		case 9:
			// These types share request code 0 with FLAG_UPDATE_CURRENT, so they share one
			// PendingIntent whose intent is replaced by the latest such notification.
			if (null != manager.getRecentActivity()) {
					Activity mLastActivity = manager.getRecentActivity();
					Intent intent_main_compet = new Intent(context, mLastActivity.getClass());
					intent_main_compet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					pendingIntent = PendingIntent.getActivity(context, 0, intent_main_compet,
							PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				Intent intent_main = new Intent(context, SplashActivity.class);
				intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pendingIntent = PendingIntent.getActivity(context, 0, intent_main,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			
			break;
		case 3:
			mediaBean.setMeta(extraBean.getMeta());
			// Media pushes require a non-null media id, or this throws; an empty column id becomes
			// -1.
			mediaBean.setId(extraBean.getMediaId().trim());
			mediaBean.setColumnId(Integer.parseInt(TextUtils.isEmpty(extraBean.getColumnId())?"-1":extraBean.getColumnId()));
			// The default "" counts as empty, so code and flag are set only when a value arrives.
			if(!TextUtils.isEmpty(extraBean.getZjCode())){
				mediaBean.setCode(extraBean.getZjCode());
				mediaBean.setFromZJ(true);
			}
			
			// Unlike the other cases, this intent gets no FLAG_ACTIVITY_NEW_TASK.
			Intent intent = new Intent(context, PlayerActivity.class);
			intent.putExtra("MediaBean", mediaBean);
			pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 4:
			Intent intent_link=new Intent(context, WebViewActivity.class);
			intent_link.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The URL is passed as is, so a push without one loads the default "".
			intent_link.putExtra("me_item", 10);
			intent_link.putExtra("LoadUrl", extraBean.getUrl());
			intent_link.putExtra("NoHeader", true);
			pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent_link,
					PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		default:
			break;
		}
		
		return pendingIntent;
	}
	
	/**
	 * Mirrors getActivityPendingIntent case for case but returns the Intent itself, null for
	 * unmapped types; the same extraBean rules apply.
	 */
	public static Intent getActivityIntent(Context context,int type,PushExtraBean extraBean){
		Intent intent=null;
		ActivityStackManager manager = ActivityStackManager.getInstance();
		MediaBean mediaBean=new MediaBean();
		switch (type) {
		case 1:
			ColumnBean bean=new ColumnBean();
			bean.setTitle(extraBean.getColumnTitle());
			//根据id、title，准备跳转的location、type信息
			int columnId = Integer.parseInt(TextUtils.isEmpty(extraBean.getColumnId())?"-1":extraBean.getColumnId());
			bean.setId(columnId);
			if(columnId == 21){
				bean.setType("I");
			}
			intent= ColumnJumpUtil.getStartColumnActivityIntentWithNewTask(context, bean,null);
			PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 2:
		case 5:
		case 9:
			if (null != manager.getRecentActivity()) {
					Activity mLastActivity = manager.getRecentActivity();
					intent = new Intent(context, mLastActivity.getClass());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent.getActivity(context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				intent = new Intent(context, SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
			
			break;
		case 3:
			mediaBean.setMeta(extraBean.getMeta());
			mediaBean.setId(extraBean.getMediaId().trim());
			mediaBean.setColumnId(Integer.parseInt(TextUtils.isEmpty(extraBean.getColumnId())?"-1":extraBean.getColumnId()));
			if(!TextUtils.isEmpty(extraBean.getZjCode())){
				mediaBean.setCode(extraBean.getZjCode());
				mediaBean.setFromZJ(true);
			}
			
			intent = new Intent(context, PlayerActivity.class);
			intent.putExtra("MediaBean", mediaBean);
			PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 4:
			intent=new Intent(context, WebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("me_item", 10);
			intent.putExtra("LoadUrl", extraBean.getUrl());
			intent.putExtra("NoHeader", true);
			PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		default:
			break;
		}
		return intent;
	}
}
