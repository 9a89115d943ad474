/*
 * Static helpers that keep message state in SharedPreferences. They store a read flag, an event
 * stamp, a group id, two utc values, a per-user message counter, and the message lists themselves,
 * Java-serialized and Base64-encoded into one string per user and kind. saveMSGPush shows the
 * usual flow: load the list, wrap the push in a MsgInfo, give it the next counter value as idx,
 * put it first and save. Most keys include Parameter.getUser(), so each user's data stays apart.
 * The list helpers use the caller's Context; the others use the SWToast application context.
 */
package com.quabera.msg;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.base.util.SWToast;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.jpush.PushMsgBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class MsgUtil {
	private static final String TAG = "MsgUtil";
	
	/**
	 * Model codes for getUtc and saveUtc. Any other value reads 0 and writes nothing, although
	 * saveUtc still commits.
	 */
	public static final int MODEL_LAST_CREATE_UTC = 2;
	public static final int MODEL_LAST_GROUP_UTC = 3;
	
	/**
	 * Preference file for everything here except the counter, which lives in its own file named by
	 * KEY_MSG_NUMBER.
	 */
	private static final String MSG_LIST = "msg_info_list";
	
	private static final String KEY_READ = "read";
	private static final String KEY_MSG = "msg";
	private static final String KEY_MEDIA = "media";
	private static final String KEY_GROUP_ID = "group_id";
	private static final String KEY_MSG_NUMBER = "msg_number";
	private static final String KEY_LAST_CREATE_UTC = "last_create_utc";
	private static final String KEY_LAST_GROUP_UTC = "last_group_utc";
	private static final String KEY_EVENT_UTC = "event_utc";
	
	/**
	 * The default is "0", so with nothing saved, any lastUtc other than "0" counts as new,
	 * including null.
	 */
	public static boolean isNewEvent(String lastUtc){
		String eventUtc = SWToast.getToast().getAppContext()
				.getSharedPreferences(MSG_LIST, Context.MODE_PRIVATE)
				.getString(KEY_EVENT_UTC, "0");
		return !eventUtc.equals(lastUtc);
	}
	
	public static void saveEventUtc(String lastUtc){
		SharedPreferences saveSharedPreferences = SWToast.getToast().getAppContext()
				.getSharedPreferences(MSG_LIST, Context.MODE_PRIVATE);
		SharedPreferences.Editor saveEditor = saveSharedPreferences.edit();
		saveEditor.putString(KEY_EVENT_UTC, lastUtc);
		saveEditor.commit();
	}

	/**
	 * Returns the flag stored by setIsNewMsg, or false if nothing has been stored.
	 */
	public static boolean isNewMsg(){
		return SWToast.getToast().getAppContext()
				.getSharedPreferences(MSG_LIST, Context.MODE_PRIVATE)
				.getBoolean(KEY_READ, false);
	}
	
	public static void setIsNewMsg(boolean isRead){
		SharedPreferences saveSharedPreferences = SWToast.getToast().getAppContext()
				.getSharedPreferences(MSG_LIST, Context.MODE_PRIVATE);
		SharedPreferences.Editor saveEditor = saveSharedPreferences.edit();
		saveEditor.putBoolean(KEY_READ, isRead);
		saveEditor.commit();
	}
	
	/**
	 * Content type "3" goes to the media list and everything else goes to the regular list. A null
	 * push stores nothing.
	 */
	public static boolean saveMSGPush(Context context,PushMsgBean pushMsgBean) {
		if(pushMsgBean != null){
			if ("3".equals(pushMsgBean.getContent_type())){
				List<MsgInfo> msgList = getMSGList(context,true);
				if(msgList == null){
					msgList = new ArrayList<MsgInfo>();
				}
				MsgInfo msgInfo = new MsgInfo(pushMsgBean);
				// The idx is read before the counter is bumped. For example, counter 4 gives idx
				// "4" and leaves 5 stored.
				msgInfo.setIdx(getMsgNumber() + "");
				increaseMsgNumber();
				// Putting the message at index 0 keeps each list newest first.
				msgList.add(0,msgInfo);
				saveMSGList(context,msgList, true);
			}else{//普通消息
				List<MsgInfo> msgList = getMSGList(context,false);
				if(msgList == null){
					msgList = new ArrayList<MsgInfo>();
				}
				MsgInfo msgInfo = new MsgInfo(pushMsgBean);
				msgInfo.setIdx(getMsgNumber() + "");
				increaseMsgNumber();
				msgList.add(0,msgInfo);
				saveMSGList(context,msgList, false);
			}
		}
		return false;
	}
	
	public static void increaseMsgNumber() {
		SharedPreferences pref = SWToast.getToast().getAppContext()
				.getSharedPreferences(KEY_MSG_NUMBER, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// Read-modify-write under the key "msg" plus the user, starting from 0 when the key is
		// absent.
		int temp = pref.getInt(KEY_MSG + Parameter.getUser(), 0);
		edit.putInt( KEY_MSG + Parameter.getUser(), temp + 1);
		edit.commit();
	}
	
	public static int getMsgNumber() {
		SharedPreferences pref = SWToast.getToast().getAppContext()
				.getSharedPreferences(KEY_MSG_NUMBER, Context.MODE_PRIVATE);
		return pref.getInt( KEY_MSG + Parameter.getUser(), 0);
	}
	
	public static void saveGroupID(String groupId){
		SharedPreferences saveSharedPreferences = SWToast.getToast()
				.getAppContext().getSharedPreferences(MSG_LIST,Context.MODE_PRIVATE);
		SharedPreferences.Editor saveEditor = saveSharedPreferences.edit();
		saveEditor.putString(KEY_GROUP_ID, groupId);
		saveEditor.commit();
	}

	public static String  getGroupID(){
		SharedPreferences saveSharedPreferences = SWToast.getToast()
				.getAppContext().getSharedPreferences(MSG_LIST,Context.MODE_PRIVATE);
		return saveSharedPreferences.getString(KEY_GROUP_ID, "");
	}
	
	public static int getUtc(int model){
		SharedPreferences sharedPreferences = SWToast.getToast()
				.getAppContext().getSharedPreferences(MSG_LIST, Context.MODE_PRIVATE);
		int utc = 0;
		switch (model) {
		case MODEL_LAST_CREATE_UTC:
			utc = sharedPreferences.getInt(KEY_LAST_CREATE_UTC + Parameter.getUser(), 0);
			break;
		case MODEL_LAST_GROUP_UTC:
			utc = sharedPreferences.getInt(KEY_LAST_GROUP_UTC + Parameter.getUser(), 0);
			break;
		default:
			break;
		}
		Log.i(TAG, "getUtc model :" + model + " and value :" + utc );
		return utc;
	}
	
	public static void saveUtc(int value,int model){
		SharedPreferences saveSharedPreferences = SWToast.getToast()
				.getAppContext().getSharedPreferences(MSG_LIST, Context.MODE_PRIVATE);
		SharedPreferences.Editor saveEditor = saveSharedPreferences.edit();
		
		switch (model) {
		case MODEL_LAST_CREATE_UTC:
			saveEditor.putInt(KEY_LAST_CREATE_UTC + Parameter.getUser(), value);
			break;
		case MODEL_LAST_GROUP_UTC:
			saveEditor.putInt(KEY_LAST_GROUP_UTC + Parameter.getUser(), value);
			break;
		default:
			break;
		}
		
		saveEditor.commit();
	}

	/**
	 * The key is the user followed by "media" or "msg". If serialization throws IOException, the
	 * old value stays and commit runs with no change.
	 */
	public static void saveMSGList(Context context,List saveMsgList,boolean isMedia) {
		SharedPreferences saveSharedPreferences = context.getSharedPreferences(MSG_LIST, Context.MODE_PRIVATE);
		SharedPreferences.Editor saveEditor = saveSharedPreferences.edit();

		try {
			if(isMedia){
				saveEditor.putString(Parameter.getUser() + KEY_MEDIA, SceneList2String(saveMsgList));
			}else{
				saveEditor.putString(Parameter.getUser() + KEY_MSG, SceneList2String(saveMsgList));
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		saveEditor.commit();
	}

	@SuppressWarnings("unchecked")
	public static List getMSGList(Context context,boolean isMedia) {
		List mMsgList = null;
		SharedPreferences saveSharedPreferences = context.getSharedPreferences(MSG_LIST, Context.MODE_PRIVATE);
		String MobileString = "";
		if(isMedia){
			MobileString = saveSharedPreferences.getString(Parameter.getUser() + KEY_MEDIA, "");
		}else{
			MobileString = saveSharedPreferences.getString(Parameter.getUser() + KEY_MSG, "");
		}
		if(!"".equals(MobileString)){
			try {
				mMsgList = String2SceneList(MobileString);
			}catch (Exception e){
			}
		}
		return mMsgList;
	}

	@SuppressWarnings("rawtypes")
	public static String SceneList2String(List SceneList)
			throws IOException {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				byteArrayOutputStream);
		objectOutputStream.writeObject(SceneList);
		// Base64.DEFAULT adds line breaks, and String2SceneList decodes with the same flag, which
		// accepts them.
		String SceneListString = new String(Base64.encode(
				byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
		objectOutputStream.close();
		return SceneListString;
	}

	@SuppressWarnings("rawtypes")
	public static List String2SceneList(String SceneListString) 
			throws StreamCorruptedException, IOException, ClassNotFoundException {
		byte[] mobileBytes = Base64.decode(SceneListString.getBytes(),
				Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				mobileBytes);
		ObjectInputStream objectInputStream = new ObjectInputStream(
				byteArrayInputStream);
		// The unchecked cast checks only that the object is a List. Element types surface only
		// when the elements are used.
		List SceneList = (List) objectInputStream.readObject();
		objectInputStream.close();
		return SceneList;
	}
}
