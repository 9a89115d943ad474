/*
 * Lets the user pick or capture a single photo, clip it and upload it, and only after that upload
 * succeeds lets them open a multi-image picker whose selection is passed on to
 * TempDetailMulPicsUploadActivity. The photo path is dialog, then clipper, then onActivityResult,
 * then ChildImgUploadManager, whose callbacks come back to this activity as its upload listener
 * and drive the button text, the progress bar and whether the second button is enabled. The
 * uploaded bean is also stored in the shared ChildUploadManager.imageBeanMap under the key
 * columnID + columnType. When the screen is reopened with isRepeat, that key restores the preview
 * and the enabled state.
 */
package com.privenor.temp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.mulselectpic.ShowImageActivity;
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
import com.privenor.children.manager.ChildImgUploadManager;
import com.privenor.children.manager.ChildSharePerfer;
import com.privenor.children.manager.ChildUploadManager;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.clipview2.BitmapUtils;
import com.privenor.view.clipview2.LogUtils;
import com.privenor.view.clipview2.PhotoClipActivity;
import com.privenor.view.clipview2.PhotoUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 上传图片文件界面
 * 
 */
public class TempUploadImgForMutiPicActivity extends Activity implements View.OnClickListener, UploadMediaFileListenner {
	public static final int PHOTO_SETRESULT_CODE = 22;
	public static final int CAMRA_SETRESULT_CODE = 33;

	private static final String TAG = "ChildUploadImgActivity";

	private static int REQUEST_CODE_PHOTO = 10;

	/**
	 * Request code used both to launch ShowImageActivity from the second button and to recognise
	 * its result.
	 */
	private static int REQUEST_CODE_VEDIO = 11;

	@ViewInject(R.id.child_upload_img_btn)
	private Button photoBtn;

	@ViewInject(R.id.child_upload_video_btn)
	private Button videoBtn;

	/** 上传图片进度 */
	@ViewInject(R.id.child_up_photo_progress)
	private ProgressBar imgProgress;

	/** 上传图片的bean */
	private UploadMediaBean mImageUploadBean;

	/** 背景图片 */
	@ViewInject(R.id.child_upload_bg)
	private ImageView bgImageView;

	@ViewInject(R.id.rootlayout)
	private LinearLayout rootLayout;

	/** 小对话框 */
	@ViewInject(R.id.child_up_dialog)
	private TextView dialogTv;

	@ViewInject(R.id.child_image_show)
	private ImageView bgImageShow;

	/**
	 * Looked up per column in onCreate; its getMarked() value is passed to every startUpload call.
	 */
	private UserBean mUserBean;

	private View mVUpLine = null;

	/**
	 * When true, the screen starts as if the photo upload had already succeeded.
	 */
	private boolean isRepeat = false;

	private PhotoUtil photoUtil;

	private UGCTempBean mTempBean;
	
	/**
	 * Together with columnType, forms the string key into ChildUploadManager.imageBeanMap, since
	 * int + String concatenates.
	 */
	private int columnID;
	
	private String columnType;
	
	@ViewInject(R.id.tv_ts_pic_count)
	private TextView picCountTv;
	
	private String json;

	private UGCTempUiBean.ActivityBean mActivityBean;
	
	private ColumnBean columnBean;
	
