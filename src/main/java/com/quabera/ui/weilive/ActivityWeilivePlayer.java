/*
 * Plays the MediaBean passed under TAG_MEDIA in a full-screen VideoPlayerMedia, with BottomCtrl
 * and TopCtrl popups laid over the player view. onCreate either starts playback at once (meta 9)
 * or calls getDetail, which may refresh the bean on a worker thread before starting on the UI
 * thread. Every start path builds a DetailProvider from the bean's URLs and registers it on the
 * DetailManager singleton before calling startPlay. The control bars are shown and hidden through
 * mHandler messages. While they show, a runnable on SWToast's handler polls the play position
 * every 300 ms until mRunning goes false. Lifecycle calls are passed on to the player and to the
 * analytics agent.
 */
package com.quabera.ui.weilive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.player.PlayerListener;
import com.base.player.VideoPlayerMedia;
import com.base.player.gesture.GestureProcess;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.base.sharesdk.ShareUrl;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.main.ui.DialogShare;
import com.umeng.analytics.MobclickAgent;
import com.privenor.niceplay.uhd.R;

import java.util.concurrent.Executors;

public class ActivityWeilivePlayer extends ActivityBase {

	/**
	 * Intent extra key for the Serializable MediaBean; without it onCreate finishes at once.
	 */
	public static final String TAG_MEDIA = "media";

	@ViewInject(R.id.all)
	private View vRoot = null;
	private VideoPlayerMedia mVideoPlayer = null;
	@ViewInject(R.id.player_framelayout)
	private FrameLayout mFrmVPlayer = null;
	private AudioManager mAudioManager = null;
	/**
	 * Current media; replaced by getDetail's refresh and by picking a related item, and read by
	 * share, report and the related-list task.
	 */
	private MediaBean mBean = null;

	// 播放器控件
	private BottomCtrl mBottomCtrl = null;
	private TopCtrl mTopCtrl = null;
	private ReportPoup mReportPopup = null;
	private RelatePoup mRelatePoup = null;
	private DialogShare mDialogShare = null;
	private static final String TAG = "ActivityWeilivePlayer";

