/*
 * Downloads the navigation JSON from the EPG host and converts it to NaviBean objects: getNaviList
 * posts the URL, parseNaviListBean walks the result array, and parseBaviBean maps each element. A
 * null input at any stage yields null, not an empty list.
 */
package com.quabera.navigation.data;

import com.jalnotor.sdk.column.ColumnDataUtil;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.data.net.NetUtil;
import com.quabera.data.net.ResBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NaviUtil {
	static boolean TEST = true;
	
	public static List<NaviBean> parseNaviListBean(JSONArray jar)
	{
		List<NaviBean> o = null;
		if (jar != null)
		{
			o = new ArrayList<NaviBean>();
			for (int i = 0; i < jar.length(); i++)
			{
				JSONObject jobj = jar.optJSONObject(i);
				// A non-object element makes jobj null, so a null entry is added and the list
				// keeps the array's length.
				o.add(parseBaviBean(jobj));
			}
		}
		return o;
	}
	public static NaviBean parseBaviBean(JSONObject jobj)
	{
		NaviBean o = null;
		if (jobj != null)
		{
			o = new NaviBean();
			// The id comes from the "pid" key; optInt gives 0 when it is absent.
			o.id = jobj.optInt("pid");
			o.title = jobj.optString("title");
			// optJSONArray returns null when "columns" is absent or not an array, so the list
			// is only parsed when the array is present.
			JSONArray columns = jobj.optJSONArray("columns");
			if (columns != null)
			{
				o.columnList = ColumnDataUtil.parseJsonToList(columns.toString());
			}
		}
		return o;
	}
	
	public static List<NaviBean> getNaviList()
	{
		List<NaviBean> o = null;
		String url = "http://" + Parameter.getEpgs() + "/public/homepage/json/navi.json";
		
		ResBean res = NetUtil.post2(url);
		if (res != null && res.resultArray != null)
		{
			o = parseNaviListBean(res.resultArray);
		}
		return o;
	}
}
