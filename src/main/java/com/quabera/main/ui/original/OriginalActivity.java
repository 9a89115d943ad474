/*
 * Shows a titled screen of category tabs for the column passed in the launching intent, with one
 * swipeable page per tab. onCreate injects the views and builds the tab strip, then starts a
 * background fetch of categories. A Handler passes the result back, where the categories become
 * tab beans and then fragments for the pager. Tab clicks and page swipes both keep mCurindex, the
 * adapter's highlighted position and the pager page in step, and leaving a video page pauses its
 * player. The back key in landscape, and onDestroy, reach into the players of the current page or
 * of every page.
 */
package com.quabera.main.ui.original;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.player.VideoPlayer;
import com.base.widget.HorizontalListView;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.column.ColumnBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quabera.ui.search.SearchActivity;
import com.privenor.adapter.PagerAdapter;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.NoScrollViewPager;

import java.util.ArrayList;

public class OriginalActivity extends ActivityBase implements View.OnClickListener{
	
	@ViewInject(R.id.column_listview)  private HorizontalListView mColumnListView = null;
	@ViewInject(R.id.column_parent)  private View mVColumnParent = null;
	@ViewInject(R.id.vp_vod_content)  public NoScrollViewPager vpVODContent;
	@ViewInject(R.id.uhd_vod_upline)  public View header;
	@ViewInject(R.id.flt_full)  public ViewGroup fullLayout;//普通全屏播放

