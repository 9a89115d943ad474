/*
 * Binds a list of NotificationBean messages to rows that show title, creation time, content and a
 * marker view. getView reuses recycled rows through HolderView, fills them from the bean at that
 * position and shows or hides the marker by the bean's state.
 */
package com.quabera.video.monitor.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quabera.video.monitor.bean.NotificationBean;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AlertMessageAdapter extends BaseAdapter {
	
	private Context context;
	private List<NotificationBean> notiBeans = null;

	/**
	 * The caller's list is kept by reference, so later changes to it appear once the adapter is
	 * notified.
	 */
	public AlertMessageAdapter(Context context, List<NotificationBean> notiBeans) {
		this.context = context;
		this.notiBeans = notiBeans;
	}

	@Override
	public int getCount() {
		return notiBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return notiBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hv = null;
		// A new row is inflated only when none is recycled; its child views are cached in the tag
		// for later reuse.
		if(convertView == null) {
			hv = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.alert_message_item, null);
			hv.messageTitle = (TextView) convertView.findViewById(R.id.message_title);
			hv.crilur = convertView.findViewById(R.id.criclur);
			hv.messagetime = (TextView) convertView.findViewById(R.id.message_time);
			hv.messageContent = (TextView) convertView.findViewById(R.id.message_content);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		if(notiBeans == null) {
			convertView = null;
		} else {
			NotificationBean noBean = notiBeans.get(position);
			if(noBean != null) {
				hv.messageTitle.setText(noBean.getTitle());
				hv.messagetime.setText(formatTime(noBean.getCreateUtc()));
				hv.messageContent.setText(noBean.getContent());
				// State 1 makes the marker INVISIBLE, so it keeps its layout space; every other
				// state shows it.
				if(noBean.getState() == 1) {
					hv.crilur.setVisibility(View.INVISIBLE);
				} else {
					hv.crilur.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}
	
	private String formatTime(long time) {
		String returnTime = null;
		
		// The value is read as milliseconds since the epoch and formatted in the device's default
		// time zone, with two spaces between date and time.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		Date date = new Date(time);
		returnTime = simpleDateFormat.format(date);
		return returnTime;
	}

	class HolderView {
		TextView messageTitle;
		TextView messagetime;
		TextView messageContent;
		View crilur;
	}

}
