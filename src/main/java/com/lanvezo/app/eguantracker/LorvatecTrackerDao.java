/*
 * Tracks video playback for an analytics agent through static state shared by every caller.
 * InitSdk must run first: it stores the context, user id and SharedPreferences handle, then starts
 * the agent and uploads. After that, player callbacks move a state machine from STOPPED through
 * LOAD_URL and PREPARING to ALIVE. While the state is ALIVE, each callback updates the shared
 * current_info record and saves it to preferences. onVideoEnd sends videoEnd event and page data,
 * then resets the state and removes the saved record.
 */
package com.lanvezo.app.eguantracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.lanvezo.app.util.CipherHelper;
import com.lanvezo.app.videotracker.IRVideoTrackerDao;
import com.lorvatec.agent.MonitoringAgent;

import java.util.HashMap;
import java.util.Map;

public class LorvatecTrackerDao
{
	
	private static final String EVENTS_PAYMENT = "EventsPayment";
	private static final String EVENTS_PLAYER = "EventsPlayer";

	/**
	 * Gaps between ticks shorter than this count as play time; longer gaps are skipped.
	 */
	private static final int ALIVE_INTERVAL = 1000*5; //5 seconds
	
	private static final int STATE_STOPPED = 0;
	private static final int STATE_LOAD_URL = 1;
	private static final int STATE_PREPARING = 2;
	private static final int STATE_ALIVE = 3;
	
	static Context mAppContext = null;  
	private static String appKey = "";   
    private static String channel = "";
    private static String userID = ""; //user id, or the device id built by genUserDevideID
    private static boolean isSdkInited = false;  
    
    private static LorvatecEventsInfo current_info;
    private static int currentState;
    
    private static SharedPreferences _settings;
    
    private static long enterPlayVideoMillisec=0;
    
   
    /**
     * Builds model_mac_androidID with the MAC colons removed, then passes it through UrlEnc. A
     * null or all-zero MAC becomes "0".
     */
    public static String genUserDevideID() {
    	    String deviceName= Build.MODEL;
		String macAddress = IRVideoTrackerDao.getMacAddress();
		if (macAddress != null && !macAddress.equals("00:00:00:00:00:00"))
			macAddress = macAddress.replace(":", "");
		else
			macAddress = "0";

		String androidID = IRVideoTrackerDao.getAndroidID();
		return IRVideoTrackerDao.UrlEnc(deviceName+"_"+macAddress+"_"+androidID);
    	
    }
    public static void InitSdk(Context ctx, String _appKey, String _channel)
    {
    	
    	// Checked here so the device id is only built when initialization will actually run.
    	if(!isSdkInited){
    		String tmpDeviceID = genUserDevideID();
    		InitSdk(ctx,_appKey,_channel,tmpDeviceID);
    	}
    }
    public static void InitSdk(Context ctx, String _appKey, String _channel,String usrID)
    {
    	
    	// Later calls are ignored along with their arguments. The flag is set only at the end, so
    	// if an agent call throws, a later call runs the whole setup again.
    	if(!isSdkInited)
    	{
    		mAppContext = ctx;
    	    userID = usrID;
    		appKey = _appKey;   
    	    channel = _channel;
    	    
    	    MonitoringAgent.getInstance().initLorvatec(appKey, channel);
    	    
    	    MonitoringAgent.getInstance().registerReceiver(mAppContext);
    	    
    	    currentState = STATE_STOPPED;
    	    
    	    // Every record method reads this handle, so none of them may run before
    	    // initialization.
    	    _settings = mAppContext.getSharedPreferences("com.lanvezo.player.eguantracker", Context.MODE_PRIVATE);
    	    
    	    MonitoringAgent.getInstance().appOpenTime(mAppContext);
    	    
    	    Log.e("LorvatecTrackerDao", String.format("before upload",userID));
    	    
    	    MonitoringAgent.getInstance().upload(mAppContext, userID);
    	    
    	    Log.e("LorvatecTrackerDao", String.format("after upload %s",userID));
    	    
    	    isSdkInited = true;
    	}
    	
    }
    
    
    /**
     * Parses the five comma-separated fields written by WriteRecord. lastAliveTick is not stored,
     * so it stays 0. A missing field or a bad number throws inside the try, and the method returns
     * null.
     */
    private static LorvatecEventsInfo ReadRecord(){
    	LorvatecEventsInfo res = null;
    	
    	String info = _settings.getString("LorvatecEventsInfo", "");
    	
    	if(info!=null&&info.length()>0){
    		try{
    		String[] arr = info.split(",");
    		res = new LorvatecEventsInfo();
    		res.videoID = arr[0];
    		res.durationSecs = Integer.parseInt(arr[1]);
    		res.playMillis   = Integer.parseInt(arr[2]);
    		res.opCount   = Integer.parseInt(arr[3]);
    		res.alivePktCount   = Integer.parseInt(arr[4]);
    		}
    		catch(Exception e){
    			res = null;
    		}
    	}
    	
    	return res;
    
    }
    
