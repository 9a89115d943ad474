/*
 * Lets the user pick and upload an image for one column, and only after that pick a video. The
 * column ID, column type and isRepeat flag come from the launching intent and set the theme and
 * the starting state. The photo button opens an image picker for a result. The chosen bean is
 * stored in ChildUploadManager.imageBeanMap under the key columnID+columnType, and the upload
 * starts through the shared ChildImgUploadManager with this activity as its listener. The listener
 * callbacks drive the button texts, the progress bar and whether the video button is enabled. A
 * picked video is stored in vedioBeanMap, and control then passes to
 * ChildDetailVideoUploadActivity.
 */
package com.privenor.children;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.activity.ImageFolderActivity;
import com.base.upload.media.activity.VideoSelectActivity;
import com.base.upload.media.listenner.UploadMediaFileListenner;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.main.ui.UpLine;
import com.privenor.children.data.UserBean;
import com.privenor.children.manager.ChildImgUploadManager;
import com.privenor.children.manager.ChildSharePerfer;
import com.privenor.children.manager.ChildUploadManager;
import com.privenor.niceplay.uhd.R;

public class ChildUploadImgActivity extends Activity implements View.OnClickListener,UploadMediaFileListenner{
	
	private static final String TAG="ChildUploadImgActivity";
	
	/**
	 * These request codes tell onActivityResult which picker returned: 10 for the image picker and
	 * 11 for the video picker.
	 */
	private static int REQUEST_CODE_PHOTO=10;
	private static int REQUEST_CODE_VEDIO=11;
	
    @ViewInject(R.id.child_upload_img_btn)
    private Button   photoBtn;//上传图片
    @ViewInject(R.id.child_upload_video_btn)
    private Button   videoBtn;//上传视频
    @ViewInject(R.id.child_up_photo_progress)
    private ProgressBar imgProgress;//进度条
    @ViewInject(R.id.child_upload_bg)
    private ImageView  bgImageView;
    
    @ViewInject(R.id.rootlayout)
    private LinearLayout rootLayout;
    
    @ViewInject(R.id.child_image_show)
    private ImageView bgImageShow;
    
    @ViewInject(R.id.child_up_dialog)
    private TextView dialogTv;
    
    
    /**
     * This holds the image bean being uploaded. Its total size is the divisor for the percentage
     * in uploadFileSpeed. It stays null until a photo result arrives, so progress is not computed
     * before then.
     */
    private UploadMediaBean                  mImageUploadBean;
    
	private int columnID;//栏目id
	
	private String columnType;//栏目类型
	
	private UserBean        mUserBean;  //用户信息
	
	private View   mVUpLine = null;

