package com.jalnotor.sdk.column;

import android.util.Log;

import com.jalnotor.sdk.category.CategoryManager;
import com.jalnotor.sdk.soap.SoapClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 栏目数据：http://EPGS/epgs/EPG/column/list 的栏目树，以及它的 JSON 解析。
 */
public class ColumnDataUtil {
	private static final String TAG = "ColumnDataUtil";

	/** All columns of the EPG template, or null when the EPGS can't be had. */
	public static ArrayList<ColumnBean> get(String lang) {
		String body = SoapClient.epgsGet(SoapClient.epgsUrl("/column/list", "lang", lang));
		return body == null ? null : parseJsonToList(body);
	}

	/** A JSON array of columns; never null, entries that are not objects are skipped. */
	public static ArrayList<ColumnBean> parseJsonToList(String json) {
		ArrayList<ColumnBean> list = new ArrayList<ColumnBean>();
		try {
			if (json != null && !json.isEmpty()) {
				JSONArray ja = new JSONArray(json);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject item = ja.optJSONObject(i);
					if (item != null) {
						ColumnBean cb = new ColumnBean();
						cb.setId(item.optInt("id"));
						cb.setPid(item.optInt("pid"));
						cb.setTitle(item.optString("title"));
						cb.setType(item.optString("type"));
						cb.setMeta(item.optInt("meta"));
						cb.setImage(item.optString("image"));
						cb.setSort(item.optInt("sort"));
						cb.setCategoryId(item.optString("categoryId"));
						cb.setLeaf(item.optBoolean("leaf"));
						cb.setExtend(CategoryManager.parseExtend(item.optJSONObject("extend")));
						cb.setDisplayStyle(item.optInt("displayStyle"));
						cb.setMouldId(item.optInt("mouldId"));
						cb.setRemark(item.optString("remark"));
						list.add(cb);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parseJsonToList: " + e);
		}
		return list;
	}

	static String toJson(ArrayList<ColumnBean> list) {
		JSONArray ja = new JSONArray();
		try {
			for (ColumnBean cb : list) {
				JSONObject o = new JSONObject();
				o.put("id", cb.getId());
				o.put("pid", cb.getPid());
				o.put("title", cb.getTitle());
				o.put("type", cb.getType());
				o.put("meta", cb.getMeta());
				o.put("image", cb.getImage());
				o.put("sort", cb.getSort());
				o.put("categoryId", cb.getCategoryId());
				o.put("displayStyle", cb.getDisplayStyle());
				o.put("mouldId", cb.getMouldId());
				o.put("remark", cb.getRemark());
				o.put("leaf", cb.isLeaf());
				o.put("extend", CategoryManager.toJson(cb.getExtend()));
				ja.put(o);
			}
		} catch (Exception e) {
			Log.e(TAG, "toJson: " + e);
		}
		return ja.toString();
	}
}
