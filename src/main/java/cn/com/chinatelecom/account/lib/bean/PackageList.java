/*
 * Group of PackageBean items with a begin date, end date and product name. parse builds each bean
 * from the "items" array, and toJSONObject writes them back through PackageBean.toJSONObject.
 * PackageResult holds a list of these groups.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageList implements Serializable {
	private static final long serialVersionUID = 8799915333821691167L;
	public String beginDate;
	public String endDate;
	public String productOFFName;
	/**
	 * Raw list that holds only PackageBean instances. The cast in toJSONObject depends on this.
	 */
	public List items = new ArrayList();

	/**
	 * Each call appends to items without clearing it, so parsing twice into the same instance
	 * doubles the list.
	 */
	public PackageList parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			beginDate = jsonObject.optString("beginDate");
			endDate = jsonObject.optString("endDate");
			productOFFName = jsonObject.optString("productOFFName");
			JSONArray olditems = jsonObject.optJSONArray("items");
			int size = olditems.length();
			for (int i = 0; i < size; i++) {
				PackageBean packageBean = new PackageBean();
				try {
					// An array entry that is not a JSON object throws here. That entry is logged
					// and skipped, and parsing continues with the next index.
					JSONObject object = olditems.getJSONObject(i);
					packageBean.parse(object);
					items.add(packageBean);
				} catch (JSONException e) {
					Logger.e("PackageList", "JsonException", e);
					e.printStackTrace();
				}
			}
		}
		return this;
	}

	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("beginDate", beginDate);
			jsonObject.put("endDate", endDate);
			jsonObject.put("productOFFName", productOFFName);
			// The "items" key is written only when the list has at least one bean. An empty list
			// gives JSON without that key.
			if (items != null && !items.isEmpty()) {
				JSONArray olditems = new JSONArray();
				Iterator iterator = items.iterator();
				while (iterator.hasNext()) {
					PackageBean packageBean = (PackageBean) iterator.next();
					olditems.put(packageBean.toJSONObject());
				}
				jsonObject.put("items", olditems);
			}
		} catch (JSONException e) {
			Logger.e("PackageList", "JsonException", e);
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String toString() {
		return toJSONObject().toString();
	}

}
