/*
 * Runs a media player screen that keeps a pool of VideoPlayer views inside one FrameLayout and
 * shows them as one small view, one full-screen view, or a two-column grid of live channels.
 * Playback requests arrive as EventBus BusContent events: action 1 plays one item and action 100
 * opens a grid. onEventMainThread builds the quality list and serial data and starts
 * authentication, then a background thread waits for it before playing the source directly or
 * running an ad countdown through myHandler first. mState, mPlayerUsingList and mPlayingCurIndex
 * are the shared state that the transition methods change, and checkState then turns them into
 * view layout, so transitions are followed by checkState. Popups for quality, episodes, related
 * items, channels, grid selection and download are built on first use and refilled from
 * field-backed adapters; mHandler times the membership prompt dialogs.
 */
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
import android.widget.FrameLayout.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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

public class FragmentFunnyVideoPlayer extends FragmentBase implements View.OnClickListener {
	private static final String TAG = "FragmentVideoPlayer";
	private View mVRoot = null;
	private MediaBean mBean = null;
	/**
	 * Resume position in seconds handed to startPlay; authen resets it to 0 when entitlement is
	 * refused, and a quality switch either reads it or overwrites it with the player's current
	 * second.
	 */
	private int mLastSecond = 0;
	/**
	 * Episode number in play; action-1 intents without a serial leave it at -1, which turns off
	 * the per-serial filter when the quality list is built.
	 */
	private int mSerial = 1;
	private EPGBean mEpgBean = null;
	private int mShiYiSecond = 0;
	/**
	 * Read once in onCreateView and then cleared; onEventMainThread sets it from "need_fullscreen"
	 * when the view does not exist yet.
	 */
	private boolean mInitToFullScreen = false;
	private DialogProgress mDialogProgressMulti = null;
	/**
	 * Guards the multiscreen server lookup so that muti() and the multiscreen dialog start at most
	 * one lookup thread at a time; the thread clears it when it ends.
	 */
	private boolean mMultiServerGetting = false;
	
	private FullScreenListener mFullScreenListener = null;
	
	/**
	 * Pool of every player built by createPlayer; mPlayerUsingList is the subset on screen, in
	 * grid order, and every entry added to it comes from this pool.
	 */
	private List<VideoPlayer> mPlayerCreatedList = new ArrayList<VideoPlayer>();
	private List<VideoPlayer> mPlayerUsingList = new ArrayList<VideoPlayer>();
	/**
	 * Layout params saved by removePlayerSurface, keyed by each player's getIndex(), then
	 * reapplied and cleared in onResume.
	 */
	private SparseArray<LayoutParams> mParamsUsingMap = new SparseArray<LayoutParams>();
	/**
	 * Index into mPlayerUsingList of the focused player; it is only ever set to 0 or to an indexOf
	 * result that is zero or more, yet the getters still compare it with the list size because
	 * players leave that list.
	 */
	private int mPlayingCurIndex = 0;
	
	private static final int STATE_SMALL = 0;
	private static final int STATE_FULLSREEN = 1;
	private static final int STATE_MUTI = 2;
	/**
	 * Only the transition methods, onKeyDown and the notice methods change it, and checkState lays
	 * out the views from it.
	 */
	private int mState = STATE_SMALL;

	@ViewInject(R.id.player_ctrl_top) private View mVCtrlTop = null;
	@ViewInject(R.id.player_ctrl_back) private View mVCtrlBack = null;
	@ViewInject(R.id.player_ctrl_muti_tvlist) private View mVCtrlTvList = null;
	@ViewInject(R.id.player_framelayout) private FrameLayout mFrmVPlayer = null;
	@ViewInject(R.id.multiscreen_bg) private View mVMultiscreenBg = null;
	/**
	 * Small size is set in onCreateView from the shorter screen side at 16:9; the grid cell size
	 * is half of each side and is recomputed by checkState.
	 */
	private int mWidthSmall = 0;
	private int mHeightSmall = 0;
	private int mWidthMuti = 0;
	private int mHeightMuti = 0;
	
	private BackListener mBackListener = null;
	
	/**
	 * JSON objects keyed by media id, holding image URLs from LiveCutUtil; the channel list
	 * adapter compares the old and new values per channel.
	 */
	private JSONObject mImgOld = new JSONObject();
	private JSONObject mImgNew = new JSONObject();
	
	private PopupWindow mPopTvList = null;
	private PopupWindow mPopMuti = null;
	private PopupWindow mPopSerial = null;
	private PopupWindow mPopSerialGroup = null;
	private PopupWindow mPopRelate = null;
	private PopupWindow mPopQuality = null;
	private PopupWindow mPopDownload = null;
	private DownloadView mDownloadView = null;
	/**
	 * Serial numbers for the episode grid; null until provider data arrives, and resetData nulls
	 * it again when the media changes.
	 */
	private List<Integer> mSerialsList = null;
	private ListView mLtVSerialGroup = null;
	private List<UrlBean> mSerialsListGroup = null;
	private ListView mLtVRelate = null;
	private View mVRelateLoading = null;
	private View mVRelateLoadingParent = null;
	/**
	 * Null means the related list is not loaded, and showRelatePopWnd starts a fetch in that case.
	 */
	private List<MediaBean> mMediaListRelate = null;
	/**
	 * Live channels from LiveUtils; backs both the channel list and the grid selection adapters.
	 */
	private List<MediaBean> mMediaList = new ArrayList<MediaBean>();
	/**
	 * Media ids chosen for the grid; checkMuti compares it with the ids actually playing, and in
	 * single view it holds just the current id.
	 */
	private List<String> mMutiIdListSelect = new ArrayList<String>();
	/**
	 * Current quality value; onEventMainThread resets it when it falls outside the bounds of
	 * mQualityList.
	 */
	private int mQuality = Parameter.getQuality();
	private ListView mLtVMuti = null;
	private Button mBtnMuti = null;
	private ListView mLtVTvList = null;
	/**
	 * Action-1 and action-100 events are handled only when their tag equals this value, so several
	 * instances can share the event bus.
	 */
	private int mTagPlay = 0;
	/**
	 * onResume restores orientation and player surfaces only while this is true; onCreateView sets
	 * it and onPause clears it.
	 */
	private boolean mIsTop = false;
	private boolean mIsGettingRelate = false;
	private boolean mIsGettingDetail = false;
	private AudioManager mAudioManager = null;
	private DialogPromptWhite mDialogPromptLoginWhite = null;
	private DialogPromptWhite mDialogPromptAuthenWhite = null;
	private DialogPromptWhite downloadDialog = null;
	private MultiScreenDialog mMultiScreenDialog = null;
	private PlayerNeedClose mPlayerNeedClose = null;
	/**
	 * Provider handed to DownloadView; onEventMainThread replaces it only when nothing is
	 * downloaded and the provider it found has URLs.
	 */
	public DetailProvider mProvider = new DetailProvider();
	private int mPosition = -1;
	private List<Integer> mFinshSerials = null;
	/**
	 * Serial of a downloaded copy to start on; onEventMainThread uses it once and then sets it to
	 * -1.
	 */
	private int mLocalSerial = 0;
	private AuthenBroadCast authenBroadCast;
	/**
	 * Volatile because the authentication thread sets it and a separate waiting thread polls it.
	 */
	volatile boolean isAuthenFinished = false;
	private FragmentMediaDetailBottom mFragmentMediaDetailBottom;
	private GridView mGdvVSerial;
	private TextView mTxtVSerial;
	/**
	 * The constructors only store arguments; views and players are built later in onCreateView,
	 * which needs getActivity().
	 */
	public FragmentFunnyVideoPlayer() {
		super();
	}
	
	public FragmentFunnyVideoPlayer(MediaBean mediaBean, int tagPlay, int localSerial) {
		mBean = mediaBean;
		mTagPlay = tagPlay;
		mLocalSerial = localSerial;
	}
	
	/**
	 * Keeps the close callback, media, back listener, tag and local serial; playback starts once
	 * onCreateView posts an action-1 event.
	 */
	public FragmentFunnyVideoPlayer(FragmentMediaDetail fragmentMediaDetail,
			PlayerNeedClose playerNeedClose, MediaBean mediaBean, FullScreenListener fullScreenListener, BackListener backListener, int tagPlay, int localSerial) {
		mPlayerNeedClose = playerNeedClose;
		mBean = mediaBean;
		mBackListener = backListener;
		mTagPlay = tagPlay;
		mLocalSerial = localSerial;
	}

