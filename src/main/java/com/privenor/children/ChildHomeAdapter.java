/*
 * Binds a list of UserBean entries to cells that show the contestant number, name, vote count and
 * image, which is loaded by URL through the ImageLoader singleton. The type given at construction
 * picks the cell layout and the vote icon. It also sets the padding used to size each image to
 * half the screen width minus that padding, at a 16:9 ratio. Recycled cells keep their views in a
 * HolderView attached as the tag.
 */
package com.privenor.children;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.children.data.UserBean;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class ChildHomeAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<UserBean> list;
	/**
	 * Fixed at construction, so every recycled cell came from the same layout that the branch
	 * below would inflate again.
	 */
	private String type = "";

	public ChildHomeAdapter(Context context, ArrayList<UserBean> lists, String type) {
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
		// Returns the position, not the UserBean, so callers must read the list themselves.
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
			// "JA", "JB" and "JC" share one cell layout; every other type, "" included, uses the
			// child layout.
			if ("JA".equals(type) || "JB".equals(type) || "JC".equals(type)) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_media_tylr1, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_media_child, null);
			}
			vh.ivImg = (ImageView) convertView.findViewById(R.id.child_item_image);
			vh.ivImgToupiao = (ImageView) convertView.findViewById(R.id.child_img_toupiao);
			vh.tvNumber = (TextView) convertView.findViewById(R.id.child_number);
			vh.tvName = (TextView) convertView.findViewById(R.id.child_name);
			vh.tvAbstentions = (TextView) convertView.findViewById(R.id.child_abstentions);
			convertView.setTag(vh);
		} else {
			vh = (HolderView) convertView.getTag();
		}
		int wi = mContext.getResources().getDisplayMetrics().widthPixels;
		// 20 dp by default, 8 dp for the three themed types. For example, a 1080 px screen at
		// density 3 with type "JA" gives 1080/2 - 24 = 516 px wide and 516*9/16 = 290 px high.
		int pa = (int) (20 * mContext.getResources().getDisplayMetrics().density);
		if ("JA".equals(type)) {
			pa = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			// Other types do not set the icon here and show whatever the layout supplies.
			vh.ivImgToupiao.setImageResource(R.drawable.tylr_home_toupiao);
		} else if ("JB".equals(type)) {
			pa = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			vh.ivImgToupiao.setImageResource(R.drawable.fhj_home_toupiao);
		} else if ("JC".equals(type)) {
			pa = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			vh.ivImgToupiao.setImageResource(R.drawable.tyshow_home_toupiao);
		}
		wi = wi / 2 - pa;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wi, wi * 9 / 16);
		vh.ivImg.setLayoutParams(params);

		UserBean bean = list.get(position);
		if (bean != null) {
			vh.tvNumber.setText(bean.getNumber() + "号");
			vh.tvName.setText(bean.getName());
			vh.tvAbstentions.setText(bean.getVoteds() + "票");
			ImageLoader.getInstance().displayImage(bean.getImage(), vh.ivImg, MediaDisplayConfig.getVodConfig());
		}
		return convertView;
	}

	/**
	 * Caches the five views found at inflate time, so rebinding a recycled cell skips
	 * findViewById.
	 */
	class HolderView {
		ImageView ivImg;
		ImageView ivImgToupiao;
		TextView tvAbstentions;
		TextView tvName;
		TextView tvNumber;
	}
}
