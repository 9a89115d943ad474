/*
 * Shows related media as rows with poster, title, actors, area, category, year and score, taken
 * from MediaBean items. Optional fields are hidden when empty, and notifyDataSetChanged(list)
 * swaps the data and redraws.
 */
package com.privenor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RelatedAdapter extends BaseAdapter {

	private Context context;
	private List<MediaBean> medias;
	private DateFormat format;

	public RelatedAdapter(Context context, List<MediaBean> medias) {
		this.format = new SimpleDateFormat("yyyy");
		this.context = context;
		// A null list becomes an empty one, so getCount and getView always have a list to read.
		if (medias == null) {
			this.medias = new ArrayList<MediaBean>();
		} else {
			this.medias = medias;
		}
	}

	public void notifyDataSetChanged(List<MediaBean> list) {
		// A null list keeps the current rows but still redraws.
		if (list != null) {
			medias = list;
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return medias == null ? 0 : medias.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the MediaBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hv;
		if (convertView == null) {
			hv = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_related, null);
			ViewUtils.inject(hv, convertView);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}

		if (medias!= null && position < medias.size()) {
			MediaBean bean = medias.get(position);
			hv.tvTitle.setText(bean.getTitle());
			hv.tvActor.setText(bean.getActor());

			// Each optional value is hidden together with its companion "after" view, and both are
			// shown again otherwise, because a recycled row may keep the previous item's
			// visibility.
			if (TextUtils.isEmpty(bean.getArea())) {
				hv.tvAreaAfter.setVisibility(View.GONE);
				hv.tvArea.setVisibility(View.GONE);
			} else {
				hv.tvArea.setText(bean.getArea());
				hv.tvAreaAfter.setVisibility(View.VISIBLE);
				hv.tvArea.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(bean.getCategory())) {
				hv.tvCategoryAfter.setVisibility(View.GONE);
				hv.tvCategory.setVisibility(View.GONE);
			} else {
				hv.tvCategory.setText(bean.getCategory());
				hv.tvCategoryAfter.setVisibility(View.VISIBLE);
				hv.tvCategory.setVisibility(View.VISIBLE);
			}
			// A year of 0 or below hides the year; otherwise it is shown as a plain number.
			if (bean.getYear() > 0) {
				hv.tvShowTime.setVisibility(View.VISIBLE);
				hv.tvShowTime.setText(""+bean.getYear());
			} else {
				hv.tvShowTime.setVisibility(View.GONE);
			}
			// The score is held in tenths: 87 splits into 8 and 7 and is shown as "8.7", followed
			// by the score suffix string.
			hv.tvScore.setText((bean.getScore() / 10) + "." + (bean.getScore() % 10) + convertView.getResources().getString(R.string.search_result_listview_score));
			// The poster uses the same display options that the other adapters use for
			// screenshots.
			ImageLoader.getInstance().displayImage(bean.getImage(), hv.image, MediaDisplayConfig.getLiveCurConfigOld());

		}
		return convertView;
	}

	class HolderView {
		@ViewInject(R.id.image)
		ImageView image;
		@ViewInject(R.id.tv_title)
		TextView tvTitle;
		@ViewInject(R.id.tv_show_time)
		TextView tvShowTime;
		@ViewInject(R.id.tv_category)
		TextView tvCategory;
		/**
		 * The companion views are typed as plain View because only their visibility is changed.
		 */
		@ViewInject(R.id.tv_category_after)
		View tvCategoryAfter;
		@ViewInject(R.id.tv_score)
		TextView tvScore;
		@ViewInject(R.id.tv_area)
		TextView tvArea;
		@ViewInject(R.id.tv_area_after)
		View tvAreaAfter;
		@ViewInject(R.id.tv_actor)
		TextView tvActor;
	}
}
