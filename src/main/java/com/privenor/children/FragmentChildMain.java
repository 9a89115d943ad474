/*
 * Shows a fragment with two paged grids of users (newest and ranking), three total counters and a
 * banner of recommended items at the top. getUserbean runs at most one background fetch at a time,
 * guarded by mGetting. When asked, that fetch first loads the totals and banner data, then loads
 * one page for the tab that was current when it started. Results go back to the UI thread as
 * mHandler messages keyed by what. Pull-down restarts a tab's paging and pull-up asks for its next
 * page. Grid taps open ChildDetailActivity, and banner taps of media type open PlayerActivity.
 */
package com.privenor.children;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.widget.GridViewInScrollView;
import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.rcmb.RcmbBean;
import com.jalnotor.sdk.rcmb.RcmbItemBean;
import com.jalnotor.sdk.rcmb.RcmbManager;
import com.quabera.ui.home.HomeImageViewPager;
import com.quabera.ui.home.ImageDisplayCfg;
import com.quabera.ui.home.PlayerActivity;
import com.quabera.ui.util.ClickListener;
import com.quabera.ui.util.ContentItem;
import com.quabera.ui.util.IndicatorType;
import com.privenor.children.data.TotalBean;
import com.privenor.children.data.UserBean;
import com.privenor.children.data.UserListBean;
import com.privenor.children.http.UserInfoManager;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentChildMain extends FragmentBase implements OnClickListener {

	private static final String TAG = "FragmentChildMain";

	/**
	 * Inflated once and then kept. The worker thread posts page results only while this is
	 * non-null.
	 */
	private LinearLayout mVRoot = null;

	/**
	 * The tab type is sent to UserInfoManager as the list type and comes back to the handler in
	 * arg1.
	 */
	private static final int TYPE_NEW = 0;
	private static final int TYPE_TOP = 1;

	@ViewInject(R.id.pfs)
	private PullToRefreshScrollView pullScroll;
	@ViewInject(R.id.child_main_top_banner)
	private LinearLayout topBanner;

	private HomeImageViewPager imageViewPager = null;
	@ViewInject(R.id.child_btn_new)
	private Button btnForNew;
	@ViewInject(R.id.child_btn_ranking)
	private Button btnForRanking;
	private int currentType = TYPE_NEW;

	@ViewInject(R.id.child_main_gv_new)
	private GridViewInScrollView gvBodyNew;
	@ViewInject(R.id.child_main_gv_top)
	private GridViewInScrollView gvBodyTop;

	private ChildHomeAdapter homeAdapterNew;
	private ChildHomeAdapter homeAdapterTop;

	private static final int PAGESIZE = 30;
	/**
	 * The next page to request for the newest tab. After a reply it becomes the reply's pageindex
	 * + 1, so it is 2 right after page 1 arrives. The count starts at 2 so pull-up is allowed
	 * before any reply gives the real count.
	 */
	private int mPageIndex_type_new = 1;
	private int mPageCount_type_new = 2;

	/**
	 * The same paging pair for the ranking tab, kept apart so each tab pages on its own.
	 */
	private int mPageIndex_type_top = 1;
	private int mPageCount_type_top = 2;
	@ViewInject(R.id.child_tv_1_count)
	private TextView tvUserSum;
	@ViewInject(R.id.child_tv_2_count)
	private TextView tvVotedsSum;
	@ViewInject(R.id.child_tv_3_count)
	private TextView tvVisitsSum;

	/**
	 * These exact list objects are handed to the adapters in initView. The handler changes them in
	 * place and then calls notifyDataSetChanged.
	 */
	private ArrayList<UserBean> userList_new = new ArrayList<UserBean>();
	private ArrayList<UserBean> userList_top = new ArrayList<UserBean>();
	/**
	 * Written on the worker thread and read on the UI thread by refrushTotalUI once SHOW_HAS_TOTAL
	 * arrives.
	 */
	private TotalBean mTotal;
	
	/**
	 * Banner items used when columnType is not "J". For "J", the grouped mList is used instead.
	 */
	private ArrayList<RcmbItemBean> rcmbItemBeanList = new ArrayList<RcmbItemBean>();
	private int columnID;
	private String columnType = "";
	private List<RcmbBean> mList;

	/**
	 * Set on the UI thread before a fetch starts and cleared by the worker thread. While it is
	 * true, new getUserbean calls are dropped.
	 */
	private boolean mGetting = false;
	private static final int SHOW_HAS_USERBEAN = 0X00;
	private static final int SHOW_HAS_DATA = 0X01;
	private static final int SHOW_HAS_TOTAL = 0X02;

	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * constructs the fragment. Worker-thread results are applied on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// obj is the fetched page, or null when the request failed, and arg1 is the tab it was
			// fetched for, which may differ from the tab shown now.
			case SHOW_HAS_USERBEAN:
				ArrayList<UserBean> listUser = (ArrayList<UserBean>) msg.obj;
				if (msg.arg1 == TYPE_NEW) {
					pullScroll.onRefreshComplete();
					if (listUser != null) {
						// An index of 2 means the reply was page 1, for example after pull-down,
						// so the list is replaced. With page 2 the index is 3 and the rows are
						// appended.
						if (mPageIndex_type_new == 2) {
							Log.i(TAG, "getMedia done, handler start mPageIndex");
							userList_new.clear();
							userList_new.addAll(listUser);
						} else {
							userList_new.addAll(listUser);
						}
					}
					// An empty list skips the notify, so the grid keeps whatever it last drew.
					if (userList_new.size() != 0) {
						homeAdapterNew.notifyDataSetChanged();
					}
					// Both pull directions stay on while pages remain. Example: pageindex 3 and
					// pagecount 3 give an index of 4, which is more than 3, so only pull-down is
					// left.
					if (mPageIndex_type_new <= mPageCount_type_new) {
						pullScroll.setMode(Mode.BOTH);
					} else {
						pullScroll.setMode(Mode.PULL_FROM_START);
					}
				} else {
					// Mirrors the newest-tab branch for the ranking list and its counters.
					pullScroll.onRefreshComplete();
					if (listUser != null) {
						if (mPageIndex_type_top == 2) {
							Log.i(TAG, "getMedia done, handler start mPageIndex");
							userList_top.clear();
							userList_top.addAll(listUser);
						} else {
							userList_top.addAll(listUser);
						}
					}
					if (userList_top.size() != 0) {
						homeAdapterTop.notifyDataSetChanged();
					}
					if (mPageIndex_type_top <= mPageCount_type_top) {
						pullScroll.setMode(Mode.BOTH);
					} else {
						pullScroll.setMode(Mode.PULL_FROM_START);
					}
				}
				// A tab switched to while this page was loading had its own fetch dropped, so its
				// still empty list is fetched now.
				if (msg.arg1 != currentType && (currentType == TYPE_NEW ? userList_new : userList_top).size() == 0) {
					getUserbean(false);
				}
				break;
			// The type of obj depends on columnType, matching the branch the worker thread took.
			case SHOW_HAS_DATA:
				if("J".equals(columnType)){
					List<RcmbBean> list = (List<RcmbBean>) msg.obj;
					if (list != null && list.size() > 0) {
						mList = list;
						innitTopbanner();
					}
				}else{
					ArrayList<RcmbItemBean> list = (ArrayList<RcmbItemBean>) msg.obj;
					if (list != null && list.size() > 0) {
						rcmbItemBeanList =list;
						initTopBannerByColumn();
					}
				}
				break;
			case SHOW_HAS_TOTAL:
				refrushTotalUI();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Banner callbacks; only item taps do anything. For "J", selectIndex picks a group in mList
	 * and position picks an item in that group. Otherwise only position is used.
	 */
	private ClickListener mClickListener = new ClickListener() {

		@Override
		public void onPagerChanger(int selectIndex) {
		}

		@Override
		public void onMoreClick(int position) {
		}

		@Override
		public void onItemClick(int position, int selectIndex) {
			if("J".equals(columnType)){
				// Bounds are checked because the banner lists can be replaced by a later fetch.
				if(mList == null || selectIndex>=mList.size()){
					return;
				}
				RcmbBean rcmbBean =  mList.get(selectIndex);
				if(rcmbBean.getRcmbItems() == null || position>=rcmbBean.getRcmbItems().size()){
					return;
				}
				RcmbItemBean rcmbItemBean = rcmbBean.getRcmbItems().get(position);
				processRcmbItemBean2(getActivity(), rcmbItemBean);
			}else{
				if(rcmbItemBeanList == null || position >= rcmbItemBeanList.size()){
					return;
				}
				processRcmbItemBean2(getActivity(), rcmbItemBeanList.get(position));
			}
		}

		@Override
		public void onClick(int id) {
		}
	};
	
	
	/**
	 * Leaves columnID at 0 and columnType as "", so the banner takes the non-"J" path.
	 */
	public FragmentChildMain() {

	}

	public FragmentChildMain(int columnID,String columnType) {
		this.columnID = columnID;
		this.columnType = columnType;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Later calls return the kept root without refetching; onDestroyView resets the tab state
		// instead.
		if (mVRoot == null) {
			mVRoot = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.uhd_child_main2, null);
			ViewUtils.inject(this, mVRoot);
			initView();
			// The first load brings the totals and banner along with the first page of the newest
			// tab.
			getUserbean(true);
			topBanner.requestFocus();
			pullScroll.scrollTo(0, 0);
		}
		return mVRoot;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		currentType = TYPE_NEW;

		// mVRoot is kept, so onCreateView does not refetch on return: the tab is put back to the
		// newest list and both lists restart from the values set by pull-down (index 1, count 2).
		mPageIndex_type_new = 1;
		mPageCount_type_new = 2;

		mPageIndex_type_top = 1;
		mPageCount_type_top = 2;
		// The grids keep their rows; only the tab buttons and grid visibility go back to the
		// newest tab.
		showNewestTab();
	}

	/**
	 * Wires the grids, adapters, tab buttons and tap handlers once, right after the views are
	 * injected.
	 */
	private void initView() {

		gvBodyNew.setNumColumns(2);
		gvBodyTop.setNumColumns(2);
		
		homeAdapterNew = new ChildHomeAdapter(getActivity(), userList_new,columnType);
		homeAdapterTop = new ChildHomeAdapter(getActivity(), userList_top,columnType);

		gvBodyNew.setAdapter(homeAdapterNew);
		gvBodyTop.setAdapter(homeAdapterTop);

		// The ranking grid starts hidden, to match the starting currentType of TYPE_NEW.
		gvBodyTop.setVisibility(View.GONE);
		gvBodyNew.setVisibility(View.VISIBLE);

		gvBodyNew.setFocusable(false);

		btnForNew.setOnClickListener(this);
		btnForRanking.setOnClickListener(this);

		btnForNew.setTextColor(getResources().getColor(R.color.white));
		btnForRanking.setTextColor(getResources().getColor(R.color.uhd_maincolor));
		btnForNew.setSelected(true);

		gvBodyNew.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Checks the index against the live list, since a refresh may have just replaced
				// it. The detail screen gets the user plus this fragment's columnID and
				// columnType.
				if (userList_new != null && userList_new.size() > position) {
					UserBean bean = userList_new.get(position);

					Intent intent = new Intent(getActivity(), ChildDetailActivity.class);
					intent.putExtra("user_bean", bean);
					intent.putExtra("columnID", columnID);
					intent.putExtra("columnType", columnType);
					startActivity(intent);
				}
			}
		});
		gvBodyTop.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (userList_top != null && userList_top.size() > position) {
					UserBean bean = userList_top.get(position);

					Intent intent = new Intent(getActivity(), ChildDetailActivity.class);
					intent.putExtra("columnID", columnID);
					intent.putExtra("columnType", columnType);
					intent.putExtra("user_bean", bean);
					startActivity(intent);
				}
			}
		});
		initPullView();

	}

	/**
	 * Pulling stays disabled until the first page reply sets the mode in the handler.
	 */
	private void initPullView() {
		pullScroll.onRefreshComplete();
		pullScroll.setMode(Mode.DISABLED);
		pullScroll.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Only the visible tab's counters are reset. If a fetch is already running, no new
				// one starts, and the indicator is cleared when that fetch's result is handled.
				if (currentType == TYPE_NEW) {
					mPageIndex_type_new = 1;
					mPageCount_type_new = 2;
				} else {
					mPageIndex_type_top = 1;
					mPageCount_type_top = 2;
				}
				if (!mGetting) {
					getUserbean(true);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

				// When no pages remain, pull-up is turned off and the indicator is closed right
				// away. While a fetch is running, nothing starts, and the pending result ends the
				// refresh.
				if (!mGetting) {
					if (currentType == TYPE_NEW) {
						Log.i(TAG, "mPageIndex_type_new :" + mPageIndex_type_new);
						Log.i(TAG, "mPageCount_type_new :" + mPageCount_type_new);
						if (mPageIndex_type_new <= mPageCount_type_new) {
							if (!mGetting) {
								getUserbean(false);
							}
						} else {
							pullScroll.setMode(Mode.PULL_FROM_START);
							pullScroll.onRefreshComplete();
						}
					} else {
						if (mPageIndex_type_top <= mPageCount_type_top) {
							if (!mGetting) {
								getUserbean(false);
							}
						} else {
							pullScroll.setMode(Mode.PULL_FROM_START);
							pullScroll.onRefreshComplete();
						}
					}
				}

			}
		});

	}

	/**
	 * Calls made while a fetch is running are dropped, not queued. When isGetTotal is true, the
	 * totals and banner are fetched on the same thread before the page. Each part posts only when
	 * its reply is non-null and, for the banner, non-empty.
	 */
	private void getUserbean(final boolean isGetTotal) {
		if(!mGetting) {
			mGetting = true;
			// currentType is read once, when the request is made; the page is stored under that
			// type and the handler gets it in arg1, even after a tab switch.
			final int type = currentType;
			new Thread() {

				public void run() {
					if (isGetTotal) {
						TotalBean total = UserInfoManager.getTotalBean(columnID,columnType);
						if (total != null) {
							mTotal = total;
							mHandler.sendEmptyMessage(SHOW_HAS_TOTAL);
						}
						// For "J", banner groups come from RcmbManager.get(0). Otherwise a flat
						// item list is fetched by the column id as a string.
						if("J".equals(columnType)){
							List<RcmbBean> list = RcmbManager.get(0);
							if (list != null && list.size() > 0) {
								Message msg = Message.obtain();
								msg.what = SHOW_HAS_DATA;
								msg.obj = list;
								mHandler.sendMessage(msg);
							}
						}else{
							ArrayList<RcmbItemBean> list = RcmbManager.getRcmbItemBeanList(columnID+"");
							Log.v("lxx", columnID + "----");
							if (list != null && list.size() > 0){
								Message msg = Message.obtain();
								msg.what = SHOW_HAS_DATA;
								msg.obj = list;
								mHandler.sendMessage(msg);
							}
						}
					}
					// Requests the captured tab's next page, PAGESIZE rows at a time.
					UserListBean listBean = null;
					if (type == TYPE_NEW) {
						listBean = UserInfoManager.getUserListBean(columnID, columnType,type, mPageIndex_type_new, PAGESIZE);
					} else {
						listBean = UserInfoManager.getUserListBean(columnID, columnType,type, mPageIndex_type_top, PAGESIZE);
					}
					// A null reply leaves the counters alone, so the next pull asks for the same
					// page again.
					if (listBean != null) {
						if (type == TYPE_NEW) {
							// Example: a reply with pageindex 1 and pagecount 4 sets the index to
							// 2 and the count to 4.
							mPageIndex_type_new = listBean.getPageindex() + 1;
							mPageCount_type_new = listBean.getPagecount();
						}
						if (type == TYPE_TOP) {
							mPageIndex_type_top = listBean.getPageindex() + 1;
							mPageCount_type_top = listBean.getPagecount();
						}
					}
					// Cleared on every path, including a null reply, so one failed request does
					// not block later pulls; nothing else resets it. It is cleared before the
					// page is posted, so the handler can fetch the tab shown meanwhile.
					mGetting = false;
					// Posting stops once the root view is gone, but the page counters above
					// are updated either way. A failed request is posted too, so the
					// pull-to-refresh state gets reset.
					if (mVRoot != null) {
						Message msg = Message.obtain();
						msg.what = SHOW_HAS_USERBEAN;
						msg.obj = listBean != null ? listBean.getList() : null;
						msg.arg1 = type;
						mHandler.sendMessage(msg);
					}
				}

			}.start();
		}
		
		
	}
    /**
	 * 通过专栏 来初始化顶部banner
	 * */
	private void initTopBannerByColumn(){
		// Each item becomes a ContentItem with "" as its third value, in list order.
		List<ContentItem> data = new ArrayList<ContentItem>();
		for (int j = 0; j < rcmbItemBeanList.size(); j++) {
			RcmbItemBean bean = rcmbItemBeanList.get(j);
			ContentItem item = new ContentItem(bean.getTitle(), bean.getImage1(), "", bean.getImage2(), bean.getValue());
			data.add(item);
		}
		// Built only while the fragment is attached and has data, since the pager needs the
		// activity and resources.
		if(this.isAdded() && this.getActivity() != null && data.size()>0){
			imageViewPager = new HomeImageViewPager(getActivity(), mClickListener, ImageDisplayCfg.get());
			imageViewPager.mVRoot.setBackgroundColor(0);
			imageViewPager.setMoreLeftBold(true);
			imageViewPager.setTextColorMoreLeft(getResources().getColor(R.color.home_column));
			imageViewPager.setTextColorMoreRight(getResources().getColor(R.color.home_column));
			imageViewPager.setTextColorItem(Color.WHITE);

			imageViewPager.setIndicatorBackgroundResource(R.drawable.selector_login_btn);
			imageViewPager.setIndicatorRadiusDp(4, 4, 4, 4);
			imageViewPager.setIndicatorColors(0xff00a9ff, 0xff00a9ff, 0xaaffffff, 0xaaffffff);
			imageViewPager.setIndicatorType(IndicatorType.graph);

			// Uses the shorter screen side, so the banner is 2:1 in either orientation; for
			// example, 1080 x 1920 gives 1080 x 540.
			int w = Math.min(mVRoot.getResources().getDisplayMetrics().widthPixels,mVRoot.getResources().getDisplayMetrics().heightPixels);
			imageViewPager.setImageSize(w, w / 2);

			imageViewPager.setIndicatorBackgroundResource(R.drawable.transparent);
			imageViewPager.setData(0, data, null);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// Clears any earlier banner so only one pager is shown.
			topBanner.removeAllViews();
			topBanner.addView(imageViewPager.getViewRoot(), params);
		}
	}

	/**
	 * Walks every group in mList and builds a pager only for non-empty groups with style 3. Each
	 * one replaces the previous banner, so the last such group is the one shown. Its index i is
	 * passed to setData.
	 */
	private void innitTopbanner() {
		for (int i = 0; i < mList.size(); i++) {

			RcmbBean rcmbBean = mList.get(i);
			
			if (rcmbBean != null && rcmbBean.getRcmbItems() != null && rcmbBean.getRcmbItems().size() > 0) {
				List<ContentItem> data = new ArrayList<ContentItem>();

				for (RcmbItemBean bean : rcmbBean.getRcmbItems()) {
					ContentItem item = new ContentItem(bean.getTitle(), bean.getImage1(), "", bean.getImage2(), bean.getValue());
					data.add(item);
				}
				// default comes first, but only style 3 does anything; every other style is
				// skipped.
				switch (rcmbBean.getStyle()) {

				default:
					break;
				case 3:
					if(this.isAdded() && this.getActivity() != null){
						imageViewPager = new HomeImageViewPager(getActivity(), mClickListener, ImageDisplayCfg.get());
						imageViewPager.mVRoot.setBackgroundColor(0);
						imageViewPager.setMoreLeftBold(true);
						imageViewPager.setTextColorMoreLeft(getResources().getColor(R.color.home_column));
						imageViewPager.setTextColorMoreRight(getResources().getColor(R.color.home_column));
						imageViewPager.setTextColorItem(Color.WHITE);

						imageViewPager.setIndicatorBackgroundResource(R.drawable.selector_login_btn);
						imageViewPager.setIndicatorRadiusDp(4, 4, 4, 4);
						imageViewPager.setIndicatorColors(0xff00a9ff, 0xff00a9ff, 0xaaffffff, 0xaaffffff);
						imageViewPager.setIndicatorType(IndicatorType.graph);

						int w = Math.min(mVRoot.getResources().getDisplayMetrics().widthPixels,mVRoot.getResources().getDisplayMetrics().heightPixels);
						imageViewPager.setImageSize(w, w / 2);

						imageViewPager.setIndicatorBackgroundResource(R.drawable.transparent);
						imageViewPager.setData(i, data, null);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						topBanner.removeAllViews();
						topBanner.addView(imageViewPager.getViewRoot(), params);
					}
					break;
				}
			}
		}
	}
	
	
	
	/**
	 * Acts only on media-type items: it builds a MediaBean from the item and opens PlayerActivity.
	 * Other types and null arguments do nothing.
	 */
	public void processRcmbItemBean2(Activity activity, RcmbItemBean rcmbItemBean){
		if(activity == null || rcmbItemBean == null){
			return;
		}
		Log.i(TAG, "rcmbItemBean.getType() : "+rcmbItemBean.getType());
		switch(rcmbItemBean.getType()){
		
		case RcmbItemBean.RCMBITEM_TYPE_MEDIA:
			MediaBean mediaBean = new MediaBean();
			mediaBean.setId(rcmbItemBean.getValue());
			mediaBean.setImage(rcmbItemBean.getImage1());
			mediaBean.setPoster(rcmbItemBean.getImage2());
			mediaBean.setTitle(rcmbItemBean.getTitle());
			// remark is expected as "columnid=<int>&meta=<int>"
			String columnidMeta = rcmbItemBean.getRemark();
			Log.i(TAG, "columnidMeta = "+columnidMeta);
			// Defaults used when the remark is null, has fewer than two "&" parts, or does not
			// parse. Only the position of the parts counts, not the key names. Example:
			// "columnid=7&meta=3" gives 7 and 3.
			int columnidInt = 2;
			int metaInt = 1;
			if(columnidMeta != null){
				try {
					String[] split = columnidMeta.split("&");
					if(split != null && split.length > 1){
						String columnid = split[0];
						String meta = split[1];
						if(columnid != null && meta != null){
							String[] columnStr = columnid.split("=");
							String[] metaStr = meta.split("=");
							if(columnStr != null && columnStr.length > 1 && metaStr != null && metaStr.length > 1){
								String columnString = columnStr[1];
								String metaString = metaStr[1];
								if(columnString != null && metaString != null){
									// If the meta part fails to parse, columnidInt keeps its
									// parsed value and metaInt stays 1.
									columnidInt = Integer.parseInt(columnString);
									metaInt = Integer.parseInt(metaString);
								}
							}
						}
					}
				} catch(Exception e){
					e.printStackTrace();
				}
			}
			mediaBean.setColumnId(columnidInt);
			mediaBean.setMeta(metaInt);
			Intent intent = new Intent(activity, PlayerActivity.class);
			intent.putExtra("MediaBean", mediaBean);
			activity.startActivity(intent);
			break;
		}
	}

	/**
	 * Relies on mTotal being set, which the worker thread does before it sends SHOW_HAS_TOTAL.
	 */
	private void refrushTotalUI() {
		tvUserSum.setText(mTotal.getUserSum() + "");
		tvVotedsSum.setText(mTotal.getVotedsSum() + "");
		tvVisitsSum.setText(mTotal.getVisitsSum() + "");
	}

	/** Shows the newest list's tab as selected. */
	private void showNewestTab() {
		btnForNew.setTextColor(getResources().getColor(R.color.white));
		btnForRanking.setTextColor(getResources().getColor(R.color.uhd_maincolor));
		btnForNew.setSelected(true);
		btnForRanking.setSelected(false);
		gvBodyTop.setVisibility(View.GONE);
		gvBodyNew.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		// Switching tabs fetches only when that tab's list is empty. The pull mode is left as last
		// set by the handler for whichever tab loaded last.
		switch (v.getId()) {
		case R.id.child_btn_new:
			currentType = TYPE_NEW;
			if (userList_new.size() == 0) {
				getUserbean(false);
			}
			showNewestTab();
			break;
		case R.id.child_btn_ranking:
			currentType = TYPE_TOP;
			if (userList_top.size() == 0) {
				getUserbean(false);
			}
			// Mirrors showNewestTab for the ranking tab.
			btnForRanking.setTextColor(getResources().getColor(R.color.white));
			btnForNew.setTextColor(getResources().getColor(R.color.uhd_maincolor));
			btnForNew.setSelected(false);
			btnForRanking.setSelected(true);
			gvBodyTop.setVisibility(View.VISIBLE);
			gvBodyNew.setVisibility(View.GONE);
			break;
		}
	}
}
