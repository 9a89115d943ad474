/*
 * Tracks one video playback at a time in static state and reports it to a VideoTrackerCallback as
 * query strings built by ParamsFormat. InitSdk must run first, since it sets the preferences and
 * context the rest reads. onNewVideoStart enters PREPARING, onVideoPrepared enters ALIVE and sends
 * A, ticks add play time and send heartbeats at most once a minute, and onVideoEnd sends B and
 * returns to STOPPED. Progress is saved so a playback never ended is sent as C at the next start.
 */
package com.lanvezo.app.videotracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.com.welvinor.vvtracker.IRVideo;

import com.lanvezo.app.util.AndroidTool;
import com.base.util.NetWorkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class IRVideoTrackerDao {

	//状态机状态值
	private static final int STATE_STOPPED=0;
	
	/**
	 * States are compared only for equality; the flow is STOPPED, PREPARING, ALIVE, then back to
	 * STOPPED.
	 */
	private static final int STATE_PREPARING=2;
	private static final int STATE_ALIVE=3;
	
	/**
	 * 心跳间隔阈值，两次心跳的时间差小于该值才计入播放时间，单位毫秒
	 */
	private static final int ALIVE_INTERVAL = 5000;
	
	/**
	 * 心跳包处理中发送HTTP请求的最小间隔，单位毫秒
	 */
	private static final int ALIVE_HTTP_REQUEST_INTERVAL = 60000;
	
	public static String USERAgent = "";
	public static String MEDIA_TYPE = "";
	public static int OS_FLAG = 1;
	
	private static SharedPreferences _settings;//用于持久化存储播放信息
	
	//  以下为各audience的必要数据值
	public static String UAID="";
	
	public static String UID="";
	public static String IMEI="";
	public static String ANDROID_ID="";
	public static String SDK_VERSION = "";
	public static String DEVICE_MODEL = "";
	public static String MAC="";
	
	/**
	 * Null until onNewVideoStart; the state checks keep it from being read earlier, since the
	 * state leaves STOPPED only there.
	 */
	private static VideoTrackerInfo current_info = null ;
	
	private static int currentState = STATE_STOPPED;
	
	private static VideoTrackerCallback listener=null;//回调,用于向控制器发射事件,向控制器发起http请求
	
	private static boolean isSdkInited = false; 
	
	private static long mVideoCurrentPosition=0;//视频播放位置，用于填充请求参数
	
	/**
	 * Starts at 0 and is never reset per video, so the first video's first counted tick sends a
	 * heartbeat at once, while later videos may wait up to a minute from the previous heartbeat.
	 */
	private static long mLastAlivePacketSendTick=0; //上次心跳包发送的时间戳，用于计算心跳包发送频率
	
	private static Context appContext=null;//app 上下文
			
	/**
	 * 初始化SDK
	 */
	public static void InitSdk(Context ctx,String uaid,String userAgent,String mediaType){

		// A second call is ignored, even with different arguments.
		if( !isSdkInited )
		{
			USERAgent = userAgent;
			MEDIA_TYPE = mediaType;
			
			//	初始化IRVideo SDK
			UAID = uaid;
			appContext=ctx;
			IRVideo.getInstance(ctx).init( UAID );
			UID=IRVideo.getInstance(ctx).getUid();

			ANDROID_ID = getAndroidID();
			if( ANDROID_ID==null )
				ANDROID_ID="";
			
			SDK_VERSION = Build.VERSION.RELEASE;
			if( SDK_VERSION==null )
				SDK_VERSION="";
			
			DEVICE_MODEL = getDeviceName();
			if( DEVICE_MODEL==null )
				DEVICE_MODEL="";
			
			MAC = getMacAddress();
			if( MAC==null ) 
				MAC="";
			
			IMEI = getImei();
			if( IMEI==null ) 
				IMEI="";
			
			currentState = STATE_STOPPED;
			
			// ReadRecord, WriteRecord and ClearRecord use this, so playback events before InitSdk
			// meet a null field.
			_settings=ctx.getSharedPreferences("com.lanvezo.player.videotracker", Context.MODE_PRIVATE);

			isSdkInited=true;
		}
	}
	
	/**
	 * 设置回调
	 * @param callback
	 */
	public static void SetCallback( VideoTrackerCallback callback )
	{
		listener = callback;
	}
	
	private static VideoTrackerInfo ReadRecord(){
		VideoTrackerInfo res = null;
		// A saved record looks like "v1,120000,30000,2,6,u": videoID, durationMillis, playMillis,
		// opCount, alivePktCount, upid; a missing key yields null.
		String info =_settings.getString("VideoTrackerInfo", "");
		if( info!=null && info.length()>0 ){
			try {
				String[] arr = info.split(",");
				res = new VideoTrackerInfo();
				res.videoID = arr[0];
				res.durationMillis = Integer.parseInt( arr[1] );
				res.playMillis = Integer.parseInt( arr[2] );
				res.opCount = Integer.parseInt( arr[3] );
				res.alivePktCount = Integer.parseInt( arr[4] );
				// Records with only five fields, or with a number that fails to parse, come back
				// as null; lastAliveTick is not stored, so it reads as 0.
				if( arr.length>5 )
					res.upid = arr[5];
				else
					res = null;
			} catch (Exception e) {
				res = null;
			}
		}
		return res;
	}
	
	private static void WriteRecord(VideoTrackerInfo info) {
		String record_str = String.format("%s,%d,%d,%d,%d,%s",
										  info.videoID, info.durationMillis, info.playMillis, info.opCount, info.alivePktCount, info.upid );
		SharedPreferences.Editor editor = _settings.edit();
		editor.putString("VideoTrackerInfo", record_str);
		editor.commit();
	}
	
	private static void ClearRecord(){
		SharedPreferences.Editor editor = _settings.edit();
		editor.remove("VideoTrackerInfo");
		editor.commit();
	}
	
	/**
	 * 参数组合
	 * @param flag
	 * @param info
	 * @return
	 */
	public static String ParamsFormat(String flag,VideoTrackerInfo info){
	    //注意，此处 imt_id为UID
		String	type=flag,	//	行为标识,start|heart_beat|end
		        v_id=UrlEnc(info.videoID), //	视频ID
				_t="i",			//	请求来源
				_Z="m",			//	字符集编码
				os=String.valueOf(OS_FLAG),		//	操作系统类型标识类型 Android
				os_version=SDK_VERSION,	//	操作系统版本
				imei=UrlEnc(IMEI),		//	设备号,如果移动设备为IMEI
				androidid=UrlEnc(ANDROID_ID),	//	androidid
				mac=UrlEnc(MAC.replace(":", "")),		//	无":"：mac地址
				mac1=UrlEnc(MAC),		//	有":"：mac地址
				device_name=UrlEnc(DEVICE_MODEL),	//	设备名称
				spend=String.valueOf(info.playMillis),		//	已播放时间，单位毫秒
				len=String.valueOf(info.durationMillis),			//	视频总长度
				progress=String.valueOf(mVideoCurrentPosition),	//	播放进度
				upid=UrlEnc(info.upid),		//	音视频唯一播放标示，同一次播放不变 
				p_media_type=MEDIA_TYPE,	//	媒体类型
				p_device_type="AndroidPhone",	//	当前设备标示
				_imt_id=UID;		//	IRVideo SDK的UID
		// Only values passed through UrlEnc are encoded; UAID, os_version, media type and UID go
		// in raw. Progress comes from the last reported position, not from info. A MAC "aa:bb"
		// gives mac=aabb and mac1=aa%3Abb.
		return String.format("_ua=%s&type=%s&v_id=%s&_t=%s&_z=%s&os=%s&os_version=%s&imei=%s&androidid=%s&mac=%s&mac1=%s&device_name=%s&spend=%s&len=%s&progress=%s&upid=%s&p_media_type=%s&p_device_type=%s&_imt_id=%s",
				 UAID,type,v_id,_t,_Z,os,os_version,imei,androidid,mac,mac1,device_name,spend,len,progress,upid,p_media_type,p_device_type,_imt_id);
	}
	
	/**
	 * 开始新的视频播放
	 * @param videoID
	 */
	public static void onNewVideoStart( String videoID )
	{
		//读取上次未结束的播放记录,并发送C包
		VideoTrackerInfo info = ReadRecord();
		// A record still saved here belongs to a playback that never reached onVideoEnd; it is
		// cleared after sending, even when no listener is set.
		if( info!=null )
		{
			if( listener!=null )
				listener.onNeedWebRequestSending("C", ParamsFormat("end", info));
			ClearRecord();
		}
		
		current_info = new VideoTrackerInfo();
		// Each start gets a new random upid, so every playback is reported under its own
		// identifier.
		current_info.upid = UUID.randomUUID().toString();
		current_info.videoID = videoID;
		currentState = STATE_PREPARING;
	}
	
	/**
	 * 视频地址回调，当前不做处理
	 * @param video_url
	 */
	public static void onVideoUrl(String video_url)
	{
	}
	
	/**
	 * 视频准备完毕，发送A包
	 */
	public static void onVideoPrepared( long duration,long videoCurrentPosition )
	{
		//准备就绪，发送A包
		if(currentState == STATE_PREPARING)
		{	
			current_info.durationMillis = (int) duration;
			current_info.alivePktCount = 0;
			current_info.opCount = 0;
			current_info.playMillis = 0;
			
			currentState = STATE_ALIVE;
			
			long current_time = java.lang.System.currentTimeMillis();
			
			// This is the baseline for the first tick; time is counted only once a tick arrives
			// within ALIVE_INTERVAL of it.
			current_info.lastAliveTick = current_time;		//	记录第一个alive包的时间。此时不发alive包
			
			mVideoCurrentPosition = videoCurrentPosition;
			
			if( listener!=null )
				listener.onNeedWebRequestSending("A", ParamsFormat("start", current_info));
			WriteRecord( current_info );
		}
	}
	
	/**
	 * 暂停视频播放，记录操作次数
	 */
	public static void onVideoPaused()
	{
		// Pause and play only count operations; play time is measured solely by ticks and
		// onVideoEnd.
		if (currentState == STATE_ALIVE)
		{
			current_info.opCount++;
			WriteRecord( current_info );
		}
	}
	
	/**
	 * 暂停或结束后继续视频播放，记录操作次数
	 */
	public static void onVideoPlay()
	{
		if (currentState == STATE_ALIVE)
		{
			current_info.opCount++;
			WriteRecord( current_info );
		}
	}
	
	/**
	 * 心跳定时器tick
	 */
	public static void onVideoAliveTimerTick(long videoCurrentPosition)
	{
		if(currentState == STATE_ALIVE)
		{
			long current_time = java.lang.System.currentTimeMillis();
			
			mVideoCurrentPosition=videoCurrentPosition;
			
			// 检查两个alive包的间隔时间，认为播放时间有效
			//计算播放时间为此处唯一一处。播放时间计算原则为:前后alive包的时间差小于ALIVE_INTERVAL才认为这段时间正常播放了
			Boolean isAliveDurationIncreased = false;
			// Ticks 1000 ms apart each add 1000 ms; a 7000 ms gap adds nothing, yet the baseline
			// still moves, so time after it counts again.
			if(current_time - current_info.lastAliveTick < ALIVE_INTERVAL){
				current_info.playMillis += current_time - current_info.lastAliveTick;
				// Integer division: 12300 ms of play gives 2 packets.
				current_info.alivePktCount = current_info.playMillis/ALIVE_INTERVAL;
				isAliveDurationIncreased = true;
			}
			current_info.lastAliveTick = current_time;
			
			// A heartbeat goes out only on a tick that added play time and more than 60000 ms
			// after the last one sent; the send time moves only then.
			if(isAliveDurationIncreased && (current_time - mLastAlivePacketSendTick > ALIVE_HTTP_REQUEST_INTERVAL)){
			
				if( listener!=null )
					listener.onNeedWebRequestSending("alive", ParamsFormat("heart_beat", current_info));	//	发alive包
				mLastAlivePacketSendTick = current_time;
			}
			
			WriteRecord( current_info );
		}
	}
	
	/**
	 * 视频播放结束，发送B包
	 */
	public static void onVideoEnd()
	{
		if( currentState==STATE_ALIVE )
		{
			long current_time = java.lang.System.currentTimeMillis();
			// The last partial interval follows the tick rule, but alivePktCount is not recomputed
			// and the record is cleared rather than saved.
			if( current_time - current_info.lastAliveTick < ALIVE_INTERVAL ){
				current_info.playMillis += ( current_time - current_info.lastAliveTick );
			}
			
			if( listener!=null )
				listener.onNeedWebRequestSending("B", ParamsFormat("end", current_info));
		}
		// This runs in every state, so ending while PREPARING sends nothing but still clears any
		// saved record.
		currentState = STATE_STOPPED;
		
		ClearRecord();
	}
	
	/**
	 * URLEncode
	 * @param s
	 * @return URLEncode结果
	 */
	public static String UrlEnc(String s)
	{
        // Returns "" if encoding throws; "a b:c" becomes "a+b%3Ac".
        String str="";
        try {
                str = URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return str;
	}
	
	/**
	 * 获取设备型号
	 * @return
	 */
	public static String getDeviceName(){
		return android.os.Build.MODEL;
	}
	
	/**
	 * These lookups read appContext, which stays null until InitSdk stores it.
	 */
	public static String getAndroidID(){
        return AndroidTool.getAndroidID(appContext);
	}
	
	public static String getMacAddress(){
        return NetWorkUtil.getMacAddress(appContext);
	}
	
	private static String getImei() {
		return NetWorkUtil.getImei(appContext);
	}

}
