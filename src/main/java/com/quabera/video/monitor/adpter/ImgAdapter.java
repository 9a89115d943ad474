/*
 * Holds a copy of ImgItem entries and the index of the current one, and draws each entry's
 * drawable resource in a row. setData and setCurPos refresh the view, and getView marks only the
 * row at curPos as selected.
 */
package com.quabera.video.monitor.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.quabera.video.monitor.bean.ImgItem;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class ImgAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter: setData copies the entries in, so later changes to the caller's list
	 * are not seen.
	 */
	private List<ImgItem> list = new ArrayList<ImgItem>();
	private int curPos;
	
	public ImgAdapter(){
		curPos = 0;
	}
	
	/**
	 * Null data leaves the list empty and still refreshes the view.
	 */
	public void setData(List<ImgItem> data){
		list.clear();
		if(data != null)
			list.addAll(data);
		notifyDataSetChanged();
	}
	
	/**
	 * Refreshes only on a real change; setting the same index again does nothing.
	 */
	public void setCurPos(int pos){
		if(curPos != pos){
			curPos = pos;
			notifyDataSetChanged();
		}
	}
	
	public int getCurPos(){
		return curPos;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ImgItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHoler holder;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_monitor_bottom_item, null);
			holder = new ItemHoler();
			// The annotated holder field is filled from the inflated row by ViewUtils.inject.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHoler)convertView.getTag();
		}
		
		// Guards against a view request for a position the list no longer has.
		if(position < list.size()){
			ImgItem item = list.get(position);
			holder.image.setImageResource(item.imgId);
		}
		
		// Example: with curPos 2 only row 2 is selected; every other row is cleared, including
		// recycled ones.
		holder.image.setSelected(curPos == position);
		return convertView;
	}
	
	private class ItemHoler{
		@ViewInject(R.id.image)
		public ImageView image;
	}

}
