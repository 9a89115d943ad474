/*
 * Loads a column's categories on a worker thread, shows them as tabs over a ViewPager of
 * FMCategoryDetailsFragment pages, and plays audio items picked from those pages. The category
 * fetch posts MSG_SHOW_CATEGORY, and refrushFMUI then builds the tabs and the pager adapter.
 * Picking an item goes through fmItemClickLisener to getPlayUrl, which fetches the item's detail
 * on another thread and posts MSG_START_PLAY; the handler then takes audio focus and playFM builds
 * a fresh SoftPlayer. The fragment and its pages share mMediaBean, currentId and mMediaPlayer, and
 * it keeps playBtn and bottomBtn in the same selected state. Worker threads check mVRoot before
 * posting, so nothing reaches the UI once the view is gone.
 */
package com.privenor.fram;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.player.media.UrlUtil;
import com.base.sharesdk.ShareUrl;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.CircleImageView;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.main.ui.DialogShare;
import com.quabera.main.ui.UpLine;
import com.umeng.analytics.MobclickAgent;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;
import com.privenor.player.SoftPlayer;
import com.privenor.player.YoongooplayerListener;
import com.privenor.view.TabFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentVODforFM extends FragmentBase implements
		View.OnClickListener, TabFrameLayout.TabPageChangeListener, YoongooplayerListener {

	private final static String TAG = "FragmentVODforFM";

	/**
	 * Root view, inflated once per view lifetime. Non-null means the view exists, which the worker
	 * threads and the handler check before touching the UI.
	 */
	private View mVRoot = null;
	private ColumnBean mColumnBean = null;
	/**
	 * Handed to every page fragment created in getItem and built in initView, so each page reports
	 * item clicks back here.
	 */
	private OnFmItemClickLisener fmItemClickLisener;

	@ViewInject(R.id.up_line)
	private View mVUpLine1 = null;
	/**
	 * MENU 分页
	 */
	private TabFrameLayout tabMenu;
	/**
	 * 碎片容器
	 */
	private ViewPager vpVODContent;

	private LinearLayout playLayout, bottomLayout;
	private Button downBtn, collectBtn, shareBtn, playBtn, bottomBtn;
	private CircleImageView cirMV, cirBottomMV;

	/*
	 * 当前节目id
	 */
	private String currentId;
	private TextView titleTv, bottomTV;
	/**
	 * Replaced as a whole by the worker thread in innitFMTypeDate and read on the main thread in
	 * refrushFMUI and getCount. Index 0 is a synthetic entry with id 0.
	 */
	private ArrayList<CategoryBean> categorys = new ArrayList<CategoryBean>();
	/**
	 * Page fragments cached by pager index as a decimal string ("0", "1", ...). getCurFragment
	 * finds the visible page here; the map is cleared on each rebuild and in onDestroyView.
	 */
	private HashMap<String, FMCategoryDetailsFragment> fmMap = new HashMap<String, FMCategoryDetailsFragment>();
	private static final int MSG_SHOW_CATEGORY = 1;
	private static final int MSG_START_PLAY = 2;

	private AudioManager mAudioManager;
	/**
	 * Null until the first playFM. Each playFM replaces it, and it is released on back and in
	 * onDestroy.
	 */
	private SoftPlayer mMediaPlayer;
	private String mUrl;
	private DialogShare mDialogShare;
	/**
	 * Item currently picked in the player panel. getPlayUrl swaps it for the fetched detail bean.
	 */
	private MediaBean mMediaBean;
	private OnBackLisener mOnBackLisener;

	public FragmentVODforFM() {

	}

	/**
	 * Supplies the column whose categories are loaded and whose title heads the screen, plus the
	 * callback run for R.id.left.
	 */
	public FragmentVODforFM(ColumnBean mColumnBean, OnBackLisener onBackLisener) {
		this.mColumnBean = mColumnBean;
		this.mOnBackLisener = onBackLisener;
	}

	public interface OnBackLisener {
		public void OnBackClicked();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	/**
	 * Fetches the column's categories off the main thread. Only entries with a positive id and a
	 * positive total are kept.
	 */
	private void innitFMTypeDate() {
		new Thread() {
			@Override
			public void run() {
				ArrayList<CategoryBean> beans = CategoryManager
						.get(mColumnBean.getId());
				if (!mRunning) {
					return;
				}

				Log.i(TAG, "initData, getCategory, end");
				if (beans != null && beans.size() > 0) {
					ArrayList<CategoryBean> bs = new ArrayList<CategoryBean>();
					for (CategoryBean category : beans) {
						if (category.getTotal() > 0 && category.getId() > 0) {
							bs.add(category);
						}
					}
					// When at least one category survives, an id-0 entry is put in front. For
					// example, (id 5, total 3), (id 0, total 10) and (id 7, total 0) leave [5],
					// which becomes [0, 5]. When none survive, categorys becomes empty and
					// refrushFMUI draws nothing. A null or empty fetch leaves categorys as it was.
					if (bs.size() >= 1) {
						CategoryBean category = new CategoryBean();
						category.setId(0);
						bs.add(0, category);
					} else {
						bs.clear();
					}
					categorys = bs;
				}

				// onDestroyView nulls mVRoot, so a fetch finishing after the view is gone posts
				// nothing.
				if (mVRoot == null || handler == null) {
					return;
				}
				handler.sendEmptyMessage(MSG_SHOW_CATEGORY);
			}
		}.start();
	}

	/**
	 * Runs on the main thread and takes results from the two worker threads. Its pending messages
	 * are removed in onDestroyView, and senders check that the view still exists first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_CATEGORY:
				if (isAdded() && mVRoot != null) {
					refrushFMUI();
				}
				break;
			case MSG_START_PLAY:
				// Obtained again when null, because onDestroy clears it and onCreateView only sets
				// it on first inflate.
				if (mAudioManager == null) {
					// 获取系统声音管理设备
					mAudioManager = (AudioManager) getActivity()
							.getSystemService(Context.AUDIO_SERVICE);
				}
				// Transient focus is requested with no listener right before playback. onDestroy
				// gives it up with abandonAudioFocus(null).
				mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
				playFM();

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Rebuilds the tab titles and a new pager adapter from categorys; an empty list leaves the
	 * screen untouched.
	 */
	private void refrushFMUI() {
		if (categorys != null && categorys.size() > 0) {
			String[] tiles = new String[categorys.size()];
			fmMap.clear();
			for (int i = 0; i < categorys.size(); i++) {
				// The synthetic id-0 entry gets its title from the media_all string here, since
				// the fetch leaves it untitled.
				if (categorys.get(i).getId() == 0) {
					categorys.get(i).setTitle(
							getResources().getString(R.string.media_all));
				}
				tiles[i] = categorys.get(i).getTitle();

			}
			tabMenu.CreateTabButton(tiles);
			tabMenu.setPageTabControl(this);
			vpVODContent
					.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

						// Reuses the page cached in fmMap for this index, or creates one bound to
						// that category and caches it.
						@Override
						public Fragment getItem(int index) {
							Log.i(TAG, "getItem index " + index);
							FMCategoryDetailsFragment mBodyFragmentCur = null;
							if (fmMap.get("" + index) != null) {
								mBodyFragmentCur = fmMap.get("" + index);
								Log.i(TAG, "getItem fmMap.get ");
							} else {
								mBodyFragmentCur = new FMCategoryDetailsFragment(
										categorys.get(index), mColumnBean,
										fmItemClickLisener);
								fmMap.put("" + index, mBodyFragmentCur);
								Log.i(TAG, "getItem fmMap.get new ");

							}
							// Page 0 is told to load its first data here, because onPageSelected
							// does not fire for the page shown first; other pages load on
							// selection.
							if (index == 0) {
								mBodyFragmentCur.getFirstDate();
							}
							return mBodyFragmentCur;
						}

						@Override
						public int getCount() {
							return categorys.size();
						}
					});

			vpVODContent.setCurrentItem(0);
			// The page listener is attached after the adapter and setCurrentItem(0).
			vpVODContent.setOnPageChangeListener(new PageChangeListener());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Later calls return the same root while mVRoot is non-null. After onDestroyView nulls it,
		// the next call inflates again and refetches the categories.
		if (mVRoot == null) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(
					R.layout.vod_fm, null);
			ViewUtils.inject(this, mVRoot);
			UpLine upLine1 = new UpLine(mVUpLine1, this);
			upLine1.mTxtVText.setText(mColumnBean.getTitle());
			upLine1.mImgQr.setVisibility(View.GONE);
			upLine1.mImgSearch.setVisibility(View.GONE);
			initView();
			// Runs after initView, so tabMenu and vpVODContent exist before MSG_SHOW_CATEGORY is
			// handled.
			innitFMTypeDate();
			mAudioManager = (AudioManager) getActivity().getSystemService(
					Context.AUDIO_SERVICE);

		}

		return mVRoot;

	}

	public void initView() {
		tabMenu = (TabFrameLayout) mVRoot.findViewById(R.id.tab_menu);
		vpVODContent = (ViewPager) mVRoot.findViewById(R.id.vp_vod_content);
		playLayout = (LinearLayout) mVRoot.findViewById(R.id.fm_play_layout);
		downBtn = (Button) mVRoot.findViewById(R.id.fm_down);
		collectBtn = (Button) mVRoot.findViewById(R.id.fm_collect);
		shareBtn = (Button) mVRoot.findViewById(R.id.fm_share);
		playBtn = (Button) mVRoot.findViewById(R.id.fm_play_btn);
		cirMV = (CircleImageView) mVRoot.findViewById(R.id.fm_im_circle);
		titleTv = (TextView) mVRoot.findViewById(R.id.fm_title);
		bottomLayout = (LinearLayout) mVRoot.findViewById(R.id.fm_layout_bottom);
		bottomBtn = (Button) mVRoot.findViewById(R.id.fm_btn_buttom);
		bottomTV = (TextView) mVRoot.findViewById(R.id.fm_title_bottom);
		cirBottomMV = (CircleImageView) mVRoot.findViewById(R.id.fm_im_circle_bottom);

		// Both player panels, the full panel playLayout and the bar bottomLayout, stay hidden
		// until an item is chosen.
		bottomLayout.setVisibility(View.GONE);
		playLayout.setVisibility(View.GONE);

		bottomLayout.setOnClickListener(this);
		downBtn.setOnClickListener(this);
		collectBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		bottomBtn.setOnClickListener(this);


		// Page callbacks. onFmItemClick opens the full panel and locks the page list and the tabs
		// until fm_down unlocks them.
		fmItemClickLisener = new OnFmItemClickLisener() {

			@Override
			public void onFmItemClick(MediaBean mediaBean) {
				Log.i(TAG, "onFmItemClick");

				Animation animation = AnimationUtils.loadAnimation(
						mVRoot.getContext(), R.anim.anim_bottom_enter);
				LinearInterpolator lip = new LinearInterpolator();
				animation.setInterpolator(lip);
				playLayout.startAnimation(animation);
				bottomLayout.setVisibility(View.GONE);
				playLayout.setVisibility(View.VISIBLE);
				FMCategoryDetailsFragment cur = getCurFragment();
				if (cur != null) {
					cur.setEnable(false);
				}
				tabMenu.setBtnClickable(false);
				if (mediaBean != null) {
					titleTv.setText(mediaBean.getTitle());
					bottomTV.setText(mediaBean.getTitle());
					ImageLoader.getInstance().displayImage(
							mediaBean.getImage(), cirMV,
							MediaDisplayConfig.getVodConfig());
					ImageLoader.getInstance().displayImage(
							mediaBean.getImage(), cirBottomMV,
							MediaDisplayConfig.getVodConfig());
					// A new id fetches the detail and starts a new player. The same id resumes a
					// paused player, so clicking the playing item again does not restart it.
					if (!mediaBean.getId().equals(currentId)) {
						currentId = mediaBean.getId();
						mMediaBean = mediaBean;
						getPlayUrl();
						playBtn.setSelected(true);
					} else {
						playBtn.setSelected(true);
						if (mMediaPlayer != null&&!mMediaPlayer.isPlaying()) {
							mMediaPlayer.play();
						} 
					}	
					bottomBtn.setSelected(true);
					// The collect button reflects FMcollectUtil's stored state for mMediaBean, the
					// bean picked just now or earlier.
					collectBtn.setSelected(FMcollectUtil.isCollect(getActivity(),mMediaBean));
				}
			}

			@Override
			public void onFmItemBtnClick(boolean isSelect, MediaBean mediaBean) {
				playBtn.setSelected(isSelect);

				// A different item starts a fetch. For the same item, isSelect decides between
				// play and pause on the existing player.
				if (!mediaBean.getId().equals(currentId)) {
					currentId = mediaBean.getId();
					mMediaBean = mediaBean;
					getPlayUrl();
				} else {
					if (mMediaPlayer != null) {
						if (isSelect) {
							mMediaPlayer.play();
						} else {
							mMediaPlayer.pause();
						}
					}
				}

				// The flag set here travels with the bean; getPlayUrl copies it onto the fetched
				// detail so it survives the swap. setMediaData then lets the visible page show the
				// state.
				mMediaBean.setPlayByFm(isSelect);
				playBtn.setSelected(isSelect);
				bottomBtn.setSelected(isSelect);
				bottomLayout.setVisibility(View.VISIBLE);
				titleTv.setText(mediaBean.getTitle());
				bottomTV.setText(mediaBean.getTitle());
				ImageLoader.getInstance().displayImage(mediaBean.getImage(),
						cirMV, MediaDisplayConfig.getVodConfig());
				ImageLoader.getInstance().displayImage(mediaBean.getImage(),
						cirBottomMV, MediaDisplayConfig.getVodConfig());
				Log.i(TAG,
						"mMediaBean isplay :"
								+ mMediaBean.isPlayByFm());
				FMCategoryDetailsFragment cur = getCurFragment();
				if (cur != null) {
					cur.setMediaData(mMediaBean);
				}
			}

			@Override
			public void onFrush() {
				FMCategoryDetailsFragment cur = getCurFragment();
				if (cur != null) {
					cur.setMediaData(mMediaBean);
				}

			}

		};
	}

	/**
	 * Releases the player and gives up audio focus when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(null);
		}
		mAudioManager = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		// Nulled first so the worker threads' mVRoot checks see the view as gone.
		mVRoot = null;
		// Pending messages are dropped; worker threads still running see mVRoot null and post
		// nothing.
		handler.removeCallbacksAndMessages(null);
		// Cleared so page fragments from the old view are not reused after the view is recreated.
		fmMap.clear();
		super.onDestroyView();
	}

	/**
	 * Returns the cached page for the pager's current index. It returns null when there is no
	 * pager yet or that page has not been created; exceptions are logged and give null.
	 */
	private FMCategoryDetailsFragment getCurFragment() {
		try {
			if (vpVODContent != null
					&& fmMap != null
					&& fmMap.get("" + vpVODContent.getCurrentItem()) != null) {
				return fmMap.get("" + vpVODContent.getCurrentItem());
			}
		} catch (Exception e) {
			Log.i(TAG, "e : " + e.toString());
		}
		return null;

	}

	@Override
	public void onPause() {
		// isAdded guards getResources, which needs an attached activity.
		if (isAdded()) {
			MobclickAgent.onPageEnd(getResources().getString(
					R.string.statistics_sources_list_page));
		}

		Log.i(TAG, "onPause");
		// Only the visible page gets the pause and resume calls.
		FMCategoryDetailsFragment cur = getCurFragment();
		if (cur != null) {
			cur.onPause();
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown");
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back stops and releases the player and clears mMediaPlayer. The return value comes
			// only from the current page.
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
				// Clearing currentId makes the next item click fetch and start playback rather
				// than try to resume.
				currentId = null;
			}
			FMCategoryDetailsFragment cur = getCurFragment();
			if (cur != null && cur.onKeyDown(keyCode)) {
				handled = true;
			}
			break;
		default:
			break;
		}
		return handled;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		if (isAdded()) {
			MobclickAgent.onPageStart(getResources().getString(
					R.string.statistics_sources_list_page));
		}

		FMCategoryDetailsFragment cur = getCurFragment();
		if (cur != null) {
			cur.onResume();
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left:
			mOnBackLisener.OnBackClicked();
			break;
		// Collapses the full panel to the bottom bar and unlocks the page list and the tabs,
		// undoing onFmItemClick.
		case R.id.fm_down:
			Animation animation = AnimationUtils.loadAnimation(
					mVRoot.getContext(), R.anim.anim_bottom_exit);
			LinearInterpolator lip = new LinearInterpolator();
			animation.setInterpolator(lip);
			playLayout.startAnimation(animation);
			playLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			FMCategoryDetailsFragment cur = getCurFragment();
			if (cur != null) {
				cur.setEnable(true);
			}
			tabMenu.setBtnClickable(true);

			break;
		case R.id.fm_collect:
			// A selected collect button means the item is stored. The click removes or saves it
			// and then flips the button.
			if (collectBtn.isSelected()) {
				FMcollectUtil.deleteCollect(getActivity(), mMediaBean);
				SWToast.getToast().toast(getString(R.string.discollect), 0);

			} else {
				FMcollectUtil.saveFmMedia(getActivity(), mMediaBean);
				SWToast.getToast().toast(getString(R.string.collect_success), 0);

			}
			collectBtn.setSelected(!collectBtn.isSelected());

			break;
		case R.id.fm_share:
			if (mMediaBean != null) {
				mDialogShare = DialogShare.create(mVRoot.getContext());
				mDialogShare.show(
						mMediaBean.getDescription(),
						ShareUrl.getShareUrlMedia(mMediaBean, 1),
						mMediaBean.getThumbnail(), mMediaBean.getTitle());
			}
			break;
		// With no player, as after back, playing fetches the detail again, which builds a new
		// player. playBtn and bottomBtn are set together.
		case R.id.fm_play_btn:
			if (playBtn.isSelected()) {
				if (mMediaPlayer != null) {
					mMediaPlayer.pause();
				}
				playBtn.setSelected(false);
				bottomBtn.setSelected(false);
			} else {
				if (mMediaPlayer != null) {
					mMediaPlayer.play();
				} else {
					getPlayUrl();
				}
				playBtn.setSelected(true);
				bottomBtn.setSelected(true);
			}
			// Records the new state on the bean and mirrors it to the visible page's list.
			mMediaBean.setPlayByFm(playBtn.isSelected());
			FMCategoryDetailsFragment fmFragment = getCurFragment();
			if (fmFragment != null) {
				fmFragment.setMediaData(mMediaBean);
			}
			break;
		// Tapping the bottom bar reopens the full panel and locks the list, without changing
		// playback.
		case R.id.fm_layout_bottom:
			Animation animation2 = AnimationUtils.loadAnimation(
					mVRoot.getContext(), R.anim.anim_bottom_enter);
			LinearInterpolator lip2 = new LinearInterpolator();
			animation2.setInterpolator(lip2);
			playLayout.startAnimation(animation2);
			bottomLayout.setVisibility(View.GONE);
			playLayout.setVisibility(View.VISIBLE);
			FMCategoryDetailsFragment cur2 = getCurFragment();
			if (cur2 != null) {
				cur2.setEnable(false);
			}
			tabMenu.setBtnClickable(false);
			break;
		// Same toggle as fm_play_btn, started from the bottom bar.
		case R.id.fm_btn_buttom:
			if (playBtn.isSelected()) {
				if (mMediaPlayer != null) {
					mMediaPlayer.pause();
				}
				playBtn.setSelected(false);
				bottomBtn.setSelected(false);
			} else {
				if (mMediaPlayer != null) {
					mMediaPlayer.play();
				} else {
					getPlayUrl();
				}
				playBtn.setSelected(true);
				bottomBtn.setSelected(true);
			}
			mMediaBean.setPlayByFm(playBtn.isSelected());
			FMCategoryDetailsFragment fmFragment2 = getCurFragment();
			if (fmFragment2 != null) {
				fmFragment2.setMediaData(mMediaBean);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void setPageTab(int index) {
		if (index != vpVODContent.getCurrentItem()) {
			tabMenu.AnimationTab(tabMenu.tabButton[index]);
			vpVODContent.setCurrentItem(index);
		}

	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab highlight in step with swipes, hands the page the current media and
			// has it load its first data.
			tabMenu.selectAniTab(position);
			FMCategoryDetailsFragment cur = getCurFragment();
			if (cur != null) {
				cur.setMediaData(mMediaBean);
				cur.getFirstDate();
			}

		}

	}

	public long playStartTime = 0;
	/**
	 * 2 * 60 * 1000 = 120000 ms, two minutes.
	 */
	private final static long DURATION_MIN_SEND_LOG = 2 * 60 * 1000;

	/**
	 * Runs on the main thread via MSG_START_PLAY. It first stops and releases any existing player,
	 * then builds a new one over an off-screen SurfaceView with this fragment as listener.
	 */
	private void playFM() {

		playStartTime = System.currentTimeMillis();

		if (mMediaPlayer == null) {
			mMediaPlayer = new SoftPlayer(getActivity(), new SurfaceView(
					getActivity()), this);
		} else {

			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = new SoftPlayer(getActivity(), new SurfaceView(
					getActivity()), this);
		}
		if (mMediaBean != null && mMediaBean.getUrls() != null
				&& mMediaBean.getUrls().size() > 0) {
			UrlBean urlBean = mMediaBean.getUrls().get(0);
			if (urlBean != null && urlBean.getUrl().startsWith("mop://")) {

				String url = UrlUtil.mopUrl2RealUrl(mMediaBean, urlBean, null,
						0, false, null, -1);
				if (TextUtils.isEmpty(url)) {
					Log.e(TAG, " url == null");
				} else {
					Log.i(TAG, "url = " + url);
					mUrl = url;
					mMediaPlayer.startPlay(url);

				}
			}
		}

	}

	/**
	 * Captures the bean that was current when the request started. After the detail fetch, the
	 * result is used only if mMediaBean is still that same object. For example, picking A then B
	 * quickly drops A's late result, so only B plays.
	 */
	private void getPlayUrl() {
		final MediaBean requested = mMediaBean;
		new Thread() {
			public void run() {
				MediaBean detail = MediaManager.detail(
						requested.getColumnId(), requested.getId(), 0, 0,
						null, Parameter.getLanguage());
				if (detail != null && requested == mMediaBean) {
					detail.setPlayByFm(mMediaBean.isPlayByFm());
					mMediaBean = detail;
					if (mVRoot != null) {
						handler.sendEmptyMessage(MSG_START_PLAY);
					}
				}
			}

		}.start();
	}

	/**
	 * Implemented in initView and handed to each page fragment, which calls it on row taps, row
	 * play buttons and refreshes.
	 */
	public interface OnFmItemClickLisener {
		public void onFmItemClick(MediaBean mediaBean);

		public void onFmItemBtnClick(boolean isSelect, MediaBean mediaBean);

		public void onFrush();
	}

	/**
	 * The player callbacks have empty bodies. Button states follow user clicks, not player events.
	 */
	@Override
	public void onPlayerBuffering(float bufferProgress) {

	}

	@Override
	public void onPlayerEndReached() {

	}

	@Override
	public void onPlayerEncounteredError() {
	}

	@Override
	public void onPlayerPaused() {
	}

	@Override
	public void onPlayerPlaying() {

	}

	@Override
	public void onPlayerPositionChanged() {
	}

	@Override
	public void onPlayerStoped() {

	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
	}

}