	public FragmentOriginal.HolderView playItemHolderView;
	/**
	 * Starts at -100, the same value that pages' own playItemPosition is reset to when the user
	 * leaves them.
	 */
	public int playItemPosition = -100; //播放正在播放的view的pos
	private ColumnAdapter columnAdapter;
	private ArrayList<ColumnBean> columnBeanList = new ArrayList<>();
	public ArrayList<Fragment> fragmentList = new ArrayList<>();// 要填充的Fragment
	/**
	 * Index of the visible page, used alike as an index into fragmentList and the tab list by tab
	 * clicks, swipes, back-key handling and pager setup.
	 */
	public int mCurindex = 0;
	private ColumnBean mColumnBean;
	protected static final int MSG_SHOW_MEDIA_ERROR = -2;
	private static final int MSG_SHOW_CATEGORY = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_original);
		ViewUtils.inject(this);
		// Expects the launching intent to carry a serializable ColumnBean under "columnbean"; its
		// title and id drive the heading, the category query and search.
		mColumnBean = (ColumnBean) getIntent().getExtras().getSerializable("columnbean");
		initView();
		initData();
	}
	
	private void initView() {
		TextView titleView = (TextView) findViewById(R.id.text);
		findViewById(R.id.right_search).setVisibility(View.GONE);
		if (TextUtils.isEmpty(mColumnBean.getTitle())) {
			titleView.setText("原创");
		} else {
			titleView.setText(mColumnBean.getTitle());
		}
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		columnAdapter = new ColumnAdapter(this, columnBeanList);
		mColumnListView.setAdapter(columnAdapter);
		mColumnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				try {
					// Clears the outgoing page's play position before switching; the catch
					// swallows any exception, such as an out-of-range lookup while no pages exist
					// yet.
					if(fragmentList.get(mCurindex) instanceof FragmentOriginal){
						((FragmentOriginal) fragmentList.get(mCurindex)).playItemPosition = -100;
					}
				} catch (Exception e) {
				}
				// Tab position can be used as the pager page because initViewPager creates exactly
				// one fragment per tab bean, in the same order.
				columnAdapter.setCurPos(position);
				vpVODContent.setCurrentItem(position);
				mCurindex = position;

			}
		});
	}
	
	private void initData() {
		getCategorys();
	}

	/**
	 * Created on the main thread while the activity is constructed, so messages sent from the
	 * fetch thread are handled where views may be touched.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SHOW_MEDIA_ERROR:
				Toast.makeText(OriginalActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case MSG_SHOW_CATEGORY:
				reflushTabBar();
				break;
			}
		};
	};

	/**
	 * Filled by the fetch thread and read by reflushTabBar once MSG_SHOW_CATEGORY arrives.
	 */
	private ArrayList<CategoryBean> datas = new ArrayList<CategoryBean>();
	private void getCategorys() {
		new Thread() {
			public void run() {
				try {
					// Runs off the main thread; a null result and any exception both end in the
					// same failure toast, and datas keeps its old contents then.
					ArrayList<CategoryBean> categorys = CategoryManager.getByType(
							mColumnBean.getId(),
							2, "", "");
					if (categorys != null) {
						datas.clear();
						datas.addAll(categorys);
						handler.sendEmptyMessage(MSG_SHOW_CATEGORY);
					} else {
						Message msg = handler.obtainMessage(MSG_SHOW_MEDIA_ERROR);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = handler.obtainMessage(MSG_SHOW_MEDIA_ERROR);
					handler.sendMessage(msg);
						}
			};
		}.start();
	}
	

	protected void reflushTabBar() {
		columnBeanList.clear();
		for (int i = 0; i < datas.size(); i++) {
			CategoryBean categoryBean = datas.get(i);
			// Categories with empty titles get no tab, so tab positions can be fewer than, and
			// shifted from, positions in datas.
			if (!TextUtils.isEmpty(categoryBean.getTitle())) {
				ColumnBean columnBean = new ColumnBean(0, mColumnBean.getId(), categoryBean.getTitle(),"", false,"");
				columnBean.setCategoryId(categoryBean.getId() + "");
				columnBean.setExtend(categoryBean.getExtend());
				columnBeanList.add(columnBean);
			}
		}
		columnAdapter.notifyDataSetChanged();
		initViewPager();
	}

	


	/**
	 * 初始化Viewpager
	 */
	private void initViewPager() {
		//reset
		fragmentList.clear();
		for (int i = 0; i < columnBeanList.size(); i++) {
			ColumnBean cb = columnBeanList.get(i);
			CategoryBean.TExtend extend = cb.getExtend();
			// Extend type 1 gives a FragmentMitlCategory page; a missing extend or any other type
			// gives a FragmentOriginal video page.
			if (extend != null && extend.getType() == 1) {
				FragmentMitlCategory fragment = new FragmentMitlCategory();
				fragment.setColumnBean(columnBeanList.get(i));
				fragmentList.add(fragment);
			} else {
				FragmentOriginal fragment = new FragmentOriginal();
				fragment.setColumnBean(columnBeanList.get(i));
				fragmentList.add(fragment);
			}
			
		}
        vpVODContent.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragmentList));
        // Reopens the last selected page; on first load this is 0.
        vpVODContent.setCurrentItem(mCurindex);
        vpVODContent.setOnPageChangeListener(new PageChangeListener());
	}
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int index) {
		}   
		@Override  
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			
		    // The outgoing page is handled before mCurindex is overwritten: its play position is
		    // reset, it and its player are paused, and its fullView is kept in fFullView.
		    if(fragmentList.get(mCurindex) instanceof FragmentOriginal){
		    	((FragmentOriginal) fragmentList.get(mCurindex)).playItemPosition = -100;
		    	fragmentList.get(mCurindex).onPause();
		    	VideoPlayer vv = ((FragmentOriginal) fragmentList.get(mCurindex)).mVideoPlayerMedia;
			    if (vv != null ) {
			    	vv.pause();
				}
		    	 fFullView = ((FragmentOriginal)fragmentList.get(mCurindex)).fullView;
			}
			mCurindex = index;
			columnAdapter.setCurPos(mCurindex);
			mColumnListView.setSelection(mCurindex);
			final DisplayMetrics dm = getResources().getDisplayMetrics();
			// 50 dp converted to pixels with rounding: at density 2.0 this is (int) 100.5 = 100.
			final int leftMargin = (int) (50 * dm.density + 0.5f);
			mColumnListView.post(new Runnable() {
				@Override
				public void run() {
					// Scrolls to (index - 1) times 50 dp, e.g. index 3 at density 2 gives 200 px;
					// posting queues this behind the setSelection call above.
					mColumnListView.scrollTo((mCurindex-1)*leftMargin);
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_search:
			Intent intentSearch = new Intent(this, SearchActivity.class);
			intentSearch.putExtra("key", "");
			// Passes this column's id under SERACH_COLUMNID together with an empty key.
			intentSearch.putExtra("SERACH_COLUMNID", mColumnBean.getId());
			startActivity(intentSearch);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Toggles only the top header and the tab strip; the pager's visibility is left unchanged.
	 */
	public void hideTabAndHeader(){
		header.setVisibility(View.GONE);
		mVColumnParent.setVisibility(View.GONE);
	}
	
	public void showTabAndHeader(){
		header.setVisibility(View.VISIBLE);
		mVColumnParent.setVisibility(View.VISIBLE);
	}

	public View fFullView = null;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Back in landscape first requests portrait; on a video page it also clicks the player's
       // own back control and consumes the key, otherwise the default back handling still runs
       // after the orientation request.
       if (keyCode == KeyEvent.KEYCODE_BACK
       		&&getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
           if(fragmentList.get(mCurindex) instanceof FragmentOriginal){
        	   FragmentOriginal fragmentOriginal = (FragmentOriginal) fragmentList.get(mCurindex);
        	   if (fragmentOriginal.mVideoPlayerMedia != null) {
        		   fragmentOriginal.mVideoPlayerMedia.getmTopCtrl().mVBack.callOnClick();
        	   }
        	   return true;
        	}
           
       }
       return super.onKeyDown(keyCode, event);

	}
	protected void onDestroy() {
		// Releases the player of each video page before the activity itself is destroyed; other
		// pages are skipped.
		for (int i = 0; i < fragmentList.size(); i++) {
			if(fragmentList.get(i) instanceof FragmentOriginal){
	        	   FragmentOriginal fragmentOriginal = (FragmentOriginal) fragmentList.get(i);
	        	   if (fragmentOriginal.mVideoPlayerMedia != null) {
	        		   fragmentOriginal.mVideoPlayerMedia.onDestroy();
	        	   }
	        }
		}
		super.onDestroy();
	}
	
}
