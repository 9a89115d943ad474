package com.base.upload.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.imageutil.ImageFetcher;
import com.base.upload.media.imageutil.ImageWorker;
import com.privenor.niceplay.uhd.R;

import java.util.List;

/**
 * The grid of the images to pick from. Each cell has the image, a toggle over it and a mark that
 * shows whether the image is in the selected list; a tap toggles and tells the listener, which
 * keeps the selected list.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<UploadMediaBean> dataList;
	private List<UploadMediaBean> selectedDataList;
	private ImageWorker mImageWorker;
	private OnItemClickListener mOnItemClickListener;
	private final int mItemLayout;
	private final int mImageId;

	public AlbumGridViewAdapter(Context context, List<UploadMediaBean> dataList,
			List<UploadMediaBean> selectedDataList) {
		this(context, dataList, selectedDataList, false, R.layout.item_image_folder, R.id.image);
	}

	/** video: the cells show the first frames of videos, in the given item layout and image view. */
	protected AlbumGridViewAdapter(Context context, List<UploadMediaBean> dataList,
			List<UploadMediaBean> selectedDataList, boolean video, int itemLayout, int imageId) {
		mContext = context;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		mItemLayout = itemLayout;
		mImageId = imageId;
		mImageWorker = new ImageFetcher(context, 200, 200, video);
		mImageWorker.setLoadingImage(R.drawable.plugin_camera_no_pictures);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		ImageView imageView;
		ToggleButton toggleButton;
		ImageView choosetoggle;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mItemLayout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(mImageId);
			viewHolder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			viewHolder.choosetoggle = (ImageView) convertView.findViewById(R.id.choosedbt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UploadMediaBean bean = dataList.get(position);
		String path = pathOf(bean);
		viewHolder.imageView.setTag(path);
		mImageWorker.loadImage(path, viewHolder.imageView);
		viewHolder.toggleButton.setTag(position);
		viewHolder.toggleButton.setOnClickListener(mToggleClickListener);
		boolean selected = selectedDataList != null && selectedDataList.contains(bean);
		viewHolder.toggleButton.setChecked(selected);
		viewHolder.choosetoggle.setVisibility(View.VISIBLE);
		viewHolder.choosetoggle.setImageResource(selected ? R.drawable.selected_icon : R.drawable.unselected_icon);
		return convertView;
	}

	/** The picture of a cell: the image's thumbnail where it has one. */
	protected String pathOf(UploadMediaBean bean) {
		return bean.getThumbnailPath() != null ? bean.getThumbnailPath() : bean.getMediaPath();
	}

	private View.OnClickListener mToggleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view instanceof ToggleButton && mOnItemClickListener != null) {
				ToggleButton toggleButton = (ToggleButton) view;
				int position = (Integer) toggleButton.getTag();
				ImageView chooseBt = (ImageView) ((View) toggleButton.getParent()).findViewById(R.id.choosedbt);
				mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
			}
		}
	};

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		public void onItemClick(ToggleButton view, int position, boolean isChecked, ImageView chooseBt);
	}
}
