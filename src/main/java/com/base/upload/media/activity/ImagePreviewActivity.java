package com.base.upload.media.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.base.upload.media.manager.UploadImageManager;
import com.base.upload.media.manager.UploadManager;
import com.base.upload.media.zoom.ViewPagerFixed;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenor.niceplay.uhd.R;

/**
 * 选中图片的列表
 *
 */
public class ImagePreviewActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ImagePreviewActivity";
	// 返回按钮
	private ImageView backBtn;
	// 发送按钮
	private Button uploadBtn;
	// 删除按钮
	private Button delBtn;
	// 预览图片的ViewPager
	private ViewPagerFixed pager;
	private ImagePriviewAdapter adapter;
	private int screenWidth;
	private Intent intent;
	/**
	 * Caller tag: 1 maps to SELECT_PREVIEW_CODE and 2 to FOLDER_PREVIEW_CODE when leaving.
	 */
	private int position;
	RelativeLayout photo_relativeLayout;
	/**
	 * Index of the page on screen, kept by pageChangeListener and used by delete.
	 */
	private int location = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);
		intent = getIntent();
		setScreenWidth();
		initView();
		setListenner();
		// The extra must be a numeric string. Integer.parseInt throws NumberFormatException when
		// it is missing or not a number.
		position = Integer.parseInt(intent.getStringExtra("position"));
		initData(intent);
	}

	/**
	 * 适配屏幕
	 */
	@SuppressWarnings("deprecation")
	private void setScreenWidth() {
		WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        @SuppressWarnings("deprecation")
		int width = display.getWidth();
		screenWidth = width;
	}

	/**
	 * 初始化页面组件
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.left);
		uploadBtn = (Button) findViewById(R.id.send_button);
		delBtn = (Button) findViewById(R.id.gallery_del);
		pager = (ViewPagerFixed) findViewById(R.id.gallery01);
	}

	/**
	 * 获取发送过来的数据
	 *
	 * @param intent
	 */
	private void initData(Intent intent) {
		// Button state is set from the shared list's size before the adapter is attached.
		isShowOkBt();
		adapter = new ImagePriviewAdapter();
		pager.setAdapter(adapter);
		pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.me_list_arrow_margin));
		// The int extra "ID" picks the starting page, defaulting to 0.
		int id = intent.getIntExtra("ID", 0);
		pager.setCurrentItem(id);
	}

	private void setListenner() {
		backBtn.setOnClickListener(this);
		uploadBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		pager.setOnPageChangeListener(pageChangeListener);
	}

	public void isShowOkBt() {
		// Upload is enabled only while something is selected, and its label shows the count, e.g.
		// three picks gives "(3)" after the start_upload text.
		if (UploadManager.tempSelectPic.size() > 0) {
			setUploadBtnText();
			uploadBtn.setBackgroundResource(R.drawable.plugin_camera_send_focused);
			uploadBtn.setEnabled(true);
			uploadBtn.setTextColor(Color.WHITE);
		} else {
			uploadBtn.setBackgroundResource(R.drawable.plugin_camera_send_unselected);
			uploadBtn.setEnabled(false);
			uploadBtn.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	class ImagePriviewAdapter extends PagerAdapter {

		public int getCount() {
			return UploadManager.tempSelectPic != null ? UploadManager.tempSelectPic.size() : 0;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/*
		 *  父类覆写方法 - 功能描述:创建指定位置的图片页面.
		 *
		 *  @param container
		 *  @param position
		 *  @return 
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			android.support.v4.view.ViewPager.LayoutParams params = new android.support.v4.view.ViewPager.LayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			ImageView imageView = new ImageView(ImagePreviewActivity.this);
			imageView.setLayoutParams(params);

			// Each page reads the shared list at its own index. An empty path gets a blank
			// ImageView, with no tag and no load.
			String filePath =  UploadManager.tempSelectPic.get(position).getMediaPath();
			Log.i(TAG, filePath);
			if (!TextUtils.isEmpty(filePath)) {
				imageView.setTag(filePath);
				ImageLoader.getInstance().displayImage("file://" + filePath, imageView);
			}
			container.addView(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			return imageView;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so after a
			// delete the pages match the shortened list.
			return POSITION_NONE;
		}
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only values 1 and 2 close the screen here; for any other position the back key is
		// consumed without closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (position == 1) {
				setResult(UploadMediaActivity.SELECT_PREVIEW_CODE);
				finish();
			} else if (position == 2) {
				setResult(UploadMediaActivity.FOLDER_PREVIEW_CODE);
				finish();
			}
		}
		// Every key is reported as handled, including keys other than back.
		return true;
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			if (position == 1) {
				setResult(UploadMediaActivity.SELECT_PREVIEW_CODE);
				finish();
			} else if (position == 2) {
				setResult(UploadMediaActivity.FOLDER_PREVIEW_CODE);
				finish();
			}
			break;
		case R.id.gallery_del: // 移除按钮
			// With one entry or none left, the list is emptied and the preview closes. Otherwise
			// the entry at location is removed and the pages rebuilt; for example three picks
			// viewed on page 1 leaves indices 0 and 2, and the label becomes "(2)".
			if (UploadManager.tempSelectPic.size() <= 1) {
				UploadManager.tempSelectPic.clear();
				setUploadBtnText();
				finish();
			} else {
				UploadManager.tempSelectPic.remove(location);
				pager.removeAllViews();
				setUploadBtnText();
				adapter.notifyDataSetChanged();
			}
			break;

		case R.id.send_button:
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			// The selection is handed over and then emptied at once, so the shared list starts
			// empty for the next pick.
			UploadImageManager.getUploadImageManagerIntance().addUploadMedia(UploadManager.tempSelectPic);
			UploadManager.tempSelectPic.clear();
			adapter.notifyDataSetChanged();
			Toast.makeText(this, R.string.upload_msg, Toast.LENGTH_LONG).show();
			// This preview is not finished here; UploadMediaActivity is started on top of it.
			startActivity(new Intent(this,UploadMediaActivity.class));
			break;
		}

	}
    /*
     *	 ViewPager 的 监听器 
     */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int page) {
			location = page;
		}

		public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {

		}

	};

	private void setUploadBtnText() {
		this.uploadBtn.setText(getResources().getString(R.string.start_upload) + "(" + UploadManager.tempSelectPic.size()
				+ ")");
	}
}
