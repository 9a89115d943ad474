package cn.com.chinatelecom.account.lib;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.com.chinatelecom.account.lib.mulutils.MULUtils;
import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供页面js调用的java接口
 * 
 */
class AuthorizeActivity$JSKitOnClient {
    final AuthorizeActivity activity;

    AuthorizeActivity$JSKitOnClient(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getClassName() {
        return "JSKitOnClient";
    }

    @JavascriptInterface
    public void methodWithJsonPara(final String para) {
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(para);
            int result = resultJson.optInt("result");
            // 状态码为-5000时只提示消息，不关闭页面
            if (-5000 == result) {
                if (!TextUtils.isEmpty(resultJson.optString("msg"))) {
                    Logger.showToast(AuthorizeActivity.getInstance(),
                            resultJson.optString("msg"));
                }
                return;
            }
        } catch (JSONException e) {
            Logger.w(activity.tag, "JSKitOnClient" + " " + "methodWithJsonPara"
                    + " " + "JSONException", e);
        }
        // 结束
      activity.finishWithResult(resultJson);

    }
    @JavascriptInterface
    public void logined(final String result) {
        activity.finishWithResult(MULUtils.decryptResponseData(
        		result, activity.appSecret));
    }

    @JavascriptInterface
    public void myPageColse(final String result) {
    	activity.finishWithResultString(result);
    }

    @JavascriptInterface
    public void loginOut(final String result) {
    	activity.finishWithResultString(result);
    }
}
