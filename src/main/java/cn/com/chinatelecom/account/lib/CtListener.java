package cn.com.chinatelecom.account.lib;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 类描述：结果回调接口<br>
 */
public interface CtListener extends Serializable {
    /**
     * 回调方法，接收处理结果
     * 
     * @param result
     *            返回的结果信息
     */
    void callBack(JSONObject result);

}
