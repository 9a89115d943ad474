/*
 * Lists the episodes of one media item from UrlBean entries, each row showing the episode title,
 * serial number, the parent media's play count and a thumbnail. The row whose serial equals the
 * stored serial is drawn selected. setSerial changes that serial and redraws, and
 * notifyDataSetChanged(list, bean) swaps the episodes and the parent media.
 */
package com.privenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class PeriodsAdapter extends BaseAdapter {

	private Context context;
	private List<UrlBean> mUrlBeans = new ArrayList<UrlBean>();
	/**
	 * Serial of the highlighted episode, matched against UrlBean.getSerial rather than the row
	 * position; the initial 0 highlights only an episode whose serial is 0.
	 */
	private int mSerial = 0;
	private MediaBean mBean = null;

	public PeriodsAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setSerial(int serial) {
		mSerial = serial;
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged(List<UrlBean> list, MediaBean meidaBean) {
		// A null list keeps the old episodes, but the media bean is always replaced, so passing a
		// null bean blanks the play count.
		if (list != null) {
			mUrlBeans = list;
		}
		mBean = meidaBean;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mUrlBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mUrlBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderGroup holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_periods, null);
			holder = new HolderGroup();
			// Fills the holder's @ViewInject fields from the new row once; recycled rows get the
			// holder back from the tag.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else
			holder = (HolderGroup) convertView.getTag();
		if (mUrlBeans != null && position < mUrlBeans.size()) {
			UrlBean bean = mUrlBeans.get(position);
			if (bean != null) {
				holder.itemall.setSelected(bean.getSerial() == mSerial);
				holder.text1.setText(bean.getTitle());
				holder.text2.setText("" + bean.getSerial());
				// A null media bean puts an empty string into the play-count format.
				holder.text3.setText(convertView.getResources().getString(R.string.media_play_count, mBean == null ? "" : mBean.getPlayCount()));
				ImageLoader.getInstance().displayImage(bean.getThumbnail(), holder.image, MediaDisplayConfig.getLiveCurConfigOld());
			}
		}
		return convertView;
	}

	/**
	 * 缓存views加快速度
	 */
	public class HolderGroup {
		@ViewInject(R.id.item_all)
		public View itemall = null;
		@ViewInject(R.id.image)
		public ImageView image = null;
		@ViewInject(R.id.text1)
		public TextView text1 = null;
		@ViewInject(R.id.text2)
		public TextView text2 = null;
		@ViewInject(R.id.text3)
		public TextView text3 = null;
	}
}
