/*
 * Binds each reservation to a row of the order_item_edit layout, reusing recycled rows through a
 * ViewHolder kept in the view's tag. It holds the same list and selection objects the caller
 * passed in, so changes made outside show once notifyDataSetChanged is called. A row's select
 * indicator is visible only in edit state, and it is marked selected when the row's
 * id-plus-start-time key is in the selection list.
 */
package com.quabera.ui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.Tools;
import com.jalnotor.sdk.liveorder.LiveOrderData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约适配器
 * 
 *
 */
public class LiveOrderAdapter extends BaseAdapter {
	/**
	 * The empty initial list is always replaced by the one passed to the constructor.
	 */
	private ArrayList<LiveOrderData> list = new ArrayList<LiveOrderData>();
	private Context context;
	private boolean isEditState;
	private List<String> selectMediaIds;
	
	private DisplayImageOptions displayImageOptions;

	public LiveOrderAdapter(Context context, ArrayList<LiveOrderData> list,
			boolean isEditState, List<String> selectMediaIds,
			DisplayImageOptions displayImageOptions) {
		this.context = context;
		this.list = list;
		this.isEditState = isEditState;
		this.selectMediaIds = selectMediaIds;
		this.displayImageOptions = displayImageOptions;
	}

	public void setEditState(boolean isEditState) {
		this.isEditState = isEditState;
	}

	public void setSelectMediaIds(List<String> selectMediaIds) {
		this.selectMediaIds = selectMediaIds;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids shift when items before a row are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the child views only for new rows. Recycled rows take their holder
		// from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item_edit, null);
			holder = new ViewHolder();
			
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.des = (TextView) convertView.findViewById(R.id.descrp);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.tv_notify_msg = (TextView)convertView.findViewById(R.id.tv_notify_msg);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.selectView = convertView.findViewById(R.id.select);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (isEditState) {
			holder.selectView.setVisibility(View.VISIBLE);
		} else {
			holder.selectView.setVisibility(View.GONE);
		}
		LiveOrderData info = list.get(position);
		
		// Rows whose isShowed is true get one of two gray notices, chosen by whether the EPG start
		// time, compared in epoch milliseconds with System.currentTimeMillis, has passed. Other
		// rows get a fixed notice in black.
		if(info.isShowed()){
			if(info.getEpgBeanStartUtc() < System.currentTimeMillis()){
				holder.tv_notify_msg.setText("\u5df2\u63d0\u9192\uff0c\u9884\u7ea6\u8282\u76ee\u5df2\u64ad\u51fa");
			}else{
				holder.tv_notify_msg.setText("\u5df2\u63d0\u9192\uff0c\u9884\u7ea6\u8282\u76ee\u5373\u5c06\u64ad\u51fa");
			}
			
			holder.tv_notify_msg.setTextColor(context.getResources().getColor(R.color.gray));
		}else{
			holder.tv_notify_msg.setText("\u63d0\u524d3\u5206\u949f\u63d0\u9192");
			holder.tv_notify_msg.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		holder.title.setText(info.getMediaName());
		holder.des.setText(info.getEpgBeanTitle());
		// Formats the EPG start time, for example as 2024/01/05 19:30.
		holder.time.setText(Tools.parseTime(info.getEpgBeanStartUtc(),
				"yyyy/MM/dd HH:mm"));

		ImageLoader.getInstance().displayImage(info.getImageUrl(), holder.image, displayImageOptions);
		// Selection is set on every bind because a recycled row still carries the previous item's
		// state.
		holder.selectView.setSelected(selectMediaIds.contains(info.getId()
				+ info.getEpgBeanStartUtc()));
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView des;
		public TextView time;
		public TextView tv_notify_msg;
		public ImageView image;
		/**
		 * Private, yet still reachable from getView because the holder is nested in the adapter.
		 */
		private View selectView;
	}
}
