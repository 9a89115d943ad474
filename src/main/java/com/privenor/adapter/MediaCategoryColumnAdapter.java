/*
 * Backs a list of category titles built from CategoryBean items, highlighting the row at the
 * stored selected position. Callers set the selection with setSelectedPosition, then call
 * notifyBgSetChanged or notifyDataSetChanged to redraw; notifyDataSetChanged(list) swaps in new
 * data. The isACase flag is fixed at construction and picks both the row layout and the selected
 * background.
 */
package com.privenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.base.widget.AlwaysMarqueeTextView;
import com.jalnotor.sdk.category.CategoryBean;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class MediaCategoryColumnAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CategoryBean> categorys;
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;
    // when set, items use the item_a_case layout and the selector background
    private boolean isACase = false;

	public MediaCategoryColumnAdapter(Context context,
			ArrayList<CategoryBean> categorys, boolean isACase) {
		this.context = context;
		this.categorys = categorys;
        this.isACase = isACase;
		// A null list becomes an empty one, so getCount and getItem always have a list to read.
		if (this.categorys == null) {
			this.categorys = new ArrayList<CategoryBean>();
		}
	}

	/**
	 * Only stores the position; rows are not redrawn until one of the notify methods runs.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void notifyDataSetChanged(ArrayList<CategoryBean> list) {
		// A null or empty list leaves the current categories in place, so the old titles stay on
		// screen rather than clearing.
		if (list != null && list.size() > 0) {
			categorys = list;
		}
		super.notifyDataSetChanged();
	}


	/**
	 * Redraws with the same data, for when only the selected position changed.
	 */
	public void notifyBgSetChanged() {
		super.notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView hv;
		if (convertView == null) {
			hv = new HolderView();
            if(isACase)
			    convertView = LayoutInflater.from(context).inflate(R.layout.item_a_case, null);
            else
                convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
			convertView.setTag(hv);
			hv.tvTitle = (AlwaysMarqueeTextView) convertView.findViewById(R.id.tv_title);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		// Both branches set every visual property, because convertView may be a recycled row that
		// still shows another row's selected state.
		if (selectedPosition == position) {
			hv.tvTitle.setSelected(true);
			hv.tvTitle.setPressed(true);
			hv.tvTitle.setTextColor(0xFFFFFFFF);
			if(isACase)
				convertView.setBackgroundResource(R.drawable.second_category_selector);
			else
            	convertView.setBackgroundResource(R.color.theme_color);
		} else {
			hv.tvTitle.setSelected(false);
			hv.tvTitle.setPressed(false);
			hv.tvTitle.setTextColor(0xFF000000);
            // Unselected rows get the transparent background whichever layout isACase chose.
            convertView.setBackgroundResource(R.color.transparency);
		}
		hv.tvTitle.setText(categorys.get(position).getTitle());

		return convertView;
	}

	class HolderView {
		AlwaysMarqueeTextView tvTitle;
	}
}
