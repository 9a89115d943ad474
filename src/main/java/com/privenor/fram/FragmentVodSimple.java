/*
 * Lists the categories of one column in a horizontal strip above a ViewPager that has one
 * SimpleVodBodyFragment per category. onCreateView inflates the view once, fills the title bar
 * from mColumnBean, binds the strip to categorys and starts GetCategoryTask. The task loads the
 * column's categories off the main thread, keeps the usable ones and puts an extra entry with id 0
 * in front. When it finishes, it copies them into the strip and builds the pager. Strip clicks and
 * page swipes both update mCurindex and move the other view to match. The back key is forwarded to
 * the page on screen.
 */
package com.privenor.fram;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.HorizontalListView;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.main.ui.UpLine;
import com.umeng.analytics.MobclickAgent;
import com.privenor.adapter.MediaCategoryColumnAdapter;
import com.privenor.adapter.PagerAdapter;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

public class FragmentVodSimple extends FragmentBase implements View.OnClickListener
{
	private static final String TAG="FragmentVodSimple";
	private View mVRoot=null;
	private ColumnBean mColumnBean=null;
	private ViewPager vpVODContent;
	/**
	 * Holds the pages in the same order as caetegoryLists, so a strip position is also a pager
	 * position.
	 */
	private ArrayList<Fragment> fragmentList=new ArrayList<Fragment>();
	/**
	 * Selected index shared by the strip and the pager. It is kept across reloads and restored in
	 * initViewPager.
	 */
	private int mCurindex=0;
	private HorizontalListView lvCategory;
	private MediaCategoryColumnAdapter adapterCategory;
	/**
	 * Filled by the background task. The main thread copies it into categorys.
	 */
	private List<CategoryBean> caetegoryLists=new ArrayList<CategoryBean>();
	@ViewInject(R.id.up_line)
	private View mVUpLine1=null;
	/**
	 * 	接口回调，点击返回按钮时调用
	 */
	private OnBackLisener mOnBackLisener;
	private String[] menu;
	/**
	 * Set while a load is running, so getCategroy starts no second task. It is cleared only in
	 * onPostExecute, and only while the fragment is attached.
	 */
	private boolean isGettingCategory=false;
	/**
	 * The list the strip adapter was created with. It changes only on the main thread.
	 */
	private ArrayList<CategoryBean> categorys=new ArrayList<CategoryBean>();
	/**
	 * 	无参构造函数
	 */
	public FragmentVodSimple()
	{
		
	}
    /** 构造函数
     * @param columnBean   栏目
     * @param backLisener  接口回调，点击返回按钮时调用
     */
    public FragmentVodSimple(ColumnBean columnBean,OnBackLisener backLisener)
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
			this.mVRoot=LayoutInflater.from(this.getActivity()).inflate(R.layout.vod_simple, null);
			ViewUtils.inject(this, mVRoot);
			
