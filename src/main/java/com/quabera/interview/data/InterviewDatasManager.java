/*
 * Sends the two interview server requests, room assignment and ready notice, as Gson-serialized
 * JSON through UtilHttps, and parses each reply into the matching response bean. Any exception, or
 * an empty reply, is swallowed and becomes a null result, so callers must check for null.
 */
package com.quabera.interview.data;

import android.text.TextUtils;

import com.base.util.UtilHttps;
import com.google.gson.Gson;
import com.jalnotor.sdk.soap.SoapClientJustLogin;

public class InterviewDatasManager {
	/**
	 * HOST is built once at class load from SoapClientJustLogin. The URLs below are concatenated
	 * at that point, so reassigning HOST later does not change them.
	 */
	public static String HOST = "https://"+ SoapClientJustLogin.getMPSHttps();
	public static String URL_GET_ROON = HOST + "/mps/einterview/rooms/assign";
	public static String URL_POST_READY = HOST + "/mps/einterview/ready";

	public static ResponseRoonBean getRooms(String userId,String mobile,String jpushId) {
		ResponseRoonBean roonBean=null;
		try {
			Gson gson=new Gson();
			// The request body is the JSON form of RequestRoonBean. noticeReady follows the same
			// pattern with RequestReadyBean.
			String host = gson.toJson(new RequestRoonBean(userId, mobile, jpushId));
			String responJson=UtilHttps.executejsonHttps(URL_GET_ROON,host,null);
			if (!TextUtils.isEmpty(responJson)) {
				roonBean= gson.fromJson(responJson,ResponseRoonBean.class);
			}
		} catch (Exception e1) {
		}
		return roonBean;
	}
	
	public static ResponseReadBean noticeReady(int id,String mediaId,int peoplePrepared,String opId, String token) {
		ResponseReadBean readyBean=null;
		try {
			Gson gson=new Gson();
			String host = gson.toJson(new RequestReadyBean(id, mediaId, peoplePrepared, opId, token));
			String responJson=UtilHttps.executejsonHttps(URL_POST_READY,host,null);
			if (!TextUtils.isEmpty(responJson)) {
				readyBean= gson.fromJson(responJson,ResponseReadBean.class);
			}
		} catch (Exception e1) {
		}
		return readyBean;
	}

}
