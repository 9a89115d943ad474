/*
 * Shows ColumnBean titles as a single-choice list. The chosen row is drawn with white text on the
 * theme colour, and all other rows with black text on white. The list is never null: a null passed
 * to the constructor becomes an empty list, and a null passed to notifyDataSetChanged(list) keeps
 * the current one.
 */
package com.privenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotor.sdk.column.ColumnBean;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class LiveColumnAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ColumnBean> columnBeans;
	private int selectedPosition = -1;

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		// The adapter refreshes only when the position actually changes, so setting the same
		// position again does not redraw every row. The initial value, -1, highlights nothing.
		if (this.selectedPosition != selectedPosition) {
			this.selectedPosition = selectedPosition;
			super.notifyDataSetChanged();
		}
	}

	public LiveColumnAdapter(Context context, ArrayList<ColumnBean> columnBeans) {
		this.context = context;
		this.columnBeans = columnBeans;
		if (this.columnBeans == null) {
			this.columnBeans = new ArrayList<ColumnBean>();
		}
	}

	public void notifyDataSetChanged(ArrayList<ColumnBean> columnBeans) {
		if (columnBeans != null) {
			this.columnBeans = columnBeans;
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return columnBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return columnBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
			convertView.setTag(holderView);
			holderView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		// Both branches set the selected and pressed flags, the text colour and the background,
		// because a recycled row may still carry the other state from its previous position.
		if (selectedPosition == position) {
			holderView.tvTitle.setSelected(true);
			holderView.tvTitle.setPressed(true);
			holderView.tvTitle.setTextColor(Color.WHITE);
			convertView.setBackgroundResource(R.color.theme_color);
		} else {
			holderView.tvTitle.setSelected(false);
			holderView.tvTitle.setPressed(false);
			holderView.tvTitle.setTextColor(Color.BLACK);
			convertView.setBackgroundResource(R.color.white);
		}

		holderView.tvTitle.setText(columnBeans.get(position).getTitle());
		return convertView;
	}

	class HolderView {
		TextView tvTitle;
	}
}
