/*
 * Hosts a media detail screen that stacks a child video player fragment above a child
 * detail-bottom fragment and a tab strip of share, download, favorite, audio-only and
 * second-screen buttons. Constructors and setData store the media or column, the episode serial
 * and the resume positions; onCreateView builds the layout once, decides whether the bottom
 * fragment or the player receives that data, and commits both children in one transaction.
 * Full-screen changes reported by the player pass through mFullScreenListener, which hides or
 * restores the surrounding views and switches window flags and orientation, while an orientation
 * listener starts the same transitions from the sensor. Lifecycle callbacks forward pause and
 * resume to the children and switch the live-page cut state, and refreshTab keeps the tab icons in
 * line with mBean, the favorites database and the static multi-screen flags.
 */
package com.privenor.niceplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.db.DBBean;
import com.base.db.DBManager;
import com.base.player.BackListener;
import com.base.player.FullScreenListener;
import com.base.player.VideoPlayer;
import com.base.player.liveCut.LiveCutUtil;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.base.sharesdk.ShareUrl;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.base.multiscreen.MtHandler;
import com.quabera.base.multiscreen.MultiscreenUtil;
import com.quabera.main.ui.DialogShare;
import com.quabera.main.ui.MultiScreenConstant;
import com.quabera.main.ui.MultiScreenDialog;
import com.quabera.ui.download.DownloadSelectionAcitivty;
import com.umeng.analytics.MobclickAgent;
import com.privenor.niceplay.uhd.R;

