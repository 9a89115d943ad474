/*
 * Shows one VOD column as a title bar, a tab menu read from a string array, and a ViewPager of
 * VODBodyFragment pages that are created on demand and cached in fields. Tab clicks move the
 * pager, and page swipes move the tab highlight. Pause, resume, the back key and the top state are
 * forwarded to the fragment of the current page through getCurFragment. The title bar's left
 * button calls the OnBackLisener.
 */
package com.privenor.fram;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.column.ColumnBean;
import com.quabera.main.ui.UpLine;
import com.umeng.analytics.MobclickAgent;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.TabFrameLayout;

/**
 * 点播 科教
 * 
 */
public class FragmentScience extends FragmentBase implements View.OnClickListener,TabFrameLayout.TabPageChangeListener {
	private static final String TAG = "FragmentVOD";
	private View mVRoot = null;
	/**
	 * Read in onCreateView for the title and passed to every page, so it must be set before the
	 * view is built.
	 */
	private ColumnBean mColumnBean = null;
	private VODBodyFragment mBodyFragment1 = null;
	private VODBodyFragment mBodyFragment2 = null;
	private VODBodyFragment mBodyFragment3 = null;
	private VODBodyFragment mBodyFragment4 = null;

	public FragmentScience() {
	}

	/**
	 * 
	 * @param columnBean
	 * @param onBackLisener called when the back button of the title bar is clicked
	 */
	public FragmentScience(ColumnBean columnBean,FragmentVOD.OnBackLisener onBackLisener) {
		mColumnBean = columnBean;
		mOnBackLisener=onBackLisener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == mVRoot) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.vod,
					null);
			// Must run before UpLine is created, because it fills mVUpLine1 from its @ViewInject
			// annotation.
			ViewUtils.inject(this, mVRoot);
			UpLine upLine = new UpLine(mVUpLine1, this);
			upLine.mTxtVText.setText(mColumnBean.getTitle());
			upLine.mImgQr.setVisibility(View.GONE);
			upLine.mImgSearch.setVisibility(View.GONE);
			initView();
			initViewPager();
		}
		return mVRoot;
	}
	private String[] menu;
	private TabFrameLayout tabMenu;
	@ViewInject(R.id.up_line) private View mVUpLine1 = null;
	
	
	/**
	 * 初始化页面
	 */
	public void initView() {
		
		menu=getResources().getStringArray(R.array.science_tab);
		tabMenu = (TabFrameLayout)mVRoot.findViewById(R.id.tab_menu);
		
		tabMenu.CreateTabButton(menu);
		tabMenu.setPageTabControl(this);
	}
	
	private ViewPager vpVODContent = null;

	
	/**
	 * 初始化Viewpager
	 */
	public void initViewPager() {
		vpVODContent = (ViewPager) mVRoot.findViewById(R.id.vp_vod_content);
		// The child fragment manager is used because the pages are nested inside this fragment.
		vpVODContent.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			
			@Override
			public int getCount() {
				// With three pages, the pager asks getItem for positions 0, 1 and 2.
				return 3;
			}
			
			@Override
			public Fragment getItem(int position) {
				VODBodyFragment mBodyFragmentCur = null;
				
				// Each page is created once and kept in a field, so getCurFragment returns the
				// same instance the pager shows; positions 0, 1 and 2 pass 2, 0 and 1 as the
				// second argument.
				switch (position) {
				case 0:
					if(mBodyFragment1 == null){
						mBodyFragment1 = new VODBodyFragment(mColumnBean, 2);
					}
					mBodyFragmentCur = mBodyFragment1;
					
					break;
				case 1:
					if(mBodyFragment2 == null){
						mBodyFragment2 = new VODBodyFragment(mColumnBean, 0);
					}
					mBodyFragmentCur = mBodyFragment2;
					
					break;
				case 2:
					if(mBodyFragment3 == null){
						mBodyFragment3 = new VODBodyFragment(mColumnBean, 1);
					}
					mBodyFragmentCur = mBodyFragment3;
					
					break;
				case 3:
					if(mBodyFragment4 == null){
						mBodyFragment4 = new VODBodyFragment(mColumnBean, 3);
					}
					mBodyFragmentCur = mBodyFragment4;
					
					break;

				default:
					break;
				}
				return mBodyFragmentCur;
			}
		});
		vpVODContent.setCurrentItem(0);
		vpVODContent.setOnPageChangeListener(new PageChangeListener());
	}
	
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		mVRoot = null;
		super.onDestroyView();
	}
	
	
	private VODBodyFragment getCurFragment(){
		
		VODBodyFragment mBodyFragmentCur = null;
		// Returns null when the current page's fragment has not been created yet.
		switch (vpVODContent.getCurrentItem()) {
		case 0:
			mBodyFragmentCur = mBodyFragment1;
			break;
		case 1:
			mBodyFragmentCur = mBodyFragment2;
			break;
		case 2:
			mBodyFragmentCur = mBodyFragment3;
			break;
		case 3:
			mBodyFragmentCur = mBodyFragment4;
			break;

		default:
			break;
		}
		return mBodyFragmentCur;
	
	}
	
	@Override
	public void onPause() {
		// getResources needs the fragment to be attached, hence the isAdded check.
		if (isAdded()) {
			MobclickAgent.onPageEnd(getResources().getString(R.string.statistics_sources_list_page));
		}
		Log.i(TAG, "onPause");
		VODBodyFragment fragment = getCurFragment();
		if(fragment != null){
			// The current page gets the pause call from this fragment as well as its own
			// lifecycle.
			fragment.onPause();
		}
		super.onPause();
	}

	/**
	 * Passes the top state on to the current page.
	 */
	public void setIsTop(boolean isTop){
		VODBodyFragment fragment = getCurFragment();
		if(null != fragment){
			fragment.setIsTop(isTop);
		}
	}
	
	
	/**
	 * Returns true only when the current page handles the back key; otherwise false, so the caller
	 * handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			VODBodyFragment fragment = getCurFragment();
			if(fragment != null){
				boolean isBack = fragment.onKeyDown(keyCode);
				if(isBack){
					return true;
				}
			}
			break;

		default:
			break;
		}
		
		return false;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		if (isAdded()) {
			MobclickAgent.onPageStart(getResources().getString(R.string.statistics_sources_list_page));
		}
		// Mirrors onPause: the page-start statistic, then resume for the current page.
		VODBodyFragment fragment = getCurFragment();
		if(fragment != null){
			fragment.onResume();
		}
		
		super.onResume();
	}
	
	private FragmentVOD.OnBackLisener mOnBackLisener;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			mOnBackLisener.OnBackClicked();
			break;

		default:
			break;
		}
	}

	public class PageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * update the tab menu selection
		 */
		@Override
		public void onPageSelected(int position) {
			// Keeps the tab highlight in step when the user swipes between pages.
			tabMenu.selectAniTab(position);
		}
	}
	@Override
	public void setPageTab(int index) {
		// Does nothing when the tab is already the current page; index must be a valid position in
		// tabButton.
		if(index !=vpVODContent.getCurrentItem()){
			tabMenu.AnimationTab(tabMenu.tabButton[index]);
			vpVODContent.setCurrentItem(index);
		}
	}
}
