/*
 * Hosts a three-tab upload screen whose tab bar and ViewPager are kept in step, with tabs in this
 * index order: finished uploads, picking, and uploads in progress. It also shows the user's upload
 * quota. GetUserSpaceTask fetches server and quota info off the UI thread and fills the storage
 * bar, and it runs again on every "com.privenor.updateload.change" broadcast received while the
 * activity exists. When the picking fragment reports its view built while tab 1 is current, a
 * dialog asks whether to pick images or videos and then starts the matching selection activity.
 */
package com.base.upload.media.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.upload.media.fragment.AlreadUploadFragment;
import com.base.upload.media.fragment.SelectUploadFragment;
import com.base.upload.media.fragment.UploadingFragment;
import com.base.upload.media.manager.UploadManager;
import com.base.upload.media.model.UserUploadSpaceInfo;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.main.ui.UpLine;
import com.quabera.me.ui.WebViewActivity;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.TabFrameLayout;

import java.util.ArrayList;

public class UploadMediaActivity extends FragmentActivity implements TabFrameLayout.TabPageChangeListener, android.view.View.OnClickListener,SelectUploadFragment.onFragmentOnCreateListenner{
	private TabFrameLayout tabMenu;
	private ViewPager uploadViewPager;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private AlreadUploadFragment alreadUploadFragment = null;
	private SelectUploadFragment selectUploadFragment = null;
	private UploadingFragment uploadingFragment = null;
	private LinearLayout bottomLayout;
	private ProgressBar storeProgress;
	private TextView stroageTv;
	private TextView stroageLeaveTv;
	private ImageView qr;
	private MyReceiver myReceiver;
	/**
	 * Shared by the finished and in-progress fragments. The placeholder shows while loading, for
	 * an empty URI and on failure, and images are cached in memory and on disk. RGB_565 uses 2
	 * bytes per pixel. The second imageScaleType call replaces the first, so IN_SAMPLE_INT is what
	 * applies.
	 */
	private DisplayImageOptions mDisplayConfig = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.poster_default)
			.resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.poster_default)
					.showImageOnFail(R.drawable.poster_default).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	private static final String TAG = "UploadMediaActivity";
	public static final int SELECT_PREVIEW_CODE = 0;
	/**
	 * ShowFolderPhotoActivity compares its activity results against this value to decide whether
	 * to redraw its grid.
	 */
	public static final int FOLDER_PREVIEW_CODE = 1;
	/**
	 * Order matters: initView builds the tab buttons that setListenner wires to this activity, and
	 * getUserSpace then starts the first quota load.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_media);
		mVUpLine = findViewById(R.id.up_line);
		qr =(ImageView)findViewById(R.id.qr);
		qr.setImageDrawable(getResources().getDrawable(R.drawable.function));
		qr.setVisibility(View.VISIBLE);
		new UpLine(mVUpLine,this).mTxtVText.setText(getString(R.string.upload_image_video));
		initView();
		setListenner();
		getUserSpace();
	}

	private View mVUpLine = null;
	private void initView(){
		bottomLayout = (LinearLayout)findViewById(R.id.upload_bottom_layout);
		storeProgress = (ProgressBar)findViewById(R.id.upload_storage_progress);
		stroageTv = (TextView)findViewById(R.id.upload_storage_all_text);
		stroageLeaveTv = (TextView)findViewById(R.id.upload_storage_leave_text);
		// Kept hidden until a quota result arrives and fills it.
		stroageTv.setVisibility(View.INVISIBLE);
		// Tab labels must stay in the same order as the fragments list below, because a tab index
		// selects the page with the same index.
		String[] menu = new String[]{
			    getResources().getString(R.string.upload_finish),
				getResources().getString(R.string.upload_select),
				getResources().getString(R.string.upload_doing),
		};

		tabMenu = (TabFrameLayout) findViewById(R.id.tab_menu);
		tabMenu.CreateTabButton(menu);
		uploadViewPager = (ViewPager) findViewById(R.id.vp_upload_content);
		alreadUploadFragment = new AlreadUploadFragment(mDisplayConfig);
		selectUploadFragment = new SelectUploadFragment();
		uploadingFragment = new UploadingFragment(mDisplayConfig);
		fragments.add(alreadUploadFragment);
		fragments.add(selectUploadFragment);
		fragments.add(uploadingFragment);
		initViewPager();
		myReceiver = new MyReceiver();
		// Registered here and unregistered in onDestroy; each matching broadcast reloads the quota
		// through MyReceiver.
		IntentFilter filter = new IntentFilter("com.privenor.updateload.change");  
		//注册 BroadcastReceiver  
		registerReceiver(myReceiver, filter); 
	}
	private void setListenner()
	{
		tabMenu.setPageTabControl(this);
	}
	public void initViewPager()
	{
		uploadViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		uploadViewPager.setCurrentItem(0);
		// currentFragment tracks the shown page for onPageSelected and onFragmentCreateView. It
		// starts at 0 to match the page set just above.
		currentFragment = 0;
		uploadViewPager.setOnPageChangeListener(new PageChangeListener());
	}
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getUserSpace();
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView, so the receiver does not outlive the activity.
		unregisterReceiver(myReceiver);
	}
	/**
	 * 展示自曝或者图片类型选择的对话框
	 */
	private void showUploadTypeSelectDialog(){
		View dialogView = LinearLayout.inflate(UploadMediaActivity.this, R.layout.dialog_upload_select_type, null);
		
		final AlertDialog dialog = new AlertDialog.Builder(UploadMediaActivity.this).create();
		// The dialog is shown before its window is sized and given content. Its width is 80% of
		// the screen, so a display 1080 pixels wide gives 864. A touch outside does not close it.
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (screenWidth * 0.8);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		window.setContentView(dialogView);		
		LinearLayout imageType = (LinearLayout)dialogView.findViewById(R.id.image_type_layout);
		LinearLayout videoType = (LinearLayout)dialogView.findViewById(R.id.video_type_layout);
		imageType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UploadMediaActivity.this,ImageSelectActivity.class);
				// The dialog closes after the selection screen is started; PHOTO_RESULT and
				// VIDEO_RESULT tell the two results apart.
				startActivityForResult(intent, UploadManager.PHOTO_RESULT);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				dialog.dismiss();
			}
		});
		videoType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent videoIntent = new Intent(UploadMediaActivity.this,VideoSelectActivity.class);
				startActivityForResult(videoIntent, UploadManager.VIDEO_RESULT);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				dialog.dismiss();
			}
		});
		
	}
	@Override
	public void setPageTab(int TabIndex) {
		// A tap on the tab already shown does nothing. Otherwise the tab animates and the pager
		// moves, which then reaches onPageSelected.
		if (TabIndex != uploadViewPager.getCurrentItem()) {
			tabMenu.AnimationTab(tabMenu.tabButton[TabIndex]);
			uploadViewPager.setCurrentItem(TabIndex);
			Log.i(TAG, "setPageTab currentItem......" + TabIndex);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.qr:
			Intent intent = new Intent();
			intent.putExtra("me_item", 5);
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("function_item", true);
			startActivity(intent);
			break;
		}
	}
	public void getUserSpace()
	{
		// Every call runs the task on the shared AsyncTask thread pool.
		new GetUserSpaceTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	public class PageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageSelected(int position) {
			// Returning to the finished tab from another tab restarts its loading; selecting it
			// while already on tab 0 does not.
			if (currentFragment != 0 && position == 0)
			{
				alreadUploadFragment.startTask();
			}
			currentFragment = position;
			// The storage bar is shown only on tab 2, the uploads in progress.
			if (1 == currentFragment) {
				bottomLayout.setVisibility(View.GONE);
			} else if (currentFragment == 0) {
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
			}
			Log.i(TAG, "onPageSelected currentItem......" + currentFragment);
			tabMenu.selectAniTab(position);
		}
		
	}
	private int currentFragment; 
	/**
	 * Serves the fixed fragments list, so there are 3 pages and page i is fragments.get(i).
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter
	{

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
		
	}
	
	private class GetUserSpaceTask extends AsyncTask<Void, Void, String>{

		private UserUploadSpaceInfo userSpaceInfo;
		@Override
		protected void onPreExecute() {
			Log.i(TAG, "getUserUploadSpace start......");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Server info is requested only while the flag says it is missing and the user is not
			// the default one. The quota request below runs either way.
			if(!UploadManager.is_get_upload_server_info_ok) { // 需重新请求获取上传服务器的信息
				
				String userId = Parameter.getUser();
				if(!userId.equals(DefaultParam.user)){
					UploadManager.getUploadServerInfo(userId);
				}
			}
			Log.i(TAG, "GetUserSpaceTask serverInfo is ok :"+UploadManager.is_get_upload_server_info_ok);
			// 请求用户上传空间信息
			userSpaceInfo = UploadManager.getUserUploadSpaceInfo(Parameter.getUser());
			// The returned string carries nothing. The quota travels in userSpaceInfo, which
			// AsyncTask makes visible to onPostExecute on the UI thread.
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i(TAG, "getUserUploadSpace back......");
			if(userSpaceInfo!=null){
				
				// Picture and video sizes are added and then cast to int. With a limit of 1000 and
				// 300 plus 200 used, the texts read 1000MB and 500MB.
				int totalSize = (int) userSpaceInfo.getLimitSize(); // MB
				int usedSize = (int) (userSpaceInfo.getPicSize()+userSpaceInfo.getVideoSize());// MB
				int avaibleSized = totalSize-usedSize;
				
				Log.i(TAG, "getUserUploadSpace totalSize: "+totalSize +" usedSize: "+usedSize);
				
				stroageTv.setVisibility(View.VISIBLE);
				stroageTv.setText(totalSize + "MB");
				stroageLeaveTv.setText(avaibleSized+ "MB");
				// A zero limit shows an empty bar and skips the division below.
				if(totalSize == 0) {
					storeProgress.setProgress(0);
				}else if(usedSize > 0) {
					// This divides by totalSize, which is nonzero here. Any nonzero usage shows
					// at least 1%: 3 MB of 1000 MB gives 0, which is shown as 1.
					int progress = usedSize*100/totalSize;
					if(progress <= 0)
						storeProgress.setProgress(1);
					else
						storeProgress.setProgress(progress);
				}else{
					// usedSize is not positive in this branch, so no usage sets the bar to 0.
					storeProgress.setProgress(usedSize*100/totalSize);
				}
			}
			super.onPostExecute(result);
		}
		
	}

	@Override
	public void onFragmentCreateView() {
		// Callback of SelectUploadFragment's listener interface. The type dialog opens only while
		// the picking tab is the one shown.
		if (1 == currentFragment) {
			showUploadTypeSelectDialog();
		}
	}
}
