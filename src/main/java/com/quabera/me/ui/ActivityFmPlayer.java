/*
 * Plays an audio item passed in the "mediabean" intent extra on one screen with collect, share and
 * play/pause buttons. If the item already carries URLs, playback starts at once; otherwise a
 * background thread fetches full details through MediaManager.detail and then posts
 * MSG_START_PLAY. Every start goes through the main-thread handler, which requests transient audio
 * focus and calls playFM to build a fresh SoftPlayer and resolve the first URL. The mDestroyed
 * flag and the removal of pending messages in onDestroy keep a late fetch from starting playback
 * after the screen is gone.
 */
package com.quabera.me.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.base.player.media.UrlUtil;
import com.base.sharesdk.ShareUrl;
import com.base.widget.CircleImageView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.main.ui.DialogShare;
import com.quabera.main.ui.UpLine;
import com.privenor.fram.FMcollectUtil;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;
import com.privenor.player.SoftPlayer;
import com.privenor.player.YoongooplayerListener;

public class ActivityFmPlayer extends Activity implements View.OnClickListener, YoongooplayerListener {

	private static final String TAG = "ActivityFmPlayer";

	private static final int MSG_START_PLAY = 2;

	private SoftPlayer mMediaPlayer;
	private MediaBean mMediaBean;
	private CircleImageView cirMV;
	private Button collectBtn;
	private Button shareBtn;
	private Button playBtn;
	private TextView titleTv;

	private AudioManager mAudioManager;
	private DialogShare mDialogShare;
	
	private View mVUpLine = null;

	/**
	 * Created in initView; innitData and the fetch thread post to it, so it must exist before
	 * innitData runs.
	 */
	private Handler handler;

	/**
	 * Set in onDestroy; any start message handled after that is dropped.
	 */
	private boolean mDestroyed = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vod_fm);
		getIntent().getSerializableExtra("");
		

		mVUpLine = findViewById(R.id.up_line);
		// initView creates the handler that innitData may post to, so this order is required.
		initView();
		innitData();
		
		
	}

	private void initView() {
		collectBtn = (Button) findViewById(R.id.fm_collect);
		shareBtn = (Button) findViewById(R.id.fm_share);
		playBtn = (Button) findViewById(R.id.fm_play_btn);
		cirMV = (CircleImageView) findViewById(R.id.fm_im_circle);
		titleTv = (TextView) findViewById(R.id.fm_title);

		collectBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_START_PLAY:
					if (mDestroyed) {
						break;
					}
					if (mAudioManager == null) {
						mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					}
					// Focus is requested with a null listener, so focus changes from other apps
					// are not reported here; onDestroy gives it up.
					mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
					playFM();
					break;
				default:
					break;
				}
			}

		};
	}

	private void innitData() {
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so the intent must carry extras.
		mMediaBean = (MediaBean) intent.getExtras().getSerializable("mediabean");
		new UpLine(mVUpLine, this).mTxtVText.setText("电台");
		
		if (mMediaBean != null) {

			titleTv.setText(mMediaBean.getTitle());
			ImageLoader.getInstance().displayImage(mMediaBean.getImage(), cirMV, MediaDisplayConfig.getVodConfig());

			if (mMediaBean.getUrls() != null && mMediaBean.getUrls().size() > 0) {
				handler.sendEmptyMessage(MSG_START_PLAY);
			}else {
				getPlayUrl();
			}
		}
	}

	private void getPlayUrl() {
		new Thread() {
			public void run() {
				// Runs off the main thread. On success the fetched bean keeps the old bean's
				// play-by-FM flag, replaces mMediaBean and posts a start message; a null result
				// leaves the screen idle.
				MediaBean mediaBean = MediaManager.detail(mMediaBean.getColumnId(), mMediaBean.getId(), 0, 0, null, Parameter.getLanguage());
				if (mediaBean != null) {
					mediaBean.setPlayByFm(mMediaBean.isPlayByFm());
					mMediaBean = mediaBean;
					handler.sendEmptyMessage(MSG_START_PLAY);
				}
			};
		}.start();
	}

	private void playFM() {

		// Any existing player is stopped and released before a new one is built, each time with a
		// fresh SurfaceView that is not added to the layout.
		if (mMediaPlayer == null) {
			mMediaPlayer = new SoftPlayer(this, new SurfaceView(this), this);
		} else {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = new SoftPlayer(this, new SurfaceView(this), this);
		}

		String url = "";
		if (mMediaBean != null && mMediaBean.getUrls() != null && mMediaBean.getUrls().size() > 0) {
			UrlBean urlBean = mMediaBean.getUrls().get(0);
			if (urlBean != null && urlBean.getUrl().startsWith("mop://")) {
				url = UrlUtil.mopUrl2RealUrl(mMediaBean, urlBean, null, 0, false, null, -1);
			} else {
				return;
			}
		} else {
			return;
		}

		if (TextUtils.isEmpty(url)) {
			Log.e(TAG, " url == null");
			return;
		}
		Log.i(TAG, "url = " + url);
		// Buttons are synced only once a URL is ready: collect shows whether FMcollectUtil holds
		// this bean, and play shows the playing state.
		collectBtn.setSelected(FMcollectUtil.isCollect(this, mMediaBean));
		playBtn.setSelected(true);
		mMediaPlayer.startPlay(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.fm_collect:
			// The collect button's selected state means "stored"; the store is updated first, then
			// the state is flipped to match.
			if (collectBtn.isSelected()) {
				FMcollectUtil.deleteCollect(this, mMediaBean);
			} else {
				FMcollectUtil.saveFmMedia(this, mMediaBean);
			}
			collectBtn.setSelected(!collectBtn.isSelected());
			break;
		case R.id.fm_share:
			if (mMediaBean != null) {
				mDialogShare = DialogShare.create(ActivityFmPlayer.this);
				mDialogShare.show(mMediaBean.getDescription(),ShareUrl.getShareUrlMedia(mMediaBean), mMediaBean.getThumbnail(), mMediaBean.getTitle());
			}
			break;
		case R.id.fm_play_btn:
			// Play toggles on the button's selected state. With no player yet, resuming refetches
			// details, which ends in a new start message.
			if (playBtn.isSelected()) {
				if (mMediaPlayer!=null) {
					mMediaPlayer.pause();
				}
				playBtn.setSelected(false);
			} else {
				if (mMediaPlayer!=null) {
					mMediaPlayer.play();
				}else {
					getPlayUrl();
				}
				playBtn.setSelected(true);
			}
			// The bean's play-by-FM flag follows the button state after the toggle.
			mMediaBean.setPlayByFm(playBtn.isSelected());
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set and queued starts are removed before the player is released, so a start
		// message posted later by the fetch thread does nothing.
		mDestroyed = true;
		handler.removeMessages(MSG_START_PLAY);
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(null);
		}
	}

	/**
	 * Every player callback is left empty; the play button state changes only through user taps
	 * and playFM.
	 */
	@Override
	public void onPlayerPlaying() {

	}

	@Override
	public void onPlayerBuffering(float percent) {
	}

	@Override
	public void onPlayerPaused() {
	}

	@Override
	public void onPlayerPositionChanged() {

	}

	@Override
	public void onPlayerEndReached() {
	}

	@Override
	public void onPlayerStoped() {
	}

	@Override
	public void onPlayerEncounteredError() {
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
	}

}