public class FragmentMediaDetail extends FragmentBase implements
		OnClickListener {
	
	public  static final int QR_REQUESTCODE_QR = 0x3B16; 
	private static final String TAG = "FragmentMediaDetail";
	
	/**
	 * Process-wide counter bumped in every onCreate, so each instance gets a distinct mTagPlay,
	 * which is handed to both child fragments.
	 */
	private static int TAG_PLAY = 0;

	private String HDcontentid;
	private String SDcontentid;
	
	private int mTagPlay = 0;
	
	/**
	 * Gates onResume: only while this is true are the children resumed and the orientation sensor
	 * enabled.
	 */
	private boolean mIsTop = true; 
	
	private View mVRoot = null;
	@ViewInject(R.id.up_line)
	private View mVUpLine1 = null;
	
	@ViewInject(R.id.fragment_player)
	private View mVPlayer = null;
	@ViewInject(R.id.fragment_detail_bottom)
	private View mVDetail = null;
	
	@ViewInject(R.id.tab)
	private View mTab = null;
	
	
	private FragmentMediaDetailBottom mFragmentMediaDetailBottom = null;
	private FragmentVideoPlayer mFragmentVideoPlayer = null;
	
	private MultiScreenDialog mMultiScreenDialog = null;
	private DialogProgress mDialogProgressMulti = null;
	private boolean mMultiServerGetting = false;
	
	private MediaBean mBean = null;
	private ColumnBean mColumnBean = null;

	private EPGBean mEpgBean = null;
	/**
	 * Stays -1 until a constructor, setData or a stored play record supplies an episode; passed
	 * unchanged to whichever child receives the play data.
	 */
	private int mSerial = -1;
	private int mLastSecond = 0;
	private int mShiYiSecond = 0;
	
	private boolean mInitToFullScreen = false;
	/**
	 * Filled in by onCreateView from the screen's shorter side; before that both are 0.
	 */
	private int mWidthSmall = 0;
	private int mHeightSmall = 0;
	
	/**
	 * When true, the bottom fragment receives the play data and the player is built without a
	 * bean; when false, the player gets mBean and setData directly. onCreateView may overwrite it
	 * for live beans.
	 */
	private boolean mIsSendDetail = true;
	private OrientationEventListener mOrientationEventListener = null;
	/**
	 * Wall-clock times of the last full-screen exit and entry, used by the orientation listener to
	 * ignore sensor flips within 5 s; 0 means no recent transition.
	 */
	private long mUtcMsExitFullScreen = 0;
	private long mUtcMsEnterFullScreen = 0;
	
	private BackListener mBackListenerOutSide = null;
	
	private ImageView mCollect = null;
	private ImageView mMulti = null;
	private ImageView musicIcon = null;
	private TextView musicTV = null;
	
	private DialogProgress mDialogProgress = null;
	private PlayerNeedClose mPlayerNeedClose = null;
	
	private DialogShare mDialogShare = null;
	/**
	 * Taken from mBean in onCreateView and passed to both children; stays 0 when there is no bean.
	 */
	private int mLocalSerial = 0; 

	public FragmentMediaDetail() {

	}

	/**
	 * Column entry point: mBean stays null, so the download button is hidden, and the non-null
	 * column makes onCreate and onResume resume the live page.
	 */
	public FragmentMediaDetail(PlayerNeedClose playerNeedClose, ColumnBean bean,BackListener backListener) {
		mPlayerNeedClose = playerNeedClose;	
		mColumnBean = bean;
		mBackListenerOutSide = backListener;
	}

	/**
	 * Caller supplies explicit positions; the process-wide DetailManager provider is reset to
	 * null, as onDestroyView also does.
	 */
	public FragmentMediaDetail(PlayerNeedClose playerNeedClose, MediaBean bean,int serial, int play, int shiyi) {
		mPlayerNeedClose = playerNeedClose;
		mBean = bean;
		mSerial = serial;
		mLastSecond = play;
		mShiYiSecond = shiyi;
		
		DetailManager.getInstance().setDetailProvider(null);
	}

	public FragmentMediaDetail(PlayerNeedClose playerNeedClose, MediaBean bean,BackListener backListener) {
		mPlayerNeedClose = playerNeedClose;
		mBean = bean;
		mBackListenerOutSide = backListener;
		if(null != mBean){
			// A stored play record, if any, restores the episode and its position; the shift
			// offset is reset to 0.
			DBBean dbBean = DBManager.getInstance(SWToast.getToast().getAppContext()).getPlayDB(mBean);
			if(null != dbBean){
				mSerial = dbBean.serial;
				mLastSecond  = dbBean.curpos;
				mShiYiSecond = 0;
			}
			// Checked after the database lookup so this serial wins over the stored one, and
			// playback restarts at 0 even when a record existed.
			if(mBean.isFromZJ()){
				mSerial = mBean.getSerialZJ();
				Log.i(TAG, "mSerial :"+mSerial);
				mLastSecond = 0;
			}
		}
	}

	
	/**
	 * Values are read only during the first onCreateView, so this must be called before the view
	 * is built to have any effect.
	 */
	public void setData(EPGBean epgbean, int serial, int play, int shiyi)
	{
		mEpgBean = epgbean;
		mSerial = serial;
		mLastSecond = play;
		mShiYiSecond = shiyi;
	}
	
	public void setInitToFullScreen(boolean initToFullScreen) {
		mInitToFullScreen = initToFullScreen;
	}

	/**
	 * Like setData, only matters before onCreateView, which can still overwrite it for live beans.
	 */
	public void setmIsSendDetail(boolean mIsSendDetail) {
		this.mIsSendDetail = mIsSendDetail;
	}
	
	public boolean isTop() {
		return mIsTop;
	}
	
	public void setIsTop(boolean istop) {
		mIsTop = istop;
		if (mFragmentVideoPlayer!=null) mFragmentVideoPlayer.setIsTop(mIsTop);
	}
	
	/**
	 * Answers from the up-line view's visibility, not from mBean, so it needs onCreateView to have
	 * injected mVUpLine1.
	 */
	public boolean isLive() {
		return (mVUpLine1.getVisibility() == View.VISIBLE);
	}
	
	public String getMediaId() {
		return mFragmentVideoPlayer!=null? mFragmentVideoPlayer.getMediaId():null;
	}
	
	public MediaBean getMediaBean() {
		return mFragmentVideoPlayer!=null? mFragmentVideoPlayer.getMediaBean():null;
	}
	
	public int getTagPlay() {
		return mTagPlay;
	}

	private void showUpLine() {
		// the line stays hidden for both live and non-live content
		if (MediaDisplayConfig.isLive(mBean) || mColumnBean!= null) {
			mVUpLine1.setVisibility(View.GONE);
		} else {
			mVUpLine1.setVisibility(View.GONE);
		}
	}

	/**
	 * Assumes mFragmentVideoPlayer exists, which holds only after onCreateView.
	 */
	public void SetPlayerBottomCtrl(boolean show)
	{
		if(mFragmentVideoPlayer.getCurPlayer() != null)
		{
			mFragmentVideoPlayer.getCurPlayer().setBottomCtrlShow(show);
		}
	}
	
	public void enterNormalFullScreen() {
		if (mFragmentVideoPlayer!=null) mFragmentVideoPlayer.enterNormalFullScreen();
	}
	
	/**
	 * Full mode fills the parent in both directions; small mode uses the 16:9 size computed in
	 * onCreateView.
	 */
	private void setPlayerSize(boolean full) {
		ViewGroup.LayoutParams vlp = mVPlayer.getLayoutParams();
		if (full) {
			vlp.width = ViewGroup.LayoutParams.FILL_PARENT;
			vlp.height = ViewGroup.LayoutParams.FILL_PARENT;
		} else {
			vlp.width = mWidthSmall;
			vlp.height = mHeightSmall;
		}
		mVPlayer.setLayoutParams(vlp);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		// Incremented before super.onCreate so the tag is ready when onCreateView hands it to the
		// children.
		TAG_PLAY++;
		mTagPlay = TAG_PLAY;
		// A live-channel bean or a column keeps live-page cutting running; anything else pauses
		// it. onResume repeats the same test.
		if (MediaDisplayConfig.isLiveChannel(mBean) || mColumnBean!= null) {
			LiveCutUtil.resumeLivePage();
		} else {
			LiveCutUtil.pauseLivePage();
		}
		
		super.onCreate(savedInstanceState);
	}

	/**
	 * Back is routed through onKeyDown so the player and then the bottom fragment get the key in
	 * order. reachEnd does nothing without an outside listener; otherwise, if the player would
	 * leave full screen by sensor, it first drops the fullscreen flag and forces portrait so the
	 * outer listener sees the normal window.
	 */
	private BackListener mBackListener = new BackListener() {
		@Override
		public void back() {
			onKeyDown(KeyEvent.KEYCODE_BACK);
		}
		
		@Override
		public void reachEnd() {
			if (mBackListenerOutSide!=null) {
				if (mFragmentVideoPlayer.isNeedSensorToExitFullScreen()) {
					getActivity().getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
					
				mBackListenerOutSide.reachEnd();
			}
			
		}
	};

	private FullScreenListener mFullScreenListener = new FullScreenListener() {
		@Override
		public void exitStart() {
			// Same live test as onResume, applied when the screen returns to the small layout.
			if (!(MediaDisplayConfig.isLiveChannel(mBean) || mColumnBean!=null)) {
				LiveCutUtil.pauseLivePage();
			} else {
				LiveCutUtil.resumeLivePage();
			}
			if(mFragmentVideoPlayer !=null){
				mFragmentVideoPlayer.beforeExitFullScreen();
			}
			// Starts the 5 s window during which the sensor cannot re-enter full screen.
			mUtcMsExitFullScreen = System.currentTimeMillis();
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			showUpLine();
			mVDetail.setVisibility(View.VISIBLE);
			mTab.setVisibility(View.VISIBLE);
			// The player shrinks back only after the detail views and tab are visible again.
			setPlayerSize(false);
		}

		@Override
		public void exitEnd() {
			if(mFragmentVideoPlayer !=null){
				mFragmentVideoPlayer.noticeExitFullScreen();
			}
		}

		@Override
		public void enterStart() {
			Log.i("TTTT", "enterStart enter fullScreen enterStart");
			// Live cutting is paused for every kind of content while full screen.
			LiveCutUtil.pauseLivePage();

			// Starts the 5 s window during which the sensor cannot leave full screen.
			mUtcMsEnterFullScreen = System.currentTimeMillis();
			
			mVUpLine1.setVisibility(View.GONE);
			mVDetail.setVisibility(View.GONE);
			mTab.setVisibility(View.GONE);
			
			getActivity().getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			setPlayerSize(true);
		}

		@Override
		public void enterEnd() {
			if(mFragmentVideoPlayer !=null){
				mFragmentVideoPlayer.noticeEnterFullScreen();
			}
		}
	};

	private OnClickListener mTabClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.music_view:
			{
				// Flips audio-only mode on the player, then refreshes the tab so the icon and
				// label follow the new state.
				boolean isPlaySound = mFragmentVideoPlayer.isPlayMusicSound();
				mFragmentVideoPlayer.clickByMusicSound(!isPlaySound);
				refreshTab(mBean);
				break;
			}
			case R.id.tv_view:{
				mFragmentVideoPlayer.muti();
				break;
			}
			case R.id.share_view:{
				// The player's download bean, when present, permanently replaces mBean, so later
				// tab actions and refreshTab use it.
				MediaBean mb = mFragmentVideoPlayer.getDownloadMediaBean();
				if( mb != null)
				{
					mBean = mb;
				}
				if (mBean != null) {
					mDialogShare = DialogShare.create(mVRoot.getContext());
					// The column type picks the URL builder: "J" uses the plain form, any other
					// type passes the type in; both then append mouldId and userEnteredId, e.g. a
					// base URL U becomes U&mouldId=M&userEnteredId=E.
					if(MyApplication.isPlayingUGC)
					{
						String url="";
						if("J".equals(MyApplication.columnType)){
							url =ShareUrl.getShareUrlForUGC(mBean);
							url = url+"&mouldId="+MyApplication.mouldId+"&userEnteredId="+MyApplication.userEnteredId;
							mDialogShare.show(mBean.getDescription(), url, mBean.getThumbnail(), mBean.getTitle());
							 Log.v("FragmentMediaDetail", " share ugc j url"+url);
						}else{
							url =ShareUrl.getShareUrlForUGC(mBean,MyApplication.columnType);
							url = url+"&mouldId="+MyApplication.mouldId+"&userEnteredId="+MyApplication.userEnteredId;
							mDialogShare.show(mBean.getDescription(), url, mBean.getThumbnail(), mBean.getTitle());
							 Log.v("FragmentMediaDetail", " share ugc url"+url);
						}
					}
					else
					mDialogShare.show(mBean.getDescription(),ShareUrl.getShareUrlMedia(mBean),mBean.getThumbnail(),mBean.getTitle());
				}
				break;
			}
			case R.id.download_view:{
				MediaBean mb = mFragmentVideoPlayer.getDownloadMediaBean();
				if( mb != null)
				{
					mBean = mb;
				}
				if (mBean != null) {
					// Only meta values 1 to 4 lead to download; every other value shows an error
					// toast.
					switch (mBean.getMeta()) {
					case 1:
					case 2:
					case 3:
					case 4:{
						Log.i(TAG, "download_view start MyApplication.isNeedOrder : "+MyApplication.isNeedOrder);
						// When ordering is required, a broadcast asks the host to show the order
						// flow instead of opening the selection screen.
						if(MyApplication.isNeedOrder) {
							Intent intent = new Intent("ACTION_SHOW_ORDER_BY_DOWNLOAD");
							getActivity().sendBroadcast(intent);
						} else {
							Intent intent = new Intent(getActivity(),DownloadSelectionAcitivty.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("MediaBean", mBean);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						Log.i(TAG, "download_view end");
						break;
					}
					default:{
						SWToast.getToast().toast(getString(R.string.download_get_media_error), false);
						break;
					}
					}

				}
				break;
			}
			case R.id.collect_view:{
				MediaBean mb = mFragmentVideoPlayer.getDownloadMediaBean();
				if( mb != null)
				{
					mBean = mb;
				}
				if (DBManager.getInstance(mVRoot.getContext()).isFavorite(
						mBean)) {
					DBManager.getInstance(mVRoot.getContext()).deleteFavorite(mBean);
					SWToast.getToast().toast(getString(R.string.discollect), 0);
				} else {
					DBManager.getInstance(mVRoot.getContext()).insertFavorite(mBean);
					SWToast.getToast().toast(getString(R.string.collect_success),
							0);
				}
				refreshTab(mBean);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Creates the dialog once and reuses it; onDestroyView nulls it so a rebuilt view gets a fresh
	 * one bound to the current activity.
	 */
	private void showMultiDialog() {
		if (mMultiScreenDialog == null) {
			mMultiScreenDialog = MultiScreenDialog.create(getActivity(),
					new MultiScreenDialog.OnCilckLitener() {

						@Override
						public void OnClicked(boolean conn) {

							if (conn) {
								// Ignores taps while a server lookup started by an earlier tap is
								// still running.
								if(mMultiServerGetting)
									return;
								if(mFragmentVideoPlayer == null)
									return;
								final VideoPlayer curplayer = mFragmentVideoPlayer.getCurPlayer();
								if (curplayer != null) {
									// Casting needs a playing stream; otherwise the mode flag is
									// cleared and the request ends.
									if(!curplayer.isFirstFrameOk()){
										SWToast.getToast().toast(R.string.multi_error_need_playing, true);
										MultiScreenConstant.InMutiMode = false;
										return;
									}
									// The current position and duration are handed to MtHandler,
									// and seekSecond is captured final so the worker thread can
									// start the remote play at the same point.
									MtHandler.getIntance().setCur(curplayer.getCurSecond());
									MtHandler.getIntance().setDur(curplayer.getDurationSecond());
									final int seekSecond = curplayer.getCurSecond();
									MultiScreenConstant.InMutiMode = true;
									final MediaBean mb = curplayer.getMediaBean();
									UrlBean ub = curplayer.getUrlBean();
									if(mb!= null && ub != null)
									{
										HDcontentid = ub.getHdId();
										SDcontentid = ub.getSdId();
										// Only the SD id is required; an empty HD id still
										// proceeds.
										if(TextUtils.isEmpty(SDcontentid))
										{
											SWToast.getToast().toast(R.string.multi_error_not_support, true);
											MultiScreenConstant.InMutiMode = false;
											return;
										}
										// With no server address known yet, the lookup runs on a
										// worker thread behind a progress dialog.
										if(TextUtils.isEmpty(MultiscreenUtil.ip))
										{
											if (mDialogProgressMulti == null) 
											{
												mDialogProgressMulti = DialogProgress.create(getActivity(),"", false, true, 0,null);
											}
											mDialogProgressMulti.show();
											mMultiServerGetting = true;
											new Thread(new Runnable() {
												@Override
												public void run() {
													// Blocking lookup off the UI thread; results are
													// used only if the view still exists and casting was
													// not cancelled meanwhile, and the remote start is
													// posted back to the UI thread.
													MultiscreenUtil.GetServer(Parameter.getUser(), Parameter.getMultiStbId());
													if(mVRoot !=null&&MultiScreenConstant.InMutiMode){
														if (mDialogProgressMulti != null) {
															mDialogProgressMulti.dismiss();
														}
														if(TextUtils.isEmpty(MultiscreenUtil.ip))
														{
															SWToast.getToast().toast(R.string.screen_fail_get_server,true);
														}
														else if(mFragmentVideoPlayer != null){
															SWToast.getToast().getHandler().post(new Runnable() {
																// call Multi & play in UI thread.
																@Override
																public void run() {
																	MtHandler.getIntance().init(MultiscreenUtil.ip,MultiscreenUtil.port,Parameter.getUser());
																	boolean multi = MtHandler.getIntance().startPlay(HDcontentid,SDcontentid,seekSecond);
																	if(multi)
																	{
																		curplayer.setSurfaceViewShow(false);
																		curplayer.stop();
																		mFragmentVideoPlayer.setMultiscreen(true);
																	}
																	MultiScreenConstant.IsMulting = true;
																}
															});
															
														}
													}
													// Cleared whatever the outcome so the next tap can
													// retry.
													mMultiServerGetting = false;
												}
											}).start();
										}
										else{
											// Address already known: connect and start remote play
											// directly on the calling thread.
											MtHandler.getIntance().init(MultiscreenUtil.ip,MultiscreenUtil.port,Parameter.getUser());
											boolean multi = MtHandler.getIntance().startPlay(HDcontentid,SDcontentid,seekSecond);
											// The local player is stopped and hidden only when the
											// remote start reports success, while IsMulting is set
											// either way.
											if(multi)
											{
												curplayer.setSurfaceViewShow(false);
												curplayer.stop();
												mFragmentVideoPlayer.setMultiscreen(true);
											}
											MultiScreenConstant.IsMulting = true;
										}
									}

								}
							}
							else{
								// Disconnecting while casting resumes local playback from the
								// player's current second and episode before MtHandler is stopped.
								if(MultiScreenConstant.IsMulting)
								{
									VideoPlayer curplayer = mFragmentVideoPlayer.getCurPlayer();
									if(curplayer != null)
									{
										int pos = curplayer.getCurSecond();
										MultiScreenConstant.IsMulting = false;
										curplayer.setSurfaceViewShow(true);
										mFragmentVideoPlayer.setMultiscreen(false);
										curplayer.startPlay(pos, curplayer.getSerial(), 0, true);
									}else {
										Log.e(TAG, "switch from stb to phone error, curplayer == null");
									}
								}
								MtHandler.getIntance().stop();
							}
							// Refreshes the TV icon to match the new IsMulting state.
							refreshTab(mBean);
						}
					});

		}
		// Refreshed before showing so the dialog opens over current icons; the set-top id is
		// pushed after show.
		refreshTab(mBean);
		mMultiScreenDialog.show();
		mMultiScreenDialog.setStbid(Parameter.getMultiStbId());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused until onDestroyView clears mVRoot, so all setup below
		// runs only on the first call per view lifetime.
		if (mVRoot == null) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(
					R.layout.media_detail, null);
			ViewUtils.inject(this, mVRoot);
			
			// Keeps the display on for as long as the host window carries this flag.
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
			UpLine1 upLine = new UpLine1(mVUpLine1, this);
			upLine.mTxtVText.setText(R.string.home_column_live);
			upLine.mImgVRight2.setVisibility(View.GONE);
			upLine.mImgVRight1.setVisibility(View.GONE);
			
			showUpLine();
			initTab();

			final int heightPixels = mVRoot.getContext().getResources().getDisplayMetrics().heightPixels;
			final int widthPixels = mVRoot.getContext().getResources().getDisplayMetrics().widthPixels;
			// The small player takes the shorter side as width and 9/16 of it as height, e.g.
			// 1080x1920 gives 1080 by 1080*9/16 = 607 after integer division.
			final int min = heightPixels > widthPixels ? widthPixels : heightPixels;
			mWidthSmall = min;
			mHeightSmall = mWidthSmall * 9 / 16;
				
			setPlayerSize(false);

			if (mBean!=null)
			{
				// For a live bean, URLs that parse into at least one URL bean let the player take
				// the bean directly; otherwise the bottom fragment supplies the details.
				if(MediaDisplayConfig.isLive(mBean))
				{
					DetailProvider ProviderMap = new DetailProvider();
					DetailUtil.parseProvider(ProviderMap, mBean.getUrls(), 0, 1);
					if (ProviderMap==null || ProviderMap.urlBeanList.isEmpty()) {
						mIsSendDetail = true;
					} else {
						mIsSendDetail = false;
					}
				}
			} else {
				mTab.findViewById(R.id.download_view).setVisibility(View.GONE);
			}

			if (mBean != null) {
				mLocalSerial = mBean.getCurLocalSerial();
			}
			// The bottom fragment is created first because the player is handed a reference to it.
			mFragmentMediaDetailBottom = new FragmentMediaDetailBottom(this, mColumnBean, mBean, mTagPlay, mLocalSerial);
			if (mIsSendDetail) {
				mFragmentMediaDetailBottom.setPlayData(mShiYiSecond,
						mLastSecond, mSerial);
			}
			mFragmentMediaDetailBottom.setmIsSendDetail(mIsSendDetail);
			
			// The player receives a null bean when the details come through the bottom fragment.
			mFragmentVideoPlayer = new FragmentVideoPlayer(this, mPlayerNeedClose, mIsSendDetail?null:mBean, mFullScreenListener, mBackListener, mTagPlay, mLocalSerial);
			mFragmentVideoPlayer.setFragmentMediaDetailBottom(mFragmentMediaDetailBottom);
			mFragmentVideoPlayer.setInitToFullScreen(mInitToFullScreen);
			if (!mIsSendDetail) {
				mFragmentVideoPlayer.setData(mEpgBean, mSerial, mLastSecond, mShiYiSecond);
			}

			// Both children are placed in one transaction; commitAllowingStateLoss avoids the
			// exception a plain commit throws after the host state is saved.
			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.fragment_player, mFragmentVideoPlayer);
			fragmentTransaction.replace(R.id.fragment_detail_bottom,
					mFragmentMediaDetailBottom).commitAllowingStateLoss();

			// Readings within 15 degrees of 90 or 270 request full screen and readings within 15
			// degrees of 180 or 360 request the small layout; all others return early. For example
			// 265 gives |270-265| = 5 and counts as full, 350 counts as small, and the unknown
			// value -1 fails every test.
			mOrientationEventListener = new OrientationEventListener(
					getActivity()) {
				@Override
				public void onOrientationChanged(int orientation) {
					boolean newFullScreen = false;
					if (orientation > 180) {
						if (Math.abs(270 - orientation) < 15) {
							newFullScreen = true;
						}
					} else {
						if (Math.abs(90 - orientation) < 15) {
							newFullScreen = true;
						}
					}
					
					boolean newSmallScreen = false;
					if (!newFullScreen) {
						if (orientation > 270) {
							if (Math.abs(360 - orientation) < 15) {
								newSmallScreen = true;
							}
						} else {
							if (Math.abs(180 - orientation) < 15) {
								newSmallScreen = true;
							}
						}
						
						if (!newSmallScreen) {
							return;
						}
					}
					
					// to enter or exit full screen.
					if (mFragmentVideoPlayer!=null) {
						if (newFullScreen) {
							// Clears the opposite timestamp; enterStart sets it again if the
							// transition actually happens.
							mUtcMsEnterFullScreen = 0;
							// For example, a tilt 3000 ms after leaving full screen gives 3000,
							// not above 5000, so the player stays small.
							if ((System.currentTimeMillis() - mUtcMsExitFullScreen)>5*1000) {	// if exit full screen within 5s, it will not full screen soon.
								if (mFragmentVideoPlayer.isNeedSensorToFullScreen()) {
									mFragmentVideoPlayer.enterNormalFullScreen();
								}
							}
						} else {
							mUtcMsExitFullScreen = 0;
							if ((System.currentTimeMillis() - mUtcMsEnterFullScreen)>5*1000) {	// if enter full screen within 5s, it will not exit full screen soon.
								if (mFragmentVideoPlayer.isNeedSensorToExitFullScreen()) {
									mFragmentVideoPlayer.fullScreen2Small();
								}
							}
						}
						// Runs after every reading that passed the angle tests, even when the
						// debounce blocked the transition.
						refreshTab(mBean);
					}
				}
			};

			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(getActivity(), getString(R.string.loading), false, false,0, null);
			}
		}
		return mVRoot;
	}
	
	/**
	 * Wires every tab button to mTabClickListener; download visibility set here can be overridden
	 * later by refreshTab.
	 */
	private void initTab() {
		if(!MediaDisplayConfig.isLive(mBean))
		{
			mTab.findViewById(R.id.download_view).setVisibility(View.VISIBLE);
		}
		
		// This mode always shows download and hides the TV and audio buttons.
		if(MyApplication.isPlayingUGC){
			mTab.findViewById(R.id.download_view).setVisibility(View.VISIBLE);
			mTab.findViewById(R.id.tv_view).setVisibility(View.GONE);
			mTab.findViewById(R.id.music_view).setVisibility(View.GONE);
		}
			
		mMulti = (ImageView)mTab.findViewById(R.id.tv);
		mTab.findViewById(R.id.tv_view).setOnClickListener(mTabClickListener);
		
		mTab.findViewById(R.id.share_view).setOnClickListener(mTabClickListener);
		
		mTab.findViewById(R.id.download_view).setOnClickListener(mTabClickListener);
		
		mCollect = (ImageView)mTab.findViewById(R.id.collection);
		mTab.findViewById(R.id.collect_view).setOnClickListener(mTabClickListener);
		
		//音频
		mTab.findViewById(R.id.music_view).setOnClickListener(mTabClickListener);
		musicIcon = (ImageView)mTab.findViewById(R.id.music_icon);
		musicTV = (TextView)mTab.findViewById(R.id.music_tv);
	}

	/**
	 * Replaces mBean with the argument, so callers decide which bean later tab actions use; a null
	 * bean only hides the download button.
	 */
	public void refreshTab(MediaBean bean) {
		mBean = bean;
		try{
			if (mBean != null) {
				if (DBManager.getInstance(mVRoot.getContext()).isFavorite(mBean)) {
					mCollect.setImageResource(R.drawable.uhd_player_collect_f);
				} else {
					mCollect.setImageResource(R.drawable.uhd_player_cellect);
				}

				if (MultiScreenConstant.IsMulting) {
					mMulti.setImageResource(R.drawable.uhd_player_tv_on);
				} else {
					mMulti.setImageResource(R.drawable.uhd_player_tv);
				}
				
				if (MediaDisplayConfig.isLive(mBean)) {
					mTab.findViewById(R.id.download_view).setVisibility(View.GONE);
				} else {
					mTab.findViewById(R.id.download_view).setVisibility(View.VISIBLE);
				}
			} else {
				mTab.findViewById(R.id.download_view).setVisibility(View.GONE);
			}
			refrushMusicView();
		}catch(Exception e){}
	}
	
	/**
	 * Reads the player's audio-only state, treating a missing player as off, and picks the
	 * matching icon and label.
	 */
	public void refrushMusicView()
	{
		boolean isPlaySound = false;
		if(mFragmentVideoPlayer != null)
		{
			isPlaySound =  mFragmentVideoPlayer.isPlayMusicSound();
		}
		if(isPlaySound)
		{
			musicIcon.setImageResource(R.drawable.play_tv_tab);
			musicTV.setText(R.string.play_tv);
		}
		else
		{
			musicIcon.setImageResource(R.drawable.play_sound_tab);
			musicTV.setText(R.string.play_sound);
		}
		
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Clearing mVRoot makes the next onCreateView rebuild everything, including new child
	 * fragments; the shared detail provider and the multi-screen handler are torn down here too.
	 */
	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		mVRoot = null;
		DetailManager.getInstance().setDetailProvider(null);
		MtHandler.getIntance().destroy();
		
		LiveCutUtil.pauseLivePage();
		mMultiScreenDialog = null;
		
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Page statistics end only while attached, since getResources needs a host; then live
		// cutting, both children and the sensor are paused.
		Log.i(TAG, "onPause, "+mTagPlay);
		if(isAdded()){
			MobclickAgent.onPageEnd(getResources().getString(R.string.statistics_live_page));
		}
		LiveCutUtil.pauseLivePage();

		if (mFragmentVideoPlayer != null) {
			mFragmentVideoPlayer.onPause();
		}
		if (mFragmentMediaDetailBottom != null) {
			mFragmentMediaDetailBottom.onPause();
		}
		
		if (null != mOrientationEventListener) {
			mOrientationEventListener.disable();
		}

		super.onPause();
	}
	
	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		LiveCutUtil.pauseLivePage();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		boolean done = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mFragmentVideoPlayer!=null && mFragmentVideoPlayer.getCurPlayer()!=null) {
			}
			if (mFragmentVideoPlayer!=null) {
			    	done = mFragmentVideoPlayer.onKeyDown(keyCode);
			        if (done) break;
			}
			if (mFragmentMediaDetailBottom!=null) {
			    	done = mFragmentMediaDetailBottom.onKeyDown(keyCode);
				if (done) break;
			}
			break;
		default:
			break;
		}

		return done;
	}
	
	public void removePlayerSurface() {
		if (mFragmentVideoPlayer!=null) {
			mFragmentVideoPlayer.removePlayerSurface();
		}
	}

	@Override
	public void onResume() {
		// Page statistics start only while attached; the children and sensor resume only when
		// mIsTop, but the tab is refreshed every time.
		if(isAdded()){
			MobclickAgent.onPageStart(getResources().getString(R.string.statistics_live_page));
		}
		Log.i(TAG, "onResume, "+mTagPlay+", istop ="+mIsTop);
		if (MediaDisplayConfig.isLiveChannel(mBean) || (mColumnBean!=null)) {
			LiveCutUtil.resumeLivePage();
		} else {
			LiveCutUtil.pauseLivePage();
		}

		if (mIsTop) {
			if (mFragmentVideoPlayer != null) {
				mFragmentVideoPlayer.onResume();
			}
			if (mFragmentMediaDetailBottom != null) {
				mFragmentMediaDetailBottom.onResume();
			}

			if (null != mOrientationEventListener) {
				mOrientationEventListener.enable();
			}
		}

		refreshTab(mBean);
		super.onResume();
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
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * In this mode the music button stays as initTab left it, whatever show says.
	 */
	public void setMusicBtnVis(boolean show)
	{
		if(!MyApplication.isPlayingUGC)
		{
		  mTab.findViewById(R.id.music_view).setVisibility(show ? View.VISIBLE:View.GONE);
		}
		
	}
	
	/**
	 * Returns 0 when there is no player or no current player.
	 */
	public int getCurPlaySecond() {
		int seconds = 0;
		if(mFragmentVideoPlayer != null && mFragmentVideoPlayer.getCurPlayer() != null)
        {
			seconds = mFragmentVideoPlayer.getCurPlayer().getCurSecond();
			Log.v("curSecond","==="+"curSecond"+"==="+seconds);
        }
		return seconds;
	}
	
}