    private static void WriteRecord(LorvatecEventsInfo info){
    	// For example "3f2a,120,8000,2,1". A null videoID is written as the text "null".
    	String record_str = String.format("%s,%d,%d,%d,%d", info.videoID,info.durationSecs,info.playMillis,info.opCount,info.alivePktCount);
    	SharedPreferences.Editor editor = _settings.edit();
    	editor.putString("LorvatecEventsInfo", record_str);
    	// commit writes synchronously, so every tick and play/pause blocks on storage.
    	editor.commit();
    }
    
    private static void ClearRecord(){
    	SharedPreferences.Editor editor = _settings.edit();
    	editor.remove("LorvatecEventsInfo");
    	editor.commit();
    }
    
    //new video coming, clear everything
    public static void onNewVideoStart(){
    	LorvatecEventsInfo info = ReadRecord();
    	
    	// A leftover record from an unfinished video is dropped without being reported.
    	if(info != null){
    		ClearRecord();
    	}
    	
    	current_info = new LorvatecEventsInfo();
    	enterPlayVideoMillisec = System.currentTimeMillis();
    	currentState = STATE_LOAD_URL;
    }
    
    public static void onVideoUrl(String video_url){
    	// A URL is only accepted right after onNewVideoStart; later URLs leave the id unchanged.
    	if(currentState == STATE_LOAD_URL){
    		current_info.videoID = CipherHelper.encryptMD5(video_url);//MD5 encrypt
    		currentState = STATE_PREPARING;
    	}
    }
    
    public static void onVideoPrepared(long duration){
    	if(currentState == STATE_PREPARING){
    		// The duration is stored as given after an int cast; the code does no unit conversion.
    		current_info.durationSecs = (int)duration;
    		current_info.alivePktCount = 0;
    		current_info.opCount = 0;
    		current_info.playMillis = 0;
    		
    		currentState = STATE_ALIVE;
    		long current_time = System.currentTimeMillis();
    		// Baseline for the first tick's gap.
    		current_info.lastAliveTick = current_time;
    	
    		Map<String,String> eventInfo = new HashMap<String,String>();
    		eventInfo.put("EN", "videoStart");
    		eventInfo.put("EC", current_info.videoID);
    		eventInfo.put("EOP", "playerSDK");
    		eventInfo.put("EHT", String.valueOf(System.currentTimeMillis()));
    		MonitoringAgent.getInstance().eventInfo(mAppContext, eventInfo);
    		WriteRecord(current_info);
    	}
    }
    
    public static void onVideoPaused(){
    	if(currentState == STATE_ALIVE){
    		// Pause and play only count operations. Time is added by ticks, so counting depends on
    		// whether ticks keep arriving.
    		current_info.opCount+=1;
    		WriteRecord(current_info);
    	}
    }
    public static void onVideoPlay(){
    	if(currentState == STATE_ALIVE){
    		current_info.opCount+=1;
    		WriteRecord(current_info);
    	}
    }
    
    public static void onVideoAliveTimerTick(){
    	if(currentState == STATE_ALIVE){
    		long current_time = System.currentTimeMillis();
    		
    		// Example: last tick at 1000 and now 4000 gives a gap of 3000, which adds 3000. If
    		// playMillis is then 8000, alivePktCount is 8000/5000 = 1. A gap of 5000 or more adds
    		// nothing but still moves the baseline.
    		if(current_time -current_info.lastAliveTick < ALIVE_INTERVAL){
    			current_info.playMillis += (int)(current_time -current_info.lastAliveTick);
    			current_info.alivePktCount = current_info.playMillis/ALIVE_INTERVAL;
    		}
    		current_info.lastAliveTick = current_time;
    		WriteRecord(current_info);
    	}
    }
    
    //video end, post info
    public static void onVideoEnd(){
    if(currentState == STATE_ALIVE){
    	long current_time = System.currentTimeMillis();
		
		if(current_time -current_info.lastAliveTick < ALIVE_INTERVAL){
			// The final partial gap is added, but alivePktCount is not recomputed here.
			current_info.playMillis += (int)(current_time -current_info.lastAliveTick);
		}

		Map<String,String> eventInfo = new HashMap<String,String>();
		eventInfo.put("EN", "videoEnd");
		eventInfo.put("EC", current_info.videoID);
		eventInfo.put("EOP", "playerSDK");
		eventInfo.put("EHT", String.valueOf(System.currentTimeMillis()));
		MonitoringAgent.getInstance().eventInfo(mAppContext, eventInfo);
		Map<String,String> pageInfo =  new HashMap<String,String>();
		pageInfo.put("PN", "BestvPlayer");
		pageInfo.put("CT", current_info.videoID);
		// The page start is when onNewVideoStart ran, so it includes loading and preparing time.
		pageInfo.put("PST",String.valueOf(enterPlayVideoMillisec)) ;
		pageInfo.put("PET", String.valueOf(System.currentTimeMillis()));
		MonitoringAgent.getInstance().pageInfo(mAppContext, pageInfo);
    }
		// Runs in every state, so ending from any state resets tracking and removes the saved
		// record.
		currentState = STATE_STOPPED;
		ClearRecord();
    }
    
    
    
}
