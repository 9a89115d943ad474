/*
 * Shows a title bar above a row of date tabs and a ViewPager that holds one
 * ZJCategoryDetailsFragment per tab. onCreateView builds the view only once. It sets up the title
 * bar, then initView looks up the tab bar and the pager, and initDate builds the tab labels and
 * date strings, creates the tab buttons and calls initViewPager. Tabs and pager stay in step both
 * ways: a tab click arrives in setPageTab and moves the pager, and a swipe arrives in
 * PageChangeListener and moves the tab highlight. The title bar's left button calls back through
 * OnBackLisener.
 */
package com.privenor.fram;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.application.FragmentBase;
import com.base.util.DateUtils;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.column.ColumnBean;
import com.quabera.main.ui.UpLine;
import com.umeng.analytics.MobclickAgent;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.TabFrameLayout;

public class FragmentVODforZJ extends FragmentBase implements View.OnClickListener,TabFrameLayout.TabPageChangeListener
{
	private static final String TAG="FragmentVODforFM";
	private View mVRoot=null;
	private ColumnBean mColumnBean=null;
	@ViewInject(R.id.up_line)
	private View mVUpLine1=null;
	/**
	 * 	接口回调，点击返回按钮时调用
	 */
	private OnBackLisener mOnBackLisener;
	private LinearLayout playLayout;
	private ViewPager vpVODContent;
    private TabFrameLayout tabMenu;
    /**
     * Page fragments for positions 0 to 4. Each is created on first request in getItem and kept
     * for the life of this fragment, so a rebuilt view reuses them.
     */
    private ZJCategoryDetailsFragment zj1;
	private ZJCategoryDetailsFragment zj2;
	private ZJCategoryDetailsFragment zj3;
	private ZJCategoryDetailsFragment zj4;
	private ZJCategoryDetailsFragment zj5;
	/**
	 * Tab labels. The length of this array sets the page count and the starting page.
	 */
	private String[] titles;
	/**
	 * Date strings in yyyy-MM-dd form. getItem hands titlesDate[i] to the page at position i, so
	 * this array must be in the same order as titles.
	 */
	private String[] titlesDate;
	/**
	 * 	无参构造函数
	 */
	public FragmentVODforZJ()
	{
		
	}
    /** 构造函数
     * @param columnBean   栏目
     * @param backLisener  接口回调，点击返回按钮时调用
     */
    public FragmentVODforZJ(ColumnBean columnBean,OnBackLisener backLisener)
    {
    	this.mColumnBean=columnBean;
        this.mOnBackLisener=backLisener;
    }
    /** 返回按钮的回调接口 
	 */
	public interface OnBackLisener
	{
		public void OnBackClicked();
	}
    /* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		if (null==this.mVRoot)
		{
			this.mVRoot=LayoutInflater.from(this.getActivity()).inflate(R.layout.vod_fm, null);
			ViewUtils.inject(this, mVRoot);
			
			UpLine upLine1=new UpLine( this.mVUpLine1,this );
			// mColumnBean is only set by the two-argument constructor, so a fragment built with
			// the no-argument constructor leaves the title unset.
			if (null!=this.mColumnBean)
			{
				upLine1.mTxtVText.setText( this.mColumnBean.getTitle() );
			}
			upLine1.mImgQr.setVisibility( View.GONE );
			upLine1.mImgSearch.setVisibility( View.GONE );
			initView();
			initDate();
		}
		return this.mVRoot;
	}

	// ─── 初始化日期标签 ────────────────────────────────────────────────────────────────────

	/** 初始化日期标签和ViewPager
	 */
	private void initDate()
	{
		// Both arrays come from the same call with the same arguments and differ only in format.
		// The last label is then overwritten with a fixed text, while titlesDate keeps the real
		// date for that page.
		titles = DateUtils.getBeforeOrAfterThreeDay(true, 4, "MM\u6708dd");
		titles[titles.length-1] = "\u4eca\u65e5";
		titlesDate = DateUtils.getBeforeOrAfterThreeDay(true, 4, "yyyy-MM-dd");
		// The tabs must exist before initViewPager runs, because it highlights the last tab by
		// index.
		tabMenu.CreateTabButton(titles);

		// From here on, tab clicks reach setPageTab.
		tabMenu.setPageTabControl(FragmentVODforZJ.this);

		initViewPager();
	}

