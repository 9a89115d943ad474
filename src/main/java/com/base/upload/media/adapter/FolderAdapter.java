package com.base.upload.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.imageutil.ImageFetcher;
import com.base.upload.media.imageutil.ImageWorker;
import com.base.upload.media.model.ImageBucket;
import com.privenor.niceplay.uhd.R;

import java.util.List;

/**
 * The image folders: each with its newest image, its name and how many images it holds.
 */
public class FolderAdapter extends BaseAdapter {

	private Context mContext;
	private List<ImageBucket> mBuckets;
	private ImageWorker mImageWorker;

	public FolderAdapter(Context context, List<ImageBucket> buckets) {
		mContext = context;
		mBuckets = buckets;
		mImageWorker = new ImageFetcher(context, 200, 200, false);
		mImageWorker.setLoadingImage(R.drawable.plugin_camera_no_pictures);
	}

	@Override
	public int getCount() {
		return mBuckets.size();
	}

	@Override
	public Object getItem(int position) {
		return mBuckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_folder, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.file_image);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView count = (TextView) convertView.findViewById(R.id.filenum);
		ImageBucket bucket = mBuckets.get(position);
		name.setText(bucket.bucketName);
		count.setText(String.valueOf(bucket.count));
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			UploadMediaBean first = bucket.imageList.get(0);
			image.setTag(first.getMediaPath());
			mImageWorker.loadImage(first.getMediaPath(), image);
		} else {
			image.setTag(null);
			image.setImageResource(R.drawable.plugin_camera_no_pictures);
		}
		return convertView;
	}
}
