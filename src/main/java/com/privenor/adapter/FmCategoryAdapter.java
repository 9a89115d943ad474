/*
 * Lists MediaBean items with an icon, a title and a toggle button that marks an item for FM
 * playback. The toggle state is stored on each bean through setPlayByFm and isPlayByFm, so it
 * survives row recycling. getView restores the button's state from the bean. A tap flips the
 * button, writes the new state back to the bean and reports it, together with the bean, to the
 * OnFmItemClickLisener passed to the constructor.
 */
package com.privenor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.fram.FragmentVODforFM;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class FmCategoryAdapter extends BaseAdapter {
	private static final String TAG = "FmCategoryAdapter";
	
	private FragmentVODforFM.OnFmItemClickLisener fmItemClickLisener;
	
	private ArrayList<MediaBean> mMedias;
	private Context context;

	public FmCategoryAdapter(Context context, ArrayList<MediaBean> mMedias, FragmentVODforFM.OnFmItemClickLisener fmItemClickLisener) 
	{
		this.context = context;
		this.mMedias = mMedias;
		this.fmItemClickLisener = fmItemClickLisener;
	}

	@Override
	public int getCount() {
		return mMedias.size();
	}

	@Override
	public MediaBean getItem(int position) {
		return mMedias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView hv;
		if (convertView == null) {
			hv = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.fm_category_list_item, null);

			hv.ivImg = (ImageView) convertView.findViewById(R.id.fm_category_icon);
			hv.imBtn = (ImageButton)convertView.findViewById(R.id.fm_im_btn);
			hv.tvTitle = (TextView)convertView.findViewById(R.id.fm_tv_title);
			
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		
		if (position < mMedias.size()){
			final HolderView view = hv;
			// A new listener is attached on every bind, replacing the one captured for the row's
			// previous position, so a recycled button reports the position it now shows.
			hv.imBtn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Log.i(TAG, "imBtn onClick  position :" + position);

					// The list is held by reference and may have shrunk between binding and the
					// tap, so an out-of-range position is ignored.
					if(position<mMedias.size()){
						// Order matters here: the button is toggled first, and its new selected
						// state is what gets stored on the bean and passed to the listener. For
						// example, an unselected button becomes selected and reports true.
						view.imBtn.setSelected(!view.imBtn.isSelected());
						mMedias.get(position).setPlayByFm(view.imBtn.isSelected());
						fmItemClickLisener.onFmItemBtnClick(view.imBtn.isSelected(), mMedias.get(position));
					}
				}
			});
			hv.imBtn.setSelected(mMedias.get(position).isPlayByFm());
			hv.tvTitle.setText(mMedias.get(position).getTitle());
			
			ImageLoader.getInstance().displayImage(
					mMedias.get(position).getImage(),
					hv.ivImg, MediaDisplayConfig.getVodConfig());
		}
		
		
		return convertView;
	}

	class HolderView
	{
		ImageView ivImg;
		ImageButton imBtn;
		TextView tvTitle;
	}
	
}