	/**
	 * bitmapUtils is created here and must exist before CHANGE_AD_IMAGE or showPauseAD draws an ad
	 * image.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bitmapUtils = new BitmapUtils(getActivity());
	}
	BitmapUtils bitmapUtils = null;
	/**
	 * Set by action 1 when any serial of mBean has a finished download; the waiting thread then
	 * skips the ad decision and plays at once.
	 */
	boolean isDowned;
	/**
	 * Decides whether mBean may be watched and publishes the result in MyApplication.isNeedOrder
	 * and isAuthenFinished. Free items (price below 1) and a null bean pass at once. A paid item
	 * with the default user fails without a network call; otherwise SoapClient.authen runs on a
	 * new thread. A failure rewinds mLastSecond to 0 and queues MSGSHOW_AUTHEN after 240000 ms
	 * (240 s), whose handler then times the membership prompt.
	 */
	private void authen(final MediaBean mBean) {  
		isAuthenFinished = false;
		MyApplication.isNeedOrder = false;
		// Drops prompts queued by an earlier check, so switching items or serials starts the
		// timing again.
		mHandler.removeMessages(MSGSHOW_AUTHEN);
		mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
		if(mBean != null){
			Log.i(TAG, "price "+mBean.getPrice());
			if(mBean.getPrice()>=1){
				// DefaultParam.user stands for the user value compared here; that user cannot pass
				// a paid check.
				if(!DefaultParam.user.equals(Parameter.getUser())){
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The SOAP call blocks, so it runs off the main thread;
							// isAuthenFinished is set once it returns, whatever the result.
							SoapClient.AuthenResponse response = SoapClient.authen(Parameter.getUser(), Parameter.get("terminal_id"), mBean.getId());
							isAuthenFinished = true;
							if(response != null && response.result){
								MyApplication.isNeedOrder = false;
							}else {
								mLastSecond = 0;
								mHandler.sendEmptyMessageDelayed(MSGSHOW_AUTHEN, 240000L);
								MyApplication.isNeedOrder = true;
							}
						}
					}).start();
				}else{
					isAuthenFinished = true;
					mLastSecond = 0;
					mHandler.sendEmptyMessageDelayed(MSGSHOW_AUTHEN, 240000L);
					MyApplication.isNeedOrder = true;
				}
			}else {
				isAuthenFinished = true;
				MyApplication.isNeedOrder = false;
			}
		} else{
			isAuthenFinished = true;
			MyApplication.isNeedOrder = false;
		}
		
	}
	
	/**
	 * Must be called before onCreateView so that the action-1 event posted there carries these
	 * values.
	 */
	public void setData(EPGBean epgBean, int serial, int lastSecond, int shiyi){
		mEpgBean = epgBean;
		mSerial = serial;
		mLastSecond = lastSecond;
		mShiYiSecond = shiyi;
	}
	
	public void setInitToFullScreen(boolean toFullScreen){
		mInitToFullScreen = toFullScreen;
	}
	
	/**
	 * Rotation is asked to enter full screen only from the small state, never from the grid.
	 */
	public boolean isNeedSensorToFullScreen(){
		return mState == STATE_SMALL;
	}
	
	/**
	 * With no player the lock defaults to true, so this returns false and rotation cannot leave
	 * full screen.
	 */
	public boolean isNeedSensorToExitFullScreen(){
		boolean locked = true;
		VideoPlayer player = getCurPlayer();
		if(player != null){
			locked = player.isLocked();
		}
		return mState == STATE_FULLSREEN && !locked;
	}

	public void setIsTop(boolean isTop) {
		mIsTop = isTop;
	}
	
	/**
	 * Returns null when the index is past the end of the using list, as happens after all players
	 * are removed.
	 */
	public synchronized String getMediaId(){
		return mPlayingCurIndex < mPlayerUsingList.size() ? mPlayerUsingList.get(mPlayingCurIndex).getMediaId() : null;
	}
	
	public synchronized MediaBean getMediaBean(){
		return mPlayingCurIndex < mPlayerUsingList.size() ? mPlayerUsingList.get(mPlayingCurIndex).getMediaBean() : null;
	}
	
	public synchronized UrlBean getUrlBean(){
		return mPlayingCurIndex < mPlayerUsingList.size() ? mPlayerUsingList.get(mPlayingCurIndex).getUrlBean() : null;
	}
	
	/**
	 * Builds a new player while the pool holds four or fewer, so the pool can grow to five; past
	 * that it hands back the first pooled player and adds it to the using list only if it is not
	 * already there.
	 */
	private VideoPlayer getNewPlayerToUse(){
		VideoPlayer player = null;
		if(mPlayerCreatedList.size() <= 4){
			player = createPlayer();
			mPlayerCreatedList.add(player);
			mPlayerUsingList.add(player);
		}else{
			player = mPlayerCreatedList.get(0);
			if(!mPlayerUsingList.contains(player)){
				mPlayerUsingList.add(player);
			}
		}
		return player;
	}
	
	/**
	 * Returns a pooled player that is not on screen and adds it to the using list; the size check
	 * skips the scan when every pooled player is already in use, and the result is null then.
	 */
	private VideoPlayer getFreePlayerToUse(){
		if(mPlayerCreatedList.size() > mPlayerUsingList.size()){
			for(VideoPlayer pp : mPlayerCreatedList){
				if(!mPlayerUsingList.contains(pp)){
					mPlayerUsingList.add(pp);
					return pp;
				}
			}
		}
		return null;
	}

	public VideoPlayer getCurPlayer(){
		return mPlayingCurIndex < mPlayerUsingList.size() ? mPlayerUsingList.get(mPlayingCurIndex) : null;
	}
	
	/**
	 * Players without media, such as the blank fourth grid cell, are left out.
	 */
	private List<String> getPlayingIdList(){
		List<String> playingIdList = new ArrayList<String>();
		for(VideoPlayer pp : mPlayerUsingList){
			if(pp.getMediaId() != null){
				playingIdList.add(pp.getMediaId());
			}
		}
		return playingIdList;
	}
	
	/**
	 * From the grid this collapses to full screen first, so the small-state branch does not also
	 * run; from small it enters full screen.
	 */
	public void enterNormalFullScreen(){
		if(mState == STATE_MUTI){
			muti2FullScreenReal();
		}
		if(mState == STATE_SMALL){
			small2FullScreen();
		}
	}
	
	/**
	 * Collapses the grid onto the focused player. The other players are stopped, unbound from
	 * their media, hidden and taken off the using list, so the focused one becomes index 0. The
	 * grid selection is reset to that player's id and mState becomes full screen. If no player is
	 * focused the using list ends up empty.
	 */
	private synchronized void muti2FullScreenReal() {
		if (STATE_MUTI == mState) {
			VideoPlayer player = getCurPlayer();
			for (VideoPlayer pp : mPlayerUsingList) {
				if (player == pp) {
					continue;
				}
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

			if (player != null) {
				// State 100 is the state checkState's full-screen branch also sets on the focused
				// player.
				player.changeScreenModeJustFlag(true);
				player.setState(100);
				player.checkState();
			}
			// Scans the pool rather than the using list because it removes from the using list as
			// it goes.
			for (VideoPlayer pp : mPlayerCreatedList) {
				if (player == pp) {
					continue;
				}
				mPlayerUsingList.remove(pp);
			}
			mMutiIdListSelect.clear();
			for (VideoPlayer pp : mPlayerUsingList) {
				if (pp.getMediaId() != null) {
					mMutiIdListSelect.add(pp.getMediaId());
				}
			}
			mPlayingCurIndex = 0;
			mAdapterMuti.notifyDataSetChanged();
			mState = STATE_FULLSREEN;
		}
	}
	
	/**
	 * Only acts in full screen; the player leaves full screen itself before mState changes, and
	 * checkState later does the view layout.
	 */
	public synchronized void fullScreen2Small() {
		if (STATE_FULLSREEN == mState) {
			VideoPlayer player = getCurPlayer();
			if(player != null){
				player.setState(100);
				player.exitFullScreen();
				player.checkState();
			}
			mState = STATE_SMALL;
		}
	}
	
	private synchronized void small2FullScreen() {
		if(mState == STATE_SMALL){
			VideoPlayer player = getCurPlayer();
			if(player != null){
				player.setState(100);
				player.enterFullScreen();
				player.checkState();
			}
			mState = STATE_FULLSREEN;
		}
	}
	
	/**
	 * Only flips the flag; callers then run checkMuti and checkState to build the grid.
	 */
	private synchronized void fullScreen2Muti(){
		if(STATE_FULLSREEN == mState){
			mState = STATE_MUTI;
		}
	}
	
	/**
	 * Makes the players on screen match mMutiIdListSelect. It drops players without media, resizes
	 * players whose id is still selected, and stops and unbinds those whose id is not. Each
	 * selected id that is not playing gets a free or new player that starts the matching channel
	 * from mMediaList. Focus stays on the old focused id if it is still on screen; otherwise it
	 * goes to the first playing player, then to the first player left.
	 */
	private void checkMuti(){
		VideoPlayer pcur = getCurPlayer();
		String idcur = null;
		if(pcur != null){
			idcur = pcur.getMediaId();
		}
		// Removing from the using list while looping over the pool keeps the loop safe.
		for(VideoPlayer pp : mPlayerCreatedList){
			if(pp.getMediaBean() == null){
				pp.showLoadingFirst(false);
				pp.cleanScreen(true);
				mPlayerUsingList.remove(pp);
			}
		}
		List<String> playingIdList = getPlayingIdList();
		for(String id : playingIdList){
			if(mMutiIdListSelect.contains(id)){
				VideoPlayer player = getPlayerByMediaId(id);
				if(player != null){
					player.changeScreenModeJustFlag(false);
					player.setState(102);
					player.setSmallScreenSize(mWidthMuti, mHeightMuti);
					player.dismissAll();
				}
			}else{
				VideoPlayer player = getPlayerByMediaId(id);
				if(player != null){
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
			}
		}
		// Recomputed because the previous loop removed unselected players.
		playingIdList = getPlayingIdList();
		for(String id : mMutiIdListSelect){
			if(!playingIdList.contains(id)){
				VideoPlayer player = getFreePlayerToUse();
				boolean needStop = true;
				if(player == null){
					player = getNewPlayerToUse();
					// A newly built player has nothing playing, so stop() is skipped for it; a
					// free pooled player may still hold a stream.
					needStop = false;
				}
				if(player != null){
					for(MediaBean mediaBean : mMediaList){
						if(id.equals(mediaBean.getId())){
							if(needStop){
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
		if(idcur != null){
			pcur = getPlayerByMediaId(idcur);
		}
		if(pcur == null){
			for(String id : playingIdList){
				pcur = getPlayerByMediaId(id);
				if(pcur != null){
					break;
				}
			}
		}
		if(pcur == null && mPlayerUsingList.size() > 0){
			pcur = mPlayerUsingList.get(0);
		}
		if(pcur != null){
			int index = mPlayerUsingList.indexOf(pcur);
			if(index < 0){
				mPlayingCurIndex = 0;
			}else{
				mPlayingCurIndex = index;
			}
			pcur.setFocus(true);
			pcur.checkState();
		}
		// Three players leave one cell of the 2x2 grid empty, so a fourth player is added, cleared
		// and left without media; three selected channels end with four entries in the using list.
		if(mPlayerUsingList.size() == 3){
			VideoPlayer player = getFreePlayerToUse();
			if(player == null){
				player = getNewPlayerToUse();
			}
			if(player != null){
				player.cleanScreen(true);
				player.stop();
				player.setProviderMap(null);
				player.setMediaBean(null);
				player.setEpgBean(null);
			}
		}
		// After the fourth cell is added, only the chosen player keeps focus.
		for(VideoPlayer pl : mPlayerUsingList){
			if(pl != pcur){
				pl.setFocus(false);
			}
		}
	}
	
	/**
	 * Moves focus to the tapped grid cell; players that are not on screen are ignored.
	 */
	private void mutiRequestFocus(VideoPlayerMedia player){
		int index = mPlayerUsingList.indexOf(player);
		if(index >= 0){
			VideoPlayer pp = getCurPlayer();
			if(pp != null){
				pp.setFocus(false);
			}
			mPlayingCurIndex = index;
			pp = getCurPlayer();
			if(pp != null){
				pp.setFocus(true);
			}
		}
	}
	
	/**
	 * Clears the related, episode and group lists so the popups refill for the new media; this
	 * only runs while the view exists.
	 */
	private void resetData(){
		if(mVRoot != null){
			mMediaListRelate = null;
			mAdapterRelate.notifyDataSetChanged();
			mSerialsList = null;
			mAdapterSerial.notifyDataSetChanged();
			mSerialsListGroup = null;
			mAdapterSerialGroup.notifyDataSetChanged();
		}
	}
	
	/** PlayerListener监听 */
	private PlayerListener mVideoPlayerMediaListener = new PlayerListener() {
		// One listener is shared by every player from createPlayer; only the playing, paused and
		// serial-change callbacks act.
		@Override
		public void beforeStartPlay() {
			
		}
		@Override
		public void onPlayerPlaying() {
			
			// Hides any pause ad as soon as playback resumes.
			mAdImageView.setVisibility(View.GONE);
		}
		
		@Override
		public void onPlayerPaused() {
			// Shows a pause ad only after the head ad has finished, as showPauseAD checks.
			showPauseAD();
		}
		
		@Override
		public void onPlayerEncounteredError() {

		}
		
		@Override
		public void serialChange(int serial) {
			// Refreshes the detail fragment's menu (3 for meta 2, 2 for meta 4) and authenticates
			// again, since each serial is checked on its own.
			mSerial = serial;
			if(mBean != null){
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
		
		@Override
		public void onVideoSizeChanged(int width, int height) {
			
		}
		
		@Override
		public void onPlayerStoped() {
			
		}
		
		@Override
		public void onPlayerEndReached(boolean have2play) {

		}

		@Override
		public void onPlayerBuffering(float buffering) {
			
		}
		
		@Override
		public void mediaChange() {
			
		}
		
	};
	
	/**
	 * Under EventBus's onEventMainThread naming this runs on the main thread. Action 1 plays one
	 * item and action 100 opens a grid, and both are ignored unless the tag matches mTagPlay.
	 */
	public synchronized void onEventMainThread(BusContent content){
		if(content != null){
			
			switch (content.action) {  
			case 1:
				// Any new single-item request ends casting state.
				MultiScreenConstant.IsMulting = false;
				if(content.intent != null && mTagPlay == content.tag){
					MediaBean bean = (MediaBean) content.intent.getSerializableExtra("mediabean");
					if(bean != null){
						mBean = bean;
						
						// The bottom detail fragment is refreshed before the old lists are
						// cleared.
						flushDetailBottom(mBean, false);
						
						resetData();
						
						mEpgBean = (EPGBean) content.intent.getSerializableExtra("epgbean");
						mLastSecond = content.intent.getIntExtra("lastsecond", 0);
						// -1 when absent; only serials of 1 or more narrow the URL list for the
						// quality list below.
						mSerial = content.intent.getIntExtra("serial", -1);
						mShiYiSecond = content.intent.getIntExtra("shiyi", 0);
						boolean needFullScreen = content.intent.getBooleanExtra("need_fullscreen", false);
						
						
						// Auto quality is allowed for on-demand and refused for live unless the
						// config data says otherwise.
						boolean isCanAutoVod = true; // 是否允许点播自动, 默认支持
						boolean isCanAutoLive = false; // 是否允许直播自动， 默认不支持
						ConfigData configdata = ConfigUtilManager.getInstance().getConfigDate();
						if (configdata != null) {
							isCanAutoVod = "true".equalsIgnoreCase(configdata.getQuality_auto_vod());
							isCanAutoLive = "true".equalsIgnoreCase(configdata.getQuality_auto_live());
						}
						
						Log.i(TAG, "isCanAutoVod : " + isCanAutoVod + " and isCanAutoLive :" + isCanAutoLive);
						Log.i(TAG, "isCanAuto mBean : " + mBean.getMeta());

						ArrayList<UrlBean> urlsList = mBean.getUrls();
						// Qualities come from the URLs of the current serial, or from all URLs
						// when no serial is set. Example: qualities {2,3,1} with auto allowed make
						// a four-slot array; after sorting to [1,2,3] they are copied in reverse,
						// giving [3,2,1,0], where 0 is the auto entry in the last slot.
						if (urlsList != null && urlsList.size() > 0) { // 只影响点播 / 直播可配置
							ArrayList<UrlBean> urlsOlnyList = new ArrayList<UrlBean>();
							
							if (mSerial >= 1) {
								for (UrlBean urlBean : urlsList) {
									if (mSerial == urlBean.getSerial()) {
										urlsOlnyList.add(urlBean);
									}
								}
							} else {
								urlsOlnyList = urlsList;
							}

							if (isCanAutoVod && mBean.getMeta() != 0) {
								// The extra last slot keeps the default 0 because the copy loop
								// below fills only the first qua.length slots.
								mQualityList = new int[urlsOlnyList.size() + 1]; // 多加一个自动码流
								mQualityList[mQualityList.length - 1] = 0;
							} else if (isCanAutoLive && mBean.getMeta() == 0) {
								mQualityList = new int[urlsOlnyList.size() + 1]; // 多加一个自动码流
								mQualityList[mQualityList.length - 1] = 0;
							} else {
								mQualityList = new int[urlsOlnyList.size()];
							}
							
							int[] qua = new int[urlsOlnyList.size()];
							for (int i = 0; i < urlsOlnyList.size(); i++) {
								int quality = urlsOlnyList.get(i).getQuality();
								qua[i] = quality;
							}
							
							Arrays.sort(qua);
							
							Log.i(TAG, "onEventMainThread mBean qua " + Arrays.toString(qua));
							
							for (int i = 0; i < qua.length; i++) {
								mQualityList[i] = qua[qua.length - 1 - i];
							}
							
							Log.i(TAG, "onEventMainThread mQualityList " + Arrays.toString(mQualityList));
							
							// Resets to the best quality when the saved value is out of range.
							// Example: with [3,2,1] a saved 0 is below 1 and becomes 3, while with
							// [3,2,1,0] the same 0 is kept.
							if (mQualityList.length > 0 && (mQuality > mQualityList[0] || mQuality < mQualityList[mQualityList.length - 1])) {
								// 当前画质超出允许范围
								mQuality = mQualityList[0];
								Parameter.setQuality(false, mQuality);
							}
							
						} 
						
						// Only applies when the array was never built, because no method in this
						// class sets it back to null.
						if (mQualityList == null) {
							if (isCanAutoVod && mBean.getMeta() != 0) {
								mQualityList = new int[] { 3, 2, 1, 0 };
							} else if (isCanAutoLive && mBean.getMeta() == 0) {
								mQualityList = new int[] { 3, 2, 1, 0 };
							} else {
								mQualityList = new int[] { 3, 2, 1 };
							}
						}
						
						// Live items get a provider parsed from the bean's own URLs; other items
						// use the provider cached in DetailManager, which getDetail fills.
						DetailProvider provider = null;
						if(MediaDisplayConfig.isLive(mBean)){
							provider = new DetailProvider();
							DetailUtil.parseProvider(provider, mBean.getUrls(), 0, 1);
						}else{
							provider = DetailManager.getInstance().getDetailProvider();
						}

						if(mFinshSerials != null){
							mFinshSerials.clear();
						}
						// DownUtil returns the serials of this bean that have finished downloads;
						// an empty list means play from the network.
						mFinshSerials = DownUtil.getFinishMedia(mBean);
						isDowned = false;
						if(mFinshSerials.size()>0) {
							isDowned = true;
							// A local serial from the caller overrides mSerial once and plays from
							// 0, then is set to -1 so later events do not reuse it.
							if(mFinshSerials.size()>=1 && mLocalSerial>0){
								mSerial = mLocalSerial;
								Log.i(TAG, "mFinshSerials size mSerial " + mSerial);
								Log.i(TAG, "mFinshSerials size mLastSecond " + mLastSecond);
								Log.i(TAG, "mFinshSerials size mLocalSerial " + mLocalSerial);
								mLastSecond = 0;
								mLocalSerial = -1;
							}
							// When online, the episode grid uses the provider's serials for meta 2
							// and 3; when offline, showDramaPopWnd swaps in the downloaded
							// serials.
							if(DownUtil.isNetworkAvailable(getActivity())){
								if(provider != null && provider.urlBeanList.size()>0) {
									if (mBean.getMeta() == 3 || mBean.getMeta() == 2) {
										mSerialsList = provider.serialList;
									}
								}
							}
						}else{
							// With no downloads, a provider that has URLs becomes mProvider and
							// fills the group list (meta 4) or the episode grid (meta 2 and 3).
							if(provider != null && provider.urlBeanList.size()>0){
								mProvider = provider;
								if(mDownloadView != null){
									mDownloadView.setProvider(mProvider);
								}
								switch (mBean.getMeta()) {
								case 4:
									mSerialsListGroup = DetailUtil.getUrlBean(provider, -1);
									if(mLtVSerialGroup != null){
										mAdapterSerialGroup.notifyDataSetChanged();
									}
									break;
								case 3:
								case 2:
									mSerialsList = provider.serialList;
									if(mGdvVSerial != null){
										mAdapterSerial.notifyDataSetChanged();
									}
									break;
								}
							}else{
								// With no usable provider the details are fetched first; this
								// break leaves the switch, and getDetail posts a fresh action-1
								// event once the details arrive.
								getDetail();
								if(mVRoot == null){
									mInitToFullScreen = needFullScreen;
								}
								break;
							}
						}
						
						// Without a view only the full-screen wish is kept; onCreateView posts its
						// own action-1 event later.
						if(mVRoot == null){
							mInitToFullScreen = needFullScreen;
						}else{
							//state may be:
							//muti view->this; full->floating; muti view; small 
							muti2FullScreenReal();
							
							VideoPlayer player = getCurPlayer();
							
							if (player == null) {
								player = getFreePlayerToUse();
							}
							if(player == null){
								player = getNewPlayerToUse();
							}

							if(needFullScreen){
								small2FullScreen();
							}
							
							// Single view keeps exactly one selected id.
							mMutiIdListSelect.clear();
							mMutiIdListSelect.add(mBean.getId());
							mAdapterMuti.notifyDataSetChanged();
							
							
							checkState();
							// authen clears isAuthenFinished before the waiting thread starts, so
							// the thread cannot see a stale true from an earlier check.
							authen(mBean);
							player.setSurfaceViewShow(true);
							setMultiscreen(false);
							player.stopMusicServer();
							
							// 等待鉴权结束
							final VideoPlayer authenPlayer = player;
							// Polls every 100 ms until authentication ends, then picks how to
							// start; startPlay runs on the main thread through myHandler.
							new Thread(new Runnable() {
								@Override
								public void run() {
							while (!isAuthenFinished) {
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if (isDowned) {
								myHandler.post(new Runnable() {
									@Override
									public void run() {
										// The view may have been destroyed while the thread
										// waited, so nothing starts then.
										if (mVRoot != null) {
											Log.i(TAG, "startPlay mSerial "+mSerial+" mLastSecond "+mLastSecond);
											authenPlayer.startPlay(mBean, mEpgBean,mSerial,mLastSecond,mShiYiSecond);
										}
									}
								});
							}else{
								new Thread(new Runnable() {

									@Override
									public void run() {
										// The default user always gets the ad. For others any
										// subscription with a price above 1 sends PLAY_SOURCE; a
										// null list or a list without such an entry sends PLAY_AD.
										if (DefaultParam.user.equals(Parameter.get("user"))) {
											Message msg = myHandler.obtainMessage();
											msg.what = PLAY_AD;
											myHandler.sendMessage(msg);
										} else {
											//根据订購列表决定是否先播广告
											subscribeList = SoapClient.getSubscribeList(Parameter.get("user"), "", 1);
											Log.i(TAG, "subscribeList:" + subscribeList);
											if (subscribeList != null) {
												for (int i = 0; i < subscribeList.size(); i++) {
													if (subscribeList.get(i).getPrice() > 1 || isDowned) {
														Message msg = myHandler.obtainMessage();
														msg.what = PLAY_SOURCE;
														myHandler.sendMessage(msg);
														return;
													}
												}
											}
											Message msg = myHandler.obtainMessage();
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
			case 100:
				// A grid needs more than one id; the id list replaces the selection and saved
				// surface params are dropped because the layout is rebuilt.
				if(content.intent != null && mTagPlay == content.tag){  
					ArrayList<String> mediabeanidlist = (ArrayList<String>) content.intent.getSerializableExtra("mediabeanidlist");
					if(mediabeanidlist != null && mediabeanidlist.size() > 1){
						mParamsUsingMap.clear();
						mMutiIdListSelect = mediabeanidlist;
						small2FullScreen();
						mMediaList = LiveUtils.getMedias();
						mAdapterTvList.notifyDataSetChanged();
						// Fewer than two live channels leaves the screen in full-screen single
						// view with a toast.
						if(mMediaList.size() < 2){
							SWToast.getToast().toast(R.string.player_muti_too_little, true);
						}else{
							fullScreen2Muti();
							checkMuti();
							checkState();
						}
					}
				}
				break;
			}
		}
	}
	
	/* 投屏到机顶盒 */
	public void muti(){
		// Hands the current playback to the multiscreen receiver through MtHandler and opens
		// PhoneControl on success. A bound multi id, a first rendered frame and a non-empty SD
		// content id are required; each failure shows a toast and clears InMutiMode.
		if(TextUtils.isEmpty(Parameter.getMultiStbId())){
			SWToast.getToast().toast("请先绑定机顶盒！", true);
		}else if (!mMultiServerGetting) {
			final VideoPlayer curplayer = getCurPlayer();
			int seekSecond = 0;
			if (curplayer != null) {
				seekSecond = curplayer.getCurSecond();

				if (!curplayer.isFirstFrameOk()) {
					SWToast.getToast().toast(R.string.multi_error_need_playing, true);
					MultiScreenConstant.InMutiMode = false;
					return;
				}

				// 保存当前任务目前已经播放的时间
				MtHandler.getIntance().setCur(curplayer.getCurSecond());
				MtHandler.getIntance().setDur(curplayer.getDurationSecond());

				final MediaBean mediaBean = curplayer.getMediaBean();
				final UrlBean urlbean = curplayer.getUrlBean();
				if (mediaBean != null && urlbean != null) {
					
					// Kept in fields because the posted runnable reads them after this method
					// returns.
					HDcontentid = urlbean.getHdId();
					SDcontentid = urlbean.getSdId();
					
					if (TextUtils.isEmpty(SDcontentid)) {
						SWToast.getToast().toast(R.string.multi_error_not_support, true);
						MultiScreenConstant.InMutiMode = false;
						return;
					}
					
					// With no server address known, a background thread looks it up behind a
					// progress dialog, then starts playback from the main thread through the toast
					// handler.
					if (TextUtils.isEmpty(MultiscreenUtil.ip)) {
						if (mDialogProgressMulti == null) {
							mDialogProgressMulti = DialogProgress.create(getActivity(), "", false, true, 0, null);
						}
						mDialogProgressMulti.show();
						
						mMultiServerGetting = true;
						final int seekSecond_ = seekSecond;
						new Thread(new Runnable() {
							public void run() {
								MultiscreenUtil.GetServer(Parameter.getUser(), Parameter.getMultiStbId());

								// Skips all UI work if the view was destroyed during the lookup,
								// but still clears the lookup guard.
								if (FragmentFunnyVideoPlayer.this.mVRoot != null) {
									if (mDialogProgressMulti != null) {
										mDialogProgressMulti.dismiss();
									}

									if (TextUtils.isEmpty(MultiscreenUtil.ip)) {
										SWToast.getToast().toast(R.string.screen_fail_get_server, true);
									} else {
										SWToast.getToast().getHandler().post(new Runnable() {
											public void run() {
												MtHandler.getIntance().init(MultiscreenUtil.ip, MultiscreenUtil.port, Parameter.getUser());
												if (MtHandler.getIntance().startPlay(HDcontentid, SDcontentid, seekSecond_)) {
													Intent intent = new Intent(getActivity(), PhoneControl.class);
													intent.putExtra("isFromPlay", true);
													FragmentFunnyVideoPlayer.this.startActivity(intent);
												}
											}
										});
									}
								}
								mMultiServerGetting = false;
							}
						}).start();
					} else {
						MtHandler.getIntance().init(MultiscreenUtil.ip, MultiscreenUtil.port, Parameter.getUser());
						if (MtHandler.getIntance().startPlay(HDcontentid, SDcontentid, seekSecond)) {
							Intent intent = new Intent(getActivity(), PhoneControl.class);
							intent.putExtra("isFromPlay", true);
							FragmentFunnyVideoPlayer.this.startActivity(intent);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Drops to the small view and posts an action-2 BusContent with the current media, EPG,
	 * serial, shiyi second and current second for whichever subscriber handles action 2.
	 */
	public void floatingReal(){
		fullScreen2Small();
		
		VideoPlayer player = getCurPlayer();
		if(player != null){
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
	 * Opens the grid from the full-screen button. The selection is topped up from the channel list
	 * until it holds four ids; for example, one selected id and channels A to E add A, B and C (or
	 * the next ones not yet selected).
	 */
	private void mutifromAuto(){
		mMediaList = LiveUtils.getMedias();
		mAdapterTvList.notifyDataSetChanged();
		if(mMediaList.size() < 2){
			SWToast.getToast().toast(R.string.player_muti_too_little, true);
		}else {
			if(mMutiIdListSelect.size() < 4){
				for(MediaBean mediaBean : mMediaList){
					if(!mMutiIdListSelect.contains(mediaBean.getId())){
						mMutiIdListSelect.add(mediaBean.getId());
					}
					if(mMutiIdListSelect.size() >= 4){
						break;
					}
				}
			}
			fullScreen2Muti();
			checkMuti();
			checkState();
		}
	}
	/**
	 * Public entry for the channel list popup.
	 */
	public void tvlistReal(){
		showTvListPopWnd();
	}
	/**
	 * Every player shares the same click callback and player listener, so handlers find which
	 * player is meant through getCurPlayer or the player argument.
	 */
	private VideoPlayer createPlayer(){
		VideoPlayer player = new VideoPlayer(getActivity(), false, false);
		
		player.setVideoClickCallBackOutSide(mVideoClickCallBack);
		player.setSmallScreenSize(mWidthSmall, mHeightSmall);
		player.setPlayerListenerOutSide(mVideoPlayerMediaListener);
		
		return player;
	}
	private VideoClickCallBack mVideoClickCallBack = new VideoClickCallBack() {
		
		@Override
		public void seekbarStopTouch(AbsSeekBar seekbar) {}
		@Override
		public void seekToStopTouch(AbsSeekBar seekbar, int progress) {}
		@Override
		public void seekbarStartTouch(AbsSeekBar seekbar) {}
		@Override
		public void seekTo(AbsSeekBar seekbar, int progress) {}
		@Override
		public void clickUndefine(View v) {
			switch (v.getId()) {
			case R.id.player_ctrl_top_quality:
				// Quality choice is refused while MyApplication.isDownLoad is set.
				if(!MyApplication.isDownLoad){
					int[] xy = new int[2];
					
					v.getLocationOnScreen(xy);
					final int x = xy[0];
					// The popup sits 40 dp above the bottom; at density 3 that is (int)(120 + 0.5)
					// = 120 px.
					final int y = (int)(40 * v.getResources().getDisplayMetrics().density + 0.5f);
					
					showQualityPopWnd(x, y);
					// The quality popup closes itself after 3000 ms (1500 * 2) if still showing.
					SWToast.getToast().getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(mPopQuality.isShowing()){
								mPopQuality.dismiss();
							}
						}
					}, 1500 * 2);	
				}
				break;
			case R.id.player_ctrl_top_tvlist:
				if(mBean != null){
					// Live items open the channel list, and the meta checks below run as well, so
					// one tap can open two popups.
					if (MediaDisplayConfig.isLive(mBean)) {
						tvlistReal();	
					}
					if(mBean.getMeta() == 4){
						showGroupPopWnd();
					}else if(mBean.getMeta() == 3 || mBean.getMeta() == 2){
						// mPosition is zero-based, so serial 5 gives position 4.
						mPosition = mSerial -1;
						showDramaPopWnd();
					}else if(mBean.getMeta() == 6 || mBean.getMeta() == 1){
						showRelatePopWnd();
					}
				}
				break;
			case R.id.player_ctrl_top_favorite:
				if(mBean != null){
					// The button's selection is flipped first; the database then toggles based on
					// its own stored state, not on the button.
					v.setSelected(!v.isSelected());
					if(DBManager.getInstance(getActivity()).isFavorite(mBean)){
						DBManager.getInstance(getActivity()).deleteFavorite(mBean);
					}else{
						DBManager.getInstance(getActivity()).insertFavorite(mBean);
					}
				}
				break;
			case R.id.player_ctrl_top_screen:
				muti();
				break;
			case R.id.player_ctrl_top_float:
				floatingReal();
				break;
			case R.id.player_ctrl_top_muti:
				mutifromAuto();
				break;
			case R.id.player_ctrl_top_download:
				if(mBean != null){
					// Only meta 1 to 4 can be downloaded; other metas and a null bean show an
					// error toast.
					switch (mBean.getMeta()) {
					case 1:
					case 2:
					case 3:
					case 4:
						showDownload();
						break;
					default:
						SWToast.getToast().toast(getString(R.string.download_get_media_error), false);
						break;
					}
				}else{
					SWToast.getToast().toast(getString(R.string.download_get_media_error), false);
				}
				break;
			}
		}
		@Override
		public void clickLock(boolean playerLock) {
		}
		@Override
		public void clickFullScreen() {

		}

		// A tap on a grid cell with media moves focus to it and relays out the grid; empty cells
		// are ignored.
		@Override
		public void requestFocus(VideoPlayerMedia player) {
			if(player != null && player.getMediaBean() != null){
				mutiRequestFocus(player);
				checkState();
			}
		}

		@Override
		public void clickBack() {
		}

		@Override
		public void clickPlayPause() {
			
		}

		// Double action on a grid cell focuses it, then collapses the grid onto it.
		@Override
		public void muti2FullScreen(VideoPlayerMedia player) {
			if(player != null && player.getMediaBean() != null){
				mutiRequestFocus(player);
				muti2FullScreenReal();
				checkState();
			}
		}

		@Override
		public void clickDlna() {
		}

		@Override
		public void clickPlaySound(boolean playSound) {
		}
	};
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Back unwinds step by step, from grid to full screen to small, and each transition
			// does nothing when the state does not match.
			case R.id.player_ctrl_back:
				if(mState == STATE_SMALL){
				}
				muti2FullScreenReal();
				fullScreen2Small();
				checkState();
				break;
			case R.id.player_ctrl_muti_tvlist:
				// In the grid, the channel button opens the grid selection popup.
				showMutiPopWnd();
				break;
			default:
				break;
			}
		}
	};
	
	//获取详情
	private void getDetail(){
		// Fetches full details for mBean off the main thread, at most one fetch at a time. When
		// they arrive for the same media and the view still exists, the provider is parsed and
		// cached in DetailManager, then an action-1 event is posted again with the current serial,
		// shiyi, position and EPG, so onEventMainThread now finds URLs.
		final MediaBean mediaBean = mBean;
		if(mediaBean != null && !mIsGettingDetail){
			
			mIsGettingDetail = true;
			// A new single-thread executor is made on each call.
			Executors.newSingleThreadExecutor().execute(new Runnable() {
				@Override
				public void run() {
					final MediaBean mm = MediaManager.detail(mediaBean.getColumnId(), mediaBean.getId(), 0, 0, null, Parameter.getLanguage());
					if(mm != null){
						if(mediaBean.getId().equals(mm.getId()) && mVRoot != null){
							SWToast.getToast().getHandler().post(new Runnable() {
								@Override
								public void run() {
									DetailProvider provider = new DetailProvider();
									DetailUtil.parseProvider(provider, mm.getUrls(), 0, mm.getPagecount());
									DetailManager.getInstance().setDetailProvider(provider);
									
									BusContent con = new BusContent();
									con.intent = new Intent().putExtra("mediabean", mm).putExtra("serial", mSerial).putExtra("shiyi", mShiYiSecond).putExtra("lastsecond", mLastSecond).putExtra("epgbean", mEpgBean);
									con.action = 1;
									con.tag = mTagPlay;
									
									EventBus.getDefault().post(con);
								}
							});
						}
					}else{
						SWToast.getToast().toast(R.string.detail_get_fail, true);
					}
					// Cleared after success and failure alike, so a later call can retry.
					mIsGettingDetail = false;
				}
			});
		}
	}
	
	//获取推荐
	private void getRelate(final MediaBean mediaBean){
		// Loads up to ten related items off the main thread; the loading indicator is stopped on
		// the main thread whether or not the fetch worked.
		if(mediaBean != null){
			
			mIsGettingRelate = true;
			Executors.newSingleThreadExecutor().execute(new Runnable() {
				@Override
				public void run() {
					final List<MediaBean> list = MediaManager.getRelates(mediaBean.getColumnId(), mediaBean.getId(), 10, Parameter.getLanguage());
					if(list == null){
						SWToast.getToast().toast(R.string.relate_get_fail, true);
					}
					
					mIsGettingRelate = false;
					if(mVRoot != null){
						SWToast.getToast().getHandler().post(new Runnable() {
							@Override
							public void run() {
								// The result is stored only if mBean is still the media it was
								// fetched for, so a slow reply cannot fill the list for another
								// item.
								if(list != null && mBean != null && mediaBean.getId().equals(mBean.getId())){
									mMediaListRelate = list;
								}
								mAdapterRelate.notifyDataSetChanged();
								if(mPopRelate != null){
									mVRelateLoadingParent.setVisibility(View.GONE);
									if(mPopRelate.isShowing()){
										mPopRelate.update();
										mAdapterRelate.notifyDataSetChanged();
									}
									
									AnimationDrawable anmd = (AnimationDrawable) mVRelateLoading.getBackground();
									if(anmd != null){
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
	 * The download popup and its DownloadView are built once with the current bean, provider and
	 * quality list; later calls only push the new bean and provider.
	 */
	private void showDownload(){
		if(mPopDownload == null){
			RelativeLayout v = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.activity_download, null);
			int width = getResources().getDimensionPixelSize(R.dimen.download_listview_width);
			mPopDownload = new PopupWindow(v, width, LayoutParams.MATCH_PARENT, true);
			mPopDownload.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopDownload.setOutsideTouchable(true);
			if(mDownloadView == null) {
				mDownloadView = new DownloadView(getActivity(), mBean, mPopDownload, mVRoot, mQualityList);
				mDownloadView.setProvider(mProvider);
				v.addView(mDownloadView.getView());
			}
		}else{
			mDownloadView.setData(mBean);
			mDownloadView.setProvider(mProvider);
		}
		mPopDownload.showAtLocation(mVRoot, Gravity.RIGHT, 0, 0);
	}
	
	/**
	 * Builds the related-items popup on first use. Choosing an item switches mBean, takes serial
	 * and position from the play-history record when one exists, stops the current player, clears
	 * its media and shows its loading state. The new bean then goes to the detail fragment;
	 * playback is not started in this method.
	 */
	private void showRelatePopWnd(){
		if(mPopRelate == null){
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.player_relate, null);
			mPopRelate = new PopupWindow(v ,getResources().getDimensionPixelSize(R.dimen.player_relate_popup_width) ,LayoutParams.MATCH_PARENT, true);
			mVRelateLoading = v.findViewById(R.id.loading);
			mVRelateLoadingParent = v.findViewById(R.id.loading_parent);
			mPopRelate.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopRelate.setOutsideTouchable(true);
			mLtVRelate = (ListView) v.findViewById(R.id.listview);
			mLtVRelate.setAdapter(mAdapterRelate);
			mLtVRelate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mMediaListRelate != null && position < mMediaListRelate.size()) {
						mBean = mMediaListRelate.get(position);
						resetData();
						mSerial = 1;
	        			mLastSecond = 0;
	        			mEpgBean = null;
	        			mShiYiSecond = 0;
	        			if (mBean != null) {
							if (getActivity() != null) {
								DBBean dbBean = DBManager.getInstance(getActivity()).getPlayDB(mBean);
								if (dbBean != null) {
									mSerial = dbBean.serial;
									mLastSecond = dbBean.curpos;
								}
							}
						}
						VideoPlayer player = getCurPlayer();
						if(player != null){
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
		// A null list means nothing has loaded, so the spinner runs and a fetch starts unless one
		// is running.
		if(mMediaListRelate == null){
			mVRelateLoadingParent.setVisibility(View.VISIBLE);
			AnimationDrawable anmd = (AnimationDrawable) mVRelateLoading.getBackground();
			if(anmd != null){
				anmd.start();
			}
			if(!mIsGettingRelate){
				getRelate(mBean);
			}
		}
		mAdapterRelate.notifyDataSetChanged();
		mPopRelate.showAtLocation(mVRoot, Gravity.RIGHT, 0, 0);
	}
	
	/**
	 * Builds the quality popup on first use and shows it at x, y from the bottom left.
	 */
	private void showQualityPopWnd(int x, int y){
		if(mPopQuality == null){
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.player_quality, null);
			mPopQuality = new PopupWindow(v ,getResources().getDimensionPixelSize(R.dimen.player_quality_popup_width) , LayoutParams.WRAP_CONTENT, true);
			mPopQuality.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopQuality.setOutsideTouchable(true);
			ListView mListView = (ListView) v.findViewById(R.id.listview);
			mListView.setAdapter(mQualityAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
					// Changing quality is refused while casting is active.
					if(!MultiScreenConstant.IsMulting) {
						if(mQuality != mQualityList[position]){
							VideoPlayer player = getCurPlayer();
							if(player != null){
								mQuality = mQualityList[position];
								Log.i(TAG, "mQuality : "+mQuality);
								Parameter.setQuality(true, mQuality);
								mQualityAdapter.notifyDataSetChanged();
								// Restarts at the current second unless the player is under 5 s,
								// which happens just after a restart; then the saved mLastSecond
								// is used. Example: at 3 s with mLastSecond 620 playback resumes
								// at 620, and at 700 s mLastSecond becomes 700.
								int cur = player.getCurSecond();
								if(cur < 5){
									cur = mLastSecond;
								}else{
									mLastSecond = cur;
						        }
								
								player.setSurfaceViewShow(true);
								setMultiscreen(false);
								player.startPlay(cur, player.getSerial(), mQuality, true);
								player.refreshQuality();
							}else{
								SWToast.getToast().toast(getString(R.string.quality_fail), true);
							}
						}
						mPopQuality.dismiss();
					} else {
						SWToast.getToast().toast(R.string.multicreen_mode,0);
					}
				}
			});
		}
		mQualityAdapter.notifyDataSetChanged();
		mPopQuality.showAtLocation(mVRoot, Gravity.LEFT | Gravity.BOTTOM, x, y);
	}
	
	/**
	 * Quality values in display order, best first, with an optional trailing 0 for auto; the
	 * adapter relies on onEventMainThread having built it.
	 */
	private int[] mQualityList;
	
	private BaseAdapter mQualityAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderQuality holder = null;
            if (convertView == null) {
               convertView = LayoutInflater.from(getActivity()).inflate(R.layout.player_quality_item, null);
               holder = new HolderQuality();
               ViewUtils.inject(holder, convertView);
               convertView.setTag(holder);
            } else {  
                holder = (HolderQuality) convertView.getTag();
            }
            if (position < mQualityList.length) {
            	
            	holder.title.setText(QualityPopup.getStringByQuality(mQualityList[position]));
            	if(mQuality == mQualityList[position]){
            		holder.title.setTextColor(getResources().getColor(R.color.theme_color));
            	}else{
            		holder.title.setTextColor(getResources().getColor(R.color.white));
            	}
            }
            
            // The divider is hidden after the last row.
            if(position == mQualityList.length - 1){
            	holder.space.setVisibility(View.GONE);
            }else{
            	holder.space.setVisibility(View.VISIBLE);
            }
            
			return convertView;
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
		public int getCount() {
			return mQualityList.length;
		}
	};
	
	/**
	 * Episode group popup for meta 4 items; choosing another serial restarts the current player at
	 * 0 with the current quality and refreshes detail menu 2.
	 */
	private void showGroupPopWnd(){
		if(mPopSerialGroup == null){
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.player_group, null);
			mPopSerialGroup = new PopupWindow(v ,getResources().getDimensionPixelSize(R.dimen.player_group_popup_width) ,LayoutParams.MATCH_PARENT, true);
			mPopSerialGroup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopSerialGroup.setOutsideTouchable(true);
			mLtVSerialGroup = (ListView) v.findViewById(R.id.listview);
			mLtVSerialGroup.setAdapter(mAdapterSerialGroup);
			mLtVSerialGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mSerialsListGroup != null && position < mSerialsListGroup.size()) {
						VideoPlayer player = getCurPlayer();
						if(player != null){
							int serial  = mSerialsListGroup.get(position).getSerial();
							if(serial != mSerial){
								MultiScreenConstant.IsMulting = false;
								mSerial = serial;
			        			mLastSecond = 0;
								
								player.setSurfaceViewShow(true);
								setMultiscreen(false);
								player.startPlay(0, mSerial, mQuality, true);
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
	 * Episode grid popup for meta 2 and 3 items; choosing another serial restarts at 0 and
	 * refreshes detail menu 3, and choosing the current serial only closes the popup.
	 */
	private void showDramaPopWnd(){
		if(mPopSerial == null){
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.player_drama, null);
			mPopSerial = new PopupWindow(v ,getResources().getDimensionPixelSize(R.dimen.player_drama_popup_width), LayoutParams.MATCH_PARENT, true);
			mPopSerial.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopSerial.setOutsideTouchable(true);
			mGdvVSerial = (GridView) v.findViewById(com.base.emoji.R.id.gridview);
			mTxtVSerial = (TextView) v.findViewById(R.id.text);
			if(mFinshSerials != null){
				mFinshSerials.clear();
			}
			// The downloaded serials and the offline swap are set up only when the popup is first
			// built.
			mFinshSerials = DownUtil.getFinishMedia(mBean);
			if(!DownUtil.isNetworkAvailable(mVRoot.getContext())){
				if(mSerialsList != null){
					mSerialsList.clear();
				}
				mSerialsList = mFinshSerials;
			}
			mGdvVSerial.setAdapter(mAdapterSerial);
			mGdvVSerial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mSerialsList != null && position < mSerialsList.size()) {
						mPosition = position;
						VideoPlayer player = getCurPlayer();
						if(player != null){
							int serial  = mSerialsList.get(position);
							if(serial != mSerial){
								MultiScreenConstant.IsMulting = false;
								mSerial = serial;
			        			mLastSecond = 0;
			        			
			        			player.setSurfaceViewShow(true);
			        			setMultiscreen(false);
								player.startPlay(0, mSerial, mQuality, true);
								flushDetailBottom(3, mSerial);
							}
						}
					}
					mPopSerial.dismiss();
				}
			});
		}
		if(mBean != null){
			mTxtVSerial.setText(mVRoot.getResources().getString(R.string.home_drama_title, mBean.getTitle()));
		}else{
			mTxtVSerial.setText("");
		}
		mAdapterSerial.notifyDataSetChanged();
		mPopSerial.showAtLocation(mVRoot, Gravity.RIGHT, 0, 0);
	}
	
	/**
	 * Channel list popup. The channel list and live-cut images are reloaded on every show, and
	 * dismissal pauses the live-cut page refresh.
	 */
	private void showTvListPopWnd(){
		if(mPopTvList == null){
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.player_tvlist, null);
			mPopTvList = new PopupWindow(v ,getResources().getDimensionPixelSize(R.dimen.player_tvlist_popup_width) ,LayoutParams.MATCH_PARENT, true);
			mPopTvList.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopTvList.setOutsideTouchable(true);
			mLtVTvList = (ListView) v.findViewById(R.id.listview);
			mLtVTvList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
			mLtVTvList.setAdapter(mAdapterTvList);
			mLtVTvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(position < mMediaList.size()){
						MultiScreenConstant.IsMulting = false;
						MediaBean bean = mMediaList.get(position);
						String curmediaId = null;
						VideoPlayer player = getCurPlayer();
						if(player != null){
							curmediaId = player.getMediaId();
						}
						// Choosing the channel already playing closes nothing and changes nothing.
						if(bean.getId().equals(curmediaId)){
							return;
						}else{
							mBean = bean;
							resetData();
							mSerial = 1;
						    mLastSecond = 0;
	        				mEpgBean = null;
	        				mShiYiSecond = 0;
	        				// The focused player is restarted on the new channel, and the grid
	        				// selection becomes that single id.
	        				if(player != null){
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
						}
					}else {
						Log.e(TAG, "mLtVTvList, OnItemClickListener, error, position = " + position + ", size = " + mMediaList.size());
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
	 * Grid selection popup; the confirm button rebuilds the grid only when the selection differs
	 * from what is playing.
	 */
	private void showMutiPopWnd(){
		if(mPopMuti == null){
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.player_muti, null);
			mPopMuti = new PopupWindow(v ,getResources().getDimensionPixelSize(R.dimen.player_muti_popup_width), getResources().getDimensionPixelSize(R.dimen.player_muti_popup_height), true);
			mPopMuti.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopMuti.setOutsideTouchable(true);
			mLtVMuti = (ListView) v.findViewById(R.id.listview);
			mBtnMuti = (Button) v.findViewById(R.id.button);
			mLtVMuti.setAdapter(mAdapterMuti);
			mLtVMuti.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(position < mMediaList.size()){
						String mediaid = mMediaList.get(position).getId();
						if(mMutiIdListSelect.contains(mediaid)){
							// The selection must keep two to four channels; removing from two or
							// adding to four shows a toast and leaves it unchanged.
							if(mMutiIdListSelect.size() <= 2){
								SWToast.getToast().toast(R.string.player_muti_min, true);
								return;
							}else{
								mMutiIdListSelect.remove(mediaid);
							}
						}else{
							if(mMutiIdListSelect.size() >= 4){
								SWToast.getToast().toast(R.string.player_muti_max, true);
								return;
							}else{
								mMutiIdListSelect.add(mediaid);
							}
						}
						mAdapterMuti.notifyDataSetChanged();
					}else {
						Log.e(TAG, "mLtVMuti, OnItemClickListener, error, position = " + position + ", size = " + mMediaList.size());
					}
				}
			});
			mBtnMuti.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopMuti.dismiss();
					if(mMutiIdListSelect.size() < 2){
						return;
					}
					
					// Changes are checked in both directions. Example: playing [A,B] with
					// selection [A,B] changes nothing, while selection [A,C] adds C, so the grid
					// is rebuilt.
					boolean change = false;
					List<String> playingIdList = getPlayingIdList();
					for(String mediaid : mMutiIdListSelect){
						if(!playingIdList.contains(mediaid)){
							change = true;
							break;
						}
					}
					if(!change){
						for(String mediaid : getPlayingIdList()){
							if(!mMutiIdListSelect.contains(mediaid)){
								change = true;
								break;
							}
						}
					}
					if(change){
						mMediaList = LiveUtils.getMedias();
						mAdapterTvList.notifyDataSetChanged();
						if(mMediaList.size() < 2){
							SWToast.getToast().toast(R.string.player_muti_too_little, true);
						}else {
							checkMuti();
							checkState();
						}
					}
				}
			});
		}
		// Each opening starts from the ids playing now, so unconfirmed picks from an earlier
		// opening are dropped.
		mMutiIdListSelect = getPlayingIdList();
		mAdapterMuti.notifyDataSetChanged();
		mPopMuti.showAtLocation(mVRoot, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Returns the first on-screen player bound to the id; a null id gives null.
	 */
	private VideoPlayer getPlayerByMediaId(String id){
		if(id != null){
			for(VideoPlayer player : mPlayerUsingList){
				if(id.equals(player.getMediaId())){
					return player;
				}
			}
		}
		return null;
	}
	
	/**
	 * Rows of live channels with a check mark for ids in mMutiIdListSelect.
	 */
	private BaseAdapter mAdapterMuti = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderMuti holder = null;
            if (convertView == null) {
               convertView = LayoutInflater.from(getActivity()).inflate(R.layout.player_item_muti, null);
               holder = new HolderMuti();
               ViewUtils.inject(holder, convertView);
               convertView.setTag(holder);
            } else {  
                holder = (HolderMuti) convertView.getTag();
            }
            if (position < mMediaList.size()) {
				final MediaBean bean = mMediaList.get(position);
				ImageLoader.getInstance().displayImage(bean.getImage(), holder.image, MediaDisplayConfig.getConfig(bean));
				holder.checkBox.setSelected(mMutiIdListSelect.contains(bean.getId()));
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

	private String HDcontentid, SDcontentid;
	/**
	 * Episode grid rows. Offline, each row takes its serial from the downloaded list by position;
	 * the current serial is drawn on a red background in white, and a marker shows when the serial
	 * is downloaded.
	 */
	private BaseAdapter mAdapterSerial = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderDrama holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.player_item_serial, null);
				holder = new HolderDrama();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderDrama) convertView.getTag();
			}
			if (mSerialsList != null && position < mSerialsList.size()) {
				int serial =0;
				if(!DownUtil.isNetworkAvailable(mVRoot.getContext())){
					if(mFinshSerials != null && mFinshSerials.size() > position){
						serial = mFinshSerials.get(position);
					}
				}else{
					serial = mSerialsList.get(position);
				}
				
				holder.text.setSelected(serial == mSerial);
				// The loop stops at the first match, so the marker stays visible for downloaded
				// serials.
				for(int i = 0;i < mFinshSerials.size(); i++) {
					if(mFinshSerials.get(i) == serial) {
						holder.localMedaiFlag.setVisibility(View.VISIBLE);
						break;
					}else {
						holder.localMedaiFlag.setVisibility(View.GONE);
					}
				}
				if (mSerial == serial) {
					//current item
					holder.text.setTextColor(Color.WHITE);
					holder.text.setBackgroundResource(R.drawable.round_rect_red_bg);
					holder.text.setText("" + serial);
				} else {
					//normal item
					holder.text.setTextColor(Color.BLACK);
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
	/**
	 * Related-item rows; the release time shows as a four-digit year.
	 */
	private BaseAdapter mAdapterRelate = new BaseAdapter() {

		private DateFormat formatRelate = new SimpleDateFormat("yyyy");

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderRelate holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.player_item_relate, null);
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
				holder.tvShowTime.setText(formatRelate.format(bean.getReleasetimeUtcMs()));
				// The score is stored times ten, so 85 is shown as "8.5" followed by the score
				// suffix string.
				holder.tvScore.setText(bean.getScore() / 10 + "." + bean.getScore() % 10 + convertView.getResources().getString(R.string.search_result_listview_score));

				ImageLoader.getInstance().displayImage(bean.getImage(), holder.image, MediaDisplayConfig.getLiveCurConfigOld());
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
	/**
	 * Group rows show title, serial and play count, and the current serial's row is selected.
	 */
	private BaseAdapter mAdapterSerialGroup = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderGroup holder = null;
            if (convertView == null) {
               convertView = LayoutInflater.from(getActivity()).inflate(R.layout.player_item_group, null);
               holder = new HolderGroup();
               ViewUtils.inject(holder, convertView);
               convertView.setTag(holder);
            } else {  
                holder = (HolderGroup) convertView.getTag();
            }
            if (mSerialsListGroup != null && position < mSerialsListGroup.size()) {
				UrlBean bean = mSerialsListGroup.get(position);
				
				holder.itemall.setSelected(bean.getSerial() == mSerial);
				holder.text1.setText(bean.getTitle());
				holder.text2.setText(""+bean.getSerial());
				holder.text3.setText(convertView.getResources().getString(R.string.media_play_count, mBean == null ? "" : mBean.getPlayCount()));
				ImageLoader.getInstance().displayImage(bean.getImage(), holder.image, MediaDisplayConfig.getLiveCurConfigOld());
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
	
	/**
	 * Channel rows; the row of the channel playing on the focused player is selected.
	 */
	private BaseAdapter mAdapterTvList = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderTvList holder = null;
            if (convertView == null) {
               convertView = LayoutInflater.from(getActivity()).inflate(R.layout.player_item_tvlist, null);
               holder = new HolderTvList();
               ViewUtils.inject(holder, convertView);
               convertView.setTag(holder);
            } else {  
                holder = (HolderTvList) convertView.getTag();
            }
            String curmediaId = null;
            VideoPlayer pp = getCurPlayer();
            if(pp != null){
            	curmediaId = pp.getMediaId();
            }
            if (position < mMediaList.size()) {
				final MediaBean bean = mMediaList.get(position);
				convertView.setSelected(bean.getId().equals(curmediaId));
				holder.text.setText(bean.getTitle());
				// No live-cut image falls back to a drawable; a new image that differs from the
				// old one loads both, old then new, into the same view; otherwise only the old one
				// loads.
				if(TextUtils.isEmpty(mImgOld.optString(bean.getId())) && TextUtils.isEmpty(mImgNew.optString(bean.getId()))){
					holder.imageCur.setImageResource(R.drawable.live_curepg);
				}else if(!mImgOld.optString(bean.getId()).equals(mImgNew.optString(bean.getId())) && !TextUtils.isEmpty(mImgNew.optString(bean.getId()))){
					ImageLoader.getInstance().displayImage(mImgOld.optString(bean.getId()), holder.imageCur, MediaDisplayConfig.getLiveCurConfigOld());
					ImageLoader.getInstance().displayImage(mImgNew.optString(bean.getId()), holder.imageCur, MediaDisplayConfig.getLiveCurConfigNew());
				}else{
					ImageLoader.getInstance().displayImage(mImgOld.optString(bean.getId()), holder.imageCur, MediaDisplayConfig.getLiveCurConfigOld());
				}
				ImageLoader.getInstance().displayImage(bean.getThumbnail(), holder.imagePoster, MediaDisplayConfig.getConfig(bean));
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
	
	private MtListener mMtListener = new MtListener() {

		@Override
		public void stateChange(String contentid, int oldState, int newState) {
			Log.i(TAG, "contendid: " + contentid + " newState:" + newState + " oldstate: " + oldState);
			if (mBean.getId() == contentid) {
				switch (newState) {
				default:
					break;
				}
			}
		}

		// Mirrors remote playback totals and position into the focused player's bottom bar.
		@Override
		public void timeCHanged(int totleTime, int time) {
			Log.i(TAG, "totletime: " + totleTime + " time:" + time);
			VideoPlayer videoPlayer = getCurPlayer();
			if (videoPlayer != null) {
				videoPlayer.setBottomCtrl(totleTime, time);
			}
		}

		@Override
		public void stopResponse(int statusCode) {

		}

		@Override
		public void seekResponse(int statusCode) {

		}

		@Override
		public void pauseResponse(int statusCode) {

		}

		@Override
		public void playResponse(int statusCode) {

		}

		@Override
		public void infoGetError(int errorid) {

		}

	};

	/**
	 * Registers for bus events and the order, download-order, sound and muti broadcasts; onDestroy
	 * undoes both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		MultiScreenConstant.IsMulting = false;
		EventBus.getDefault().register(this);
		
		authenBroadCast = new AuthenBroadCast();
		IntentFilter filter =new IntentFilter("ACTION_SHOW_ORDER");
		filter.addAction("ACTION_SHOW_ORDER_BY_DOWNLOAD");
		filter.addAction("com.privenor.playsound");
		filter.addAction("com.privenor.muti");
		getActivity().registerReceiver(authenBroadCast, filter);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Builds the view only when none is kept. When a bean was supplied, a player is taken from the
	 * pool and cleared, and an action-1 event carrying the stored playback values is posted 200 ms
	 * later, once mVRoot is set, so onEventMainThread takes its playing path.
	 */
	@Override
	public synchronized View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (mVRoot == null) {

			mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.player_fragments, null);

			ViewUtils.inject(this, mVRoot);

			// The screen stays on while the player is shown.
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			mVCtrlTop.setVisibility(View.VISIBLE);
			mVCtrlTop.findViewById(R.id.player_ctrl_muti_tvlist).setVisibility(View.GONE);
			mVCtrlBack.setOnClickListener(mClickListener);
			mVCtrlTvList.setOnClickListener(mClickListener);

			// Example: a 1080x1920 screen gives small size 1080 x 607 (1080 * 9 / 16 with integer
			// division) and grid cells of 960 x 540.
			int maxW = Math.max(mVRoot.getContext().getResources().getDisplayMetrics().heightPixels, mVRoot.getContext().getResources().getDisplayMetrics().widthPixels);
			int maxH = Math.min(mVRoot.getContext().getResources().getDisplayMetrics().heightPixels, mVRoot.getContext().getResources().getDisplayMetrics().widthPixels);
			mWidthSmall = maxH;
			mHeightSmall = mWidthSmall * 9 / 16;
			mWidthMuti = maxW / 2;
			mHeightMuti = maxH / 2;

			if(mBean != null){
				VideoPlayer player = getCurPlayer();
				if(player == null){
					player = getFreePlayerToUse();
				}
				if(player == null){
					player = getNewPlayerToUse();
				}
				
				player.setMediaBean(null);
				
				SWToast.getToast().getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						BusContent con = new BusContent();
						con.intent = new Intent().putExtra("mediabean", mBean).putExtra("serial", mSerial).putExtra("shiyi", mShiYiSecond).putExtra("lastsecond", mLastSecond).putExtra("epgbean", mEpgBean);
						con.action = 1;
						con.tag = mTagPlay;
						
						EventBus.getDefault().post(con);
					}
				}, 200);
				
				// Entering full screen is posted so that it runs after view setup; the flag is
				// cleared so it happens once.
				if(mInitToFullScreen){
					SWToast.getToast().getHandler().post(new Runnable() {
						@Override
						public void run() {
							VideoPlayer vp = getCurPlayer();
							if(vp != null){
								vp.enterFullScreen();
							}
						}
					});
					mInitToFullScreen = false;
				}
			}
			
			LiveUtils.setListener(mLiveListener);
			LiveCutUtil.addListener(mLiveCutListener);

			mIsTop = true;
			if(mAudioManager == null){
				mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			}
			// Transient audio focus is requested again in onResume and given up in onStop and
			// onDestroy.
			mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			
			/* 提示订购 */
			mDialogPromptAuthenWhite = DialogPromptWhite.create(mVRoot.getContext(),
					mVRoot.getResources().getString(R.string.notice),
					mVRoot.getResources().getString(R.string.authen_notice),
					new DialogPromptWhite.DialogClickListener() {
						@Override
						public void click(boolean yes) {
							// Confirming the membership prompt opens OpenMenberActivity.
							if (yes) {
								Intent intent = new Intent(mVRoot.getContext(), OpenMenberActivity.class);
								mVRoot.getContext().startActivity(intent);
							}
							if (mPlayerNeedClose != null) {
							}
						}
					}, false);
			mDialogPromptAuthenWhite.setCancelable(false);
			mDialogPromptAuthenWhite.setCanceledOnTouchOutside(false);
			/* 提示登陆 */
			mDialogPromptLoginWhite = DialogPromptWhite.create(mVRoot.getContext(),
					mVRoot.getResources().getString(R.string.notice),
					mVRoot.getResources().getString(R.string.login_notice),
					new DialogPromptWhite.DialogClickListener() {
						@Override
						public void click(boolean yes) {
						}
					}, true);
			mDialogPromptAuthenWhite.setYesBtnText(mVRoot.getResources().getString(R.string.order_Menber));
			mDialogPromptLoginWhite.setCancelable(false);
			mDialogPromptLoginWhite.setCanceledOnTouchOutside(false);

			/* 提示下载需要会员 */
			downloadDialog = DialogPromptWhite.create(mVRoot.getContext(),
					mVRoot.getResources().getString(R.string.notice),
					mVRoot.getResources().getString(R.string.download_notice),
					new DialogPromptWhite.DialogClickListener() {
						@Override
						public void click(boolean yes) {
							if (yes) {
								Intent intent = new Intent(mVRoot.getContext(), OpenMenberActivity.class);
								mVRoot.getContext().startActivity(intent);
								if (mPlayerNeedClose != null) {
								}
							} else {
								downloadDialog.dismiss();
							}
						}
					}, false);
			downloadDialog.setCancelable(false);
			downloadDialog.setCanceledOnTouchOutside(false);
			downloadDialog.setTitle(R.string.download_need_vip);
			
			// 同屏弹出框
			mMultiScreenDialog = MultiScreenDialog.create(getActivity(), new MultiScreenDialog.OnCilckLitener() {

				@Override
				public void OnClicked(boolean isScreen) {
					if(isScreen){
						if (!mMultiServerGetting) {
							final VideoPlayer curplayer = getCurPlayer();
							int seekSecond = 0;
							if (curplayer != null) {
								seekSecond = curplayer.getCurSecond();

								if (!curplayer.isFirstFrameOk()) {
									SWToast.getToast().toast(R.string.multi_error_need_playing, true);
									MultiScreenConstant.InMutiMode = false;
									return;
								}
								
								// 保存当前任务目前已经播放的时间
								MtHandler.getIntance().setCur(curplayer.getCurSecond());
								MtHandler.getIntance().setDur(curplayer.getDurationSecond());
								// InMutiMode is set before the lookup, and the lookup thread
								// checks it, so leaving the view first keeps casting from
								// starting.
								MultiScreenConstant.InMutiMode=true;
								
								final MediaBean mediaBean = curplayer.getMediaBean();
								final UrlBean urlbean = curplayer.getUrlBean();
								if (mediaBean != null && urlbean != null) {

									HDcontentid = urlbean.getHdId();
									SDcontentid = urlbean.getSdId();

									if (TextUtils.isEmpty(SDcontentid)) {
										SWToast.getToast().toast(R.string.multi_error_not_support, true);
										MultiScreenConstant.InMutiMode = false;
										return;
									}
									if (TextUtils.isEmpty(MultiscreenUtil.ip)) {
										if (mDialogProgressMulti == null) {
											mDialogProgressMulti = DialogProgress.create(getActivity(), "", false, true, 0, null);
										}
										mDialogProgressMulti.show();

										mMultiServerGetting = true;
										final int seekSecond_ = seekSecond;
										new Thread(new Runnable() {
											public void run() {
												MultiscreenUtil.GetServer(Parameter.getUser(), Parameter.getMultiStbId());

												if (FragmentFunnyVideoPlayer.this.mVRoot != null && MultiScreenConstant.InMutiMode) {
													if (mDialogProgressMulti != null) {
														mDialogProgressMulti.dismiss();
													}

													if (TextUtils.isEmpty(MultiscreenUtil.ip)) {
														SWToast.getToast().toast(R.string.screen_fail_get_server, true);
													} else {
														SWToast.getToast().getHandler().post(new Runnable() {
															public void run() {
																MtHandler.getIntance().init(MultiscreenUtil.ip, MultiscreenUtil.port, Parameter.getUser());
																if (MtHandler.getIntance().startPlay(HDcontentid, SDcontentid, seekSecond_)) {
																	curplayer.stop();
																	curplayer.setSurfaceViewShow(false);
																	setMultiscreen(true);
																}
																MultiScreenConstant.IsMulting = true;
															}
														});
													}
												}
												mMultiServerGetting = false;
											}
										}).start();
									} else {
										MtHandler.getIntance().init(MultiscreenUtil.ip, MultiscreenUtil.port, Parameter.getUser());
										if (MtHandler.getIntance().startPlay(HDcontentid, SDcontentid, seekSecond)) {
											curplayer.stop();
											curplayer.setSurfaceViewShow(false);
											setMultiscreen(true);
										}
										MultiScreenConstant.IsMulting = true;
									}
								}
							}
						}
					}else {
						// Switching back resumes locally from the current second only when casting
						// was active.
						if(MultiScreenConstant.IsMulting){
							VideoPlayer curplayer = getCurPlayer();
							if(curplayer!=null){
								int cur = curplayer.getCurSecond();
								MultiScreenConstant.IsMulting = false;
								curplayer.setSurfaceViewShow(true);
								setMultiscreen(false);
								curplayer.startPlay(cur, curplayer.getSerial(), mQuality, true);
							}else{
								Log.e(TAG, "switch from stb to phone error, curplayer == null");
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
	 * Unregisters the bus and broadcast receiver and gives up audio focus.
	 */
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		if(MultiScreenConstant.InMutiMode){
			MtHandler.getIntance().setNeedInfo(false);
		}
		EventBus.getDefault().unregister(this);
		if(mAudioManager != null){
			mAudioManager.abandonAudioFocus(null);
		}
		mAudioManager = null;
		
		getActivity().unregisterReceiver(authenBroadCast);
		super.onDestroy();
	}
	/**
	 * Destroys every pooled player and empties the pool; mVRoot is set to null so that pending
	 * background work skips UI updates.
	 */
	@Override
	public synchronized void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		MultiScreenConstant.IsMulting = false;
		MultiScreenConstant.InMutiMode = false;
		if(mDialogProgressMulti != null){
			mDialogProgressMulti.dismiss();
		}
		
		for(VideoPlayer pp : mPlayerCreatedList){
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
	 * adPause stops the ad countdown from rescheduling; openTimeRefresh restarts it on resume.
	 */
	@Override
	public synchronized void onPause() {
		Log.i(TAG, "onPause, " + mTagPlay);
		super.onPause();
		adPause = true;
		for(VideoPlayer pp : mPlayerUsingList){
			if(pp.isPlaying()){
				pp.onPause();
			}
		}
		
		mIsTop = false;
	}
	
	/**
	 * Audio focus is kept while music sound plays; pending membership prompts are dropped.
	 */
	@Override
	public synchronized void onStop() {
		Log.i(TAG, "onStop, " + mTagPlay);
		if(mAudioManager != null && !isPlayMusicSound()){
			mAudioManager.abandonAudioFocus(null);
		}
		super.onStop();
		for(VideoPlayer pp : mPlayerCreatedList){
			pp.onStop();
		}
		mHandler.removeMessages(MSGSHOW_AUTHEN);
		mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
	}

	/**
	 * Back is consumed in full screen and the grid by stepping down to the small view; in the
	 * small state it returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode) {
		Log.i(TAG, "onKeyDown, " + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			switch (mState) {
			case STATE_SMALL:
				MultiScreenConstant.IsMulting = false;
				break;
			case STATE_FULLSREEN:
				fullScreen2Small();
				checkState();
				return true;
			case STATE_MUTI:
				muti2FullScreenReal();
				fullScreen2Small();
				checkState();
				return true;
			default:
				MultiScreenConstant.IsMulting = false;
				break;
			}
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Detaches each on-screen player from the frame, saving a copy of its layout params by player
	 * index for onResume to reattach.
	 */
	public void removePlayerSurface(){
		mParamsUsingMap.clear();
		for(VideoPlayer pp : mPlayerUsingList){
			if(pp.mVRoot.getParent() != null){
				LayoutParams ppparams = (LayoutParams) pp.mVRoot.getLayoutParams();
				if(ppparams != null){
					LayoutParams params = new LayoutParams(ppparams.width, ppparams.height);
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

	/**
	 * Restarts a paused ad countdown, authenticates again and restores orientation and player
	 * surfaces when this fragment is on top.
	 */
	@Override
	public synchronized void onResume() {
		Log.i(TAG, "onResume, " + mTagPlay + ", istop ="+ mIsTop);
		if (MultiScreenConstant.InMutiMode) {
			MtHandler.getIntance().setNeedInfo(true);
		}
		super.onResume();
		openTimeRefresh();
		authen(mBean);
		if(mAudioManager != null){
			mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
		if(mIsTop){
			switch (mState) {
			case STATE_SMALL:
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
				
			case STATE_FULLSREEN:
			case STATE_MUTI:
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;
			default:
				break;
			}

			// With no saved params every on-screen player is resumed; otherwise only as many as
			// have saved params. Example: four players with two saved entries resume the first
			// two.
			int size = 0;
			if(mParamsUsingMap.size() == 0){
				size = mPlayerUsingList.size();
			}else{
				size = Math.min(mParamsUsingMap.size(), mPlayerUsingList.size());
			}
			for(int i = 0; i < size; i++){
				VideoPlayer pp = mPlayerUsingList.get(i);
				pp.onResume();
				LayoutParams params = mParamsUsingMap.get(pp.getIndex());
				if(params != null){
					if(pp.mVRoot.getParent() == null){
						mFrmVPlayer.addView(pp.mVRoot, params);
					}else{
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

	/**
	 * Record a change the player made itself, then lay out again; no player transition is run.
	 */
	public void noticeEnterFullScreen(){
		mState = STATE_FULLSREEN;
		checkState();
	}
	
	public void noticeExitFullScreen(){
		mState = STATE_SMALL;
		checkState();
	}
	
	/**
	 * Closes every popup and the multiscreen dialog.
	 */
	public void beforeExitFullScreen(){
		if(mPopDownload != null){
			mPopDownload.dismiss();
		}
		if(mPopMuti != null){
			mPopMuti.dismiss();
		}
		if(mPopRelate != null){
			mPopRelate.dismiss();
		}
		if(mPopSerial != null){
			mPopSerial.dismiss();
		}
		if(mPopSerialGroup != null){
			mPopSerialGroup.dismiss();
		}
		if(mPopTvList != null){
			mPopTvList.dismiss();
		}
		if(mMultiScreenDialog != null){
			mMultiScreenDialog.dismiss();
		}
		
		if(mPopQuality != null){
			mPopQuality.dismiss();
		}
	}
	/**
	 * Lays out the players from mState and the using list. Example on 1920x1080: cells are 960 x
	 * 540 with columns at x 0 and 960; with two players both sit in one row at y 270 (1080 / 4),
	 * and with three or four the rows are at y 0 and 540. One player fills the frame in full
	 * screen and uses the small size otherwise.
	 */
	private void checkState(){
		int maxW = Math.max(mVRoot.getContext().getResources().getDisplayMetrics().heightPixels, mVRoot.getContext().getResources().getDisplayMetrics().widthPixels);
		int maxH = Math.min(mVRoot.getContext().getResources().getDisplayMetrics().heightPixels, mVRoot.getContext().getResources().getDisplayMetrics().widthPixels);
		
		int[] x = new int[2];
		int[] y = new int[2];
		int w = 0;
		int h = 0;
		
		x[0] = 0;
		x[1] = maxW / 2;
		w = maxW / 2;
		h = maxH / 2;
		mWidthMuti = w;
		mHeightMuti = h;
		if (mPlayerUsingList.size() == 1) {
			if (mState == STATE_FULLSREEN) {
				w = LayoutParams.MATCH_PARENT;
				h = LayoutParams.MATCH_PARENT;
			} else {
				w = mWidthSmall;
				h = mHeightSmall;
			}
			y[0] = 0;
			y[1] = 0;
		} else if(mPlayerUsingList.size() == 2){
			y[0] = maxH / 4;
			y[1] = 0;
		}else{
			y[0] = 0;
			y[1] = maxH / 2;
		}
		
		
		// Small and full screen show only the focused player and detach the rest; the grid shows
		// every on-screen player and detaches pooled players not on screen.
		switch (mState) {
		case STATE_SMALL :
			mVCtrlTop.setVisibility(View.VISIBLE);
			mVCtrlTop.findViewById(R.id.player_ctrl_muti_tvlist).setVisibility(View.GONE);
			VideoPlayer player = getCurPlayer();
			for (VideoPlayer pp : mPlayerCreatedList) {
				if (pp == player) {
					LayoutParams params = new LayoutParams(mWidthSmall, mHeightSmall);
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
		case STATE_FULLSREEN : {
			mVCtrlTop.setVisibility(View.GONE);
			VideoPlayer player2 = getCurPlayer();
			for (VideoPlayer pp : mPlayerCreatedList) {
				if (pp == player2) {
					LayoutParams params = new LayoutParams(w, h);
					params.leftMargin = 0;
					params.topMargin = 0;
					params.gravity = Gravity.LEFT | Gravity.TOP;
					if (pp.mVRoot.getParent() == null) {
						mFrmVPlayer.addView(pp.mVRoot, params);
					} else {
						pp.mVRoot.setLayoutParams(params);
					}
					player2.changeScreenModeJustFlag(true);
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
			if (player2 != null) {
				player2.setState(100);
				player2.checkState();
			}
			break;
		}
		case STATE_MUTI : {
			mVCtrlTop.setVisibility(View.VISIBLE);
			mVCtrlTop.findViewById(R.id.player_ctrl_muti_tvlist).setVisibility(View.VISIBLE);
			for (int i = 0; i < mPlayerUsingList.size(); i++) {
				LayoutParams params = new LayoutParams(w, h);
				// Index i goes to column i % 2 and to the top row while i is under 2, so index 3
				// sits at (960, 540) in the example above.
				params.leftMargin = x[i % 2];
				params.topMargin = y[i < 2 ? 0 : 1];
				params.gravity = Gravity.LEFT | Gravity.TOP;
				VideoPlayer player2 = mPlayerUsingList.get(i);
				if (player2.mVRoot.getParent() == null) {
					mFrmVPlayer.addView(player2.mVRoot, params);
				} else {
					player2.mVRoot.setLayoutParams(params);
				}
				player2.mVRoot.setVisibility(View.VISIBLE);
				player2.changeScreenModeJustFlag(false);
				player2.setState(102);
				player2.setSmallScreenSize(mWidthMuti, mHeightMuti);
				player2.checkState();
			}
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
		default :
			break;
		}
		
	}
	@Override
	public void onClick(View v) {
	}


	/**
	 * View holders filled by ViewUtils.inject from each row layout.
	 */
	public class HolderTvList {
		@ViewInject(R.id.image_cur) public ImageView imageCur = null;
		@ViewInject(R.id.image_poster)  public ImageView imagePoster = null;
		@ViewInject(R.id.text)  public TextView text = null;
	}

	public class HolderDrama {
		@ViewInject(R.id.text) public TextView text = null;
		@ViewInject(R.id.local_media) public TextView localMedaiFlag = null;
	}

	public class HolderGroup {
		@ViewInject(R.id.item_all) public View itemall = null;
		@ViewInject(R.id.image)  public ImageView image = null;
		@ViewInject(R.id.text1)  public TextView text1 = null;
		@ViewInject(R.id.text2)  public TextView text2 = null;
		@ViewInject(R.id.text3)  public TextView text3 = null;
	}

	public class HolderMuti {
		@ViewInject(R.id.image) public ImageView image = null;
		@ViewInject(R.id.checkbox) public View checkBox = null;
	}

	private class HolderRelate {
		@ViewInject(R.id.image) ImageView image;
		@ViewInject(R.id.tv_title) TextView tvTitle;
		@ViewInject(R.id.tv_actor) TextView tvActor;
		@ViewInject(R.id.tv_area) TextView tvArea;
		@ViewInject(R.id.tv_area_after) View tvAreaAfter;
		@ViewInject(R.id.tv_category_after) View tvCategoryAfter;
		@ViewInject(R.id.tv_category) TextView tvCategory;
		@ViewInject(R.id.tv_score) TextView tvScore;
		@ViewInject(R.id.tv_show_time) TextView tvShowTime;
	}

	private class HolderQuality {
		@ViewInject(R.id.quality) private TextView title = null;
		@ViewInject(R.id.space) private View space = null;
	}
	
	/**
	 * Ad overlay views injected from the root layout and driven by myHandler.
	 */
	@ViewInject(R.id.ad_imageview) 
	private ImageView mAdImageView = null;
	
	@ViewInject(R.id.ad_layout) 
	private RelativeLayout mAdLayout = null;
	
	@ViewInject(R.id.ad_time) 
	private TextView mAdTimeTV = null;
	
	@ViewInject(R.id.leave_time) 
	private TextView mAdLeftTimeTV = null;
	
	private LiveCutListener mLiveCutListener = new LiveCutListener() {
		@Override
		public void urlsNoChange(JSONObject imgOld, JSONObject imgNew) {

		}
		@Override
		public void urlsError(JSONObject imgOld, JSONObject imgNew) {

		}
		@Override
		public void urlsChange(JSONObject imgOld, JSONObject imgNew) {
			// New live-cut images replace the old ones and the channel list redraws.
			mImgOld = imgOld;
			mImgNew = imgNew;
			mAdapterTvList.notifyDataSetChanged();
		}
	};
	private LiveListener mLiveListener = new LiveListener() {

		@Override
		public void mediaEpgDone(String columnId, List<EPGBean> epgList) {
			
		}

		@Override
		public void columnMediaDone(int filter, List<MediaBean> mediaList) {
			
		}

		@Override
		public void columnDone(List<ColumnBean> columnList) {
				
		}

		@Override
		public void allMediaDone(List<MediaBean> mediaList) {
				// Reloads the channel list when all live media is loaded.
				mMediaList = LiveUtils.getMedias();
				mAdapterTvList.notifyDataSetChanged();
		}

		@Override
		public void allEpgDone() {
			
		}
	};


	boolean haspaused = false;
	/**
	 * Messages for mHandler: timed and immediate membership prompts, the login prompt and the
	 * download prompt.
	 */
	private static final int MSGSHOW_AUTHEN = 1001;
	private static final int MSGSHOW_LOGIN = 1002;
	private static final int MSGSHOW_AUTHEN_TITLE = 1003;
	private static final int MSGSHOW_AUTHEN_DOWNLOAD_TITLE = 1004;
	public void setFragmentMediaDetailBottom(FragmentMediaDetailBottom fragmentMediaDetailBottom) {
		this.mFragmentMediaDetailBottom = fragmentMediaDetailBottom;
	}

	/**
	 * Both overloads do nothing until setFragmentMediaDetailBottom has been called.
	 */
	private void flushDetailBottom(MediaBean bean, boolean sendDetail) {
		if (mFragmentMediaDetailBottom != null) {
			mFragmentMediaDetailBottom.setFragmentVODDetailsBody(bean, sendDetail);
		}
	}

	private void flushDetailBottom(int menu, int serial) {
		if (mFragmentMediaDetailBottom != null) {
			mFragmentMediaDetailBottom.setFragmentVODDetailsBody(menu, serial);
		}
	}

	/**
	 * Membership prompts. The download prompt is shown on its own; any other message first removes
	 * queued MSGSHOW_AUTHEN and MSGSHOW_AUTHEN_TITLE messages, so at most one timed prompt is
	 * pending.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			Log.i(TAG,"MSGSHOW_AUTHEN what :"+msg.what);
			if (MSGSHOW_AUTHEN_DOWNLOAD_TITLE == msg.what) {
				if (downloadDialog != null && isAdded()) {
					downloadDialog.show();
				}
			}else {
				mHandler.removeMessages(MSGSHOW_AUTHEN);
				mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
				switch (msg.what) {
				// Stops every on-screen player before showing the prompt, with the configured text
				// when present.
				case MSGSHOW_AUTHEN_TITLE :
					for (VideoPlayer pp : mPlayerUsingList) {
						pp.stop();
					}
					if (mDialogPromptAuthenWhite != null && !mDialogPromptAuthenWhite.isShowing()) {
						mDialogPromptAuthenWhite.setTitle(R.string.play_need_vip);
						
						ConfigData configData = ConfigUtilManager.getInstance().getConfigDate();
						if (configData != null && !TextUtils.isEmpty(configData.getOpen_menber_content())) {
							mDialogPromptAuthenWhite.setMessage(configData.getOpen_menber_content());
						}
						
						if (isAdded()) {
							mDialogPromptAuthenWhite.show();
						}
					}
					break;
				// Schedules the prompt at 300 s of playback. Example: at 120 s the delay is (300 -
				// 120) * 1000 = 180000 ms, and at 300 s or later, or with no player, it shows at
				// once.
				case MSGSHOW_AUTHEN :
					VideoPlayer videoPlayer = getCurPlayer();
					if (videoPlayer != null) {
						int second = videoPlayer.getCurSecond();
						Log.i(TAG,"MSGSHOW_AUTHEN getCurSecond second :"+second);
						if (second >= 300) {
							mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_TITLE);
						}else {
							mHandler.sendEmptyMessageDelayed(MSGSHOW_AUTHEN_TITLE, (300 - second) * 1000);
						}
					}else {
						Log.i(TAG,"MSGSHOW_AUTHEN videoPlayer null ");
						mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_TITLE);
					}
					break;
				case MSGSHOW_LOGIN :
					for (VideoPlayer pp : mPlayerUsingList) {
						pp.stop();
					}
					mDialogPromptAuthenWhite.setTitle(R.string.play_need_login);
					if (isAdded()) {
						mDialogPromptLoginWhite.show();
					}
					break;
				}
			}
		};
	};
	/**
	 * True only for the first REFRESH_TIME tick after playAd.
	 */
	boolean isFirstRfreshTime;
	/**
	 * Message codes for myHandler, which runs the head ad and then starts the content.
	 */
	protected static final int REFRESH_TIME=1;
    protected static final int REMOVE_AD=2;
    protected static final int CHANGE_AD_IMAGE=0;
    protected static final int PLAY_AD=5;
    protected static final int PLAY_SOURCE=6;

	protected static final int CHANGE_AD_VIDEO = 3;
    protected static final int OPEN_REFRESHTIME = 4;
    /**
     * isHeadADPlay stays true until REMOVE_AD starts the content, and it blocks pause ads while
     * true.
     */
    boolean isHeadADPlay=true;
    boolean hasAd=false;
    boolean isVideoADPlaying=false;
    boolean isfinished=false;
    boolean adPause=false;
    int totolADTime=0;
    int imageADTime=0;
    int videoADTime=0;
    String videoAd="";
    Handler myHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Plays videoAd on the focused player as a single-URL media with serial -1;
			// isVideoADPlaying keeps repeated messages from restarting it.
			case CHANGE_AD_VIDEO :
				mFrmVPlayer.setVisibility(View.VISIBLE);
				if (!isVideoADPlaying) {
					isVideoADPlaying =true;
					if (getCurPlayer() != null) {
						getCurPlayer().setBottomCtrlState(View.GONE);
					}
					
					VideoPlayer ADPlayer = getCurPlayer();
					MediaBean mediaBean=new MediaBean();
					mediaBean.setTitle("广告");
					mediaBean.setMeta(1);
					ArrayList<UrlBean> urls=new ArrayList<UrlBean>();
					UrlBean urlBean=new UrlBean();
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
				break;
            case CHANGE_AD_IMAGE :
        	mAdLayout.setVisibility(View.VISIBLE);
    		mAdImageView.setVisibility(View.VISIBLE);
    		mAdTimeTV.setVisibility(View.VISIBLE);
            bitmapUtils .display(mAdImageView, (String)msg.obj);
            break;
            
            // arg1 carries the seconds left. When it reaches videoADTime the image is hidden and a
            // nonzero video ad starts. Above that value the count drops by one each second. At or
            // below it, the remaining time is videoADTime minus the player's current second,
            // checked every 500 ms. On the first tick the full videoADTime is used, and a later
            // result equal to videoADTime keeps the previous value.
            case REFRESH_TIME :
            	if ((videoADTime==msg.arg1)) {
            		mAdImageView.setVisibility(View.GONE);
            		if (videoADTime!=0) {
						Message msgTemp = myHandler.obtainMessage();
						msgTemp.what=CHANGE_AD_VIDEO;
						myHandler.sendMessage(msgTemp);
					}
				}
            	if (mAdLeftTimeTV.getText() == null || "" == mAdLeftTimeTV.getText() ) {
				}else {
					int i = Integer.parseInt((String) mAdLeftTimeTV.getText()) - msg.arg1;
				}
            	if (msg.arg1 > 0 && isAdded()) {
            		String leftTime = getResources().getString(R.string.ad_time_suggest, msg.arg1);
            		mAdTimeTV.setText(leftTime);
            		mAdLeftTimeTV.setText(""+msg.arg1);
            		mAdTimeTV.setVisibility(View.VISIBLE);
				}
            	Message msgTemp = myHandler.obtainMessage();
            	int delayTime=1000;
            	// Example: a 15 s video ad sends 15, and the player at 4 s gives 11; with no ads
            	// totolADTime is 0, so the first tick goes straight to REMOVE_AD.
            	if (msg.arg1 > videoADTime) {
            		msgTemp.arg1=msg.arg1-1;
				}else {
					if (getCurPlayer()!=null) {
						msgTemp.arg1=videoADTime-getCurPlayer().getCurSecond();
						if (isFirstRfreshTime) {
							msgTemp.arg1=videoADTime;
						}
						if (!isFirstRfreshTime&&msgTemp.arg1==videoADTime) {
							msgTemp.arg1=msg.arg1;
						}
					}else {
						msgTemp.arg1=msg.arg1;
					}
					delayTime=500;
				}
            	msgTemp.what=REFRESH_TIME;
				// Rescheduling happens only while time is left, the ad is not finished and the
				// fragment is not paused; at zero the timer is hidden and REMOVE_AD follows.
				if (msg.arg1>0&&!isfinished) {
					if (!adPause) {
						myHandler.sendMessageDelayed(msgTemp,delayTime);
					}
				}else {
					if (isAdded()) {
						getResources().getString(R.string.ad_time_suggest, 0);
					}
					mAdLeftTimeTV.setText("0");
					mAdTimeTV.setVisibility(View.GONE);
					Message msg2 = myHandler.obtainMessage();
					msg2.what=REMOVE_AD;
					myHandler.sendMessage(msg2);
				}
				isFirstRfreshTime=false;
				Log.i("zjc",""+msg.arg1);
            	break;
            // Starts the real content once; isHeadADPlay is cleared so a repeated REMOVE_AD does
            // nothing.
            case REMOVE_AD :
            	if (getCurPlayer()!=null) {
					getCurPlayer().setGestureEnable(true);
				}
            	mFrmVPlayer.setVisibility(View.VISIBLE);
            	if (getCurPlayer()!=null&&isHeadADPlay) {
            		getCurPlayer().setBottomCtrlState(View.VISIBLE);
					mAdLayout.setVisibility(View.GONE);
					mAdTimeTV.setVisibility(View.GONE);
					isHeadADPlay=false;
					
					getCurPlayer().startPlay(mBean, mEpgBean, mSerial, mLastSecond, mShiYiSecond);
				}
            	break;
            case PLAY_AD :
            	playAd();
            	break;
            case PLAY_SOURCE :
            	if(getCurPlayer()!=null) {
            		getCurPlayer().startPlay(mBean, mEpgBean, mSerial, mLastSecond, mShiYiSecond);
            	}
            	break;
            default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Prepares the head ad. Gestures are turned off, the player frame is hidden and playback is
	 * paused. The ad is picked at random from the bean's type-1 ads, or from the column's start
	 * ads when it has none. A meta-2 ad is shown as an image for its duration, and a meta-1 ad
	 * becomes videoAd. The countdown then starts from the total.
	 */
	private void playAd(){
		if(getCurPlayer()!=null){
			getCurPlayer().setGestureEnable(false);
		}
		mFrmVPlayer.setVisibility(View.INVISIBLE);
		if (getCurPlayer()!=null && getCurPlayer().isPlaying()) {
			getCurPlayer().pause();
			getCurPlayer().setBottomCtrlState(View.GONE);
		}
		mAdLayout.setVisibility(View.VISIBLE);
		mAdImageView.setVisibility(View.VISIBLE);
		mAdTimeTV.setVisibility(View.VISIBLE);
		mAdTimeTV.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i(TAG, "mAdTimeTV onClick");
			Intent intent = new Intent(mVRoot.getContext(),OpenMenberActivity.class);
			mVRoot.getContext().startActivity(intent);
		}
	});
	// Resets the state from any earlier ad so a new item starts clean.
	isFirstRfreshTime=true;
	hasAd=false;
	isHeadADPlay=true;
    haspaused=false;
    adPause=false;
	isVideoADPlaying=false;
	mAdLayout.setVisibility(View.VISIBLE);
	List<String> videoAdList=new ArrayList<String>();
	List<Integer> vedioAdDurationList=new ArrayList<Integer>();
	totolADTime=0;
	videoADTime=0;
	imageADTime=0;
	videoAd="";
	List<AdBean> adStartList = new ArrayList<AdBean>();
	List<AdBean> adList = mBean.getAds();
	if (adList!= null) {
		for (int i = 0; i < adList.size(); i++) {
			if (1 == adList.get(i).getType()) {
				adStartList.add(adList.get(i));
			}
		}
	}
	// Falls back to the column's start ads when the bean carries none.
	if (adStartList.size() == 0) {
		int columnId = mBean.getColumnId();
		adStartList = AdManager.getOnStartAds(columnId);
	}
	if(adStartList!=null&&adStartList.size()!=0) {
		Random ra = new Random();
		int random = ra.nextInt(adStartList.size());
		if (adStartList.get(random).getMeta()==2) {
			Message msg = myHandler.obtainMessage();
			msg.what=CHANGE_AD_IMAGE;
			msg.obj=adStartList.get(random).getContent();
			totolADTime= adStartList.get(random).getDuration();
			myHandler.sendMessage(msg);
		}else if (adStartList.get(random).getMeta()==1) {
			videoAdList.add(adStartList.get(random).getContent());
			vedioAdDurationList.add(adStartList.get(random).getDuration());
		}
	}
	// Only one ad is picked above, so this list holds zero or one entry.
	if (videoAdList!=null) {
		if (videoAdList.size()>0) {
			Random ra = new Random();
			int random = ra.nextInt(videoAdList.size());
			videoADTime=vedioAdDurationList.get(random);
			totolADTime+=videoADTime;
			videoAd=videoAdList.get(random);
		}
	}
	// Removes a countdown still running before starting the new one.
	myHandler.removeMessages(REFRESH_TIME);
	Message msg1 =myHandler.obtainMessage();
	msg1.what=REFRESH_TIME;
	msg1.arg1=totolADTime;
	myHandler.sendMessage(msg1);
	
	}
	/**
	 * After a pause, restarts the countdown from the seconds shown in the label; a non-numeric
	 * label gives 0, which ends the ad. When no timer is visible, the ad layout is hidden.
	 */
	private void openTimeRefresh() {
		if (adPause) {
			if (mAdTimeTV.getVisibility() == View.VISIBLE&&!TextUtils.isEmpty(mAdLeftTimeTV.getText())) {
				adPause = false;
				Message msg1 = myHandler.obtainMessage();
				msg1.what=REFRESH_TIME;
				String leftSeconds = (String) mAdLeftTimeTV.getText();
				if (TextUtils.isDigitsOnly(leftSeconds)) {
					msg1.arg1 = Integer.parseInt(leftSeconds);
				}else {
					msg1.arg1 = 0;
				}
				Log.i("zjc",""+msg1.arg1);
				myHandler.sendMessage(msg1);
			}else if (mAdLayout.getVisibility() == View.VISIBLE) {
				mAdLayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Shows a pause image only after the head ad. The bean's type-4 ads are used, or the column's
	 * pause ads when it has none. The scan starts at a random index and takes the first meta-2 ad
	 * from there to the end, without wrapping, so it may show nothing.
	 */
	private void showPauseAD() {
		if (!isHeadADPlay) {
			List<AdBean> adPauseList = new ArrayList<AdBean>();
			List<AdBean> adList = mBean.getAds(); 
			
			if (adList != null) {
				for (int i = 0; i < adList.size(); i++) {
					if (4 == adList.get(i).getType()) {
						adPauseList.add(adList.get(i));
					}
				}
			}
			if (adPauseList.size() == 0) {
				int columnId = mBean.getColumnId();
				adPauseList = AdManager.getOnPauseAds(columnId);
			}
			if(adPauseList!=null&&adPauseList.size()!=0) {
				Random ra = new Random();
				int random = ra.nextInt(adPauseList.size());
				for (int i = random; i < adPauseList.size(); i++) {
					if (2 == adPauseList.get(i).getMeta()) {
						mAdLayout.setVisibility(View.VISIBLE);
						mAdImageView.setVisibility(View.VISIBLE);
						bitmapUtils.display(mAdImageView, adPauseList.get(i).getContent());
						return;
					}
				}
			}
		}
	}
	/**
	 * Relays broadcasts: an order request shows the prompt at once when its second is 300 or more
	 * and otherwise times it; a download order shows the download prompt; muti turns off music
	 * sound.
	 */
	class AuthenBroadCast extends  BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i(TAG,"AuthenBroadCast action : "+action);
			if ("ACTION_SHOW_ORDER".equals(action)) {
				if (intent.getIntExtra("second", 0) >= 300) {
					mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_TITLE);
				} else {
					mHandler.sendEmptyMessage(MSGSHOW_AUTHEN);
				}
			}
			if ("ACTION_SHOW_ORDER_BY_DOWNLOAD".equals(action)) {
				mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_DOWNLOAD_TITLE);
			}
			if ("com.privenor.playsound".equals(action)) {
			}
			if ("com.privenor.muti".equals(action)) {
				if (isPlayMusicSound()) {
					clickByMusicSound(false);
				}
				
			}
		}
		
	}
	ArrayList<SubscribeBean> subscribeList;
	/**
	 * Exposes the current media for download screens.
	 */
	public MediaBean getDownloadMediaBean() {
		return mBean;
	}
	public void clickByMusicSound(boolean playSound) {
		VideoPlayer curPlayer = getCurPlayer();
		if(curPlayer!=null) {
			curPlayer.clickByPlaySound(playSound);
		}
	}
	public boolean isPlayMusicSound() {
		VideoPlayer curPlayer = getCurPlayer();
		if(curPlayer!=null) {
			return curPlayer.isPlaySound();
		}
		return false;
	}
	/**
	 * The black background covers the players while playback runs remotely; it is brought to the
	 * front so it sits above them.
	 */
	public void setMultiscreen(boolean isShow){
		if(isShow){
			mVMultiscreenBg.setVisibility(View.VISIBLE);
			mVMultiscreenBg.setBackgroundColor(Color.BLACK);
			mVMultiscreenBg.bringToFront();
		}else{
			mVMultiscreenBg.setVisibility(View.GONE);
		}
	}
}
