/*
 * A fragment that shows one column's video-on-demand content in a pull-to-refresh grid. The tab
 * index picks a sort order from sortTag, and the column type letter picks a layout case. On the
 * "sort" tab, cases B, D and E show a grid of categories filled by getFirstCategoryData. Other
 * cases show pages of media filled by initData and getMedia, with a category bar that chooses
 * which category is loaded. Worker threads write the shared lists and paging fields, then post
 * messages to the handler, which updates views only while mVRoot is set. Tapping media opens a
 * player; for one column it first checks the screen and fetches details through MediaTask.
 */
package com.privenor.fram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.mediatag.MediaTag;
import com.base.player.BackListener;
import com.base.player.media.UrlUtil;
import com.base.util.DisplayUtil;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.widget.AlwaysMarqueeTextView;
import com.base.widget.DialogProgress;
import com.base.widget.HorizontalListView;
import com.lanvezo.app.panorama.VideoViewPanorama;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.quabera.ui.home.PlayerActivity;
import com.privenor.adapter.CategoryListAdapter;
import com.privenor.adapter.MediaCategoryColumnAdapter;
import com.privenor.niceplay.FragmentMediaDetail;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.PlayerNeedClose;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * ValidFragment is suppressed so the argument constructor can exist; an instance built with the
 * empty constructor has no column, so every path guarded by mColumnBean != null does nothing.
 */
@SuppressLint("ValidFragment")
public class VODBodyFragment extends FragmentBase {

