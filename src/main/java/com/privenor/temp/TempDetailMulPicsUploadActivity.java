/*
 * Uploads several local images in parallel and then submits a sign-up request for the selected
 * column. The image paths arrive in the launching intent: initView starts one upload task for each
 * path and gives each task its own MyTaskListener. The listeners share two pieces of state with
 * the activity. upSize counts finished uploads and drives the status label, the count label, the
 * progress bar and the confirm check. allPicUploadMediaBeanList collects the bean of each started
 * upload so uploaded bytes can be summed. On confirm, singUp runs the request on a background
 * thread and hands the result to the main-thread handler.
 */
package com.privenor.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.privenor.children.manager.UploadImageTask;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class TempDetailMulPicsUploadActivity extends Activity implements View.OnClickListener {
	/**
	 * Paths of the images to upload, taken from the extra "mPauseList". Its size is the total
	 * count used in labels, progress and the confirm check, and initView iterates it without a
	 * null check.
	 */
	private ArrayList<String>mPauseList;
	@ViewInject(R.id.child_up_vedio_et_title)
	private EditText titleET;
	@ViewInject(R.id.child_up_vedio_et_des)
	private EditText desET;
	
	
	/**
	 * When non-null, initView applies template colors and the template background image; otherwise
	 * it applies the default resources.
	 */
	private UGCTempUiBean.ActivityBean mActivityBean;
	private ColorUtils	mColorUtils;
	private UGCTempBean mTempBean;
	@ViewInject(R.id.child_upload_bg)
	private ImageView bgImageView;
	@ViewInject(R.id.rootlayout)
	private LinearLayout rootLayout;
	@ViewInject(R.id.child_up_btn_repeat)
	private Button repeatBtn;
	@ViewInject(R.id.child_up_btn_confirm)
	private Button confirmBtn;
	
	/**
	 * columnID and columnType together key the saved user bean, the upload manager state and the
	 * vedioBeanMap entry, whose key is their string concatenation, e.g. 5 and "a" give "5a".
	 */
	private int columnID;
	private String columnType;
	private static final String TAG = "ChildDetailVideoUploadActivity";
	@ViewInject(R.id.child_up_vedio_tv_size)
	private TextView upSizeTV;
	@ViewInject(R.id.child_video_up_state)
	private TextView upStateTV;
	@ViewInject(R.id.child_up_vedio_tv_time)
	private TextView upTimeTV;
	@ViewInject(R.id.child_up_vedio_tv_speed)
	private TextView upSpeedTV;
	@ViewInject(R.id.child_up_vedio_progress)
	private ProgressBar videoProgress;

	private View mVUpLine = null;
	private boolean isUpload =  false;
	private UserBean mUserBean;
	boolean upSuccess = false;
	private long totalSizeAll =0;
	private long currentSize = 0;
	private String json;
	/**
	 * Written by the background thread in singUp and read by the handler, which only runs after
	 * message 12 is sent, so assignment happens first.
	 */
	private SingUpBean singUpBean;
	/**
	 * Created during activity construction, so it is bound to the main looper and can touch views.
	 * Code 12 is the only handled message; both branches post UploadSuccess and finish, differing
	 * only in the toast text.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				if(singUpBean.isSuccess){
					Toast.makeText(TempDetailMulPicsUploadActivity.this, 
							"恭喜您，报名已成功，您的图片正在审核中，请稍候查看！”", Toast.LENGTH_LONG).show();
					EventBus.getDefault().post(new UploadSuccess());
					((Activity) TempDetailMulPicsUploadActivity.this).finish();
				}else{
					Toast.makeText(TempDetailMulPicsUploadActivity.this, 
							singUpBean.message, Toast.LENGTH_LONG).show();
					EventBus.getDefault().post(new UploadSuccess());
					((Activity) TempDetailMulPicsUploadActivity.this).finish();
				}
				break;
			}
		};
	};
	
	// 是否报名成功true报名成功，flase报名失败
	private boolean signUpTemp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		// The content view must be set before ViewUtils.inject, which resolves the annotated
		// fields by id from it.
		setContentView(R.layout.uhd_mul_pics_prepare_activity);
		//返回点击如果回到列表则需要刷新
		isUpload = getIntent().getBooleanExtra("upload", false);
		columnID = getIntent().getIntExtra("columnID", 0);
		columnType = getIntent().getStringExtra("columnType");
		json = getIntent().getStringExtra("json");
		mPauseList = (ArrayList<String>) getIntent().getSerializableExtra("mPauseList");
		
		//模板bean
		mActivityBean = (UGCTempUiBean.ActivityBean) getIntent().getSerializableExtra("mActivityBean");
		// 背景图
		mTempBean = (UGCTempBean) getIntent().getSerializableExtra("mTempBean");
		columnBean = (ColumnBean) getIntent().getSerializableExtra("bean");
		mColorUtils = new ColorUtils();
		// An empty type keeps the concatenated keys readable; with null, columnID 5 would give the
		// key "5null".
		if(columnType == null){
			columnType = "";
		}
		Log.i(TAG, "columnID : " + columnID);
		Log.i(TAG, "columnType : " + columnType);
		mUserBean = ChildSharePerfer.getUserBean(columnID, columnType);
		ViewUtils.inject(this);

		// Looked up before initView, which recolors this bar.
		mVUpLine = findViewById(R.id.up_line);
		UpLine upLine = new UpLine(mVUpLine,TempDetailMulPicsUploadActivity.this);
		upLine.mTxtVText.setText("作品上传详情");

		initView();
	}
	private ColumnBean columnBean;

	private void initView() {
		   if (mActivityBean != null) {//模板样式显示
				// 设置背景图
			   try{
				   // Any exception here, such as a null mTempBean or signup image, falls back to
				   // the default background drawable.
				   ImageLoader.getInstance().displayImage(mTempBean.getSignupImage().trim(),bgImageView , MediaDisplayConfig.getVodConfig());
			   }catch(Exception e){
				   bgImageView.setBackgroundResource(R.drawable.fhj_bg);
			   }
			   
				//设置背景色
				mColorUtils.setBackgroundColor(rootLayout, mActivityBean.getMain_bg());
				mColorUtils.setBackgroundColor(mVUpLine, mActivityBean.getNav_bg());
				mColorUtils.setBackgroundWithCorner(repeatBtn, mActivityBean.getNav_bg());
				mColorUtils.setBackgroundWithCorner(confirmBtn, mActivityBean.getNav_bg());
		    } else {//默认样式显示
			    bgImageView.setBackgroundResource(R.drawable.fhj_bg);
			    UpLine upLine = new UpLine(mVUpLine,TempDetailMulPicsUploadActivity.this);
			    upLine.parentLayut.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
				rootLayout.setBackgroundColor(getResources().getColor(R.color.fhj_bg_grid));
				confirmBtn.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
				repeatBtn.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
			    //进度条
			    videoProgress.setProgressDrawable(getResources().getDrawable(R.drawable.download_progressbar_fhj));
		    }
		   
		    // 设置背景图高度
		    DisplayMetrics dm = getResources().getDisplayMetrics();
		    int wid = dm.widthPixels;
		    // The banner height is a third of the screen width: 1080 px wide gives 1080×360.
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, wid/3);
		    bgImageView.setLayoutParams(params);
			
		// 添加 确定 重复上传 按钮 点击事件
	
		confirmBtn.setOnClickListener(this);
		repeatBtn.setOnClickListener(this);
		
		 // Each path gets its own task and listener. A failure while building one task is logged
		 // and the loop moves on to the next path.
		 for(int i = 0;i<mPauseList.size();i++){
			try {
				UploadMediaBean mImageUploadBean = new UploadMediaBean();
				mImageUploadBean.setMediaPath(mPauseList.get(i));
		        File file = new File(mPauseList.get(i));
		        // File.length() is 0 for a missing file, so such a path adds nothing to the total.
		        totalSizeAll = totalSizeAll + file.length();
		        mImageUploadBean.setTotalSize(file.length());
		        mImageUploadBean.mainImg=0;
		        UploadImageTask mUploadImageTask=null;
				mUploadImageTask = new UploadImageTask(false, TempDetailMulPicsUploadActivity.this, mImageUploadBean,
						ChildUploadManager.getFileUpserver()+ "/uis/index.php/Sinkiang/Activity/babyActivityUploadPic", new MyTaskListener(i), mUserBean.getMarked());
				mUploadImageTask.execute();
	
			} catch (Exception e) {
				Log.e("logcat",e.getMessage());
			}
	}
		 upSizeTV.setVisibility(View.VISIBLE);
		 // Shows the finished count as it stands when the loop ends; uploadFinish updates it
		 // afterwards.
		 upSizeTV.setText("已上传：" + upSize + "/" + mPauseList.size()+"张");
		 upStateTV.setText("上传状态：上传中");
	}

	@Override
	protected void onStop() {
		// Clears the task listener that the video upload manager holds for this column.
		super.onStop();
		// 去掉任务监听器
		ChildVedioUploadManager.getUploadImageManagerIntance().setTaskListenner(
				null, columnID, columnType);
	}

	// 根据当前上传进度，计算上传时间
	private String getUptime(long start , long upSize ,long totalSize,long speed){
			
			// Estimates the time left by linear extrapolation: left = (total − uploaded) × elapsed
			// / uploaded. After 10 s with 2 of 10 MB sent, left = 40000 ms, giving "40s"; 3725000
			// ms gives "1h2m5s". Hours and minutes appear only when above zero. A zero upSize,
			// speed or elapsed time yields "--" instead, which also avoids dividing by zero.
			String str = "剩余时间：";
			int ss = 1000;
			int mi = ss* 60;
			int hh = mi* 60;
			
			long useTime = System.currentTimeMillis()- start;
			if(upSize!=0 && speed!=0 && useTime!=0){
				
				long left = (totalSize - upSize)*useTime/upSize;
				long hour = left  / hh;
				long min = (left - hour * hh) / mi;
				long s = (left - hour * hh - min * mi) / ss;
				
				String shour = "";
				String smin = "";
				String s2 = "";
				
				if(hour>0)shour = hour+"h";
				
				if(min>0)smin = min+"m";
				
				if(s>=0)s2=s+"s";
				
				str = str+shour+smin+s2;
			}else{
				str = str+"--";
			}
			
		return str;
	}
	// 完成按钮报名
		private void singUp() {
			// The network call runs off the main thread, and the result reaches the UI through
			// message 12. If columnBean is null, no message is sent and the screen stays open.
			new Thread(){
				public void run() {
					if(columnBean != null){
						singUpBean = SignUpUtil.signUpTemp(mUserBean, columnID, columnType, columnBean.mouldId, json);
						handler.sendEmptyMessage(12);
					}
				};
			}.start();
		}

	@Override
	public void onClick(View v) {
		// Title and description are saved on every click, including back and repeat, so the edits
		// persist whichever way the user leaves.
		String title = titleET.getText().toString().trim();
		String des = desET.getText().toString().trim();
		
		if(mUserBean != null && !TextUtils.isEmpty(title)){
			mUserBean.setTitle(title);
		}
		
		if(mUserBean != null && !TextUtils.isEmpty(des)){
			mUserBean.setExplanation(des);
		}
		
		//保存UserBean
		if (mUserBean != null) {
			ChildSharePerfer.saveUserbean(mUserBean, columnID, columnType);
		}
		switch (v.getId()) {
		case R.id.left:
			// The jump-to-home flag is stored per column before closing.
			ChildSharePerfer.setJumpToHome(true, columnID, columnType);
			finish();
			break;
		// 点击确定报名
		case R.id.child_up_btn_confirm:
			UploadMediaBean bean = ChildVedioUploadManager.getMediaBean(columnID,
					columnType);
				// Confirm is blocked only while the manager still holds a media bean for this
				// column and not all images have finished. With no bean it proceeds regardless of
				// upSize.
				if (bean != null && upSize != mPauseList.size()) {
					Toast.makeText(TempDetailMulPicsUploadActivity.this, "视频上传完成才能保存！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Empty title and empty description are checked separately, each with its own
				// toast and early return.
				if(TextUtils.isEmpty(title)){
					Toast.makeText(this, "视频标题不能为空！", Toast.LENGTH_SHORT).show();
					return ;
				}
				if(TextUtils.isEmpty(des)){
					Toast.makeText(this, "视频简介不能为空！", Toast.LENGTH_SHORT).show();
					return ;
				}

				// 下面为点击确定按钮 逻辑 --------------------------------------------
				if (mUserBean != null) {
					mUserBean.setTitle(title);
					mUserBean.setExplanation(des);
				}
				
				// Drops this column's entry from the shared map before sending the sign-up
				// request.
				ChildUploadManager.vedioBeanMap.remove(columnID + columnType);
				ChildSharePerfer.setJumpToHome(true, columnID, columnType);
				singUp();
			break;

			// 点击重新上传 信息 ，跳转到上传页面
		case R.id.child_up_btn_repeat:
			// Clears the map entry and the manager's upload for this column, then reopens the
			// picker with the same extras plus isRepeat so it starts over.
			ChildUploadManager.vedioBeanMap.remove(columnID + columnType);
			ChildVedioUploadManager.getUploadImageManagerIntance().deleteUpload(columnID,
					columnType);
			Intent intent = new Intent(TempDetailMulPicsUploadActivity.this,
					TempUploadImgForMutiPicActivity.class);
			intent.putExtra("isRepeat", true);// 重复上传
			intent.putExtra("columnID", columnID);
			intent.putExtra("columnType", columnType);
			// 模板bean
			intent.putExtra("mActivityBean", mActivityBean);
			intent.putExtra("mTempBean", mTempBean);
			intent.putExtra("bean", columnBean);
			intent.putExtra("json", json);
			startActivity(intent);
			this.finish();
			break;
		}
	}


	/**
	 * Number of uploads reported finished, incremented only in uploadFinish; it is compared
	 * against mPauseList.size().
	 */
	private int upSize = 0;
	private boolean isSuccess = true;

    //存放每张图的实例
    private ArrayList<UploadMediaBean> allPicUploadMediaBeanList = new ArrayList<UploadMediaBean>();


	/**
	 * Receives the callbacks of one upload task. All instances share upSize and
	 * allPicUploadMediaBeanList, so each callback reflects the whole batch.
	 */
	public class MyTaskListener implements UploadMediaFileListenner{
		private int index = 0;
		
		public MyTaskListener(int i){
			index = i;
		}
		@Override
		public void uploadFileChange(UploadMediaBean object) {
				
		}

		@Override
		public void uploadChange(UploadMediaBean object) {


            // Sums the uploaded bytes of every bean registered through start and shows the total
            // in a toast; a bean passed to start twice is counted twice.
            long uploadSize=0;
              for (int i=0;i<allPicUploadMediaBeanList.size();i++){
                  uploadSize+=allPicUploadMediaBeanList.get(i).getUploadSize();

              }
			Toast.makeText(TempDetailMulPicsUploadActivity.this, DownUtil.getShowContentBytes(uploadSize),Toast.LENGTH_SHORT).show();
              Log.v("allPicUploadMediaBeanList",DownUtil.getShowContentBytes(uploadSize));
		}

		@Override
		public void uploadFileSuccess(UploadMediaBean object, boolean isImage) {

		}

		@Override
		public void uploadFileFail(UploadMediaBean object, boolean isImage) {
			// Only the label changes; upSize is untouched, so a failed image keeps the count below
			// the total.
			upStateTV.setText("上传状态：上传失败");
		}

		@Override
		public void start(UploadMediaBean object) {
            // Registers the bean so uploadChange can include it in the byte total.
            allPicUploadMediaBeanList.add(object);

        }

		@Override
		public void pause(UploadMediaBean object) {
		}

		@Override
		public void uploadFinish(boolean isImage) {
			// The success text is set only when the count reaches the number of paths.
			upSize++;
			if(upSize==mPauseList.size()){
				upStateTV.setText("上传状态：上传成功");
			}
				upSizeTV.setVisibility(View.VISIBLE);
				upSizeTV.setText("已上传：" + upSize + "/" + mPauseList.size()+"张");
				// The 1.0 forces floating-point division: 2 of 3 gives 66.67, cast to 66. Integer
				// division would stay at 0 until every image finished.
				videoProgress.setProgress((int)(1.0*upSize/mPauseList.size()*100));
			
		}

		@Override
		public void uploadFileSpeed(UploadMediaBean object, boolean isImage) {
				}

		@Override
		public void timeOut(UploadMediaBean object) {
			// A timeout only shows a toast; counters and labels are unchanged.
			Toast.makeText(TempDetailMulPicsUploadActivity.this, "上传服务器超时", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void uploading(UploadMediaBean object) {
			
		}
		
	}

}
