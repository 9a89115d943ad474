/*
 * Shows CategoryBean entries as grid cells with a fixed-size image area and a centred title
 * underneath. Cell width and height are computed once in the constructor from the screen width and
 * dimension resources, with a separate ratio for CaseE. Those sizes are applied to each row view
 * when it is first inflated. Recycled views keep their sizes and only receive new titles and
 * thumbnails.
 */
package com.privenor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.MyApplication;
import com.jalnotor.sdk.category.CategoryBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {
	private static final String TAG = "CategoryListAdapter";
	
	private ArrayList<CategoryBean> categorys;
	private Context context;
	private int mWidth;
	private int mHeight;
	private MyApplication.CaseEnum currentCase;
	
	public CategoryListAdapter(ArrayList<CategoryBean> categorys, Context context, MyApplication.CaseEnum currentCase) 
	{
		this.categorys = categorys;
		this.context = context;
		this.currentCase = currentCase;
		getItemSize(currentCase);
		Log.i("TEST", "categoryGVAdapter to instance " + mWidth + "  " + mHeight);
	}
	
	@Override
	public int getCount() {
		return categorys.size();
	}

	@Override
	public Object getItem(int position) {
		return categorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Splits the display width into three equal columns after removing side margins and spacing,
	 * using integer division. In CaseE, with a 1920 px width, padding 30 and colSpacing 20, mWidth
	 * is (1920 - 60 - 40) / 3 = 606 and mHeight is 606 * 7 / 5 = 848, a tall cell. Otherwise, with
	 * hs 20, mWidth is (1920 - 14 - 14 - 40) / 3 = 617 and mHeight is 617 * 2 / 3 = 411, a wide
	 * cell.
	 */
	private void getItemSize(MyApplication.CaseEnum currentCase) {
		int hs = context.getResources().getDimensionPixelSize(
				R.dimen.home_media_gdv_spacing_horizontal);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		if (MyApplication.CaseEnum.CaseE == currentCase) {
			int padding = context.getResources().getDimensionPixelSize(R.dimen.special_category_spacing);
			int colSpacing = context.getResources().getDimensionPixelSize(R.dimen.special_category_padding);
			mWidth = (width - padding * 2 - colSpacing * 2) / 3;
			mHeight = mWidth * 7 / 5;
		} else {
			mWidth = (width - 14 - 14 - hs * 2) / 3;
			mHeight = mWidth * 2 / 3;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView hv;
		if (convertView == null) {
			hv = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vod_body, null);

			hv.imageParent = (RelativeLayout)convertView.findViewById(R.id.image_parent);
			hv.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
			hv.imageTag = (ImageView)convertView.findViewById(R.id.image_tag);
			hv.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			hv.tvNum = (TextView)convertView.findViewById(R.id.tv_num);

			// These layout params are set only here, at inflation, so every cell gets the sizes
			// from getItemSize. The count text stays hidden for all categories.
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(mWidth, mHeight);
            hv.imageParent.setLayoutParams(params);
			android.widget.LinearLayout.LayoutParams pp1 = new android.widget.LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			hv.tvTitle.setGravity(Gravity.CENTER);
			hv.tvTitle.setLayoutParams(pp1);
			hv.tvNum.setVisibility(View.GONE);
			
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		if (position < categorys.size()){
			
			hv.tvTitle.setText(categorys.get(position).getTitle());
			
			ImageLoader.getInstance().displayImage(
					categorys.get(position).getThumbnail(),
					hv.ivImg, MediaDisplayConfig.getVodConfig());
		}
		
		Log.i(TAG, "getView, pos = " + position);
		
		return convertView;
	}

	class HolderView
	{
		ImageView ivImg;
		TextView tvTitle;
		TextView tvNum;
		ImageView imageTag;
		RelativeLayout imageParent;
	}
	
}
