/*
 * Shows a strip of channel thumbnails from a MediaBean list, loaded with the live display
 * settings, and marks one position as selected. The caller moves the highlight with
 * setSelectedPosition or swaps the data with notifyDataSetChanged(list). Both trigger a redraw in
 * which getView sets each row's selected state by comparing it with selectedPosition.
 */
package com.privenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MediaBean> mediaBeans;

	/**
	 * -1 means no row is highlighted, since a list never asks getView for a negative position.
	 */
	private int selectedPosition = -1;
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public ChannelAdapter(Context context, ArrayList<MediaBean> mediaBeans) {
		this.context = context;
		this.mediaBeans = mediaBeans;
	}

	/**
	 * A null list leaves the current data in place, but the views are still refreshed.
	 */
	public void notifyDataSetChanged(ArrayList<MediaBean> mediaBeans) {
		if (mediaBeans != null) {
			this.mediaBeans = mediaBeans;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mediaBeans == null ? 0 : mediaBeans.size();
	}

	/**
	 * Returns the position itself rather than the MediaBean, so callers get back the same int they
	 * passed in.
	 */
	@Override
	public Object getItem(int position) {
		return position;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, null);
			hv.ivChannel = (ImageView) convertView.findViewById(R.id.img_channel);
			hv.itemall = convertView.findViewById(R.id.item_all);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		hv.itemall.setSelected(position == selectedPosition);
		if (null != mediaBeans){
			if (position < mediaBeans.size()) 
			{
				ImageLoader.getInstance().displayImage(
						mediaBeans.get(position).getThumbnail(),
						hv.ivChannel, MediaDisplayConfig.getLiveConfig());
			}
		}
		return convertView;
	}

	class HolderView {
		ImageView ivChannel;
		View itemall = null;
	}
}
