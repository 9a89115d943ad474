package com.base.mulselectpic;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.SWToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.uhd.R;

/**
 * Picks several pictures of the phone, newest first, up to "imagecount" of them; "color" tints
 * the title bar. Their paths go back to the caller as "mulpicslist" (an ArrayList of String).
 */
public class ShowImageActivity extends Activity implements View.OnClickListener {

	public static final String EXTRA_RESULT = "mulpicslist";

	private final ArrayList<String> mImages = new ArrayList<String>();
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private int mMaxCount = 1;
	private TextView mNums = null;
	private BaseAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image_activity);
		Intent intent = getIntent();
		mMaxCount = Math.max(1, intent.getIntExtra("imagecount", 1));
		String color = intent.getStringExtra("color");
		if (!TextUtils.isEmpty(color)) {
			try {
				findViewById(R.id.titleLayout).setBackgroundColor(Color.parseColor(color));
			} catch (IllegalArgumentException e) {
				// not a colour: the bar keeps its own
			}
		}
		findViewById(R.id.file_back).setOnClickListener(this);
		findViewById(R.id.bt_photo_ok).setOnClickListener(this);
		mNums = (TextView) findViewById(R.id.textView_nums);

		loadImages();
		mAdapter = new ImageAdapter();
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(mImages.get(position));
			}
		});
		showCount();
	}

	/** The pictures of the media store, newest first, those whose file is there. */
	private void loadImages() {
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, null);
		if (cursor == null) {
			return;
		}
		ArrayList<ImageSort> images = new ArrayList<ImageSort>();
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					ImageSort image = new ImageSort();
					image.path = path;
					image.lastModified = cursor.getLong(1);
					images.add(image);
				}
			}
		} finally {
			cursor.close();
		}
		Collections.sort(images, new ImageSort());
		for (ImageSort image : images) {
			mImages.add(image.path);
		}
	}

	private void toggle(String path) {
		if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else if (mSelected.size() < mMaxCount) {
			mSelected.add(path);
		} else {
			SWToast.getToast().toast("最多选择" + mMaxCount + "张图片", true);
			return;
		}
		mAdapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		mNums.setText(mSelected.size() + "/" + mMaxCount);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_photo_ok) {
			if (mSelected.isEmpty()) {
				SWToast.getToast().toast("请选择图片", true);
				return;
			}
			Intent data = new Intent();
			data.putExtra(EXTRA_RESULT, new ArrayList<String>(mSelected));
			setResult(RESULT_OK, data);
			finish();
		} else if (v.getId() == R.id.file_back) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ShowImageActivity.this).inflate(R.layout.imgsitem, parent, false);
			}
			String path = mImages.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.file_image);
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage("file://" + path, image);
			}
			convertView.findViewById(R.id.checkedImageView)
					.setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
