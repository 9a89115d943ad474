/*
 * A popup list, anchored to a view, for choosing a quality code. mQualitys holds the offered codes
 * and mQuality the current one. The adapter renders each code through getStringByQuality and shows
 * the current entry disabled in the theme colour. A click on a different entry updates mQuality,
 * refreshes the list and dismisses the popup. setQualitys has to supply a non-empty array before
 * show does anything.
 */
package com.base.widget;

import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quabera.ui.download.PopWnd;
import com.privenor.niceplay.uhd.R;

public class QualityPopup extends PopWnd {
	private static final String TAG = "QualityPopup";
	
	/**
	 * Used as the anchor, as the source of colour resources in getView, and for posting the
	 * delayed hide.
	 */
	public View mViewShowAsDown = null;
	
	/**
	 * Filled by ViewUtils.inject in the constructor, so it is null before that call.
	 */
	@ViewInject(R.id.listview) private ListView mListView = null;
	
	private int[] mQualitys = null;
	/**
	 * Default 3 matches the preferred code in getQualityBest.
	 */
	private int mQuality = 3;
	
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return null == mQualitys ? 0 : mQualitys.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the quality code.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			// The holder pattern injects the TextView once per recycled row and reuses it through
			// the view tag.
			if (null == convertView) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quality_item, null);
				holder = new ItemHolder();
				
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			
			if (null != mQualitys && position < mQualitys.length) {
				holder.quality.setText(getStringByQuality(mQualitys[position]));
				// The current quality is disabled so it cannot be picked again; the else branch
				// restores recycled rows.
				if (mQuality == mQualitys[position]){		    
	                holder.quality.setEnabled(false);
	                holder.quality.setTextColor(mViewShowAsDown.getResources().getColor(R.color.theme_color));
				}else{
                    holder.quality.setTextColor(mViewShowAsDown.getResources().getColor(R.color.text_color));
                    holder.quality.setEnabled(true);
				}		
			} else {
				holder.quality.setText("");
			}
			
			return convertView;
		}
	};
	
	public  QualityPopup(View viewShowAsDown, int gravity, int xOffset, int yOffset, int width) {
		super(viewShowAsDown, R.layout.quality_select, 0, gravity, width, ViewGroup.LayoutParams.WRAP_CONTENT, xOffset, yOffset);
		
		mViewShowAsDown = viewShowAsDown;
		
		// Must run before mListView is used below.
		ViewUtils.inject(this, getContentView());
		setFocusable(true);
		// A PopupWindow needs a background drawable for outside touches to dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		
		mListView.setAdapter(mAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {              
                if (null != mQualitys && position < mQualitys.length) {
                    // Picking the current quality only logs; dismiss below still runs.
                    if (mQuality == mQualitys[position]) {
                        Log.w(TAG, "onItemClick, mQuality == mQualitys[position] = " + mQuality);
                    } else {
                        mListView.setSelection(position);
                        mQuality = mQualitys[position];
                        mAdapter.notifyDataSetChanged();
                        
                        // The popup is also hidden again 100 ms later, after the list refresh.
                        mViewShowAsDown.postDelayed(new Runnable() {
                            public void run() {
                                hide();
                            }
                        }, 100);
                    }
                    
                } else {
                    Log.w(TAG, "onItemClick, mQualitys = " + mQualitys);
                }
                
                // Runs on every click, whether or not the quality changed.
                dismiss();
            }
        });
	}
	
	/**
	 * Stores the array as given and does not check that quality is one of its entries.
	 */
	public void setQualitys(int[] qualitys, int quality) {
		mQualitys = qualitys;
		mQuality = quality;
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns 3 if it is offered, otherwise the first code; null or empty also gives 3. E.g. {1,3}
	 * gives 3 and {1,2,4} gives 1.
	 */
	public static int getQualityBest(int[] qualitys) {
	    final int defQuality = 3;
	    
	    if (null == qualitys || 0 >= qualitys.length) {
	        return defQuality;
	    }
	    
	    for (int i = 0; i < qualitys.length; ++i) {
	        if (defQuality == qualitys[i]) {
                return qualitys[i];
	        }
	    }
	    
	    return qualitys[0];
	}
	
	public void setQuality(int quality) {
	    // A code not in mQualitys, or an empty list, leaves the selection unchanged.
	    if (null == mQualitys || 0 >= mQualitys.length) {
	        return;
	    }
	    
	    for (int i = 0; i < mQualitys.length; ++i) {
	        if (quality == mQualitys[i]) {
	            mQuality = quality;
	            mListView.setSelection(i);
	            mAdapter.notifyDataSetChanged();
	            break;
	        }
	    }
	}
	
	public int getQuality() {
	    return mQuality;
	}

    public static int getDownQuality() {
        return R.string.quality_6;
    }
	
	/**
	 * 0, 1, 2 and 4 have their own strings; 3 and every other code map to quality_3.
	 */
	public static int getStringByQuality(int quality) {
		int res = R.string.quality_3;
		switch (quality) {
		case 0: res = R.string.quality_7; break;
		case 1: res = R.string.quality_1; break;
		case 2: res = R.string.quality_2; break;
		case 4: res = R.string.quality_4; break;
		}
		return res;
	}

	@Override
	public void show() {
		// Does nothing without codes. Refreshes an open popup in place instead of showing it
		// twice.
		if (null != mQualitys && 0 < mQualitys.length) {
			mAdapter.notifyDataSetChanged();
			if (this.isShowing()) {
				this.update();				
			} else {
				super.show();
			}
		}
	}
	
	public void hide() {
		this.dismiss();
	}	
	
	private class ItemHolder {
		@ViewInject(R.id.quality) TextView quality = null;
	}
}
