/*
 * Shows an event page as a fragment: a banner pager built from the template's banner list, a strip
 * of totals, and two grid tabs (newest entries and a ranking) that page through user entries with
 * pull-to-refresh. getUserbean runs each request on a new thread through UserInfoManager and posts
 * the result to mHandler, which merges pages into userList_new or userList_top and sets the pull
 * mode. The mGetting flag lets one request run at a time, and the per-tab page index and count
 * fields are written by the worker and read by the handler and pull listeners. onCreateView must
 * inject views and run initView before the first fetch, because the handler uses the adapters and
 * pull view created there.
 */
package com.privenor.temp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.RcmbItemBean;
import com.quabera.me.ui.WebViewActivity;
import com.quabera.ui.home.HomeImageViewPager;
import com.quabera.ui.home.ImageDisplayCfg;
import com.quabera.ui.home.PlayerActivity;
import com.quabera.ui.util.ClickListener;
import com.quabera.ui.util.ContentItem;
import com.quabera.ui.util.IndicatorType;
import com.base.widget.GridViewInScrollView;
import com.privenor.children.data.TotalBean;
import com.privenor.children.data.UGCTempBean;
import com.privenor.children.data.UGCTempUiBean;
import com.privenor.children.data.UserBean;
import com.privenor.children.data.UserListBean;
import com.privenor.children.http.UserInfoManager;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentTempEventMain extends FragmentBase implements View.OnClickListener {
	private static final String TAG = "FragmentChildMain";
	/**
	 * Used both as values of currentType and as the list type sent to getUserListBeanTemp;
	 * TYPE_LIKE replaces TYPE_TOP on the ranking tab when the template is 1.
	 */
	private static final int TYPE_NEW = 0;
	private static final int TYPE_TOP = 1;
	private static final int TYPE_LIKE = 2;
	private static final int PAGESIZE = 30;
	/**
	 * Message what codes handled by mHandler.
	 */
	private static final int SHOW_HAS_DATA = 1;
	private static final int SHOW_HAS_TOTAL = 2;
	private static final int SHOW_HAS_USERBEAN = 0;

	@ViewInject(R.id.parentlayout)
	private LinearLayout parentLayout;
	@ViewInject(R.id.child_main_count)
	private LinearLayout countLayout;
	@ViewInject(R.id.shuxian1)
	private View shuxian1;
	@ViewInject(R.id.shuxian2)
	private View shuxian2;
	@ViewInject(R.id.rlt_vote_count)
	private View rltVoteCount;
	@ViewInject(R.id.child_btn_new)
	private Button btnForNew;
	@ViewInject(R.id.child_btn_ranking)
	private Button btnForRanking;
	@ViewInject(R.id.btn_bg_view)
	private LinearLayout btnLayout;
	/**
	 * Built in onCreateView from the tylr_btn_line view; its color is switched together with the
	 * tab buttons.
	 */
	private BtnTempSelectView btnSelectView;
	@ViewInject(R.id.pfs)
	private PullToRefreshScrollView pullScroll;
	/**
	 * Kept across view destruction, so onCreateView inflates and fetches only the first time and
	 * later returns the same tree.
	 */
	private LinearLayout mVRoot = null;
	private ColorUtils mColorUtils;
	private int columnID;
	private String columnType;

	@ViewInject(R.id.child_tv_1)
	private TextView tvUserSum1;// 累计参与人数
	@ViewInject(R.id.child_tv_1_count)
	private TextView tvUserSum;// 参与人数
	@ViewInject(R.id.child_tv_2)
	private TextView tvVotedsSum1;// 累计投票
	@ViewInject(R.id.child_tv_2_count)
	private TextView tvVotedsSum;// 累计投票
	@ViewInject(R.id.child_tv_3)
	private TextView tvVisitsSum1;// 累计访问
	@ViewInject(R.id.child_tv_3_count)
	private TextView tvVisitsSum;// 累计访问

	@ViewInject(R.id.child_main_top_banner)
	private LinearLayout topBanner;
	private HomeImageViewPager imageViewPager = null;

	/**
	 * Tab whose list is shown and fetched by pulls; getUserbean snapshots it when a request
	 * starts.
	 */
	private int currentType = 0;
	private int mPageIndex_type_new = 1;// 默认取第一页的数据
	private int mPageCount_type_new = 2;// 默认总共有两页的数据，用以刚出来时可以进行滑动

	/**
	 * Next page and page count for the ranking tab, shared by TYPE_TOP and TYPE_LIKE requests.
	 */
	private int mPageIndex_type_top = 1;
	private int mPageCount_type_top = 2;
	/**
	 * Passed to the adapters, so the handler mutates these lists in place and then notifies the
	 * adapter.
	 */
	private ArrayList<UserBean> userList_new = new ArrayList<UserBean>();
	private ArrayList<UserBean> userList_top = new ArrayList<UserBean>();
	private ArrayList<RcmbItemBean> rcmbItemBeanList = new ArrayList<RcmbItemBean>();
	@ViewInject(R.id.child_main_gv_new)
	private GridViewInScrollView gvBodyNew;
	@ViewInject(R.id.child_main_gv_top)
	private GridViewInScrollView gvBodyTop;

	private TempHomeAdapter homeAdapterNew;
	private TempHomeAdapter homeAdapterTop;

	/**
	 * Set when a request starts and cleared on the worker thread before its result is posted.
	 */
	private boolean mGetting = false;
	/**
	 * Written by the worker thread, then read on the handler thread after SHOW_HAS_TOTAL.
	 */
	private TotalBean mTotal;
	private ColumnBean bean;
	private AllEventBean.ListBean mListBeanFromAllEvent;
	private UGCTempBean mTempBean;
	private UGCTempUiBean mTempUiBean;
	private UGCTempUiBean.ActivityBean mActivityBean;

	/**
	 * With this constructor bean stays null, so getUserbean never fetches, and changeUi returns at
	 * once because the template beans are null.
	 */
	public FragmentTempEventMain() {
	}

	public FragmentTempEventMain(int columnID, String columnType) {
		super();
		this.columnID = columnID;
		this.columnType = columnType;
	}

	public FragmentTempEventMain(ColumnBean bean,
			AllEventBean.ListBean mListBeanFromAllEvent, int columnID,
			String columnType, UGCTempBean tempBean, UGCTempUiBean tempUiBean) {
		super();
		this.bean = bean;
		this.mListBeanFromAllEvent = mListBeanFromAllEvent;
		this.columnID = columnID;
		this.columnType = columnType;
		mTempBean = tempBean;
		mTempUiBean = tempUiBean;

		// Copies the user's like-count icon into the activity bean, which initView then hands to
		// both adapters and onCreateView hands to the tab selector.
		if (mTempUiBean != null) {
			mActivityBean = mTempUiBean.getActivity();
			UGCTempUiBean.UserBean user = mTempUiBean.getUser();
			if (user != null && mActivityBean != null) {
				String likeNumIcon = user.getLike_num_icon();
				mActivityBean.likeNumIcon = likeNumIcon;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Injection must come before initView, which uses the injected grids and buttons, and
		// initView must run before getUserbean posts to the handler.
		if (mVRoot == null) {
			mVRoot = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
					R.layout.uhd_temp_main, null);
			ViewUtils.inject(this, mVRoot);
			mColorUtils = new ColorUtils();
			View v = mVRoot.findViewById(R.id.tylr_btn_line);
			btnSelectView = new BtnTempSelectView(v, mActivityBean);
			initView();
			// Passing true also loads the totals, then the first page of the newest tab since
			// currentType starts at TYPE_NEW.
			getUserbean(true);
			// Focus on the banner and scrolling to 0,0 keep the scroll view at the top while the
			// grids fill.
			topBanner.requestFocus();
			pullScroll.scrollTo(0, 0);
			changeUi();
		}
		return mVRoot;
	}

	public void changeUi() {
		// Without all three template beans the default colors from initView stay and no banner is
		// built.
		if (mTempBean == null || mTempUiBean == null || mActivityBean == null) {
			return;
		}
		if (mActivityBean != null && mActivityBean.getTemplate() == 1) {
			// 中间那个文字改为 累计点赞
			tvVotedsSum1.setText("累计点赞");
		}
		mColorUtils.setBackgroundColor(parentLayout,
				mActivityBean.getMain_bg());
		mColorUtils.setBackgroundColor(countLayout, mActivityBean.getNav_bg());
		mColorUtils.setTextColor(tvUserSum1,
				mActivityBean.getCnt_label_color()); // 累计参与人数
		mColorUtils.setTextColor(tvVotedsSum1,
				mActivityBean.getCnt_label_color());
		mColorUtils.setTextColor(tvVisitsSum1,
				mActivityBean.getCnt_label_color());

		mColorUtils.setTextColor(tvUserSum,
				mActivityBean.getCnt_number_color());
		mColorUtils.setTextColor(tvVotedsSum,
				mActivityBean.getCnt_number_color());
		mColorUtils.setTextColor(tvVisitsSum,
				mActivityBean.getCnt_number_color());

		shuxian1.setBackgroundColor(getResources().getColor(
				R.color.tylr_bg_tran));
		shuxian2.setBackgroundColor(getResources().getColor(
				R.color.tylr_bg_tran));

		mColorUtils.setBackgroundColor(btnLayout, mActivityBean.getTab_bg());

		mColorUtils.setTextColor(btnForNew,
				mActivityBean.getTab_text_active_color());
		mColorUtils
				.setTextColor(btnForRanking, mActivityBean.getTab_text_color());

		// True marks the left (newest) tab as the selected one, matching the initial tab.
		btnSelectView.setColor("", true, getActivity());

		// The banner is built only here, so it appears only when the template beans are present.
		innitTopbanner();

		if (mActivityBean != null && mActivityBean.getTemplate() == 1) {
		}
	}

	/**
	 * The selected tab gets the active text color; with no activity bean the colors are left
	 * unchanged.
	 */
	private void setBtnColor(boolean isLeftSelect) {
		if (mActivityBean != null) {
			if (isLeftSelect) {
				mColorUtils.setTextColor(btnForNew,
						mActivityBean.getTab_text_active_color());
				mColorUtils.setTextColor(btnForRanking,
						mActivityBean.getTab_text_color());
			} else {
				mColorUtils.setTextColor(btnForNew,
						mActivityBean.getTab_text_color());
				mColorUtils.setTextColor(btnForRanking,
						mActivityBean.getTab_text_active_color());
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets paging and the tab because the cached view is reused; the lists keep their items,
		// so on return the next pull-up fetches page 1 again and, with the index then at 2, the
		// handler replaces rather than appends.
		currentType = 0;
		mPageIndex_type_new = 1;
		mPageCount_type_new = 2;

		mPageIndex_type_top = 1;
		mPageCount_type_top = 2;
		showNewestTab();
	}

	private void initView() {
		// Both grids are built up front and toggled by visibility, so each tab keeps its own list
		// and scroll content.
		gvBodyNew.setNumColumns(2);
		gvBodyTop.setNumColumns(2);
		homeAdapterNew = new TempHomeAdapter(getActivity(), userList_new,
				columnType, mActivityBean, mTempBean);
		homeAdapterTop = new TempHomeAdapter(getActivity(), userList_top,
				columnType, mActivityBean, mTempBean);
		gvBodyNew.setAdapter(homeAdapterNew);
		gvBodyTop.setAdapter(homeAdapterTop);
		gvBodyTop.setVisibility(View.GONE);
		gvBodyNew.setVisibility(View.VISIBLE);
		// Keeps the grid from taking focus, which would pull the scroll position away from the
		// banner.
		gvBodyNew.setFocusable(false);
		btnForNew.setOnClickListener(this);
		btnForRanking.setOnClickListener(this);
		// Starting colors only; changeUi overrides them with the template's tab colors when the
		// beans are present.
		btnForNew.setTextColor(getResources().getColor(R.color.white));
		btnForRanking.setTextColor(getResources().getColor(
				R.color.uhd_maincolor));

		btnForNew.setSelected(true);
		// Opens a detail screen for the tapped entry, TempDetailActivity1 when the template type
		// is 1 and TempDetailForPicActivity1 otherwise, with the same extras; the size check
		// ignores positions past the list.
		gvBodyNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (userList_new != null && userList_new.size() > position) {
					if (mTempBean.getType() == 1) {
						UserBean bean = userList_new.get(position);
						Intent intent = new Intent(getActivity(),
								TempDetailActivity1.class);
						intent.putExtra("user_bean", bean);
						intent.putExtra("columnID", columnID);
						intent.putExtra("columnType", columnType);
						intent.putExtra("mTempUiBean", mTempUiBean);
						intent.putExtra("mTempBean", mTempBean);
						intent.putExtra("ColumnBean", FragmentTempEventMain.this.bean);
						startActivity(intent);
					} else {
						UserBean bean = userList_new.get(position);
						Intent intent = new Intent(getActivity(),
								TempDetailForPicActivity1.class);
						intent.putExtra("user_bean", bean);
						intent.putExtra("columnID", columnID);
						intent.putExtra("columnType", columnType);
						intent.putExtra("mTempUiBean", mTempUiBean);
						intent.putExtra("mTempBean", mTempBean);
						intent.putExtra("ColumnBean", FragmentTempEventMain.this.bean);
						startActivity(intent);
					}
				}
			}
		});

		// Same as the newest grid's handler but reading entries from userList_top.
		gvBodyTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (userList_top != null && userList_top.size() > position) {
					if (mTempBean.getType() == 1) {
						UserBean bean = userList_top.get(position);
						Intent intent = new Intent(getActivity(),
								TempDetailActivity1.class);
						intent.putExtra("user_bean", bean);
						intent.putExtra("columnID", columnID);
						intent.putExtra("columnType", columnType);
						intent.putExtra("mTempUiBean", mTempUiBean);
						intent.putExtra("mTempBean", mTempBean);
						intent.putExtra("ColumnBean", FragmentTempEventMain.this.bean);
						startActivity(intent);
					} else {
						UserBean bean = userList_top.get(position);
						Intent intent = new Intent(getActivity(),
								TempDetailForPicActivity1.class);
						intent.putExtra("user_bean", bean);
						intent.putExtra("columnID", columnID);
						intent.putExtra("columnType", columnType);
						intent.putExtra("mTempUiBean", mTempUiBean);
						intent.putExtra("mTempBean", mTempBean);
						intent.putExtra("ColumnBean", FragmentTempEventMain.this.bean);
						startActivity(intent);
					}
				}
			}
		});

		initPullView();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the fragment; worker
	 * results reach the views through it.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by nothing in this class; it is ignored.
			case SHOW_HAS_DATA:
				break;
			case SHOW_HAS_USERBEAN:
				ArrayList<UserBean> listUser = (ArrayList<UserBean>) msg.obj;
				// arg1 holds the tab type the request was made for, which may differ from the tab
				// now shown.
				if (msg.arg1 == TYPE_NEW) {
					pullScroll.onRefreshComplete();
					if (listUser != null) {
						// An index of 2 means page 1 was just loaded, as on first load or after a
						// pull-down reset, so the list is replaced; later pages append. For
						// example page 1 gives index 2 and replaces, then page 2 gives index 3 and
						// appends.
						if (mPageIndex_type_new == 2) {
							Log.i(TAG, "getMedia done, handler start mPageIndex");
							userList_new.clear();
							userList_new.addAll(listUser);
						} else {
							userList_new.addAll(listUser);
						}
					}				
					// A null result, from a failed request, leaves the list unchanged and only
					// ends the refresh animation.
					if (userList_new.size() != 0) {
						homeAdapterNew.notifyDataSetChanged();
					}
					
					
					// More pages remain while the next index is within the count: with a count of
					// 3, index 3 allows pulling up, index 4 allows only pull-down.
					if (mPageIndex_type_new <= mPageCount_type_new) {
						pullScroll.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						pullScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					
				} else {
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
						pullScroll.setMode(PullToRefreshBase.Mode.BOTH);
					}else{
						pullScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
		
				}
				// A tab switched to while this page was loading had its own fetch dropped, so its
				// still empty list is fetched now.
				if (msg.arg1 != currentType && (currentType == TYPE_NEW ? userList_new : userList_top).size() == 0) {
					getUserbean(false);
				}
				break;

			// Fills the totals strip from mTotal, which the worker set before posting.
			case SHOW_HAS_TOTAL:
				refrushTotalUI();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Only banner taps act; the other callbacks are empty.
	 */
	private ClickListener mClickListener = new ClickListener() {

		@Override
		public void onItemClick(int index1, int index2) {
			List<UGCTempBean.BannerListBean> datas = null;
			if (mTempBean != null) {
				datas = mTempBean.getBannerList();
			}
			if (datas != null && index1 < datas.size()) {
				UGCTempBean.BannerListBean bannerListBean = datas.get(index1);
				// Maps the banner type into the item type for processRcmbItemBean2: 1 gives 3, 2
				// gives 2, 3 gives 4, and any other value keeps 3.
				int type = 3;
				if (bannerListBean.getType() == 1) {
					type = 3;
				} else if (bannerListBean.getType() == 2) {
					type = 2;
				} else if (bannerListBean.getType() == 3) {
					type = 4;
				}
				String id = null;

				String value = bannerListBean.getValue();
				try {
					// The id is the part after the first '=' in the first '&' segment, so a value
					// of id=42&x=1 gives 42; a null value or a segment without '=' throws, is
					// caught, and leaves id null.
					String[] s = value.split("&");
					if (s != null && s.length > 0) {
						id = s[0].split("=")[1];
					}
				} catch (Exception e) {

				}
				// The image URL fills both image slots and the raw banner value goes in as the
				// last argument.
				RcmbItemBean itemBean = new RcmbItemBean(type, "", id, bannerListBean.getImageUrl(),
						bannerListBean.getImageUrl(), bannerListBean.getValue());
				processRcmbItemBean2(getActivity(), itemBean);
			}
		}

		@Override
		public void onClick(int index) {
		}

		@Override
		public void onMoreClick(int index1) {
		}

		@Override
		public void onPagerChanger(int selectedPos) {
		}
	};

	private void initPullView() {
		pullScroll.onRefreshComplete();
		// Pulling stays disabled until the first result arrives and the handler chooses BOTH or
		// PULL_FROM_START.
		pullScroll.setMode(PullToRefreshBase.Mode.DISABLED);
		pullScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts the shown tab at page 1 with an assumed count of 2, so the
				// result replaces its list and the totals are reloaded.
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
				// Pull-up fetches the next page of the shown tab only while its index is within
				// the page count; past the end it stops pull-up and ends the refresh.
				if (!mGetting) {
					if (currentType == TYPE_NEW) {
						Log.i(TAG, "mPageIndex_type_new :" + mPageIndex_type_new);
						Log.i(TAG, "mPageCount_type_new :" + mPageCount_type_new);
						if (mPageIndex_type_new <= mPageCount_type_new) {
							if (!mGetting) {
								getUserbean(false);
							}
						} else {
							pullScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							pullScroll.onRefreshComplete();
						}
					} else {
						if (mPageIndex_type_top <= mPageCount_type_top) {
							if (!mGetting) {
								getUserbean(false);
							}
						} else {
							pullScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							pullScroll.onRefreshComplete();
						}
					}
				}
			}
		});
	}

	/**
	 * Does nothing when a request is already running or there is no column bean, whose mouldId
	 * every request needs.
	 */
	private void getUserbean(final boolean isGetTotal) {
		if (!mGetting && bean != null) {
			mGetting = true;
			// Snapshotting the tab keeps the request, its page fields and the posted arg1
			// consistent if the user switches tabs meanwhile.
			final int type = currentType;
			new Thread() {
				@Override
				public void run() {
					TotalBean totalBean = null;
					// Totals are posted separately, only when non-null, before the list request
					// starts.
					if (isGetTotal) {
						totalBean = UserInfoManager.getTotalBeanTemp(columnID,
								columnType, bean.mouldId);
						if (totalBean != null) {
							mTotal = totalBean;
							mHandler.sendEmptyMessage(SHOW_HAS_TOTAL);
						}

					}
					UserListBean userListBean = null;
					if (type == TYPE_NEW) {
						userListBean = UserInfoManager.getUserListBeanTemp(
								columnID, columnType, type,
								mPageIndex_type_new, PAGESIZE, bean.mouldId);
					} else {
						userListBean = UserInfoManager.getUserListBeanTemp(
								columnID, columnType, type,
								mPageIndex_type_top, PAGESIZE, bean.mouldId);
					}
					if (userListBean != null) {
						if (type == TYPE_NEW) {
							// Stores the next page to request and the server's page count; a null
							// result leaves both unchanged, so the same page is asked for again on
							// the next pull.
							mPageIndex_type_new = userListBean.getPageindex() + 1;
							mPageCount_type_new = userListBean.getPagecount();
						}
						// the ranking tab (TYPE_TOP or TYPE_LIKE) pages through the top list
						if (type != TYPE_NEW) {
							mPageIndex_type_top = userListBean.getPageindex() + 1;
							mPageCount_type_top = userListBean.getPagecount();
						}
					}
					// Cleared before the result is posted, so the handler can fetch the tab shown
					// meanwhile.
					mGetting = false;
					// A failed request is posted too, so the pull-to-refresh state gets reset.
					if (mVRoot != null) {
						Message msg = Message.obtain();
						msg.what = SHOW_HAS_USERBEAN;
						msg.obj = userListBean != null ? userListBean.getList() : null;
						msg.arg1 = type;
						mHandler.sendMessage(msg);
					}
				};
			}.start();
		}
	}

	/**
	 * Builds one ContentItem per banner using its image URL, and builds the pager only when there
	 * is at least one banner and the fragment is attached.
	 */
	private void innitTopbanner() {
		List<ContentItem> data = new ArrayList<ContentItem>();

		List<UGCTempBean.BannerListBean> bannerList = mTempBean.getBannerList();
		for (int i = 0; bannerList != null && i < bannerList.size(); i++) {
			ContentItem item = null;
			 UGCTempBean.BannerListBean bannerListBean = bannerList.get(i);

			item = new ContentItem("", bannerListBean.getImageUrl(), "",
					bannerListBean.getImageUrl(), "");
			data.add(item);
		}
		if (isAdded() && getActivity() != null && data.size() > 0) {
			imageViewPager = new HomeImageViewPager(getActivity(),
					mClickListener, ImageDisplayCfg.get());
			imageViewPager.mVRoot.setBackgroundColor(0);
			imageViewPager.setMoreLeftBold(true);
			imageViewPager.setTextColorMoreLeft(getResources().getColor(
					R.color.home_column));
			imageViewPager.setTextColorMoreRight(getResources().getColor(
					R.color.home_column));
			imageViewPager.setTextColorItem(0xFFFFFFFF);
			imageViewPager
					.setIndicatorBackgroundResource(R.drawable.selector_login_btn);
			imageViewPager.setIndicatorRadiusDp(4.0F, 4.0F, 4.0F, 4.0F);
			imageViewPager.setIndicatorColors(0xFF00A9FF, 0xFF00A9FF,
					0xAAFFFFFF, 0xAAFFFFFF);
			imageViewPager.setIndicatorType(IndicatorType.graph);
			// The shorter screen side sets the image size at a 2:1 ratio, so a 1080 by 1920 screen
			// gives 1080 by 540.
			int w = Math.min(mVRoot.getResources().getDisplayMetrics().widthPixels, mVRoot
					.getResources().getDisplayMetrics().heightPixels);
			imageViewPager.setImageSize(w, w / 2);
			// Replaces the indicator background set a few lines earlier.
			imageViewPager.setIndicatorBackgroundResource(R.drawable.transparent);
			imageViewPager.setData(0, data, null);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Clearing first keeps a single pager when changeUi runs again.
			topBanner.removeAllViews();
			topBanner.addView(imageViewPager.getViewRoot(), params);
		}
	}

	/**
	 * Dispatches an item by type: the media type opens PlayerActivity with a MediaBean, the web
	 * type opens a URL from the remark, and other types do nothing.
	 */
	public void processRcmbItemBean2(Activity activity, RcmbItemBean rcmbItemBean) {
		if (activity != null && rcmbItemBean != null) {
			Log.i(TAG, "rcmbItemBean.getType() : " + rcmbItemBean.getType());
			switch (rcmbItemBean.getType()) {
			case RcmbItemBean.RCMBITEM_TYPE_MEDIA:
				MediaBean mediaBean = new MediaBean();
				mediaBean.setId(rcmbItemBean.getValue());
				mediaBean.setImage(rcmbItemBean.getImage1());
				mediaBean.setPoster(rcmbItemBean.getImage2());
				mediaBean.setTitle(rcmbItemBean.getTitle());
				String columnidMeta = rcmbItemBean.getRemark();
				Log.i(TAG, "columnidMeta = " + columnidMeta);
				// Defaults used when the remark cannot be parsed: meta 1 and column id 2.
				int metaInt = 1;
				int columnidInt = 2;
				if (columnidMeta != null) {
					try {
						String[] split = columnidMeta.split("&");
						// Segments 1 and 2 are read as key=value pairs, so a remark of
						// id=5&columnid=7&meta=3 gives column id 7 and meta 3; fewer than three
						// segments, a missing '=' or a non-numeric value throws into the catch and
						// keeps the defaults.
						if (split != null && split.length > 1) {
							String columnid = split[1];
							String meta = split[2];
							if (columnid != null && meta != null) {
								String[] columnStr = columnid.split("=");
								String[] metaStr = meta.split("=");
								if (columnStr != null && columnStr.length > 1 && metaStr != null && metaStr.length > 1) {
									String columnString = columnStr[1];
									String metaString = metaStr[1];
									if (columnString != null && metaString != null) {
										columnidInt = Integer.parseInt(columnString);
										metaInt = Integer.parseInt(metaString);
									}
								}
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.v(TAG, "---------" + e.getMessage());
					}

				}

				mediaBean.setColumnId(columnidInt);
				mediaBean.setMeta(metaInt);

				Log.v(TAG, "---------" + mediaBean.toString());

				Intent intent = new Intent(activity, PlayerActivity.class);
				intent.putExtra("MediaBean", mediaBean);
				activity.startActivity(intent);
				break;
			case RcmbItemBean.RCMBITEM_TYPE_WEB:
				String remark = rcmbItemBean.getRemark();
				HashMap<String, String> map = new HashMap<String, String>();
				if (!TextUtils.isEmpty(remark)) {
					// The remark is comma-separated key=value pairs split at the first '=', so
					// url=page?a=1 keeps page?a=1 as the value; entries without '=' are skipped
					// and a repeated key keeps its last value.
					String[] split2 = remark.split(",");
					for (int i = 0; i < split2.length; i++) {
						int index = split2[i].indexOf("=");
						if (index < 0) {
							continue;
						}
						map.put(split2[i].substring(0, index), split2[i].substring(index + 1));
					}

					String isBrowser = map.get("browser");
					String url = map.get("url");
					if (!TextUtils.isEmpty(url)) {
						String user = Parameter.getUser();
						String mobile = Parameter.getMobile();
						// Appends user, phone, timestamp and platform, joining with '&' when the
						// URL already has a query and '?' otherwise.
						if (url.contains("?")) {
							url = url + "&userId=" + user + "&phone=" + mobile + "&t=" + System.currentTimeMillis()
							+ "&platform=android";
						} else {
							url = url + "?userId=" + user + "&phone=" + mobile + "&t=" + System.currentTimeMillis()
							+ "&platform=android";
						}
						// A browser value of exactly "1" opens the URL with ACTION_VIEW in an
						// external app; anything else opens WebViewActivity.
						if ("1".equals(isBrowser)) {
							Intent intent1 = new Intent();
							intent1.setAction(Intent.ACTION_VIEW);
							Uri content_url1 = Uri.parse(url);
							intent1.setData(content_url1);
							startActivity(intent1);
						} else {
							// Reuses the intent variable declared in the media case, which shares
							// the switch's scope.
							intent = new Intent(getActivity(), WebViewActivity.class);
							intent.putExtra("name", "");
							intent.putExtra("me_item", 10);
							intent.putExtra("LoadUrl", url);
							getActivity().startActivity(intent);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Template 1 shows the like total in the middle slot and other templates the vote total,
	 * matching the label changeUi sets.
	 */
	private void refrushTotalUI() {
		tvUserSum.setText("" + mTotal.getUserSum());
		if (mActivityBean != null && mActivityBean.getTemplate() == 1) {
			tvVotedsSum.setText("" + mTotal.getLikeSum()); // 显示点赞数
		} else {
			tvVotedsSum.setText("" + mTotal.getVotedsSum()); // 显示投票数
		}
		tvVisitsSum.setText("" + mTotal.getVisitsSum());
	}

	/** Shows the newest list's tab as selected. */
	private void showNewestTab() {
		setBtnColor(true);
		btnForNew.setSelected(true);
		btnForRanking.setSelected(false);
		gvBodyTop.setVisibility(View.GONE);
		gvBodyNew.setVisibility(View.VISIBLE);
		btnSelectView.setColor("", true, getActivity());
	}

	/**
	 * Switching tabs fetches only when the target list is empty; otherwise the cached list is
	 * shown as it was.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.child_btn_new:
			currentType = TYPE_NEW;
			if (userList_new.size() == 0) {
				getUserbean(false);
			}
			showNewestTab();
			break;
		case R.id.child_btn_ranking:
			// Template 1 ranks by likes, so the ranking tab requests TYPE_LIKE, which still pages
			// through userList_top.
			if (mActivityBean != null && mActivityBean.getTemplate() == 1) {
				currentType = TYPE_LIKE;
			}else{
				currentType = TYPE_TOP;
			}
			if (userList_top.size() == 0) {
				getUserbean(false);
			}
			setBtnColor(false);
			btnForNew.setSelected(false);
			btnForRanking.setSelected(true);
			gvBodyTop.setVisibility(View.VISIBLE);
			gvBodyNew.setVisibility(View.GONE);
			btnSelectView.setColor("", false, getActivity());
			break;
		default:
			break;
		}
	}
}
