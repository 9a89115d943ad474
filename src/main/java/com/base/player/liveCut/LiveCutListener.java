/*
 * Callbacks for LiveCutUtil's image-list fetches, each receiving the previous and current URL
 * maps.
 */
package com.base.player.liveCut;

import org.json.JSONObject;

public interface LiveCutListener {
	
	public void urlsChange(JSONObject jsonold, JSONObject jsonnew);
	public void urlsNoChange(JSONObject jsonold, JSONObject jsonnew);
	public void urlsError(JSONObject jsonold, JSONObject jsonnew);
	
}
