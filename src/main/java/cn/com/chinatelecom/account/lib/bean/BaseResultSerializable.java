/*
 * Base for the serializable result beans. It holds the common integer result code and message
 * text, and subclasses build their JSON on top of getBaseResult and their parsing on top of
 * setBaseResult.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResultSerializable implements Serializable {

    private static final long serialVersionUID = 8745875017857399817L;
    public int result;
    public String msg;

    public abstract Object parse(JSONObject jsonObject);

    public abstract JSONObject toJSONObject();

    public String toString() {
        return toJSONObject().toString();
    }

    /**
     * A null input is ignored. A missing "result" key sets the code to 0, and a missing "msg" sets
     * the message to empty text.
     */
    public void setBaseResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            result = jsonObject.optInt("result");
            msg = jsonObject.optString("msg");
        }
    }

    /**
     * This returns a new object on each call, so subclasses can add their own keys without
     * affecting other calls.
     */
    public JSONObject getBaseResult() {
        JSONObject object = new JSONObject();
        try {
            object.put("result", result);
            object.put("msg", msg);
        } catch (JSONException e) {
            Logger.e("BaseResultSerializable", "JsonException", e);
        }
        return object;
    }
}
