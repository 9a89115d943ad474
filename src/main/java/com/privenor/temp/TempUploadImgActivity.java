/*
 * Runs one column's upload step: the user picks a photo from the gallery or camera, crops it, and
 * the cropped file is uploaded through the shared ChildImgUploadManager singleton. The video
 * button unlocks only after the upload reports success, or when the screen opens with isRepeat.
 * Pressing it opens a full-screen terms dialog with a WebView; agreeing leads to video selection,
 * whose result is stored and handed to TempDetailVideoUploadActivity while this screen closes.
 * Picked media beans live in ChildUploadManager's static maps under the key columnID + columnType.
 * Upload callbacks from UploadMediaFileListenner drive the button labels and the progress bar.
 */
package com.privenor.temp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.listenner.UploadMediaFileListenner;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.param.Parameter;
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

public class TempUploadImgActivity extends Activity implements View.OnClickListener,
		UploadMediaFileListenner {

	private static final String TAG = "ChildUploadImgActivity";
	/**
	 * Request 10 returns a photo as an "uploadbean" parcel, and request 11 is the video selection
	 * started in goToSelectVideo; gallery, camera and crop results use the literals 0, 1 and 2 in
	 * onActivityResult.
	 */
	private static int REQUEST_CODE_PHOTO = 10;
	private static int REQUEST_CODE_VEDIO = 11;
	@ViewInject(R.id.child_upload_img_btn)
	private Button photoBtn;
	@ViewInject(R.id.child_upload_video_btn)
	private Button videoBtn;
	@ViewInject(R.id.child_up_photo_progress)
	private ProgressBar imgProgress;
	@ViewInject(R.id.rootlayout)
	private LinearLayout rootLayout;
	/**
	 * The image being uploaded; uploadFileSpeed divides by its total size, so it is assigned
	 * before startUpload is called.
	 */
	private UploadMediaBean mImageUploadBean;
	/**
	 * When true, the screen opens as if the photo step had already succeeded and restores the
	 * stored photo.
	 */
	private boolean isRepeat = false;
	private int columnID;
	private String columnType;// 専栏类型
	private ColumnBean columnBean;
	private Dialog dialogAgreen;
	private View fullView;
	private WebView wvAgreen;

	private UserBean mUserBean;
	public static final int PHOTO_SETRESULT_CODE = 22;
	public static final int CAMRA_SETRESULT_CODE = 33;
	/**
	 * Kept as a field because the camera result (request 1) reads the photo path back from the
	 * same instance that showed the picker.
	 */
	private PhotoUtil photoUtil;
	@ViewInject(R.id.child_up_dialog)
	private TextView dialogTv;
	@ViewInject(R.id.child_upload_bg)
	private ImageView bgImageView;
	@ViewInject(R.id.child_image_show)
	private ImageView bgImageShow;
	private ColorUtils mColorUtils;
	// 活动信息bean
	private UGCTempUiBean.ActivityBean mActivityBean;
	private UGCTempBean mTempBean;
	private View mVUpLine = null;
    /**
     * Not read here; passed on unchanged to the video upload screen.
     */
    private String json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uhd_child_uploadimg_activity);
		isRepeat = getIntent().getBooleanExtra("isRepeat", false);
		columnID = getIntent().getIntExtra("columnID", 0);
		columnType = getIntent().getStringExtra("columnType");
        json = getIntent().getStringExtra("json");
		mActivityBean = (UGCTempUiBean.ActivityBean) getIntent().getSerializableExtra(
				"mActivityBean");
		mTempBean = (UGCTempBean) getIntent().getSerializableExtra("mTempBean");
		columnBean = (ColumnBean) getIntent().getSerializableExtra("bean");
		mColorUtils = new ColorUtils();
		photoUtil = new PhotoUtil(this);
		// Normalised before it is used as a key, since int + null concatenates to text such as
		// "7null" rather than "7".
		if (null == columnType) {
			columnType = "";
		}
		Log.i(TAG, "columnID : " + columnID);
		Log.i(TAG, "columnType : " + columnType);
		mUserBean = ChildSharePerfer.getUserBean(columnID, columnType);
		// Injected fields stay null until this call, so it must run before initView and anything
		// else that touches them.
		ViewUtils.inject(this);

		mVUpLine = findViewById(R.id.up_line);
		new UpLine(mVUpLine, this).mTxtVText.setText("上传图片和视频");
		// initView disables the video button, so the isRepeat block below must run after it to
		// re-enable it.
		initView();
		if (isRepeat) {
			photoBtn.setText("图片上传成功");
			videoBtn.setEnabled(true);
			videoBtn.setTextColor(getResources().getColor(R.color.white));

			// The key is plain concatenation, e.g. 7 + "vod" gives "7vod", the same form
			// onActivityResult uses when storing the bean.
			UploadMediaBean bean = ChildUploadManager.imageBeanMap
					.get(columnID + columnType);

			if (bean != null) {
				bgImageShow.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"file://" + bean.getMediaPath(), bgImageShow);
			}
		}
	}

	private void initView() {
		if (mTempBean != null) {
			// Any exception here, such as a null signup image reaching trim, is swallowed so the
			// screen still opens without the banner.
			try {
				ImageLoader.getInstance().displayImage(
						mTempBean.getSignupImage().trim(), bgImageView,
						MediaDisplayConfig.getVodConfig());
			} catch (Exception e) {
			}
		}
		imgProgress.setProgressDrawable(getResources().getDrawable(
				R.drawable.download_progressbar_fhj));
		// Colours come from the activity bean's strings when one was passed; otherwise fixed
		// resource colours are used.
		if (mActivityBean != null) {
			mColorUtils.setBackgroundColor(rootLayout,
					mActivityBean.getMain_bg());
			mColorUtils.setBackgroundColor(mVUpLine,
					mActivityBean.getNav_bg());
			mColorUtils.setBackgroundWithCorner(photoBtn,
					mActivityBean.getNav_bg());
			mColorUtils.setBackgroundWithCorner(videoBtn,
					mActivityBean.getNav_bg());
		} else {
			rootLayout.setBackgroundColor(getResources().getColor(
					R.color.fhj_bg_grid));
			photoBtn.setBackgroundColor(getResources().getColor(
					R.color.fhj_bg_title));
			videoBtn.setBackgroundColor(getResources().getColor(
					R.color.fhj_bg_title));
			new UpLine(mVUpLine, this).parentLayut
					.setBackgroundColor(getResources().getColor(
							R.color.fhj_bg_title));
		}
		String tipText = "提示：上传视频，即表示您已同意";
		dialogTv.setText(tipText);
		String serviceTerms = "eUHD上传服务条款";
		TempShowClickableSpan clickableSpan = new TempShowClickableSpan(serviceTerms, this, columnType, mActivityBean);
		SpannableStringBuilder span = new SpannableStringBuilder(
				serviceTerms);
		// The clickable span covers the whole terms text, from index 0 to its length.
		span.setSpan(clickableSpan, 0, serviceTerms.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		dialogTv.append(span);
		dialogTv.append("，请勿上传色情、反动等违法视频。");
		// Without LinkMovementMethod the span is drawn but taps on it are never delivered.
		dialogTv.setMovementMethod(LinkMovementMethod.getInstance());
		photoBtn.setOnClickListener(this);
		videoBtn.setOnClickListener(this);
		// Stays disabled until uploadFinish or uploadFileSuccess fires, or until the isRepeat
		// branch in onCreate re-enables it.
		videoBtn.setEnabled(false);
		videoBtn.setTextColor(getResources().getColor(R.color.gray));
		int width = getResources().getDisplayMetrics().widthPixels;
		// Banner height is a third of the screen width, e.g. 1080 px wide gives a 1080 x 360 view.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width / 3);
		bgImageView.setLayoutParams(params);
	}

	/**
	 * Needs fullView already inflated; showAgreenDialog calls this right after inflating it.
	 */
	private void initwebview() {
		wvAgreen = (WebView) fullView.findViewById(R.id.wv_agreen);
		wvAgreen.getSettings().setSupportZoom(true);
		wvAgreen.getSettings().setBuiltInZoomControls(true);
		wvAgreen.getSettings().setJavaScriptEnabled(true);
		wvAgreen.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "WebViewActivity loading URL is : " + url);
				view.getSettings().setUseWideViewPort(true);
				view.getSettings().setLoadWithOverviewMode(true);
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
		wvAgreen.setWebChromeClient(new WebChromeClient() {
			// Only logs progress; nothing is hidden or changed at the threshold.
			public void onProgressChanged(WebView view, int newProgress) {
				Log.i(TAG, "page load ProgressChanged: " + newProgress);
				if (newProgress > 98) {
					Log.i(TAG, "load Progress > 98 to hideDialog");
				}
			}
		});
		// The page address is built from the Parameter base URL plus the current user as the
		// phoneId query value.
		String agreenUrl = Parameter.getFunctionGuideURL() + "uic/sinkiang/babyShare/#/declare?phoneId=" + Parameter.getUser();
		wvAgreen.loadUrl(agreenUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; cancelled or failed results skip straight to the super call.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == REQUEST_CODE_PHOTO && data != null) {
				mImageUploadBean = data
						.getParcelableExtra("uploadbean");
				Log.i(TAG, "bean photo :" + mImageUploadBean);
				if (mImageUploadBean != null) {
					ChildUploadManager.imageBeanMap.put(columnID + columnType,
							mImageUploadBean);

					// mUserBean was loaded in onCreate for this column and type, and its marked
					// value goes with the upload.
					ChildImgUploadManager.getUploadImageManagerIntance().startUpload(
							mImageUploadBean, this, mUserBean.getMarked());
					// Registers this activity on the singleton manager so the upload callbacks
					// below update this screen.
					ChildImgUploadManager.getUploadImageManagerIntance().setTaskListenner(
							this);
					bgImageShow.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(
							"file://" + mImageUploadBean.getMediaPath(),
							bgImageShow);
				}

			} else if (requestCode == REQUEST_CODE_VEDIO && data != null) {
				UploadMediaBean bean = data
						.getParcelableExtra("uploadbean");
				Log.i(TAG, "bean vedio:" + bean);
				// The video bean is stored under the same key before handing off, and finish()
				// removes this screen from the back stack.
				ChildUploadManager.vedioBeanMap.put(columnID + columnType, bean);
				Intent intent = new Intent(TempUploadImgActivity.this,
						TempDetailVideoUploadActivity.class);
				intent.putExtra("mActivityBean", mActivityBean);
				intent.putExtra("mTempBean", mTempBean);
				intent.putExtra("upload", true);
				intent.putExtra("columnID", columnID);
				intent.putExtra("columnType", columnType);
				intent.putExtra("bean", columnBean);
				intent.putExtra("json", json);
				startActivity(intent);
				finish();
			} else if (requestCode == 0) {
				if (resultCode == RESULT_OK) {
					String path = this.photoUtil.getCameraPath(data);
					Bitmap b = PhotoUtil.readBitmapAutoSize(path);
					PhotoUtil.bitmaptoString(b);
					LogUtils.d("相相册选中路径  = " + path);
					startClipActivity(path);
				}
			} else if (2 == requestCode) {
				if (resultCode == RESULT_OK) {
					// 展示裁剪图片后
					LogUtils.d("裁剪返回  = ");
					// Crop result: PhotoClipActivity returns the cropped file path in the "path"
					// extra.
					String path = data.getStringExtra("path");
					BitmapUtils bitmapUtils = new BitmapUtils(
							getApplicationContext());
					Bitmap bitmap = bitmapUtils.decodeFile(path);
					bgImageShow.setVisibility(View.VISIBLE);
					bgImageShow.setImageBitmap(bitmap);
					// Upload starts only when the file decodes; otherwise the image view is shown
					// with no bitmap and nothing is queued.
					if(bitmap!=null){
						mImageUploadBean = new UploadMediaBean();
						mImageUploadBean.setMediaPath(path);
						// Total size is the decoded bitmap's byte count, width × height × bytes
						// per pixel, e.g. 1000 × 1000 ARGB_8888 gives 4,000,000, and
						// uploadFileSpeed uses it as the denominator.
						mImageUploadBean.setTotalSize(bitmap.getByteCount());
						
						ChildUploadManager.imageBeanMap.put(columnID + columnType,
								mImageUploadBean);
	
						ChildImgUploadManager.getUploadImageManagerIntance().startUpload(
								mImageUploadBean, this, mUserBean.getMarked());
						ChildImgUploadManager.getUploadImageManagerIntance().setTaskListenner(
								this);
					}
				}
			} else if (1 == requestCode) {
				// Camera pick: the path comes from the PhotoUtil instance that launched the
				// camera, then goes to cropping.
				if (resultCode == RESULT_OK) {
					String path = this.photoUtil.getPhotoPath();
					Bitmap b = PhotoUtil.readBitmapAutoSize(path);
					PhotoUtil.bitmaptoString(b);
					Log.v("lxxx", "相机选中路径  = " + path);
					startClipActivity(path);
				}
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Opens the cropper for the given file; its result comes back to onActivityResult as request
	 * 2.
	 */
	public void startClipActivity(String path) {
		Intent intent = new Intent(this,PhotoClipActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, 2);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds a path under the external storage "imgs" directory, creating that directory first if
	 * it is absent.
	 */
	public String getPhotoPath() {

		File f = new File(Environment.getExternalStorageDirectory(), "/imgs");

		if (!f.exists()) {

			f.mkdirs();

		}

		String photoPath = f.getPath() + "photo.jpg";

		return photoPath;

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				finish();
				break;
			case R.id.child_upload_img_btn:
				// A fresh PhotoUtil replaces the field, so the later camera result reads the path
				// from the instance that showed this dialog.
				photoUtil = new PhotoUtil(TempUploadImgActivity.this);
				photoUtil.showDialog();
				break;
			case R.id.child_upload_video_btn:
				showAgreenDialog();
				break;

		}
	}

	/**
	 * Builds a new dialog and view on every press; fullView must be inflated before initwebview,
	 * which looks up the WebView inside it.
	 */
	private void showAgreenDialog() {
		dialogAgreen = new AlertDialog.Builder(this, R.style.dialog_full).create();
		fullView = LayoutInflater.from(this).inflate(
				R.layout.dialog_full_trans_layout, null);
		initwebview();
		final RadioButton rbYes = (RadioButton) fullView
				.findViewById(R.id.rb_yes);
		fullView.findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Both branches dismiss the dialog; only a checked agreement button goes
						// on to video selection.
						if (rbYes.isChecked()) {
							goToSelectVideo();
							dialogAgreen.dismiss();
						} else {
							Toast.makeText(TempUploadImgActivity.this,
									"未同意", Toast.LENGTH_SHORT).show();
							dialogAgreen.dismiss();
						}

					}
				});

		dialogAgreen.setCanceledOnTouchOutside(false);
		dialogAgreen.show();
		// Content is set after show() because AlertDialog installs its own layout when first
		// shown, which would replace a view set earlier.
		dialogAgreen.getWindow().setContentView(fullView);
		dialogAgreen.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
	}

	private void goToSelectVideo() {
		Intent intentVedio = new Intent(this, TempVideoSelectActivity.class);
		// The colour extra is the activity's nav background, or an empty string when no activity
		// bean was passed.
		intentVedio.putExtra("isAll", true);
		intentVedio.putExtra("columnType", columnType);
		if (mActivityBean != null) {
			intentVedio.putExtra("color", mActivityBean.getNav_bg());
		} else {
			intentVedio.putExtra("color", "");
		}
		startActivityForResult(intentVedio, REQUEST_CODE_VEDIO);
	}

	@Override
	public void uploadFileChange(UploadMediaBean object) {
		Log.i(TAG, "uploadFileChange");
		if (object != null) {
			Log.i(TAG, "object " + object.getUploadSize());
		}

	}

	@Override
	public void uploadChange(UploadMediaBean object) {
		Log.i(TAG, "uploadChange");
		if (object != null) {
			Log.i(TAG, "object " + object.getUploadSize());
		}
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
		if (object != null) {
			Log.i(TAG, "object " + object.getUploadSize());
		}
	}

	@Override
	public void uploadFileSuccess(UploadMediaBean object, boolean isImage) {
		Log.i(TAG, "uploadFileSuccess");
		photoBtn.setText("图片上传成功");
		videoBtn.setEnabled(true);
		videoBtn.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void uploadFileSpeed(UploadMediaBean object, boolean isImage) {
		Log.i(TAG, "uploadFileSpeed");
		photoBtn.setText("图片上传中");
		videoBtn.setEnabled(false);
		imgProgress.setVisibility(View.VISIBLE);
		// Progress is a percentage, e.g. 512,000 uploaded of 1,024,000 gives 512,000 × 100 /
		// 1,024,000 = 50; the 100L keeps the multiplication in long arithmetic.
		if (mImageUploadBean != null) {
			int progress = (int) (object.getUploadSize() * 100L / mImageUploadBean
					.getTotalSize());
			// Values above 100 are ignored rather than passed to the bar.
			if (progress <= 100) {
				imgProgress.setProgress(progress);
			}
		}
		videoBtn.setTextColor(getResources().getColor(R.color.gray));
		if (object != null) {
			Log.i(TAG, "object " + object.getUploadSize());
		}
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
		if (object != null) {
			Log.i(TAG, "object " + object.getUploadSize());
		}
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
