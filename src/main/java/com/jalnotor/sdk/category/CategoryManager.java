package com.jalnotor.sdk.category;

import android.util.Log;

import com.jalnotor.sdk.soap.SoapClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类管理器：栏目的分类（http://EPGS/epgs/EPG/category/list），每个请求的结果在内存中保留。
 */
public class CategoryManager {
	private static final String TAG = "CategoryManager";

	private static String language = "";
	private static final HashMap<String, ArrayList<CategoryBean>> cache = new HashMap<String, ArrayList<CategoryBean>>();

	/** The categories are kept in memory only, so dir is not used. */
	public static void init(String dir, String lang) {
		language = lang;
		synchronized (cache) {
			cache.clear();
		}
	}

	/** The categories of a column. */
	public static ArrayList<CategoryBean> get(int columnId) {
		return getByType(columnId, -1, "", "");
	}

	/**
	 * The categories of a column (0: any) of a type (-1: any) that carry the tag (""
	 * any) and belong to the parent category pid ("" any). Null when the EPGS can't be had.
	 */
	public static ArrayList<CategoryBean> getByType(int columnId, int type, String tagId, String pid) {
		String key = columnId + "_" + type + "_" + tagId + "_" + pid + "_" + language;
		synchronized (cache) {
			if (cache.containsKey(key)) {
				return new ArrayList<CategoryBean>(cache.get(key));
			}
		}
		String body = SoapClient.epgsGet(SoapClient.epgsUrl("/category/list", "columnid",
				columnId == 0 ? "" : String.valueOf(columnId), "type", type < 0 ? "" : String.valueOf(type), "tagid",
				tagId, "pid", pid, "lang", language));
		if (body == null) {
			return null;
		}
		ArrayList<CategoryBean> list = parseJsonToList(body);
		synchronized (cache) {
			cache.put(key, list);
		}
		return new ArrayList<CategoryBean>(list);
	}

	/** {"type": 1, "category": "c", "tagsName": "a,b", "tagIds": [1, 2]}, or null. */
	public static CategoryBean.TExtend parseExtend(JSONObject o) {
		if (o == null) {
			return null;
		}
		CategoryBean.TExtend e = new CategoryBean.TExtend();
		e.setType(o.optInt("type"));
		e.setCategory(o.optString("category"));
		e.setTagsName(o.optString("tagsName"));
		ArrayList<Integer> ids = new ArrayList<Integer>();
		JSONArray ja = o.optJSONArray("tagIds");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			ids.add(ja.optInt(i));
		}
		e.setTagIds(ids);
		return e;
	}

	public static JSONObject toJson(CategoryBean.TExtend e) {
		if (e == null) {
			return null;
		}
		JSONObject o = new JSONObject();
		try {
			o.put("type", e.getType());
			o.put("category", e.getCategory());
			o.put("tagsName", e.getTagsName());
			o.put("tagIds", new JSONArray(e.getTagIds()));
		} catch (Exception ex) {
			Log.e(TAG, "toJson: " + ex);
		}
		return o;
	}

	static ArrayList<CategoryBean> parseJsonToList(String json) {
		ArrayList<CategoryBean> list = new ArrayList<CategoryBean>();
		try {
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = ja.optJSONObject(i);
				if (o != null) {
					CategoryBean cb = new CategoryBean();
					cb.setId(o.optInt("id"));
					cb.setPid(o.optInt("pid"));
					cb.setColumnId(o.optInt("columnId"));
					cb.setType(o.optInt("type"));
					cb.setTitle(o.optString("title"));
					cb.setImage(o.optString("image"));
					cb.setSort(o.optInt("sort"));
					cb.setThumbnail(o.optString("thumbnail"));
					cb.setDesc(o.optString("desc"));
					cb.setTotal(o.optInt("total"));
					cb.setExtend(parseExtend(o.optJSONObject("extend")));
					list.add(cb);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "parseJsonToList: " + e);
		}
		return list;
	}
}
