package com.base.upload.media.adapter;

import android.content.Context;
import android.widget.GridView;

import com.base.upload.db.UploadMediaBean;
import com.privenor.niceplay.uhd.R;

import java.util.List;

/**
 * The grid of the videos to pick from: the image grid, each cell showing the video's first frame.
 */
public class VideoGridViewAdapter extends AlbumGridViewAdapter {

	public VideoGridViewAdapter(Context context, List<UploadMediaBean> dataList,
			List<UploadMediaBean> selectedDataList, GridView gridView) {
		super(context, dataList, selectedDataList, true, R.layout.video_list_item, R.id.video_image);
	}

	@Override
	protected String pathOf(UploadMediaBean bean) {
		return bean.getMediaPath();
	}
}
