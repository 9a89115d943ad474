/*
 * Binds VideoRecord entries to grid cells that show the record's time and a thumbnail. The list is
 * the one passed in and is kept by reference. getView turns the record's time text, in seconds,
 * into milliseconds and formats it. It also loads the thumbnail URL through ImageLoader with
 * placeholder images for loading, empty URLs and failures, caching in memory and on disc.
 */
package com.quabera.video.monitor.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.video.monitor.bean.VideoRecord;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SomeDayVideoRecordAdapter extends BaseAdapter {

	private Context context;
	private DisplayImageOptions mDisplayConfig;
	private List<VideoRecord> videoRecords = null;

	public SomeDayVideoRecordAdapter(Context context, List<VideoRecord> camerDevices) {
		// The later imageScaleType call replaces the earlier one, so thumbnails are scaled with
		// IN_SAMPLE_INT; RGB_565 uses less memory per pixel than ARGB_8888.
		this.mDisplayConfig = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.poster_default)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.poster_default)
				.showImageOnFail(R.drawable.poster_default).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		this.context = context;
		// Kept by reference, so the owner adds and clears records in this same list and then calls
		// notifyDataSetChanged.
		this.videoRecords = camerDevices;
	}

	@Override
	public int getCount() {
		return videoRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return videoRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hv = null;
		// A new cell is inflated only when none is recycled, and its views are cached in the tag.
		if (convertView == null) {
			hv = new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.someday_record_video_item, null);
			hv.name = (TextView) convertView.findViewById(R.id.video_name);
			hv.videoImage = (ImageView) convertView.findViewById(R.id.video_image);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		if (videoRecords == null) {
			convertView = null;
		} else {
			final VideoRecord videoRecord = videoRecords.get(position);
			if (videoRecord != null) {
				String time = videoRecord.getRecordTime();
				long recordTime = 0;
				// The record time is in seconds. Example: "1500000000" becomes 1500000000000 ms.
				// Text that is empty or not digits falls back to 0 (the epoch).
				if(!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
					recordTime = Long.parseLong(time) * 1000;
				}
				hv.name.setText(formatRecordTime(recordTime));
				// resetViewBeforeLoading clears a recycled cell's old thumbnail before the new one
				// loads.
				ImageLoader.getInstance().displayImage(videoRecord.getUrlImage(),hv.videoImage, mDisplayConfig);
			}
		}
		return convertView;
	}
	
	private String formatRecordTime(long time) {
		String returnTime = null;
		
		// Formats in the device's default time zone to minute precision, as year/month/day
		// hour:minute.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date date = new Date(time);
		returnTime = simpleDateFormat.format(date);
		return returnTime;
	}

	class HolderView {

		TextView name;
		ImageView videoImage;
	}

}