	/**
	 * When true, the screen opens in the image-already-uploaded state, showing the stored preview
	 * and an enabled video button.
	 */
	private boolean isRepeat=false;
    
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.uhd_child_uploadimg_activity);
    	
    	isRepeat=getIntent().getBooleanExtra("isRepeat", false);
    	columnID=getIntent().getIntExtra("columnID",0);
    	columnType=getIntent().getStringExtra("columnType");
    	
    	// A null type is turned into an empty string, so the map key and the theme checks never
    	// contain the text "null". For example, ID 5 with no type gives the key "5".
    	if(columnType==null){
    		columnType="";
    	}
    	Log.i(TAG, "columnID : "+columnID);
    	Log.i(TAG, "columnType : "+columnType);
    	
    	mUserBean = ChildSharePerfer.getUserBean(columnID,columnType);
    	
    	// initView and the isRepeat branch read the @ViewInject fields, so the injection must
    	// happen before either of them runs.
    	ViewUtils.inject(this);
    	
    	mVUpLine = findViewById(R.id.up_line);
    	new UpLine(mVUpLine,ChildUploadImgActivity.this).mTxtVText.setText("上传图片和视频");
    	
    	initView();
    	
		// This runs after initView has disabled the video button, so this branch must come second
		// or the button would be disabled again.
		if(isRepeat){
			photoBtn.setText("图片上传成功");
			videoBtn.setEnabled(true);
	    	videoBtn.setTextColor(getResources().getColor(R.color.white));
			
			// The key joins the ID and the type, so ID 5 with type "JB" looks up "5JB". It is the
			// same key onActivityResult uses when it stores the bean.
			UploadMediaBean bean=ChildUploadManager.imageBeanMap.get(columnID+columnType);
			
			if(bean!=null){
				bgImageShow.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("file://" + bean.getMediaPath(), bgImageShow);
			}
		}
    }
    
    
    private void initView(){
    	// "JB" and "JC" each get their own background, button colours and progress drawable. Any
    	// other type keeps the layout defaults.
    	if("JB".equals(columnType)){
    		bgImageView.setBackgroundResource(R.drawable.fhj_bg);
    		
    		rootLayout.setBackgroundColor(getResources().getColor(R.color.fhj_bg_grid));
    		photoBtn.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
    		videoBtn.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
    		imgProgress.setProgressDrawable(getResources().getDrawable(R.drawable.download_progressbar_fhj));
    		new UpLine(mVUpLine,ChildUploadImgActivity.this).parentLayut.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
		}else if("JC".equals(columnType)){
    		bgImageView.setBackgroundResource(R.drawable.ty_show_bg);
    		
    		rootLayout.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_grid));
    		photoBtn.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_title));
    		videoBtn.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_title));
    		imgProgress.setProgressDrawable(getResources().getDrawable(R.drawable.download_progressbar_tyshow));
    		new UpLine(mVUpLine,ChildUploadImgActivity.this).parentLayut.setBackgroundColor(getResources().getColor(R.color.tyshow_bg_title));
		}
    	
    	// The notice is built from three parts: plain prefix text, the terms text wrapped in a
    	// ShowClickableSpan, and a plain suffix. Without LinkMovementMethod the span would not
    	// receive clicks.
    	String text="提示：上传视频，即表示您已同意";
		dialogTv.setText(text);
		String link = "eUHD上传服务条款";
	    ShowClickableSpan span=new ShowClickableSpan(link, this, this.columnType);
	    SpannableStringBuilder spanStr = new SpannableStringBuilder(link);
	    spanStr.setSpan(span, 0, link.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	    dialogTv.append(spanStr);
	    dialogTv.append("，请勿上传色情、反动等违法视频。");
	    dialogTv.setMovementMethod(LinkMovementMethod.getInstance()); 
		
	    photoBtn.setOnClickListener(this);
		videoBtn.setOnClickListener(this);
    	// The video button starts disabled and gray. Only uploadFinish, uploadFileSuccess or the
    	// isRepeat path enable it.
    	videoBtn.setEnabled(false);
    	videoBtn.setTextColor(getResources().getColor(R.color.gray));
		
		// The banner is as wide as the screen and one third as tall, so a 1080-pixel-wide screen
		// gives 1080 by 360.
		int widthScreen = getResources().getDisplayMetrics().widthPixels;
		
		LinearLayout.LayoutParams par=new LinearLayout.LayoutParams(widthScreen,widthScreen/3);
		
		bgImageView.setLayoutParams(par);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	// Only RESULT_OK is handled, so a cancelled pick leaves all state unchanged.
    	switch (resultCode) {
		case RESULT_OK:

			if(requestCode == REQUEST_CODE_PHOTO && data!= null){
				mImageUploadBean =(UploadMediaBean) data.getParcelableExtra("uploadbean");
				
				Log.i(TAG, "bean photo :"+mImageUploadBean);
				
				if(mImageUploadBean!=null){
					// The bean is stored before the upload starts so that a later isRepeat launch
					// with the same key can show the preview.
					ChildUploadManager.imageBeanMap.put(columnID+columnType, mImageUploadBean);
					
					// The manager is a shared instance. This activity is registered as its
					// listener right after the upload starts, and the callbacks below then report
					// progress.
					ChildImgUploadManager.getUploadImageManagerIntance().startUpload(mImageUploadBean, ChildUploadImgActivity.this,mUserBean.getMarked());
					ChildImgUploadManager.getUploadImageManagerIntance().setTaskListenner(ChildUploadImgActivity.this);
					bgImageShow.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("file://" + mImageUploadBean.getMediaPath(), bgImageShow);
				}
			}
			
			
			if(requestCode == REQUEST_CODE_VEDIO && data!=null){
				UploadMediaBean bean =(UploadMediaBean) data.getParcelableExtra("uploadbean");
				
				Log.i(TAG,"bean vedio:"+bean);
				// The video bean reaches the next screen through vedioBeanMap rather than through
				// the intent. The intent carries the ID and type so the next screen can rebuild
				// the same key.
				ChildUploadManager.vedioBeanMap.put(columnID+columnType,bean);
				
				Intent intent = new Intent(this,ChildDetailVideoUploadActivity.class);
				intent.putExtra("upload", true);
				intent.putExtra("columnID", columnID);
				intent.putExtra("columnType", columnType);
				startActivity(intent);
		
				this.finish();
			}
			
			break;

		default:
			break;
		}

    	super.onActivityResult(requestCode, resultCode, data);
    }

    
    @Override
    protected void onStop() {
    	super.onStop();
    }

    @Override
    public void onClick(View v) {
   	 
    	switch (v.getId()) {
    	
			
		case R.id.left:
			this.finish();
			break;
	
		case R.id.child_upload_img_btn://跳转图片
			// The ID passed with each picker request decides which branch of onActivityResult
			// handles the returned bean.
			Intent intent = new Intent(this,ImageFolderActivity.class);
			intent.putExtra("isAll", true);
			intent.putExtra("columnType", columnType);
			startActivityForResult(intent, REQUEST_CODE_PHOTO);
			break;
		case R.id.child_upload_video_btn://跳转视频
			Intent intentVedio = new Intent(this,VideoSelectActivity.class);
			intentVedio.putExtra("isAll", true);
			intentVedio.putExtra("columnType", columnType);
			startActivityForResult(intentVedio, REQUEST_CODE_VEDIO);
	
			break;
				
	
		default:
			break;
    	}
    }

	@Override
	public void uploadFileChange(UploadMediaBean object) {
		Log.i(TAG, "uploadFileChange");
		if (object!=null) {
			Log.i(TAG, "object "+object.getUploadSize());
		}
	}

	@Override
	public void uploadChange(UploadMediaBean object) {
		Log.i(TAG, "uploadChange");
		if (object!=null) {
			Log.i(TAG, "object "+object.getUploadSize());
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
		if (object!=null) {
			Log.i(TAG, "object "+object.getUploadSize());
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
		
		if(mImageUploadBean != null && object != null){
			// The 100L makes the product a long before the division. For example, 512000 uploaded
			// of 2048000 total gives 25. Values above 100 are not applied to the bar.
			int textprogress=(int)(object.getUploadSize()*100L / mImageUploadBean.getTotalSize());
			if(textprogress<=100){
				imgProgress.setProgress(textprogress);
			}
		}
		videoBtn.setTextColor(getResources().getColor(R.color.gray));
		if (object!=null) {
			Log.i(TAG, "object "+object.getUploadSize());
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
		if (object!=null) {
			Log.i(TAG, "object "+object.getUploadSize());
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
