/*
 * Binds a list of UserBean search results to cells with labelled number, name and vote count and
 * an image loaded by URL through the ImageLoader singleton. Every result uses the same cell
 * layout; the type only picks the vote icon, with a default for unknown types. The image is half
 * the screen width wide at a 16:9 ratio, and recycled cells keep their views in a HolderView tag.
 */
package com.privenor.children;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.children.data.UserBean;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class ChildSearchAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<UserBean> list;
	private String type;

	public ChildSearchAdapter(Context context,
			ArrayList<UserBean> lists, String type) {
		mContext = context;
		list = lists;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean, like the home adapter.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView vh = null;
		if (convertView == null) {
			vh = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_media_child_search, null);
			vh.ivImg = (ImageView) convertView.findViewById(R.id.child_search_img);
			vh.ivImgToupiao = (ImageView) convertView.findViewById(R.id.child_search_toupiao_img);
			vh.tvNumber = (TextView) convertView.findViewById(R.id.child_search_number);
			vh.tvName = (TextView) convertView.findViewById(R.id.child_search_name);
			vh.tvAbstentions = (TextView) convertView.findViewById(R.id.child_search_abstentions);
			convertView.setTag(vh);
		} else {
			vh = (HolderView) convertView.getTag();
		}
		// Every branch sets an icon, so a recycled cell never keeps the icon from an earlier bind.
		if("JA".equals(type)){
			vh.ivImgToupiao.setImageResource(R.drawable.tylr_home_toupiao);
		}else if("JB".equals(type)){
			vh.ivImgToupiao.setImageResource(R.drawable.fhj_home_toupiao);
		}else if("JC".equals(type)){
			vh.ivImgToupiao.setImageResource(R.drawable.tyshow_home_toupiao);
		} else {
			vh.ivImgToupiao.setImageResource(R.drawable.child_tou_piao);
		}
		int wid = mContext.getResources().getDisplayMetrics().widthPixels;
		// The height wid*9/32 is 9/16 of half the width; for example, a 1080 px screen gives 540 x
		// 303.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid/2, wid*9/32);
		vh.ivImg.setLayoutParams(params);

		UserBean bean = list.get(position);
		if (bean != null) {
			vh.tvNumber.setText("参赛编号："+bean.getNumber());
			vh.tvName.setText("选手姓名："+bean.getName());
			vh.tvAbstentions.setText("当前票数："+bean.getVoteds());
			ImageLoader.getInstance().displayImage(bean.getImage(), vh.ivImg, MediaDisplayConfig.getVodConfig());
		}
		return convertView;
	}

	/**
	 * Holds the five views found when the cell was inflated, reused through the tag on later
	 * binds.
	 */
	class HolderView {
		ImageView ivImg;
		ImageView ivImgToupiao;
		TextView tvAbstentions;
		TextView tvName;
		TextView tvNumber;
	}
}
