/*
 * Shows a channel's programme guide from EPGBean entries. Each row is sorted by server time into
 * past, live or upcoming, and its label, title colour and play marker are set to match. The
 * channel in mediabean is compared with MyApplication.playingID, so only the channel being played
 * gets a play marker. Upcoming rows are checked against the booking list from LiveOrderUtil, and
 * setSelectedPosition moves the play marker to a chosen row and redraws.
 */
package com.privenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.application.MyApplication;
import com.base.util.DateUtils;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.liveorder.LiveOrderData;
import com.jalnotor.sdk.liveorder.LiveOrderUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class ProgrammeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<EPGBean> mEpgs;
	/**
	 * -1 means no row is chosen; while it stays -1, the live programme of the playing channel
	 * carries the marker.
	 */
	private int selectedPosition = -1;
	private MediaBean mediabean;


	public ProgrammeAdapter(Context context, ArrayList<EPGBean> epgs, MediaBean bean) {
		this.context = context;
		this.mEpgs = epgs;
		if (this.mEpgs == null) {
			this.mEpgs = new ArrayList<EPGBean>();
		}
		mediabean = bean;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		this.notifyDataSetChanged();
	}

	/**
	 * Null arguments keep the current list and media bean rather than clearing them.
	 */
	public void notifyDataSetChanged(ArrayList<EPGBean> list, MediaBean bean) {
		if (list != null) {
			mEpgs = list;
		}
		if(bean != null) {
			mediabean = bean;
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mEpgs.size();
	}

	@Override
	public Object getItem(int position) {
		return mEpgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView hv;
		if (convertView == null) {
			hv = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_epg, null);

			hv.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			hv.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			hv.tvLiveSeek = (TextView) convertView.findViewById(R.id.tv_live_seek);
			hv.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
			hv.itemall = convertView.findViewById(R.id.item_all);

			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}

		if (mEpgs != null && position < mEpgs.size()) {
			EPGBean epg = mEpgs.get(position);
			if (epg != null) {
				String startTime = DateUtils.MSToDate(epg.getUtcMs(),"HH:mm");
				hv.tvTime.setText(startTime);
				hv.tvTitle.setText(epg.getTitle());

				// Both time bounds have one minute of slack. Example for a 20:00 to 21:00
				// programme: at 20:00:30 the row is still upcoming, from 20:01 to 21:01 it is
				// live, and after 21:01 it is past.
				if(SoapClient.getOcsUtcMs() > epg.getEndUtcMs() + 60 * 1000) {
					hv.tvTime.setVisibility(View.VISIBLE);
					hv.ivPlay.setVisibility(View.GONE);
					hv.tvTitle.setTextColor(0xFF000000);

					hv.itemall.setSelected(false);
					hv.tvLiveSeek.setText("回看");
				} else if(SoapClient.getOcsUtcMs() >= epg.getUtcMs() + 60 * 1000) {
					// A null mediabean is treated as a channel that is not playing.
					if((selectedPosition != -1 || mediabean == null || !MyApplication.playingID.equals(mediabean.getId()))){
						// Reached when a row has been chosen or this channel is not the one
						// playing; the live row then looks like any other row.
						hv.tvTime.setVisibility(View.VISIBLE);
						hv.ivPlay.setVisibility(View.GONE);
						hv.itemall.setSelected(false);
					} else {
						// Only the live row of the playing channel, with no row chosen, gets the
						// selected look and shows the play icon in place of the start time.
						hv.itemall.setSelected(true);
						hv.tvTime.setVisibility(View.GONE);
						hv.ivPlay.setVisibility(View.VISIBLE);
					}
					hv.tvLiveSeek.setText("正在直播");
				} else {
					hv.tvTime.setVisibility(View.VISIBLE);
					hv.ivPlay.setVisibility(View.GONE);
					hv.tvTitle.setTextColor(0xFFAAAAAA);
					hv.itemall.setSelected(false);
					// An upcoming row counts as booked when an entry has this channel's id and a
					// start time equal to the programme's start in ms. A null booking list counts
					// as empty, and a null mediabean leaves the row unbooked.
					ArrayList<LiveOrderData> list = (ArrayList<LiveOrderData>) LiveOrderUtil.getList(context);
					if (list == null) {
						list = new ArrayList<LiveOrderData>();
					}
					boolean isOrder = false;
					if (list != null && list.size() > 0 && mediabean != null) {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getId().equals(mediabean.getId())
												&& list.get(i).getEpgBeanStartUtc() == epg.getUtcMs()) {
								isOrder = true;
								break;
							}
						}
					}
					if (isOrder) {
						hv.tvLiveSeek.setText("已预约");
					} else {
						hv.tvLiveSeek.setText("预约");
					}
				}

				// Runs after the time branches, so a chosen row of the playing channel gets the
				// marker whatever its time, overriding the past or upcoming look.
				if(position == selectedPosition && mediabean != null && MyApplication.playingID.equals(mediabean.getId())) {
					hv.itemall.setSelected(true);
					hv.tvTime.setVisibility(View.GONE);
					hv.ivPlay.setVisibility(View.VISIBLE);
				}
			}
		}

		return convertView;
	}

	class HolderView {
		View itemall = null;
		TextView tvTime;
		TextView tvTitle;
		ImageView ivPlay;
		TextView tvLiveSeek;
	}
}
