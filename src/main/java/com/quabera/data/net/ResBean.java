package com.quabera.data.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer of one request of NetUtil or MultiscreenUtil: the HTTP status, and on status 200 the
 * server's retcode/retmsg envelope with its result as an object or an array.
 */
public class ResBean {
	public int statusCode;
	public int retCode;
	public boolean success;
	public String retMsg;
	public JSONObject resultObj;
	public JSONArray resultArray;
}
