/*
 * Lists camera products as rows with an image, title, description and detail button, reusing
 * recycled rows through HolderView. The image is loaded by the shared ImageLoader using
 * MediaDisplayConfig's VOD options. The detail button opens WebViewActivity on the product's URL.
 */
package com.quabera.video.monitor.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.me.ui.WebViewActivity;
import com.quabera.video.monitor.bean.CameraProductItem;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class CaremaProAdpter extends BaseAdapter{

	private Context context;
	/**
	 * The initial empty list is replaced by the constructor argument, which is kept by reference.
	 */
	private List<CameraProductItem> cameraPros = new ArrayList<CameraProductItem>();;
	public CaremaProAdpter(Context context,List<CameraProductItem> camerDevices) {
		this.context = context;
		this.cameraPros = camerDevices;
	}
	
	@Override
	public int getCount() {
		return cameraPros.size();
	}

	@Override
	public Object getItem(int position) {
		return cameraPros.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hv = null;
		// A new row is inflated only when none is recycled; the found views are stored in its tag.
		if(convertView == null) {
			hv = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.carema_product_item, null);
			hv.caremaIcon = (ImageView) convertView.findViewById(R.id.carema_icon);
			hv.caremaTitle = (TextView) convertView.findViewById(R.id.carema_title);
			hv.caremaDiscription = (TextView) convertView.findViewById(R.id.carema_discription);
			hv.detailBtn = (Button) convertView.findViewById(R.id.detail_btn);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		if(cameraPros != null) {
			final CameraProductItem item = cameraPros.get(position);
			if(item != null) {
				hv.caremaTitle.setText(item.getTitle());
				hv.caremaDiscription.setText(item.getDescription());
				// Loads the image asynchronously into the row's ImageView with the VOD display
				// options.
				ImageLoader.getInstance().displayImage(item.getImageUrl(), hv.caremaIcon, MediaDisplayConfig.getVodConfig());
				// The listener is set again on each bind, so a recycled row's button always opens
				// the item now shown; item is final so the listener can capture it.
				hv.detailBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent cartIntent=new Intent();
						// The web view is told the item type 2 and the page to load.
						cartIntent.putExtra("me_item", 2);
						cartIntent.putExtra("LoadUrl", item.getUrl());
						cartIntent.setClass(context, WebViewActivity.class);
						context.startActivity(cartIntent);
					}
				});
			}
		}
		
		return convertView;
	}

	class HolderView {

		ImageView caremaIcon;
		TextView caremaTitle;
		TextView caremaDiscription;
		Button detailBtn;
		
	}
	
}
