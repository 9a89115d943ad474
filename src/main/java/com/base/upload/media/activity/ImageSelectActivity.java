/*
 * Grid picker for local images to upload. A background task loads buckets from AlbumHelper and
 * flattens their images into dataList. The adapter receives both dataList and the shared
 * UploadManager.tempSelectPic, and toggles add or remove beans there up to UPLOAD_MAX_PHOTO_NUM.
 * isShowOkBt keeps the preview and OK buttons in step with the selection size. OK queues the
 * selection with UploadImageManager, empties it and finishes. Back empties it without queueing.
 */
package com.base.upload.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.adapter.AlbumGridViewAdapter;
import com.base.upload.media.manager.UploadImageManager;
import com.base.upload.media.manager.UploadManager;
import com.base.upload.media.model.ImageBucket;
import com.base.upload.media.util.AlbumHelper;
import com.base.widget.DialogProgress;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ImageSelectActivity";
	private GridView gridView;
	private AlbumHelper helper;
	/**
	 * Written on the background thread and read in onPostExecute, which the AsyncTask runs after
	 * doInBackground completes.
	 */
	public List<ImageBucket> contentList;
	private AlbumGridViewAdapter gridImageAdapter;
	// 完成按钮
	private Button okButton;
	/**
	 * Grid positions from the adapter index this flattened list.
	 */
	private ArrayList<UploadMediaBean> dataList = new ArrayList<UploadMediaBean>();
	private TextView tv;
	private ImageView backBtn;
	private Button photoList;
	private Button preview;
	private Intent intent;
	private DialogProgress mDialogProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album);
		init();
		initListener();
		isShowOkBt();
	}

	private void init() {
		photoList = (Button) findViewById(R.id.photo_list);
		photoList.setPressed(true);
		preview = (Button) findViewById(R.id.preview);
		backBtn = (ImageView) findViewById(R.id.left);
		intent = getIntent();
		gridView = (GridView) findViewById(R.id.myGrid);
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList, UploadManager.tempSelectPic);
		gridView.setAdapter(gridImageAdapter);
		tv = (TextView) findViewById(R.id.no_photo_suggest);
		gridView.setEmptyView(tv);
		okButton = (Button) findViewById(R.id.ok_button);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		new GetUserLocalImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void setOkButtonText() {
		this.okButton.setText(getString(R.string.start_upload) + "(" + UploadManager.tempSelectPic.size() + ")");
	}

	private void initListener() {
		photoList.setOnClickListener(this);
		preview.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(final ToggleButton toggleButton, final int position, boolean isChecked,
					final ImageView chooseBt) {
				// At the limit checking is undone, while unchecking a chosen item still works; the
				// toast appears only when trying to add a new picture.
				if (isChecked && UploadManager.tempSelectPic.size() >= UploadManager.UPLOAD_MAX_PHOTO_NUM) {
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					if (!UploadManager.tempSelectPic.contains(dataList.get(position))) {
						String toastStr =  getString(R.string.upload_max_num, UploadManager.UPLOAD_MAX_PHOTO_NUM);
						Toast.makeText(ImageSelectActivity.this, toastStr, Toast.LENGTH_SHORT).show();
					}
					return;
				}
				if (isChecked) {
					chooseBt.setImageResource(R.drawable.selected_icon);
					UploadManager.tempSelectPic.add(dataList.get(position));
					setOkButtonText();
				} else {
					// Removal uses the bean's equals and is guarded, so unchecking an item not in
					// the list changes nothing.
					if (UploadManager.tempSelectPic.contains(dataList.get(position))) {
						UploadManager.tempSelectPic.remove(dataList.get(position));
					}
					chooseBt.setImageResource(R.drawable.unselected_icon);
					setOkButtonText();
				}
				// Rerun after every toggle so preview and OK follow the new count.
				isShowOkBt();
			}
		});

		okButton.setOnClickListener(this);

	}

	/**
	 * 判断"预览"和完成按钮的状态
	 */
	public void isShowOkBt() {
		// The photo_list tab is kept pressed to mark it as the current view.
		photoList.setPressed(true);
		if (UploadManager.tempSelectPic.size() > 0) {
			setOkButtonText();
			preview.setPressed(true);
			// Enabled state is shown through pressed and clickable flags, not setEnabled.
			okButton.setPressed(true);
			preview.setClickable(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
			preview.setTextColor(Color.WHITE);
		} else {
			setOkButtonText();
			preview.setPressed(false);
			preview.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			preview.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	@Override
	protected void onRestart() {
		// Returning from the folder or preview screens may have changed the shared selection, so
		// buttons are resynced.
		isShowOkBt();
		super.onRestart();
	}

	private class GetUserLocalImageTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			loading(true);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// false is passed to the helper, where ImageFolderActivity forwards its isAll flag.
			contentList = helper.getImagesBucketList(false);
			Log.i(TAG, "contentList size " + contentList.size());
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			if (!isFinishing()) {
				loading(false);
				for (int i = 0; i < contentList.size(); i++) {
					// Flattens every bucket's images into the grid list on the UI thread; running
					// again would append duplicates.
					dataList.addAll(contentList.get(i).imageList);
				}
				gridImageAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaving with back discards the picks, so the next picker starts empty.
			UploadManager.tempSelectPic.clear();
			finish();
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.left:
			UploadManager.tempSelectPic.clear();
			finish();
			break;
		case R.id.photo_list:
			// The incoming intent is reused, so its extras, such as isAll or columnType, and any
			// "position" set by an earlier preview, go along to the folder list.
			this.intent.setClass(this, ImageFolderActivity.class);
			startActivity(this.intent);
			break;
		case R.id.preview:
			if (UploadManager.tempSelectPic.size() > 0) {
				// "position" is a string, because ImagePreviewActivity parses it with
				// Integer.parseInt. 1 makes the preview return SELECT_PREVIEW_CODE.
				intent.putExtra("position", "1");
				intent.setClass(this, ImagePreviewActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.ok_button:
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			// Same hand-off as the preview's send, but this screen finishes instead of opening the
			// upload list.
			UploadImageManager.getUploadImageManagerIntance().addUploadMedia(UploadManager.tempSelectPic);
			UploadManager.tempSelectPic.clear();
			Toast.makeText(this, R.string.upload_msg, Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return from this screen's own preview redraws the grid, so deletions made there
		// drop their selected markers.
		if (resultCode == UploadMediaActivity.SELECT_PREVIEW_CODE) {
			gridImageAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Lazily builds one progress dialog and reuses it; dismissing before it exists is a no-op.
	 */
	private void loading(boolean isShow) {
		if (isShow) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(this, "", true, true, R.anim.highlight_spinner, null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText(R.string.logining);
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		}
	}

}
