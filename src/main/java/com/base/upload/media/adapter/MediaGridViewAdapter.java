/*
 * Fills a grid with square thumbnail cells for one of two lists, images or videos, chosen once by
 * the constructor flag. The constructor sizes the cells from the activity's display width.
 * getCount, getItem and getView all read the list that flag selects, and getView binds each
 * recycled cell's picture, video badge and selection marker from the model at that position.
 * Thumbnails are fetched through the shared ImageLoader, with the server prefix held in
 * UploadManager.UPLOAD_IP.
 */
package com.base.upload.media.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.base.upload.media.manager.UploadManager;
import com.base.upload.media.model.ImageInfoModel;
import com.base.upload.media.model.VideoInfoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.uhd.R;

import java.util.List;

public class MediaGridViewAdapter extends BaseAdapter {

	private List<ImageInfoModel> mediaInfos;
	private List<VideoInfoModel> videoInfos;
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Display options passed to every ImageLoader call, for image and video cells alike.
	 */
	private DisplayImageOptions mDisplayConfigVod = null;
	/**
	 * Cell size in pixels, filled by setSize; the height is always set equal to the width, so
	 * cells are square.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	// true or false: true 表示是图片 false表示是视频
	private boolean isImage;

	/**
	 * setSize reads the activity's window manager, so it has to run after context is assigned, as
	 * it does last here.
	 */
	public MediaGridViewAdapter(Activity activity, List<ImageInfoModel> mediaInfos,
			List<VideoInfoModel> videoInfos, boolean isImage,
			DisplayImageOptions mDisplayConfigVod) {
		inflater = LayoutInflater.from(activity);
		this.mDisplayConfigVod = mDisplayConfigVod;
		this.mediaInfos = mediaInfos;
		this.videoInfos = videoInfos;
		this.context = activity;
		this.isImage = isImage;
		setSize();
	}
	/**
	 * Keeps the cell's child views in the row tag, so recycled rows skip the findViewById lookups.
	 */
	public class ViewHolder {
		public ImageView image;
		public ToggleButton toggleButton;
		public Button choosetoggle;
		public RelativeLayout toggleLayout;
		public ImageView videoFlag;
	}
 
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_media_list, parent,
					false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			holder.choosetoggle = (Button) convertView.findViewById(R.id.choosedbt);
			holder.toggleLayout = (RelativeLayout) convertView.findViewById(R.id.toggle);
			holder.videoFlag= (ImageView) convertView.findViewById(R.id.video_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The size is applied on every bind, for new and recycled cells alike, so the picture and
		// the toggle overlay share the square computed by setSize.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth,
				mHeight);
		holder.image.setLayoutParams(params);
		holder.toggleLayout.setLayoutParams(params);
		if (isImage) {
			holder.videoFlag.setVisibility(View.GONE);

		} else {
			holder.videoFlag.setVisibility(View.VISIBLE);
		}

		int listSize = 0;
		if (isImage) {
			if (mediaInfos != null) {
				listSize = mediaInfos.size();
			}
		} else {
			if (videoInfos != null) {
				listSize = videoInfos.size();
			}
		}
		
		
		// An empty or null list, or a position past its end, returns the cell without binding any
		// model to it.
		if (isImage) {
			if (mediaInfos == null || mediaInfos.size() <= 0) {
				return convertView;
			}
			if (position >= mediaInfos.size()) {
				return convertView;
			}
			if (position >= mediaInfos.size()) {
				return null;
			}
			final ImageInfoModel mediaoInfo = mediaInfos.get(position);
			if (mediaoInfo == null) {
				return null;
			}
			
			// strip a trailing "/" from the upload address
			String IP = UploadManager.UPLOAD_IP;
			if (UploadManager.UPLOAD_IP != null&&UploadManager.UPLOAD_IP.contains("/")) {
				// Only a slash in the last position is removed: "abc/" becomes "abc", while "a/b"
				// stays as it is.
				int index = UploadManager.UPLOAD_IP.lastIndexOf("/");
				if (index == (UploadManager.UPLOAD_IP.length()-1)) {
					IP = UploadManager.UPLOAD_IP.substring(0, index);
				}
			}
			ImageLoader.getInstance().displayImage(IP+mediaoInfo.getThumb_url(), holder.image, mDisplayConfigVod);
			// The model's selected flag drives both the toggle's checked state and the visibility
			// of the chosen button, so each rebind resets both.
			if (mediaoInfo.isSelected()) {
				holder.toggleButton.setChecked(true);
				holder.choosetoggle.setVisibility(View.VISIBLE);
			} else {
				holder.toggleButton.setChecked(false);
				holder.choosetoggle.setVisibility(View.GONE);
			}
		} else {
			if (videoInfos == null || videoInfos.size() <= 0) {
				return convertView;
			}
			if (position >= videoInfos.size()) {
				return convertView;
			}

			final VideoInfoModel videoInfo = videoInfos.get(position);
			if (videoInfo == null) {
				return null;
			}
			// Video pictures use the prefix unchanged and ask for the cell size by query; with a
			// 344-pixel cell the suffix is "?w=344&h=344".
			ImageLoader.getInstance().displayImage(UploadManager.UPLOAD_IP + videoInfo.getPicUrl()+"?w="+mWidth+"&h="+mHeight,
					holder.image, mDisplayConfigVod);
			if (videoInfo.isSelected()) {
				holder.toggleButton.setChecked(true);
				holder.choosetoggle.setVisibility(View.VISIBLE);
			} else {
				holder.toggleButton.setChecked(false);
				holder.choosetoggle.setVisibility(View.GONE);
			}
		}

		return convertView;
	}
	/**
	 * Splits the display width, less the fixed pixel amounts, into three equal columns: a
	 * 1080-pixel width gives (1080 - 14 - 14 - 20) / 3 = 344. Integer division drops any
	 * remainder.
	 */
	public void setSize() {
		int w_pix = 14;
		int v_pix = 14;
		int gap_pix = 10;
		mWidth = context.getWindowManager().getDefaultDisplay().getWidth();
		mWidth = (mWidth - w_pix - v_pix - 2 * gap_pix) / 3;
		mHeight = mWidth;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		if (isImage) {
			if (mediaInfos != null) {
				object = mediaInfos.get(position);
			}
		} else {
			if (videoInfos != null) {
				object = videoInfos.get(position);
			}
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Counts only the list the flag selects; a null list gives zero rows.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (isImage) {
			if (mediaInfos != null) {
				count = mediaInfos.size();
			}
		} else {
			if (videoInfos != null) {
				count = videoInfos.size();
			}
		}
		return count;
	}

}
