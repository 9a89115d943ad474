/*
 * Lists local image folders in a grid, loading them on a background thread behind a progress
 * dialog. Tapping a folder opens ShowFolderPhotoActivity with the folder name, its grid position,
 * isAll and columnType. When isAll is set, that screen is started for a result, and a RESULT_OK
 * reply is passed straight back to this screen's caller before it finishes. columnType "JB" or
 * "JC" only tints the header; any other value, or none, keeps the layout's colour.
 */
package com.base.upload.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.upload.media.adapter.FolderAdapter;
import com.base.upload.media.model.ImageBucket;
import com.base.upload.media.util.AlbumHelper;
import com.base.widget.DialogProgress;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderActivity extends Activity implements View.OnClickListener {
	private AlbumHelper helper;
	private GridView gridView;
	private ImageView backBtn;
	private RelativeLayout headView;
	private FolderAdapter folderAdapter;
	private DialogProgress mDialogProgress = null;
	private TextView tv;
	/**
	 * The same list instance is handed to the adapter, so refilling it and calling
	 * notifyDataSetChanged is enough to redraw the grid.
	 */
	private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
	private String columnType = "";
	/**
	 * Chooses which buckets the helper returns, and whether opening a folder waits for a result.
	 */
	private boolean isAll = false;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAll = getIntent().getBooleanExtra("isAll", false);
		helper = AlbumHelper.getHelper();
		// The helper is given the application context, not this activity, before the background
		// task asks it for buckets.
		helper.init(getApplicationContext());
		setContentView(R.layout.activity_image_folder);
		backBtn = (ImageView) findViewById(R.id.left);
		gridView = (GridView) findViewById(R.id.fileGridView);
		tv = (TextView) findViewById(R.id.no_photo_list_suggest);
		tv.setVisibility(View.INVISIBLE);
		gridView.setEmptyView(tv);
		((TextView) findViewById(R.id.headerTitle)).setText(R.string.photo);
		headView = (RelativeLayout) findViewById(R.id.headview);
		// getStringExtra gives null when the extra is absent; the equals checks are written
		// constant-first, so null falls through to the default colour.
		columnType = getIntent().getStringExtra("columnType");
		if ("JB".equals(columnType)) {
			headView.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
		} else if ("JC".equals(columnType)) {
			headView.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_title));
		}
		setListenner();
		folderAdapter = new FolderAdapter(this, bucketList);
		gridView.setAdapter(folderAdapter);
		// THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queueing
		// behind them on the serial default executor.
		new GetUserLocalImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void setListenner() {
		backBtn.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes bucketList, which the background task refills; the adapter
				// shares this same list instance.
				String folderName = bucketList.get(position).bucketName;
				intent.putExtra("folderName", folderName);
				intent.putExtra("position", position);
				intent.putExtra("isAll", isAll);
				intent.putExtra("columnType", columnType);
				intent.setClass(ImageFolderActivity.this, ShowFolderPhotoActivity.class);
				if (isAll) {
					// Request code 1 is not checked on return; any RESULT_OK reply is forwarded.
					startActivityForResult(intent, 1);
				} else {
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a plain back from the folder screen, leaves this list
		// open.
		if (resultCode == RESULT_OK) {
			//往预览返回的时候，判断是否点击了开始上传而返回了相应的Intent。如果是，继续然后往选择界面返回
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		default:
			break;
		}
	}

	private class GetUserLocalImageTask extends AsyncTask<Void, Void, List<ImageBucket>> {

		@Override
		protected void onPreExecute() {
			loading(true);
			super.onPreExecute();
		}

		@Override
		protected List<ImageBucket> doInBackground(Void... params) {
			List<ImageBucket> imageBuckeList = null;
			// Runs off the UI thread; isAll is passed through unchanged to pick which buckets are
			// gathered.
			imageBuckeList = helper.getImagesBucketList(isAll);
			return imageBuckeList;
		}

		@Override
		protected void onPostExecute(List<ImageBucket> imageBuckeList) {
			// Skips UI work if the user already left while loading. The list is refilled here, on
			// the UI thread; a null result from the helper leaves it as it was, and the empty hint
			// is then shown.
			if (!isFinishing()) {
				loading(false);
				if (imageBuckeList != null) {
					bucketList.clear();
					bucketList.addAll(imageBuckeList);
				}
				if (bucketList == null || bucketList.size() == 0) {
					tv.setVisibility(View.VISIBLE);
				}
				folderAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(imageBuckeList);
		}

	}

	/**
	 * The dialog is built lazily on the first show and reused afterwards. Hiding before it exists
	 * does nothing.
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
