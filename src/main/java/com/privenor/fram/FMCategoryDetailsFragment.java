/*
 * Shows the programmes of one FM category in a pull-to-refresh list and loads them a page at a
 * time. getMedia fetches a page of up to 60 items on a background thread, records the next page
 * index and the page count, and posts the result to the handler. The handler merges that result
 * into the shared medias list bound to the adapter and sets which pull directions are allowed. A
 * result that arrives before the view is inflated is parked in mPendingList and reposted from
 * onCreateView. Tapping a row marks that item as playing, clears the mark on the others and hands
 * the item to the FM click callback.
 */
package com.privenor.fram;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.privenor.adapter.FmCategoryAdapter;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

/**
 * 某个fm分类下的节目列表页面
 */
public class FMCategoryDetailsFragment extends FragmentBase {
	private static final String TAG = "FMCategoryDetailsFragment";
	private PullToRefreshListView mPullToRefreshListView;
	private ListView lvGategory;
	/**
	 * Backing list shared with the adapter; the handler fills it in place, so the adapter picks up
	 * changes on notifyDataSetChanged.
	 */
	private ArrayList<MediaBean> medias = new ArrayList<MediaBean>();
	private FmCategoryAdapter fmAdapter;
	private CategoryBean categoryBean;
	private int colmunId;
	private FragmentVODforFM.OnFmItemClickLisener fmItemClickLisener;// 点击fm列表名称后的列表后，播放item的回调接口

	private static final int MSG_SHOW_MEDIA = 1;

	/**
	 * Next page to ask for, counted from zero; pull-down resets it to 0 and each fetch sets it to
	 * the returned page index plus one, so it equals 1 right after the first page.
	 */
	private int mPageIndex = 0;
	/**
	 * Total pages from the last response; starting at 1 lets pull-up ask for page 0 before any
	 * response has come in.
	 */
	private int mPageCount = 1;
	private MediaBean mediaBean = null;
	private View mVRoot;

	/**
	 * Keeps getMedia from starting a second fetch while one is in flight; the worker thread clears
	 * it before posting its result.
	 */
	private boolean mGetting = false;
	private static final int PAGESIZE = 60; // 每页条数
	/**
	 * Page that reached the handler while mVRoot was null; onCreateView reposts it once and then
	 * clears it.
	 */
	private MediaListBean mPendingList = null;

	@ViewInject(R.id.up_line)
	private View mVUpLine1 = null;

	public FMCategoryDetailsFragment() {

	}

