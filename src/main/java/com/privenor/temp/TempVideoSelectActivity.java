/*
 * Lists the device's local videos in a grid and lets the user either pick several for upload or,
 * when the "isAll" extra is true, return a single tapped video to the caller. onCreate reads that
 * flag first, init builds the views and starts GetUserLocalVideoTask, which loads the videos
 * through AlbumHelper off the UI thread, and initListener wires the taps. Picks live in the static
 * UploadManager.selectVideoList, shared with the preview and upload screens, so they outlast this
 * activity. Cancel in pick mode empties that list, and the send button hands it to
 * UploadVideoManager and then empties it. setButtonState keeps both buttons in step with the list
 * size.
 */
package com.privenor.temp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.activity.UploadMediaActivity;
import com.base.upload.media.activity.VideoPreviewActivity;
import com.base.upload.media.adapter.VideoGridViewAdapter;
import com.base.upload.media.manager.UploadManager;
import com.base.upload.media.manager.UploadVideoManager;
import com.base.upload.media.util.AlbumHelper;
import com.base.widget.DialogProgress;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择数据activity
 * 
 */
public class TempVideoSelectActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "VideoSelectActivity";
	private GridView gridView;
	private VideoGridViewAdapter gridViewAdapter;
	private Button okButton, previewBtn;
	/**
	 * Filled in place by GetUserLocalVideoTask. The adapter holds this same list object, so it
	 * must be cleared and refilled rather than reassigned.
	 */
	public List<UploadMediaBean> videoList = new ArrayList<UploadMediaBean>();
	private TextView tv;
	private AlbumHelper helper;
	private ImageView cancel;
	private RelativeLayout bottomLayout ,headview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);

		// Read before init and initListener, because both branch on it.
		isAll = getIntent().getBooleanExtra("isAll", false);
		init();
		initListener();
		setButtonState();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		cancel = (ImageView) findViewById(R.id.left);
		previewBtn = (Button) findViewById(R.id.video_preview);
		gridView = (GridView) findViewById(R.id.video_grid_view);
		tv = (TextView) findViewById(R.id.no_photo_suggest);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		headview = (RelativeLayout) findViewById(R.id.headview);
		
		// Integer division turns the byte limit into whole megabytes, so 104857600 bytes shows as
		// 100 and 1.5 MB would show as 1.
		tv.setText(getResources().getString(R.string.no_video, (UploadManager.UPLOAD_MAX_VIDEO_SIZE) / 1024 / 1024));
		tv.setVisibility(View.INVISIBLE);
		// Single-pick mode has no send or preview step, so the bottom bar is hidden.
		if (isAll) {
			tv.setText("暂无可上传视频");
			bottomLayout.setVisibility(View.GONE);
		}

		// 添加颜色:
		String colorNum = getIntent().getStringExtra("columnType");
		String color = getIntent().getStringExtra("color");
		// A non-empty "color" extra is applied through ColorUtils. Otherwise the default title
		// colour is used.
		if(!TextUtils.isEmpty(color)){
			new ColorUtils().setBackgroundColor(headview, color);
		}else {
			headview.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
		}
		
		okButton = (Button) findViewById(R.id.video_send_btn);
		// The adapter gets both the still-empty video list and the shared selection, so videos
		// picked earlier can be shown as checked.
		gridViewAdapter = new VideoGridViewAdapter(this, videoList, UploadManager.selectVideoList, gridView);
		gridView.setAdapter(gridViewAdapter);
		gridView.setEmptyView(tv);

		setOkBtnText();

		// 获取视频列表
		new GetUserLocalVideoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void setOkBtnText() {
		okButton.setText(getResources().getString(R.string.start_upload) + "(" + UploadManager.selectVideoList.size() + ")");
	}

	private void initListener() {

		cancel.setOnClickListener(this);
		previewBtn.setOnClickListener(this);
		okButton.setOnClickListener(this);
		gridViewAdapter.setOnItemClickListener(new VideoGridViewAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, ImageView chooseBt) {
				// In single-pick mode the tapped bean goes back as a Parcelable under "uploadbean"
				// with RESULT_OK, and the shared selection is not touched.
				if (isAll) {
					UploadMediaBean bean = videoList.get(position);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("uploadbean", bean);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// At the limit a tap that checks a video is undone; unchecking still works.
					// The toast is shown only when the tapped video is not already
					// in the selection.
					if (isChecked && UploadManager.selectVideoList.size() >= UploadManager.UPLOAD_MAX_VIDEO_NUM) {
						toggleButton.setChecked(false);
						chooseBt.setVisibility(View.GONE);
						if (!UploadManager.selectVideoList.contains(videoList.get(position))) {
							String toastStr = getResources().getString(R.string.upload_max_num, UploadManager.UPLOAD_MAX_VIDEO_NUM);
							Toast.makeText(TempVideoSelectActivity.this, toastStr, Toast.LENGTH_SHORT).show();
						}
						return;
					}
					if (isChecked) {
						chooseBt.setImageResource(R.drawable.selected_icon);
						UploadManager.selectVideoList.add(videoList.get(position));
						setOkBtnText();
					} else {
						// Removal only happens when the bean is in the selection, so unchecking a
						// video that was never added changes neither the icon nor the count.
						UploadMediaBean video = videoList.get(position);
						if (UploadManager.selectVideoList.contains(video)) {
							UploadManager.selectVideoList.remove(video);
							chooseBt.setImageResource(R.drawable.unselected_icon);
							setOkBtnText();
						}

					}

					setButtonState();
				}
			}

		});
	}

	/**
	 * With at least one pick, both buttons are enabled with white text. With none, both are
	 * disabled with the fixed dimmed text colour.
	 */
	private void setButtonState() {
		setOkBtnText();
		if (UploadManager.selectVideoList.size() > 0) {
			previewBtn.setBackgroundResource(R.drawable.plugin_camera_send_focused);
			okButton.setBackgroundResource(R.drawable.plugin_camera_send_focused);
			previewBtn.setEnabled(true);
			okButton.setEnabled(true);
			okButton.setTextColor(Color.WHITE);
			previewBtn.setTextColor(Color.WHITE);
		} else {
			previewBtn.setBackgroundResource(R.drawable.plugin_camera_send_unselected);
			okButton.setBackgroundResource(R.drawable.plugin_camera_send_unselected);
			previewBtn.setEnabled(false);
			okButton.setEnabled(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			previewBtn.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	/**
	 * 更新选择数据的显示和隐藏
	 */
	public void isShowOkBt() {
		if (UploadManager.selectVideoList.size() > 0) {
			setOkBtnText();
			previewBtn.setPressed(true);
			okButton.setPressed(true);
			previewBtn.setClickable(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.WHITE);
			previewBtn.setTextColor(Color.WHITE);

		} else {
			setOkBtnText();
			previewBtn.setPressed(false);
			previewBtn.setClickable(false);
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			previewBtn.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	@Override
	protected void onResume() {
		// Picks may change while another screen is on top, so the buttons are refreshed each time
		// the activity returns.
		setButtonState();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel in pick mode drops every pick, so the next visit starts empty. In single-pick
		// mode there is nothing to drop.
		case R.id.left:
			if (isAll) {
				finish();
			} else {
				UploadManager.selectVideoList.clear();
				finish();
			}
			break;
		case R.id.video_preview:
			// Preview opens only when something is picked.
			if (UploadManager.selectVideoList.size() > 0) {
				Intent intent = new Intent();
				intent.setClass(this, VideoPreviewActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.video_send_btn:
			//在这里面有Activity 切换，加一个过渡动画
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			// The selection is handed to the upload manager and then cleared. This activity stays
			// open under UploadMediaActivity.
			UploadVideoManager.getUploadVideoManagerIntance().addUploadMedia(UploadManager.selectVideoList);
			UploadManager.selectVideoList.clear();
			Toast.makeText(TempVideoSelectActivity.this, R.string.upload_msg, Toast.LENGTH_LONG).show();
			startActivity(new Intent(TempVideoSelectActivity.this, UploadMediaActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the result, the grid is redrawn so that its check marks follow the shared
		// selection as it now stands.
		gridViewAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * 获取视频列表
	 *
	 */
	private class GetUserLocalVideoTask extends AsyncTask<Void, Void, List<UploadMediaBean>> {

		@Override
		protected void onPreExecute() {
			// Shows the loading dialog until onPostExecute hides it.
			loading(true);
			super.onPreExecute();
		}

		@Override
		protected List<UploadMediaBean> doInBackground(Void... params) {
			// The videos are read on the worker thread; the adapter's list is refilled on the UI
			// thread in onPostExecute, which notifies it.
			return helper.getVideoItemList(isAll);
		}

		@Override
		protected void onPostExecute(List<UploadMediaBean> videos) {
			// UI work is skipped once the activity is finishing, so the dialog and views are not
			// touched after the user has left. A null result leaves the earlier list as it is.
			if (!isFinishing()) {
				loading(false);
				if (videos != null) {
					videoList.clear();
					videoList.addAll(videos);
				}
				// A video picked on an earlier visit shows as the bean the shared list holds, so the
				// grid marks it and a tap unpicks it instead of adding it twice.
				if (!isAll) {
					UploadManager.showPicked(videoList, UploadManager.selectVideoList);
				}
				// The hint was made invisible in init and is shown here only when loading produced
				// no videos.
				if (videoList == null || videoList.size() == 0) {
					tv.setVisibility(View.VISIBLE);
				}
				gridViewAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(videos);
		}

	}

	// ///////////////////////////////////////////////////变量定义///////////////////////////////////////////////////////

	private DialogProgress mDialogProgress = null;
	private boolean isAll = false;

	// ***********************************************方法定义***********************************************************

	private void loading(boolean en) {
		// The dialog is built once on first use and reused after that. Hiding it before it exists
		// does nothing.
		if (en) {
			if (null == mDialogProgress) {
				mDialogProgress = DialogProgress.create(this, "", true, true, R.anim.highlight_spinner, null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText(R.string.logining);
			}
			mDialogProgress.show();
		} else {
			if (null != mDialogProgress) {
				mDialogProgress.dismiss();
			}
		}
	}

}
