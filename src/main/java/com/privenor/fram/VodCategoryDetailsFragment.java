/*
 * Shows the media items of one category as a pull-to-refresh grid, or as a list when the case is
 * CaseD, loading them page by page and opening a player on tap. onCreateView builds the views once
 * and calls getMedia, which fetches a page of up to 60 items on a worker thread and then queues
 * two steps on the handler: first a Runnable that replaces or extends the shared medias list, then
 * an empty message whose handling refreshes the adapter and picks the refresh mode from mPageIndex
 * and mPageCount. Pull-down resets paging, and pull-up asks for the next page while pages remain.
 * A tap on an item of column 13 checks the device and runs MediaTask to fetch details and launch
 * the panorama player; other items go straight to PlayerActivity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.application.MyApplication.CaseEnum;
import com.base.mediatag.MediaTag;
import com.base.player.media.UrlUtil;
import com.base.util.DisplayUtil;
import com.base.util.SWToast;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.lanvezo.app.panorama.VideoViewPanorama;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotor.sdk.category.CategoryBean;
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
import com.privenor.adapter.Case4CategoryListAdapter;
import com.privenor.fram.FragmentVOD.OnBackLisener;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class VodCategoryDetailsFragment extends FragmentBase implements
		OnClickListener {

	private static final String TAG = "FirstCategoryDetailsFragment";
	/**
	 * Number of items requested in each page fetch.
	 */
	private static final int PAGESIZE = 60;
	private ArrayList<MediaBean> medias = new ArrayList<MediaBean>();
	private DialogProgress mDialogProgress = null;
	/**
	 * Next page index to request. After each fetch it is set to the server's pageindex plus one,
	 * so a first page reported as 0 leaves 1 here; pull-down resets it to 0.
	 */
	private int mPageIndex = 0;
	/**
	 * Total pages as last reported; pull-up fetches only while mPageIndex is below it, so index 3
	 * with count 3 stops paging.
	 */
	private int mPageCount = 1;
	/**
	 * True while a MediaTask runs, so repeated taps start only one detail request.
	 */
	private boolean mGettingMedias = false;
	/**
	 * Last tapped item; MediaTask reads it in the background instead of taking it as a parameter.
	 */
	private MediaBean mediaBean = null;
	private ImageButton backBtn;
	private OnCategoryFragmentBackListenner backListenner;
	/**
	 * Cell image size in pixels, computed by setSize before initView and applied by VODBodyAdapter
	 * to each newly inflated cell.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * @Description 常量，这些机型无法观看VR节目。
	 */
	private final static String[] STRINGS_MODEL = {
		"HUAWEI NXT-CL00",
		"HUAWEI MT7-TL10"
	};

	/**
	 * Inflated root, kept across onCreateView calls so the layout is built once; the worker and
	 * handler check it to skip UI work when no view exists.
	 */
	private View mVRoot;
	// 分类名称
	private TextView categoryTitle;
	// 栏目id
	private int colmunId;
	private CategoryBean categoryBean;

	private VODBodyAdapter adapter;
	// caseD 列表
	private Case4CategoryListAdapter case4adapter;
	// 分类展示方式
	private GridView gvCategory;
	private ListView lvGategory;
	private PullToRefreshGridView mPullToRefreshGridView;

	private PullToRefreshListView mPullToRefreshListView;
	private LinearLayout gvLayout;
	private ColumnBean columnBean;
	/**
	 * Receives the empty message that getMedia sends after each fetch. Because getMedia posts its
	 * list update to this same handler first, medias already holds the new page when this runs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i(TAG, "getMedia done, handler start");

			if (null != mVRoot) {
				loading(false);

				if (currentCase == CaseEnum.CaseD) {
					mPullToRefreshListView.onRefreshComplete();
					// An empty list after a fetch, including a failed first fetch, shows the
					// failure toast.
					if (medias.size() == 0) {
						SWToast.getToast().toast(R.string.vod_get_fail, true);
					} else {
						case4adapter.notifyDataSetChanged();
					}
					// When no pages remain, only pull-down stays active; otherwise both directions
					// are enabled.
					if (mPageIndex >= mPageCount) {
						mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
					} else {
						mPullToRefreshListView.setMode(Mode.BOTH);
					}
				} else {
					mPullToRefreshGridView.onRefreshComplete();
					if (medias.size() == 0) {
						SWToast.getToast().toast(R.string.vod_get_fail, true);
					} else {
						adapter.notifyDataSetChanged();
					}
					if (mPageIndex >= mPageCount) {
						mPullToRefreshGridView.setMode(Mode.PULL_FROM_START);
					} else {
						mPullToRefreshGridView.setMode(Mode.BOTH);
					}
				}
			}

			Log.i(TAG, "getMedia done, handler end");
		}
	};
	private OnBackLisener mOnBackLisener;
	private int caseMargin;
	private int spacing;
	private boolean isSpecialStyle;
	private MyApplication.CaseEnum currentCase;
	private LinearLayout lvLayout;

	@SuppressLint("ValidFragment")
	public VodCategoryDetailsFragment(CategoryBean categoryBean,
			ColumnBean columnBean, OnBackLisener mOnBackLisener,
			MyApplication.CaseEnum caseEnum) {
		this.categoryBean = categoryBean;
		// columnBean must be non-null here; its id is sent with every page request.
		this.colmunId = columnBean.getId();
		this.columnBean = columnBean;
		this.mOnBackLisener = mOnBackLisener;
		currentCase = caseEnum;
		// Decided once at construction because setSize and initGridview read it for the two-column
		// layout.
		isSpecialStyle = isSpecialStyleCategory(categoryBean);
		Log.i(TAG, "isSpecialStyle " + isSpecialStyle);
	}

	/**
	 * Leaves categoryBean and columnBean null, so onCreateView's getMedia call depends on the
	 * four-argument constructor having been used.
	 */
	public VodCategoryDetailsFragment() {
		super();
	}

	/**
	 * Only category id 8611 gets the special style; a null category returns false.
	 */
	private boolean isSpecialStyleCategory(CategoryBean categoryBean) {
		if (null != categoryBean) {
			int categoryId = categoryBean.getId();
			Log.i(TAG, "categoryId " + categoryId);
			if (8611 == categoryId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement OnCategoryFragmentBackListenner, otherwise this cast
		// throws ClassCastException on attach.
		backListenner = (OnCategoryFragmentBackListenner) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRunning = true;
		Log.i(TAG, "FirstCategoryDetailsFragment onCreateView, start");
		// The view is inflated only the first time; later calls reuse mVRoot, but each call still
		// fetches from the current mPageIndex with the loading dialog.
		if (null == mVRoot) {
			View rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.vod_category_details, null);
			ViewUtils.inject(this, rootView);
			// setSize must run before initView so the adapters see the final cell size.
			setSize(currentCase);
			initView(rootView);
			mVRoot = rootView;
		}
		getMedia(categoryBean.getId(), true);
		return mVRoot;
	}

	private void initGridview(View rootView, CaseEnum currentCase) {
		mPullToRefreshGridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.category_refresh_gv);
		// The grid and list adapters share the medias list, so fetched pages, applied on the main
		// thread, show up after notifyDataSetChanged.
		adapter = new VODBodyAdapter(getActivity(), medias);
		gvCategory = mPullToRefreshGridView.getRefreshableView();
		// 特殊样式的分类每行只显示两个
		if (isSpecialStyle) {
			// Two columns with horizontal spacing match the width computed in setSize's special
			// branch; the top padding is reduced by the category_gv_num dimension.
			gvCategory.setNumColumns(2);
			int num = getResources().getDimensionPixelSize(R.dimen.category_gv_num);
			gvLayout.setPadding(caseMargin, caseMargin - num, caseMargin, 0);
			gvCategory.setHorizontalSpacing(spacing);
		} else {
			gvCategory.setNumColumns(3);
		}
		// Image loading pauses during flings but continues during ordinary scrolling.
		gvCategory
				.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		gvCategory.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mPullToRefreshGridView.onRefreshComplete();
		// Pulling stays disabled until the first fetch finishes and the handler sets the mode.
		mPullToRefreshGridView.setMode(Mode.DISABLED);
	}

	private void initListview(View rootView) {
		mPullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.category_refresh_lv);
		// Shares the same medias list as the grid adapter.
		case4adapter = new Case4CategoryListAdapter(getActivity(), medias);
		lvGategory = mPullToRefreshListView.getRefreshableView();
		lvGategory.setDivider(getResources()
				.getDrawable(R.drawable.listview_dirver));
		lvGategory.setDividerHeight(1);
		lvGategory
				.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		lvGategory.setAdapter(case4adapter);
		case4adapter.notifyDataSetChanged();
		mPullToRefreshListView.onRefreshComplete();
		mPullToRefreshListView.setMode(Mode.DISABLED);
	}

	private void setListviewListenner() {
		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down restarts at page 0. The fetched page then counts as the first
						// one, so the list is cleared and replaced rather than appended.
						mPageIndex = 0;
						mPageCount = 1;
						if (!mGetting) {
							getMedia(categoryBean.getId(), false);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!mGetting) {
							if (mPageIndex < mPageCount) {
								if (!mGetting) {
									getMedia(categoryBean.getId(), false);
								}
							} else {
								// No pages left: the footer stops and only pull-down remains.
								mPullToRefreshListView
										.setMode(Mode.PULL_FROM_START);
								mPullToRefreshListView.onRefreshComplete();
							}
						}
					}
				});

		lvGategory.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (case4adapter != null) {
					// List positions are shifted down by one before lookup, so position 1 maps to
					// medias index 0.
					mediaBean = case4adapter.getItem(position - 1);
					jumpMediaDetails(mediaBean);
				} else {
					Log.i(TAG, "adapter = null");
				}
			}
		});
	}

	private void setGridViewListenner() {
		mPullToRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						mPageIndex = 0;
						mPageCount = 1;
						if (!mGetting) {
							getMedia(categoryBean.getId(), false);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						if (!mGetting) {
							if (mPageIndex < mPageCount) {
								if (!mGetting) {
									getMedia(categoryBean.getId(), false);
								}
							} else {
								mPullToRefreshGridView
										.setMode(Mode.PULL_FROM_START);
								mPullToRefreshGridView.onRefreshComplete();
							}
						}
					}
				});

		gvCategory.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter != null) {
					// Grid positions map directly to medias indices.
					mediaBean = adapter.getItem(position);
					jumpMediaDetails(mediaBean);
				} else {
					Log.i(TAG, "adapter = null");
				}
			}
		});
	}

	private void jumpMediaDetails(MediaBean mediaBean) {
		// Items of column 13 take the panorama path; any other item opens PlayerActivity with the
		// MediaBean as an extra.
		if (mediaBean.getColumnId() == 13) {
			boolean isEnable = false;
			// isEnable is set when the device model matches an entry of STRINGS_MODEL, and that
			// blocks playback below.
			for(String string : STRINGS_MODEL) {
				if(string.equals(Build.MODEL)) {
					isEnable = true;
					break;
				}
			}
			DisplayMetrics dm = getResources().getDisplayMetrics();
			Log.i(TAG, "dm.heightPixels = " + dm.heightPixels + ",dm.widthPixels = " + dm.widthPixels + ",dm.xdpi = " + dm.xdpi + ",dm.ydpi =" + dm.ydpi + ","+ Build.MODEL);
			// Playback is refused with a toast for listed models, or when either screen dimension
			// is below 1080 pixels or either dpi is below 360; a 720x1280 screen, for example,
			// fails on width.
			if(isEnable || dm.heightPixels < 1080 || dm.widthPixels < 1080 || dm.xdpi < 360 || dm.ydpi < 360) {
				SWToast.getToast().toast("您的手机配置过低, 无法观看VR节目", false);
				return;
			}
			
			// Only one detail task runs at a time; each task gets its own single-thread executor,
			// and its string argument is not read.
			if (!mGettingMedias) {
				MediaTask mediaTask = new MediaTask();
				mediaTask.executeOnExecutor(Executors.newSingleThreadExecutor(),
						new String[] { "" });
			}
		} else {
			Intent intent = new Intent(mVRoot.getContext(),
					PlayerActivity.class);
			intent.putExtra("MediaBean", mediaBean);
			startActivity(intent);
		}

	}

	private void initView(View view) {
		categoryTitle = (TextView) view
				.findViewById(R.id.category_details_title);
		// categoryBean must be set; its title is shown in the header.
		categoryTitle.setText(categoryBean.getTitle());
		backBtn = (ImageButton) view.findViewById(R.id.category_details_back);
		gvLayout = (LinearLayout) view.findViewById(R.id.ll_vod_body);
		lvLayout = (LinearLayout) view.findViewById(R.id.lv_category_layout);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (null != backListenner) {
					backListenner.onFragmentBack();
				}
			}
		});
		// CaseD uses the list and hides the grid container; every other case uses the grid.
		if (currentCase == CaseEnum.CaseD) {
			initListview(view);
			setListviewListenner();
			gvLayout.setVisibility(View.GONE);
			lvLayout.setVisibility(View.VISIBLE);
		} else {
			initGridview(view, currentCase);
			setGridViewListenner();
			lvLayout.setVisibility(View.GONE);
			gvLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Grid adapter over the fragment's medias list. It is passed in as mMedias and is also read
	 * directly as medias; both refer to the same list.
	 */
	class VODBodyAdapter extends BaseAdapter {

		private ArrayList<MediaBean> mMedias;
		private Context context;

		class HolderView {
			ImageView ivImg, imageTag;
			RelativeLayout imageParent;
			TextView tvTitle, tvNum;
		}

		public VODBodyAdapter(Context context, ArrayList<MediaBean> medias) {
			this.context = context;
			this.mMedias = medias;
		}

		@Override
		public int getCount() {

			return mMedias.size();
		}

		@Override
		public MediaBean getItem(int position) {

			return mMedias.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView hv;
			// New cells are sized from mWidth and mHeight when inflated; recycled cells keep the
			// size they were given then.
			if (convertView == null) {
				hv = new HolderView();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_vod_body, null);
				hv.imageParent = (RelativeLayout) convertView
						.findViewById(R.id.image_parent);
				hv.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);

				hv.imageTag = (ImageView) convertView
						.findViewById(R.id.image_tag);

				hv.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				hv.tvNum = (TextView) convertView.findViewById(R.id.tv_num);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						mWidth, mHeight);
				hv.imageParent.setLayoutParams(params);
				LinearLayout.LayoutParams pp1 = new LinearLayout.LayoutParams(
						mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				hv.tvTitle.setLayoutParams(pp1);

				hv.tvNum.setVisibility(View.GONE);

				convertView.setTag(hv);
			} else {
				hv = (HolderView) convertView.getTag();
			}
			// The badge appears only when the item's tag is a key of MediaTag.Tags, whose value is
			// used as the image resource.
			if (MediaTag.Tags
					.containsKey(medias.get(position).getTag())) {
				hv.imageTag.setImageResource(MediaTag.Tags
						.get(mMedias.get(position).getTag()));
				hv.imageTag.setVisibility(View.VISIBLE);
			} else {
				hv.imageTag.setVisibility(View.GONE);
			}
			// Title and image are bound only for positions inside the list.
			if (position < medias.size()) {
				hv.tvTitle.setText(mMedias.get(position).getTitle());
				ImageLoader.getInstance().displayImage(mMedias.get(position).getImage(),
						hv.ivImg, MediaDisplayConfig.getVodConfig());
			}
			Log.i(TAG, "getView, pos = " + position);
			return convertView;
		}
	}

	/**
	 * Shows or hides the progress dialog. It is created on first show and reused afterwards, and
	 * hiding before it exists does nothing.
	 */
	private void loading(boolean b) {
		if (b) {
			if (null == mDialogProgress) {

				mDialogProgress = DialogProgress
						.create(getActivity(), "", true, true,
								R.anim.highlight_spinner, null);
				mDialogProgress
						.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText(R.string.logining);
			}
			mDialogProgress.show();
		} else {
			if (null != mDialogProgress) {
				mDialogProgress.dismiss();
			}
		}
	}

	/**
	 * Computes the cell size from the screen width. With width 1080 and hs 10, a normal cell is
	 * (1080 - 28 - 20) / 3 = 344 wide and 344 * 3 / 2 = 516 high; in the special style, with
	 * caseMargin 20 and spacing 10, it is (1080 - 40 - 10) / 2 = 515 wide and 515 * 3 / 4 = 386
	 * high.
	 */
	public void setSize(CaseEnum caseEnum) {

		int hs = getResources().getDimensionPixelSize(
				R.dimen.home_media_gdv_spacing_horizontal);
		caseMargin = getResources().getDimensionPixelSize(
				R.dimen.me_list_arrow);
		spacing = getResources().getDimensionPixelSize(R.dimen.search_bg_radius);
		mWidth = DisplayUtil.getScreenWidth(getActivity());
		// 特殊样式的分类，每行两个
		if (isSpecialStyle) {
			mWidth = (mWidth - caseMargin * 2 - spacing) / 2;
			mHeight = mWidth * 3 / 4;
		} else if (CaseEnum.CaseB == caseEnum) {
			mWidth = (mWidth - 14 - 14 - hs * 2) / 3;
			mHeight = mWidth * 3 / 2;
		} else {
			mWidth = (mWidth - 14 - 14 - hs * 2) / 3;
			mHeight = mWidth * 3 / 2;
		}
	}

	/**
	 * True while a page fetch runs; getMedia calls made during that time only show the loading
	 * dialog.
	 */
	private boolean mGetting = false;

	/**
	 * Requests the page at mPageIndex for the given category with "sort" ordering and PAGESIZE
	 * items, then hands the result to the handler.
	 */
	private void getMedia(final int categoryId, boolean showLoading) {
		if (showLoading) {
			loading(true);
		}
		if (!mGetting) {
			Log.i(TAG, "getMedia, categoryId = " + categoryId);
			mGetting = true;
			// The page index is captured before the thread starts, so a pull-down reset during the
			// fetch does not change which page is requested.
			final int pageIndex = mPageIndex;
			new Thread(new Runnable() {

				@Override
				public void run() {
					MediaListBean mediaListBean = null;
					int cId = categoryId;
					mediaListBean = MediaDataUtil
							.get(colmunId, null, cId + "", null, null, null,
									null, null, null, null,
									"sort", pageIndex,
									PAGESIZE, Parameter.getLanguage());
					if (null != mediaListBean) {
						// Paging state is updated on the worker thread from the server's answer; a
						// null answer leaves it unchanged.
						mPageIndex = mediaListBean.getPageindex() + 1;
						mPageCount = mediaListBean.getPagecount();
						if (null != mediaListBean.getList()) {
							final MediaListBean result = mediaListBean;
							// firstPage is true only when the server reports page index 0; then
							// the list is replaced instead of appended.
							final boolean firstPage = mPageIndex == 1;
							// The list is changed on the handler's thread, not here, and this
							// Runnable is queued before the message below, so it runs first.
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (firstPage) {
										Log.i(TAG,
												"getMedia done, handler start mPageIndex");
										medias.clear();
										medias.addAll(result.getList());
									} else {
										medias.addAll(result.getList());
									}
								}
							});
						}

					}
					// Cleared whether or not the request returned data, so a failed fetch can be
					// retried by pulling again.
					mGetting = false;
					if (null != mVRoot) {
						// Sent even when the fetch failed, so the dialog is dismissed and the
						// failure toast can appear.
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		// Handles only the view with id left and forwards it to the OnBackLisener given in the
		// constructor.
		switch (v.getId()) {
		case R.id.left:
			mOnBackLisener.OnBackClicked();
			break;

		default:
			break;
		}
	}

	/**
	 * Implemented by the host activity; the back button calls onFragmentBack.
	 */
	public interface OnCategoryFragmentBackListenner {
		public void onFragmentBack();
	}

	/**
	 * Fetches full details of the tapped column-13 item and starts the panorama player with its
	 * first URL.
	 */
	private class MediaTask extends AsyncTask<String, Integer, MediaBean> {

		@Override
		protected void onPreExecute() {
			// Runs before the fetch and sets the flag that jumpMediaDetails checks.
			loading(true);
			mGettingMedias = true;
			super.onPreExecute();
		}

		@Override
		protected MediaBean doInBackground(String... params) {
			// Reads the mediaBean field, which holds the item tapped last before the task started.
			MediaBean urlBean = MediaManager.detail(mediaBean.getColumnId(),
					mediaBean.getId(), 0, 0, null, Parameter.getLanguage());
			return urlBean;
		}

		@Override
		protected void onPostExecute(MediaBean list) {
			// The result is ignored once the fragment is detached, since showing toasts and
			// starting activities need an attached activity; the in-progress flag and dialog are
			// still cleared.
			mGettingMedias = false;
			loading(false);
			if (isAdded()) {
				super.onPostExecute(list);
				if (null == list) {
					Log.e(TAG, " urlBean == null");
					return;
				}
				// No URLs gives a toast; otherwise only the first URL is used.
				if (list.getUrls() == null || list.getUrls().size() == 0) {
					SWToast.getToast().toast(R.string.payer_url_none, true);
				} else {
					UrlBean urlBean = list.getUrls().get(0);
					if (null != urlBean) {
						if (urlBean.getUrl().startsWith("mop://")) {
							String url = UrlUtil.mopUrl2RealUrl(list,
									urlBean, null, 0, false, null, -1);
							if (TextUtils.isEmpty(url)) {
								Log.e(TAG, " url == null");
								return;
							}
							Log.i(TAG, "url = " + url);
							VideoViewPanorama.videoUrl = url;
							startActivity(new Intent(getActivity(),
									com.example.bestvplayerpanorama.PlayerActivity.class));
						}
					} else {
						Log.e(TAG, " urlBean == null");
					}
				}
			}
		}
	}
}
