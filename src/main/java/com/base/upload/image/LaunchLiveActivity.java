/*
 * Shows a live camera preview behind a form where a signed-in user enters a title and a cover
 * image, then creates or updates the user's mini record on the server and opens ActivityRecord.
 * onCreate starts getMiniDetail on a background thread to load the existing record, creating one
 * when the server answers 404. SurfaceCallback opens the camera when the preview surface appears
 * and closes it when the surface goes away; picking an image closes it, and onActivityResult
 * reopens it. Tapping start uploads any chosen file, then calls create or modify depending on
 * mMiniMyDetail, and on success hands the record and the camera facing to ActivityRecord.
 * Background threads check mRunning after each network call, so results arriving after onDestroy
 * are dropped.
 */
package com.base.upload.image;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClient.MiniCreateResponse;
import com.jalnotor.sdk.soap.SoapClient.MiniMyDetailResponse;
import com.jalnotor.sdk.soap.SoapClient.MiniResponse;
import com.jalnotor.sdk.soap.SoapClient.MiniUploadResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.ui.weilive.ActivityRecord;
import com.umeng.analytics.MobclickAgent;
import com.privenor.niceplay.uhd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LaunchLiveActivity extends ActivityBase implements View.OnClickListener {

	private static final String TAG = "LaunchLiveActivity";
    /**
     * Request codes that tell the picker result (10) from the crop result (11) in
     * onActivityResult.
     */
    private static int REQUEST_CODE_SELEC_PHOTO = 10;    //选择图片
    private static int REQUEST_CODE_PAI_PHOTO = 11;    //拍摄图片
    

	@ViewInject(R.id.switch_camera)
	private ImageView mSwichView = null;
	@ViewInject(R.id.launch_live_exit)
	private ImageView mExitView = null;
	@ViewInject(R.id.launch_live_surface)
	private SurfaceView mSurfaceView = null;
	@ViewInject(R.id.upload_image)
	private ImageView mPhotoView = null;
	@ViewInject(R.id.start_launch_live)
	private Button mStartLiveView = null;
	
	@ViewInject(R.id.launchLive_title)
	private EditText mTitleView = null;
	
	private Camera mCamera = null;
	private boolean isPreview = true;
	@ViewInject(R.id.select_image)
	private LinearLayout mSelectImageView = null;
	/**
	 * Local path of the cover image chosen on this screen; empty means none was chosen, so the
	 * server's existing image is kept.
	 */
	public String mFilePath = "";
	/**
	 * The user's record as last loaded from the server or built locally after a create; null until
	 * a lookup succeeds, and it decides whether starting creates or modifies.
	 */
	private MiniMyDetailResponse mMiniMyDetail = null;
	
	/**
	 * createSucess passes a front flag by comparing this value with 1.
	 */
	private int mCameraId = 0; // 0: back camera, 1: front camera
	
	private String mTitle = null;
	private DialogProgress mDialogProgress = null;
	/**
	 * Stops a second upload thread from starting while one is running; every failure path resets
	 * it, and so does the end of the thread.
	 */
	private boolean mIsUploading = false;
	
	private boolean mNeedOpen = false;
	/**
	 * Tracks whether the preview surface exists, so onActivityResult reopens the camera only when
	 * there is a valid holder to draw on.
	 */
	private boolean mSurfaceReady = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the current user equals DefaultParam.user, the screen shows the login prompt and
		// finishes without inflating the layout, and mRunning is cleared first.
		if(DefaultParam.user.equals(Parameter.getUser())){
			mRunning = false;
			SWToast.getToast().toast(R.string.login_request,true);
			finish();
		}else{
			setContentView(R.layout.activity_launch_live);	
			ViewUtils.inject(this);
			initView();
			initData();
		}
	}
	
	private void initView(){
		mSwichView.setOnClickListener(this);
		mExitView.setOnClickListener(this);
		mSurfaceView.getHolder().addCallback(new SurfaceCallback());
		mSelectImageView.setOnClickListener(this);
		mStartLiveView.setOnClickListener(this);
	}
	
	private void initData(){
		// The lookup runs off the UI thread, so mMiniMyDetail may still be null when the user taps
		// start.
		new Thread(getMiniDetail).start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.launch_live_exit:
			finish();
			break;
		case R.id.switch_camera:
			switchCamera();
			break;
		case R.id.select_image:
			// The camera is released before the picker opens; onActivityResult or surfaceCreated
			// opens it again.
			mNeedOpen = true;
			closeCamera();
			Intent intent = new Intent(this,SelectImageHome.class);
			startActivityForResult(intent,REQUEST_CODE_SELEC_PHOTO);
			break;
		case R.id.start_launch_live:			
			String title = mTitleView.getText().toString();
			if(TextUtils.isEmpty(title)){
				SWToast.getToast().toast(getString(R.string.title_no_empty), Toast.LENGTH_SHORT);
				return;
			}
			// A cover is required: either the server record already has an image, or a local file
			// was picked. With an empty record image and no file, the toast shows and nothing is
			// sent.
			if((mMiniMyDetail == null || TextUtils.isEmpty(mMiniMyDetail.image)) && TextUtils.isEmpty(mFilePath)){
				SWToast.getToast().toast(getString(R.string.image_no_empty), Toast.LENGTH_SHORT);
				return;
			}
			createAndUploadImsge();
			break;
		default:
			break;
		}
	}
	
	private void showLoading(boolean show){
		if(show){
			// The dialog is built once and reused on later calls.
			if(mDialogProgress == null){
				mDialogProgress = DialogProgress.create(this, "", true, true, R.anim.highlight_spinner, null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner); 
				mDialogProgress.setText("");
			}
			mDialogProgress.show();
		}else{
			if(mDialogProgress != null){
				mDialogProgress.dismiss();
			}
		}
	}
	
	/**
	 * Closes the camera, then starts ActivityRecord with the record and a front flag. This screen
	 * finishes 1500 ms later through the toast handler rather than at once.
	 */
	private void createSucess(){
		showLoading(false);
		closeCamera();
		Intent intent = new Intent(this, ActivityRecord.class);
		intent.putExtra("minidetailres", mMiniMyDetail);
		intent.putExtra("camerafront", mCameraId == 1);
		startActivity(intent);
		SWToast.getToast().getHandler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				LaunchLiveActivity.this.finish();
			}
		}, 1500);
	}
	
	private void createAndUploadImsge(){
		showLoading(true);
		// The loading dialog is shown before this check, so a repeated tap during an upload only
		// shows it again.
		if(mIsUploading) return;
		mIsUploading = true;
		mTitle = mTitleView.getText().toString();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MiniUploadResponse resUpload = null;
				// Uploads only when a local file was chosen; otherwise resUpload stays null, and
				// the create and modify calls send an empty image url.
				if(!TextUtils.isEmpty(mFilePath)){
					resUpload = SoapClient.miniUploadCoverImage(mFilePath);
					if(!mRunning) return;
					if(resUpload != null && resUpload.statusCode == 200){
						Log.i(TAG, "miniUploadCoverImage success, url = " + resUpload.url);
					}
					// Failure is judged by an empty url, not by statusCode, so a 200 response
					// without a url still counts as a failed upload.
					if (resUpload == null || TextUtils.isEmpty(resUpload.url)) {
						SWToast.getToast().toast(
								R.string.weilive_cover_upload_fail, true);
						showLoading(false);
						mIsUploading = false;
						return;
					}
				}
				
				// With no known record, or one the server reported missing (404), a new record is
				// created; otherwise the existing id is modified.
				if(mMiniMyDetail == null || mMiniMyDetail.statusCode == 404){
					//create
					MiniCreateResponse resCreate = SoapClient.miniCreate(Parameter.getUser(), mTitle, resUpload == null ? "" : resUpload.url, "",1);
					if(!mRunning) return;
					
					// Statuses 200 and 421 both go on. Status 402 shows the no-rights message, and
					// null or any other status shows the generic failure; for example, 500 gives
					// weilive_create_fail.
					if(resCreate == null || (resCreate.statusCode != 200 && resCreate.statusCode != 421)){
						if(resCreate == null || resCreate.statusCode != 402){
							SWToast.getToast().toast(R.string.weilive_create_fail, true);
						}else{
							SWToast.getToast().toast(R.string.weilive_start_fail_no_rights, true);
						}

						showLoading(false);
						mIsUploading = false;
						return;
					}
					
					// On 200 the record is built locally from the new id, the title and the
					// uploaded or previous image. On 421 it is fetched again instead, and a failed
					// fetch only toasts before createSucess still runs with the older
					// mMiniMyDetail.
					if (resCreate.statusCode == 200) {
						// 相当于创建成功返回得信息
						String oldImage = mMiniMyDetail == null ? "" : mMiniMyDetail.image;
						String imageUrl = resUpload != null ? resUpload.url : oldImage;
						mMiniMyDetail = new MiniMyDetailResponse();
						mMiniMyDetail.id = resCreate.id;
						mMiniMyDetail.title = mTitle;
						mMiniMyDetail.image = imageUrl;
					} else {
						MiniMyDetailResponse res = SoapClient.miniMyDetail(Parameter.get("user"));
						if(!mRunning) return;
						if(res != null && res.statusCode == 200){
							mMiniMyDetail = res;
						}else{
							SWToast.getToast().toast(R.string.weilive_detail_fail, true);
						}
					}
					createSucess();
				} else {
					//modify
					MiniResponse resModify = SoapClient.miniModify(Parameter.getUser(), mTitle, resUpload == null ? "" : resUpload.url, "",mMiniMyDetail.id);
					if(!mRunning) return;
					if(resModify == null || resModify.statusCode != 200){
						SWToast.getToast().toast(R.string.weilive_modify_fail, true);
						showLoading(false);
						mIsUploading = false;
						return;
					}
					//update local data
					mMiniMyDetail.title = mTitle;
					// The local copy keeps its old image when no upload happened, in line with
					// what was sent.
					mMiniMyDetail.image = resUpload == null ? mMiniMyDetail.image : resUpload.url;
					
					createSucess();
				}
				mIsUploading = false;
			}
		}).start();	
	}
	
	
	/**
	 * Loads the user's record. On 404 it creates one titled with the user name and with no image,
	 * then fetches it again. Statuses other than 200 and 404 leave mMiniMyDetail unchanged.
	 */
	private Runnable getMiniDetail = new Runnable() {
		
		@Override
		public void run() {
			MiniMyDetailResponse res = SoapClient.miniMyDetail(Parameter.get("user"));
			if(mRunning && res != null){
				if (res.statusCode == 404) {
					MiniCreateResponse resCreate = SoapClient.miniCreate(Parameter.getUser(), Parameter.getUser(), "", "",1);
					if(!mRunning) return;
					
					if(resCreate != null && (resCreate.statusCode == 200 || resCreate.statusCode == 421)){
						res = SoapClient.miniMyDetail(Parameter.get("user"));
						if(mRunning && res != null && res.statusCode == 200){
							mMiniMyDetail = res;
						}
					}
				}else if (res.statusCode == 200) {
					mMiniMyDetail = res;
				}
			
				// The server cover is shown only if no local file was picked, so a late response
				// never replaces the user's choice; the view update is posted to the UI thread.
				if (mMiniMyDetail != null && TextUtils.isEmpty(mFilePath) && !TextUtils.isEmpty(mMiniMyDetail.image)) {
					runOnUiThread(new Runnable() {		
						@Override
						public void run() {
							ImageLoader.getInstance().displayImage(mMiniMyDetail.image, mPhotoView);
						}
					});
				}
			}
		}
	};
	
	/**
	 * Ties the camera's lifetime to the preview surface. Size changes are ignored, because the
	 * preview size is chosen in openCamera.
	 */
	private class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceReady = true;
			openCamera();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceReady = false;
			closeCamera();
		}

	}
	
	/**
	 * Releasing the camera here covers every exit, including the finish call in openCamera's
	 * failure path.
	 */
	@Override
	public void finish(){
		closeCamera();
		super.finish();
	}
	
	private void closeCamera(){
		Log.i(TAG, "closeCamera");
		// Drops any queued mOpenRunnable on the toast handler, so a pending reopen cannot run
		// after this close.
		SWToast.getToast().getHandler().removeCallbacks(mOpenRunnable);
		// Errors are only logged, and mCamera is cleared either way, so the next openCamera always
		// tries a fresh open.
		if (mCamera != null) {						
			try {
				mCamera.stopPreview();
				mCamera.release();
			} catch (Exception e) {
				Log.e(TAG, "e : " + e.toString());
			}		
			mCamera = null;

		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(getResources().getString(R.string.statistics_wei_live_page));
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getResources().getString(
				R.string.statistics_wei_live_page));
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		// With mRunning false, background threads stop after their next network call instead of
		// touching this screen.
		mRunning = false;
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera was closed before the picker started. It is reopened here only while the
		// preview surface is still valid; otherwise surfaceCreated reopens it.
		if (mSurfaceReady) {
			openCamera();
		}
		// Only RESULT_OK is handled; a cancelled picker or crop leaves mFilePath as it was.
		switch (resultCode) {
		case RESULT_OK:
			if(requestCode == REQUEST_CODE_SELEC_PHOTO){
				if(data != null ){
					mPhotoView.setVisibility(View.VISIBLE);
					// The picker returns paths under "files"; only the first one is used.
					ArrayList<String> files = data.getStringArrayListExtra("files");
					if(files != null && files.size()>0){
						mFilePath = files.get(0);
						if(!TextUtils.isEmpty(mFilePath)){
							ImageLoader.getInstance().displayImage("file://"+mFilePath,mPhotoView);
						}
					}
				}
			}
			if(requestCode == REQUEST_CODE_PAI_PHOTO){
				if(data != null ){
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop returns the bitmap inline under "data". It is saved to a file
						// so it can be uploaded by path like a picked image.
						Bitmap photo = extras.getParcelable("data");
						mFilePath = savePicToSdcard(photo);
						if(!TextUtils.isEmpty(mFilePath)){
							ImageLoader.getInstance().displayImage("file://"+mFilePath,mPhotoView);
						}
					}
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
     * 剪切图片
     * @param uri
     */
	public void startPhotoZoom(Uri uri) {
    	// Sends the system crop action with a 1:1 aspect ratio and a 600 by 600 output, asking for
    	// the bitmap inline; the result comes back under REQUEST_CODE_PAI_PHOTO.
    	if(uri == null){
    		Log.i("tag", "The uri is not exist.");
    	} else {
    		Intent intent = new Intent("com.android.camera.action.CROP");
    		intent.setDataAndType(uri, "image/*");
    		intent.putExtra("crop", "true");
    		intent.putExtra("aspectX", 1);
    		intent.putExtra("aspectY", 1);
    		intent.putExtra("outputX", 600);
    		intent.putExtra("outputY", 600);
    		intent.putExtra("return-data", true);
    		startActivityForResult(intent, REQUEST_CODE_PAI_PHOTO);
    	}
    }
	
	/**
	 * Writes the bitmap as a quality-100 JPEG under uhd/imgpai on external storage, named by a
	 * yyyyMMdd_HHmmss timestamp with no extension. Returns null when the bitmap is null, storage
	 * is not mounted or the write throws.
	 */
	public static String savePicToSdcard(Bitmap bitmap) {
		String mPath = null;
		if (bitmap != null
				&& Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
			mPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/"
					+ "uhd"
					+ "/"
					+ "imgpai"
					+ "/"
					+ DateFormat.format("yyyyMMdd_HHmmss",
							System.currentTimeMillis());

			File mFile = new File(mPath);
			if (!mFile.getParentFile().exists()) {
				mFile.getParentFile().mkdirs();
			}
			try {
				if (!mFile.getParentFile().exists()) {
					mFile.getParentFile().mkdirs();
				}
				FileOutputStream mFileOutputStream = new FileOutputStream(mFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						mFileOutputStream);
				mFileOutputStream.flush();
				mFileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				mPath = null;
			}
		}
		return mPath;
	}
	
	private Runnable mOpenRunnable = new Runnable() {
		
		@Override
		public void run() {
			openCamera();
		}
	};
	
	@SuppressLint("NewApi")
	private void openCamera(){
		Log.i(TAG, "openCamera");
		// A camera that is already open is left alone, so calls from surfaceCreated and
		// onActivityResult do not open it twice.
		if (mCamera == null) {
			Parameters parameters;
			try {				
				mCamera = Camera.open(mCameraId);
				parameters = mCamera.getParameters();
				parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			} catch (Exception e) {
				e.printStackTrace();
				SWToast.getToast().toast("请开启摄像头权限",true);
				finish();
				Intent settingsIntent = new Intent();
				settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				settingsIntent.setData(Uri.parse("package:com.privenor.niceplay.uhd"));
				settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(settingsIntent);
				return;
			}
			parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
			
			// Continuous video focus is used when supported; otherwise the first supported focus
			// mode is used.
			List<String> focusModes = parameters.getSupportedFocusModes();
			if ( focusModes != null && focusModes.contains( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}else if(focusModes != null && focusModes.size() > 0){
			    parameters.setFocusMode(focusModes.get(0));
			}
			
			// Picks the first size that is exactly 16:9, checked by cross-multiplying: for
			// 1280x720, 1280*9 = 11520 = 720*16. If no size matches, the first listed size is
			// used.
			List<Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null && sizes.size() > 0) {
				int width = 16;
				int height = 9;
				int w = 0;
				int h = 0;
				for (int i = 0; i < sizes.size(); i++) {
					Size size = sizes.get(i);
					if (size.width * height == size.height * width) {
						w = size.width;
						h = size.height;
						break;
					}
				}
				if (w == 0) {
					width = sizes.get(0).width;
					height = sizes.get(0).height;
				} else {
					width = w;
					height = h;
				}
				Log.i(TAG, "setPreviewSize, w =" + width + ", height = " + height);
				parameters.setPreviewSize(width, height);
			}
			
			// The parameters are applied before the display is bound and the preview starts.
			mCamera.setParameters(parameters);
		
			try {
				mCamera.setPreviewDisplay(mSurfaceView.getHolder());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			mCamera.startPreview();
			
			//设置可旋转预览
			mCamera.setDisplayOrientation(90);
			isPreview = true;
		}
	}

	private void switchCamera() {
		Log.i("launchlive", "switchCamera");
		int num = Camera.getNumberOfCameras();
		// With fewer than two cameras, a toast shows and the current camera stays open.
		if (num < 2) {
			SWToast.getToast().toast(R.string.camera_switch_not_enough, true);
			return;
		}
		
		closeCamera();
		
		// mCameraId toggles between the CameraInfo facing constants and is passed to Camera.open
		// as the index.
		if (mCameraId == CameraInfo.CAMERA_FACING_BACK) {
			mCameraId = CameraInfo.CAMERA_FACING_FRONT;
		} else {
			mCameraId = CameraInfo.CAMERA_FACING_BACK;
		}
		
		openCamera();

	}

	
}
