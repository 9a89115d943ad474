/*
 * Adapter for a row of image-and-text items in which one position is shown as selected. setData
 * copies the items, setCurPos moves the selection, and each redraw makes getView bind every row's
 * text and image, either from resource ids or from a literal string and an image URL. When the
 * new-event flag is on and there are exactly five items, position 2 gets a fixed new-event image,
 * and its selected state is not set.
 */
package com.quabera.ui.home;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class ImgTextAdapter extends BaseAdapter {

	private List<ImgTextItem> list = new ArrayList<ImgTextItem>();
	/**
	 * Index of the row shown as selected; it starts at 0, so the first row is selected before any
	 * call to setCurPos.
	 */
	private int curPos = 0;
	private boolean isNewEvent;
	
	/**
	 * Used only for URL images: they are cached in memory and on disc, stretched to the view's
	 * size and decoded as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()  
        .resetViewBeforeLoading(true)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .build();
	
    public boolean isNewEvent() {
		return isNewEvent;
	}

	public void setNewEvent(boolean isNewEvent) {
		this.isNewEvent = isNewEvent;
		// Only turning the flag on forces a redraw; turning it off takes effect at the next
		// refresh.
		if(isNewEvent) {
			 notifyDataSetChanged();
		}
	}

	public void setData(List<ImgTextItem> data) {
        list.clear();
        if(data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setCurPos(int pos) {
    	// Skips the redraw when the position is unchanged.
    	if(curPos != pos) {
    		curPos = pos;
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

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHoler holder = null;
		// A recycled row reuses the holder stored in its tag, so views are looked up only once per
		// row.
		if(convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_bottom, null);
			holder = new ItemHoler();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else {
			holder = (ItemHoler)convertView.getTag();
		}
		
		if(position < list.size()) {
			ImgTextItem data = list.get(position);
			// A textId of 0 or less means there is no string resource, so the literal text is
			// used.
			if(data.textId <= 0) {
				holder.text.setText(data.text);
			}else {
				holder.text.setText(data.textId);
			}
			
			// Likewise, an imgId of 0 or less means the image is loaded from imgUrl through
			// ImageLoader.
			if(data.imgId <= 0) {
				ImageLoader.getInstance().displayImage(data.imgUrl, holder.image, options);
			}else {
				holder.image.setImageResource(data.imgId);
			}
		}
		
		// For example, with five items and the flag on, position 2 shows the new-event image and
		// the other four still follow curPos.
		if(isNewEvent && list.size() == 5) {
			if(position == 2) {
				 holder.image.setImageResource(R.drawable.home_bottom_3_ed_new);
			}else{
				holder.item.setSelected(curPos == position);
			}
		}else {
			holder.item.setSelected(curPos == position);
		}
		return convertView;
	}

	private class ItemHoler {
		@ViewInject(R.id.item)
		public View item;
		@ViewInject(R.id.text)
		public TextView text;
		@ViewInject(R.id.image)
		public ImageView image;
	}
}
