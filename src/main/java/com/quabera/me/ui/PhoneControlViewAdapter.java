/*
 * Binds a list of MediaBean items to rows of the search result item layout, one row per entry.
 * Each getView call inflates a new row, has ViewUtils fill a HolderItem from it, then writes the
 * bean's title, corner tag, poster, actor, area/category/year line and score into the holder's
 * views.
 */
package com.quabera.me.ui;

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
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.List;

public class PhoneControlViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getCount and getItem index straight into this list, so it must not be null once the list
	 * view asks for rows.
	 */
	private List<MediaBean> mediaBeanList;
	
	public PhoneControlViewAdapter(Context context, List<MediaBean> mediaBeanList){
		this.context = context;
		this.mediaBeanList = mediaBeanList;
	}

	@Override
	public int getCount() {
		return mediaBeanList.size();
	}

	@Override
	public MediaBean getItem(int position) {
		return mediaBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderItem holder = new HolderItem();
		View view = LayoutInflater.from(context).inflate(R.layout.search_result_listview_item, null);
		// Binds the holder's annotated fields to views in this row; every line below reads those
		// fields, so this must come first.
		ViewUtils.inject(holder,view);

		ViewGroup.LayoutParams params = holder.imageParent.getLayoutParams();
		holder.imageParent.setLayoutParams(params);

		view.setTag(holder);

		if (null != mediaBeanList) {

			holder.title.setText(mediaBeanList.get(position).getTitle());
			// 设置边角标签
			if (MediaTag.Tags.containsKey(mediaBeanList.get(position).getTag())) {
				holder.imageTag.setImageResource(MediaTag.Tags.get(mediaBeanList.get(position).getTag()));
				holder.imageTag.setVisibility(View.VISIBLE);
			} else {
				holder.imageTag.setVisibility(View.GONE);
			}
		} else {
			Log.e("SearchResultAdapter", "null");
		}

		// With no list the row is returned with nothing filled in beyond this point.
		if (null == mediaBeanList || position >= mediaBeanList.size()) {
			return view;
		}
		MediaBean bean = mediaBeanList.get(position) ;
		ImageLoader.getInstance().displayImage(bean.getImage(), holder.image, MediaDisplayConfig.getVodConfig());
		holder.tv_actor.setText(bean.getActor());
		// Area and category are trimmed, then joined with the year as "area | category | year".
		holder.tv_leixing.setText(bean.getArea().trim() +" | "+ bean.getCategory().trim() + " | " + bean.getYear());
		// Splits the score into tens and units: for an integer score of 87 this shows "8.7"
		// followed by the score suffix string.
		holder.score.setText(bean.getScore() / 10 + "." + bean.getScore() % 10 
				+ view.getResources().getString(R.string.search_result_listview_score));
		
		return view;
	}

	/**
	 * Holds one row's child views; each field stays null until injection fills it from the id in
	 * its annotation.
	 */
	private class HolderItem {

		@ViewInject(R.id.image_parent)
		private RelativeLayout imageParent = null;
		@ViewInject(R.id.tag_lefttop)
		private ImageView imageTag = null;
		@ViewInject(R.id.iv)
		private ImageView image = null;
		@ViewInject(R.id.title)
		private TextView title = null;
		@ViewInject(R.id.tv_leixing)
		private TextView tv_leixing = null;
		@ViewInject(R.id.tv_actor)
		private TextView tv_actor = null;
		@ViewInject(R.id.score)
		private TextView score = null;
		@ViewInject(R.id.talk)
		private TextView talk = null;

	}
}
