/*
 * Shows the pictures of one album bucket in a grid. The user either picks several for upload or,
 * when launched with isAll, picks one to crop. GetUserLocalImageTask loads the bucket off the UI
 * thread and copies it into dataList. Picks live in the static UploadManager.tempSelectPic, which
 * the adapter and the preview screen also use, so the buttons are recomputed from it on resume and
 * after every toggle. Back clears that list; the OK button hands it to UploadImageManager and
 * opens UploadMediaActivity.
 */
package com.base.upload.media.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.RelativeLayout;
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

public class ShowFolderPhotoActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "ShowFolderPhotoActivity";
	private GridView gridView;
	private AlbumGridViewAdapter gridImageAdapter;
	private AlbumHelper helper;
	private Button okButton;
	private ImageView back;
	private TextView headTitle;
	private Context mContext;
	private Button preview;
	private Intent intent;
	private TextView tv;
	private DialogProgress mDialogProgress = null;
	public ArrayList<UploadMediaBean> dataList = new ArrayList<UploadMediaBean>();
	private RelativeLayout showallphoto_headview;
	private int position;
	private RelativeLayout bottomLayout;
	/**
	 * When true, the screen is a single-pick mode: there is no bottom bar, and a tap opens
	 * ClipImgActivity instead of toggling a pick.
	 */
	private boolean isAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_show_all_photo);
		isAll = getIntent().getBooleanExtra("isAll", false);
		mContext = this;
		helper = AlbumHelper.getHelper();
		back = (ImageView) findViewById(R.id.left);
		preview = (Button) findViewById(R.id.showallphoto_preview);
		okButton = (Button) findViewById(R.id.showallphoto_ok_button);

		headTitle = (TextView) findViewById(R.id.showallphoto_headtitle);
		showallphoto_headview = (RelativeLayout) findViewById(R.id.showallphoto_headview);
		intent = getIntent();
		String folderName = intent.getStringExtra("folderName");
		position = intent.getIntExtra("position", 0);
		// The launching intent must carry folderName, since its length is read directly. A name
		// longer than 8 characters keeps its first 9 and gets "...", so "CameraRollBackup" becomes
		// "CameraRol...".
		if (folderName.length() > 8) {
			folderName = folderName.substring(0, 9) + "...";
		}
		headTitle.setText(folderName);
		// 判断栏目设置
		String columnType = getIntent().getStringExtra("columnType");
		// Any other column type keeps the header color from the layout.
		if ("JB".equals(columnType)) {
			showallphoto_headview.setBackgroundColor(getResources().getColor(
					R.color.fhj_bg_title));
		} else if ("JC".equals(columnType)) {
			showallphoto_headview.setBackgroundColor(getResources().getColor(
					R.color.tyshow_bg_title));
		}
		// init must run before initListener, which attaches listeners to the adapter and buttons
		// it creates. setButtonState then reflects picks already in the shared list before any
		// image has loaded.
		init();
		initListener();
		setButtonState();
		new GetUserLocalImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // 获取用户图片
	}

	private void init() {
		gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
		tv = (TextView) findViewById(R.id.no_photo_suggest);
		bottomLayout = (RelativeLayout) findViewById(R.id.showallphoto_bottom_layout);
		tv.setVisibility(View.INVISIBLE);
		// The limit is shown in whole megabytes by integer division, so a limit of 5,767,168 bytes
		// (5.5 MB) shows as 5.
		tv.setText(getResources().getString(
				R.string.no_photo,
				UploadManager.UPLOAD_MAX_PHOTO_SIZE / 1024 / 1024));

		if (isAll) {
			tv.setText("暂无可上传图片");
			bottomLayout.setVisibility(View.GONE);
		}
		// The grid shows tv by itself whenever the adapter reports no items.
		gridView.setEmptyView(tv);
		// dataList is refilled in place and never reassigned, so the instance handed over here is
		// the one that later holds the loaded images. The shared pick list is passed too, for
		// marking picked items.
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
				UploadManager.tempSelectPic);
		gridView.setAdapter(gridImageAdapter);

		okButton = (Button) findViewById(R.id.showallphoto_ok_button);

	}

	private void initListener() {
		okButton.setOnClickListener(this);
		back.setOnClickListener(this);
		preview.setOnClickListener(this);
		gridImageAdapter
				.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(final ToggleButton toggleButton,
							int position, final boolean isChecked,
							ImageView button) {

						if (isAll) {
							UploadMediaBean bean = dataList.get(position);
							Intent intent = new Intent(ShowFolderPhotoActivity.this, ClipImgActivity.class);
							Bundle bundle = new Bundle();
							bundle.putParcelable("uploadbean", bean);
							intent.putExtras(bundle);
							// Request code 110 is matched in onActivityResult, which passes a
							// successful crop result back to this screen's caller.
							startActivityForResult(intent, 110);
						} else {
							// 判断已选择图片数量是否大于上传最大设置 true 大于最大上传数量
							if (UploadManager.tempSelectPic.size() >= UploadManager.UPLOAD_MAX_PHOTO_NUM
									&& isChecked) {
								button.setVisibility(View.GONE);
								toggleButton.setChecked(false);
								String toastStr = getResources().getString(
										R.string.upload_max_num,
										UploadManager.UPLOAD_MAX_PHOTO_NUM);
								Toast.makeText(ShowFolderPhotoActivity.this,
										toastStr, Toast.LENGTH_SHORT).show();
							} else {
								if (isChecked) {
									button.setImageResource(R.drawable.selected_icon);
									UploadManager.tempSelectPic
									.add(dataList.get(position));
									okButton.setText(getResources().getString(
											R.string.start_upload)
											+ "("
											+ UploadManager.tempSelectPic.size()
											+ ")");
								} else {
									button.setImageResource(R.drawable.unselected_icon);
									UploadManager.tempSelectPic
									.remove(dataList.get(position));
									okButton.setText(getResources().getString(
											R.string.start_upload)
											+ "("
											+ UploadManager.tempSelectPic.size()
											+ ")");
								}
								// Enables or greys out the buttons when the count moves between 0
								// and 1.
								setButtonState();
							}
						}
					}
				});

	}

	/**
	 * Sets the OK label to the current pick count. Both buttons are enabled only while at least
	 * one picture is picked; with none, both are disabled and greyed.
	 */
	private void setButtonState() {

		okButton.setText(getResources().getString(R.string.start_upload) + "("
				+ UploadManager.tempSelectPic.size() + ")");

		if (UploadManager.tempSelectPic.size() > 0) {
			preview.setBackgroundResource(R.drawable.plugin_camera_send_focused);
			okButton.setBackgroundResource(R.drawable.plugin_camera_send_focused);
			preview.setEnabled(true);
			okButton.setEnabled(true);
			okButton.setTextColor(Color.WHITE);
			preview.setTextColor(Color.WHITE);
		} else {
			preview.setBackgroundResource(R.drawable.plugin_camera_send_unselected);
			okButton.setBackgroundResource(R.drawable.plugin_camera_send_unselected);
			preview.setEnabled(false);
			okButton.setEnabled(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
			preview.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	/**
	 * 读取当前相册中的图片文件
	 */
	private class GetUserLocalImageTask extends AsyncTask<Void, Void, List<UploadMediaBean>> {

		@Override
		protected void onPreExecute() {
			// The dialog shown here is dismissed in onPostExecute, but only while the activity is
			// not finishing.
			loading(true);
			super.onPreExecute();
		}

		@Override
		protected List<UploadMediaBean> doInBackground(Void... voids) {

			// Runs off the UI thread and only reads; dataList, which the grid adapter reads, is
			// refilled in onPostExecute. position must be a valid bucket index or get throws.
			List<ImageBucket> imges = helper.getImagesBucketList(isAll);
			return imges != null ? imges.get(position).imageList : null;
		}

		@Override
		protected void onPostExecute(List<UploadMediaBean> umbs) {
			// The task can finish after the activity closes, so the dialog and grid are only
			// touched while it is alive. On a null result the list stays as it was.
			if (!isFinishing()) {
				loading(false);
				if (umbs != null) {
					dataList.clear();
					dataList.addAll(umbs);
				}
				// A picture already picked on the all-images screen shows as the bean the shared list
				// holds, so the grid marks it and a tap unpicks it instead of adding it twice.
				if (!isAll) {
					UploadManager.showPicked(dataList, UploadManager.tempSelectPic);
				}
				// dataList is never reassigned, so only the empty case applies here, and tv is
				// then forced visible.
				if (dataList == null || dataList.size() == 0) {
					tv.setVisibility(View.VISIBLE);
				}
				gridImageAdapter.notifyDataSetChanged();// 刷新数据
			}
			super.onPostExecute(umbs);
		}
	}

	@Override
	protected void onResume() {
		// Picks can change on the preview screen, so the buttons are recomputed each time this
		// screen comes back to the front.
		setButtonState();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Leaving through the back key discards every pick, as the left arrow in onClick does.
			UploadManager.tempSelectPic.clear();
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			UploadManager.tempSelectPic.clear();
			this.finish();
			break;
		case R.id.showallphoto_ok_button:
			// The picks are handed over before the shared list is cleared. This screen stays open
			// beneath UploadMediaActivity.
			UploadImageManager.getUploadImageManagerIntance().addUploadMedia(
					UploadManager.tempSelectPic);
			UploadManager.tempSelectPic.clear();
			startActivity(new Intent(this,UploadMediaActivity.class));
			Toast.makeText(mContext, R.string.upload_msg,
					Toast.LENGTH_LONG).show();
			Log.i(TAG, "to upload folderPoto");
			break;
		case R.id.showallphoto_preview:
			if (UploadManager.tempSelectPic.size() > 0) {
				// Reuses the launching intent, so folderName and the other extras go along to the
				// preview, with position replaced by the string "2".
				intent.putExtra("position", "2");
				intent.setClass(this, ImagePreviewActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A FOLDER_PREVIEW_CODE result means the picks may have changed, so the grid is redrawn. A
		// crop that succeeded on request 110 is forwarded to the caller, and this screen closes.
		if (UploadMediaActivity.FOLDER_PREVIEW_CODE == resultCode) {
			gridImageAdapter.notifyDataSetChanged();
		} else if (requestCode == 110 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loading(boolean show) {
		if (show) {
			// The dialog is built once and reused on later calls; hiding it before it exists does
			// nothing.
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(this, "", true, true,
						R.anim.highlight_spinner, null);
				mDialogProgress
						.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress
						.setText(R.string.logining);
			}

			mDialogProgress.show();
		} else {
			if (mDialogProgress != null)
				mDialogProgress.dismiss();
		}
	}
	/**
	 * 接收广播，刷新图片列表
	 */
	 BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only redraws the grid from the current dataList and picks; nothing is reloaded.
			gridImageAdapter.notifyDataSetChanged();
		}
	};
	
}
