/*
 * Fills a list of media cells from MediaBean items. Each cell shows a poster loaded through
 * ImageLoader, a title and an optional tag badge. The width and height passed to the constructor
 * size each cell's image area and title width. They are applied only when a row is first inflated.
 */
package com.privenor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.mediatag.MediaTag;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class MediaListAdapter extends BaseAdapter {
	private static final String TAG = "MediaListAdapter";
	private Context context;
	private ArrayList<MediaBean> mMedias;

	/**
	 * Pixel size of each cell's image container, set only in the constructor; the title gets the
	 * same width with its height wrapping the text.
	 */
	private int mWidth = 0;
	private int mHeight = 0;

	public MediaListAdapter(Context context, ArrayList<MediaBean> mMedias, int width, int height) {
		this.context = context;
		this.mMedias = mMedias;
		this.mHeight = height;
		this.mWidth = width;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView hv;
		if (convertView == null) {
			hv = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vod_body, null);
			hv.imageParent = (RelativeLayout) convertView.findViewById(R.id.image_parent);
			hv.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
			hv.imageTag = (ImageView) convertView.findViewById(R.id.image_tag);
			hv.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			hv.tvNum = (TextView)convertView.findViewById(R.id.tv_num);

			// Sizing is done only on inflation, because recycled rows keep the layout params they
			// were given the first time.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mHeight);
			hv.imageParent.setLayoutParams(params);
			LinearLayout.LayoutParams pp1 = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			hv.tvTitle.setLayoutParams(pp1);
			// The count view is hidden here, and nothing in getView shows it again.
			hv.tvNum.setVisibility(View.GONE);

			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		// The bean's tag is looked up in MediaTag.Tags, whose value is used as an image resource.
		// A tag with no entry hides the badge, which must be done explicitly because a recycled
		// row may still show another item's badge.
		if(MediaTag.Tags.containsKey(mMedias.get(position).getTag())) {
			hv.imageTag.setImageResource(MediaTag.Tags.get(mMedias.get(position).getTag()));
			hv.imageTag.setVisibility(View.VISIBLE);
		} else {
			hv.imageTag.setVisibility(View.GONE);
		}
		if (position < mMedias.size()) {
			hv.tvTitle.setText(mMedias.get(position).getTitle());
			// The poster uses the VOD display options from MediaDisplayConfig.
			ImageLoader.getInstance().displayImage(mMedias.get(position).getImage(), hv.ivImg, MediaDisplayConfig.getVodConfig());
		}
		// Logs each bind at info level, so scrolling writes one line for every row drawn.
		Log.i(TAG, "getView, pos = " + position);
		return convertView;
	}


	class HolderView {
		RelativeLayout imageParent;
		ImageView ivImg;
		ImageView imageTag;
		TextView tvTitle;
		TextView tvNum;
	}
}