	/**
	 * Set when a related-list task starts and cleared in its onPostExecute, so repeated taps run
	 * at most one fetch at a time.
	 */
	private boolean isGettingRelate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weilive_player);
		ViewUtils.inject(this);
		mBean = (MediaBean) getIntent().getSerializableExtra(TAG_MEDIA);
		// No bean means no player or controls are built, which is why onDestroy null-checks the
		// player and audio manager.
		if (null == mBean) {
			finish();
		} else {
			mVideoPlayer = new VideoPlayerMedia(this, true, false, false);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mFrmVPlayer.addView(mVideoPlayer.mVRoot, params);
			mBottomCtrl = new BottomCtrl(mVideoPlayer.mVRoot, monGroupItemClcikListener);
			mRelatePoup = new RelatePoup(mVideoPlayer.mVRoot, mOnRlateItemClickListener);
			mReportPopup = new ReportPoup(mVideoPlayer.mVRoot, Parameter.getUser(), mBean);
			mDialogShare = DialogShare.create(this);
			mTopCtrl = new TopCtrl(mVideoPlayer.mVRoot, mTopClickListener);

			// 设置监听器
			mVideoPlayer.setPlayerListener(mPlayerListener);
			mVideoPlayer.setTouchListener(mGestureListener);

			Log.i(TAG, "setLive 1");
			// The seek bar starts visible only for a mini-living bean with meta 8; the branches
			// below may override this.
			mBottomCtrl.setLive(mBean.getMiniLiving() && mBean.getMeta() == 8);
		

			if (null == mAudioManager) {
				mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			}
			// Transient focus with a null listener; it is given up again in onDestroy.
			mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			// Meta 9 skips the detail request and plays the bean as passed, with the seek bar
			// shown.
			if (mBean.getMeta() == 9) {
				mBottomCtrl.setLive(true);
				Log.i(TAG, "setLive 2");
				DetailProvider provider = new DetailProvider();
				DetailUtil.parseProvider(provider, mBean.getUrls(), 0,
						1);
				DetailManager.getInstance().setDetailProvider(
						provider
						);
				mVideoPlayer.startPlay(mBean, null, -1, 0, 0);
			} else {
				getDetail();
			}
			Log.i(TAG, "on create");
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// Each time the window regains focus, the bars are shown for 5 seconds.
			this.showCtrl(5);
		}
	}

	/**
	 * Mini-living beans are re-fetched on a plain thread, since MediaDataUtil.detail is a blocking
	 * call; other beans go straight to the UI thread and play unchanged.
	 */
	private void getDetail() {

		Log.i(TAG, mBean.getUserId() + "");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (mBean.getMiniLiving()) {
					MediaBean beanTemp = MediaDataUtil.detail(mBean.getColumnId(), mBean.getId(), 0, 10, null, Parameter.getLanguage());
					// mRunning is cleared in onDestroy, so a request that finishes after the
					// activity is gone stops here without touching views.
					if (!mRunning) {
						return;
					}
					//状态刷新，并且点击到了这个直播，并且获取到了媒资信息
					if (null != beanTemp && mBean.getId().equals(beanTemp.getId())) {
						// The refreshed bean is swapped in on the worker thread before the UI
						// runnable reads it.
						mBean = beanTemp;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The refreshed bean plays only if it is still mini-living with
								// meta 8 or 9; meta 8 hides the seek bar here and meta 9 shows it.
								// Anything else shows the over prompt instead.
								if ((mBean.getMeta() == 8 || mBean.getMeta() == 9) && mBean.getMiniLiving()) {
									if(mBean.getMeta() == 8){
										mBottomCtrl.setLive(false);
									}
									else{
										mBottomCtrl.setLive(true);
									}
									Log.i(TAG, "setLive 3");
									DetailProvider provider = new DetailProvider();
									DetailUtil.parseProvider(provider, mBean.getUrls(), 0,
											1);
									DetailManager.getInstance().setDetailProvider(
											provider
											);
									mVideoPlayer.startPlay(mBean, null, -1, 0, 0);
								} else {
									SWToast.getToast().toast(R.string.weilive_over_prompt, true);
								}
							}
						});
					} else {
						// A null result or a bean with a different id leaves playback unstarted
						// and shows the failure toast.
						SWToast.getToast().toast(R.string.weilive_detail_fail, true);
					}
				}
				else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mBottomCtrl.setLive(false);
							Log.i(TAG, "setLive 4");
							DetailProvider provider = new DetailProvider();
							DetailUtil.parseProvider(provider, mBean.getUrls(), 0,
									1);
							DetailManager.getInstance().setDetailProvider(
									provider
									);
							mVideoPlayer.startPlay(mBean, null, -1, 0, 0);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Removing the runnable before posting it keeps a single refresh chain alive. For example,
	 * showCtrl(5) shows both bars now and queues the hide for 5000 ms later.
	 */
	private void showCtrl(int second) {
		SWToast.getToast().getHandler().removeCallbacks(mRunnableRefreshPlayTime);
		SWToast.getToast().getHandler().post(mRunnableRefreshPlayTime);
		mHandler.sendEmptyMessage(MSG_SHOW_SEEKBAR);
		mHandler.sendEmptyMessageDelayed(MSG_DISSHOW_SEEKBAR, second * 1000);
	}

	private static final int MSG_SHOW_SEEKBAR = 101;
	private static final int MSG_DISSHOW_SEEKBAR = 102;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_SEEKBAR:
				mBottomCtrl.showAtLocation(mVideoPlayer.mVRoot, Gravity.BOTTOM, 0, 0);
				mTopCtrl.showAtLocation(mVideoPlayer.mVRoot, Gravity.TOP, 0, 0);
				break;
			case MSG_DISSHOW_SEEKBAR:
				mBottomCtrl.dismiss();
				mTopCtrl.dismiss();
				// Hiding also drops any pending show and stops the refresh chain, so polling runs
				// only while the bars are up.
				mHandler.removeMessages(MSG_SHOW_SEEKBAR);
				SWToast.getToast().getHandler().removeCallbacks(mRunnableRefreshPlayTime);
				break;
			default:
				break;
			}
		}
	};

	// 处理进度条的运行
	private Runnable mRunnableRefreshPlayTime = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				checkDuration();
				SWToast.getToast().getHandler().postDelayed(mRunnableRefreshPlayTime, 300);
			}
		}
	};

	private void checkDuration() {
		// Until the player reports a position above zero, both max and progress are held at 0, so
		// no stale duration is shown.
		if (mVideoPlayer.getCurSecond() > 0) {
			mBottomCtrl.setSeekBarMaxUseDurationSecond(mVideoPlayer.getDurationSecond());
			mBottomCtrl.showCurrentSecond(mVideoPlayer.getCurSecond());
		} else {
			mBottomCtrl.setSeekBarMaxUseDurationSecond(0);
			mBottomCtrl.showCurrentSecond(0);
		}

	}

	private TopCtrl.onClickListener mTopClickListener = new TopCtrl.onClickListener() {

		@Override
		public void onBackClicked() {
			finish();
		}

		@Override
		public void onRelateClicked() {
		}
	};

	private RelatePoup.onItemClickListener mOnRlateItemClickListener = new RelatePoup.onItemClickListener() {

		@Override
		public void onItemClicked(MediaBean bean) {
			// Null items and the item already playing are ignored. The current playback is stopped
			// before the new provider is registered and started.
			if (null != bean && !mBean.getId().equals(bean.getId())) {
				mBean = bean;
				mBottomCtrl.setLive(true);
				Log.i(TAG, "setLive 5");
				mVideoPlayer.stop();
				DetailProvider provider = new DetailProvider();
				DetailUtil.parseProvider(provider, mBean.getUrls(), 0,
						1);
				DetailManager.getInstance().setDetailProvider(
						provider
						);
				mVideoPlayer.startPlay(mBean, null, -1, 0, 0);
			}
		}
	};

	private BottomCtrl.onGroupItemClcikListener monGroupItemClcikListener = new BottomCtrl.onGroupItemClcikListener() {


		@Override
		public void seekbarStopTouch() {

		}

		@Override
		public void seekTo(int second) {
			mVideoPlayer.seekToSecond(second);

		}

		@Override
		public void onShareClickedListener() {
			mDialogShare.show(mBean.getDescription(), ShareUrl.getShareUrlMedia(mBean), mBean.getThumbnail(), mBean.getTitle());
		}

		@Override
		public void onReportClickedListener() {
			mReportPopup.showAtLocation(mVideoPlayer.mVRoot, Gravity.BOTTOM, 0, 0);
		}

		@Override
		public void onCloseClickedListener() {
			finish();
		}

		@Override
		public void onChatClickedListener() {
		}

		@Override
		public void onRelateClickedListener() {
			mRelatePoup.showAtLocation(mVideoPlayer.mVRoot, Gravity.BOTTOM, 0, 0);
			if (!isGettingRelate) {
				isGettingRelate = true;
				// Each fetch runs on its own newly created single-thread executor.
				new mRelateTask().executeOnExecutor(Executors.newSingleThreadExecutor());
			}
		}

		@Override
		public void seekToStopTouch(int second) {

		}

		@Override
		public void seekbarStartTouch() {

		}
	};

	private PlayerListener mPlayerListener = new PlayerListener() {

		@Override
		public void onVideoSizeChanged(int width, int height) {
		}

		@Override
		public void onPlayerStoped() {
		}

		@Override
		public void onPlayerPlaying() {
		}

		@Override
		public void onPlayerPaused() {
		}

		@Override
		public void onPlayerEndReached(boolean have2play) {
		}

		@Override
		public void onPlayerEncounteredError() {
			SWToast.getToast().toast(getString(R.string.weilive_play_fail), Toast.LENGTH_SHORT);

		}

		@Override
		public void onPlayerBuffering(float buffering) {
		}

		@Override
		public void mediaChange() {
		}

		@Override
		public void serialChange(int serial) {
		}

		@Override
		public void beforeStartPlay() {
		}
	};

	/**
	 * 手势监听器
	 */
	private GestureProcess.GestureListener mGestureListener = new GestureProcess.GestureListener() {

		@Override
		public void zoom(float scale) {
		}

		@Override
		public void verticalRight(float percent) {
		}

		@Override
		public void verticalLeft(float percent) {
		}

		@Override
		public void move(float x, float y, float xPress, float yPress) {
		}

		@Override
		public void horizontal(float percent) {
		}

		@Override
		public void fingerUp(int move) {
		}

		@Override
		public void clickDouble() {
		}

		@Override
		public void click() {
			// If the bar is visible, the scheduled hide is cancelled and sent at once, so it runs
			// only once. Otherwise the bars are shown for 5 seconds.
			if (mBottomCtrl.isShowing()) {
				mHandler.removeMessages(MSG_DISSHOW_SEEKBAR);
				mHandler.sendEmptyMessage(MSG_DISSHOW_SEEKBAR);
			} else {
				showCtrl(5);
			}
		}

		@Override
		public void fingerUpVerticalRight(long timeGap, float scale) {
		}

		@Override
		public void fingerUpVerticalLeft(long timeGap, float scale) {
		}

		@Override
		public void fingerUpHorizontal(long gap, float pixel) {
		}
	};

	/**
	 * 相关视频
	 * 
	 */
	private class mRelateTask extends AsyncTask<Void, Integer, SoapClient.MiniMyListResponse> {

		@Override
		protected SoapClient.MiniMyListResponse doInBackground(Void... params) {
			// Without a user id no request is made, and onPostExecute then leaves the list
			// unchanged.
			return mBean.getUserId() != null ? SoapClient.miniList(mBean.getUserId(), 0, 100) : null;
		}

		@Override
		protected void onPostExecute(SoapClient.MiniMyListResponse result) {
			// A finishing activity skips the update and leaves isGettingRelate set, which no
			// longer matters once it closes.
			if (isFinishing()) {
				return;
			}
			isGettingRelate = false;
			if (null != result) {
				mRelatePoup.setListData(result.list);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(getResources().getString(R.string.statistics_wei_live_watch_page));
		MobclickAgent.onResume(this);
		mVideoPlayer.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clearing mRunning first stops the refresh runnable and any pending getDetail result from
		// touching views.
		mRunning = false;
		mHandler.removeMessages(MSG_DISSHOW_SEEKBAR);
		// the player is not created when the activity finishes early without a media bean
		if (null != mVideoPlayer) {
			mVideoPlayer.onDestroy();
		}
		if (null != mAudioManager) {
			mAudioManager.abandonAudioFocus(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getResources().getString(R.string.statistics_wei_live_watch_page));
		MobclickAgent.onPause(this);
		// Pauses the player together with the page-end analytics call made just above.
		mVideoPlayer.onPause();
		super.onPause();
	}

}
