/*
 * Shows and drives the video upload step of a sign-up flow: it displays the stored upload's state,
 * lets the user edit a title and description, and then either submits the sign-up or goes back to
 * re-record. onCreate reads the intent extras and the saved UserBean, injects the views and calls
 * initView, which may start the queued upload and registers this activity as the upload listener.
 * The upload manager's callbacks call refrushUI, which redraws the progress views from the
 * manager's current UploadMediaBean. onResume registers the listener again and onStop clears it.
 * Upload records and preferences are keyed by columnID together with columnType.
 */
package com.privenor.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.download.DownUtil;
import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.listenner.UploadMediaFileListenner;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.column.ColumnBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.main.ui.UpLine;
import com.privenor.children.data.UGCTempBean;
import com.privenor.children.data.UGCTempUiBean;
import com.privenor.children.data.UserBean;
import com.privenor.children.http.SignUpUtil;
import com.privenor.children.manager.ChildSharePerfer;
import com.privenor.children.manager.ChildUploadManager;
import com.privenor.children.manager.ChildVedioUploadManager;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

/**
 * 视频上传详情 Activity
 */
public class TempDetailVideoUploadActivity extends Activity implements
		View.OnClickListener, UploadMediaFileListenner {

	@ViewInject(R.id.child_upload_bg)
	private ImageView bgImageView;

	/**
	 * 视频标题
	 */
	@ViewInject(R.id.child_up_vedio_et_title)
	private EditText titleET;

	/**
	 * 视频简介
	 */
	@ViewInject(R.id.child_up_vedio_et_des)
	private EditText desET;

	/**
	 * 视频大小
	 */
	@ViewInject(R.id.child_up_vedio_tv_size)
	private TextView upSizeTV;

	/**
	 * 视频上传速度
	 */
	@ViewInject(R.id.child_up_vedio_tv_speed)
	private TextView upSpeedTV;

	/**
	 * 视频上传进度条
	 */
	@ViewInject(R.id.child_up_vedio_progress)
	private ProgressBar videoProgress;

	/**
	 * 视频上传剩余时间
	 */
	@ViewInject(R.id.child_up_vedio_tv_time)
	private TextView upTimeTV;

	/**
	 * 重新录制
	 */
	@ViewInject(R.id.child_up_btn_repeat)
	private Button repeatBtn;

	/**
	 * 确定
	 */
	@ViewInject(R.id.child_up_btn_confirm)
	private Button confirmBtn;

	@ViewInject(R.id.child_video_up_state)
	private TextView upStateTV;

	@ViewInject(R.id.rootlayout)
	private LinearLayout rootLayout;

	private static final String TAG = "ChildDetailVideoUploadActivity";

	private View mVUpLine = null;

	/**
	 * Taken from the "upload" extra; when true, initView starts the upload queued for this column.
	 */
	private boolean isUpload = false;

	private int columnID;

	private String columnType;

	private UserBean mUserBean;

	private ColumnBean columnBean;

	private String json;
	
	private UGCTempUiBean.ActivityBean mActivityBean;
	private UGCTempBean mTempBean;
	private ColorUtils mColorUtils;
	
	private boolean signUpTemp;
	
	/**
	 * Written by the worker thread in singUp and read by the handler once message 12 arrives on
	 * the main thread.
	 */
	private SingUpBean singUpBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.uhd_child_prepare_activity);

		isUpload = getIntent().getBooleanExtra("upload", false);
		columnID = getIntent().getIntExtra("columnID", 0);
		columnType = getIntent().getStringExtra("columnType");
		json = getIntent().getStringExtra("json");
		mActivityBean = (UGCTempUiBean.ActivityBean) getIntent().getSerializableExtra("mActivityBean");
		mTempBean = (UGCTempBean) getIntent().getSerializableExtra("mTempBean");
		columnBean = (ColumnBean) getIntent().getSerializableExtra("bean");
		
		mColorUtils = new ColorUtils();
		
		// A null type becomes empty, so the preference lookup gets "" and the map key columnID +
		// columnType becomes, for example, "5" rather than "5null".
		if (columnType == null) {
			columnType = "";
		}
		Log.i(TAG, "columnID : " + columnID);
		Log.i(TAG, "columnType : " + columnType);
		mUserBean = ChildSharePerfer.getUserBean(columnID, columnType);
		// Fills the @ViewInject fields. initView reads them, so this call has to come before it.
		ViewUtils.inject(this);
		mVUpLine = findViewById(R.id.up_line);
		new UpLine(mVUpLine, this).mTxtVText.setText("视频上传详情");
		initView();
	}

	private void initView() {
		// A non-null activity bean selects its own theme colours. Otherwise the fixed fhj
		// drawables and colours are used.
		if(mActivityBean!=null)
		{
			// Any exception while loading the sign-up image, including a null mTempBean or a null
			// URL, falls back to the default background.
			try {
				 ImageLoader.getInstance().displayImage(mTempBean.getSignupImage().trim(), bgImageView, MediaDisplayConfig.getVodConfig());
			} catch (Exception e) {
				bgImageView.setBackgroundResource(R.drawable.fhj_bg);
			}
			
			mColorUtils.setBackgroundColor(rootLayout, mActivityBean.getMain_bg());
			mColorUtils.setBackgroundColor(mVUpLine, mActivityBean.getNav_bg());
			mColorUtils.setBackgroundWithCorner(repeatBtn, mActivityBean.getNav_bg());
			mColorUtils.setBackgroundWithCorner(confirmBtn, mActivityBean.getNav_bg());
			
		

		}
		else
		{
			bgImageView.setBackgroundResource(R.drawable.fhj_bg);
			new UpLine(mVUpLine, this).parentLayut
			.setBackgroundColor(getResources().getColor(
					R.color.fhj_bg_title));
			rootLayout
			.setBackgroundColor(getResources().getColor(
					R.color.fhj_bg_grid));
			confirmBtn
			.setBackgroundColor(getResources().getColor(
					R.color.fhj_bg_title));
			repeatBtn
			.setBackgroundColor(getResources().getColor(
					R.color.fhj_bg_title));
			videoProgress.setProgressDrawable(getResources()
					.getDrawable(
							R.drawable.download_progressbar_fhj));
		}
		
		// The banner spans the screen width at one third of that height, for example 1080 px wide
		// gives 360 px high.
		int wid = getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, wid / 3);
		 bgImageView.setLayoutParams(params);
		confirmBtn.setOnClickListener(this);
		repeatBtn.setOnClickListener(this);

		// The map key concatenates the int and the string, for example 5 and "video" give
		// "5video". The upload starts only when a queued bean exists under that key and the user
		// bean is loaded.
		if (isUpload && mUserBean != null) {
			UploadMediaBean upBean = ChildUploadManager.vedioBeanMap
					.get(columnID + columnType);
			if (upBean != null) {
				ChildVedioUploadManager.getUploadImageManagerIntance()
						.startUpload(upBean, this, mUserBean.getMarked(),
								columnID, columnType);
			}
		}
		// Registered even when no upload was started, so callbacks for an upload already running
		// still reach this screen.
		ChildVedioUploadManager.getUploadImageManagerIntance().setTaskListenner(
				this, columnID, columnType);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws from the manager's current state before the listener is re-attached, so progress
		// made while the screen was stopped appears at once.
		refrushUI();
		Log.i(TAG, "onResume");
		if (mUserBean != null) {
			String title = mUserBean.getTitle();
			String des = mUserBean.getExplanation();
			// Saved text is restored only when non-empty, so empty saved values leave the fields
			// as they are.
			if (!TextUtils.isEmpty(title)) {
				titleET.setText(title);
			}
			if (!TextUtils.isEmpty(des)) {
				desET.setText(des);
			}
		}
		ChildVedioUploadManager.getUploadImageManagerIntance().setTaskListenner(
				this, columnID, columnType);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back keeps non-empty edits, persists the user bean and sets the jump-to-home flag. It
		// still returns the super result, so the normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String title = titleET.getText().toString().trim();
			String des = desET.getText().toString().trim();
			if (!TextUtils.isEmpty(title) && mUserBean != null) {
				mUserBean.setTitle(title);
			}
			if (!TextUtils.isEmpty(des) && mUserBean != null) {
				mUserBean.setExplanation(des);
			}
			if (mUserBean != null) {
				ChildSharePerfer.saveUserbean(mUserBean, columnID, columnType);
			}
			ChildSharePerfer.setJumpToHome(true, columnID, columnType);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Detached while stopped. onResume attaches it again.
		ChildVedioUploadManager.getUploadImageManagerIntance().setTaskListenner(
				null, columnID, columnType);
	}

	/**
	 * Only redraws the upload views from the manager's bean. When no bean exists, nothing changes.
	 */
	private void refrushUI() {
		UploadMediaBean bean = ChildVedioUploadManager.getMediaBean(columnID, columnType);
		Log.i(TAG, "refrushUI bean :" + bean);
		// Stays 0 when the reported speed is negative, so the speed shows as 0 and getUptime
		// returns "--".
		long uprete = 0;
		if (bean != null)
			switch (bean.getUploadState()) {

			case UploadMediaBean.STATE_WAITING:
				upStateTV.setText("上传状态：开始上传");
				upSizeTV.setVisibility(View.VISIBLE);
				upSizeTV.setText("已上传："
						+ DownUtil.getShowContentBytes(bean
								.getUploadSize())
						+ "/"
						+ DownUtil.getShowContentBytes(bean
								.getTotalSize()));
				upSpeedTV.setText("上传速度：--");
				upTimeTV.setText("剩余时间：" + "--");
				break;

			case UploadMediaBean.STATE_UPLOADING:
				// 上传中
				upStateTV.setText("上传状态：上传中");
				upSizeTV.setVisibility(View.VISIBLE);
				upSizeTV.setText("已上传："
						+ DownUtil.getShowContentBytes(bean
								.getUploadSize())
						+ "/"
						+ DownUtil.getShowContentBytes(bean
								.getTotalSize()));

				// Multiplying by 100L before dividing keeps integer precision, for example 30 of
				// 120 bytes gives 3000 / 120 = 25.
				int progress = (int) (bean.getUploadSize() * 100L / bean
						.getTotalSize());
				if (progress <= 100)
					videoProgress.setProgress(progress);
				if (bean.getUploadSpeed() >= 0) {
					uprete = bean.getUploadSpeed();
				}

				upSpeedTV
						.setText("上传速度："
								+ DownUtil
										.getShowContentBytes(uprete)
								+ "/S");
				upSpeedTV.setVisibility(View.VISIBLE);
				long start =
						ChildVedioUploadManager.getStartTime(columnID, columnType);
				upTimeTV.setVisibility(View.VISIBLE);
				String time =
						getUptime(start, bean.getUploadSize(), bean.getTotalSize(),
								uprete);
				upTimeTV.setText(time);
				break;
			case UploadMediaBean.STATE_FINISH:

				// 上传成功
				upStateTV.setText("上传状态：上传成功");
				upSizeTV.setVisibility(View.VISIBLE);
				upSizeTV.setText("已上传："
						+ DownUtil.getShowContentBytes(bean
								.getUploadSize())
						+ "/"
						+ DownUtil.getShowContentBytes(bean
								.getTotalSize()));
				videoProgress.setProgress(100);
				upSpeedTV.setVisibility(View.INVISIBLE);
				upTimeTV.setVisibility(View.INVISIBLE);
				break;
			case UploadMediaBean.STATE_ERROR:
				// 上传失败
				upStateTV.setText("上传状态：上传失败");
				upSizeTV.setText("已上传："
						+ DownUtil.getShowContentBytes(bean
								.getUploadSize())
						+ "/"
						+ DownUtil.getShowContentBytes(bean
								.getTotalSize()));
				upSizeTV.setVisibility(View.VISIBLE);
				upSpeedTV.setVisibility(View.VISIBLE);
				upTimeTV.setVisibility(View.VISIBLE);
				upSpeedTV.setText("上传速度：--");
				upTimeTV.setText("剩余时间：" + "--");
				break;
			}
	}

	/**
	 * The remaining time is estimated from elapsed time and the fraction already sent, not from
	 * speed. Speed is used only to detect the zero case.
	 */
	private String getUptime(long start, long currenSize, long totalSize,
			long speed) {
		String str = "剩余时间：";
		long hour, min, s;
		int hh = 1000 * 60 * 60;
		int mi = 1000 * 60;
		int ss = 1000;
		long current = System.currentTimeMillis();
		long useTime = current - start;
		// Any zero input returns "--". A zero currenSize would otherwise be the divisor below.
		if (currenSize == 0 || speed == 0 || useTime == 0) {
			return str + "--";
		}
		// 按已用时间和已上传比例估算剩余时间
		long left = (totalSize - currenSize) * useTime / currenSize;
		
		// Example: total 100 MB, 25 MB sent after 60000 ms gives left = 75 × 60000 / 25 = 180000
		// ms. That is 0 h, 3 min and 0 s, shown as "剩余时间：3m0s".
		hour = left / hh;
		min = (left - hh * hour) / mi;
		s = (left - hh * hour - mi * min) / ss;
		String shour = "";
		String smin = "";
		String s1 = "";
		
		// Zero hours and zero minutes are omitted, but seconds are appended whenever they are
		// non-negative, so "0s" can appear.
		if (hour > 0) {
			shour = hour + "h";
		}

		if (min > 0) {
			smin = min + "m";
		}

		if (s >= 0) {
			s1 = s + "s";
		}
		str = str + shour + smin + s1;
		return str;
	}
	
	
	  /**
	   * Runs on the main thread, so the toast and finish happen there. Both outcomes post
	   * UploadSuccess and close the screen. Success shows a fixed message, and failure shows the
	   * message returned by the server.
	   */
	  private Handler handler = new Handler(){
	    	public void handleMessage(Message msg) {
	    		switch (msg.what) {
				case 12:
					if(singUpBean.isSuccess)
					{
						Toast.makeText(TempDetailVideoUploadActivity.this, "恭喜您，报名成功，您的视频正在审核中，请稍候查看！", Toast.LENGTH_LONG).show();
						EventBus.getDefault().post(new UploadSuccess());
						finish();
					}
					else
					{
						Toast.makeText(TempDetailVideoUploadActivity.this,singUpBean.message, Toast.LENGTH_LONG).show();
						EventBus.getDefault().post(new UploadSuccess());
						finish();
					}
					break;
				default:
					break;
				}
	    	};
	    };

	 /**
	  * Sends the sign-up on a worker thread and hands the result to the main-thread handler with
	  * what = 12. columnBean.mouldId is read whenever this runs, so it needs columnBean even when only json
	  * is set.
	  */
	 private void singUp() {
			new Thread(){
				public void run() {
					if(columnBean!=null)
					{
						singUpBean=SignUpUtil.signUpTemp(mUserBean, columnID, columnType, columnBean.mouldId, json);
						handler.sendEmptyMessage(12);
					}
				};
			}.start();
		}


	@Override
	public void onClick(View v) {
		// Non-empty edits are saved and the bean is persisted before the button is identified,
		// whichever view was clicked.
		String title = titleET.getText().toString().trim();
		String des = desET.getText().toString().trim();
		if (!TextUtils.isEmpty(title) && mUserBean != null) {
			mUserBean.setTitle(title);
		}
		if (!TextUtils.isEmpty(des) && mUserBean != null) {
			mUserBean.setExplanation(des);
		}
		if (mUserBean != null) {
			ChildSharePerfer.saveUserbean(mUserBean, columnID, columnType);
		}

		switch (v.getId()) {
		case R.id.left:
			ChildSharePerfer.setJumpToHome(true, columnID, columnType);
			finish();
			break;
		case R.id.child_up_btn_confirm:
			UploadMediaBean bean = ChildVedioUploadManager.getMediaBean(columnID, columnType);
			// Saving is blocked only while a stored upload exists and has not finished. With no
			// stored bean, it goes straight on to the field checks.
			if (bean != null && UploadMediaBean.STATE_FINISH != bean
					.getUploadState()) {
				Toast.makeText(this, "视频上传完成才能保存！", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (TextUtils.isEmpty(title)) {
				Toast.makeText(this, "视频标题不能为空！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(des)) {
				Toast.makeText(this, "视频简介不能为空！", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (mUserBean != null) {
				mUserBean.setTitle(title);
				mUserBean.setExplanation(des);
			}
			// The queued upload entry is dropped before signing up, so a later visit with "upload"
			// set does not start it again.
			ChildUploadManager.vedioBeanMap.remove(columnID + columnType);// 删除上传对象
			ChildSharePerfer.setJumpToHome(true, columnID, columnType);
			
			singUp();
			break;
		// Re-record deletes both the queued entry and the manager's upload, then reopens the
		// capture screen with isRepeat and the same column, theme, template and json extras.
		case R.id.child_up_btn_repeat:
			ChildUploadManager.vedioBeanMap.remove(columnID + columnType);// 删除上传对象
			ChildVedioUploadManager.getUploadImageManagerIntance().deleteUpload(
					columnID, columnType);
			Intent intent = new Intent(this,TempUploadImgActivity.class);
			intent.putExtra("isRepeat", true);
			intent.putExtra("columnID", columnID);
			intent.putExtra("columnType", columnType);
			intent.putExtra("mActivityBean", mActivityBean);
			intent.putExtra("mTempBean", mTempBean);
			intent.putExtra("bean", columnBean);//模板对象
			intent.putExtra("json", json);
			startActivity(intent);
			finish();
			
			break;
		}
	}

	@Override
	public void uploadFileChange(UploadMediaBean object) {
		Log.i(TAG, "uploadFileChange");
		Log.i(TAG, "object " + object.getUploadSize());
	}

	@Override
	public void uploadChange(UploadMediaBean object) {
		Log.i(TAG, "uploadChange");
		// Most callbacks redraw through refrushUI. uploadFileChange, uploading and pause only log.
		refrushUI();
		Log.i(TAG, "object " + object.getUploadSize());
	}

	@Override
	public void uploadFinish(boolean isImage) {
		Log.i(TAG, "uploadFinish");
		refrushUI();
	}

	@Override
	public void uploadFileFail(UploadMediaBean object, boolean isImage) {
		Log.i(TAG, "uploadFileFail");
		refrushUI();
		Log.i(TAG, "object " + object.getUploadSize());
	}

	@Override
	public void uploadFileSuccess(UploadMediaBean object, boolean isImage) {
		Log.i(TAG, "uploadFileSuccess");
		refrushUI();
		Log.i(TAG, "object " + object.getUploadSize());
	}

	@Override
	public void uploadFileSpeed(UploadMediaBean object, boolean isImage) {
		Log.i(TAG, "uploadFileSpeed");
		refrushUI();
		Log.i(TAG, "object " + object.getUploadSize());
	}

	@Override
	public void uploading(UploadMediaBean object) {
		Log.i(TAG, "uploading");
	}

	@Override
	public void start(UploadMediaBean object) {
		Log.i(TAG, "start");
		refrushUI();
		Log.i(TAG, "object " + object.getUploadSize());
	}

	@Override
	public void pause(UploadMediaBean object) {
		Log.i(TAG, "pause");
	}

	@Override
	public void timeOut(UploadMediaBean object) {
		Log.i(TAG, "timeOut");
		refrushUI();
	}

}
