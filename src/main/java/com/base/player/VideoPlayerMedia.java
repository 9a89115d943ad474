package com.base.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.base.application.MyApplication;
import com.base.db.DBManager;
import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownUtil;
import com.base.download.DownloadManager;
import com.base.player.base.PlayerBaseCallBack;
import com.base.player.base.VideoPlayerBase;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.base.player.media.UrlUtil;
import com.base.util.NetWorkUtil;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.logs.LogsManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.umeng.analytics.MobclickAgent;
import com.privenor.niceplay.MediaDisplayConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayerMedia extends VideoPlayerBase{
	private static final String TAG = "VideoPlayerMedia";
	/**
	 * Two minutes in milliseconds: the start log is sent only after this delay, and stops sooner
	 * than this after start send neither the stop log nor the play statistic.
	 */
	private static final long DURATION_MIN_SEND_LOG = 1000 * 60 * 2;
	/**
	 * One minute in milliseconds, the least gap between two block reports sent while buffering.
	 */
	private final int DURATION_SENDLOG = 1000 * 60;

	private DetailProvider mProvider = null;
	private MediaBean mBean = null;
	private EPGBean mEpgBean = null;
	private UrlBean mUrlBean = null;
	/**
	 * Episode number; -1 means no serial and is used for live and single-item media.
	 */
	private int mSerial = -1;
	private int mLastSecond = 0;
	/**
	 * Time-shift offset in seconds, passed into every mop URL conversion; checkData resets it to 0
	 * for most meta types.
	 */
	private int mShiYiSecond = 0;
	private PlayerListener mPlayerListenerSon = null;
	/**
	 * Quality index given to DetailUtil.getUrlBean; each startPlay reloads it from Parameter.
	 */
	private int mQuality = Parameter.getQuality();
	private boolean mSavePlayHistory = true;
	private boolean mSendLog = true;
	/**
	 * Together with mCurPlayingBean, a snapshot taken in onPlayerPlaying, so history and
	 * statistics describe what really played even after mBean has been replaced.
	 */
	private int mCurPlayingSerial = 0;
	private MediaBean mCurPlayingBean = null;
	/**
	 * Set at construction, so the first block report can go out only one minute after the object
	 * is created.
	 */
	private long mStartBlockTime = System.currentTimeMillis();
	private List<String> mPathName = new ArrayList<String>();
	/**
	 * Set by the download scan in startPlay and cleared right after the local path has been handed
	 * to the player.
	 */
	private boolean mIsLocalMedia = false;
	private List <DlBean> mDlBean = new ArrayList<DlBean>();
	private String mPath = "";
	/**
	 * Set in beforeStartPlay; onPlayerStoped and sendLogStatistic measure elapsed play time from
	 * it.
	 */
	public long playStartTime = 0;
    private Timer timer;
    private Activity activity;
    
    IntentFilter intentFilter = null;
	NetworkChangeReceiver changeReceiver = null;
	/**
	 * The first connectivity broadcast after registration is skipped, so only later changes are
	 * reported.
	 */
	private boolean isFirstNetStateChange = true;
	
	private PlayerListener mPlayerListener = new PlayerListener() {
		
		@Override
		public void onPlayerEndReached(boolean have2play) {
			// Saves history for the item that just finished, before any restart below replaces the
			// playing snapshot.
			addPlayHistory();
			// Tells the secondary listener whether playback was continued here.
			boolean bDealed = false;
			if(mBean != null){
				int nMeta = mBean.getMeta();
				switch (nMeta) {
				// Meta 0, 5 and 7 are the live kinds (sendPlayEvent reports them as live_play):
				// the EPG program is dropped and the stream is restarted from position 0.
				case 0:
				case 5:
				case 7:
					mEpgBean = null;
					// While this flag is set, continuing is left to a broadcast receiver instead
					// of restarting here.
					if(MyApplication.isPlayingZJLive) {
						Log.i(TAG, "zj live");
						bDealed = true;
						activity.sendBroadcast(new Intent("com.privenor.zj.next"));
					} else {
						startPlay(true);
						bDealed = true;
					}
					break;
				// On-demand items without a following serial just leave full screen.
				case 1:
				case 6:
				case 3:
					if(isFullScreen()){
						exitFullScreen();
					}
					break;
				case 2:
				case 4:
					// Serial items move on to the next serial given by the provider; -1 means the
					// current one is the last.
					int nextSerial = DetailUtil.getNextSerials(mProvider, mSerial);
					if (-1 != nextSerial) {
						bDealed = true;
						startPlay(0, nextSerial, -1, true);
						if(mPlayerListenerSon != null)
							mPlayerListenerSon.serialChange(nextSerial);
					} else {
						if(isFullScreen()){
							exitFullScreen();
						}
					}
					break;
				default:
					break;
				}
			}
			if(mPlayerListenerSon != null){
				mPlayerListenerSon.onPlayerEndReached(bDealed);
			}
		}
		
		@Override
		public void onPlayerPlaying() {
			Log.i(TAG, "video onPlayerPlaying");
			// Snapshot used later by addPlayHistory and sendLogStatistic.
			mCurPlayingBean = mBean;
			mCurPlayingSerial = mSerial;
			if(mPlayerListenerSon != null){
				mPlayerListenerSon.onPlayerPlaying();
			}
		}
		
		@Override
		public void onPlayerPaused() {
			Log.i(TAG, "video onPlayerPaused");
			if(mPlayerListenerSon != null){
				mPlayerListenerSon.onPlayerPaused();
			}
		}
		
		@Override
		public void onPlayerStoped() {
			Log.i(TAG, "video onPlayerStoped");
			if(mPlayerListenerSon != null){
				mPlayerListenerSon.onPlayerStoped();
			}
			
			sendLogStatistic();
			if(playStartTime != 0){
	            // Example: a stop 90 seconds after start gives 90000 ms, not above 120000, so no
	            // stop log is sent.
	            if(System.currentTimeMillis() - playStartTime > DURATION_MIN_SEND_LOG){
	            	Log.i(TAG, "video onPlayerStoped sendActionPlayStop");
	                LogsManager.getInstance().sendActionPlayStop(mBean, mUrlBean);
	            }
			}
		}
		
		@Override
		public void onPlayerBuffering(float bufferPercent) {
			Log.i(TAG, "video onPlayerBuffering "+bufferPercent);
			if(mPlayerListenerSon != null){
				mPlayerListenerSon.onPlayerBuffering(bufferPercent);
			}
			// Only partial buffering counts; with the one-minute gap, callbacks arriving within 60
			// s of the last report send nothing.
			if(bufferPercent > 0 && bufferPercent < 100){
				if(System.currentTimeMillis() - mStartBlockTime >= DURATION_SENDLOG){
			        LogsManager.getInstance().sendExceptionPlayBlock(mBean, mUrlBean);
					mStartBlockTime = System.currentTimeMillis();
				}//if
			}//if
		}
		
		@Override
		public void onPlayerEncounteredError() {
			if(mPlayerListenerSon != null)
				mPlayerListenerSon.onPlayerEncounteredError();
			Log.i(TAG, "video onPlayerEncounteredError ");
			LogsManager.getInstance().sendExceptionPlayError(mBean, mUrlBean);
		}
		
		@Override
		public void beforeStartPlay() {
			Log.i(TAG, "video beforeStartPlay ");
	        playStartTime = System.currentTimeMillis();
	        if(mPlayerListenerSon != null)
	        	mPlayerListenerSon.beforeStartPlay();
	        
	        // Unless the EPG token equals this fixed value, the URL is resolved again from
	        // mUrlBean just before playing.
	        if (!"guoziyun".equals(SoapClientJustLogin.getEpgsToken())) {
	        	mUrl = getRealUrl();
			}
	        
	        // A new Timer on each start; the start log fires two minutes later, and onStop cancels
	        // the most recent timer.
	        timer = new Timer(); 
	        TimerTask task=new TimerTask() {
	            @Override
	            public void run() {
	            	Log.i(TAG, "video beforeStartPlay and after DURATION_MIN_SEND_LOG to send log");
	            	 LogsManager.getInstance().sendActionPlayStart(mBean, mUrlBean, mEpgBean);
	            }
	        };
	        timer.schedule(task, DURATION_MIN_SEND_LOG);

		}

		@Override
		public void serialChange(int serial) {
			if(mPlayerListenerSon != null)
				mPlayerListenerSon.serialChange(serial);
		}

		@Override
		public void mediaChange() {
			if(mPlayerListenerSon != null)
				mPlayerListenerSon.mediaChange();
		}
		
		@Override
		public void onVideoSizeChanged(int width,int height){
			if(mPlayerListenerSon != null)
				mPlayerListenerSon.onVideoSizeChanged(width,height);
		}

		
	};
	
	/**
	 * The base player calls this before stopping, so the position is stored while it can still be
	 * read.
	 */
	private PlayerBaseCallBack mPlayerBaseCallB = new PlayerBaseCallBack() {
		
		@Override
		public void beforeStop() {
			addPlayHistory();
		}
	};
	// 监听网络状态变化
	private void checkNetStateChange(){
		// The receiver is registered on the activity and has to be unregistered in onDestroy.
		intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		changeReceiver = new NetworkChangeReceiver();
		activity.registerReceiver(changeReceiver, intentFilter);
	}
	
	class NetworkChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(!isFirstNetStateChange){
				String currentNetType = NetWorkUtil.getCurrentNetType(activity);
				reportNetStateChange(currentNetType);
			}
			isFirstNetStateChange = false;
		}
		
	}
	
	protected void setPlayerListenerSon(PlayerListener listener){
		mPlayerListenerSon = listener;
	}

	/**
	 * The SOAP call runs on its own thread so the network request stays off the caller's thread;
	 * its status code is only logged.
	 */
	public void reportNetStateChange(final String currentNetType){
		try{
			new Thread(){
				@Override
				public void run() {
					// getMediaId gives null when no media is set.
					int statusCode = SoapClient.reportNetStateChange(Parameter.getUser(),getMediaId(),Parameter.get("terminal_id"),currentNetType);
					Log.v(TAG, "----上报网络状态---statusCode:"+statusCode);
				}
			}.start();
		}catch(Exception e){
		}
	}

	public void serialChange(int serial){
		if(mPlayerListenerSon != null)
			mPlayerListenerSon.serialChange(serial);
	}
	
	/**
	 * The listener and stop callback are installed before the receiver is registered, so base
	 * player events reach this class from the start.
	 */
	public VideoPlayerMedia(Activity activity, boolean isPad, boolean isFullScreenHori, boolean useCustomScreenData) {
		super(activity,isPad,isFullScreenHori,useCustomScreenData);
		this.activity = activity;
		setPlayerListener(mPlayerListener);
		setPlayerBaseCallBack(mPlayerBaseCallB);
		checkNetStateChange();
	}
	
	public String getMediaId() {
		if(mBean != null)
			return mBean.getId();
		return null;
	}
	
	/**
	 * Live media gets a provider parsed from its own URLs; other media share the DetailManager
	 * provider. The start position is reset, but playback does not begin here.
	 */
	public void setMediaBean(MediaBean mediaBean){
		mBean = mediaBean;
		if(mBean != null){
			if(MediaDisplayConfig.isLive(mBean)){
				mProvider = new DetailProvider();
				DetailUtil.parseProvider(mProvider, mBean.getUrls(), 0, 1);
	        }else{
	        	mProvider = DetailManager.getInstance().getDetailProvider();
	        }
		}
		mLastSecond = 0;
		checkData();
		mediaChange();
	}
	
	private void mediaChange() {
		if(mPlayerListenerSon != null)
			mPlayerListenerSon.mediaChange();
	}

	public MediaBean getMediaBean(){
		return mBean;
	}

	public UrlBean getUrlBean(){
		return mUrlBean;
	}
	
	public void setProviderMap(DetailProvider hashMap) {
		mProvider = hashMap;
	}

	public DetailProvider getProviderMap(){
		return mProvider;
	}
	
	/**
	 * Resets state by meta type: negative clears serial, EPG and shift; 0/5/7 clear only the
	 * serial; 1/6/8/9 clear all three; 2/3/4 keep the serial but clear EPG and shift; other values
	 * and a null bean change nothing.
	 */
	private void checkData() {
		if(mBean != null){
			if(mBean.getMeta() < 0) {
				mSerial = -1;
				mEpgBean = null;
				mShiYiSecond = 0;
			}
			else {
				int nMeta = mBean.getMeta();
				switch (nMeta) {
				case 0:
				case 5:
				case 7:
					mSerial = -1;
					break;
				case 1:
				case 6:
				case 9:
				case 8:
					mSerial = -1;
					mEpgBean = null;
					mShiYiSecond = 0;
					break;
				case 2:
				case 3:
				case 4:
					mEpgBean = null;
					mShiYiSecond = 0;
					break;
				default:
					break;
				}
			}
		}
	
	}
	
	/**
	 * Main entry for playing mBean: normalises the serial, tries a finished download, then
	 * resolves a network URL from the provider. The quality argument is not read; quality comes
	 * from Parameter.
	 */
	public void startPlay(int startSecond,int serial,int quality, boolean isStopAd){
		Log.v(TAG, mBean+"-----------"+mProvider);
		if(mBean == null || mProvider == null )
			return;
		mQuality = Parameter.getQuality();
		mLastSecond = startSecond;
		mSerial = serial;
		checkData();
		mediaChange();
		// Examples: meta 4 with serial 1 becomes -1, meta 2 with serial 1 stays 1, and serial 0 on
		// meta 2 becomes -1.
		if(MediaDisplayConfig.isLive(mBean) || mBean.getMeta() < 0) {
			mSerial = -1;
		}else {
			if(4 == mBean.getMeta()) {
				if(mSerial <= 1) {
					mSerial = -1;
				}
			}else {
				if(mSerial < 1) {
					mSerial = -1;
				}
			}
		}
		if(mBean.getMeta() == 6||mBean.getMeta() == 1){
			mSerial = -1;
		}
		
		// When finished downloads exist for this media id, a serial of -1 becomes 1 so the first
		// episode can match; the first download whose serial matches supplies the local path.
		mDlBean = getFinishMedia();
		Log.i(TAG, "mDlBean size " + mDlBean.size());
		Log.i(TAG, "mSerial " + mSerial);
		for (int i = 0; i < mDlBean.size(); i++) {
			if (mDlBean.size() > 0 && mSerial == -1) {
				mSerial = 1;
			}
			Log.i(TAG, "mDlBean.get(i).serial " + mDlBean.get(i).serial);
			if (mDlBean.get(i).serial == mSerial) {
				mPath = DownUtil.getLocalPlayUrl(mDlBean.get(i));
				Log.i(TAG, "mPath " + mPath);
				if (mPath != null) {
					// Strips the temporary suffix so the path names the completed file.
					mPath = mPath.replaceAll(".tmp", "");
				}
				mIsLocalMedia = true;
				break;
			}
		}

		// The provider's UrlBean is kept for its log fields, but its URL is swapped for the local
		// path and marked final.
		if (mIsLocalMedia) {
			String localPath = mPath;
			mUrlBean = DetailUtil.getUrlBean(mProvider, mSerial, mQuality);
			if(mUrlBean == null){
				mUrlBean = new UrlBean();
			}
			mUrlBean.setUrl(localPath);
			Log.i(TAG,"stat dowload mUrlBean is "+ mUrlBean);
			mUrlBean.setIsfinal(true);
			mMusicUrl = localPath;
			startPlay(localPath, mLastSecond, isStopAd);
			mIsLocalMedia = false;
			return;
		}
		
		
		// This lookup at quality 1 only fills mMusicUrl from a mop URL; it does not start
		// playback.
		UrlBean bean = DetailUtil.getUrlBean(mProvider,mSerial,1);
		if(bean != null){
			String url = bean.getUrl();
			if(url.startsWith("mop://")){
				if(mBean.getMeta() == 8) {
					url = UrlUtil.mopUrl2RealUrl(mBean, bean, mEpgBean, mShiYiSecond, "http", false, null, mSerial);
				}
				else if(mBean.getMeta() == 9) {
					url = UrlUtil.mopUrl2RealUrl(mBean, bean, mEpgBean, mShiYiSecond, "hls", false, null, mSerial);
				}
				else {
					url = UrlUtil.mopUrl2RealUrl(mBean, bean, mEpgBean, mShiYiSecond, false, null, mSerial);
				} 
				if(TextUtils.isEmpty(url)){
					Log.e(TAG,"startPlay, mMusicUrl == null");
					mMusicUrl = "";					
				}else{
					mMusicUrl = url;
				}
			}//if
		}//if		
		
		// This lookup at the chosen quality drives playback: mop URLs are converted (meta 8 as
		// http, 9 as hls, others by default), final URLs play as is, and anything else is only
		// logged.
		mUrlBean = DetailUtil.getUrlBean(mProvider, mSerial, mQuality);
		Log.i(TAG, "mQuality : " + mQuality);
		Log.i(TAG,"stat not dowload mUrlBean is "+ mUrlBean);
		if(mUrlBean != null){
			if(mUrlBean.getUrl().startsWith("mop://")){
				String url = mUrlBean.getUrl();
				if(mBean.getMeta() == 8) {
					url = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, "http", false, null, mSerial);
				}
				else if(mBean.getMeta() == 9) {
					url = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, "hls", false, null, mSerial);
				}
				else {
					url = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, false, null, mSerial);
				}
				if(TextUtils.isEmpty(url)) 
					Log.e(TAG,"startPlay, mopUrl2RealUrl == null");
				else
					startPlay(url,mLastSecond, isStopAd);
			}else if(mUrlBean.isIsfinal()){
				startPlay(mUrlBean.getUrl(),mLastSecond, isStopAd);
			}
			else{				
				Log.e(TAG,"startPlay, do not support now, for not mop:// urlbean");				
			}//if
		}else {
			Log.e(TAG, "startPlay, urlBean == null"
			          + ", serial = " + mSerial
			          + ", shiyi = " + mShiYiSecond
					  + ", meta = " + mBean.getMeta()
					  + ", id = " + mBean.getId()
					  + ", title = " + mBean.getTitle());
		}
	}
	
	/**
	 * Starts from 0 with serial -1, which the normalisation keeps as no serial unless a download
	 * exists.
	 */
	public void startPlay(boolean isStopAd){
		startPlay(0, -1, -1, isStopAd);
	}
	public void startPlay(boolean isStopAd, int currentPosition){
		startPlay(currentPosition, -1, -1, isStopAd);
	}
	
	/**
	 * Same serial normalisation and download scan as startPlay, but the URL always comes from the
	 * bean's first UrlBean, and the third argument of the base start call is always true.
	 */
	public void startPlayAD(int startSecond,int serial,int quality){
				
		if(mBean == null || mProvider == null )
			return;

		mQuality = Parameter.getQuality();
		mLastSecond = startSecond;
		mSerial = serial;
		checkData();
		mediaChange();
		if(MediaDisplayConfig.isLive(mBean) || mBean.getMeta() < 0) {
			mSerial = -1;
		}else {			
			if(4 == mBean.getMeta()) {
				if(mSerial <= 1) {
					mSerial = -1;
				}
			}else {
				if(mSerial < 1) {
					mSerial = -1;
				}
			}
		}
		if(mBean.getMeta() == 6||mBean.getMeta() == 1){
			mSerial = -1;
		}
		mDlBean = getFinishMedia();
		//断点续传获取本地片源
		for(int i = 0; i < mDlBean.size(); i++){
			if(mDlBean.size() > 0 && mSerial == -1){
				mSerial = 1;
			}
			if(mDlBean.get(i).serial == mSerial){
				mPath = DownUtil.getLocalPlayUrl(mDlBean.get(i));
				if(mPath != null){
					mPath = mPath.replaceAll(".tmp", "");
				}
				
				mIsLocalMedia = true;
			}
		}

		if(mIsLocalMedia){
			String localPath = mPath;
			mUrlBean = mBean.getUrls().get(0);
			if(mUrlBean == null){
				mUrlBean = new UrlBean();
			}
			mUrlBean.setUrl(localPath);
			mUrlBean.setIsfinal(true);
			startPlay(localPath, mLastSecond, true);
			mIsLocalMedia = false;
		}else{
			mUrlBean = mBean.getUrls().get(0);
			if(mUrlBean != null){
				if(mUrlBean.getUrl().startsWith("mop://")){
					String url = mUrlBean.getUrl();
					if(mBean.getMeta() == 8) {
						url = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, "http", false, null, mSerial);
					}
					else if(mBean.getMeta() == 9) {
						url = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, "hls", false, null, mSerial);
					}
					else {
						url = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, false, null, mSerial);
					}
					if(TextUtils.isEmpty(url)) 
						Log.e(TAG,"startPlay, mopUrl2RealUrl == null");
					else
						startPlay(url,mLastSecond, true);
				}else if(mUrlBean.isIsfinal()){
					startPlay(mUrlBean.getUrl(),mLastSecond, true);
				}
				else{				
					Log.e(TAG,"startPlay, do not support now, for not mop:// urlbean");				
				}//if
			}else {
				Log.e(TAG, "startPlay, urlBean == null"
				          + ", serial = " + mSerial
				          + ", shiyi = " + mShiYiSecond
						  + ", meta = " + mBean.getMeta()
						  + ", id = " + mBean.getId()
						  + ", title = " + mBean.getTitle());
			}
		}
	}
	
	public void startPlayAD(){
		startPlayAD(0, -1, -1);
	}
	
	/**
	 * Recomputes the playable URL from mUrlBean; gives an empty string when there is no bean, and
	 * an empty string or the converter's result when conversion fails or the type is unsupported.
	 */
	private String getRealUrl() {
		String url  = "";
		if(mUrlBean != null) {
			if(mUrlBean.getUrl().startsWith("mop://")){
				if(mBean.getMeta() == 8) {
					url = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, "http", false, null, mSerial);
				}
				else if(mBean.getMeta() == 9) {
					url = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, "hls", false, null, mSerial);
				}
				else {
					url = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, false, null, mSerial);
				}
				if(TextUtils.isEmpty(url)) 
					Log.e(TAG,"getRealUrl, mopUrl2RealUrl == null");
			}else if(mUrlBean.isIsfinal()){
				url = mUrlBean.getUrl();
			}
			else{
				Log.e(TAG,"getRealUrl, do not support now, for not mop:// urlbean");
			}
		}
		return url;
	}
	
	/**
	 * checkData runs after the EPG is stored, so for meta 1, 2, 3, 4, 6, 8, 9 or a negative meta
	 * the program just set is cleared again.
	 */
	public void setEpgBean(EPGBean epgBean) {
		mEpgBean = epgBean;
		mShiYiSecond = 0;
		checkData();
	}
	
	/**
	 * Wraps any URL as a one-item media: meta 0 if live, else 1, with one final UrlBean at serial
	 * -1.
	 */
	public void startPlayOther(String url,String title,boolean isLive) {
		if(TextUtils.isEmpty(url)) {
			Log.e(TAG, "url == null");
			return;
		}
		MediaBean mb = new MediaBean();
		mb.setMeta(isLive ? 0 : 1);
		mb.setTitle(title);
		ArrayList<UrlBean> urlList = new ArrayList<UrlBean>();
		UrlBean bean = new UrlBean();
		bean.setIsfinal(true);
		bean.setUrl(url);
		bean.setSerial(-1);
		bean.setTitle(title);
		bean.setProvider("default");
		urlList.add(bean);
		mb.setUrls(urlList);
		
		// A one-page provider is stored in DetailManager so the non-live branch of startPlay finds
		// this URL.
		DetailProvider dp = new DetailProvider();
		dp.pagecount = 1;
		dp.pageindex = 0;
		dp.serialList = new ArrayList<Integer>();
		dp.serialList.add(-1);
		dp.urlBeanList = mb.getUrls();
		DetailManager.getInstance().setDetailProvider(dp);
		startPlay(mb, null , -1, 0, 0);
	}
	
	/**
	 * Replaces the whole play state, builds the provider (parsed from the bean for live or meta 9,
	 * shared otherwise), applies checkData and starts from startSecond.
	 */
	public void startPlay(final MediaBean mediaBean, final EPGBean epgBean, final int serial, final int startSecond, final int shiyi) {
		if(mediaBean != null){
			mSerial = serial;
			mShiYiSecond = shiyi;
			mLastSecond = startSecond;
			Log.i(TAG, "startPlay start mLastSecond "+ mLastSecond+ " mSerial "+ mSerial);
			mProvider = null;
			mEpgBean = epgBean;
			mBean = mediaBean;
			if (MediaDisplayConfig.isLive(mBean) || mBean.getMeta() == 9) {
				mProvider = new DetailProvider();
				DetailUtil.parseProvider(mProvider, mBean.getUrls(), 0, 1);
			} else {
				mProvider = DetailManager.getInstance().getDetailProvider();
			}//if		
			checkData();
			Log.i(TAG, "startPlay mLastSecond "+ mLastSecond+ " mSerial "+ mSerial);
			startPlay(mLastSecond, mSerial, -1, true);			
		}//if
	}
	
	public EPGBean getEPGBean() {
		return mEpgBean;
	}

	public int getSerial() {
		return mSerial;
	}

	public void setSerial(int serial) {
		mSerial = serial;
	}

	public int getShiYiSecond() {
		return mShiYiSecond;
	}

	/**
	 * Negative offsets are clamped to 0.
	 */
	public void setShiYiSecond(int shiYiSecond) {
		if(shiYiSecond < 0)
			mShiYiSecond = 0;
		else
			mShiYiSecond = shiYiSecond;
	}
	
	public void savePlayHistory(boolean isSave){
		mSavePlayHistory = isSave;
	}
	public void sendLog(boolean isSend){
		mSendLog = isSend;
	}
	
	/**
	 * Examples: at the end with a 3600 s duration, 3600/3600 is saved; stopped at 600 of 3600
	 * gives 600/3600; with unknown duration (0), 0/0 is saved. The Umeng event follows the
	 * database save.
	 */
	private void addPlayHistory() {
		if(mSavePlayHistory && mCurPlayingBean != null){
			int second = 0;
			int mDuration = 0;		
			
			if(isReachEnd()){//如果播放到结束
		        mDuration = mDurSecond;
		        second = mDurSecond;
			}else if(mDurSecond > 0){
		        mDuration = mDurSecond;
				second = mCurSecond;
			}
			int nSerial = mCurPlayingSerial;
			DBManager.getInstance(mVRoot.getContext()).savePlay(mCurPlayingBean, nSerial, second, mDuration);
			sendPlayEvent(mDuration, mCurPlayingBean);
		}
	}
	/**
	 * 友盟log，播放统计
	 * @param duration 播放时长，秒
	 * @param mBean
	 */
	private void sendPlayEvent(int duration, MediaBean mBean){
		Map<String, String> mapValue = new HashMap<String, String>();
		if(mBean == null || activity == null){
			return;
		}
		mapValue.put("mediaName", mBean.getTitle());
		mapValue.put("mediaPlayTime", ""+duration);

		if(mBean != null){
			// Meta 0/5/7 count as live, 1-4 and 6 as on demand, 8 and 9 as their own events; other
			// values send nothing.
			switch (mBean.getMeta()) {
				case 0:
				case 5:
				case 7:
					MobclickAgent.onEventValue(activity, "live_play", mapValue, duration);
					break;
				
				case 1:
				case 2:
				case 3:
				case 4:
				case 6:
					MobclickAgent.onEventValue(activity, "vod_play", mapValue, duration);
					break;
				case 8:
					MobclickAgent.onEventValue(activity, "wei_live_play", mapValue, duration);
					break;
				case 9:
					MobclickAgent.onEventValue(activity, "wei_record_play", mapValue, duration);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Skips when nothing has played, when the first frame was under 5 s ago, or when play lasted
	 * under two minutes.
	 */
	private void sendLogStatistic(){
		if(mCurPlayingBean == null)
			return;
		if(System.currentTimeMillis() - mUtcMsFirstFrameLast <= 5000){
			return;
		}
		if(System.currentTimeMillis() - playStartTime < DURATION_MIN_SEND_LOG){
			Log.i(TAG, "video onPlayerStoped but Time is too short and return");
			return;
		}
		Log.i(TAG, "video onPlayerStoped and to sendLogStatistic");
		long start = mUtcMsFirstFrameLast;
		// Moving the first-frame time to now makes a repeat call within 5 s return early, so one
		// stop is not reported twice.
		mUtcMsFirstFrameLast = System.currentTimeMillis();
		int duration = getDurationSecond();
		int pos = getCurSecond();
		int serial = mCurPlayingSerial;
        Log.i(TAG, "cur:"+pos + " dur:"+duration);
		LogsManager.getInstance().sendStatisticPlay(mCurPlayingBean, mUrlBean, mEpgBean, start, duration, pos);
	}
	
	@Override
	public void onPause() {
		// History is saved before the base pause, while the current position is still available.
		addPlayHistory();
		super.onPause();
	}
	
	@Override
	public void onStop(){
		// Cancels the pending start-log timer so no start report fires after the player stops.
		addPlayHistory();
		if(timer != null){
			timer.cancel();
			Log.i(TAG, "video onStop timer cancel");
		}
		super.onStop();
	};
	
	 /**
	  * Collects the finished download entries of every finished download whose id equals the
	  * current media id; mBean must be non-null, which the startPlay guards ensure.
	  */
	 private List<DlBean> getFinishMedia(){
		 List<DlBean> listBean= new ArrayList<DlBean>();
		List<DlMedia> list = DownloadManager.getInstance().getDlMediasFinished();		
		
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).id.equals(mBean.getId())){
				List<DlBean> dlbeanList = DownloadManager.getInstance().getDlBeansFinished(list.get(i));
				if(list.size() > 0){
					for(int j = 0; j < dlbeanList.size(); j++){
						listBean.add(dlbeanList.get(j));
					}
				}
			}
		}
		return listBean;
		
	 }
	 /**
	  * Filled only by startPlay(int, ...): the local path or the converted mop URL.
	  */
	 private String mMusicUrl;

	public String getMusicUrl(){
		 return mMusicUrl;
	}
	
	@Override
	public void onDestroy(){
		// Nulling the field after unregistering keeps a second onDestroy from unregistering again.
		if(changeReceiver != null){
			activity.unregisterReceiver(changeReceiver);
			changeReceiver = null;
		}
		super.onDestroy();
	}

}
