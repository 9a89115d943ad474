/*
 * Builds and posts one notification per message, using a custom layout with the title, the content
 * and the current time, and chooses the screen a tap opens from the message's types code. The
 * constructor gets the NotificationManager once. Each setUpNotification call builds a new
 * Notification and posts it. The length argument is both the notification id and the PendingIntent
 * request code, so posting again with the same value replaces the earlier notification. exit
 * cancels every notification the app has shown.
 */
package com.quabera.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.base.util.Tools;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.quabera.me.ui.MediaPlayerActivity;
import com.quabera.me.ui.WebViewActivity;
import com.privenor.fram.SpecialTopicDetailActivityForHome;
import com.privenor.niceplay.ColumnJumpUtil;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;

public class MsgNotification {
	private static final String TAG = "MsgNotification";
	private NotificationManager mNotificationManager;
	/**
	 * Rebuilt on every setUpNotification call; only the latest notification is held here.
	 */
	private Notification mNotification;
	private int NOTIFY_ID = 8001;

	private Context mContext = null;

	public MsgNotification(Context contxet) {
		mContext = contxet;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@SuppressWarnings("deprecation")
	public void setUpNotification(MsgInfo info,int length) {
		int icon = R.drawable.upgrade_icon_small;
		CharSequence tickerText = "新消息";// 状态条的信息
		long when = System.currentTimeMillis();
		// Uses the deprecated constructor, which the annotation above silences.
		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(),R.layout.msg_notification_layout_2);  
		contentView.setTextViewText(R.id.title, info.getTitle()); 
		contentView.setTextViewText(R.id.content, info.getContent()); 
		
		// Shows when the notification was posted, from the device clock rather than the message's
		// utc; for example 14:05.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String time = sdf.format(System.currentTimeMillis());
		contentView.setTextViewText(R.id.time, time); 
		
		mNotification.contentView = contentView;  
		
		
		Log.i(TAG, "info.getTypes() : " + info.getTypes());
		
		// A types value that matches no branch leaves this Intent with no target class.
		Intent backIntent = new Intent();
	
		if("1".equals(info.getTypes())){
			Log.i(TAG, "TYPE_TXT");
			backIntent.setClass(mContext,
					MainActivity.class);
		}else if("2".equals(info.getTypes())){
			Log.i(TAG, "TYPE_WEB");
			backIntent.setClass(mContext,
					WebViewActivity.class);
			// Passes the fixed value 8 as me_item and the message URL as msgurl.
			backIntent.putExtra("me_item", 8);
			backIntent.putExtra("msgurl", info.getUrl());
		}else if("3".equals(info.getTypes())){
			Log.i(TAG, "TYPE_MEDIA");
			// For messages built by MsgInfo's constructors this bean is non-null, so the player
			// branch is the usual one.
			MediaBean bean = info.getMediaBean();
			if(bean != null){
				Log.i(TAG, "bean is null");
				backIntent.setClass(mContext,
						MediaPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mediabean", bean);
				backIntent.putExtras(bundle);
			}else{
				backIntent.setClass(mContext,
						MainActivity.class);
			}
		}else if("5".equals(info.getTypes())){
			Log.i(TAG, "TYPE_COLUMN");
			// Type 5 opens the column's screen on a tap, as ColumnJumpUtil routes the column.
			ColumnBean columnBean = new ColumnBean();
			columnBean.setId(info.getColumnid());
			
			
			// The remark in mId supplies the column title and type.
			String remark = info.getmId();
			Log.i(TAG, "remark: " + remark);
			String title = Tools.getContainsValue(remark, "title");
			String type = Tools.getColumnType(remark);
			
			columnBean.setTitle(title);
			columnBean.setType(type);
			// Replaces the Intent built so far with the one ColumnJumpUtil returns for this
			// column.
			backIntent = ColumnJumpUtil.getStartColumnActivityIntentWithNewTask(mContext, columnBean,null);
		}else if("6".equals(info.getTypes())){
			Log.i(TAG, "TYPE_ZHUANTI");
			// Type 6 fills in the column id, type and category id but no title, and sends the bean
			// as the columnbean extra.
			ColumnBean columnBean = new ColumnBean();
			columnBean.setId(info.getColumnid());

			String remark = info.getmId();
			Log.i(TAG, "remark: " + remark);
			String type = Tools.getColumnType(remark);
			String categoryid = Tools.getCategoryid(remark);
			columnBean.setType(type);
			columnBean.setCategoryId(categoryid);
			backIntent.setClass(mContext,
					SpecialTopicDetailActivityForHome.class);
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("columnbean", columnBean);
			backIntent.putExtras(bundle);
		}

		// The notification id is the request code, so each notification keeps its own
		// PendingIntent and extras.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, length,
				backIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = contentIntent;
		
		// Uses the same value as the request code above, so a repeated value updates one
		// notification instead of adding another.
		mNotificationManager.notify(length, mNotification);
	}

	public void exit() {
		Log.i(TAG, "exit");
		// Removes all of the app's shown notifications, including ones not posted through this
		// class.
		mNotificationManager.cancelAll();
	}
}