	private GridView gvVODBody;
	private VODBodyAdapter adapter;
	private View mVRoot;
	/**
	 * Replaced as a whole by the loader threads; when not empty, index 0 holds a made-up entry
	 * with id 0 that stands for all categories.
	 */
	private ArrayList<CategoryBean> categorys = new ArrayList<CategoryBean>();//媒体分类
	/**
	 * Media shown by VODBodyAdapter: a first page replaces the list, and later pages are appended
	 * to it.
	 */
	private ArrayList<MediaBean> medias = new ArrayList<MediaBean>();//媒体数据
	/**
	 * Last media item tapped in the grid; MediaTask reads it to fetch details.
	 */
	private MediaBean mediaBean;
	private final static String TAG = "VODBodyFragment";
	/**
	 * Device models for which VR playback is refused; each is compared exactly with Build.MODEL.
	 */
	private static final String[] STRINGS_MODEL = {"HUAWEI NXT-CL00","HUAWEI MT7-TL10"};
	private static final int MSG_SHOW_MEDIA = 1;//媒体队列数据可用，显示
	private static final int MSG_SHOW_CATEGORY = 3;//媒体分类可用，显示
	private static final int MSG_GRIDVIEW_CATEGORY = 4;//媒体分类列表可用，显示
	private static final int PAGESIZE = 60;
	/**
	 * Indexed by mCurrent, so the constructor's index must be 0 to 3; only the "sort" tab uses
	 * categories.
	 */
	private String[] sortTag = {"sort", "popular", "time","score"};//媒体分类，排序方式
	private DialogProgress mDialogProgress = null;
	private int mCurrent = 0;
	/**
	 * Position of the selected entry in categorys; getMedia compares it after each response to
	 * notice a category change made during the request.
	 */
	private int mCategoryIndex = 0;
	/**
	 * Size of the media tiles, in pixels, computed by setDefaultSize and setSize and applied only
	 * when a new item view is inflated.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Set once a category fetch thread finishes, even when the fetch failed, so initView can
	 * decide whether the category bar is visible.
	 */
	private boolean mCategoryDone = false;
	/**
	 * True while a getMedia thread runs; callers check it so at most one media request runs at a
	 * time.
	 */
	private boolean mGetting = false;
	/**
	 * Next page to request (0-based); after a response it becomes the server page index plus one,
	 * so it is 1 after the first page.
	 */
	private int mPageIndex = 0;
	/**
	 * Total pages reported by the server; pulling up is offered only while mPageIndex <
	 * mPageCount.
	 */
	private int mPageCount = 1;
	private boolean mGettingMedias = false;
	private FragmentMediaDetail mFragmentMediaDetail;
	private LinearLayout gvBodyLayout;

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the fragment; worker threads post here so the view changes below happen on that
	 * thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_MEDIA:
				Log.i(TAG, "getMedia done, handler start");
				// mVRoot is null after onDestroyView, so results that arrive while no view exists
				// change the data but no views.
				if (mVRoot != null) {
					loading(false);
					mPullToRefreshGridView.onRefreshComplete();
					if (medias.size() == 0) {
						SWToast.getToast().toast(R.string.vod_get_fail, true);
					} else {
						adapter.notifyDataSetChanged();
					}
					// Example: after the first response, server pageindex 0 and pagecount 3 give
					// mPageIndex 1 < 3, so both pull directions are allowed; after pageindex 2,
					// mPageIndex is 3 >= 3, so only pull-down remains.
					if (mPageIndex >= mPageCount) {
						mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				}
				Log.i(TAG, "getMedia done, handler end");
				
				break;
				
			case MSG_SHOW_CATEGORY:
				Log.i(TAG, "getCategory , show start");
				
				if (mVRoot != null) {
					if(categorys.size() > 0){
						for (CategoryBean category : categorys) {
							// The made-up id-0 entry gets its localized "all" title here, on the
							// handler's thread, because initData leaves it without a title.
							if (category.getId() == 0) {
								category.setTitle(getResources().getString(R.string.media_all));
								break;
							}
						}
						llCategory.setVisibility(View.VISIBLE);
					}else{
						llCategory.setVisibility(View.GONE);
					}
					adapterCategory.notifyDataSetChanged(categorys);
					// Recomputes the tile size because the visibility of the category bar may have
					// just changed.
					setSize();
				}
				
				Log.i(TAG, "getCategory , show end");
				break;
			case MSG_GRIDVIEW_CATEGORY:
				if (mVRoot != null) {
					loading(false);
					Log.i("TEST", "MSG_GRIDVIEW_CATEGORY");
					mPullToRefreshGridView.onRefreshComplete();
					if (categorys.size() == 0) {
						SWToast.getToast().toast(R.string.category_get_fail, true);
					} else {
						Log.i("TEST", "MSG_GRIDVIEW_CATEGORY Size: "+categorys.size());
						// Rebuilds the category grid's adapter with the latest category list
						// before showing it.
						categoryGVAdapter = new CategoryListAdapter(categorys, getActivity(), currentCase);
						gvVODBody.setAdapter(categoryGVAdapter);
						categoryGVAdapter.notifyDataSetChanged();
					}
					// The category grid has no further pages, so only pull-down (refetching the
					// categories) is offered.
					mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				break;

			default:
				break;
			}
		}
		
	};

	private BackListener mBackListener = new BackListener(){

		@Override
		public void reachEnd() {
			if(mFragmentMediaDetail != null){
				MainActivity.removeFragment(mFragmentMediaDetail, getActivity());
		}
			mFragmentMediaDetail = null;
			
		}

		@Override
		public void back() {
		}
	};

	private PullToRefreshGridView mPullToRefreshGridView;

	private ColumnBean mColumnBean;
	private LinearLayout llCategory;
	private MediaCategoryColumnAdapter adapterCategory;
	private ListView lvCategory;
    private HorizontalListView hvCategory;
	private MyApplication.CaseEnum currentCase;
	private OnFragmentClickListenner fragmentClickListenner;
	private CategoryListAdapter categoryGVAdapter;

	public VODBodyFragment() {
	}

	/**
	 * Maps the column type to a case and starts loading at once, except on the "sort" tab for
	 * cases B, D and E, whose category grid is fetched in onCreateView. A null bean leaves
	 * currentCase null, so onCreateView inflates vod_body.
	 */
	public VODBodyFragment(ColumnBean bean, int index) {

		this.mColumnBean = bean;
		this.mCurrent = index;
		if (bean != null) {
			setCurrentCase(bean.getType());
			if (sortTag[mCurrent] == "sort") {
				if (currentCase == MyApplication.CaseEnum.CaseB
						|| currentCase == MyApplication.CaseEnum.CaseD
						|| currentCase == MyApplication.CaseEnum.CaseE) {
				} else {
					initData();
				}
			} else {
				initData();
			}

		}
	}
	private PlayerNeedClose mPlayerNeedClose = new PlayerNeedClose(){

		@Override
		public void close(FragmentMediaDetail fragmentMediaDetail) {
			if(mFragmentMediaDetail != null){
				MainActivity.removeFragment(mFragmentMediaDetail, getActivity());
				mFragmentMediaDetail = null;
			}
		}};

	/**
	 * Matching ignores letter case, and any other value, including null, gives CaseA; for example
	 * "c" gives CaseC and "X" gives CaseA.
	 */
	private void setCurrentCase(String type) {
		Log.i("TYPE", "columnType " + type);
        if ("A".equalsIgnoreCase(type)) {
        	currentCase = MyApplication.CaseEnum.CaseA;
        } else if ("B".equalsIgnoreCase(type)) {
        	currentCase = MyApplication.CaseEnum.CaseB;
        } else if ("C".equalsIgnoreCase(type)) {
        	currentCase = MyApplication.CaseEnum.CaseC;
        } else if ("D".equalsIgnoreCase(type)) {
        	currentCase = MyApplication.CaseEnum.CaseD;
        } else if ("E".equalsIgnoreCase(type)) {
        	currentCase = MyApplication.CaseEnum.CaseE;
        } else {
        	currentCase = MyApplication.CaseEnum.CaseA;
        }

	}

	/**
	 * Does nothing once either list holds data, so calling it again after results have arrived
	 * starts no request; otherwise it resets paging and loads categories (only on the "sort" tab)
	 * and then the first media page, in that order, on one thread.
	 */
	private void initData() {
		if (categorys.size() <= 0 && medias.size() <= 0) {
			mPageIndex = 0;
			mPageCount = 1;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "initData, getCategory, satrt, index = " + mCurrent);
					if (sortTag[mCurrent] == "sort") {
						
						ArrayList<CategoryBean> beans = CategoryManager.get(mColumnBean.getId());
						// Stops if the view was destroyed during the blocking request.
						if(!mRunning){
							return;
						}
						Log.i(TAG, "initData, getCategory, end");
						// Keeps only categories with items and a positive id, then puts an id-0
						// "all" entry first. Example: the server returns ids 0 (total 50), 7
						// (total 0) and 9 (total 12); the result is the new id-0 entry followed by
						// id 9.
						if (beans != null && beans.size() > 0) {
							ArrayList<CategoryBean> bs = new ArrayList<CategoryBean>();
								for(CategoryBean category : beans){
									if(category.getTotal() > 0 ){
										if(category.getId() > 0){
											
											bs.add(category);
										}
									}
							}
								if(bs.size() >= 1){
							CategoryBean category = new CategoryBean();
									category.setId(0);
							bs.add(0, category);
								}else{
									// When no category passes the filter the list ends up empty,
									// and the handler hides the bar.
									bs.clear();
								}
							categorys = bs;
						}
						// Sent even when the fetch returned null, so the handler still sets the
						// bar's visibility.
						handler.sendEmptyMessage(MSG_SHOW_CATEGORY);
					}
					mCategoryDone = true;
					// Id 0 asks for the media of every category, which matches the "all" entry at
					// position 0.
					int cId = 0;
					Log.i(TAG, "initData, getCategory, end, index = " + mCurrent);
					Log.i(TAG, "initData, getMedia, start, index = " + mCurrent);
					MediaListBean mediaListBean = MediaDataUtil.get(mColumnBean.getId(), null, ""+cId, null, null,
							null, null, null, null, null, sortTag[mCurrent], mPageIndex, PAGESIZE,
							Parameter.getLanguage());
					Log.i(TAG, "initData, getMedia, end, index = " + mCurrent);
					if(!mRunning){
						return;
					}
					// Applies the result only if "all" is still selected or there are no
					// categories. If the user tapped, say, index 2 meanwhile, its id is not 0, so
					// this page is dropped, because the tap started its own getMedia.
					if ((categorys.size() > mCategoryIndex && categorys.get(mCategoryIndex).getId() == cId) || (categorys.size() == 0)) {
						if (mediaListBean != null) {
							// The server's page index is 0-based; the next request uses the
							// following page.
							mPageIndex =  mediaListBean.getPageindex() + 1;
							mPageCount = mediaListBean.getPagecount();
							if (mediaListBean.getList() != null) {
								// A null list keeps whatever was shown before.
								medias = mediaListBean.getList();
							}
						}
						Log.i(TAG, "initData, getMedia done, index = "
								+ mCurrent
								+ ", mediaListBean = "
								+ (mediaListBean == null ? "null" :
									(mediaListBean.getList() == null ? "mediaListBean.getList() == null" : mediaListBean.getList().size())));
						Message msg = handler.obtainMessage(MSG_SHOW_MEDIA);
						handler.sendMessage(msg);
					}
					
				}
			}).start();
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Lets worker threads deliver results again; onDestroyView clears it.
		mRunning = true;
		Log.i(TAG, "onCreateView, start" );
		// onDestroyView clears mVRoot, so a fragment that comes back inflates a new view and binds
		// it to the lists it already holds.
		if(mVRoot == null){
			View v;
			 // Cases A and C use the layout with a horizontal category strip.
			 if(currentCase == MyApplication.CaseEnum.CaseA || currentCase == MyApplication.CaseEnum.CaseC){
				 v = LayoutInflater.from(getActivity()).inflate(R.layout.vod_body_a, null);
			 }else{
				 v = LayoutInflater.from(getActivity()).inflate(R.layout.vod_body, null);
			 }
			 //当发现集合中的 id 为0 时，给这个集合对象的title值字符串。
	    	if (categorys.size() > 0) {
	    		for(CategoryBean category : categorys){
						if (category.getId() == 0) {
							category.setTitle(getResources().getString(R.string.media_all));
							break;
						}
	    		}
				
			}
			 // Item views take mWidth and mHeight when they are inflated, so a size must exist
			 // before any adapter is set.
			 setDefaultSize();
			 initView(v);
			 mVRoot = v;
			 
			// The category grid cases fetch their categories each time a view is created.
			if(mColumnBean != null && (currentCase == MyApplication.CaseEnum.CaseB || currentCase == MyApplication.CaseEnum.CaseD || currentCase == MyApplication.CaseEnum.CaseE ) && sortTag[mCurrent] == "sort"){
				getFirstCategoryData();
			}
			
		}
		Log.i(TAG, "onCreateView, end, " + medias.size());
		return mVRoot;
	}
	/**
	 * Shows the loading dialog even while a request is running; in that case nothing else happens
	 * here, and the running request's MSG_SHOW_MEDIA dismisses the dialog.
	 */
	private void getMedia(final int categoryId) {
		loading(true);
		if (!mGetting) {
			Log.i(TAG, "getMedia, categoryId = " + categoryId);
			mGetting = true;
			// Snapshot of the page to request; the loop below compares it with mPageIndex to
			// notice a later change.
			final int pageIndex = mPageIndex;
			new Thread(new Runnable() {
				@Override
				public void run() {
					int cId = categoryId;
					int pIndex = pageIndex;
					boolean needGet;
					MediaListBean mediaListBean;
					// 请求期间分类或页码发生变化时重新请求
					do {
						mediaListBean = MediaDataUtil.get(mColumnBean.getId(), null,
								""+cId, null, null, null, null, null, null, null, sortTag[mCurrent], pIndex, PAGESIZE,
								Parameter.getLanguage());
						// After each response the loop checks the selected category and page
						// against those it requested; if either changed, the response is dropped
						// and it requests again. Example: a request for category 5, page 0 is
						// under way when the user taps category 8, which resets mPageIndex to 0;
						// the loop then requests category 8, page 0.
						needGet = false;
						if (mVRoot != null && categorys.size() > 0 && mCategoryIndex < categorys.size()) {
							if (categorys.get(mCategoryIndex).getId() != cId) {
								cId = categorys.get(mCategoryIndex).getId();
								pIndex = mPageIndex;
								needGet = true;
							}
							if (mPageIndex != pIndex) {
								pIndex = mPageIndex;
								needGet = true;
							}
						}
						Log.i(TAG, "getMedia done, needGet = " + needGet + ", oldCategoryId = " + cId + ", mCategoryIndex = " + mCategoryIndex + ", size = " + categorys.size() + ", new category Id = " + (mCategoryIndex < categorys.size() ? categorys.get(mCategoryIndex) : "null"));
					} while (needGet);
					if (mediaListBean != null) {
						mPageIndex =  mediaListBean.getPageindex() + 1;
						mPageCount = mediaListBean.getPagecount();
						if (mediaListBean.getList() != null) {
							// mPageIndex is 1 only when the server returned its first page, which
							// then replaces the list; for example, pageindex 2 gives 3, and those
							// items are appended.
							if(mPageIndex == 1){
								medias = mediaListBean.getList();
							}else{
								medias.addAll(mediaListBean.getList());
							}
						}
					}
					// Cleared before the message is posted, so actions triggered after the update
					// can start a new request.
					mGetting = false;
					Log.i(TAG, "getMedia done, mediaListBean = "
							+ (mediaListBean == null ? "null" :
								(mediaListBean.getList() == null ? "mediaListBean.getList() == null" : mediaListBean.getList().size())));
					if (mVRoot != null) {
						Message msg = handler.obtainMessage(MSG_SHOW_MEDIA);
						handler.sendMessage(msg);
					}
				}
			}).start();
			
		}
	}
	
	/**
	 * 获取分类数据
	 */
	private void getFirstCategoryData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "initData, getCategory, satrt, index = " + mCurrent);
				
				if (sortTag[mCurrent] == "sort") {
					
					ArrayList<CategoryBean> beans = CategoryManager.get(mColumnBean.getId());
					if(!mRunning){
						return;
					}
					Log.i(TAG, "initData, getCategory, end");
					if (beans != null && beans.size() > 0) {
						ArrayList<CategoryBean> bs = new ArrayList<CategoryBean>();
						for(CategoryBean category : beans){
							if(category.getTotal() > 0 ){
								if(category.getId() > 0){
									bs.add(category);
								}
							}
						}
						if(bs.size() >= 1){
							// Case E lists only real categories, so a tap always opens a concrete
							// category.
							if(currentCase != MyApplication.CaseEnum.CaseE){
								CategoryBean category = new CategoryBean();
								category.setId(0);
								// The title is set here because the MSG_GRIDVIEW_CATEGORY branch
								// of the handler does not set titles.
								category.setTitle(getResources().getString(R.string.media_all));

									// The "all" entry's thumbnail is built from the column id, for
									// example http://EPGS/public/columns/42.jpg for column 42.
									String url = "http://" + Parameter.getEpgs() + "/public/columns/"
											+ (mColumnBean.getId())
											+ ".jpg";
									category.setThumbnail(url);
									Log.i(TAG, "All category Url : " + url);
								bs.add(0, category);
							}
						}else{
							bs.clear();
						}
						categorys.clear();
						categorys = bs;
					}
					// Sent even when the fetch failed, so the handler stops the refresh animation
					// and shows a toast if the list is empty.
					handler.sendEmptyMessage(MSG_GRIDVIEW_CATEGORY);
				}
				mCategoryDone = true;
				
			}
		}).start();
	}
	
	/**
	 * 初始化VIEW
	 *
	 * @param v
	 */
	private void initView(View v) {
        mPullToRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.pfs);
        gvBodyLayout = (LinearLayout) v.findViewById(R.id.ll_vod_body);
        gvVODBody =  mPullToRefreshGridView.getRefreshableView();
        // Loading of images stays active during normal scrolling and pauses only during a fling.
        gvVODBody.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        // Case C shows a one-column text list; case E shows three columns with equal spacing;
        // other cases keep the column count from the layout.
        if (currentCase == MyApplication.CaseEnum.CaseC) {
			gvVODBody.setNumColumns(1);
			gvBodyLayout.setPadding(0, 0, 0, 0);
		} else if (currentCase == MyApplication.CaseEnum.CaseE) {
			gvVODBody.setNumColumns(3);
			int spacing = getResources().getDimensionPixelSize(R.dimen.special_category_spacing);
			gvBodyLayout.setPadding(spacing,spacing,spacing,0);
			gvVODBody.setHorizontalSpacing(spacing);
			gvVODBody.setVerticalSpacing(spacing);
		}
        mPullToRefreshGridView.onRefreshComplete();
        // Pulling stays off until data arrives; the handler, or the paging check at the end of
        // this method, turns it back on.
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		
        mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down refetches the categories for the category grid; otherwise it resets to
				// page 0 and reloads the selected category, or id 0 when there are no categories.
				if (mColumnBean != null && (currentCase== MyApplication.CaseEnum.CaseB|| currentCase == MyApplication.CaseEnum.CaseD || currentCase == MyApplication.CaseEnum.CaseE)
                        && sortTag[mCurrent] == "sort") {
					getFirstCategoryData();
				} else {
					mPageIndex  = 0;
					mPageCount = 1;
					if (categorys.size() > 0) {
						if (!mGetting) {
							getMedia(categorys.get(mCategoryIndex).getId());
						}
					} else {
						if (!mGetting) {
							getMedia(0);
						}
					}
				}
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            	// Pull-up loads the next page while more exist; at the last page it leaves only
            	// pull-down and stops the spinner.
            	if (!mGetting) {
					if (mPageIndex < mPageCount) {
						if (categorys.size() > 0) {
							if (!mGetting) {
								getMedia(categorys.get(mCategoryIndex).getId());
							}
						} else {
							if (!mGetting) {
								getMedia(0);
							}
						}
					} else {
						mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						mPullToRefreshGridView.onRefreshComplete();
					}
                }
            }
        });
        // Picks the adapter with the same test used for clicks, so a tap position indexes the same
        // list that the grid shows.
        if (mColumnBean != null && (currentCase== MyApplication.CaseEnum.CaseB|| currentCase == MyApplication.CaseEnum.CaseD || currentCase == MyApplication.CaseEnum.CaseE)
                && sortTag[mCurrent] == "sort") {
        	categoryGVAdapter = new CategoryListAdapter(categorys, getActivity(), currentCase);
			gvVODBody.setAdapter(categoryGVAdapter);
			categoryGVAdapter.notifyDataSetChanged();
        }else {
        	adapter = new VODBodyAdapter(getActivity());
        	gvVODBody.setAdapter(adapter);
        	adapter.notifyDataSetChanged();
        }
        gvVODBody.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mColumnBean != null && (currentCase == MyApplication.CaseEnum.CaseB || currentCase == MyApplication.CaseEnum.CaseD  || currentCase == MyApplication.CaseEnum.CaseE)
                        && sortTag[mCurrent] == "sort") {
						// Grid positions match positions in categorys, because the category grid
						// shows that list.
						CategoryBean categoryBean = categorys.get(position);
					// Case E opens the topic detail activity; cases B and D hand the category to
					// the hosting activity's listener.
					if (currentCase == MyApplication.CaseEnum.CaseE) {
						Intent intent = new Intent();
						intent.setClass(mVRoot.getContext(), SpecialTopicDetailActivity.class);
						intent.putExtra("colmunId", mColumnBean.getId());
						intent.putExtra("CategoryBean", categoryBean);
						startActivity(intent);
					} else {
						if (fragmentClickListenner  != null) {
							fragmentClickListenner.onCategoryItemClick(categoryBean, currentCase);
						}
					}
                } else {
                    if (adapter != null) {
						mediaBean = adapter.getItem(position);
						if(mediaBean.getColumnId() == 13) {//VR专题
							// VR is refused on listed models, or if either screen dimension is
							// under 1080 px, or either dpi is under 360. Example: an unlisted
							// 1080x1920 screen at 480 dpi passes.
							boolean isEnable=false;
							for (String model:STRINGS_MODEL){
								if (model.equals(android.os.Build.MODEL)){
									isEnable=true;
									break;
								}
							}
							DisplayMetrics dm = getResources().getDisplayMetrics();
							Log.i(TAG,"dm.heightPixels = "+dm.heightPixels+",dm.widthPixels = "+dm.widthPixels+"," +
									"dm.xdpi = "+dm.xdpi+",dm.ydpi ="+dm.ydpi + "," + Build.MODEL);
							if(isEnable || dm.heightPixels < 1080 || dm.widthPixels < 1080 || dm.xdpi < 360 ||dm.ydpi<360){
								SWToast.getToast().toast("您的手机配置过低, 无法观看VR节目",false);		
								return;
							}
							// The detail request resolves a playable URL for the panorama player.
							getMediaDetail();
						} else {
							Intent intent = new Intent(mVRoot.getContext(), PlayerActivity.class);
							intent.putExtra("MediaBean", adapter.getItem(position));
							startActivity(intent);
						}
                    } else {
                    	Log.i(TAG, "adapter = null");
                    }
                }
            }
        });
        llCategory = (LinearLayout) v.findViewById(R.id.ll_category);
        
        // A category bar exists only on the "sort" tab and not for cases B, D and E; every other
        // tab, and the B, D and E grid, hide it.
        if (sortTag[mCurrent] == "sort" && currentCase != MyApplication.CaseEnum.CaseB
                && currentCase != MyApplication.CaseEnum.CaseD  && currentCase != MyApplication.CaseEnum.CaseE) {
        	// Cases A and C use a horizontal strip; other cases use a vertical list beside the
        	// grid.
        	if(currentCase == MyApplication.CaseEnum.CaseA || currentCase == MyApplication.CaseEnum.CaseC){
        		adapterCategory = new MediaCategoryColumnAdapter(getActivity(), categorys, true);
        		hvCategory = (HorizontalListView) v.findViewById(R.id.lv_category);
        		hvCategory.setAdapter(adapterCategory);
        		hvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        			@Override
        			public void onItemClick(AdapterView<?> parent, View view,
        					int clickPos, long id) {
        				// Taps on the selected entry, or on positions past the list, are ignored.
        				if (mCategoryIndex != clickPos
        						&& clickPos < categorys.size()) {
        					Log.i(TAG, "onItemClick, clickPos = " + clickPos
        							+ ", index = " + mCategoryIndex
        							+ ", mGetting = " + mGetting);
        					// 记录选择的position
        					mCategoryIndex = clickPos;
        					mPageIndex = 0;
        					mPageCount = 1;
        					adapterCategory.setSelectedPosition(mCategoryIndex);
        					adapterCategory.notifyBgSetChanged();
        					// Resetting paging and assigning a new empty list clears the grid at
        					// once; the adapter reads the medias field on each call.
        					medias = new ArrayList<MediaBean>();
        					adapter.notifyDataSetChanged();
        					mPullToRefreshGridView
        							.setMode(PullToRefreshBase.Mode.BOTH);
        					// If a request is running, getMedia's loop sees the new mCategoryIndex
        					// and requests again, so no second thread is started here.
        					if (!mGetting) {
        						getMedia(categorys.get(mCategoryIndex).getId());
        					}
        				}
        			}
        		});
        	}else{
        		adapterCategory = new MediaCategoryColumnAdapter(getActivity(), categorys, false);
        		lvCategory = (ListView) v.findViewById(R.id.lv_category);
        		lvCategory.setAdapter(adapterCategory);
        		
        		lvCategory
        				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        					@Override
        					public void onItemClick(AdapterView<?> parent, View view,
        							int clickPos, long id) {
        						if (mCategoryIndex != clickPos && clickPos < categorys.size()) {
        							Log.i(TAG, "onItemClick, clickPos = "
        									+ clickPos + ", index = "
        									+ mCategoryIndex + ", mGetting = "
        									+ mGetting);
        							// 记录选择的position
        							mCategoryIndex = clickPos;
        							mPageIndex = 0;
        							mPageCount = 1;
        							adapterCategory
        									.setSelectedPosition(mCategoryIndex);
        							adapterCategory.notifyBgSetChanged();
        							medias = new ArrayList<MediaBean>();
        							adapter.notifyDataSetChanged();
        							mPullToRefreshGridView
        									.setMode(PullToRefreshBase.Mode.BOTH);
        							if (!mGetting) {
        								getMedia(categorys.get(mCategoryIndex).getId());
        							}
        						}
        					}
        				});
        	}
            
            
            // Restores the previous selection on a recreated view.
            adapterCategory.setSelectedPosition(mCategoryIndex);
            adapterCategory.notifyDataSetChanged();
            // If categories are not fetched yet, MSG_SHOW_CATEGORY sets the bar's visibility
            // later.
            if (mCategoryDone) {
            	if(categorys.size() > 0){
            		llCategory.setVisibility(View.VISIBLE);
            	}else{
            		llCategory.setVisibility(View.GONE);
            	}
    			setSize();
			}
        } else {
            llCategory.setVisibility(View.GONE);
            setSize();
        }
        // On a recreated view with pages already loaded, this restores the pull mode the handler
        // would have set.
        if (mPageIndex > 0) {
			if (mPageIndex >= mPageCount) {
				mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
	}
	
	/**
	 * Ignores taps while a detail request is pending; each request runs on a new single-thread
	 * executor.
	 */
	private void getMediaDetail() {
		if(!mGettingMedias){
			loading(true);
			mGettingMedias = true;
			new MediaTask().executeOnExecutor(Executors.newSingleThreadExecutor(),
                        "");
		}
	}
	
	private class MediaTask extends AsyncTask<String, Integer, MediaBean> {
			
			@Override
			protected MediaBean doInBackground(String... params) {
				
				// The column and id come from the media item that was last tapped.
				return	MediaManager.detail(mediaBean.getColumnId(), mediaBean.getId(), 0, 0, null,
						Parameter.getLanguage());
			}
			@Override
			protected void onPostExecute(MediaBean result) {
				// The fragment may have been detached while the request ran. Without this check,
				// startActivity would run with no activity; the flag and dialog are still cleared.
				mGettingMedias = false;
				loading(false);
				if(!isAdded()){
					return;
				}
				super.onPostExecute(result);
				if(result == null){
					 Log.e(TAG, " urlBean == null");
				}else{
					if (result.getUrls() == null || result.getUrls().size() == 0) {
						SWToast.getToast().toast(R.string.payer_url_none, true);
						return;
					}
					UrlBean urlBean = result.getUrls().get(0);
					if(urlBean != null){
						if(urlBean.getUrl().startsWith("mop://")){
							String url = UrlUtil.mopUrl2RealUrl(result, urlBean, null, 0, false, null, -1);
							if(TextUtils.isEmpty(url)){
								 Log.e(TAG, " url == null");
					}else{
								Log.i(TAG, "url = " + url);
								// The URL is handed over through VideoViewPanorama's static
								// videoUrl field just before the player activity starts.
								VideoViewPanorama.videoUrl = url;
								startActivity(new Intent(getActivity(),com.example.bestvplayerpanorama.PlayerActivity.class));
							}
						}
					}else{
							Log.e(TAG, " urlBean == null");
						}
					}
				}
	
	}
    
	/**
	 * A single dialog is created on first use and reused afterwards; any exception, such as having
	 * no activity, is only logged.
	 */
	private void loading(boolean visible) {
        try {
            if (visible) {
                if (mDialogProgress == null) {
                    mDialogProgress = DialogProgress.create(getActivity(),
                            "", true, true,
                            R.anim.highlight_spinner,
                            null);

                    mDialogProgress
                            .setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                    mDialogProgress.setText(R.string.logining);
                }
                mDialogProgress.show();
            } else {
                if (mDialogProgress != null) {
                    mDialogProgress.dismiss();
                }
            }
        } catch(Exception e) {
            Log.i(TAG, "loading e " + e.toString());
        }
    }
	
	/** 设置GV的尺寸 */
    public void setDefaultSize() {
        // Example: a 1080 px screen with hs 20 gives (1080 - 14 - 14 - 40) / 3 = 337 px wide and
        // 337 * 3 / 2 = 505 px high, with integer division.
        int hs = getResources().getDimensionPixelSize(
                R.dimen.home_media_gdv_spacing_horizontal);
        mWidth = DisplayUtil.getScreenWidth(getActivity());
        mWidth = (mWidth - 14 - 14 - hs * 2) / 3;
        mHeight = mWidth * 3 / 2;
    }
    
	/** 设置GV的尺寸 */
    public void setSize() {
    	int hs = getResources().getDimensionPixelSize(
    			R.dimen.home_media_gdv_spacing_horizontal);
    	mWidth = DisplayUtil.getScreenWidth(getActivity());
    	// The vertical category list beside the grid takes 60dp, except in case A. Example: at
    	// density 3 that is 180 px, so a 1080 px screen with hs 20 gives (900 - 68) / 3 = 277 wide
    	// and 415 high.
    	if (llCategory.getVisibility() == View.VISIBLE
    			&& currentCase != MyApplication.CaseEnum.CaseA) {
    		mWidth -= DisplayUtil.dip2px(getActivity(), 60.0F);
    	}
    	mWidth = (mWidth - 14 - 14 - hs * 2) / 3;
    	mHeight = mWidth * 3 / 2;
    }

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		// With mVRoot and mRunning cleared, worker threads drop their results and the handler
		// skips view updates.
		mVRoot = null;
		mRunning = false;
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		if(mFragmentMediaDetail != null){
			mFragmentMediaDetail.onPause();
		}
		super.onPause();
	}
	
	public void setIsTop(boolean isTop){
		if(mFragmentMediaDetail != null){
			mFragmentMediaDetail.setIsTop(isTop);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown");
		// Back is consumed while a detail fragment exists: the fragment handles it first and is
		// removed if it does not consume the key; otherwise this returns false.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (mFragmentMediaDetail != null) {
					if (!mFragmentMediaDetail.onKeyDown(keyCode)) {
						MainActivity.removeFragment(mFragmentMediaDetail, getActivity());
						mFragmentMediaDetail = null;
					}
					return true;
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
		if(mFragmentMediaDetail != null){
			mFragmentMediaDetail.onResume();
		}
		super.onResume();
	}
	
	@Override
	public void onDetach() {
		Log.i(TAG,"onDetach");
		super.onDetach();
	}
	
	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG,"onAttach");
		// The hosting activity must implement OnFragmentClickListenner, or this cast throws
		// ClassCastException.
		fragmentClickListenner = (OnFragmentClickListenner) activity;
		super.onAttach(activity);
	}
	
	/**
	 * Reads the outer medias field on every call, so replacing that list and then notifying is
	 * enough to refresh the grid.
	 */
	class VODBodyAdapter extends BaseAdapter {

        private Context context;

        public VODBodyAdapter(Context context) {
            this.context = context;
        }
        
        @Override
        public int getCount() {
            return medias.size();
        }

        @Override
        public MediaBean getItem(int position) {
            return medias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	// Case C uses a title-only row whose view is found through ViewInject.
        	if (currentCase == MyApplication.CaseEnum.CaseC) {
        		HolderItem holder = null;
        		if (convertView == null) {
        			holder = new HolderItem();

        			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_vod_item, null);
        			com.base.viewinject.ViewUtils.inject(holder, convertView);
        			convertView.setTag(holder);
        		} else {
        			holder = (HolderItem) convertView.getTag();
        		}
        		MediaBean bean = medias.get(position);
        		if(bean != null){
        			holder.title.setText(bean.getTitle());
        		}
			} else {
				HolderView hv = null;

				if (convertView == null) {
					hv = new HolderView();

					convertView = LayoutInflater.from(context).inflate(R.layout.item_vod_body, null);
					hv.imageParent = (RelativeLayout)convertView.findViewById(R.id.image_parent);
					hv.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
					hv.imageTag = (ImageView)convertView.findViewById(R.id.image_tag);
					hv.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					hv.tvNum = (TextView) convertView.findViewById(R.id.tv_num);

					// The tile size is fixed when a view is inflated; recycled views keep the size
					// they were given then.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mHeight);
					hv.imageParent.setLayoutParams(params);

					LinearLayout.LayoutParams pp1 = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
					hv.tvTitle.setLayoutParams(pp1);

					hv.tvNum.setVisibility(View.GONE);

					convertView.setTag(hv);
				} else {
					hv = (HolderView) convertView.getTag();
				}
				// The badge comes from MediaTag.Tags, keyed by the media's tag; it is set on every
				// bind so a recycled view does not keep an earlier badge.
				if(MediaTag.Tags.containsKey(medias.get(position).getTag())){
					hv.imageTag.setImageResource(MediaTag.Tags.get(medias.get(position).getTag()));
					Log.i(TAG, "image visible");
					hv.imageTag.setVisibility(View.VISIBLE);
				}else{
					Log.i(TAG, "image gone");
					hv.imageTag.setVisibility(View.GONE);
				}
                if (position < medias.size()) {
                	
                	hv.tvTitle.setText(medias.get(position).getTitle());
                	
        			ImageLoader.getInstance().displayImage(medias.get(position).getImage(), hv.ivImg,MediaDisplayConfig.getVodConfig());
        			
                }

				Log.i(TAG, "getView, pos = " + position);
			}
			return convertView;
        }

        class HolderView {
            RelativeLayout imageParent;
            ImageView ivImg;
            ImageView imageTag;
            TextView tvTitle;
            TextView tvNum;
        }

        class HolderItem {
			@ViewInject(R.id.title)
			private AlwaysMarqueeTextView title;
        }
    
    }
	//fragment与Activity通信
	public interface OnFragmentClickListenner {
		/**
		 * Called for taps on the category grid in cases B and D.
		 */
		public void onCategoryItemClick(CategoryBean bean, MyApplication.CaseEnum currentCase);
	}
}
