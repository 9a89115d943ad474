/*
 * Keeps small per-user and per-column settings in the private SharedPreferences file named by
 * KEY_LIST, reached through the application Context from SWToast. The jump flag and the stored
 * UserBean are keyed by column id and type, and the nickname by the current user from
 * Parameter.getUser(). A UserBean is stored as a Base64 string of its Java serialization.
 * saveUserbean writes it through UserBean2String, and getUserBean reads it back through
 * String2UserBean. A stored value that no longer deserializes into a UserBean comes back as null.
 */
package com.privenor.children.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.base.util.SWToast;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.children.data.UserBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class ChildSharePerfer {
	private static final String TAG = "ChildSharePerfer";

	private static final String KEY_NAME = "user_bean";
	private static final String KEY_LIST = "child_user_game";
	private static final String KEY_JUMP = "jump_home";
	private static final String KEY_NICK_NAME = "nick_name_";
	
	public static boolean isJumpToHome(int ColumnID,String ColumnType) {
		SharedPreferences sp = SWToast.getToast().getAppContext()
				.getSharedPreferences(KEY_LIST, Activity.MODE_PRIVATE);
		// Key example: ColumnID 5 and ColumnType "video" give "jump_home_5_video". An unset flag
		// reads as false.
		return sp.getBoolean(KEY_JUMP + "_"+ColumnID+"_"+ColumnType, false);
	}
	
	public static void setJumpToHome(boolean jump, int ColumnID,String ColumnType) {
		SharedPreferences sp = SWToast.getToast().getAppContext()
				.getSharedPreferences(KEY_LIST, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_JUMP + "_"+ColumnID+"_"+ColumnType, jump);
		// commit() writes synchronously; its boolean result is not checked.
		editor.commit();
	}
	
	
	public static String getNickName() {
		SharedPreferences sp = SWToast.getToast().getAppContext()
				.getSharedPreferences(KEY_LIST, Activity.MODE_PRIVATE);
		// Each user gets its own entry, "nick_name_" followed by Parameter.getUser(). With nothing
		// stored, the result is the empty string.
		return sp.getString(KEY_NICK_NAME + Parameter.getUser(), ""); 
	}
	
	public static void setNickName(String name) {
		SharedPreferences sp = SWToast.getToast().getAppContext()
				.getSharedPreferences(KEY_LIST, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(KEY_NICK_NAME + Parameter.getUser(), name);
		editor.commit();
	}
	
	
	public static UserBean getUserBean(int ColumnID,String ColumnType) {
		SharedPreferences sp = SWToast.getToast().getAppContext()
				.getSharedPreferences(KEY_LIST, Activity.MODE_PRIVATE);
		// When no entry exists the default "0" comes back, which is not a serialized UserBean, so
		// decoding throws and the method returns null.
		String userBeanString = sp.getString(KEY_NAME+"_"+ColumnID+"_"+ColumnType, "0");
		UserBean bean = null;
		try {
			bean = String2UserBean(userBeanString);
		} catch (Exception e) {
			Log.e(TAG, "e "+e.toString());
		} 
		return bean;
	}
	

	/**
	 * A null bean is written as a serialized null reference, so a later getUserBean for the same
	 * column returns null.
	 */
	public static void saveUserbean(UserBean bean,int ColumnID,String ColumnType) {
		
		SharedPreferences sp = SWToast.getToast().getAppContext()
				.getSharedPreferences(KEY_LIST, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
    	// If serialization throws, for example NotSerializableException from a field of the bean,
    	// nothing is written and the earlier value stays.
    	try {
    		editor.putString(KEY_NAME+"_"+ColumnID+"_"+ColumnType, UserBean2String(bean));
            editor.commit();
		} catch (IOException e) {
			Log.e(TAG, "e "+e.toString());
		}
    	
	}

	private static String UserBean2String(UserBean bean) throws IOException {

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(); 
		ObjectOutputStream objectOutputStream = new ObjectOutputStream( byteArrayOutputStream); 
		objectOutputStream.writeObject(bean); 
		// Base64.DEFAULT breaks the output into lines. String2UserBean decodes with the same flag,
		// which accepts them.
		String userBeanString = new String(Base64.encode(
				byteArrayOutputStream.toByteArray(), Base64.DEFAULT)); 
		objectOutputStream.close(); 
		
		return userBeanString;
	}
	
	private static UserBean String2UserBean(String userBeanString) throws StreamCorruptedException, IOException, ClassNotFoundException {

		byte[] beanBytes = Base64.decode(userBeanString.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bis = new ByteArrayInputStream(beanBytes); 
		ObjectInputStream ois = new ObjectInputStream(bis); 
		UserBean childUserBean = (UserBean) ois.readObject();
		
		ois.close();
		return childUserBean;
	}
}
