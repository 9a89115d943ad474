/*
 * Result that carries nothing but the shared result code and message, read and written through the
 * base class helpers.
 */
package cn.com.chinatelecom.account.lib.bean;

import org.json.JSONObject;

public class BaseResult extends BaseResultSerializable {

    @Override
    public BaseResult parse(JSONObject jsonObject) {
        setBaseResult(jsonObject);
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        return getBaseResult();
    }

}