			// 上部左侧标题模块
			UpLine upLine1=new UpLine(mVUpLine1, this);
			// mColumnBean must be set here, so this fragment needs the two-argument constructor.
			upLine1.mTxtVText.setText(mColumnBean.getTitle());
			upLine1.mImgQr.setVisibility(View.GONE);
			upLine1.mImgSearch.setVisibility(View.GONE);
			initView();
			getCategroy();
		}
		return this.mVRoot;
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume()
	{
		if(isAdded())
		{
			MobclickAgent.onPageStart( getResources().getString(R.string.statistics_sources_list_page) );
		}
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause()
	{
		if(isAdded())
		{
			MobclickAgent.onPageEnd( getResources().getString(R.string.statistics_sources_list_page) );
		}
		super.onPause();
	}
	
	private void initView()
	{
		lvCategory=(HorizontalListView) mVRoot.findViewById(R.id.lv_category);
		adapterCategory=new MediaCategoryColumnAdapter(this.getActivity(), categorys, true);
		lvCategory.setAdapter(adapterCategory);
		lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				adapterCategory.setSelectedPosition(position);
				adapterCategory.notifyBgSetChanged();
				mCurindex=position;
				// Moving the pager also fires onPageSelected, which sets the same index again.
				vpVODContent.setCurrentItem(mCurindex);
			}
		});
		
	}
	
	private void getCategroy()
	{
		if (!isGettingCategory)
		{
			isGettingCategory=true;
			// Each call builds a new single-thread executor, so the task runs on its own thread
			// rather than on the shared AsyncTask pool.
			new GetCategoryTask().executeOnExecutor(Executors
					.newSingleThreadExecutor(),new Void[0]);
		}
	}

	// ─── 装载VOD明细界面的ViewPager中的具体内容 ──────────────────────────────────────────────
	private void initViewPager() 
	{
		vpVODContent=(ViewPager) mVRoot.findViewById(R.id.vp_vod_content);
		// Cleared so that a second load replaces the pages instead of adding to them.
		fragmentList.clear();
		for(int i=0;i<caetegoryLists.size();i++)
		{
			fragmentList.add(new SimpleVodBodyFragment(mColumnBean,caetegoryLists.get(i)));
		}
		// Pages go to the activity's support fragment manager, not to this fragment's child
		// manager.
		vpVODContent.setAdapter(new PagerAdapter(getActivity().getSupportFragmentManager(), fragmentList));
		// Restores the selection, which is 0 on the first load.
		vpVODContent.setCurrentItem(mCurindex);
		vpVODContent.setOnPageChangeListener(new PageChangeListener());
	}
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int position)
		{
			mCurindex=position;
			adapterCategory.setSelectedPosition(mCurindex);
			adapterCategory.notifyDataSetChanged();
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}
		@Override
		public void onPageScrollStateChanged(int state)
		{

		}
	}

	/**
	 * 	按键事件，返回键交给当前页的fragment处理
	 * @param keyCode　键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode)
	{
		Log.i(TAG, "onKeyDown");
		boolean isInterceptKeyDown = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// vpVODContent is assigned only in initViewPager. Before the categories arrive,
				// the key is therefore neither forwarded nor intercepted.
				if(fragmentList != null && vpVODContent != null)
				{
					// initViewPager fills the list only with SimpleVodBodyFragment entries, so the
					// cast holds. The key counts as handled only when that page handles it.
					SimpleVodBodyFragment fragment=(SimpleVodBodyFragment) fragmentList.get(vpVODContent.getCurrentItem());
					if (fragment != null)
					{
						if(fragment.onKeyDown(keyCode))
						{
							isInterceptKeyDown=true;
						}
					}
				}
				break;
	
			default:
				break;
		}
		return isInterceptKeyDown;
	}

	 
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.left:// 左侧返回按钮
			{
				mOnBackLisener.OnBackClicked();
			}
				break;
	
			default:
				break;
		}
	}
	
	private class GetCategoryTask extends AsyncTask<Void,Integer,String[]>
	{
		// Read on the main thread when the task is created, while the fragment is attached.
		private final String mAllTitle=getResources().getString(R.string.media_all);
		@Override
		protected String[] doInBackground(Void... params)
		{
			ArrayList<CategoryBean> lists=CategoryManager
					.get(mColumnBean.getId());
			// A null or empty result leaves menu as it was. On a first load menu is still null, so
			// onPostExecute changes nothing.
			if (null!=lists&&lists.size()>0)
			{
				ArrayList<CategoryBean> bs=new ArrayList<CategoryBean>();
				for(CategoryBean category:lists)
				{
					// Drops categories with no items and those with an id of 0 or below, which
					// leaves id 0 to the entry added next. Example: ids 7, 8 and 0 with totals 3,
					// 0 and 5 keep only id 7, and the list becomes the new entry followed by id 7.
					if(category.getTotal()>0 && category.getId()>0)
					{
						bs.add(category);
					}
				}
				if(bs.size()>=1)
				{
					// add "all" to category
					CategoryBean category=new CategoryBean();
					category.setId(0);
					category.setTitle(mAllTitle);
					// The thumbnail address is built from Parameter.getEpgs() and the column id,
					// under /public/columns/.
					String picurl="http://"+Parameter.getEpgs()+"/public/columns/"
							+mColumnBean.getId()+".jpg";
					category.setThumbnail(picurl);
					Log.i(TAG, "All category Url : "+picurl);
					bs.add(0,category);
				}else
				{
					bs.clear();
				}
				// When nothing passes the filter, the list ends up empty and menu gets length 0,
				// so onPostExecute leaves the UI unchanged.
				caetegoryLists.clear();
				caetegoryLists.addAll(bs);
				menu=new String[caetegoryLists.size()];
				Log.i(TAG, "caetegoryLists.size() : "+caetegoryLists.size());
				for(int i=0;i<caetegoryLists.size();i++)
				{
					menu[i]=caetegoryLists.get(i).getTitle();
				}
			}
			return menu;
		}
		
		@Override
		protected void onPostExecute(String[] result)
		{
			// A result that arrives after the fragment is detached is dropped, and
			// isGettingCategory then stays true.
			if(isAdded())
			{
				isGettingCategory=false;
				if (null!=result)
				{
					
					Log.i(TAG, Arrays.toString(menu));
					if (menu!=null&&menu.length>0)
					{
						categorys.clear();
						// Copied here so that the adapter's list changes only on the main thread.
						categorys.addAll(caetegoryLists);
						adapterCategory.setSelectedPosition(mCurindex);
						adapterCategory.notifyDataSetChanged(categorys);
						// The pager is built only once categories exist, since it makes one page
						// per entry.
						initViewPager();
					}
				}
				
			}
			super.onPostExecute(result);
		}
	}
}
