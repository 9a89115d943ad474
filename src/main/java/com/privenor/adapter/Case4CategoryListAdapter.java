/*
 * Binds a list of MediaBean items to rows of a category list. Each row shows a title, an optional
 * badge image and a thumbnail that the shared ImageLoader loads asynchronously with the VOD
 * display settings. Row views are inflated once and reused through a HolderView stored as the
 * view's tag, so getView only rebinds data on recycled rows.
 */
package com.privenor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.mediatag.MediaTag;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class Case4CategoryListAdapter extends BaseAdapter {
	private static final String TAG = "Case4CategoryListAdapter";

	
	/**
	 * The caller's list is held by reference, not copied. getCount and getView read its current
	 * size, so changes the caller makes show up after the adapter is told to refresh.
	 */
	private ArrayList<MediaBean> mMedias;
	private Context context;
	
	public Case4CategoryListAdapter(Context context, ArrayList<MediaBean> mMedias) 
	{
		this.context = context;
		this.mMedias = mMedias;
	}
	
	@Override
	public int getCount() {
		return mMedias.size();
	}

	@Override
	public MediaBean getItem(int position) {
		return mMedias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView hv;
		if (convertView == null) {
			hv = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.case4_category_list_item, null);

			hv.ivImg = (ImageView) convertView.findViewById(R.id.category_icon);
			hv.imageTag = (ImageView)convertView.findViewById(R.id.category_icon_tag);
			hv.tvTitle = (TextView)convertView.findViewById(R.id.category_title);
			
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		// The badge drawable is looked up in MediaTag.Tags by the media's tag. With no entry the
		// badge is set to GONE, so a recycled row does not keep the previous item's badge.
		if (MediaTag.Tags.containsKey(mMedias.get(position).getTag())){
			hv.imageTag.setImageResource(MediaTag.Tags.get(mMedias.get(position).getTag()));
			hv.imageTag.setVisibility(View.VISIBLE);
		}else{
			hv.imageTag.setVisibility(View.GONE);
		}
		
		
		if (position < mMedias.size()){
			
			hv.tvTitle.setText(mMedias.get(position).getTitle());
			
			ImageLoader.getInstance().displayImage(
					mMedias.get(position).getImage(),
					hv.ivImg, MediaDisplayConfig.getVodConfig());
		}
		
		Log.i(TAG, "getView, pos = " + position);
		
		return convertView;
	}

	class HolderView
	{
		ImageView ivImg;
		TextView tvTitle;
		ImageView imageTag;
		RelativeLayout imageParent;
	}
	
}
