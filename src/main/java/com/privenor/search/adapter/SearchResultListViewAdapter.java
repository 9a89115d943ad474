/*
 * A list adapter for search results that shows them one page at a time. getCount stops at
 * pageCount, and nextpage raises pageCount by pageSize and refreshes the list, so a scroll handler
 * can reveal more rows without touching the data. Each row is inflated fresh, and its views are
 * bound into a HolderItem by annotation injection. The row is then filled with the title, a tag
 * badge, a poster loaded through ImageLoader, the actor, an area, category and year line, and the
 * score.
 */
package com.privenor.search.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.mediatag.MediaTag;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.List;

public class SearchResultListViewAdapter extends BaseAdapter {
	private Context context;
	private List<MediaBean> mediaBeanList;
    private int pageSize=10;
    /**
     * The first page equals the initial pageSize of 10; calling setPagesize later changes only the
     * step nextpage adds.
     */
    private int pageCount=pageSize;
    public SearchResultListViewAdapter(Context context, List<MediaBean> mediaBeanList) {
		this.context = context;
		this.mediaBeanList = mediaBeanList;
	}
	public boolean nextpage(){
		// Returns false once all items are visible. With 25 items, pageCount goes 10 to 20 to 30
		// with two true results, then returns false, and getCount shows 25.
		if(pageCount>=mediaBeanList.size()){
			return false;
		}
		pageCount+=pageSize;
		this.notifyDataSetChanged();
		return true;
	}
	public void setPagesize(int pagesize){
		this.pageSize=pagesize;
	}
	@Override
	public int getCount() {
		// The smaller of the list size and pageCount, so rows past the current page stay hidden.
		return mediaBeanList.size()>pageCount?pageCount:mediaBeanList.size();
	}

	@Override
	public MediaBean getItem(int position) {
		return mediaBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderItem holder = new HolderItem();
		// convertView is not reused; every call inflates a new row and builds a new holder.
		convertView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.search_result_listview_item, null);
		ViewUtils.inject(holder, convertView);

		ViewGroup.LayoutParams params = holder.imageParent.getLayoutParams();

		holder.imageParent.setLayoutParams(params);

		convertView.setTag(holder);

		if(mediaBeanList!=null){
			holder.title.setText(mediaBeanList.get(position).getTitle());
			// MediaTag.Tags maps a tag to a drawable resource; the badge is hidden when the tag
			// has no entry.
			if (MediaTag.Tags.containsKey((mediaBeanList.get(position).getTag()))) {
				holder.imageTag
						.setImageResource(MediaTag.Tags.get((mediaBeanList.get(position).getTag())));
				holder.imageTag.setVisibility(View.VISIBLE);
			} else {
				holder.imageTag.setVisibility(View.GONE);
			}
		if (mediaBeanList != null && position < mediaBeanList.size()) {
			MediaBean bean = mediaBeanList.get(position);
			ImageLoader.getInstance().displayImage(bean.getImage(),
					holder.image, MediaDisplayConfig.getVodConfig());
			holder.tv_actor.setText(bean.getActor());
			// Area and category are trimmed so stray spaces do not widen the " | " separators.
			holder.tv_leixing.setText(bean.getArea().trim() + " | "
					+ bean.getCategory().trim() + " | " + bean.getYear());
			// For an integer score kept in tenths, 87 shows as "8.7" followed by the localized
			// score suffix.
			holder.score.setText(bean.getScore() / 10 + "." 
							+ bean.getScore() % 10 + convertView.getResources()
							.getString(R.string.search_result_listview_score));
			}
		}
		else {
			Log.e("SearchResultAdapter", "null");
		}
		return convertView;
	}
	private class HolderItem {
		@ViewInject(R.id.image_parent)
		private RelativeLayout imageParent = null;
		@ViewInject(R.id.tag_lefttop)
		private ImageView imageTag = null;
		@ViewInject(R.id.iv)
		private ImageView image = null;
		@ViewInject(R.id.title)
		private TextView title = null;
		@ViewInject(R.id.tv_leixing)
		private TextView tv_leixing = null;
		@ViewInject(R.id.tv_actor)
		private TextView tv_actor = null;
		@ViewInject(R.id.score)
		private TextView score = null;
		@ViewInject(R.id.talk)
		private TextView talk = null;
	}
}
