/*
 * Keeps a list of collected FM media in a private SharedPreferences file as one Base64 string of a
 * Java-serialized ArrayList. Each public operation reads the whole list through getFMList, changes
 * it in memory and writes the whole list back through saveList. Adding puts the new item first
 * with its save time stamped. Deleting and membership checks match on the media id.
 */
package com.privenor.fram;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.jalnotor.sdk.media.MediaBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * fm存储工具类
 */
public class FMcollectUtil {
	private static final String TAG = "FMcollectUtil";
	private static final String FM_LIST = "fm_media";
	private static final String KEY_MEDIA = "key_fm_media_list";

	public static void saveFmMedia(Context context, MediaBean mediaBean) {
		mediaBean.setSaveTime(System.currentTimeMillis());
		ArrayList<MediaBean> list = getFMList(context);
		if (list != null && list.size() > 0) {
			// New items go to the front, so the stored list runs newest first; an item that is
			// already present is added again rather than moved.
			list.add(0, mediaBean);
		} else {
			list = new ArrayList<MediaBean>();
			list.add(mediaBean);
		}
		saveList(context, list);
	}

	public static void deleteCollect(Context context, MediaBean mediaBean) {
		ArrayList<MediaBean> list = getFMList(context);
		if (list != null && list.size() > 0) {
			for (MediaBean mb : list) {
				// Only the first entry with a matching id is removed; breaking at once also keeps
				// the for-each loop from continuing over the changed list.
				if (mb.getId().equals(mediaBean.getId())) {
					list.remove(mb);
					break;
				}
			}
		}
		saveList(context, list);
	}

	public static boolean isCollect(Context context, MediaBean mediaBean) {
		// Any exception thrown during the lookup, such as one from a null id, makes the answer
		// false.
		try {
			ArrayList<MediaBean> list = getFMList(context);
			if (list != null && list.size() > 0) {
				for (MediaBean mb : list) {
					if (mb.getId().equals(mediaBean.getId())) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Returns null both when nothing is stored and when the stored string fails to decode or
	 * deserialize, so callers have to handle null.
	 */
	public static ArrayList<MediaBean> getFMList(Context context) {
		ArrayList<MediaBean> list = null;
		SharedPreferences sPreferences = context.getSharedPreferences(
				FM_LIST, Context.MODE_PRIVATE);
		String collect = sPreferences.getString(KEY_MEDIA, "");
		if (!"".equals(collect)) {
			try {
				list = String2MediaList(collect);
			} catch (Exception e) {
				return list;
			}
		}
		return list;
	}

	private static void saveList(Context context, ArrayList<MediaBean> list) {
		SharedPreferences sPreferences = context.getSharedPreferences(FM_LIST,
				Context.MODE_PRIVATE);
		Editor editor = sPreferences.edit();
		try {
			editor.putString(KEY_MEDIA, MediaList2String(list));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// commit writes synchronously, so a getFMList call made right after this one reads the new
		// list.
		editor.commit();
	}

	/**
	 * 将列表序列化为Base64字符串
	 * 
	 * @param mediaList
	 * @return
	 * @throws IOException
	 */

	private static String MediaList2String(ArrayList<MediaBean> mediaList) throws IOException {
		// 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// 然后将得到的字符数据装载到ObjectOutputStream
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(
				byteArrayOutputStream);
		// writeObject 方法负责写入特定类的状态，以便相应的 readObject 方法可以还原它
		objectOutputStream.writeObject(mediaList);
		// 最后，用Base64.encode将字节文件转换成Base64编码保存在String中
		String mediaListString = new String(Base64.encode(
				byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
		// 关闭objectOutputStream
		objectOutputStream.close();

		return mediaListString;
	}

	/**
	 * 将Base64字符串反序列化为列表
	 * 
	 * @param mediaListString
	 * @return
	 * @throws StreamCorruptedException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */

	@SuppressWarnings("unchecked")
	private static ArrayList<MediaBean> String2MediaList(String mediaListString) throws StreamCorruptedException, IOException, ClassNotFoundException {
		// Decoding uses the same Base64 flags as MediaList2String, so a string this class wrote
		// reads back as the same bytes.
		byte[] listBytes = Base64.decode(mediaListString.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
				listBytes);
		ObjectInputStream objectInputStream = new ObjectInputStream(
				byteArrayInputStream);
		ArrayList<MediaBean> mediaList = (ArrayList<MediaBean>) objectInputStream
				.readObject();
		objectInputStream.close();

		return mediaList;
	}
}
