/*
 * Adapts a list of ColumnBean into title rows and highlights the row at curPos by showing its
 * bottom view and marking its title selected. setCurPos redraws only when the position actually
 * changes. Row views are recycled through an ItemHoler whose fields are filled by annotation
 * injection.
 */
package com.quabera.main.ui.original;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.column.ColumnBean;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class ColumnAdapter extends BaseAdapter {
	private Context                context;
	private ArrayList<ColumnBean> list = new ArrayList<ColumnBean>();
	private int curPos = 0;

	public ColumnAdapter(Context context, ArrayList<ColumnBean> data) {
		this.context = context;
		// Keeps the caller's list reference in place of the initial empty list, so later changes
		// the caller makes to that list appear after a notify.
		list         = data;
	}

	public void notifyBgSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Skipping an unchanged position avoids a full redraw on each repeated selection.
	 */
	public void setCurPos(int curPos) {
		if (this.curPos != curPos) {
			this.curPos = curPos;
			notifyDataSetChanged();
		}
	}

	public int getCurPos() {
		return curPos;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the bean; callers must look beans up in their
	 * own list.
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
		ItemHoler holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.column_item, null);
			holder = new ItemHoler();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ItemHoler) convertView.getTag();
		}

		// Both branches set visibility because a recycled row may still carry the highlight from
		// the position it showed before.
		if (curPos == position) {
			holder.bottom.setVisibility(View.VISIBLE);
		}
		else {
			holder.bottom.setVisibility(View.INVISIBLE);
		}
		holder.tvName.setText(list.get(position).getTitle());
        holder.tvName.setSelected(curPos == position);
		return convertView;
	}

	/**
	 * Field names are bound to view ids by the ViewInject annotations when ViewUtils.inject runs
	 * in getView.
	 */
	private class ItemHoler {
		@ViewInject(R.id.column_tv_title)
		public TextView tvName;
		@ViewInject(R.id.column_bottom_view)
		public View bottom;
	}
}
