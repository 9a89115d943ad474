/*
 * Package query result. It holds the shared result code and message plus service fields and a list
 * of PackageList groups parsed from the "items" array. Each group in turn parses its own
 * PackageBean entries.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageResult extends BaseResultSerializable {

	private static final long serialVersionUID = -6329946073209727356L;
	public String paraFieldResult;
	public int serviceResultCode;
	public int totalBalanceAvailable;
	public List items = new ArrayList();

	@Override
	public PackageResult parse(JSONObject jsonObject) {
		// One catch covers the whole parse. A null input, a missing "items" array or a bad entry
		// stops parsing at that point, and the exception is logged. Fields and groups read before
		// the failure are kept, and the instance is still returned.
		try {

			setBaseResult(jsonObject);
			paraFieldResult = jsonObject.optString("paraFieldResult");
			serviceResultCode = jsonObject.optInt("serviceResultCode");
			totalBalanceAvailable = jsonObject.optInt("totalBalanceAvailable");
			JSONArray oldItems = jsonObject.optJSONArray("items");
			int size = oldItems.length();

			// New groups are appended to the existing items list, which is not cleared first.
			for (int i = 0; i < size; ++i) {
				JSONObject item = oldItems.getJSONObject(i);
				PackageList list = new PackageList();
				list.parse(item);
				items.add(list);
			}
		} catch (Exception e) {
			Logger.e("PackageResult", "Exception", e);
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = getBaseResult();
		try {
			jsonObject.put("paraFieldResult", paraFieldResult);
			jsonObject.put("serviceResultCode", serviceResultCode);
			jsonObject.put("totalBalanceAvailable", totalBalanceAvailable);
			// Unlike PackageList, this always writes an "items" array, even an empty one.
			JSONArray newItems = new JSONArray();
			Iterator iterator = items.iterator();

			while (iterator.hasNext()) {
				PackageList list = (PackageList) iterator.next();
				newItems.put(list.toJSONObject());
			}
			jsonObject.put("items", newItems);
		} catch (JSONException e) {
			Logger.e("PackageResult", "JSONException", e);
			e.printStackTrace();
		}
		return jsonObject;
	}

}
