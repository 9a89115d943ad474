package com.privenor.niceplay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.config.ConfigData;
import com.base.config.ConfigUtilManager;
import com.base.db.DBBean;
import com.base.db.DBManager;
import com.base.download.DownUtil;
import com.base.eventbus.BusContent;
import com.base.player.BackListener;
import com.base.player.FullScreenListener;
import com.base.player.PlayerListener;
import com.base.player.VideoClickCallBack;
import com.base.player.VideoPlayer;
import com.base.player.VideoPlayerMedia;
import com.base.player.live.LiveListener;
import com.base.player.live.LiveUtils;
import com.base.player.liveCut.LiveCutListener;
import com.base.player.liveCut.LiveCutUtil;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.base.widget.DialogPromptWhite;
import com.base.widget.QualityPopup;
import com.jalnotor.sdk.ad.AdBean;
import com.jalnotor.sdk.ad.AdManager;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SubscribeBean;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.quabera.base.multiscreen.MtHandler;
import com.quabera.base.multiscreen.MtListener;
import com.quabera.base.multiscreen.MultiscreenUtil;
import com.quabera.main.ui.MultiScreenConstant;
import com.quabera.main.ui.MultiScreenDialog;
import com.quabera.me.ui.OpenMenberActivity;
import com.quabera.me.ui.PhoneControl;
import com.quabera.ui.download.DownloadView;
import com.quabera.ui.me.LoginActivity;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The no-argument constructor leaves the detail fragment, the close callback, the listeners and
 * the bean null, while the back key, the back button and the ad handler call into them; those
 * callers rely on the seven-argument constructor having set them.
 */
public class FragmentVideoPlayer extends FragmentBase implements View.OnClickListener {

	private static final String TAG = "FragmentVideoPlayer";
	/**
	 * Created and registered in onCreate, and unregistered in onDestroy with the same instance, so
	 * both calls must see this field set.
	 */
	private AuthenBroadCast authenBroadCast;
	/**
	 * What codes handled by mHandler; 1004 is served before the handler clears the pending 1001
	 * and 1003 timers, so a download prompt never cancels a scheduled membership prompt.
	 */
	private static final int MSGSHOW_AUTHEN = 1001;
	private static final int MSGSHOW_LOGIN = 1002;
	private static final int MSGSHOW_AUTHEN_TITLE = 1003;
	private static final int MSGSHOW_AUTHEN_DOWNLOAD_TITLE = 1004;
	private View mVRoot = null;
	/**
	 * The bean that event action 1, the related list and the channel list replace; the ad,
	 * authentication and download paths read it rather than the focused player's bean.
	 */
	private MediaBean mBean = null;
	/**
	 * Start position handed to startPlay; failed authentication, a serial change and a channel
	 * switch reset it to 0, and the quality switch stores the player's position here.
	 */
	private int mLastSecond = 0;
	/**
	 * Serial to play; action 1 defaults it to -1 when the intent carries none, and any value below
	 * 1 keeps every URL when the quality list is built.
	 */
	private int mSerial = 1;
	private EPGBean mEpgBean = null;
	/**
	 * Passed through unchanged to startPlay and into re-posted action 1 events; channel and
	 * related switches reset it to 0.
	 */
	private int mShiYiSecond = 0;
	// 为了extra，搞一个标志，当吧video起初在fullscreen的时候，通过getCurPlayer()方法获得curplayer时，返回的为空
	private boolean mInitToFullScreen = false;
	/**
	 * Built lazily on the first server lookup and reused afterwards; onDestroyView dismisses it.
	 */
	private DialogProgress mDialogProgressMulti = null;
	/**
	 * Set while a worker thread looks up the casting server, so repeated taps in muti() or the
	 * casting dialog return at once instead of starting a second lookup.
	 */
	private boolean mMultiServerGetting = false;
	private FullScreenListener mFullScreenListener = null;
	/**
	 * Every player ever created, in creation order; checkState walks this list so that players not
	 * in use get their root views detached.
	 */
	private List<VideoPlayer> mPlayerCreatedList = new ArrayList<VideoPlayer>();
	/**
	 * Players currently placed on screen, a subset of the pool in display order; grid cell i is
	 * derived from index i in checkState.
	 */
	private List<VideoPlayer> mPlayerUsingList = new ArrayList<VideoPlayer>();
	// 解决normal->muti时，文件需要重新设置并且mParams dirty在onResume时还原
	private SparseArray<FrameLayout.LayoutParams> mParamsUsingMap = new SparseArray<FrameLayout.LayoutParams>();
	/**
	 * Index into mPlayerUsingList, not into the pool; every getter checks it against the list size
	 * and returns null when it is past the end.
	 */
	private int mPlayingCurIndex = 0;

	private static final int STATE_SMALL = 0;
	private static final int STATE_FULLSREEN = 1;
	private static final int STATE_MUTI = 2;
	/**
	 * Moves only through the transition methods and noticeEnterFullScreen/noticeExitFullScreen;
	 * each transition checks the state it starts from and does nothing otherwise.
	 */
	private int mState = STATE_SMALL;
	@ViewInject(R.id.player_ctrl_top)
	private View mVCtrlTop = null;
	@ViewInject(R.id.player_ctrl_back)
	private View mVCtrlBack = null;
	@ViewInject(R.id.player_ctrl_muti_tvlist)
	private View mVCtrlTvList = null;
	@ViewInject(R.id.player_framelayout)
	private FrameLayout mFrmVPlayer = null;
	@ViewInject(R.id.multiscreen_bg)
	private View mVMultiscreenBg = null;

	/**
	 * Set in onCreateView from the short screen side: on a 1080x1920 display the small view is
	 * 1080x607 and each grid cell is 960x540; checkState recomputes the grid values each time.
	 */
	private int mWidthSmall = 0;
	private int mHeightSmall = 0;
	private int mWidthMuti = 0;
	private int mHeightMuti = 0;
	private BackListener mBackListener = null;

	/**
	 * Maps of media id to image URL from the live-cut listener; the channel list adapter compares
	 * the two entries for each id to choose which images to load.
	 */
	private JSONObject mImgOld = new JSONObject(), mImgNew = new JSONObject();

	private PopupWindow mPopTvList = null;
	private PopupWindow mPopMuti = null;
	private PopupWindow mPopSerial = null;
	private PopupWindow mPopSerialGroup = null;
	private PopupWindow mPopRelate = null;
	private PopupWindow mPopQuality = null;
	private PopupWindow mPopDownload = null;
	private DownloadView mDownloadView = null;

	/**
	 * Serial numbers shown in the episode grid; taken from the provider when online and replaced
	 * with the downloaded serials when the grid is first built offline.
	 */
	private List<Integer> mSerialsList = null;
	private ListView mLtVSerialGroup = null;
	private List<UrlBean> mSerialsListGroup = null;
	private ListView mLtVRelate = null;
	private View mVRelateLoading = null, mVRelateLoadingParent = null;
	/**
	 * Null means related media are not loaded yet; opening the related popup triggers getRelate
	 * only while this is null.
	 */
	private List<MediaBean> mMediaListRelate = null;
	/**
	 * Live channel list used by the channel popup, the grid popup and checkMuti's bean lookup;
	 * refreshed from LiveUtils before each grid change.
	 */
	private List<MediaBean> mMediaList = new ArrayList<MediaBean>();
	/**
	 * Media ids chosen for the grid; the grid popup keeps it between two and four entries, and
	 * muti2FullScreenReal rebuilds it from the remaining player.
	 */
	private List<String> mMutiIdListSelect = new ArrayList<String>();
	/**
	 * Selected quality, seeded from Parameter; clamped into the range of mQualityList when action
	 * 1 builds it.
	 */
	private int mQuality = Parameter.getQuality();
	private ListView mLtVMuti = null;
	private Button mBtnMuti = null;
	private ListView mLtVTvList = null;

	/**
	 * Event actions 1 and 100 are ignored unless their tag equals this value, so several instances
	 * can share the bus.
	 */
	private int mTagPlay = 0;

	/**
	 * Set in onCreateView and setIsTop, cleared in onPause; onResume restores orientation and
	 * player views only while it is true.
	 */
	private boolean mIsTop = false;

	private GridView mGdvVSerial;
	/**
	 * Qualities in descending order, with a trailing 0 entry when automatic quality is allowed for
	 * the bean; the quality popup lists it position by position.
	 */
	private int[] mQualityList;
	private TextView mTxtVSerial;

	/**
	 * Single-flight flags: a detail or related request is not started again while its flag is set,
	 * and each worker clears its flag when the request returns.
	 */
	private boolean mIsGettingRelate = false, mIsGettingDetail = false;
	private AudioManager mAudioManager = null;
	private DialogPromptWhite mDialogPromptLoginWhite = null;
	private DialogPromptWhite mDialogPromptAuthenWhite = null;
	private DialogPromptWhite downloadDialog = null;
	private MultiScreenDialog mMultiScreenDialog = null;
	private PlayerNeedClose mPlayerNeedClose = null;
	private FragmentMediaDetail mFragmentMediaDetail = null;

	public DetailProvider mProvider = new DetailProvider();
	private FragmentMediaDetailBottom mFragmentMediaDetailBottom;
	private int mPosition = -1;
	/**
	 * Serial list that DownUtil.getFinishMedia returns for the bean; replaced on each action 1 and
	 * when the episode popup is first built.
	 */
	private List<Integer> mFinshSerials = null;
	/**
	 * When set, playback skips the subscription check and the ad, and goes straight to
	 * PLAY_SOURCE.
	 */
	boolean isDowned;
	/**
	 * Used once: when the finished list is non-empty and this is above 0, action 1 plays this
	 * serial from 0 and then sets this to -1.
	 */
	private int mLocalSerial = 0;
	/**
	 * Volatile because authen writes it on a worker thread while the playback thread in action 1
	 * polls it every 100 ms.
	 */
	volatile boolean isAuthenFinished = false;

	public FragmentVideoPlayer() {

	}

	/**
	 * Stores collaborators only; no view or player exists until onCreateView runs.
	 */
	public FragmentVideoPlayer(FragmentMediaDetail fragmentMediaDetail,
			PlayerNeedClose playerNeedClose, MediaBean mediaBean,
			FullScreenListener fullScreenListener, BackListener backListener,
			int tagPlay, int localSerial) {
		mFragmentMediaDetail = fragmentMediaDetail;
		mPlayerNeedClose = playerNeedClose;
		mBean = mediaBean;
		mFullScreenListener = fullScreenListener;
		mBackListener = backListener;
		mTagPlay = tagPlay;
		mLocalSerial = localSerial;
	}

