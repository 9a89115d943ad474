package com.base.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Reads the results of the speech service. */
public class JsonParser {

	/**
	 * The text of a dictation result: the first candidate word of each of its words ("ws", each
	 * with candidates "cw" of word "w"), joined; "" if the result does not parse.
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONObject result = new JSONObject(new JSONTokener(json));
			JSONArray words = result.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				if (candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).getString("w"));
				}
			}
		} catch (JSONException e) {
			return "";
		}
		return text.toString();
	}
}
