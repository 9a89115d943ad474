/*
 * Hosts a two-page download screen: a ViewPager shows AlreadyDownloadFragment on page 0 and
 * NotDownloadFragement on page 1. The user switches pages by swiping or by tapping the two tab
 * labels, and an underline view slides and resizes between the labels during a swipe. Both
 * fragments get the same CallBackListener, through which they set the screen title, hide the top
 * tab strip for a TV-play mode, and ask for the storage readout to be recomputed. Storage text and
 * bar are rebuilt from external-storage block counts on every resume and on request. While TV-play
 * mode is on, the back button and back key leave that mode instead of closing the activity.
 */
package com.quabera.me.ui;

import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.download.DownUtil;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.quabera.ui.download.AlreadyDownloadFragment;
import com.quabera.ui.download.CallBackListener;
import com.quabera.ui.download.NotDownloadFragement;
import com.privenor.niceplay.uhd.R;

import java.io.File;

@SuppressWarnings("deprecation")
public class ActivityDownload extends FragmentActivity implements
		View.OnClickListener {
	
	@ViewInject(R.id.download_back)
	private TextView mBackView = null;
	@ViewInject(R.id.viewpager)
	private ViewPager mVpg = null;//左右滑动的view
	@ViewInject(R.id.focus_line)
	private View mVLine = null;
	@ViewInject(R.id.text_1)
	private TextView mVTxt1 = null;
	@ViewInject(R.id.text_2)
	private TextView mVTxt2 = null;

	/**
	 * Created once in initView and handed out as-is by the adapter; tab clicks and back handling
	 * call them directly.
	 */
	private AlreadyDownloadFragment mAdFragment = null;
	private NotDownloadFragement mNdFragement = null;

	@ViewInject(R.id.storage_text)
	private TextView mStorageTextView = null;
	@ViewInject(R.id.storage_progress)
	private ProgressBar mProgressBarView = null;
	@ViewInject(R.id.storage_linear)
	private LinearLayout mStorageLinearView = null;

	/**
	 * Page the pager last came to rest on, taken only when the scroll offset is exactly zero; it
	 * decides which tab label is marked selected.
	 */
	private int mIndex = 0;
	
	@ViewInject(R.id.top_line)
	private LinearLayout mTopLineView = null; 
	@ViewInject(R.id.download_title)
	private TextView mTitleView = null;
	/**
	 * True while a fragment has reported TV-play mode through the callback; back handling checks
	 * it to choose between leaving that mode and finishing.
	 */
	private boolean mIsTvPlay = false;
	private String mTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uhd_down_fragment);
		// The annotated view fields must be injected before initView, which dereferences them.
		ViewUtils.inject(this);
		
		initView();//初始化
	}

	@Override
	protected void onResume() {
		// Recomputed on each resume so the storage figures reflect downloads or deletions made
		// while the screen was away.
		setSpace();//设置
		
		super.onResume();
	}

	private void setSpace()
	{
		long availaleSize = getAvailaleSize();
		long allSize = getAllSize();
		String spaceText = getResources().getString(R.string.storage_space);
		// Free and total byte counts are turned into display strings by DownUtil and placed into
		// the storage_space format in that order.
		spaceText = String.format(spaceText, "" + DownUtil.getShowContentBytes(availaleSize), "" + DownUtil.getShowContentBytes(allSize));
		mStorageTextView.setText(spaceText);
		// Progress is the used share as a percent: 64 GB total with 16 GB free gives (64 - 16) *
		// 100 / 64 = 75. The multiply is done in long before the int cast.
		mProgressBarView.setProgress((int) ((allSize - availaleSize) * 100 / allSize));
	}
	
	/**
	 * 初始化
	 */
	private void initView() {
		// Both fragments share mCallBack, so either one can retitle the screen or trigger a
		// storage refresh.
		mAdFragment = new AlreadyDownloadFragment(mCallBack);//返回回掉的传递toUI界面数据
		mNdFragement = new NotDownloadFragement(mCallBack);
		
		mBackView.setOnClickListener(this);
		
		mVpg.setAdapter(mAdapter);
		mVpg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				
			}

			@Override
			public void onPageScrolled(int viewIndex, float percent, int position) {
				RelativeLayout.LayoutParams lp = null;
				int width = 0;
				int margin = 0;
				// viewIndex is the left page of the current scroll and percent the offset toward
				// the next page. mIndex is only taken when percent is exactly 0, that is when the
				// pager sits fully on one page, so the tab highlight changes when a swipe settles
				// rather than midway.
				if (percent == 0) {//第一个位置不一定为0
					mIndex = viewIndex;
				}

				switch (mIndex) {
				case 0:
					mVTxt1.setSelected(true);
					mVTxt2.setSelected(false);
					break;
				case 1:
					mVTxt1.setSelected(false);
					mVTxt2.setSelected(true);
					break;
				}
				
				// On page 0 the line grows from the first label's width toward the second's and
				// slides right by that fraction of the first label's width. Example: with labels
				// 100 and 140 px wide, percent 0.5 gives width 100 + 40 * 0.5 = 120 and left
				// margin 50. On page 1 the line sits at a margin equal to the first label's width
				// and takes the second label's width.
				switch (viewIndex) {
				case 0:
					width = mVTxt1.getWidth();
					width += (int) ((mVTxt2.getWidth() - mVTxt1.getWidth()) * percent);
					margin = (int) (mVTxt1.getWidth() * percent);
					break;
				case 1:
					width = mVTxt2.getWidth();
					margin = mVTxt1.getWidth();
					break;
				default:
					width = mVTxt1.getWidth();
					break;
				}
				lp = (RelativeLayout.LayoutParams) mVLine.getLayoutParams();
				lp.leftMargin = margin;
				lp.width = width;
				mVLine.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The first tab starts marked, matching page 0, before any scroll callback arrives.
		mVTxt1.setSelected(true);
		mVTxt2.setSelected(false);
		mVTxt1.setOnClickListener(mOnClickListener);
		mVTxt2.setOnClickListener(mOnClickListener);
		
		// When launched with the "notity" extra equal to "notityMessage", the screen opens
		// straight on the second page without animation and marks the second tab.
		String fromWhere = getIntent().getStringExtra("notity");
		if (fromWhere != null && fromWhere.equals("notityMessage")) {
			mVpg.setCurrentItem(1, false);
			mVTxt1.setSelected(false);
			mVTxt2.setSelected(true);
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Tab taps jump without animation, mark the tapped tab themselves and ask the target
			// fragment to refresh its contents.
			switch (view.getId()) {
			case R.id.text_1:
				mVpg.setCurrentItem(0, false);
				mVTxt1.setSelected(true);
				mVTxt2.setSelected(false);
				mAdFragment.freshUI();//更新UI   
				break;
			case R.id.text_2:
				mVpg.setCurrentItem(1, false);
				mVTxt1.setSelected(false);
				mVTxt2.setSelected(true);
				mNdFragement.freshUI();//更新UI
				
				break;
			}
		}
	};
	
	/**
	 * Always two pages: index % 2 maps page 0 to the already-downloaded fragment and page 1 to the
	 * other, returning the instances made in initView rather than new ones.
	 */
	private FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Fragment getItem(int index) {
			Fragment countFragment = null;
			switch (index % 2) {
			case 0:
				countFragment = mAdFragment;
				break;
			case 1:
				countFragment = mNdFragement;
				break;
			default:
				countFragment = mAdFragment;
			}
			return countFragment;
		}
	};
	private CallBackListener mCallBack = new CallBackListener() {
		@Override
		public void onRefreshParentUI(String title, boolean isTvPlay)
		{
			mIsTvPlay = isTvPlay;
			mTitle = title;
			mTitleView.setText(mTitle);
			
			// Only entering TV-play mode is handled here; the back handling shows the strip again
			// and clears mIsTvPlay.
			if (isTvPlay)
			{
				mTopLineView.setVisibility(View.GONE);
			}
		}
		@Override
		public void onRefreshParentSpaceUI()
		{
			setSpace();
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.download_back:
				// In TV-play mode, back tells the already-downloaded fragment to end it, restores
				// the tab strip and the mycash title and clears the flag; otherwise the activity
				// closes.
				if (mIsTvPlay)
				{
					mAdFragment.TvPlayFinish();
					mTopLineView.setVisibility(View.VISIBLE);
					mTitleView.setText(getString(R.string.mycash));
					mIsTvPlay = false;
				} else {
					finish();
				}
				break;
			default:
				break;
		}

	}
	
	/**
	 * Free space on external storage is available blocks times block size, computed in long:
	 * 2,000,000 blocks of 4096 bytes gives 8,192,000,000 bytes.
	 */
	public long getAvailaleSize(){ 
        File path = Environment.getExternalStorageDirectory();  //取得sdcard文件路径 
        StatFs stat = new StatFs(path.getPath()); 
        long blockSize = stat.getBlockSize();  //获取块大小
        long availableBlocks = stat.getAvailableBlocks();  //空闲块数量 
        return availableBlocks * blockSize;  //计算空闲空间大小
    }  
     
    /**
     * Total capacity of the same volume, block count times block size; setSpace divides by this.
     */
    public long getAllSize(){ 
        File path = Environment.getExternalStorageDirectory();  
        StatFs stat = new StatFs(path.getPath()); 
        long blockSize = stat.getBlockSize();  //获取块大小
        long availableBlocks = stat.getBlockCount();  //块数量 
        return availableBlocks * blockSize;
    }

	/**
	 * Mirrors the back-button branch of onClick. In TV-play mode the key is consumed by returning
	 * true; otherwise the activity finishes and false is returned, and other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent msg) {
		boolean bPop = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (mIsTvPlay)
				{
					mAdFragment.TvPlayFinish();
					mTopLineView.setVisibility(View.VISIBLE);
					mTitleView.setText(getString(R.string.mycash));
					mIsTvPlay = false;
					bPop = true;
				} else {
					finish();
				}
				break;
			default:
				bPop = super.onKeyDown(keyCode, msg);
				break;
		}
		return bPop;
	}
}
