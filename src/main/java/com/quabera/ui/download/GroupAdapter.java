/*
 * Renders one row per UrlBean of a DetailProvider: thumbnail, episode tab, title, description,
 * play count, and a marker for serials that are downloading or selected. The owner pushes state
 * through setProvider, setSelected and setDownloading, and each one redraws the list. The lists
 * are stored by reference, so later changes the owner makes to them show up on the next redraw.
 */
package com.quabera.ui.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {

	private DetailProvider mProvider = new DetailProvider();

	private List<Integer> mListSelected = new ArrayList<Integer>();

	private List<Integer> mListDownloading = new ArrayList<Integer>();

	/** 当前详情 */
	private MediaBean mBean = null;

	/** 上下文环境 */
	private Context mContext;

	public GroupAdapter(Context context, MediaBean bean) {
		mContext = context;
		mBean = bean;
	}

	public void setProvider(DetailProvider provider) {
		// A null provider keeps the current one, but the list is still redrawn.
		if (provider != null) {
			mProvider = provider;
		}
		notifyDataSetChanged();
	}

	public void setSelected(List<Integer> list) {
		mListSelected = list;
		notifyDataSetChanged();
	}

	public void setDownloading(List<Integer> list) {
		mListDownloading = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows are counted from urlBeanList, while getView looks up each row's serial in
		// serialList at the same position.
		return mProvider.urlBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HolderGroup holder = null;
		// Views are recycled through the holder kept in the tag, and the text colours are set only
		// when a row is first inflated.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.download_list_item, null);
			holder = new HolderGroup();
			ViewUtils.inject(holder, view);

			holder.mTvTitle.setTextColor(mContext.getResources().getColor(
					R.color.download_title_unfocuse));
			holder.mTvDescription.setTextColor(mContext.getResources()
					.getColor(R.color.download_title_unfocuse));
			holder.mTvPlayCount.setTextColor(mContext.getResources().getColor(
					R.color.download_title_unfocuse));
			view.setTag(holder);
		} else {
			holder = (HolderGroup) view.getTag();
		}

		if (position < mProvider.urlBeanList.size()) {
			UrlBean urlBean = DetailUtil.getUrlBean(mProvider,
					mProvider.serialList.get(position), -1);
			if (urlBean != null) {
				ImageLoader.getInstance().displayImage(
						urlBean.getThumbnail(), holder.mImage,
						MediaDisplayConfig.getLiveCurConfigOld());

				holder.mTvTab.setText(view
						.getResources()
						.getString(R.string.home_variety_update,
								urlBean.getSerial()));
				// An empty URL title falls back to the media title, and to an empty string when
				// there is no bean.
				holder.mTvTitle
						.setText(TextUtils.isEmpty(urlBean.getTitle()) ? (mBean == null ? ""
								: mBean.getTitle()) : urlBean.getTitle());
				holder.mTvDescription.setText(urlBean.getDescription());
				holder.mTvPlayCount.setText(view.getResources().getString(
						R.string.media_play_count,
						(mBean == null ? "" : mBean.getPlayCount())));

				// Recycled rows start with the marker hidden. A downloading serial shows the
				// unchecked icon even if it is also selected, and a selected serial shows the
				// checked icon.
				holder.mImgaeSelected.setVisibility(View.GONE);
				if (mListDownloading.contains(urlBean.getSerial())) {
					holder.mImgaeSelected.setVisibility(View.VISIBLE);
					holder.mImgaeSelected
							.setImageResource(R.drawable.player_several_un_checked);
				} else {
					if (mListSelected.contains(urlBean.getSerial())) {
						holder.mImgaeSelected.setVisibility(View.VISIBLE);
						holder.mImgaeSelected
								.setImageResource(R.drawable.player_several_checked);
					} else {
						holder.mImgaeSelected.setVisibility(View.GONE);
					}
				}
			}
		}

		return view;
	}

	/**
	 * 点播详情列表项holder
	 */
	public class HolderGroup {
		@ViewInject(R.id.dl_item_image)
		public ImageView mImage = null;
		@ViewInject(R.id.dl_item_flag)
		public ImageView mImageFlag = null;
		@ViewInject(R.id.dl_item_stop)
		public ImageView mImageStob = null;
		@ViewInject(R.id.dl_item_tab)
		/** 点播集数 **/
		public TextView mTvTab = null;
		@ViewInject(R.id.dl_item_title)
		/** 点播详情标题 **/
		public TextView mTvTitle = null;
		@ViewInject(R.id.dl_item_description)
		/** 点播描述 **/
		public TextView mTvDescription = null;
		@ViewInject(R.id.dl_item_playcount)
		/** 点播播放量 **/
		public TextView mTvPlayCount = null;
		@ViewInject(R.id.dl_item_selected)
		public ImageView mImgaeSelected = null;

	}
}
