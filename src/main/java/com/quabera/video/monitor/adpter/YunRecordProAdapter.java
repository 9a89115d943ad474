/*
 * Binds YunProductBean items to rows that show a title, a description and a buy button. Taps on
 * the buy button are reported by row position to the listener passed to the constructor. Rows are
 * recycled through a HolderView kept in each row's tag.
 */
package com.quabera.video.monitor.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.video.monitor.bean.YunProductBean;
import com.privenor.niceplay.uhd.R;

import java.util.List;

public class YunRecordProAdapter extends BaseAdapter {
	
	private List<YunProductBean> yunProducts = null;
	private DisplayImageOptions mDisplayConfig = new DisplayImageOptions
			.Builder()
			.showImageOnLoading(R.drawable.poster_default)
			.resetViewBeforeLoading(true)
			.showImageForEmptyUri(R.drawable.poster_default)
			.showImageOnFail(R.drawable.poster_default)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
	private Context context;
	
	/**
	 * May be null, in which case buy taps are ignored.
	 */
	private OnItemViewClickListenner viewClickListenner;
	
	public YunRecordProAdapter(Context context, List<YunProductBean> yunProducts, OnItemViewClickListenner viewClickListenner){
		this.context = context;
		this.yunProducts = yunProducts;
		this.viewClickListenner = viewClickListenner;
	}

	@Override
	public int getCount() {
		return yunProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return yunProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hv;
		if(convertView == null){
			hv=new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.video_record_buy_item, null);
			hv.title = (TextView)convertView.findViewById(R.id.yun_record_title);
			hv.decription = (TextView)convertView.findViewById(R.id.yun_record_discription);
			hv.buyButton = (Button)convertView.findViewById(R.id.now_buy);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		
		if(yunProducts == null)
			return null;
		
		YunProductBean yunProduct = yunProducts.get(position);
		// Title and description are written only for a non-null item.
		if(yunProduct != null) {
			
			hv.title.setText(yunProduct.getTitle());
			
			hv.decription.setText(yunProduct.getDecription());
			
		}
		
		// The position goes in the button's tag and the listener reads it back at click time. This
		// way a recycled button reports the row it currently shows, not the one it was created
		// for.
		hv.buyButton.setTag(position);
		
		// A new listener replaces the previous one on each bind, and it checks viewClickListenner
		// when clicked rather than when bound.
		hv.buyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(viewClickListenner != null){
					viewClickListenner.onViewClick((Integer)v.getTag());
				}
			}
		});
		
		return convertView;
	}
	
	
	class HolderView{
		
		TextView title;
		TextView decription;
		Button buyButton;
		
	}
	
	/**
	 * Implemented by the owner to act on a buy tap; position indexes the list given to the
	 * constructor.
	 */
	public interface OnItemViewClickListenner{
		
		void onViewClick(int position);
	}

}
