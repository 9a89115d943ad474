/*
 * Shows a list of strings as text rows with one highlighted entry, using the layout, text view id,
 * backgrounds and focus and unfocus colours passed to the constructor. Selecting by index
 * refreshes every row through notifyDataSetChanged. Selecting with the clicked row view restyles
 * that view and the previously highlighted one directly, with no refresh. getView and setSelected
 * share mOldView to remember the last view styled as selected, and list reads and swaps are
 * guarded by mSyncObject.
 */
package com.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class HorizontalListViewAdapter extends BaseAdapter{
	private static final String TAG = "HorizontalListViewAdapter";
	
	private Context mContext = null;
	private ArrayList<String> mList = new ArrayList<String>();
	/**
	 * Index of the highlighted row; it is not checked against the list size.
	 */
	private int mSelected = 0;
	private View mOldView = null;
	private int mItemLayoutId = 0; 
	private int mItemTextId = 0;
	private int mItemFocusBgId = 0;
	private int mItemUnfocusBgId = 0;
	/**
	 * Both colours default to opaque white when left unset.
	 */
	private int mItemTextColorFocus = 0xFFFFFFFF;//-1
	private int mItemTextColorUnfocus = 0xFFFFFFFF;
	
	private Object mSyncObject = new Object();
	public HorizontalListViewAdapter(Context context
			, int itemLayoutId, int itemTextId, int itemFocusBgId, int itemUnfocusBgId
			, int itemTextColorFocus, int itemTextColorUnfous) {
		this.mContext = context;
		this.mItemLayoutId = itemLayoutId;
		this.mItemTextId = itemTextId;
		this.mItemFocusBgId = itemFocusBgId;
		this.mItemUnfocusBgId = itemUnfocusBgId;
		this.mItemTextColorFocus = itemTextColorFocus;
		this.mItemTextColorUnfocus = itemTextColorUnfous;
	}

	@Override
	public int getCount() {
		synchronized (mSyncObject) {
			return mList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the string at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getmSelected() {
		return mSelected;
	}

	public void setSelected(int mSelected) {
		this.mSelected = mSelected;
		this.notifyDataSetChanged();
	}
	
	public void setSelected(View view, int index) {
		Log.i(TAG, "setSelected, position = " + index + ", view = " + view);
		this.mSelected = index;
		
		// A null view only updates the index; styling then happens on the next getView.
		if (view != null) {
			TextView text = (TextView) view.findViewById(mItemTextId);
			text.setTextColor(mItemTextColorFocus);
			text.setBackgroundResource(mItemFocusBgId);
			
			if (mOldView != null && mOldView != view) {
				TextView old = (TextView) mOldView.findViewById(mItemTextId);
				old.setTextColor(mItemTextColorUnfocus);
				old.setBackgroundResource(mItemUnfocusBgId);
			}
			mOldView = view;
		}
	}

	public void setList(ArrayList<String> list) {
		// Null is ignored, and the list is kept by reference with no refresh, so callers call
		// notifyDataSetChanged to show it.
		if (list != null) {
			synchronized (mSyncObject) {
				this.mList = list;
			}
		}
	}



	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View convertView = null;

		synchronized (mSyncObject) {
			if(position < mList.size()){
				TextView text = null;
				// The TextView is stored as the row's tag so recycled rows skip findViewById.
				if (view == null) {
					convertView = LayoutInflater.from(mContext).inflate(this.mItemLayoutId, null);
					text = (TextView) convertView.findViewById(mItemTextId);
					convertView.setTag(text);
				}else{
					convertView = view;
					text = (TextView) convertView.getTag();
				}
				text.setText(mList.get(position));
				
				if (position == this.mSelected) {
					this.mOldView = convertView;
					text.setTextColor(mItemTextColorFocus);
					text.setBackgroundResource(mItemFocusBgId);
				}else{
					text.setTextColor(mItemTextColorUnfocus);
					text.setBackgroundResource(mItemUnfocusBgId);
				}
				// After the selection styling the text colour is set again by position: row 0 gets
				// a fixed colour and every other row gets mItemTextColorFocus, so here only the
				// background follows mSelected.
				if (position == 0) {
					text.setTextColor(Color.parseColor("#00AAF0"));
				}else{
					text.setTextColor(mItemTextColorFocus);
				}
			}
		}

		return convertView;
	}
	
}