	/**
	 * Created in onActivityCreated; the ad image paths use it and need that callback to have run
	 * first.
	 */
	BitmapUtils bitmapUtils = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bitmapUtils = new BitmapUtils(getActivity());
	}

	ArrayList<SubscribeBean> subscribeList;

	/**
	 * Decides whether playback must be ordered: a price of 1 or more with a non-default user asks
	 * the server on a new thread, the default user needs ordering at once, and a free or null bean
	 * needs none. Every path ends with isAuthenFinished true, and when ordering is needed it
	 * schedules MSGSHOW_AUTHEN after 240 s. Pending prompt timers are removed first, so calling it
	 * again on a serial change or on resume leaves one timer at most.
	 */
	private void authen(final MediaBean mBean) {
		// Cleared before any branch runs, so the wait loop started after this call in action 1
		// cannot see a true value left over from an earlier authentication.
		isAuthenFinished = false;
		MyApplication.isNeedOrder = false;
		mHandler.removeMessages(MSGSHOW_AUTHEN);
		mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
		if (mBean != null) {
			Log.i(TAG, "price " + mBean.getPrice());
			if (mBean.getPrice() >= 1) {
				// When the current user equals DefaultParam.user, no server call is made and the
				// else branch below requires ordering immediately.
				if (!DefaultParam.user.equals(Parameter.getUser())) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							SoapClient.AuthenResponse authenResponse = SoapClient
									.authen(Parameter.getUser(),
											Parameter.get("terminal_id"),
											mBean.getId());
							// This is set on the worker thread and read by the wait loop on
							// another worker thread. It turns true before isNeedOrder is updated.
							isAuthenFinished = true;
							if (authenResponse != null
									&& authenResponse.result) {
								MyApplication.isNeedOrder = false;
							} else {
								// A failed or missing server answer resets the resume second and
								// arms the prompt timer, which mHandler later converts into a
								// delay measured against the player position.
								mLastSecond = 0;
								mHandler.sendEmptyMessageDelayed(
										MSGSHOW_AUTHEN, 240000L);
								MyApplication.isNeedOrder = true;
							}
						}
					}).start();
				} else {
					isAuthenFinished = true;
					mLastSecond = 0;
					mHandler.sendEmptyMessageDelayed(MSGSHOW_AUTHEN, 240000L);
					MyApplication.isNeedOrder = true;
				}
			} else {
				isAuthenFinished = true;
				MyApplication.isNeedOrder = false;
			}
		} else {
			isAuthenFinished = true;
			MyApplication.isNeedOrder = false;
		}
	}

	/**
	 * Must be called before onCreateView, which reposts these fields as an action 1 event 200 ms
	 * after building the view.
	 */
	public void setData(EPGBean epgBean, int serial, int lastSecond, int shiyi) {
		mEpgBean = epgBean;
		mSerial = serial;
		mLastSecond = lastSecond;
		mShiYiSecond = shiyi;
	}

	public void setInitToFullScreen(boolean toFullScreen) {
		mInitToFullScreen = toFullScreen;
	}

	/**
	 * Only the small layout asks to rotate into full screen; full-screen and grid states return
	 * false.
	 */
	public boolean isNeedSensorToFullScreen() {
		return mState == STATE_SMALL;
	}

	/**
	 * locked starts true, so with no current player this returns false and the sensor never leaves
	 * full screen.
	 */
	public boolean isNeedSensorToExitFullScreen() {
		boolean locked = true;
		VideoPlayer curPlayer = getCurPlayer();
		if (curPlayer != null) {
			locked = curPlayer.isLocked();
		}
		return (mState == STATE_FULLSREEN && !locked);
	}

	public void setIsTop(boolean isTop) {
		mIsTop = isTop;
	}

	/**
	 * Returns null when the focused index is past the list, for example after onDestroyView clears
	 * the lists.
	 */
	public synchronized String getMediaId() {
		return mPlayingCurIndex < mPlayerUsingList.size() ? mPlayerUsingList
				.get(mPlayingCurIndex).getMediaId() : null;
	}

	public synchronized MediaBean getMediaBean() {
		return mPlayingCurIndex < mPlayerUsingList.size() ? mPlayerUsingList
				.get(mPlayingCurIndex).getMediaBean() : null;
	}

	public synchronized UrlBean getUrlBean() {
		return mPlayingCurIndex < mPlayerUsingList.size() ? mPlayerUsingList
				.get(mPlayingCurIndex).getUrlBean() : null;
	}

	/**
	 * Creates a fresh player while the pool holds four or fewer, so the pool can reach five; after
	 * that it always hands back the first pooled player, adding it to the using list only if it is
	 * not already there.
	 */
	private VideoPlayer getNewPlayerToUse() {
		VideoPlayer player = null;
		if (mPlayerCreatedList.size() <= 4) {
			player = createPlayer();
			mPlayerCreatedList.add(player);
			mPlayerUsingList.add(player);
		} else {
			player = mPlayerCreatedList.get(0);
			if (!mPlayerUsingList.contains(player)) {
				mPlayerUsingList.add(player);
			}
		}
		return player;
	}

	/**
	 * The size comparison skips the scan when every pooled player is already in use; the first
	 * unused pooled player found is moved into the using list and returned.
	 */
	private VideoPlayer getFreePlayerToUse() {
		if (mPlayerCreatedList.size() > mPlayerUsingList.size()) {
			for (VideoPlayer pp : mPlayerCreatedList) {
				if (!mPlayerUsingList.contains(pp)) {
					mPlayerUsingList.add(pp);
					return pp;
				}
			}
		}
		return null;
	}

	/**
	 * Same bounds check as the getters above; callers must handle null before the first player is
	 * created.
	 */
	public VideoPlayer getCurPlayer() {
		return mPlayingCurIndex < mPlayerUsingList.size() ? mPlayerUsingList
				.get(mPlayingCurIndex) : null;
	}

	/**
	 * Players whose bean was cleared report no id and are left out, so the result lists only
	 * players that hold media.
	 */
	private List<String> getPlayingIdList() {
		List<String> playingIdList = new ArrayList<String>();
		for (VideoPlayer pp : mPlayerUsingList) {
			if (pp.getMediaId() != null) {
				playingIdList.add(pp.getMediaId());
			}
		}
		return playingIdList;
	}

	/**
	 * The two checks run in sequence: from the grid the first call leaves full screen set, so the
	 * second does nothing; from the small view only the second acts.
	 */
	public void enterNormalFullScreen() {
		if (mState == STATE_MUTI) {
			muti2FullScreenReal();
		}
		if (mState == STATE_SMALL) {
			small2FullScreen();
		}
	}

	/**
	 * Keeps only the focused player: every other player in use is stopped, reset to the small
	 * size, stripped of its bean and hidden. The focused player is left alone at index 0 of the
	 * using list, so the index is reset to 0 and the selection is rebuilt from it.
	 */
	private synchronized void muti2FullScreenReal() {
		if (STATE_MUTI == mState) {
			VideoPlayer curPlayer = getCurPlayer();
			for (VideoPlayer pp : mPlayerUsingList) {
				if (curPlayer != pp) {
					pp.stop();
					pp.setState(103);
					pp.setSmallScreenSize(mWidthSmall, mHeightSmall);
					pp.setFocus(false);
					pp.dismissAll();
					pp.setProviderMap(null);
					pp.setMediaBean(null);
					pp.setEpgBean(null);
					pp.mVRoot.setVisibility(View.GONE);
				}
			}
			if (curPlayer != null) {
				curPlayer.changeScreenModeJustFlag(true);
				curPlayer.setState(100);
				curPlayer.checkState();
			}

			// Walks the pool rather than the using list so that removing entries does not disturb
			// the list being iterated.
			for (VideoPlayer pp : mPlayerCreatedList) {
				if (curPlayer != pp) {
					mPlayerUsingList.remove(pp);
				}
			}

			mMutiIdListSelect.clear();
			for (VideoPlayer pp : mPlayerUsingList) {
				if (pp.getMediaId() != null) {
					mMutiIdListSelect.add(pp.getMediaId());
				}
			}

			mPlayingCurIndex = 0;
			// Refreshes the grid popup's check boxes to match the rebuilt selection.
			mAdapterMuti.notifyDataSetChanged();

			mState = STATE_FULLSREEN;
		}
	}

	/**
	 * When the activity was started with multisreen_select_from_home, leaving full screen finishes
	 * the activity instead of showing the small view; the state still becomes small.
	 */
	public synchronized void fullScreen2Small() {
		if (STATE_FULLSREEN == mState) {
			VideoPlayer curPlayer = getCurPlayer();
			if (curPlayer != null) {
				curPlayer.setState(100);
				curPlayer.exitFullScreen();
				curPlayer.checkState();
				// 全屏状态还原为小屏时，如果是1从首页进入，点击退出直接退出Activit处理
				boolean isFromHome = this.getActivity().getIntent()
						.getBooleanExtra("multisreen_select_from_home", false);
				if (isFromHome) {
					this.getActivity().finish();
				}
			}
			mState = STATE_SMALL;
		}
	}

	/**
	 * Does nothing from the grid or from full screen; callers that need full screen from the grid
	 * go through muti2FullScreenReal first.
	 */
	private synchronized void small2FullScreen() {
		if (STATE_SMALL == mState) {
			VideoPlayer curPlayer = getCurPlayer();
			if (curPlayer != null) {
				curPlayer.setState(100);
				curPlayer.enterFullScreen();
				curPlayer.checkState();
			}
			mState = STATE_FULLSREEN;
		}
	}

	/**
	 * Only changes the flag, and only from full screen; the players are arranged afterwards by
	 * checkMuti and checkState, which is why action 100 calls small2FullScreen first.
	 */
	private synchronized void fullScreen2Muti() {
		if (STATE_FULLSREEN == mState) {
			mState = STATE_MUTI;
		}
	}

	/**
	 * Brings the players in use into line with mMutiIdListSelect: it drops players without a bean,
	 * stops players whose id is no longer selected, starts a player for each newly selected id,
	 * restores focus, and pads a three-player grid to four. It does not lay out views; checkState
	 * must follow.
	 */
	private void checkMuti() {
		VideoPlayer pcur = getCurPlayer();
		String idcur = null;
		if (pcur != null) {
			idcur = pcur.getMediaId();
		}

		// Iterates the pool while removing from the using list, so the loop is not affected by the
		// removals.
		for (VideoPlayer pp : mPlayerCreatedList) {
			if (pp.getMediaBean() == null) {
				pp.showLoadingFirst(false);
				pp.cleanScreen(true);
				mPlayerUsingList.remove(pp);
			}
		}

		// 停止未处理的
		List<String> playingIdList = getPlayingIdList();
		for (String id : playingIdList) {
			if (!mMutiIdListSelect.contains(id)) {
				VideoPlayer player = getPlayerByMediaId(id);
				if (player != null) {
					player.stop();
					player.showLoadingFirst(false);
					player.cleanScreen(true);
					player.setState(103);
					player.setSmallScreenSize(mWidthSmall, mHeightSmall);
					player.setFocus(false);
					player.dismissAll();
					player.setProviderMap(null);
					player.setMediaBean(null);
					player.setEpgBean(null);
					player.mVRoot.setVisibility(View.GONE);
					mPlayerUsingList.remove(player);
				}
			} else {
				// Players that stay selected keep their stream and are only re-flagged and resized
				// for a grid cell.
				VideoPlayer player = getPlayerByMediaId(id);
				if (player != null) {
					player.changeScreenModeJustFlag(false);
					player.setState(102);
					player.setSmallScreenSize(mWidthMuti, mHeightMuti);
					player.dismissAll();
				}
			}
		}

		// 播放未处理的
		playingIdList = getPlayingIdList();
		// The id list is captured again after the stop pass, so only ids that no player holds now
		// get a player.
		for (String id : mMutiIdListSelect) {
			if (!playingIdList.contains(id)) {
				// A reused free player may still hold a stream and is stopped first; a newly
				// created one has nothing to stop.
				boolean needStop = true;
				VideoPlayer player = getFreePlayerToUse();
				if (player == null) {
					player = getNewPlayerToUse();
					needStop = false;
				}
				if (player != null) {
					// The bean is looked up in the live channel list; if no bean there has the id,
					// the player taken above stays in use without a bean.
					for (MediaBean mediaBean : mMediaList) {
						if (id.equals(mediaBean.getId())) {
							if (needStop) {
								player.stop();
							}
							player.changeScreenModeJustFlag(false);
							player.setState(102);
							player.setSmallScreenSize(mWidthMuti, mHeightMuti);
							player.setFocus(false);
							player.dismissAll();
							player.setProviderMap(null);
							player.setMediaBean(mediaBean);
							player.setEpgBean(null);
							player.startPlay(true);
							break;
						}
					}
				}
			}
		}

		// Focus goes to the player that had it before, else to the first id that was playing
		// before new players started, else to the first player in use.
		if (idcur != null) {
			pcur = getPlayerByMediaId(idcur);
		}
		if (pcur == null) {
			for (String id : playingIdList) {
				pcur = getPlayerByMediaId(id);
				if (pcur != null) {
					break;
				}
			}
		}
		if (pcur == null && mPlayerUsingList.size() > 0) {
			pcur = mPlayerUsingList.get(0);
		}
		if (pcur != null) {
			int index = mPlayerUsingList.indexOf(pcur);
			// The player found is always in the using list here; the 0 fallback only covers a
			// player dropped from it.
			if (index < 0) {
				mPlayingCurIndex = 0;
			} else {
				mPlayingCurIndex = index;
			}
			pcur.setFocus(true);
			pcur.checkState();
		}

		// 保证多屏是从四未单位
		if (mPlayerUsingList.size() == 3) {
			VideoPlayer player = getFreePlayerToUse();
			if (player == null) {
				player = getNewPlayerToUse();
			}
			if (player != null) {
				player.cleanScreen(true);
				player.stop();
				player.setProviderMap(null);
				player.setMediaBean(null);
				player.setEpgBean(null);
			}
		}

		// 保证一次只有一个Focus
		for (VideoPlayer pl : mPlayerUsingList) {
			if (pl != pcur) {
				pl.setFocus(false);
			}
		}
	}

	/**
	 * Players that are not in the using list are ignored; otherwise focus moves from the old index
	 * to the new one.
	 */
	private void mutiRequestFocus(VideoPlayerMedia player) {
		int index = mPlayerUsingList.indexOf(player);
		if (index >= 0) {
			VideoPlayer pp = getCurPlayer();
			if (pp != null) {
				pp.setFocus(false);
			}
			mPlayingCurIndex = index;
			pp = getCurPlayer();
			if (pp != null) {
				pp.setFocus(true);
			}
		}
	}

	/**
	 * Clears the related, episode and group lists so a new bean does not show the old bean's
	 * entries; without a built view the lists are left as they are.
	 */
	private void resetData() {
		if (!(mVRoot == null)) {
			mMediaListRelate = null;
			mAdapterRelate.notifyDataSetChanged();
			mSerialsList = null;
			mAdapterSerial.notifyDataSetChanged();
			mSerialsListGroup = null;
			mAdapterSerialGroup.notifyDataSetChanged();
		}
	}

	/**
	 * The event bus calls this on the main thread. Action 1 loads a bean and starts it and action
	 * 100 opens the grid; both act only when the event tag matches mTagPlay.
	 */
	public synchronized void onEventMainThread(BusContent content) {
		// Set when the activity was opened from the home screen's multi-screen selection; checked
		// below before starting playback.
		boolean isFromMult = getActivity().getIntent().getBooleanExtra(
				"multisreen_select_from_home", false);
		if (content != null) {
			switch (content.action) {
			case 1:
				MultiScreenConstant.IsMulting = false;
				if (content.intent != null && mTagPlay == content.tag) {
					MediaBean bean = (MediaBean) content.intent
							.getSerializableExtra("mediabean");
					if (bean != null) {
						MyApplication.playingID = bean.getId();
						mBean = bean;
						flushDetailBottom(mBean, false);
						resetData();
						mEpgBean = (EPGBean) content.intent
								.getSerializableExtra("epgbean");
						mLastSecond = content.intent.getIntExtra("lastsecond",
								0);
						// A missing serial reads as -1, which keeps every URL when the quality
						// list is built.
						mSerial = content.intent.getIntExtra("serial", -1);
						mShiYiSecond = content.intent.getIntExtra("shiyi", 0);
						boolean needFullScreen = content.intent
								.getBooleanExtra("need_fullscreen", false);

						// Without configuration, automatic quality defaults to allowed for
						// non-live beans (meta not 0) and not allowed for live ones (meta 0).
						ConfigData configdata = ConfigUtilManager.getInstance().getConfigDate();
						boolean isCanAutoVod = true;
						boolean isCanAutoLive = false;
						if (configdata != null) {
							isCanAutoVod = "true".equalsIgnoreCase(configdata.getQuality_auto_vod());
							isCanAutoLive = "true".equalsIgnoreCase(configdata.getQuality_auto_live());
						}
						Log.i(TAG,"isCanAutoVod : "+isCanAutoVod+" and isCanAutoLive :"+isCanAutoLive);
						Log.i(TAG,"isCanAuto mBean : "+mBean.getMeta());	
						
						ArrayList<UrlBean> urlsList = mBean.getUrls();
						if (urlsList != null && urlsList.size() > 0) {
							ArrayList<UrlBean> urlsOlnyList = new ArrayList<UrlBean>();
							// Example: with mSerial 2 and URLs for serial 1 at qualities 1, 2, 3
							// and for serial 2 at qualities 2, 3, only the two serial 2 URLs are
							// kept.
							if(mSerial >= 1){
								for(UrlBean urlBean : urlsList){
									if (mSerial == urlBean.getSerial()) {
										urlsOlnyList.add(urlBean);
									}
								}
							}else{
								urlsOlnyList = urlsList;
							}
							
							// When automatic quality is allowed for this kind of bean, one extra
							// slot is reserved and set to 0, and it ends up last in the list.
							if(isCanAutoVod && mBean.getMeta() != 0){
								mQualityList = new int[urlsOlnyList.size()+1];
								mQualityList[mQualityList.length-1] = 0;
							}else if(isCanAutoLive && mBean.getMeta() == 0){
								mQualityList = new int[urlsOlnyList.size()+1];
								mQualityList[mQualityList.length-1] = 0;
							}else{
								mQualityList = new int[urlsOlnyList.size()];
							}
							
							int[] qua = new int[urlsOlnyList.size()];
							for (int n = 0; n < urlsOlnyList.size(); n++) {
								qua[n] = urlsOlnyList.get(n).getQuality();
							}
							// Sorted ascending, then copied back to front: qualities 3, 1, 2
							// become [3, 2, 1], or [3, 2, 1, 0] with the automatic slot.
							Arrays.sort(qua);
							Log.i(TAG, "onEventMainThread mBean qua "
									+ Arrays.toString(qua));
							for (int m = 0; m < qua.length; m++) {
								mQualityList[m] = qua[qua.length - 1 - m];
							}
							Log.i(TAG, "onEventMainThread mQualityList "
									+ Arrays.toString(mQualityList));
							// A stored quality outside the list's range is replaced by the highest
							// entry: with [3, 2, 1] a stored 4 becomes 3 and is saved via
							// Parameter.setQuality(false, ...).
							if (mQualityList.length > 0 && (mQuality > mQualityList[0]
									|| mQuality < mQualityList[mQualityList.length - 1])) {
								mQuality = mQualityList[0];
								Parameter.setQuality(false, mQuality);
							}
						}
						// Falls back to fixed lists only when no list has been built so far, for
						// example when the bean has no URLs; a list from an earlier bean is kept.
						if (mQualityList == null) {							
							if(isCanAutoVod && mBean.getMeta() != 0){
								mQualityList = new int[] { 3,2,1,0 };
							}else if(isCanAutoLive && mBean.getMeta() == 0){
								mQualityList = new int[] { 3,2,1,0 };
							}else{
								mQualityList = new int[] { 3,2,1 };
							}
						}
						DetailProvider provider = null;
						// Live beans get a provider built from their own URLs; other beans use the
						// shared provider that getDetail stores in DetailManager.
						if (MediaDisplayConfig.isLive(mBean)) {
							provider = new DetailProvider();
							DetailUtil.parseProvider(provider,
									mBean.getUrls(), 0, 1);
						} else {
							provider = DetailManager.getInstance()
									.getDetailProvider();
						}
						if (mFinshSerials != null) {
							mFinshSerials.clear();
						}
						mFinshSerials = DownUtil.getFinishMedia(mBean);
						isDowned = false;
						// A non-empty finished list marks the bean as locally available, and
						// playback skips ads and the subscription check below.
						if (mFinshSerials.size() > 0) {
							isDowned = true;
							// The serial handed to the constructor is applied once, from position
							// 0, and then disabled with -1 so later events keep their own serial.
							if (mFinshSerials.size() >= 1
									&& (mLocalSerial > 0)) {
								mSerial = mLocalSerial;
								Log.i(TAG, "mFinshSerials size mSerial "
										+ mSerial);
								Log.i(TAG, "mFinshSerials size mLastSecond "
										+ mLastSecond);
								Log.i(TAG, "mFinshSerials size mLocalSerial "
										+ mLocalSerial);
								mLastSecond = 0;
								mLocalSerial = -1;
							}
							// Online, the episode grid still lists the provider's serials for meta
							// 2 or 3; offline it is left to the episode popup, which switches to
							// the finished list.
							if (DownUtil.isNetworkAvailable(getActivity())) {
								if (provider != null
										&& provider.urlBeanList.size() > 0) {
									if (mBean.getMeta() == 3
											|| mBean.getMeta() == 2) {
										mSerialsList = provider.serialList;
									}
								}
							}
						} else {
							// With no usable provider, getDetail fetches the full bean and reposts
							// action 1, so this pass stops here and the reposted event finishes
							// the work.
							if (provider == null || provider.urlBeanList.size() <= 0) {
								getDetail();
								// Without a view the repost may arrive before onCreateView, so the
								// full-screen request is kept for onCreateView to apply.
								if(mVRoot == null){
									mInitToFullScreen = needFullScreen;
								}
								break;
							} else {
								// Kept as the provider for the download popup; the episode grid
								// (meta 2 or 3) and the group list (meta 4) are refreshed only if
								// their views exist.
								mProvider = provider;
								if (mDownloadView != null) {
									mDownloadView.setProvider(mProvider);
								}
								if (mBean.getMeta() == 3
										|| mBean.getMeta() == 2) {
									mSerialsList = provider.serialList;
									if (mGdvVSerial != null)
										mAdapterSerial.notifyDataSetChanged();
								} else if (mBean.getMeta() == 4) {
									mSerialsListGroup = DetailUtil.getUrlBean(
											provider, -1);
									if (mLtVSerialGroup != null)
										mAdapterSerialGroup
												.notifyDataSetChanged();
								}
							}
						}
						// Without a built view nothing is played; onCreateView reposts action 1
						// once the view exists.
						if (!(mVRoot == null)) {
							// Collapses any grid first so the bean plays in a single player, then
							// makes sure a player exists before any layout change.
							muti2FullScreenReal();

							VideoPlayer player = getCurPlayer();
							if (player == null) {
								player = getFreePlayerToUse();
							}
							if (player == null) {
								player = getNewPlayerToUse();
							}
							if (needFullScreen) {
								small2FullScreen();
							}
							// The selection is reset to this bean so the grid popup starts from
							// it.
							mMutiIdListSelect.clear();
							mMutiIdListSelect.add(mBean.getId());
							mAdapterMuti.notifyDataSetChanged();
							checkState();
							// Starts authentication before the wait thread below, so that thread
							// always waits for this bean's result.
							authen(mBean);
							player.setSurfaceViewShow(true);
							setMultiscreen(false);
							player.stopMusicServer();// 播放音乐时按home键再进入播放会崩
							mFragmentMediaDetail.refrushMusicView();
							// Opened from the home selection and not flagged as a multi-screen
							// event: the player is stopped and nothing starts.
							if(isFromMult && !content.isMuit){
								player.stop();
								break;
							}
							// Playback must not choose between ad and content before
							// authentication has set isNeedOrder, so the wait runs off the main
							// thread.
							new Thread(new Runnable() {
								@Override
								public void run() {
							while(!isAuthenFinished){
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Locally available media plays at once without ads; otherwise a
							// further thread checks subscriptions.
							if (isDowned) {
								Log.i(TAG, "startPlay mSerial " + mSerial
										+ " mLastSecond " + mLastSecond);
								myHandler.sendEmptyMessage(PLAY_SOURCE);
							} else {			
								new Thread(new Runnable() {
									@Override
									public void run() {	
										// The default user always gets the pre-roll ad.
										if (DefaultParam.user.equals(Parameter
												.get("user"))) {
											Message msg = myHandler
													.obtainMessage();
											msg.what = PLAY_AD;
											myHandler.sendMessage(msg);
										} else {
											subscribeList = SoapClient
													.getSubscribeList(
															Parameter
																	.get("user"),
															"", 1);
											Log.i(TAG,"subscribeList:"+subscribeList);
											if(subscribeList != null){
												for (int s = 0; s < subscribeList.size(); s++) {
													// Any subscription ending later than now counts as
													// active and plays the content directly; the first
													// match returns so that only one message is sent.
													if(subscribeList.get(s).getEnd_utcMs()-System.currentTimeMillis() > 0 || isDowned){
														Message msg = myHandler
																.obtainMessage();
														msg.what = PLAY_SOURCE;
														myHandler.sendMessage(msg);
														return;
													}
												}
											}
			
											// Reached with no subscriptions or none still active.
											Message msg = myHandler
													.obtainMessage();
											msg.what = PLAY_AD;
											myHandler.sendMessage(msg);
										}
									}									
								}).start();
							}
								}
							}).start();
						}
					}
				}
				break;
			// Switches to the grid for the id list in the intent; a list of one id or none is
			// ignored.
			case 100:
				if (content.intent != null && mTagPlay == content.tag) {
					ArrayList<String> mediabeanidlist = (ArrayList<String>) content.intent
							.getSerializableExtra("mediabeanidlist");
					if (mediabeanidlist != null && mediabeanidlist.size() > 1) {
						// Stored layout params would otherwise be reapplied over the grid layout
						// on the next onResume.
						mParamsUsingMap.clear();
						// The intent's list becomes the selection itself, not a copy.
						mMutiIdListSelect = mediabeanidlist;
						// Goes through full screen because fullScreen2Muti only acts from full
						// screen.
						small2FullScreen();

						mMediaList = LiveUtils.getMedias();
						mAdapterTvList.notifyDataSetChanged();
						// With fewer than two live channels the method returns after the toast,
						// leaving the player full screen without a grid.
						if (mMediaList.size() < 2) {
							SWToast
							.getToast()
							.toast(
									R.string.player_muti_too_little,
									true);
							return;
						}

						fullScreen2Muti();
						checkMuti();
						checkState();
					}
				}
				break;
			}
		}
	}

	/**
	 * Hands the focused player's content to the bound set-top box at the current position and
	 * opens PhoneControl when the remote start succeeds. It needs a box id, no lookup already
	 * running, a first frame and a non-empty SD id; when no server address is known, it is fetched
	 * on a worker thread and the start is posted to the handler SWToast exposes.
	 */
	public void muti() {
		if (TextUtils.isEmpty(Parameter.getMultiStbId())) {
			SWToast.getToast().toast("请先绑定机顶盒！", true);
			return;
		}
		if (mMultiServerGetting) {
			return;
		}
		final VideoPlayer curplayer = getCurPlayer();
		if (curplayer != null) {

			// Captured before the lookup so the remote start uses the position at the moment of
			// the tap.
			final int seekSecond = curplayer.getCurSecond();
			if (!curplayer.isFirstFrameOk()) {
				SWToast.getToast().toast(R.string.multi_error_need_playing,
						true);
				MultiScreenConstant.InMutiMode = false;
				return;
			}
			MtHandler.getIntance().setCur(curplayer.getCurSecond());
			MtHandler.getIntance().setDur(curplayer.getDurationSecond());
			MediaBean mediaBean = curplayer.getMediaBean();
			final UrlBean urlbean = curplayer.getUrlBean();
			if (mediaBean == null || urlbean == null) {
				return;
			} else {
				// Stored in fields because the posted runnable reads them after this method
				// returns.
				HDcontentid = urlbean.getHdId();
				SDcontentid = urlbean.getSdId();

				if (TextUtils.isEmpty(SDcontentid)) {
					SWToast.getToast()
							.toast(R.string.multi_error_not_support, true);
					MultiScreenConstant.InMutiMode = false;
				} else if (TextUtils.isEmpty(MultiscreenUtil.ip)) {
					if (mDialogProgressMulti == null) {
						mDialogProgressMulti = DialogProgress.create(
								getActivity(), "", false, true, 0, null);
					}
					mDialogProgressMulti.show();
					mMultiServerGetting = true;
					new Thread(new Runnable() {
						@Override
						public void run() {
							MultiscreenUtil.GetServer(Parameter.getUser(),
									Parameter.getMultiStbId());
							// Once the view is destroyed the lookup result is dropped and no
							// activity is opened.
							if (mVRoot != null) {
								if (mDialogProgressMulti != null) {
									mDialogProgressMulti.dismiss();
								}
								if (TextUtils.isEmpty(MultiscreenUtil.ip)) {
									SWToast.getToast().toast(
											R.string.screen_fail_get_server, true);
								} else {
									SWToast.getToast().getHandler()
											.post(new Runnable() {
												@Override
												public void run() {
													MtHandler
															.getIntance()
															.init(MultiscreenUtil.ip,
																	MultiscreenUtil.port,
																	Parameter
																			.getUser());
													if (MtHandler
															.getIntance()
															.startPlay(HDcontentid,
																	SDcontentid,
																	seekSecond)) {
														Intent intent = new Intent(
																getActivity(),
																PhoneControl.class);
														intent.putExtra(
																"isFromPlay", true);
														startActivity(intent);
													}
												}
											});
								}
							}
							// Cleared whether or not the lookup found a server, so a later tap can
							// try again.
							mMultiServerGetting = false;
						}

					}).start();
				} else {
					MtHandler.getIntance().init(MultiscreenUtil.ip,
							MultiscreenUtil.port, Parameter.getUser());
					if (MtHandler.getIntance().startPlay(HDcontentid,
							SDcontentid, seekSecond)) {
						Intent intent = new Intent(getActivity(),
								PhoneControl.class);
						intent.putExtra("isFromPlay", true);
						startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * Shared by muti() and the casting dialog; whichever ran last sets the ids the posted remote
	 * start uses.
	 */
	private String HDcontentid, SDcontentid;

	/**
	 * Leaves full screen, then posts an action 2 event with the focused player's bean, EPG entry,
	 * serial, offset and current second so another part of the app can take over playback.
	 */
	public void floatingReal() {
		fullScreen2Small();
		VideoPlayer player = getCurPlayer();
		if (player != null) {
			BusContent busContent = new BusContent();
			busContent.action = 2;
			Intent intent = new Intent();
			intent.putExtra("mediabean", player.getMediaBean());
			intent.putExtra("epgbean", player.getEPGBean());
			intent.putExtra("serial", player.getSerial());
			intent.putExtra("shiyi", player.getShiYiSecond());
			intent.putExtra("lastsecond", player.getCurSecond());
			busContent.intent = intent;
			EventBus.getDefault().post(busContent);
		}
		checkState();
	}

	/**
	 * Fills the selection up to four ids by taking live channels in list order that are not yet
	 * selected: selection [A] with channels [A, B, C, D, E] becomes [A, B, C, D]. The state
	 * changes to the grid only from full screen; checkMuti and checkState run either way.
	 */
	private void mutifromAuto() {
		mMediaList = LiveUtils.getMedias();
		mAdapterTvList.notifyDataSetChanged();
		if (mMediaList.size() < 2) {
			SWToast
					.getToast()
					.toast(
							R.string.player_muti_too_little,
							true);
		} else {
			if (mMutiIdListSelect.size() < 4) {
				for (MediaBean mediaBean : mMediaList) {
					if (!mMutiIdListSelect.contains(mediaBean.getId())) {
						mMutiIdListSelect.add(mediaBean.getId());
						if (mMutiIdListSelect.size() >= 4) {
							break;
						}
					}
				}
			}
			fullScreen2Muti();
			checkMuti();
			checkState();
		}
	}

	public void tvlistReal() {
		showTvListPopWnd();
	}

	/**
	 * Each player shares this fragment's listeners and starts at the small size; its root view is
	 * attached later by checkState.
	 */
	private VideoPlayer createPlayer() {
		VideoPlayer player = new VideoPlayer(getActivity(), false, false);
		player.setFullScreenListener(mFullScreenListener);
		player.setBackListener(mBackListener);
		player.setVideoClickCallBackOutSide(mVideoClickCallBack);
		player.setSmallScreenSize(mWidthSmall, mHeightSmall);
		player.setPlayerListenerOutSide(mVideoPlayerMediaListener);
		return player;
	}

	/**
	 * Player events the fragment reacts to: playing hides the pause ad, pausing shows one, the end
	 * with nothing left to play reports through the back listener, and a serial change updates the
	 * bottom fragment and authenticates again.
	 */
	private PlayerListener mVideoPlayerMediaListener = new PlayerListener() {

		@Override
		public void onPlayerStoped() {
		}

		@Override
		public void onPlayerPlaying() {
			// Clears a pause-ad image still shown over the video once playback resumes.
			mAdImageView.setVisibility(View.GONE);
		}

		@Override
		public void beforeStartPlay() {
		}

		@Override
		public void onPlayerEncounteredError() {
		}

		@Override
		public void onPlayerBuffering(float buffering) {
		}

		@Override
		public void onPlayerPaused() {
			showPauseAD();
		}

		@Override
		public void onPlayerEndReached(boolean have2play) {
			if (!have2play) {
				mBackListener.reachEnd();
			}
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
		}

		@Override
		public void mediaChange() {
		}

		@Override
		public void serialChange(int serial) {
			// Meta 2 maps to bottom menu 3 and meta 4 to menu 2; other meta values only re-run
			// authentication for the new serial.
			mSerial = serial;
			if (mBean != null) {
				switch (mBean.getMeta()) {
				case 2:
					flushDetailBottom(3, mSerial);
					break;
				case 4:
					flushDetailBottom(2, mSerial);
					break;
				}
				authen(mBean);
			}
		}
	};

	/**
	 * Raises the membership and login prompts. MSGSHOW_AUTHEN turns into MSGSHOW_AUTHEN_TITLE
	 * timed against the player position, and that message stops every player before showing the
	 * prompt.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.i(TAG, "MSGSHOW_AUTHEN what :" + msg.what);
			if (MSGSHOW_AUTHEN_DOWNLOAD_TITLE == msg.what) {
				if (downloadDialog != null && isAdded()) {
					downloadDialog.show();
				}
				return;
			}
			// Clears pending prompt timers before each prompt message so at most one of each is
			// ever queued.
			mHandler.removeMessages(MSGSHOW_AUTHEN);
			mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
			switch (msg.what) {
			case MSGSHOW_AUTHEN:
				VideoPlayer curPlayer = getCurPlayer();
				if (curPlayer != null) {
					int second = curPlayer.getCurSecond();
					Log.i(TAG, "MSGSHOW_AUTHEN getCurSecond second :" + second);
					// Schedules the prompt for the moment the player reaches 300 s: at 120 s it
					// arrives 180000 ms later, and at 300 s or more it is sent at once.
					if (second >= 300) {
						mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_TITLE);
					} else {
						mHandler.sendEmptyMessageDelayed(MSGSHOW_AUTHEN_TITLE,
								(300 - second) * 1000);
					}
				} else {
					Log.i(TAG, "MSGSHOW_AUTHEN videoPlayer null ");
					mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_TITLE);
				}
				break;
			case MSGSHOW_LOGIN:
				// All players in use are stopped before the login prompt.
				for (VideoPlayer videoPlayer : mPlayerUsingList) {
					videoPlayer.stop();
				}
				mDialogPromptAuthenWhite
						.setTitle(R.string.play_need_login);
				if(isAdded())mDialogPromptLoginWhite.show();
				break;
			case MSGSHOW_AUTHEN_TITLE:
				for (VideoPlayer videoPlayer : mPlayerUsingList) {
					videoPlayer.stop();
				}
				// A prompt that is already showing is not updated again; the configured
				// open-member text, when present, replaces the dialog message.
				if (mDialogPromptAuthenWhite != null
						&& !mDialogPromptAuthenWhite.isShowing()) {
					mDialogPromptAuthenWhite
							.setTitle(R.string.play_need_vip);
					ConfigData configDate = ConfigUtilManager
							.getInstance().getConfigDate();
					if (configDate != null
							&& !TextUtils.isEmpty(configDate
									.getOpen_menber_content())) {
						mDialogPromptAuthenWhite
								.setMessage(configDate
										.getOpen_menber_content());
					}
					if(isAdded())mDialogPromptAuthenWhite.show();
				}
				break;
			}
		};
	};

	/**
	 * Player clicks routed back to this fragment; players without a bean, such as the blank grid
	 * filler, are ignored for focus and enlargement.
	 */
	private VideoClickCallBack mVideoClickCallBack = new VideoClickCallBack() {

		@Override
		public void clickDlna() {
		}

		@Override
		public void requestFocus(VideoPlayerMedia player) {
			if (player != null && player.getMediaBean() != null) {
				mutiRequestFocus(player);
				checkState();
			}
		}

		@Override
		public void clickLock(boolean locked) {
		}

		@Override
		public void clickFullScreen() {
		}

		@Override
		public void clickBack() {
		}

		@Override
		public void muti2FullScreen(VideoPlayerMedia player) {
			if (player != null && player.getMediaBean() != null) {
				mutiRequestFocus(player);
				muti2FullScreenReal();
				checkState();
			}
		}

		@Override
		public void seekTo(AbsSeekBar seekbar, int progress) {
		}

		@Override
		public void seekToStopTouch(AbsSeekBar seekbar, final int progress) {
		}

		@Override
		public void seekbarStartTouch(AbsSeekBar seekbar) {
		}

		@Override
		public void seekbarStopTouch(AbsSeekBar seekbar) {
		}

		// Handles the buttons in the player's top bar by view id.
		@Override
		public void clickUndefine(View v) {
			switch (v.getId()) {
			case R.id.player_ctrl_top_screen:
				muti();
				break;
			case R.id.player_ctrl_top_float:
				floatingReal();
				break;
			case R.id.player_ctrl_top_tvlist:
				if (mBean != null) {
					// A live bean opens the channel list, and the meta checks below run as well,
					// since they are separate from this test.
					if (MediaDisplayConfig.isLive(mBean)) {
						tvlistReal();
					}
					if (mBean.getMeta() == 3
							|| mBean.getMeta() == 2) {
						mPosition = mSerial - 1;
						showDramaPopWnd();
					} else if (mBean.getMeta() == 4) {						
						showGroupPopWnd();
					} else if (mBean.getMeta() == 6
							|| mBean.getMeta() == 1) {
						showRelatePopWnd();
					}
				}
				break;
			case R.id.player_ctrl_top_muti:
				mutifromAuto();
				break;
			
			case R.id.player_ctrl_top_favorite:
				if (mBean != null) {
					// The button's selected state flips on every tap, while the database side
					// follows what isFavorite reports.
					boolean selected = !v.isSelected();
					v.setSelected(selected);
					if (DBManager.getInstance(getActivity()).isFavorite(mBean)) {
						DBManager.getInstance(getActivity()).deleteFavorite(
								mBean);
					} else {
						DBManager.getInstance(getActivity()).insertFavorite(
								mBean);
					}
				}
				break;
			case R.id.player_ctrl_top_quality:
				// Skipped when MyApplication.isDownLoad is set.
				if (!MyApplication.isDownLoad) {
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					// The vertical offset is 40 dp in pixels rounded to nearest: at density 3.0
					// that is 120.5, truncated to 120.
					showQualityPopWnd(
							location[0],
							(int) (40 * v.getResources().getDisplayMetrics().density + 0.5f));
					// Closes the quality popup after 3000 ms unless it was already dismissed.
					SWToast.getToast().getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mPopQuality.isShowing()) {
								mPopQuality.dismiss();
							}
						}
					}, 3000);
				}
				break;
			case R.id.player_ctrl_top_download:
				if (mBean != null) {
					// Only meta values 1 to 4 open the download popup; other values and a null
					// bean show the same error toast.
					switch (mBean.getMeta()) {
					case 1:
					case 2:
					case 3:
					case 4:
						showDownload();
						break;
					default:
						SWToast
								.getToast()
								.toast(
										getString(R.string.download_get_media_error),
										false);
						break;
					}
				} else {
					SWToast.getToast().toast(
							getString(R.string.download_get_media_error),
							false);
				}

				break;
			}

		}

		@Override
		public void clickPlayPause() {
		}

		@Override
		public void clickPlaySound(boolean playSound) {
		}
	};

	/**
	 * The back button closes the player when it is small; in every state it then collapses a grid
	 * to full screen, full screen to small, and lays out again.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.player_ctrl_back:
				if (mState == STATE_SMALL) {
					mBackListener.reachEnd();
					mPlayerNeedClose.close(mFragmentMediaDetail);
				}
				muti2FullScreenReal();
				fullScreen2Small();
				checkState();
				break;
			case R.id.player_ctrl_muti_tvlist:
				showMutiPopWnd();
				break;
			}
		}
	};

	private MtListener mMtListener = new MtListener() {

		@Override
		public void stateChange(String contentid, int oldState, int newState) {
			Log.i(TAG, "contendid: " + contentid + " newState:" + newState
					+ " oldstate: " + oldState);
			if (mBean.getId() == contentid) {
				switch (newState) {
				default:
					break;
				}
			}
		}

		@Override
		public void timeCHanged(int totalTime, int time) {
			Log.i(TAG, "totletime: " + totalTime + " time:" + time);
			if (getCurPlayer() != null) {
				getCurPlayer().setBottomCtrl(totalTime, time);
			}
		}

		@Override
		public void infoGetError(int statusCode) {
		}

		@Override
		public void pauseResponse(int statusCode) {
		}

		@Override
		public void playResponse(int statusCode) {
		}

		@Override
		public void seekResponse(int statusCode) {
		}

		@Override
		public void stopResponse(int statusCode) {
		}
	};

	/**
	 * Fetches the full bean on a new single-thread executor, builds a provider from its URLs and
	 * page count, stores it in DetailManager, and reposts action 1 with the full bean and the
	 * current serial, offsets and EPG entry. The reposted event then finds a usable provider. Only
	 * one request runs at a time, and a result whose id differs from the requested bean is
	 * dropped.
	 */
	private void getDetail() {
		if (mBean != null) {
			if (!mIsGettingDetail) {
				mIsGettingDetail = true;
				final MediaBean mediaBean = mBean;
				Executors.newSingleThreadExecutor().execute(new Runnable() {
					@Override
					public void run() {
						final MediaBean mm = MediaManager.detail(
								mediaBean.getColumnId(), mediaBean.getId(), 0,
								0, null, Parameter.getLanguage());
						if (mm != null) {
							// Compares against the bean captured when the request started, not the
							// current mBean.
							if (mediaBean.getId().equals(mm.getId())) {
								if (!(mVRoot == null)) {
									SWToast.getToast().getHandler()
											.post(new Runnable() {
												@Override
												public void run() {
													DetailProvider provider = new DetailProvider();
													DetailUtil.parseProvider(
															provider, mm
																	.getUrls(),
															0, mm.getPagecount());
													DetailManager.getInstance()
															.setDetailProvider(
																	provider);
													BusContent con = new BusContent();
													con.intent = new Intent()
															.putExtra(
																	"mediabean",
																	mm)
															.putExtra("serial",
																	mSerial)
															.putExtra("shiyi",
																	mShiYiSecond)
															.putExtra(
																	"lastsecond",
																	mLastSecond)
															.putExtra(
																	"epgbean",
																	mEpgBean);
													con.action = 1;
													con.tag = mTagPlay;
													EventBus.getDefault().post(
															con);
												}
											});
								}
							}
						} else {
							SWToast.getToast().toast(R.string.detail_get_fail,
									true);
						}
						// Reset after every reply so that a failed request can be retried by the
						// next action 1.
						mIsGettingDetail = false;
					}
				});
			}
		}
	}

	/**
	 * Loads up to 10 related beans off the main thread; the list is applied only if mBean still
	 * has the requested id, and a null reply leaves the list null so the next popup opening tries
	 * again.
	 */
	private void getRelate(MediaBean mediaBean) {
		if (mediaBean != null) {
			final MediaBean mediaBeanNew = mediaBean;
			mIsGettingRelate = true;
			Executors.newSingleThreadExecutor().execute(new Runnable() {
				@Override
				public void run() {
					final List<MediaBean> list = MediaManager.getRelates(
							mediaBeanNew.getColumnId(), mediaBeanNew.getId(),
							10, Parameter.getLanguage());
					if (list != null) {
						if (mBean != null
								&& mediaBeanNew.getId()
										.equals(mBean.getId())) {
							SWToast.getToast().getHandler().post(new Runnable() {
								@Override
								public void run() {
									mMediaListRelate = list;
								}
							});
						}
					} else {
						SWToast.getToast()
								.toast(R.string.relate_get_fail, true);
					}

					mIsGettingRelate = false;
					// With a view present, the loading indicator is hidden, its animation stopped
					// and the popup refreshed whether or not the request succeeded.
					if (!(mVRoot == null)) {
						SWToast.getToast().getHandler().post(new Runnable() {
							@Override
							public void run() {
								mAdapterRelate.notifyDataSetChanged();
								if (mPopRelate != null) {
									mVRelateLoadingParent
											.setVisibility(View.GONE);
									if (mPopRelate.isShowing()) {
										mPopRelate.update();
										mAdapterRelate.notifyDataSetChanged();
									}
									AnimationDrawable anmd = (AnimationDrawable) mVRelateLoading
											.getBackground();
									if (anmd != null) {
										anmd.stop();
									}
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Builds the download popup once, giving DownloadView the bean, the popup, the root view and
	 * the quality list; later openings only pass the current bean and provider, so the quality
	 * list stays the one passed when it was built.
	 */
	private void showDownload() {
		if (mPopDownload == null) {
			RelativeLayout v = (RelativeLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.activity_download, null);
			int width = getResources().getDimensionPixelSize(
					R.dimen.download_listview_width);
			mPopDownload = new PopupWindow(v, width, ViewGroup.LayoutParams.MATCH_PARENT, true);
			// A non-null background drawable is what lets a PopupWindow close on outside touches
			// on older Android versions; the same pattern is used for every popup below.
			mPopDownload.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));
			mPopDownload.setOutsideTouchable(true);
			
			if (mDownloadView == null) {
				mDownloadView = new DownloadView(getActivity(), mBean,
						mPopDownload, mVRoot,mQualityList);
				mDownloadView.setProvider(mProvider);
				v.addView(mDownloadView.getView());
			}
		} else {
			mDownloadView.setData(mBean);
			mDownloadView.setProvider(mProvider);
		}
		mPopDownload.showAtLocation(mVRoot, Gravity.RIGHT, 0, 0);
	}

	/**
	 * Builds the related-media popup once. A click makes the chosen bean current, restores its
	 * serial and position from the play history, stops and clears the focused player, and hands
	 * the bean to the bottom fragment; this handler does not start playback itself.
	 */
	private void showRelatePopWnd() {
		if (mPopRelate == null) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.player_relate, null);
			mPopRelate = new PopupWindow(v, getResources()
					.getDimensionPixelSize(R.dimen.player_relate_popup_width),
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			mVRelateLoading = v.findViewById(R.id.loading);
			mVRelateLoadingParent = v.findViewById(R.id.loading_parent);
			mPopRelate.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			mPopRelate.setOutsideTouchable(true);
			mLtVRelate = (ListView) v.findViewById(R.id.listview);
			mLtVRelate.setAdapter(mAdapterRelate);
			mLtVRelate
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> a, View v,
								int position, long id) {
							if (mMediaListRelate != null
									&& position < mMediaListRelate.size()) {
								mBean = mMediaListRelate.get(position);
								resetData();
								// Defaults apply when the play history holds no record for the
								// bean.
								mSerial = 1;
								mLastSecond = 0;
								mEpgBean = null;
								mShiYiSecond = 0;
								if (mBean != null && getActivity() != null) {
									DBBean dbBean = DBManager.getInstance(getActivity()).getPlayDB(mBean);
									if (dbBean != null) {
										mSerial = dbBean.serial;
										mLastSecond = dbBean.curpos;
									}
								}
								VideoPlayer player = getCurPlayer();
								if (player != null) {
									player.stop();
									player.setSurfaceViewShow(true);
									setMultiscreen(false);
									player.setMediaBean(null);
									player.showLoadingFirst(true);
									MultiScreenConstant.InMutiMode = false;
									MultiScreenConstant.IsMulting = false;
								}
								flushDetailBottom(mBean, true);
							}
							mPopRelate.dismiss();
						}
					});
		}
		// Starts the loading animation and a request only while no list is loaded and none is
		// running; getRelate hides the indicator when it returns.
		if (mMediaListRelate == null) {
			mVRelateLoadingParent.setVisibility(View.VISIBLE);
			AnimationDrawable anmd = (AnimationDrawable) mVRelateLoading
					.getBackground();
			if (anmd != null) {
				anmd.start();
			}
			if (!mIsGettingRelate) {
				getRelate(mBean);
			}
		}
		mAdapterRelate.notifyDataSetChanged();
		mPopRelate.showAtLocation(mVRoot, Gravity.RIGHT, 0, 0);
	}

	/**
	 * Builds the quality popup once. Choosing a different quality saves it and restarts the
	 * focused player at that quality on the same serial; picking the current quality only closes
	 * the popup, and while casting the choice is refused with a toast.
	 */
	private void showQualityPopWnd(int x, int y) {
		if (mPopQuality == null) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.player_quality, null);
			mPopQuality = new PopupWindow(v, getResources()
					.getDimensionPixelSize(
							R.dimen.player_quality_popup_width),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopQuality.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			mPopQuality.setOutsideTouchable(true);
			ListView mListView = (ListView) v.findViewById(R.id.listview);
			mListView.setAdapter(mQualityAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					if (!MultiScreenConstant.IsMulting) {
						if (mQuality != mQualityList[position]) {
							VideoPlayer player = getCurPlayer();
							if (player != null) {
								mQuality = mQualityList[position];
								Log.i(TAG, "mQuality : " + mQuality);
								Parameter.setQuality(true, mQuality);

								mQualityAdapter.notifyDataSetChanged();

								// Under 5 s of playback the stored resume second is used instead:
								// at 3 s with mLastSecond 600 playback restarts at 600, while at
								// 42 s it restarts at 42 and stores 42.
								int cur = player.getCurSecond();
								if (cur < 5) {
									cur = mLastSecond;
								} else {
									mLastSecond = cur;
								}
								player.setSurfaceViewShow(true);
								setMultiscreen(false);
								player.startPlay(cur, player.getSerial(),
										mQuality, true);
								player.refreshQuality();
							} else {
								SWToast.getToast().toast(
										getString(R.string.quality_fail), true);
							}
						}

						mPopQuality.dismiss();
					} else {
						SWToast.getToast().toast(R.string.multicreen_mode, 0);
					}
				}
			});
		}
		mQualityAdapter.notifyDataSetChanged();
		mPopQuality.showAtLocation(mVRoot, Gravity.BOTTOM | Gravity.LEFT, x, y);
	}

	/**
	 * Builds the group popup once; choosing a different serial restarts the focused player from 0
	 * on that serial at the current quality and tells the bottom fragment with menu 2.
	 */
	private void showGroupPopWnd() {
		if (mPopSerialGroup == null) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.player_group, null);
			mPopSerialGroup = new PopupWindow(v, getResources()
					.getDimensionPixelSize(R.dimen.player_group_popup_width),
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopSerialGroup.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));
			mPopSerialGroup.setOutsideTouchable(true);
			mLtVSerialGroup = (ListView) v.findViewById(R.id.listview);
			mLtVSerialGroup.setAdapter(mAdapterSerialGroup);
			mLtVSerialGroup
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> a, View v,
								int position, long id) {
							if (mSerialsListGroup != null
									&& position < mSerialsListGroup.size()) {
								VideoPlayer player = getCurPlayer();
								if (player != null) {
									int gserial = mSerialsListGroup.get(
											position).getSerial();
									if (gserial != mSerial) {
										MultiScreenConstant.IsMulting = false;
										mSerial = gserial;
										mLastSecond = 0;
										player.setSurfaceViewShow(true);
										setMultiscreen(false);
										player.startPlay(0, mSerial, mQuality,
												true);
										flushDetailBottom(2, mSerial);
									}
								}
							}
							mPopSerialGroup.dismiss();
						}
					});
		}
		mAdapterSerialGroup.notifyDataSetChanged();
		mPopSerialGroup.showAtLocation(mVRoot, Gravity.RIGHT, 0, 0);
	}

	/**
	 * Builds the episode popup once. If there is no network when it is built, the grid lists the
	 * finished serials instead of the provider's serials; a choice of another serial restarts the
	 * focused player from 0 and tells the bottom fragment with menu 3.
	 */
	private void showDramaPopWnd() {
		if (mPopSerial == null) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.player_drama, null);
			mPopSerial = new PopupWindow(v, getResources()
					.getDimensionPixelSize(R.dimen.player_drama_popup_width),
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopSerial.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			mPopSerial.setOutsideTouchable(true);
			mGdvVSerial = (GridView) v.findViewById(com.base.emoji.R.id.gridview);
			mTxtVSerial = (TextView) v.findViewById(R.id.text);
			if(mFinshSerials != null){
				mFinshSerials.clear();
			}
			mFinshSerials = DownUtil.getFinishMedia(mBean);
			
			if (!DownUtil.isNetworkAvailable(mVRoot.getContext())) {
				if (mSerialsList != null) {
					mSerialsList.clear();
				}
				mSerialsList = mFinshSerials;
			} 
			
			mGdvVSerial.setAdapter(mAdapterSerial);
			mGdvVSerial
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> a, View v,
								int position, long id) {
							if (mSerialsList != null
									&& position < mSerialsList.size()) {
								mPosition = position;
								VideoPlayer player = getCurPlayer();
								if (player != null) {
									int serialset = mSerialsList.get(position);
									if (serialset != mSerial) {
										MultiScreenConstant.IsMulting = false;
										mSerial = (int) mSerialsList
												.get(position);
										mLastSecond = 0;
										player.setSurfaceViewShow(true);
										setMultiscreen(false);
										player.startPlay(0, mSerial, mQuality,
												true);
										flushDetailBottom(3, mSerial);
									}
								}
							}
							mPopSerial.dismiss();
						}
					});
		}
		// The title is refreshed on every opening so it follows the current bean.
		if (mBean != null) {
			mTxtVSerial.setText(mVRoot.getResources().getString(
					R.string.home_drama_title, mBean.getTitle()));
		} else {
			mTxtVSerial.setText("");
		}
		mAdapterSerial.notifyDataSetChanged();
		mPopSerial.showAtLocation(mVRoot, Gravity.RIGHT, 0, 0);
	}

	/**
	 * Builds the channel popup once; each opening reloads the channel list and image maps and
	 * resumes the live-cut refresh, which the dismiss listener pauses again.
	 */
	private void showTvListPopWnd() {
		if (mPopTvList == null) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.player_tvlist, null);
			mPopTvList = new PopupWindow(v, getResources()
					.getDimensionPixelSize(R.dimen.player_tvlist_popup_width),
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopTvList.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			mPopTvList.setOutsideTouchable(true);
			mLtVTvList = (ListView) v.findViewById(R.id.listview);
			mLtVTvList
					.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true));
			mLtVTvList.setAdapter(mAdapterTvList);
			mLtVTvList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> a, View v,
								int position, long id) {
							if (position < mMediaList.size()) {
								MultiScreenConstant.IsMulting = false;
								MediaBean bean = mMediaList.get(position);
								String curmediaId = null;
								VideoPlayer player = getCurPlayer();
								if (player != null) {
									curmediaId = player.getMediaId();
								}
								// Choosing the channel already playing returns without closing the
								// popup.
								if (bean.getId().equals(curmediaId)) {
									return;
								}
								mBean = bean;
								resetData();
								mSerial = 1;
								mLastSecond = 0;
								mEpgBean = null;
								mShiYiSecond = 0;
								// The focused player switches channel in place, and the grid
								// selection is reset to this channel alone.
								if (player != null) {
									player.setMediaBean(mBean);
									player.setEpgBean(null);
									player.setShiYiSecond(0);
									player.setSurfaceViewShow(true);
									setMultiscreen(false);
									player.startPlay(true);
									
									mMutiIdListSelect.clear();
									mMutiIdListSelect.add(mBean.getId());
								}
								mAdapterMuti.notifyDataSetChanged();
							} else {
								Log
										.e(TAG,
												"mLtVTvList, OnItemClickListener, error, position = "
														+ position
														+ ", size = "
														+ mMediaList.size());
							}
							mPopTvList.dismiss();
						}
					});
			mPopTvList.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					LiveCutUtil.pauseLivePage();
				}
			});
		}
		mMediaList = LiveUtils.getMedias();
		mImgOld = LiveCutUtil.getLiveCutsOld();
		mImgNew = LiveCutUtil.getLiveCutsNew();
		mAdapterTvList.notifyDataSetChanged();
		LiveCutUtil.refreshLivePage();
		mPopTvList.showAtLocation(mVRoot, Gravity.RIGHT, 0, 0);
	}

	/**
	 * Builds the grid popup once. The selection is reseeded from the playing ids on every opening,
	 * so closing without the button drops any changes. Taps toggle ids between two and four
	 * entries, and the button applies them only when the selection differs from what is playing.
	 */
	private void showMutiPopWnd() {
		if (mPopMuti == null) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.player_muti, null);
			mPopMuti = new PopupWindow(v, getResources()
					.getDimensionPixelSize(R.dimen.player_muti_popup_width),
					getResources().getDimensionPixelSize(
							R.dimen.player_muti_popup_height), true);
			mPopMuti.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			mPopMuti.setOutsideTouchable(true);
			mLtVMuti = (ListView) v.findViewById(R.id.listview);
			mBtnMuti = (Button) v.findViewById(R.id.button);
			mLtVMuti.setAdapter(mAdapterMuti);
			mLtVMuti
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> a, View v,
								int position, long id) {
							if (position < mMediaList.size()) {
								String mediaid = mMediaList.get(position)
										.getId();
								if (mMutiIdListSelect.contains(mediaid)) {
									// Removing below two or adding beyond four is refused with a
									// toast and the selection stays as it was.
									if (mMutiIdListSelect.size() <= 2) {
										SWToast
												.getToast()
												.toast(
														R.string.player_muti_min,
														true);
										return;
									} else {
										mMutiIdListSelect.remove(mediaid);
									}
								} else {
									if (mMutiIdListSelect.size() >= 4) {
										SWToast
												.getToast()
												.toast(
														R.string.player_muti_max,
														true);
										return;
									} else {
										mMutiIdListSelect.add(mediaid);
									}
								}
								mAdapterMuti.notifyDataSetChanged();
							} else {
								Log
										.e(TAG,
												"mLtVMuti, OnItemClickListener, error, position = "
														+ position
														+ ", size = "
														+ mMediaList.size());
							}
						}
					});

			mBtnMuti.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopMuti.dismiss();
					// The difference is checked both ways: a new selected id or a playing id no
					// longer selected each count as a change.
					if (mMutiIdListSelect.size() >= 2) {
						boolean change = false;
						List<String> playingIdList = getPlayingIdList();
						for (String mediaid : mMutiIdListSelect) {
							if (!playingIdList.contains(mediaid)) {
								change = true;
								break;
							}
						}
						if (!change) {
							for (String mediaid : getPlayingIdList()) {
								if (!mMutiIdListSelect.contains(mediaid)) {
									change = true;
									break;
								}
							}
						}
						if (change) {
							mMediaList = LiveUtils.getMedias();
							mAdapterTvList.notifyDataSetChanged();
							// The reconciliation needs at least two live channels; otherwise it
							// stops after the toast.
							if (mMediaList.size() < 2) {
								SWToast
										.getToast()
										.toast(
												R.string.player_muti_too_little,
												true);
								return;
							}
							checkMuti();
							checkState();
						}
					} else {
						return;
					}
				}
			});
		}
		mMutiIdListSelect = getPlayingIdList();
		mAdapterMuti.notifyDataSetChanged();
		mPopMuti.showAtLocation(mVRoot, Gravity.CENTER, 0, 0);
	}

	/**
	 * One row per live channel; the check box shows whether the channel's id is in the grid
	 * selection.
	 */
	private BaseAdapter mAdapterMuti = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderMuti holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.player_item_muti, null);
				holder = new HolderMuti();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderMuti) convertView.getTag();
			}
			if (position < mMediaList.size()) {
				MediaBean bean = mMediaList.get(position);
				ImageLoader.getInstance().displayImage(bean.getImage(),
						holder.image, MediaDisplayConfig.getConfig(bean));
				holder.checkBox.setSelected(mMutiIdListSelect.contains(bean
						.getId()));
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mMediaList.size();
		}
	};

	public class HolderMuti {
		@ViewInject(R.id.image)
		public ImageView image = null;
		@ViewInject(R.id.checkbox)
		public View checkBox = null;
	}

	/**
	 * Returns the first player in use whose id matches; a null id or no match gives null.
	 */
	private VideoPlayer getPlayerByMediaId(String id) {
		if (id != null) {
			for (VideoPlayer pp : mPlayerUsingList) {
				if (id.equals(pp.getMediaId())) {
					return pp;
				}
			}
		}

		return null;
	}

	public class HolderGroup {
		@ViewInject(R.id.item_all)
		public View itemall = null;
		@ViewInject(R.id.image)
		public ImageView image = null;
		@ViewInject(R.id.text1)
		public TextView text1 = null;
		@ViewInject(R.id.text2)
		public TextView text2 = null;
		@ViewInject(R.id.text3)
		public TextView text3 = null;
	}

	/**
	 * Rows for the URL beans of a meta 4 bean; the row for the current serial is selected, and
	 * every row shows the bean-wide play count.
	 */
	private BaseAdapter mAdapterSerialGroup = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderGroup holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.player_item_group, null);
				holder = new HolderGroup();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderGroup) convertView.getTag();
			}

			if (mSerialsListGroup != null
					&& position < mSerialsListGroup.size()) {
				UrlBean bean = mSerialsListGroup.get(position);
				holder.itemall.setSelected(bean.getSerial() == mSerial);
				holder.text1.setText(bean.getTitle());
				holder.text2.setText("" + bean.getSerial());
				holder.text3.setText(convertView.getResources().getString(
						R.string.media_play_count,
						mBean == null ? "" : mBean.getPlayCount()));
				ImageLoader.getInstance().displayImage(bean.getImage(),
						holder.image, MediaDisplayConfig.getLiveCurConfigOld());
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mSerialsListGroup == null ? 0 : mSerialsListGroup.size();
		}
	};

	public class HolderDrama {
		@ViewInject(R.id.text)
		public TextView text = null;
		@ViewInject(R.id.local_media)
		public TextView localMedaiFlag = null;
	}

	/**
	 * Offline, the serial shown at a position comes from the finished list; online it comes from
	 * mSerialsList. The current serial gets white text on the red background, and the local marker
	 * shows when the serial is in the finished list.
	 */
	private BaseAdapter mAdapterSerial = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderDrama holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.player_item_serial, null);
				holder = new HolderDrama();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderDrama) convertView.getTag();
			}
			if (mSerialsList != null && position < mSerialsList.size()) {
				int serial = 0;
				if (!DownUtil.isNetworkAvailable(mVRoot.getContext())) {
					if (mFinshSerials != null && mFinshSerials.size() > position) {
						serial = mFinshSerials.get(position);
					}
				} else {
					serial = mSerialsList.get(position);
				}

				holder.text.setSelected(serial == mSerial);
				// The marker is hidden on each non-matching entry and shown at the first match,
				// after which the loop stops.
				for (int i = 0; i < mFinshSerials.size(); i++) {
					if (mFinshSerials.get(i) == serial) {
						holder.localMedaiFlag.setVisibility(View.VISIBLE);
						break;
					} else {
						holder.localMedaiFlag.setVisibility(View.GONE);
					}
				}
				if (mSerial == serial) {
					holder.text.setTextColor(0xffffffff);
					holder.text.setBackgroundResource(R.drawable.round_rect_red_bg);
					holder.text.setText("" + serial);
				} else {
					holder.text.setTextColor(0xff000000);
					holder.text.setBackgroundResource(R.drawable.round_rect_bg);
					holder.text.setText("" + serial);
				}
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mSerialsList == null ? 0 : mSerialsList.size();
		}
	};

	private class HolderRelate {
		@ViewInject(R.id.image)
		ImageView image;
		@ViewInject(R.id.tv_title)
		TextView tvTitle;
		@ViewInject(R.id.tv_area)
		TextView tvArea;
		@ViewInject(R.id.tv_area_after)
		View tvAreaAfter;
		@ViewInject(R.id.tv_category)
		TextView tvCategory;
		@ViewInject(R.id.tv_category_after)
		View tvCategoryAfter;
		@ViewInject(R.id.tv_actor)
		TextView tvActor;
		@ViewInject(R.id.tv_score)
		TextView tvScore;
		@ViewInject(R.id.tv_show_time)
		TextView tvShowTime;
	}

	/**
	 * Rows for related beans; area, category, year and score are hidden when empty or not
	 * positive.
	 */
	private BaseAdapter mAdapterRelate = new BaseAdapter() {
		private DateFormat formatRelate = new SimpleDateFormat("yyyy");

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderRelate holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.player_item_relate, null);
				holder = new HolderRelate();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderRelate) convertView.getTag();
			}
			if (mMediaListRelate != null && position < mMediaListRelate.size()) {
				MediaBean bean = mMediaListRelate.get(position);
				holder.tvTitle.setText(bean.getTitle());
				holder.tvActor.setText(bean.getActor());
				if (TextUtils.isEmpty(bean.getArea())) {
					holder.tvAreaAfter.setVisibility(View.GONE);
					holder.tvArea.setVisibility(View.GONE);
				} else {
					holder.tvArea.setText(bean.getArea());
					holder.tvAreaAfter.setVisibility(View.VISIBLE);
					holder.tvArea.setVisibility(View.VISIBLE);
				}
				if (TextUtils.isEmpty(bean.getCategory())) {
					holder.tvCategoryAfter.setVisibility(View.GONE);
					holder.tvCategory.setVisibility(View.GONE);
				} else {
					holder.tvCategory.setText(bean.getCategory());
					holder.tvCategoryAfter.setVisibility(View.VISIBLE);
					holder.tvCategory.setVisibility(View.VISIBLE);
				}
				if (bean.getYear() > 0) {
					holder.tvShowTime.setVisibility(View.VISIBLE);
					holder.tvShowTime.setText("" + bean.getYear());
				} else {
					holder.tvShowTime.setVisibility(View.GONE);
				}
				if (bean.getScore() > 0) {
					holder.tvScore.setVisibility(View.VISIBLE);
					// The score is held in tenths: 85 shows as 8.5 followed by the score suffix
					// string.
					holder.tvScore.setText((bean.getScore() / 10) + "."
							+ (bean.getScore() % 10) + convertView.getResources().getString(R.string.search_result_listview_score));
					ImageLoader.getInstance().displayImage(bean.getImage(), holder.image, MediaDisplayConfig.getLiveCurConfigOld());
				} else {
					holder.tvScore.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mMediaListRelate == null ? 0 : mMediaListRelate.size();
		}
	};

	public class HolderTvList {
		@ViewInject(R.id.image_cur)
		public ImageView imageCur = null;
		@ViewInject(R.id.image_poster)
		public ImageView imagePoster = null;
		@ViewInject(R.id.text)
		public TextView text = null;
		@ViewInject(R.id.tv_time)
		public TextView tvTime;
		@ViewInject(R.id.pb_play)
		public ProgressBar pbPlay;
	}


	/**
	 * Formats EPG start and end times as hours and minutes for the channel list.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	/**
	 * Rows for live channels, with the focused player's channel selected. Each row shows the
	 * current EPG title, a snapshot image chosen from the two image maps, the poster, the time
	 * range and progress through the programme.
	 */
	private BaseAdapter mAdapterTvList = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderTvList holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.player_item_tvlist, null);
				holder = new HolderTvList();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderTvList) convertView.getTag();
			}

			String curmediaId = null;
			VideoPlayer pp = getCurPlayer();
			if (pp != null) {
				curmediaId = pp.getMediaId();
			}
			if (position < mMediaList.size()) {
				MediaBean bean = mMediaList.get(position);
				EPGBean epgBean = LiveUtils.getCurEpgBean(bean.getId());
				convertView.setSelected(bean.getId().equals(curmediaId));
				if (epgBean != null && !TextUtils.isEmpty(epgBean.getTitle())) {
					holder.text.setText(epgBean.getTitle());
				}
				// No image in either map gives the default drawable; a differing, non-empty new
				// image is loaded after the old one into the same view; any other case loads the
				// old image.
				if (TextUtils.isEmpty(mImgOld.optString(bean.getId()))
						&& TextUtils.isEmpty(mImgNew.optString(bean.getId()))) {
					holder.imageCur.setImageResource(R.drawable.live_curepg);
				} else if (!mImgOld.optString(bean.getId()).equals(
						mImgNew.optString(bean.getId()))
						&& !TextUtils
								.isEmpty(mImgNew.optString(bean.getId()))) {
					ImageLoader.getInstance().displayImage(
							mImgOld.optString(bean.getId()), holder.imageCur,
							MediaDisplayConfig.getLiveCurConfigOld());
					ImageLoader.getInstance().displayImage(
							mImgNew.optString(bean.getId()), holder.imageCur,
							MediaDisplayConfig.getLiveCurConfigNew());
				} else {
					ImageLoader.getInstance().displayImage(
							mImgOld.optString(bean.getId()), holder.imageCur,
							MediaDisplayConfig.getLiveCurConfigOld());
				}
				ImageLoader.getInstance().displayImage(bean.getThumbnail(),
						holder.imagePoster, MediaDisplayConfig.getConfig(bean));
				if (epgBean != null) {
					holder.tvTime.setText(sdf.format(epgBean.getUtcMs()) + "-"
							+ sdf.format(epgBean.getEndUtcMs()));
					// The bar runs in milliseconds: a one-hour programme has max 3600000, and 15
					// minutes after its start by the server clock progress is 900000.
					holder.pbPlay.setMax((int) (epgBean.getEndUtcMs() - epgBean
							.getUtcMs()));
					holder.pbPlay.setProgress((int) (SoapClient.getOcsUtcMs() - epgBean.getUtcMs()));
				}
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mMediaList.size();
		}
	};

	private class HolderQuality {

		@ViewInject(R.id.quality)
		private TextView title = null;
		@ViewInject(R.id.space)
		private View space = null;
	}

	/**
	 * One row per entry of mQualityList, labelled by QualityPopup.getStringByQuality; the selected
	 * quality uses the theme colour and the last row hides its separator.
	 */
	private BaseAdapter mQualityAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mQualityList.length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HolderQuality holer = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.player_quality_item, null);
				holer = new HolderQuality();
				ViewUtils.inject(holer, convertView);
				convertView.setTag(holer);
			} else {
				holer = (HolderQuality) convertView.getTag();
			}

			if (position < mQualityList.length) {
				holer.title
						.setText(QualityPopup
								.getStringByQuality(mQualityList[position]));
				if (mQuality == mQualityList[position]) {
					holer.title.setTextColor(getResources().getColor(
							R.color.theme_color));
				} else {
					holer.title.setTextColor(getResources().getColor(
							R.color.white));
				}
			}

			if (position == mQualityList.length - 1) {
				holer.space.setVisibility(View.GONE);
			} else {
				holer.space.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	};

	/**
	 * Dismisses every popup and the casting dialog that exists, so none stays open over the
	 * smaller layout.
	 */
	public void beforeExitFullScreen() {
		if (mPopDownload != null)
			mPopDownload.dismiss();
		if (mPopMuti != null)
			mPopMuti.dismiss();
		if (mPopRelate != null)
			mPopRelate.dismiss();
		if (mPopSerial != null)
			mPopSerial.dismiss();
		if (mPopSerialGroup != null)
			mPopSerialGroup.dismiss();
		if (mPopTvList != null)
			mPopTvList.dismiss();
		if (mMultiScreenDialog != null) {
			mMultiScreenDialog.dismiss();
		}
		if (mPopQuality != null) {
			mPopQuality.dismiss();
		}
	}

	/**
	 * Updates the state and layout only; the player is not told to change mode here.
	 */
	public void noticeEnterFullScreen() {
		mState = STATE_FULLSREEN;
		checkState();
	}

	public void noticeExitFullScreen() {
		mState = STATE_SMALL;
		checkState();
	}

	/**
	 * Places each player's root view for the current state and detaches views of pooled players
	 * that are not shown. It needs mVRoot from onCreateView.
	 */
	private void checkState() {
		int maxW = Math.max(mVRoot.getContext().getResources()
				.getDisplayMetrics().heightPixels, mVRoot.getContext()
				.getResources().getDisplayMetrics().widthPixels);
		int maxH = Math.min(mVRoot.getContext().getResources()
				.getDisplayMetrics().heightPixels, mVRoot.getContext()
				.getResources().getDisplayMetrics().widthPixels);
		// Grid geometry from the long and short screen sides: at 1920x1080 each cell is 960x540
		// and the columns start at 0 and 960.
		int[] x = { 0, maxW / 2 };
		int[] y = new int[2];
		int w = maxW / 2;
		int h = maxH / 2;

		mWidthMuti = w;
		mHeightMuti = h;

		// A single player fills the frame in full screen or uses the small size; two players share
		// one row 270 px down at 1080 height; three or four use rows at 0 and 540.
		if (mPlayerUsingList.size() == 1) {
			w = mState == STATE_FULLSREEN ? ViewGroup.LayoutParams.MATCH_PARENT
					: mWidthSmall;
			h = mState == STATE_FULLSREEN ? ViewGroup.LayoutParams.MATCH_PARENT
					: mHeightSmall;
			y[0] = y[1] = 0;
		} else if (mPlayerUsingList.size() == 2) {
			y[0] = maxH / 4;
			y[1] = 0;
		} else {
			y[0] = 0;
			y[1] = maxH / 2;
		}
		switch (mState) {
		case STATE_SMALL:
			mVCtrlTop.setVisibility(View.VISIBLE);
			mVCtrlTop.findViewById(R.id.player_ctrl_muti_tvlist).setVisibility(
					View.GONE);
			VideoPlayer player = getCurPlayer();
			// Only the focused player stays attached; the others are hidden and removed from the
			// frame.
			for (VideoPlayer pp : mPlayerCreatedList) {
				if (pp == player) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							mWidthSmall, mHeightSmall);
					params.leftMargin = 0;
					params.topMargin = 0;
					params.gravity = Gravity.LEFT | Gravity.TOP;
					if (pp.mVRoot.getParent() == null) {
						mFrmVPlayer.addView(pp.mVRoot, params);
					} else {
						pp.mVRoot.setLayoutParams(params);
					}
					player.changeScreenModeJustFlag(false);
					pp.mVRoot.setVisibility(View.VISIBLE);
					pp.setState(100);
					pp.setSmallScreenSize(mWidthSmall, mHeightSmall);
					pp.checkState();
				} else {
					pp.mVRoot.setVisibility(View.GONE);
					if (pp.mVRoot.getParent() != null) {
						mFrmVPlayer.removeView(pp.mVRoot);
					}
				}
			}
			if (player != null) {
				player.checkState();
			}
			break;

		case STATE_FULLSREEN:
			mVCtrlTop.setVisibility(View.GONE);
			player = getCurPlayer();
			for (VideoPlayer pp : mPlayerCreatedList) {
				if (pp == player) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							w, h);
					params.leftMargin = 0;
					params.topMargin = 0;
					params.gravity = Gravity.LEFT | Gravity.TOP;
					if (pp.mVRoot.getParent() == null) {
						mFrmVPlayer.addView(pp.mVRoot, params);
					} else {
						pp.mVRoot.setLayoutParams(params);
					}
					player.changeScreenModeJustFlag(true);
					pp.mVRoot.setVisibility(View.VISIBLE);
					pp.setState(100);
					pp.setSmallScreenSize(mWidthSmall, mHeightSmall);
					pp.checkState();
				} else {
					pp.mVRoot.setVisibility(View.GONE);
					if (pp.mVRoot.getParent() != null) {
						mFrmVPlayer.removeView(pp.mVRoot);
					}
				}
			}
			if (player != null) {
				player.setState(100);
				player.checkState();
			}
			break;

		case STATE_MUTI:
			mVCtrlTop.setVisibility(View.VISIBLE);
			mVCtrlTop.findViewById(R.id.player_ctrl_muti_tvlist).setVisibility(
					View.VISIBLE);
			for (int i = 0; i < mPlayerUsingList.size(); i++) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						w, h);
				// Cell i uses column i % 2 and the top row for i below 2: player 3 on a 1920x1080
				// screen sits at left 960, top 540.
				params.leftMargin = x[i % 2];
				params.topMargin = y[i < 2 ? 0 : 1];
				params.gravity = Gravity.LEFT | Gravity.TOP;
				player = mPlayerUsingList.get(i);
				if (player.mVRoot.getParent() == null) {
					mFrmVPlayer.addView(player.mVRoot, params);
				} else {
					player.mVRoot.setLayoutParams(params);
				}
				player.mVRoot.setVisibility(View.VISIBLE);
				player.changeScreenModeJustFlag(false);
				player.setState(102);
				player.setSmallScreenSize(mWidthMuti, mHeightMuti);
				player.checkState();
			}
			// Pooled players outside the using list are hidden and detached so they do not cover
			// the grid.
			for (VideoPlayer pp : mPlayerCreatedList) {
				if (!mPlayerUsingList.contains(pp)) {
					pp.mVRoot.setVisibility(View.GONE);
					if (pp.mVRoot.getParent() != null) {
						mFrmVPlayer.removeView(pp.mVRoot);
					}
				}
			}
			break;
		}
	}

	/**
	 * Registers for bus events and the four broadcast actions before the view exists; onDestroy
	 * unregisters both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		MultiScreenConstant.IsMulting = false;
		EventBus.getDefault().register(this);
		authenBroadCast = new AuthenBroadCast();
		IntentFilter filter = new IntentFilter(
				"ACTION_SHOW_ORDER");
		filter.addAction("ACTION_SHOW_ORDER_BY_DOWNLOAD");
		filter.addAction("com.privenor.playsound");
		filter.addAction("com.privenor.muti");
		getActivity().registerReceiver(authenBroadCast, filter);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the view once and returns the same one until onDestroyView clears mVRoot. When a bean
	 * is set it makes sure one player exists, clears that player's bean and posts an action 1
	 * event to itself 200 ms later, so the normal event path starts playback. It also registers
	 * the live listeners, requests audio focus and creates the prompt dialogs.
	 */
	@Override
	public synchronized View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (mVRoot == null) {
			mVRoot = LayoutInflater.from(this.getActivity()).inflate(
					R.layout.player_fragments, null);
			ViewUtils.inject(this, mVRoot);
			this.getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			mVCtrlTop.setVisibility(View.VISIBLE);
			mVCtrlTop.findViewById(R.id.player_ctrl_muti_tvlist).setVisibility(
					View.GONE);
			mVCtrlBack.setOnClickListener(mClickListener);
			mVCtrlTvList.setOnClickListener(mClickListener);

			int maxW = Math.max(mVRoot.getContext().getResources()
					.getDisplayMetrics().heightPixels, mVRoot.getContext()
					.getResources().getDisplayMetrics().widthPixels);
			int maxH = Math.min(mVRoot.getContext().getResources()
					.getDisplayMetrics().heightPixels, mVRoot.getContext()
					.getResources().getDisplayMetrics().widthPixels);
			// The small view takes the short screen side as width at 16:9: 1080 gives 1080 x 607.
			mWidthSmall = maxH;
			mHeightSmall = mWidthSmall * 9 / 16;
			mWidthMuti = maxW / 2;
			mHeightMuti = maxH / 2;
			if (mBean != null) {
				VideoPlayer player = getCurPlayer();
				if (player == null) {
					player = getFreePlayerToUse();
				}
				if (player == null) {
					player = getNewPlayerToUse();
				}
				// Clearing the bean makes the posted action 1 start from an empty player.
				player.setMediaBean(null);
				SWToast.getToast().getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						BusContent con = new BusContent();
						con.intent = new Intent().putExtra("mediabean", mBean)
								.putExtra("serial", mSerial).putExtra("shiyi",
										mShiYiSecond).putExtra("lastsecond",
										mLastSecond).putExtra("epgbean",
										mEpgBean);
						con.action = 1;
						con.tag = mTagPlay;
						EventBus.getDefault().post(con);
					}
				}, 200);
				// Entering full screen is posted so it runs after this method returns the view;
				// the flag is then cleared so it is used once.
				if (mInitToFullScreen) {
					SWToast.getToast().getHandler().post(new Runnable() {
						@Override
						public void run() {
							VideoPlayer vp = getCurPlayer();
							if (vp != null)
								vp.enterFullScreen();
						}
					});
					mInitToFullScreen = false;
				}
			}

			LiveUtils.setListener(mLiveListener);
			LiveCutUtil.addListener(mLiveCutListener);

			mIsTop = true;

			if (mAudioManager == null)
				mAudioManager = (AudioManager) getActivity().getSystemService(
						Context.AUDIO_SERVICE);
			mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			// Confirming opens the membership screen; either answer closes the player through the
			// close callback.
			mDialogPromptAuthenWhite = DialogPromptWhite.create(
					mVRoot.getContext(), mVRoot.getResources().getString(
							R.string.notice), mVRoot.getResources().getString(
							R.string.authen_notice),
					new DialogPromptWhite.DialogClickListener() {
						@Override
						public void click(boolean yes) {
							if (yes) {
								Intent intent = new Intent(
										mVRoot.getContext(),
										OpenMenberActivity.class);
								mVRoot.getContext().startActivity(intent);
							}
							if (mPlayerNeedClose != null) {
								mPlayerNeedClose.close(mFragmentMediaDetail);
							}
						}
					}, false);
			mDialogPromptAuthenWhite.setCancelable(false);
			mDialogPromptAuthenWhite.setCanceledOnTouchOutside(false);
			// Any answer closes the player and opens the login screen.
			mDialogPromptLoginWhite = DialogPromptWhite.create(mVRoot
					.getContext(), mVRoot.getResources().getString(
					R.string.notice), mVRoot.getResources().getString(
					R.string.login_notice), new DialogPromptWhite.DialogClickListener() {
				@Override
				public void click(boolean yes) {
					if (mPlayerNeedClose != null) {
						mPlayerNeedClose.close(mFragmentMediaDetail);
					}
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				}
			}, true);
			mDialogPromptAuthenWhite.setYesBtnText(mVRoot.getResources()
					.getString(R.string.order_Menber));
			mDialogPromptLoginWhite.setCancelable(false);
			mDialogPromptLoginWhite.setCanceledOnTouchOutside(false);
			// Confirming opens the membership screen and closes the player; declining only
			// dismisses the dialog.
			downloadDialog = DialogPromptWhite.create(mVRoot.getContext(),
					mVRoot.getResources().getString(R.string.notice), mVRoot
							.getResources().getString(R.string.download_notice),
					new DialogPromptWhite.DialogClickListener() {
						@Override
						public void click(boolean yes) {
							if (yes) {
								Intent intent = new Intent(
										mVRoot.getContext(),
										OpenMenberActivity.class);
								mVRoot.getContext().startActivity(intent);
								if (mPlayerNeedClose != null) {
									mPlayerNeedClose
											.close(mFragmentMediaDetail);
								}
							} else {
								downloadDialog.dismiss();
							}
						}
					}, false);
			downloadDialog.setCancelable(false);
			downloadDialog.setCanceledOnTouchOutside(false);
			downloadDialog.setTitle(R.string.download_need_vip);
			// Choosing the screen starts casting like muti() but keeps the phone on this fragment:
			// on a successful remote start the local player stops and the black overlay covers it.
			// Choosing the phone resumes locally at the current second if casting was on, and the
			// remote side is always stopped.
			mMultiScreenDialog = MultiScreenDialog.create(getActivity(),
					new MultiScreenDialog.OnCilckLitener() {
						@Override
						public void OnClicked(boolean isScreen) {
							if (isScreen) {
								if (!mMultiServerGetting) {
									final VideoPlayer curplayer = getCurPlayer();
									if (curplayer != null) {
										final int seekSecond = curplayer
												.getCurSecond();
										if (!curplayer.isFirstFrameOk()) {
											SWToast
													.getToast()
													.toast(
															R.string.multi_error_need_playing,
															true);
											MultiScreenConstant.InMutiMode = false;
											return;
										}
										MtHandler.getIntance().setCur(
												curplayer.getCurSecond());
										MtHandler.getIntance().setDur(
												curplayer.getDurationSecond());
										// Set before the lookup; the worker below drops its result
										// when this has been cleared in the meantime, for example
										// by onDestroyView.
										MultiScreenConstant.InMutiMode = true;
										MediaBean mediaBean = curplayer
												.getMediaBean();
										final UrlBean urlbean = curplayer
												.getUrlBean();
										if (mediaBean == null
												|| urlbean == null) {
											return;
										} else {
											HDcontentid = urlbean.getHdId();
											SDcontentid = urlbean.getSdId();

											if (TextUtils
													.isEmpty(SDcontentid)) {
												SWToast
														.getToast()
														.toast(
																R.string.multi_error_not_support,
																true);
												MultiScreenConstant.InMutiMode = false;
											} else if (TextUtils
													.isEmpty(MultiscreenUtil.ip)) {
												if (mDialogProgressMulti == null) {
													mDialogProgressMulti = DialogProgress
															.create(
																	getActivity(),
																	"", false,
																	true, 0,
																	null);
												}
												mDialogProgressMulti.show();
												mMultiServerGetting = true;
												new Thread(new Runnable() {
													@Override
													public void run() {
														MultiscreenUtil
																.GetServer(
																		Parameter
																				.getUser(),
																		Parameter
																				.getMultiStbId());
														if (mVRoot != null
																&& MultiScreenConstant.InMutiMode) {
															if (mDialogProgressMulti != null) {
																mDialogProgressMulti
																		.dismiss();
															}
															if (TextUtils
																	.isEmpty(MultiscreenUtil.ip)) {
																SWToast
																		.getToast()
																		.toast(
																				R.string.screen_fail_get_server,
																				true);
															} else {
																SWToast
																		.getToast()
																		.getHandler()
																		.post(new Runnable() {
																			@Override
																			public void run() {
																				MtHandler
																						.getIntance()
																						.init(
																								MultiscreenUtil.ip,
																								MultiscreenUtil.port,
																								Parameter
																										.getUser());
																				if (MtHandler
																						.getIntance()
																						.startPlay(
																								HDcontentid,
																								SDcontentid,
																								seekSecond)) {
																					curplayer
																							.stop();
																					curplayer
																							.setSurfaceViewShow(false);
																					setMultiscreen(true);
																				}
																				// Set whether or not the remote start succeeded.
																				MultiScreenConstant.IsMulting = true;
																			}
																		});
															}
														}
														mMultiServerGetting = false;
													}
												}).start();
											} else {
												MtHandler
														.getIntance()
														.init(
																MultiscreenUtil.ip,
																MultiscreenUtil.port,
																Parameter
																		.getUser());
												if (MtHandler
														.getIntance()
														.startPlay(
																HDcontentid,
																SDcontentid,
																seekSecond)) {
													curplayer.stop();
													curplayer
															.setSurfaceViewShow(false);
													setMultiscreen(true);
												}
												MultiScreenConstant.IsMulting = true;
											}
										}
									}
								}
							} else {
								if (MultiScreenConstant.IsMulting) {
									final VideoPlayer curplayer = getCurPlayer();
									if (curplayer != null) {
										// The local player restarts at its own current second, on
										// the same serial and the current quality, and the overlay
										// is removed.
										int cur = curplayer.getCurSecond();
										MultiScreenConstant.IsMulting = false;
										curplayer.setSurfaceViewShow(true);
										setMultiscreen(false);
										curplayer.startPlay(cur, curplayer
												.getSerial(), mQuality, true);
									} else {
										Log
												.e(TAG,
														"switch from stb to phone error, curplayer == null");
									}
								}
								MtHandler.getIntance().stop();
							}
						}
					});
		}
		
		return mVRoot;
	}

	/**
	 * Undoes onCreate: unregisters from the bus and the receiver, gives up audio focus, and stops
	 * status updates when casting mode is still set.
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if (MultiScreenConstant.InMutiMode) {
			MtHandler.getIntance().setNeedInfo(false);
		}
		EventBus.getDefault().unregister(this);
		if (mAudioManager != null)
			mAudioManager.abandonAudioFocus(null);
		mAudioManager = null;
		getActivity().unregisterReceiver(authenBroadCast);
		super.onDestroy();
	}

	/**
	 * Destroys every pooled player and empties both lists; clearing mVRoot makes the next
	 * onCreateView rebuild, and background tasks check mVRoot before touching the view.
	 */
	@Override
	public synchronized void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		MultiScreenConstant.IsMulting = false;
		MultiScreenConstant.InMutiMode = false;
		if (mDialogProgressMulti != null) {
			mDialogProgressMulti.dismiss();
		}
		for (VideoPlayer pp : mPlayerCreatedList) {
			pp.onDestroy();
		}
		mPlayerCreatedList.clear();
		mPlayerUsingList.clear();
		mPlayingCurIndex = 0;

		LiveUtils.removeListener(mLiveListener);
		LiveCutUtil.removeListener(mLiveCutListener);

		mVRoot = null;
		super.onDestroyView();
	}

	/**
	 * Setting adPause stops the ad countdown from rescheduling itself; openTimeRefresh resumes it
	 * in onResume. Only players that are playing are paused.
	 */
	@Override
	public synchronized void onPause() {
		Log.i(TAG, "onPause, " + mTagPlay);
		super.onPause();
		adPause = true;
		for (VideoPlayer pp : mPlayerUsingList) {
			if (pp.isPlaying()) {
				pp.onPause();
			}
		}
		mIsTop = false;
	}

	/**
	 * Audio focus is kept while the player's music sound is on. Pending prompt timers are removed
	 * here, and onResume arms them again through authen.
	 */
	@Override
	public synchronized void onStop() {
		Log.i(TAG, "onStop, " + mTagPlay);
		if (mAudioManager != null && !isPlayMusicSound()) {
			mAudioManager.abandonAudioFocus(null);
		}
		super.onStop();
		for (VideoPlayer pp : mPlayerCreatedList) {
			pp.onStop();
		}
		mHandler.removeMessages(MSGSHOW_AUTHEN);// 退出界面的时候应该停掉
		mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
	}

	/**
	 * Back steps down one layout at a time and returns true; from the small view it returns false
	 * so the host handles the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown, " + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mFragmentMediaDetail.refrushMusicView();//返回时更新音乐按钮
			switch (mState) {
			case STATE_FULLSREEN:
				fullScreen2Small();
				checkState();
				return true;

			case STATE_MUTI:
				muti2FullScreenReal();
				fullScreen2Small();
				checkState();
				return true;

			case STATE_SMALL:
			default:
				MultiScreenConstant.IsMulting = false;
				return false;
			}
		default:
			return false;
		}
	}

	/**
	 * Saves a copy of each attached player's layout params under its index, then detaches and
	 * hides the view, so onResume can reattach it with the same geometry.
	 */
	public void removePlayerSurface() {
		mParamsUsingMap.clear();
		for (VideoPlayer pp : mPlayerUsingList) {
			if (pp.mVRoot.getParent() != null) {
				FrameLayout.LayoutParams ppparams = (FrameLayout.LayoutParams) pp
						.mVRoot.getLayoutParams();
				if (ppparams != null) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							ppparams.width, ppparams.height);
					params.bottomMargin = ppparams.bottomMargin;
					params.gravity = ppparams.gravity;
					params.leftMargin = ppparams.leftMargin;
					params.rightMargin = ppparams.rightMargin;
					params.topMargin = ppparams.topMargin;
					mParamsUsingMap.put(pp.getIndex(), params);
				}
				mFrmVPlayer.removeView(pp.mVRoot);
			}
			pp.mVRoot.setVisibility(View.GONE);
		}
	}

	// 从后档返回
	@Override
	public synchronized void onResume() {
		// Resumes the ad countdown, authenticates the current bean again and requests audio focus;
		// while mIsTop is set it restores orientation and reattaches player views.
		Log.i(TAG, "onResume, " + mTagPlay + ", istop =" + mIsTop);
		if (MultiScreenConstant.InMutiMode) {
			MtHandler.getIntance().setNeedInfo(true);
		}
		super.onResume();
		openTimeRefresh();
		// 鉴权
		authen(mBean);
		if (mAudioManager != null) {
			mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
		if (mIsTop) {
			switch (mState) {
			case STATE_SMALL:
				this.getActivity().getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case STATE_FULLSREEN:
			case STATE_MUTI:
				this.getActivity().getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				this.getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
			}
			// With no saved params every player in use is resumed; otherwise only as many as both
			// collections hold: two saved entries with four players resume the first two.
			int size = mParamsUsingMap.size() == 0 ? mPlayerUsingList.size()
					: Math.min(mParamsUsingMap.size(), mPlayerUsingList.size());
			for (int i = 0; i < size; i++) {
				VideoPlayer pp = mPlayerUsingList.get(i);
				pp.onResume();
				FrameLayout.LayoutParams params = mParamsUsingMap
						.get(pp.getIndex());
				if (params != null) {
					if (pp.mVRoot.getParent() == null) {
						mFrmVPlayer.addView(pp.mVRoot, params);
					} else {
						pp.mVRoot.setLayoutParams(params);
					}
				}
				pp.mVRoot.setVisibility(View.VISIBLE);
			}
			mParamsUsingMap.clear();
		}
	}

	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG, "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Only a change of snapshot URLs is applied, replacing both maps and refreshing the channel
	 * list.
	 */
	private LiveCutListener mLiveCutListener = new LiveCutListener() {

		@Override
		public void urlsNoChange(JSONObject imgOld, JSONObject imgNew) {
		}

		@Override
		public void urlsError(JSONObject imgOld, JSONObject imgNew) {
		}

		@Override
		public void urlsChange(JSONObject imgOld, JSONObject imgNew) {
			mImgOld = imgOld;
			mImgNew = imgNew;
			mAdapterTvList.notifyDataSetChanged();
		}
	};

	/**
	 * Refreshes the channel list when the full channel set has loaded; other live callbacks are
	 * ignored.
	 */
	private LiveListener mLiveListener = new LiveListener() {

		@Override
		public void allMediaDone(List<MediaBean> medias) {
			mMediaList = LiveUtils.getMedias();
			mAdapterTvList.notifyDataSetChanged();
		}

		@Override
		public void columnMediaDone(int columnid, List<MediaBean> medias) {
		}

		@Override
		public void allEpgDone() {
		}

		@Override
		public void mediaEpgDone(String mediaId, List<EPGBean> epgs) {
		}

		@Override
		public void columnDone(List<ColumnBean> columns) {
		}
	};

	public void setFragmentMediaDetailBottom(
			FragmentMediaDetailBottom fragmentMediaDetailBottom) {
		mFragmentMediaDetailBottom = fragmentMediaDetailBottom;
	}

	/**
	 * Both overloads do nothing until setFragmentMediaDetailBottom has been called.
	 */
	private void flushDetailBottom(MediaBean bean,boolean sendDetail) {
		if (mFragmentMediaDetailBottom != null) {
			mFragmentMediaDetailBottom.setFragmentVODDetailsBody(bean,sendDetail);
		}
	}

	private void flushDetailBottom(int menu, int serial) {
		if (mFragmentMediaDetailBottom != null) {
			mFragmentMediaDetailBottom
					.setFragmentVODDetailsBody(menu, serial);
		}
	}

	/**
	 * Showing puts a black view in front of the players while casting; hiding removes it so the
	 * local video is visible again.
	 */
	public void setMultiscreen(boolean isShow) {
		if (isShow) {
			mVMultiscreenBg.setVisibility(View.VISIBLE);
			mVMultiscreenBg.setBackgroundColor(Color.BLACK);
			mVMultiscreenBg.bringToFront();
		} else {
			mVMultiscreenBg.setVisibility(View.GONE);
		}
	}

	protected static final int OPEN_REFRESHTIME = 4;
	/**
	 * What codes for myHandler, which runs the pre-roll ad and then starts the content.
	 */
	protected static final int REMOVE_AD = 2;
	protected static final int REFRESH_TIME = 1;
	protected static final int PLAY_AD = 5;
	protected static final int PLAY_SOURCE = 6;
	protected static final int CHANGE_AD_IMAGE = 0;
	protected static final int CHANGE_AD_VIDEO = 3;

	@ViewInject(R.id.ad_imageview)
	private ImageView mAdImageView = null;

	@ViewInject(R.id.ad_layout)
	private RelativeLayout mAdLayout = null;

	@ViewInject(R.id.ad_time)
	private TextView mAdTimeTV = null;

	@ViewInject(R.id.leave_time)
	private TextView mAdLeftTimeTV = null;
	boolean haspaused = false;
	/**
	 * True while the pre-roll runs; REMOVE_AD starts the content only while it is set and then
	 * clears it, and pause ads appear only once it is false.
	 */
	boolean isHeadADPlay = true;
	boolean hasAd = false;
	boolean isVideoADPlaying = false;
	boolean isfinished = false;
	/**
	 * Set in onPause; while set, the countdown stops rescheduling, and openTimeRefresh clears it.
	 */
	boolean adPause = false;
	/**
	 * Image ad duration plus video ad duration; the countdown starts from this value.
	 */
	int totolADTime = 0;
	int imageADTime = 0;
	int videoADTime = 0;
	String videoAd = "";
	/**
	 * Set by playAd and cleared after the first countdown tick, which uses the full video length
	 * before the ad player reports a position.
	 */
	boolean isFirstRfreshTime;

	/**
	 * Runs the pre-roll. PLAY_AD sets it up, REFRESH_TIME counts down and switches from the image
	 * to the video ad, REMOVE_AD starts the content when the count ends, and PLAY_SOURCE starts
	 * the content with no ad.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CHANGE_AD_IMAGE: {
				mFragmentMediaDetail.setMusicBtnVis(false);
				mAdLayout.setVisibility(View.VISIBLE);
				mAdImageView.setVisibility(View.VISIBLE);
				mAdTimeTV.setVisibility(View.VISIBLE);
				bitmapUtils.display(mAdImageView, (String) msg.obj);
			}
				break;
			case REFRESH_TIME: {
				// When the count reaches the video length the image part is over and the video ad
				// starts: image 5 s plus video 15 s gives 20, 19, ... and at 15 the image is
				// hidden.
				if (videoADTime == msg.arg1) {
					mAdImageView.setVisibility(View.GONE);
					if (videoADTime != 0) {
						Message msgTemp = myHandler.obtainMessage();
						msgTemp.what = CHANGE_AD_VIDEO;
						myHandler.sendMessage(msgTemp);
					}
				}
				if (mAdLeftTimeTV.getText() != null
						&& "" != mAdLeftTimeTV.getText()) {
					int i = (Integer.parseInt((String) mAdLeftTimeTV.getText()))
							- msg.arg1;
				}
				if (msg.arg1 > 0 && isAdded()) {
					String leftTime = getResources().getString(
							R.string.ad_time_suggest, msg.arg1);
					mAdTimeTV.setText(leftTime);
					mAdLeftTimeTV.setText(String.valueOf(msg.arg1));
					mAdTimeTV.setVisibility(View.VISIBLE);
				}
				Message msgTemp = myHandler.obtainMessage();
				int delayMilliSec = 1000;
				// Above the video length the count drops by 1 each second; at or below it, the
				// remaining time is the video length minus the player position every 500 ms, so
				// video 15 at position 4 shows 11.
				if (msg.arg1 > videoADTime) {
					msgTemp.arg1 = msg.arg1 - 1;
				} else {
					if (getCurPlayer() != null) {
						msgTemp.arg1 = videoADTime - getCurPlayer().getCurSecond();
						if (isFirstRfreshTime) {
							msgTemp.arg1 = videoADTime;
						}
						// While the player still reports 0, the previous value is kept so the
						// count does not jump back up to the full length.
						if (!isFirstRfreshTime
								&& msgTemp.arg1 == videoADTime) {
							msgTemp.arg1 = msg.arg1;
						}

					} else {
						msgTemp.arg1 = msg.arg1;
					}
					delayMilliSec = 500;
				}
				msgTemp.what = REFRESH_TIME;

				// At 0 the ad is removed: with no ads at all the first tick already has 0 and
				// sends REMOVE_AD, starting the content at once.
				if (msg.arg1 > 0 && !isfinished) {
					if (!adPause)
						myHandler.sendMessageDelayed(msgTemp, delayMilliSec);

				} else {
					String leftTime;
					if (isAdded()) {
						leftTime = getResources().getString(
								R.string.ad_time_suggest, 0);
					}
					mAdLeftTimeTV.setText("0");
					mAdTimeTV.setVisibility(View.GONE);
					Message msg2 = myHandler.obtainMessage();
					msg2.what = REMOVE_AD;
					myHandler.sendMessage(msg2);
				}
				isFirstRfreshTime = false;
				Log.i("zjc", "" + msg.arg1);
			}
				break;
			// Re-enables gestures and shows the player frame; the content starts only once,
			// guarded by isHeadADPlay.
			case REMOVE_AD: {
				if (getCurPlayer() != null)
					getCurPlayer().setGestureEnable(true);
				mFragmentMediaDetail.setMusicBtnVis(true);
				mFrmVPlayer.setVisibility(View.VISIBLE);
				if (getCurPlayer() != null) {
					if (isHeadADPlay) {
						getCurPlayer().setBottomCtrlState(0);
						mAdLayout.setVisibility(View.GONE);
						mAdTimeTV.setVisibility(View.GONE);
						isHeadADPlay = false;
						getCurPlayer().startPlay(mBean, mEpgBean,
								mSerial, mLastSecond, mShiYiSecond);
					}
				}
			}
				break;
			// The guard stops the 500 ms ticks from starting the video ad again. The ad plays in
			// the focused player as a one-URL bean with serial -1.
			case CHANGE_AD_VIDEO: {
				mFrmVPlayer.setVisibility(View.VISIBLE);
				mFragmentMediaDetail.setMusicBtnVis(false);
				if (!isVideoADPlaying) {
					isVideoADPlaying = true;
					if (getCurPlayer() != null)
						getCurPlayer().setBottomCtrlState(8);
					VideoPlayer ADPlayer = getCurPlayer();
					MediaBean mediaBean = new MediaBean();
					mediaBean.setTitle("广告");
					mediaBean.setMeta(1);
					ArrayList<UrlBean> urls = new ArrayList<UrlBean>();
					UrlBean urlBean = new UrlBean();
					urlBean.setIsfinal(true);
					urlBean.setUrl(videoAd);
					urlBean.setSerial(-1);
					urlBean.setTitle("广告");
					urls.add(urlBean);
					mediaBean.setUrls(urls);
					mediaBean.setId(videoAd.substring(6));
					if (ADPlayer != null) {
						ADPlayer.setMediaBean(mediaBean);
						ADPlayer.setEpgBean(null);
						ADPlayer.setShiYiSecond(0);
						ADPlayer.setSurfaceViewShow(true);
						setMultiscreen(false);
						mAdLayout.setVisibility(View.VISIBLE);
						mAdTimeTV.setVisibility(View.VISIBLE);
						ADPlayer.startPlayAD();
					}
				}
			}
				break;
			case PLAY_AD: {
				playAd();
			}
				break;
			case PLAY_SOURCE: {
				if (getCurPlayer() != null)
					getCurPlayer().startPlay(mBean, mEpgBean,
							mSerial, mLastSecond, mShiYiSecond);
			}
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * After the pre-roll, a pause shows an image ad: type 4 ads on the bean, else the column's
	 * pause ads. The search runs from a random index to the end and takes the first meta 2 ad, so
	 * with three ads and index 1 only entries 1 and 2 are checked.
	 */
	private void showPauseAD() {

		if (!isHeadADPlay) {
			List<AdBean> adList;
			List<AdBean> adPauseList = new ArrayList<AdBean>();
			adList = mBean.getAds();
			for (int i = 0; i < adList.size(); i++) {
				if (4 == adList.get(i).getType()) {
					adPauseList.add(adList.get(i));
				}
			}

			if (adPauseList.size() == 0) {
				int columnId = mBean.getColumnId();
				adPauseList = AdManager.getOnPauseAds(columnId);
			}
			if (adPauseList != null && adPauseList.size() > 0) {
				Random ra = new Random();
				int random = ra.nextInt(adPauseList.size());
				for (int i = random; i < adPauseList.size(); i++) {
					if (2 == adPauseList.get(i).getMeta()) {
						mAdLayout.setVisibility(View.VISIBLE);
						mAdImageView.setVisibility(View.VISIBLE);
						bitmapUtils.display(mAdImageView, adPauseList.get(i)
								.getContent());
						break;
					}
				}
			}
		}
	}

	/**
	 * Prepares the pre-roll: hides and pauses the player, shows the ad layout, resets the ad flags
	 * and picks one random start ad (type 1 on the bean, else the column's). Meta 2 shows an image
	 * for its duration and meta 1 becomes the video ad; the countdown then starts from the total.
	 */
	private void playAd() {
		if (getCurPlayer() != null)
			getCurPlayer().setGestureEnable(false);
		
		mFrmVPlayer.setVisibility(View.INVISIBLE);
		if (getCurPlayer() != null && getCurPlayer().isPlaying()) {
			getCurPlayer().pause();
			getCurPlayer().setBottomCtrlState(8);
		}
		mAdLayout.setVisibility(View.VISIBLE);
		mAdImageView.setVisibility(View.VISIBLE);
		mAdTimeTV.setVisibility(View.VISIBLE);
		// Tapping the countdown opens the membership screen.
		mAdTimeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "mAdTimeTV onClick");
				Intent intent = new Intent(mVRoot.getContext(),
						OpenMenberActivity.class);
				mVRoot.getContext().startActivity(intent);
			}
		});

		isFirstRfreshTime = true;
		hasAd = false;
		isHeadADPlay = true;
		haspaused = false;
		adPause = false;
		isVideoADPlaying = false;
		mAdLayout.setVisibility(View.VISIBLE);

		List<String> videoAdList = new ArrayList<String>();
		List<Integer> videoAdDurationList = new ArrayList<Integer>();
		totolADTime = 0;
		videoADTime = 0;
		imageADTime = 0;
		videoAd = "";

		List<AdBean> adStartList = new ArrayList<AdBean>();
		List<AdBean> adList = mBean.getAds();
		if (adList != null) {
			for (int i = 0; i < adList.size(); i++) {
				if (1 == adList.get(i).getType()) {
					adStartList.add(adList.get(i));
				}
			}
		}

		if (adStartList.size() == 0) {
			int columnId = mBean.getColumnId();
			adStartList = AdManager.getOnStartAds(columnId);
		}

		if (adStartList != null && adStartList.size() != 0) {
			Random ra = new Random();
			int random = ra.nextInt(adStartList.size());
			if (adStartList.get(random).getMeta() == 2) {
				Message msg = myHandler.obtainMessage();
				msg.what = CHANGE_AD_IMAGE;
				msg.obj = adStartList.get(random).getContent();
				totolADTime = adStartList.get(random).getDuration();
				myHandler.sendMessage(msg);
			} else if (adStartList.get(random).getMeta() == 1) {

				videoAdList.add(adStartList.get(random).getContent());
				videoAdDurationList.add(Integer.valueOf(adStartList
						.get(random).getDuration()));
			}
		}

		// At most one video ad is collected above, so the random pick here always takes that one.
		if (videoAdList != null && videoAdList.size() > 0) {
			Random ra = new Random();
			int random = ra.nextInt(videoAdList.size());
			videoADTime = videoAdDurationList.get(random).intValue();
			totolADTime += videoADTime;
			videoAd = videoAdList.get(random);
		}
		// Drops any countdown left from an earlier ad so that only one tick chain runs.
		myHandler.removeMessages(REFRESH_TIME);
		Message msg1 = myHandler.obtainMessage();
		msg1.what = REFRESH_TIME;
		msg1.arg1 = totolADTime;
		myHandler.sendMessage(msg1);
	}

	/**
	 * Runs on resume: if the countdown was paused while visible with a value, it restarts from the
	 * displayed seconds; otherwise the ad layout is hidden.
	 */
	private void openTimeRefresh() {
		if (adPause) {
			if (!(mAdTimeTV.getVisibility() == View.VISIBLE)
					|| TextUtils.isEmpty(mAdLeftTimeTV.getText())) {
				if (mAdLayout.getVisibility() == View.VISIBLE) {
					mAdLayout.setVisibility(View.GONE);
				}
			} else {
				adPause = false;
				Message msg1 = myHandler.obtainMessage();
				msg1.what = REFRESH_TIME;
				String leftSeconds = (String) mAdLeftTimeTV.getText();
				if (TextUtils.isDigitsOnly(leftSeconds))
					msg1.arg1 = Integer.parseInt(leftSeconds);
				else
					msg1.arg1 = 0;
				Log.i("zjc", "" + msg1.arg1);
				myHandler.sendMessage(msg1);
			}
		}
	}

	//广播接受区域
	class AuthenBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Order prompts use the same 300 s threshold as mHandler: at or past it the prompt
			// shows at once, earlier it is timed against the player position; the third action
			// refreshes the music button, and the fourth turns the player's music sound off first
			// if it is on.
			String action = intent.getAction();
			Log.i(TAG, "AuthenBroadCast action : " + action);
			if ("ACTION_SHOW_ORDER".equals(action)) {
				int second = intent.getIntExtra("second", 0);
				if (second >= 300) {
					mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_TITLE);
				} else  {
					mHandler.sendEmptyMessage(MSGSHOW_AUTHEN);
				}
			}
			
			if ("ACTION_SHOW_ORDER_BY_DOWNLOAD".equals(action)) {
				mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_DOWNLOAD_TITLE);
			}
			
			if("com.privenor.playsound".equals(action)){
				mFragmentMediaDetail.refrushMusicView();
			}
			
			if("com.privenor.muti".equals(action)) {
				//在多屏时播放音乐，跳转到多屏时音乐终止
				if (isPlayMusicSound()) {
					clickByMusicSound(false);
					mFragmentMediaDetail.refrushMusicView();
				}
			}
		}
	}

	/**
	 * Returns mBean rather than the focused player's bean; the two differ while an ad plays.
	 */
	public MediaBean getDownloadMediaBean() {
		return mBean;
	}

	/**
	 * Both music helpers act on the focused player and do nothing, or return false, when there is
	 * none.
	 */
	public void clickByMusicSound(boolean playSound) {
		VideoPlayer player = getCurPlayer();
		if (player != null) {
			player.clickByPlaySound(playSound);
		}
	}
	
	public boolean isPlayMusicSound() {
		VideoPlayer player = getCurPlayer();
		if (player != null) {
			return player.isPlaySound();
		}
		return false;
	}

}
