package com.base.upload.image;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.adapter.AlbumGridViewAdapter;
import com.base.upload.media.model.ImageBucket;
import com.base.upload.media.util.AlbumHelper;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks the cover image of a live: every image of the phone, newest first; a tap returns its path
 * in the "files" extra.
 */
public class SelectImageHome extends Activity implements View.OnClickListener {

	private ArrayList<UploadMediaBean> dataList = new ArrayList<UploadMediaBean>();
	private AlbumGridViewAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image_home);
		AlbumHelper.getHelper().init(getApplicationContext());
		findViewById(R.id.left).setOnClickListener(this);
		GridView gridView = (GridView) findViewById(R.id.myGrid);
		gridView.setEmptyView(findViewById(R.id.no_photo_suggest));
		mAdapter = new AlbumGridViewAdapter(this, dataList, new ArrayList<UploadMediaBean>());
		gridView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(ToggleButton view, int position, boolean isChecked, ImageView chooseBt) {
				ArrayList<String> files = new ArrayList<String>();
				files.add(dataList.get(position).getMediaPath());
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("files", files));
				finish();
			}
		});
		new AsyncTask<Void, Void, List<UploadMediaBean>>() {
			@Override
			protected List<UploadMediaBean> doInBackground(Void... params) {
				List<UploadMediaBean> all = new ArrayList<UploadMediaBean>();
				List<ImageBucket> buckets = AlbumHelper.getHelper().getImagesBucketList(true);
				if (buckets != null) {
					for (ImageBucket bucket : buckets) {
						all.addAll(bucket.imageList);
					}
				}
				Collections.sort(all, new Comparator<UploadMediaBean>() {
					@Override
					public int compare(UploadMediaBean a, UploadMediaBean b) {
						return Long.compare(b.getSaveTime(), a.getSaveTime());
					}
				});
				return all;
			}

			@Override
			protected void onPostExecute(List<UploadMediaBean> result) {
				dataList.clear();
				dataList.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		}
	}
}