	/**
	 * Loading starts here, before any view exists. If it finishes before onCreateView, its page is
	 * shown once the view is there.
	 */
	public FMCategoryDetailsFragment(CategoryBean bean,
			ColumnBean columnbean,
			FragmentVODforFM.OnFmItemClickLisener fmItemClickLisener) {
		categoryBean = bean;
		colmunId = columnbean.getId();
		this.fmItemClickLisener = fmItemClickLisener;
		getMedia(bean.getId());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		mVRoot = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");

		mVRoot = null;
		mRunning = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		mRunning = true;
		Log.i(TAG, " onCreateView, start");
		// The inflated root is kept until onDestroyView clears it, so the list and its listeners
		// are built once per view.
		if (mVRoot == null) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fm_category_details, null);
			initView(view);
			mVRoot = view;
			// Reposting instead of binding directly makes the parked page go through the handler's
			// usual merge and mode logic.
			if (mPendingList != null) {
				handler.sendMessage(Message.obtain(handler, MSG_SHOW_MEDIA, mPendingList));
				mPendingList = null;
			}
		}

		return mVRoot;
	}

	private void initListview(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.category_refresh_lv);
		fmAdapter = new FmCategoryAdapter(getActivity(), medias,
				fmItemClickLisener);
		lvGategory = mPullToRefreshListView.getRefreshableView();
		Drawable mDrable = getResources().getDrawable(R.drawable.listview_dirver);
		lvGategory.setDivider(mDrable);
		lvGategory.setDividerHeight(1);
		lvGategory.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		// Refreshing stays off until the first page arrives; the handler then allows
		// pull-from-start only or both directions.
		mPullToRefreshListView.onRefreshComplete();
		mPullToRefreshListView.setMode(Mode.DISABLED);
		lvGategory.setAdapter(fmAdapter);
		Log.i(TAG, "getMedia done, fmAdapter.notifyDataSetChanged2");
		fmAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/*
	 * 列表为空时加载数据
	 */
	public void getFirstDate() {
		// The fetch runs only while nothing is loaded, so repeated calls do not add the first page
		// twice.
		if (medias.size() == 0) {
			getMedia(categoryBean.getId());
		}
	}

	/**
	 * Listview监听事件
	 */
	private void setListviewListenner() {
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// After the reset the response comes back as page 0, which makes
						// mPageIndex 1, so the handler replaces the list instead of appending to
						// it.
						mPageIndex = 0;
						mPageCount = 1;
						if (!mGetting)
							getMedia(categoryBean.getId());
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!mGetting) {
							// Example: after page 2 of 3, mPageIndex is 3 and equals mPageCount,
							// so no fetch is made and pull-up is switched off.
							if (mPageIndex < mPageCount) {
								if (!mGetting) {
									getMedia(categoryBean.getId());
								}
							} else {
								mPullToRefreshListView
										.setMode(Mode.PULL_FROM_START);
								mPullToRefreshListView.onRefreshComplete();
							}
						}
					}
				});
		lvGategory.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view,
					int position,
					long id) {
				if (fmAdapter != null) {
					// The adapter is indexed at position minus one; setMediaData then clears the
					// playing flag on every other row before the callback receives the bean.
					mediaBean = fmAdapter.getItem(position - 1);
					mediaBean.setPlayByFm(true);
					setMediaData(mediaBean);
					fmItemClickLisener.onFmItemClick(mediaBean);
				} else {
					Log.i(TAG, "adapter = null");
				}
			}
		});
	}

	public void setEnable(boolean enable) {
		if (lvGategory != null) {
			lvGategory.setEnabled(enable);
		}
	}

	private void initView(View view) {
		initListview(view);
		setListviewListenner();
	}

	public void setMediaData(MediaBean mediaBean) {
		if (mediaBean != null && medias != null && medias.size() > 0) {
			for (int i = 0; i < medias.size(); i++) {
				// Rows are matched by id, so the bean passed in need not be the same object as the
				// one in the list; each row with that id takes its flag.
				if (mediaBean.getId().equals(medias.get(i).getId())) {
					medias.get(i).setPlayByFm(mediaBean.isPlayByFm());
				} else {
					medias.get(i).setPlayByFm(false);
				}
			}
			Log.i(TAG, "getMedia done, fmAdapter.notifyDataSetChanged3");
			fmAdapter.notifyDataSetChanged();
		}
	}

	private void getMedia(final int categoryId) {
		if (!mGetting) {
			Log.i(TAG, "getMedia, categoryId = " + categoryId);
			mGetting = true;
			// The page index is captured before the thread starts, so a later change to mPageIndex
			// does not alter the page this request asks for.
			final int pageIndex = mPageIndex;
			new Thread() {
				@Override
				public void run() {
					MediaListBean mediaListBean;
					int cId = categoryId;
					mediaListBean = MediaDataUtil.get(colmunId, null, cId + "",
							null, null, null, null, null, null, null, "sort",
							pageIndex, PAGESIZE, Parameter.getLanguage());

					// A null response leaves the paging state unchanged but is still posted, so
					// the handler still ends the refresh animation.
					if (mediaListBean != null) {
						mPageIndex = mediaListBean.getPageindex() + 1;
						mPageCount = mediaListBean.getPagecount();
					}
					mGetting = false;

					// Nothing is posted once the view is destroyed, so the handler never touches
					// released widgets; the first page, asked for before the view exists, is
					// posted and shown once the view is there.
					if (mRunning || fmAdapter == null) {
						Message msg = Message.obtain();
						msg.obj = mediaListBean;
						msg.what = MSG_SHOW_MEDIA;
						boolean isOk = handler.sendMessage(msg);
						Log.i(TAG, "getMedia done, handler start mPageIndex c isOk " + isOk);
					}

				}
			}.start();
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MSG_SHOW_MEDIA:
					// With no view yet, the page is stored for onCreateView instead of touching
					// widgets that have not been built.
					if (mVRoot != null) {
						Log.i(TAG, "getMedia done, handler start");
						mPullToRefreshListView.onRefreshComplete();
						// Bind the information to show
						MediaListBean mediaListBean = (MediaListBean) msg.obj;
						if (mediaListBean != null
								&& mediaListBean.getList() != null) {

							// mPageIndex equal to 1 means this response was page 0, so the list is
							// replaced; every later page is appended.
							if (mPageIndex == 1) {
								Log.i(TAG, "getMedia done, handler start mPageIndex");
								medias.clear();
								medias.addAll(mediaListBean.getList());
							} else {
								medias.addAll(mediaListBean.getList());
							}
						}
						if (medias.size() != 0) {
							if (mVRoot != null) {
								Log.i(TAG, "getMedia done, fmAdapter.notifyDataSetChanged");
								fmAdapter.notifyDataSetChanged();
								fmItemClickLisener.onFrush();
								Log.i(TAG, "getMedia done, fmAdapter.end");
							}
						}
						// Example: with a page count of 3, loading the first page gives mPageIndex
						// 1, so both pulls are allowed; once mPageIndex reaches 3, only pull-down
						// remains.
						if (mPageIndex >= mPageCount) {
							mPullToRefreshListView
									.setMode(Mode.PULL_FROM_START);
						} else {
							mPullToRefreshListView.setMode(Mode.BOTH);
						}
					} else {
						mPendingList = (MediaListBean) msg.obj;
					}
					Log.i(TAG, "getMedia done, handler end");

					break;
			}
		}
	};

}