	private ColorUtils mColorUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uhd_temp_mutil_pic_uploadimg_activity);
		isRepeat = getIntent().getBooleanExtra("isRepeat", false);		
		columnID = getIntent().getIntExtra("columnID", 0);
		columnType = getIntent().getStringExtra("columnType");
		json = getIntent().getStringExtra("json");
		mActivityBean = (UGCTempUiBean.ActivityBean) getIntent().getSerializableExtra("mActivityBean");
		mTempBean = (UGCTempBean) getIntent().getSerializableExtra("mTempBean");		
		columnBean = (ColumnBean) getIntent().getSerializableExtra("bean");
		mColorUtils = new ColorUtils();
		photoUtil = new PhotoUtil(this);
		// Normalised so the map key stays numeric-only. For columnID 5, a null type would give the
		// key "5null", while "" gives "5".
		if(columnType ==null){
			columnType ="";
		}
		Log.i(TAG, "columnID : "+columnID);
		Log.i(TAG, "columnType : "+columnType);		
		mUserBean = ChildSharePerfer.getUserBean(columnID, columnType);
		// Injection fills the annotated view fields, so it must run before picCountTv and initView
		// touch them.
		ViewUtils.inject(this);
		// The hint is only replaced when a positive image count is known; otherwise the layout's
		// own text stays.
		if(mTempBean!=null && mTempBean.getImageCount()>0){
			Log.v(TAG, "--可上传图片的张数- "+mTempBean.getImageCount());
			picCountTv.setText("温馨提示：可多选，支持"+mTempBean.getImageCount()+"张图片上传，请确保上传的每张图片大小控制在5M以内。");
		}
		
		mVUpLine = findViewById(R.id.up_line);
		new UpLine(mVUpLine, this).mTxtVText.setText("上传图片和作品");
		// initView disables the second button, so the isRepeat branch below must run after it to
		// re-enable it.
		initView();
		if (isRepeat) {
			photoBtn.setText("图片上传成功");
			videoBtn.setEnabled(true);
			videoBtn.setTextColor(getResources().getColor(R.color.white));
			// Uses the same key that onActivityResult stores under, so a previous upload for this
			// column is previewed again.
			UploadMediaBean bean = ChildUploadManager.imageBeanMap.get(columnID + columnType);
			if (bean != null) {
				bgImageShow.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://" + bean.getMediaPath(), bgImageShow);
			}
		}
	}

	private void initView() {

		if(mTempBean!=null){
			try {
				// A null signup image makes trim() throw. The catch swallows any failure here so
				// the rest of the setup still runs without a banner.
				ImageLoader.getInstance().displayImage(mTempBean.getSignupImage().trim(), bgImageView,
						MediaDisplayConfig.getVodConfig());
			} catch (Exception ex) {
			}
		}
		imgProgress.setProgressDrawable(getResources().getDrawable(
				R.drawable.download_progressbar_fhj));
		// Theme colours come from the activity bean when one was passed; otherwise fixed resource
		// colours are used.
		if(mActivityBean!=null){
			mColorUtils.setBackgroundColor(rootLayout, mActivityBean.getMain_bg());
			mColorUtils.setBackgroundColor(mVUpLine, mActivityBean.getNav_bg());
			mColorUtils.setBackgroundWithCorner(photoBtn, mActivityBean.getNav_bg());
			mColorUtils.setBackgroundWithCorner(videoBtn, mActivityBean.getNav_bg());
		}else{
			rootLayout.setBackgroundColor(getResources().getColor(R.color.fhj_bg_grid));
			photoBtn.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
			videoBtn.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
			new UpLine(mVUpLine, this).parentLayut.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
		}

		String str = "提示：上传作品，即表示您已同意";
		dialogTv.setText(str);
		String serviceTerms = "eUHD上传服务条款";
		// The span covers the whole terms text, and setMovementMethod below is what makes it react
		// to taps inside the TextView.
		TempShowClickableSpan cs = new TempShowClickableSpan(serviceTerms, this, columnType, mActivityBean);
		SpannableStringBuilder span = new SpannableStringBuilder(serviceTerms);
		span.setSpan(cs, 0, serviceTerms.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		
		dialogTv.append(span);
		dialogTv.append("，请勿上传违规、违法、色情淫秽图片。");
		dialogTv.setMovementMethod(LinkMovementMethod.getInstance());
		photoBtn.setOnClickListener(this);
		videoBtn.setOnClickListener(this);
		// Starts disabled; only uploadFinish, uploadFileSuccess or the isRepeat path enable it.
		videoBtn.setEnabled(false);
		videoBtn.setTextColor(getResources().getColor(R.color.gray));
		
		// The banner is sized to screen width by one third of it, e.g. 1080 by 360 pixels.
		int wid = this.getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, wid / 3);
		bgImageView.setLayoutParams(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch is reached only on RESULT_OK; cancelled or failed results fall straight
		// through to super.
		switch (resultCode) {			
			case RESULT_OK:
				if (requestCode == REQUEST_CODE_PHOTO) {
					if (data != null) {
						// The returned bean is stored in the shared map, uploaded with this
						// activity as listener, and shown as a local file preview.
						mImageUploadBean = (UploadMediaBean) data.getParcelableExtra("uploadbean");
						Log.i(TAG, "bean photo :" + mImageUploadBean);
						if (mImageUploadBean != null) {
							ChildUploadManager.imageBeanMap.put(columnID + columnType, mImageUploadBean);
							ChildImgUploadManager.getUploadImageManagerIntance()
									.startUpload(mImageUploadBean, this,mUserBean.getMarked());
							ChildImgUploadManager.getUploadImageManagerIntance().setTaskListenner(this);
							bgImageShow.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage("file://" + mImageUploadBean.getMediaPath(),
									bgImageShow);
						}
					}
				}else if(requestCode == REQUEST_CODE_VEDIO){ 
					if(data != null){						
						// Holds the local paths of the images chosen in ShowImageActivity,
						// forwarded unchanged to the detail screen.
						ArrayList<String>mPauseList = (ArrayList<String>) data.getSerializableExtra("mulpicslist"); //接收list要强制转化
						Log.v(TAG, "--已选择图片的本地地址- "+mPauseList.toString());
						Intent intent = new Intent(this,TempDetailMulPicsUploadActivity.class);
						intent.putExtra("mActivityBean", mActivityBean); 
						
						intent.putExtra("mTempBean", mTempBean); 
						intent.putExtra("mPauseList", mPauseList);
						intent.putExtra("mTempBean", mTempBean);
						intent.putExtra("upload", true);
						intent.putExtra("columnID", columnID);
						intent.putExtra("columnType", columnType);
						intent.putExtra("bean", columnBean);
						intent.putExtra("json", json);
						startActivity(intent);
						// The detail screen replaces this one, so going back does not return here.
						finish();
					}
					
				} else if (requestCode == 0) {
					if (resultCode == Activity.RESULT_OK) {
						String uri = photoUtil.getCameraPath(data);
						Bitmap bmp = PhotoUtil.readBitmapAutoSize(uri);
						String photoBitmap = PhotoUtil.bitmaptoString(bmp);
						LogUtils.d("相相册选中路径  = " + uri);
						startClipActivity(uri);
					}
				} else if (2 == requestCode) {
					if (resultCode == Activity.RESULT_OK) {
						LogUtils.d("裁剪返回  = ");
						String path = data.getStringExtra("path"); // 图片路径
						BitmapUtils bUtils = new BitmapUtils(getApplicationContext());
						Bitmap bm = bUtils.decodeFile(path);
						// 上传图片
						bgImageShow.setVisibility(View.VISIBLE);
						bgImageShow.setImageBitmap(bm);
						// Upload starts only if the clipped file decoded into a bitmap.
						if(bm !=null){
							mImageUploadBean = new UploadMediaBean();
							mImageUploadBean.setMediaPath(path);
							// The total is the decoded bitmap's in-memory byte count, and
							// uploadFileSpeed divides by it to get the percentage.
							mImageUploadBean.setTotalSize(bm.getByteCount());
							ChildUploadManager.imageBeanMap.put(columnID + columnType, mImageUploadBean);
							ChildImgUploadManager.getUploadImageManagerIntance()
									.startUpload(mImageUploadBean, this,mUserBean.getMarked());
							ChildImgUploadManager.getUploadImageManagerIntance().setTaskListenner(this);
						}
					}
				} else if (1 == requestCode) {
					if (resultCode == Activity.RESULT_OK) {
						String uri = photoUtil.getPhotoPath();
						Bitmap bmp = PhotoUtil.readBitmapAutoSize(uri);
						String photoBitmap = PhotoUtil.bitmaptoString(bmp);
						Log.v("lxxx", "相机选中路径  = " + uri);
						startClipActivity(uri);
					}
				}
				
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 图片裁剪
	 */
	public void startClipActivity(String path) {
		// The returned intent's "path" extra is read by the request-code-2 branch of
		// onActivityResult.
		Intent intent = new Intent(this, PhotoClipActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("SdCardPath")
	public String getPhotoPath() {
		// Builds a fixed path, imgs/photo.jpg under external storage, creating the folder if
		// needed. Each call yields the same file name.
		File file = new File(Environment.getExternalStorageDirectory(), "/imgs");
		if (!file.exists()) {
			file.mkdirs();
		}
		String filename = new File(file, "photo" + ".jpg").getPath();

		return filename;
	}

	@Override
	public void onClick(View v) {
		Intent intentVedio;
		switch (v.getId()) {
			case R.id.left:
				finish();
				break;
	
			case R.id.child_upload_img_btn:
				/* 调出窗口 */
				photoUtil = new PhotoUtil(this);
				photoUtil.showDialog();
				break;
	
			case R.id.child_upload_video_btn:
				intentVedio = new Intent(this, ShowImageActivity.class);
				intentVedio.putExtra("isAll",true);
				intentVedio.putExtra("columnType", columnType);
				// The picker receives the template's image limit, the same count shown in the hint
				// text.
				intentVedio.putExtra("imagecount", mTempBean.getImageCount());	
				if(mActivityBean!=null){
					intentVedio.putExtra("color", mActivityBean.getNav_bg());
				}else{
					intentVedio.putExtra("color", "");
				}
				startActivityForResult(intentVedio, REQUEST_CODE_VEDIO);
				break;
	
			default:
				break;
		}
	}

	@Override
	public void uploadFileChange(UploadMediaBean object) {
		Log.i(TAG, "uploadFileChange");
		if (object != null)Log.i(TAG, "object "+object.getUploadSize());
	}

	@Override
	public void uploadChange(UploadMediaBean object) {
		Log.i(TAG, "uploadChange");
		if (object != null)Log.i(TAG, "object "+object.getUploadSize());
	}

	@Override
	public void uploadFinish(boolean isImage) {
		Log.i(TAG, "uploadFinish");
		photoBtn.setText("图片上传成功");
		videoBtn.setEnabled(true);
		videoBtn.setTextColor(getResources().getColor(R.color.white));
		imgProgress.setVisibility(View.INVISIBLE);
	}

	@Override
	public void uploadFileFail(UploadMediaBean object, boolean isImage) {
		Log.i(TAG, "uploadFileFail");
		photoBtn.setText("图片上传失败");
		videoBtn.setEnabled(false);
		videoBtn.setTextColor(getResources().getColor(R.color.gray));
		if (object != null)
			Log.i(TAG, "object " + object.getUploadSize());
	}

	@Override
	public void uploadFileSuccess(UploadMediaBean object, boolean isImage) {
		Log.i(TAG, "uploadFileSuccess");
		photoBtn.setText("图片上传成功");
		videoBtn.setEnabled(true);
		videoBtn.setTextColor(getResources().getColor(R.color.white));
	}

	/** 上传中设置按钮不可点击 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void uploadFileSpeed(UploadMediaBean object, boolean isImage) {
		Log.i(TAG, "uploadFileSpeed");
		photoBtn.setText("图片上传中");
		videoBtn.setEnabled(false);
		imgProgress.setVisibility(View.VISIBLE);
		if (mImageUploadBean != null) {
			// The multiplication by 100L is done in long, so large byte counts do not overflow.
			// For example, 250000 bytes uploaded of 1000000 gives 25. Values above 100 are
			// ignored, and the denominator is always this activity's own bean, not the callback
			// object.
			int percent = (int) (object.getUploadSize() * 100L / mImageUploadBean.getTotalSize());
			if (percent <= 100) {
				imgProgress.setProgress(percent);
			}
		}
		videoBtn.setTextColor(getResources().getColor(R.color.gray));
		if (object != null)
			Log.i(TAG, "object " + object.getUploadSize());
	}

	@Override
	public void uploading(UploadMediaBean object) {
		Log.i(TAG, "uploading");

	}

	@Override
	public void start(UploadMediaBean object) {
		imgProgress.setVisibility(View.VISIBLE);
		Log.i(TAG, "start");
		photoBtn.setText("图片上传中");
		imgProgress.setVisibility(View.VISIBLE);
		if (object != null)
			Log.i(TAG, "object " + object.getUploadSize());
	}

	@Override
	public void pause(UploadMediaBean object) {
		Log.i(TAG, "pause");
	}

	@Override
	public void timeOut(UploadMediaBean object) {
		Log.i(TAG, "timeOut");
		photoBtn.setText("图片上传失败");
		videoBtn.setEnabled(false);
		videoBtn.setTextColor(getResources().getColor(R.color.gray));
	}

}