	// ─── 装载VOD明细界面的ViewPager中的具体内容 ──────────────────────────────────────────────
	public void initViewPager() {
		vpVODContent = (ViewPager) this.mVRoot.findViewById(R.id.vp_vod_content);
		// Page fragments live in this fragment's child fragment manager. FragmentPagerAdapter
		// calls getItem only for positions that have no stored fragment yet.
		vpVODContent.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public Fragment getItem(int position)
			{
				ZJCategoryDetailsFragment mBodyFragmentCur=null;
				// Only positions 0 to 4 have a case. Each page is created lazily with the date at
				// its own index.
				switch( position )
				{
					case 0:
						if(zj1 ==null) {
							zj1 = new ZJCategoryDetailsFragment(titlesDate[position]);

						}
						mBodyFragmentCur= zj1;
						break;
					case 1:
						if(zj2 ==null) {
							zj2 = new ZJCategoryDetailsFragment(titlesDate[position]);
						}
						mBodyFragmentCur= zj2;
						break;
					case 2:
						if(zj3 ==null) {
							zj3 = new ZJCategoryDetailsFragment(titlesDate[position]);
						}
						mBodyFragmentCur= zj3;
						break;
					case 3:
						if(zj4 ==null) {
							zj4 = new ZJCategoryDetailsFragment(titlesDate[position]);
						}
						mBodyFragmentCur= zj4;
						break;
					case 4:
						if(zj5 ==null) {
							zj5 = new ZJCategoryDetailsFragment(titlesDate[position]);
						}
						mBodyFragmentCur= zj5;
						break;
				}
				return mBodyFragmentCur;
			}
		});

		// Starts on the last page. For example, with five labels this is page 4, which is zj5
		// built from titlesDate[4].
		vpVODContent.setCurrentItem(titles.length-1);
        tabMenu.selectAniTab( titles.length-1 );
		// The listener is attached after the first setCurrentItem, so that first selection never
		// reaches onPageSelected. The line above highlights the tab directly instead.
		vpVODContent.setOnPageChangeListener(new PageChangeListener());
	}
	
	public void initView()
	{
        tabMenu=(TabFrameLayout) mVRoot.findViewById( R.id.tab_menu );
        vpVODContent=(ViewPager) mVRoot.findViewById( R.id.vp_vod_content );
        playLayout=(LinearLayout) mVRoot.findViewById( R.id.fm_play_layout );			//右侧播放部分
        playLayout.setVisibility( View.GONE );
    }

	
	// ─── 用户生命周期状态离开回调方法 ──────────────────────────────────────────────────────────
	 
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView()
	{
		Log.i(TAG, "onDestroyView");
		// Dropping the cached root makes the next onCreateView inflate and wire everything again.
		// zj1 to zj5 are not cleared, so getItem hands back the same page fragments.
		this.mVRoot=null;
		super.onDestroyView();
	}
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause()
	{
		Log.i(TAG, "onPause");
		super.onPause();
	}
	// ─── Fragment回调监听键盘事件 ──────────────────────────────────────────────────────────
	/**
	 * 	按键事件，不拦截
	 * @param keyCode　键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode)
	{
		Log.i(TAG, "onKeyDown");
		return false;
	}

	@Override
	public void onResume()
	{
		Log.i(TAG, "onResume");
		// getResources needs the fragment to be attached, hence the isAdded check.
		if(this.isAdded())
		{
			MobclickAgent.onPageStart( this.getResources().getString(R.string.statistics_sources_list_page) );
		}
		super.onResume();
	}
	
	 
	@Override
	public void onClick(View v)
	{
		switch ( v.getId() )
		{
			case R.id.left://左侧返回按钮
			{
				// Reached through UpLine, which onCreateView constructed with this fragment as its
				// listener argument.
				this.mOnBackLisener.OnBackClicked();
			}
				break;

			default:
				break;
		}
	}

	@Override
	public void setPageTab(int pageIndex) {
		// Skips the animation and the pager move when the tab is already the current page. A real
		// page change also fires onPageSelected, which highlights the same tab once more.
		if(pageIndex != vpVODContent.getCurrentItem()) {
			// pageIndex indexes tabButton directly, so it must be a valid tab position.
			tabMenu.AnimationTab( tabMenu.tabButton[pageIndex] );
			vpVODContent.setCurrentItem( pageIndex );
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int positon)
		{
			// Keeps the tab highlight on the page reached by swiping.
			tabMenu.selectAniTab( positon );
		}
	}
}
