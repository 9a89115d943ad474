/*
 * Singleton front end for the SDK's terminal logs. Each send method asks LogsUtil to build a JSON
 * record for one event and hands it to sendIvsLog, which serializes it and queues the HTTP post on
 * one background thread. A builder that returns null, because of missing input or an exception,
 * makes the send do nothing. getInstance must run before any send, since it creates the executor
 * that sendIvsLog uses.
 */
package com.jalnotor.sdk.logs;

import android.content.Context;

import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class LogsManager {
	private static final boolean IVS_ENABLE = true;
	private static final boolean BAIDU_ENABLE = false;
	private Context appContext = null;

	private static LogsManager manager = new LogsManager();
	/**
	 * Created lazily by getInstance. With a single thread, records are posted one at a time in the
	 * order they were queued.
	 */
	private static ExecutorService executor ;

	public static LogsManager getInstance() {
		if (executor == null) {
			executor= Executors.newSingleThreadExecutor();
		}
		return manager;
	}

	public void init(Context context, boolean isSwLog) {
		if (IVS_ENABLE) {
			// Keeping the application context rather than the caller's context stops the singleton
			// from holding a shorter-lived Activity.
			appContext = context.getApplicationContext();
		}
		initBaiduStat(isSwLog);
	}

	private void initBaiduStat(boolean isSwLog) {
	}

	private void sendIvsLog(JSONObject jso) {
		if (IVS_ENABLE) {
			if (jso == null) {
				return;
			}
			
			// Serializing on the caller's thread fixes the record's content before it is queued,
			// so later changes to jso do not reach the server.
			final String content = jso.toString();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					LogsUtil.sendlog(content);
				}
			});
			
		}
	}

	public void sendActionLogin() {
		JSONObject jso = LogsUtil.getActionLogin();
		sendIvsLog(jso);
	}

	public void sendActionUpgrade(String oldVer, String newVer, String url) {
		JSONObject jso = LogsUtil.getActionUpgrade(oldVer, newVer, url);
		sendIvsLog(jso);
	}

	public void sendActionPlayStart(MediaBean m, UrlBean url, EPGBean epgbean) {
		JSONObject jso = LogsUtil.getActionPlayStart(m, url);
		sendIvsLog(jso);
	}

	public void sendActionPlayStop(MediaBean m, UrlBean url) {
		JSONObject jso = LogsUtil.getActionPlayStop(m, url);
		sendIvsLog(jso);
	}
	public void sendActionPlayStop(MediaBean m, String url) {
		JSONObject jso = LogsUtil.getActionPlayStop(m, url);
		sendIvsLog(jso);
	}

	/**
	 * Builds the same action-upgrade record as sendActionUpgrade, so it is also dropped when any
	 * argument is empty.
	 */
	public void sendExceptionUpgrade(String from, String to, String url) {
		JSONObject jso = LogsUtil.getActionUpgrade(from, to, url);
		sendIvsLog(jso);
	}

	public void sendExceptionPlayBlock(MediaBean mediabean, UrlBean urlbean) {
		JSONObject jso = LogsUtil.getExceptionPlayBlock(mediabean, urlbean);
		sendIvsLog(jso);
	}

	public void sendExceptionPlayError(MediaBean mediabean, UrlBean urlbean) {
		JSONObject jso = LogsUtil.getExceptionPlayError(mediabean, urlbean);
		sendIvsLog(jso);
	}

	public void sendExceptionEpg() {
		JSONObject jso = LogsUtil.getExceptionEpg();
		sendIvsLog(jso);
	}

	/**
	 * 
	 * @param m
	 * @param u
	 * @param startTime
	 *            //UTC milliseconds
	 * @param durationTotal
	 *            //Second
	 * @param durationCurrent
	 *            //Second
	 */
	public void sendStatisticPlay(MediaBean m, UrlBean u, EPGBean epgbean,
			long startTime, int durationTotal, int durationCurrent) {
		if (m == null || u == null) {
			return;
		}
		JSONObject json = null;
		// meta types 5, 0 and 7 are reported as playback or live, all others as VOD
		if(m.getMeta() == 5 ||m.getMeta() == 0 || m.getMeta() == 7){
			// Within these meta types, an EPG entry selects a playback record that carries the
			// durations; without one, a live record is built and the durations are not sent.
			if(epgbean != null){
				json = LogsUtil.getStatisticsPlayback(m, u, startTime, durationCurrent, durationTotal);
			}else{
				json = LogsUtil.getStatisticsLive(m, u, startTime);
			}
		}else{
		    json = LogsUtil.getStatisticsVod(m, u, startTime,
					durationCurrent, durationTotal);
		}
		sendIvsLog(json);
	}

}
