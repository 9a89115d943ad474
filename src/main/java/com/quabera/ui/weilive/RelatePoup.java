/*
 * Shows a popup anchored to the bottom of the screen with a horizontal strip of related media,
 * each item a square thumbnail above its title. Tapping an item passes its MediaBean to the
 * listener given to the constructor and then closes the popup. Data arrives through setListData,
 * which swaps the list the adapter reads from and switches between the strip and a no-data view.
 * The popup's height and each item's size use the same formula: the shorter screen side, minus two
 * 4 dp gaps, divided by three. One item therefore fills the popup's height.
 */
package com.quabera.ui.weilive;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.SWToast;
import com.base.widget.HorizontalListView;
import com.jalnotor.sdk.media.MediaBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.ui.download.PopWnd;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class RelatePoup extends PopWnd{
	/**
	 * Fields marked ViewInject are filled by ViewUtils.inject in the constructor from the popup's
	 * content view, and are null until then.
	 */
	@ViewInject(R.id.relate_list)
	private HorizontalListView mRelateListView = null;
	@ViewInject(R.id.nodata)
	private View mNodata = null;
	
	/**
	 * Backing list for the adapter; setListData replaces the reference, so the caller's own list
	 * is what gets rendered and counted.
	 */
	private List<MediaBean> lists = new ArrayList<MediaBean>();
	private DisplayImageOptions mDisplayImageOptions = null;
	private onItemClickListener monItemClickListener = null;
	
	/**
	 * View holder kept in each item view's tag, so recycled views skip inflation, injection and
	 * resizing.
	 */
	private class HolderItem{
		@ViewInject(R.id.image_parent)
		private View imageParent;
		@ViewInject(R.id.image)
		private ImageView image;
		@ViewInject(R.id.title)
		private TextView title;
	}

	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderItem holder = null;
			if(convertView == null){
				holder = new HolderItem();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weilive_vod_item,null);
				ViewUtils.inject(holder, convertView);
				// Taking the shorter screen side keeps the size the same in either orientation.
				// Example: a 1080x1920 screen at density 3 gives spacing (int)(12+0.5)=12, so
				// itemWidth = (1080-24)/3 = 352 px, used for both width and height.
				int ww = Math.min(SWToast.getToast().getAppContext().getResources().getDisplayMetrics().widthPixels, SWToast.getToast().getAppContext().getResources().getDisplayMetrics().heightPixels);
				int numColumns=3;
				int horizontalSpacing=(int) ((4 * SWToast.getToast().getAppContext().getResources().getDisplayMetrics().density) + 0.5f);
				int itemWidth=(ww-horizontalSpacing*2)/numColumns;
				int itemImgWidth = itemWidth;
				int itemImgHeight = itemImgWidth;
				
				ViewGroup.LayoutParams params = holder.imageParent.getLayoutParams();
				params.height = itemImgHeight;
				params.width = itemImgWidth;
				holder.imageParent.setLayoutParams(params);
				convertView.setTag(holder);
			}else{
				holder = (HolderItem) convertView.getTag();
			}
			// A position past the list, or a null bean, leaves whatever title and image the
			// recycled view last showed.
			if(position < lists.size()){
				MediaBean mBean = lists.get(position);
				if(mBean != null){
					holder.title.setText(mBean.getTitle());
					// The thumbnail loads asynchronously with the shared options built in the
					// constructor.
					ImageLoader.getInstance().displayImage(mBean.getThumbnail(), holder.image, mDisplayImageOptions);
				}					
			}
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public int getCount() {
			return lists.size();
		}
	};
	
	public RelatePoup(View showParent,onItemClickListener onItemClickListener) {
		// the popup is as high as one square item of a three-column grid
		super(showParent, R.layout.weilive_relate_poup, R.style.baseplayer_anim_bottom, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, LinearLayout.LayoutParams.MATCH_PARENT,
				(Math.min(SWToast.getToast().getAppContext().getResources().getDisplayMetrics().widthPixels, SWToast.getToast().getAppContext().getResources().getDisplayMetrics().heightPixels)
						- (int) ((4 * SWToast.getToast().getAppContext().getResources().getDisplayMetrics().density) + 0.5f) * 2) / 3,0,0);
		
		// Injection must run before mRelateListView is used below, or it would still be null.
		ViewUtils.inject(this,getContentView());
		// Thumbnails are cached in memory and on disk, stretched exactly to the view and decoded
		// as RGB_565; poster_default is shown for an empty URI or a failed load.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.poster_default)
		        .showImageOnLoading(null)
		        .resetViewBeforeLoading(false)
				.showImageForEmptyUri(R.drawable.poster_default)
				.showImageOnFail(R.drawable.poster_default)
		        .cacheInMemory(true)
		        .cacheOnDisc(true)
		        .considerExifParams(true)
		        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .considerExifParams(true)
		        .build();
		
		// Focus, a background drawable and outside-touchable together let the back key and taps
		// outside close the popup; on older Android versions a PopupWindow without a background
		// ignores outside touches.
		setFocusable(true); 
		setBackgroundDrawable(new BitmapDrawable());    
		setOutsideTouchable(true);
		monItemClickListener = onItemClickListener;
		mRelateListView.setAdapter(mAdapter);
		mRelateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener is called without a null check, so the constructor needs a non-null
				// one; it runs before the popup is dismissed.
				monItemClickListener.onItemClicked(lists.get(position));
				dismiss();
			}
		});
	}

	public interface onItemClickListener{
		void onItemClicked(MediaBean mediaBean);
	}

	/**
	 * A null list shows the no-data view and keeps the previous list, while an empty list shows an
	 * empty strip instead.
	 */
	public void setListData(List<MediaBean> lists){
		if(lists!=null){
			this.lists = lists;
			mNodata.setVisibility(View.GONE);
			mRelateListView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}else{
			mNodata.setVisibility(View.VISIBLE);
			mRelateListView.setVisibility(View.GONE);
		}
	}
}
