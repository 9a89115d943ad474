/*
 * Converts between Java objects and JSON with Gson, and hand-parses push payloads into
 * PushExtraBean and PushMsgBean with org.json. The Gson helpers build a new Gson on each call and
 * share no state. Both push parsers read fixed keys through opt* accessors, so a missing key
 * becomes 0 or "" instead of an error. Both return null for empty input or for text that is not a
 * JSON object.
 */
package com.base.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quabera.jpush.PushExtraBean;
import com.quabera.jpush.PushMsgBean;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    private static final String TAG = "JsonUtils";


    /**
     * 根据实体类转成JSONObject 
     */
    public static JSONObject getJsonObjectByBean(Object bean) {
        // Going through Gson's JSON text makes the JSONObject use Gson's field names and Gson's
        // default of leaving out null fields.
        Gson gson = new Gson();
        String s = gson.toJson(bean);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (JSONException exception) {
            // Reached when the Gson text is not a JSON object, for example a String bean
            // serialized as "\"abc\"", a collection serialized as an array, or a null bean
            // serialized as "null"; only an info log is written and null is returned.
            Log.i(TAG, "getJsonObjectByBean JSONException");
        }
        return jsonObject;
    }

    /**
     * 根据实体类转成String 
     */
    public static String getJsonStringByBean(Object bean) {
        Gson gson = new Gson();
        return gson.toJson(bean);
    }


    /**
     * Use this overload for generic targets such as a TypeToken's type, which a Class cannot
     * describe; the result is cast to T unchecked, and Gson's syntax exceptions are not caught
     * here, so they reach the caller.
     */
    public static <T> T fromJson(String json, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    /**
     * Class overload for plain types; malformed JSON makes Gson throw an unchecked exception that
     * reaches the caller.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    /**
     * 解析JSON字符串拿到extras扩展消息对象.
     * 
     * @return PushExtraBean对象
     */
    public static PushExtraBean parsePushExtraBean(String jsonStr) {
        PushExtraBean extraObject = null;
        // Null or "" returns null without logging.
        if (TextUtils.isEmpty(jsonStr)) {
            return extraObject;
        }
        try {
            JSONObject jExtraObject = new JSONObject(jsonStr);
            extraObject = new PushExtraBean();
            // optInt yields 0 and optString yields "" when a key is missing; optInt also converts
            // numeric strings, so {"meta":"5"} gives 5 while {"meta":"x"} gives 0.
            extraObject.setBingeWatch(jExtraObject.optInt("bingeWatch"));
            extraObject.setCategoryId(jExtraObject.optString("categoryId"));
            extraObject.setColumnId(jExtraObject.optString("columnId"));
            extraObject.setImageUrl(jExtraObject.optString("imageUrl"));
            extraObject.setMediaId(jExtraObject.optString("mediaId"));
            extraObject.setMeta(jExtraObject.optInt("meta"));
            extraObject.setUrl(jExtraObject.optString("url"));
            extraObject.setZjCode(jExtraObject.optString("zjCode"));
            // The JSON key "columnName" feeds setColumnTitle, so the key and the setter name
            // differ.
            extraObject.setColumnTitle(jExtraObject.optString("columnName"));
            extraObject.setStatus(jExtraObject.optInt("status"));
        } catch (JSONException e) {
            Log.e(TAG, "parse error\n" + e.toString());
            e.printStackTrace();
            return null;
        }
        return extraObject;
    }

    /**
     *  解析推送消息JSON拿到推送消息对象.
     * 
     * @return PushMsgBean对象
     */
    public static PushMsgBean parsePushMessage(String jsonStr) {
        PushMsgBean pushMsgObject = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return pushMsgObject;
        }
        Log.v(TAG, "[json]" + jsonStr);
        try {
            // The payload must wrap the fields in a "message" object, e.g.
            // {"message":{"title":"t","extras":{...}}}.
            JSONObject jLevelF = new JSONObject(jsonStr);
            // getJSONObject throws JSONException when "message" is absent or not an object,
            // which the catch below handles by returning null.
            JSONObject jMsgObject = jLevelF.getJSONObject("message");
            pushMsgObject = new PushMsgBean();
            pushMsgObject.setTitle(jMsgObject.optString("title"));
            pushMsgObject.setMsg_content(jMsgObject.optString("msg_content"));
            pushMsgObject.setContent_type(jMsgObject.optString("content_type"));
            // optJSONObject returns null when "extras" is absent or not an object, and then the
            // message bean is returned without an extra bean.
            JSONObject jExtraObject = jMsgObject.optJSONObject("extras");
            if (null != jExtraObject) {
                // Unlike parsePushExtraBean, this block does not read columnName or status, so the
                // extra bean built here leaves those two unset.
                PushExtraBean extraBean = new PushExtraBean();
                extraBean.setBingeWatch(jExtraObject.optInt("bingeWatch"));
                extraBean.setCategoryId(jExtraObject.optString("categoryId"));
                extraBean.setColumnId(jExtraObject.optString("columnId"));
                extraBean.setImageUrl(jExtraObject.optString("imageUrl"));
                extraBean.setMediaId(jExtraObject.optString("mediaId"));
                extraBean.setMeta(jExtraObject.optInt("meta"));
                extraBean.setUrl(jExtraObject.optString("url"));
                extraBean.setZjCode(jExtraObject.optString("zjCode"));
                pushMsgObject.setExtraBean(extraBean);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse error\n" + e.toString());
            e.printStackTrace();
            return null;
        }

        return pushMsgObject;
    }
}
