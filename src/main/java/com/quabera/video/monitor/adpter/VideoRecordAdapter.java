/*
 * Binds a list of VideoRecord items to rows built from the video_record_item layout. getView
 * reuses a recycled row through the HolderView kept in its tag, and turns the record's seconds
 * string into a day label and a full date line. It also sets the timeline line's margins by row
 * position and hands the image URL to the shared ImageLoader with mDisplayConfig. The list is kept
 * by reference, so later changes to it show on the next getCount and getView calls.
 */
package com.quabera.video.monitor.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.video.monitor.bean.VideoRecord;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class VideoRecordAdapter extends BaseAdapter {
	
	private static final String TAG = "VideoRecordAdapter";
	
	private List<VideoRecord> videoRecords = null;
	private Context context;
	
	public VideoRecordAdapter(Context context, List<VideoRecord> videoRecords){
		this.context = context;
		this.videoRecords = videoRecords;
	}

	@Override
	public int getCount() {
		Log.i("FFF", "getCount count "+videoRecords.size());
		return videoRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return videoRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Rows are recycled, so any view not set on this call keeps whatever an earlier position put
	 * there.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Log.i("FFF", "getView "+videoRecords);
		
		HolderView hv;
		if(convertView == null){
			hv=new HolderView();
			convertView = LayoutInflater.from(context).inflate(R.layout.video_record_item, null);
			hv.time = (TextView)convertView.findViewById(R.id.time_flag);
			hv.crilur = convertView.findViewById(R.id.criclur);
			hv.line = convertView.findViewById(R.id.line);
			hv.recordImage = (ImageView)convertView.findViewById(R.id.record_img);
			hv.recordNum = (TextView)convertView.findViewById(R.id.record_video_num);
			hv.recordtime = (TextView)convertView.findViewById(R.id.record_time);
			convertView.setTag(hv);
		} else {
			hv = (HolderView) convertView.getTag();
		}
		
		Log.i("FFF", "getCount videoRecords "+videoRecords);
		
		
		if(videoRecords == null){
			return null;
		}
		
		VideoRecord videoRecord = videoRecords.get(position);
		
		Log.i("ffff", "videoRecords size: " + videoRecords.size() + " position: "+position);
		
		
		// A null entry returns the row unchanged, still showing its earlier contents.
		if(videoRecord == null)
			return convertView;
		
		String time = videoRecord.getRecordTime();
		
		long serviceDate = 0;
		
		// The label and serviceDate are set only when the record time is a non-empty run of
		// digits. That value is read as seconds and scaled to milliseconds, so "90" gives 90000.
		// Otherwise serviceDate stays 0 for formatRecordTime below.
		if(!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)){
			
			serviceDate = Long.parseLong(time) * 1000;
			CharSequence formatTime = formatTimeToLocal(serviceDate);
			hv.time.setText(formatTime);
		}
		
		// The count, held as a String, fills the format argument of video_record_num.
		hv.recordNum.setText(context.getString(R.string.video_record_num, videoRecord.getVideoNum()));
		
		hv.recordtime.setText(formatRecordTime(serviceDate));
		
		//设置Item布局
		int marginLeft = context.getResources().getDimensionPixelSize(R.dimen.five_dip);
		// Each branch below builds fresh LayoutParams of this width and full height with
		// marginLeft, because a recycled row still carries the margins of the position it last
		// showed.
		int width = context.getResources().getDimensionPixelSize(R.dimen.two_dip);
		
		// The first row's line starts six_dip down; the other rows get a zero top margin.
		if(position == 0){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, 
											RelativeLayout.LayoutParams.MATCH_PARENT);
			int top = context.getResources().getDimensionPixelSize(R.dimen.six_dip);
			params.topMargin = top;
			params.leftMargin = marginLeft;
			hv.line.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = 0;
			params.leftMargin = marginLeft;
			hv.line.setLayoutParams(params);
		}
		
		
		// The last row gets a six_dip bottom margin. With a single row, position 0 is also the
		// last, so these params replace the top-margin ones set above.
		if(position == (videoRecords.size() - 1)){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
			int top = context.getResources().getDimensionPixelSize(R.dimen.six_dip);
			params.bottomMargin = top;
			params.leftMargin = marginLeft;
			hv.line.setLayoutParams(params);
		}else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, 
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.bottomMargin = 0;
			params.leftMargin = marginLeft;
			// Position 0 skips this so that its top-margin params from the first branch stay in
			// place.
			if(position != 0){
				hv.line.setLayoutParams(params);
			}
			
		}
		
		Log.i("VideoRecordAdapter", "video url "+videoRecord.getUrlImage());
		
		// Loading is asynchronous, and ImageLoader must have been initialised with a configuration
		// before the first bind.
		ImageLoader.getInstance().displayImage(videoRecord.getUrlImage(), hv.recordImage, mDisplayConfig);
		
		return convertView;
	}

	/**
	 * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	class HolderView{
		
		TextView time;
		TextView recordNum;
		TextView recordtime;
		View crilur;
		View line;
		ImageView recordImage;
		
	}
	
	/* 日期变换 */
	private CharSequence formatTimeToLocal(long createAt) {

		// Formats createAt and the current time with one pattern and compares only the MM.dd part.
		// A match returns sidebar_today, a match with now minus one day returns sidebar_yestory,
		// and anything else returns the MM.dd text itself.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd HH:mm:ss");
		TimeZone pst = TimeZone.getTimeZone("Etc/GMT+0");
		dateFormat.setTimeZone(pst);
		Date oldDate = new Date(createAt);
		// The default zone set here is the one every format call below uses.
		dateFormat.setTimeZone(TimeZone.getDefault());
		String oldDateText = dateFormat.format(oldDate);
		
		Date newDate = new Date(System.currentTimeMillis());
		String newDateText = dateFormat.format(newDate);
		
		String [] splitOldDate = oldDateText.split(" ");
		
		CharSequence result = null;
		if(newDateText.split(" ")[0].equals(splitOldDate[0])){
			String[] mm = splitOldDate[1].split(":");
			result = context.getString(R.string.sidebar_today);
			
		} else {
			// Calendar arithmetic handles month rollover, so on the first of a month, yesterday is
			// the previous month's last day.
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(newDate);
			calendar.add(Calendar.DATE, -1);
	
			Date d = calendar.getTime();
			String oldTimeStr = dateFormat.format(d);
			String yesterday = oldTimeStr.split(" ")[0];
			if(yesterday.equals(splitOldDate[0])){
				
				result = context.getString(R.string.sidebar_yestory);
			} else {
				result = splitOldDate[0];
			}
		}

		return result;
	}
	
	/**
	 * Formats with the default locale and zone as year/month/day, then the full weekday name, then
	 * hour:minute, with two spaces between parts. An input of 0 formats the epoch instant.
	 */
	private String formatRecordTime(long time){
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd  EEEE  HH:mm");
		
		Date date = new Date(time);
		
		return simpleDateFormat.format(date);
		
	}
	
	/**
	 * Initialised with the adapter, so it exists before any getView call. poster_default shows
	 * while loading, for an empty URI and on failure. Images are cached in memory and on disc, and
	 * RGB_565 decoding takes two bytes per pixel against four for ARGB_8888.
	 */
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
}
