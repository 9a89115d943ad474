/*
 * Fetches new messages from a server derived from the OCS address, splits them into media and
 * plain lists, and stores them through MsgUtil. getMsg keeps the caller's context, UTC values and
 * address on the singleton, then starts a MsgTask unless both UTC values are 0 or a load is
 * flagged. The task calls getMsgFromOCS, which posts a JSON query and parses the reply through
 * parseToMsgStatus and parseToMsgList; any failure there yields null and the task does nothing
 * more. On a non-empty result the task prepends the messages to the saved lists, saves the UTC
 * values, flags new messages, sends the change broadcast and posts one notification per message.
 */
package com.quabera.msg;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.base.util.SWToast;
import com.base.util.UtilHttp;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.param.Parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageManager {
	private final static String TAG = "MessageManager";
	
	/**
	 * These are compared with MsgInfo.getTypes(); here only TYPE_MEDIA changes routing, while
	 * TYPE_WEB, TYPE_COLUMN and TYPE_ZHUANTI choose the screen MsgActivity opens.
	 */
	public final static String TYPE_TXT = "1";
	public final static String TYPE_WEB = "2";
	public final static String TYPE_MEDIA = "3";
	public final static String TYPE_COLUMN = "5";
	public final static String TYPE_ZHUANTI = "6";
	
	private String ocs;
	private int createUTC;
	private int groupUTC;
	private Context context;
	/**
	 * Set true while MsgTask runs so getMsg logs instead of starting another task; it is set
	 * inside doInBackground, not before execute.
	 */
	private boolean isLoad = false;
	
	private static MessageManager instance;
	/**
	 * Static and built from the application context obtained through SWToast, so it does not hold
	 * any Activity passed to getMsg.
	 */
	private static MsgNotification msgNotification;
	
	public static MessageManager getInstance(){
		if(instance == null){
			instance = new MessageManager();
		}
		return instance;
	}
	
	private MessageManager(){
		if(msgNotification == null){
			msgNotification = new MsgNotification(SWToast.getToast().getAppContext());
		}
	}
	
	public void exitNotify(){
		if(msgNotification != null){
			msgNotification.exit();
		}
	}
	/**
	 * The arguments are kept in fields because MsgTask reads them later on its background thread.
	 */
	public void getMsg(Context context,int createUTC,int groupUTC, String ocs){
		this.context = context;
		this.createUTC = createUTC;
		this.groupUTC = groupUTC;
		this.ocs = ocs;
		//如果两个utc值都为0，便不会处理
		if(createUTC==0&&groupUTC==0){
			Log.i(TAG, "the utc is 0");
		}else{
			if(isLoad){
				Log.i(TAG, "is loading");
			}else{
				new MsgTask().execute();
			}
		}
	}
	
	//通过http请求OCS获取消息
	private ArrayList<MsgInfo> getMsgFromOCS(){
		ArrayList<MsgInfo> list = null;
		Log.i(TAG, "ocs : " + ocs);
		if(!TextUtils.isEmpty(ocs)&&ocs.contains(":")){
			try {
				//去掉端口，只保留主机地址
				String ip = ocs.substring(0, ocs.lastIndexOf(":"));
				String requestUrl = "http://" + ip + ":7000/smpapi/message/queryMessage";
				Log.i(TAG, "requestUrl : " + requestUrl);
				
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-type", "application/json");
				JSONObject json = new JSONObject();
				json.put("userId", Parameter.getUser());
				json.put("groupid", MsgUtil.getGroupID());
				// The body sends the UTC values stored through MsgUtil under keys 2 and 3, not the
				// arguments given to getMsg; those arguments are written back only after new
				// messages arrive.
				json.put("create_utc", MsgUtil.getUtc(2));
				json.put("group_utc", MsgUtil.getUtc(3));
				String result = UtilHttp.executejson(requestUrl,json.toString(),headers);
				Log.i(TAG, "result : " + result);
				if(!TextUtils.isEmpty(result)){
					MsgStatus status = parseToMsgStatus(result);
					// Only code 200 yields a list; other codes, unparseable replies and exceptions
					// all leave list null.
					if(status!=null && status.getCode()==200){
						list = status.getList();
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "e2 : " + e.toString());
			}
		}
		return list;
	}
	
	private MsgStatus parseToMsgStatus(String txo){
		try {
			if(txo==null||txo.isEmpty()) return null;
			JSONObject jo = new JSONObject(txo);
			MsgStatus status = new MsgStatus();
			status.setCode(jo.optInt("code"));
			// optString gives an empty string when listData is missing, which parseToMsgList turns
			// into an empty list.
			status.setList(parseToMsgList(jo.optString("listData")));
			return status;
		} catch (Exception e) {
			Log.i(TAG, "e1 :" + e.toString());
		}
		return null;
	}
	
	private ArrayList<MsgInfo> parseToMsgList(String txo){
		ArrayList<MsgInfo> list = new ArrayList<MsgInfo>();
		if(txo==null||txo.isEmpty()) return list;
		try {
			// Entries that are not objects are skipped, and a parse error partway through keeps
			// the messages already added.
			JSONArray ja = new JSONArray(txo);
			for(int i=0;i<ja.length();i++){
				JSONObject jo = ja.optJSONObject(i);
				if(jo==null) continue;
				
				MsgInfo msg = new MsgInfo();
				msg.setIdx(jo.optString("idx"));
				msg.setTitle(jo.optString("title"));
				msg.setTypes(jo.optString("types"));
				msg.setContent(jo.optString("content"));
				msg.setUrl(jo.optString("url"));
				msg.setmId(jo.optString("mId"));
				// Missing numeric fields become 0 through optLong and optInt.
				msg.setUtc(jo.optLong("create_utc"));
				msg.setColumnid(jo.optInt("columnid"));
				
				list.add(msg);
			}
		} catch (Exception e) {
			Log.i(TAG, "e :" + e.toString());
		}
		
		return list;
	}
	
	private class MsgTask extends AsyncTask<Void,Void,Void>{

		@Override
		protected Void doInBackground(Void... params) {
			isLoad = true;
			Log.i(TAG, "MsgTask doInBackground start");
			//通过http请求OCS获取消息
			ArrayList<MsgInfo> list = getMsgFromOCS();
			if(list!=null&&list.size()>0){
				Log.i(TAG, "list is not null ");
				ArrayList<MsgInfo> listMsgSaved = (ArrayList<MsgInfo>) MsgUtil.getMSGList(context,false);
				ArrayList<MsgInfo> listMediaSaved = (ArrayList<MsgInfo>) MsgUtil.getMSGList(context,true);
				if(listMsgSaved==null){
					listMsgSaved = new ArrayList<MsgInfo>();
				}
				if(listMediaSaved==null){
					listMediaSaved = new ArrayList<MsgInfo>();
				}
				// Walking backwards while inserting at index 0 keeps server order ahead of saved
				// items: fetched [A,B,C] and saved [X] become [A,B,C,X].
				for(int i=list.size()-1;i>=0;i--){
					if(list.get(i).getTypes().equals(TYPE_MEDIA)){
						// Media details are fetched synchronously on this background thread; when
						// none come back the message is still saved, just without a MediaBean.
						MediaBean bean = MediaDataUtil.detail(list.get(i).getColumnid(), list.get(i).getmId(), 0, 0,
								null, Parameter.getLanguage());
						if (bean != null) {
							Log.i(TAG, "set bean");
							list.get(i).setMediaBean(bean);
						} 
						listMediaSaved.add(0, list.get(i));
					}else{
						listMsgSaved.add(0, list.get(i));
					}
				}
				MsgUtil.saveMSGList(context,listMsgSaved,false);
				MsgUtil.saveMSGList(context,listMediaSaved,true);
				// UTC values are saved only after a non-empty fetch, so an empty reply leaves the
				// stored values unchanged for the next request.
				MsgUtil.saveUtc(createUTC, 2);
				MsgUtil.saveUtc(groupUTC, 3);
				MsgUtil.setIsNewMsg(true);
				Intent intent = new Intent("com.privenor.message.change");
				context.sendBroadcast(intent);
				//设置notification
				if(msgNotification==null){
					msgNotification = new MsgNotification(SWToast.getToast().getAppContext());
				}
				// One notification per fetched message, passing its position in the fetched list.
				for(int i = 0;i<list.size();i++){
					msgNotification.setUpNotification(list.get(i), i);
				}
			}
			isLoad = false;
			return null;
		}
	}
}
