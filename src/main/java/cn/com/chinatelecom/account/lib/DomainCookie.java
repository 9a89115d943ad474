/*
 * Holds one cookie string together with the domain it belongs to and renders the pair as JSON with
 * the keys "domain" and "webViewCookie". The activity reference is used only to supply the log
 * tag.
 */
package cn.com.chinatelecom.account.lib;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class DomainCookie {

    public DomainCookie(WebViewActivity webViewActivity, String domain, String webViewCookie) {
        this.activity = webViewActivity;
        this.domain = domain;
        this.webViewCookie = webViewCookie;
    }

    /**
     * If a field is null, org.json's put removes that key, so the JSON omits it rather than
     * holding null. Any JSONException is logged and the partly filled object is still returned.
     */
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("domain", domain);
            obj.put("webViewCookie", webViewCookie);
        } catch (JSONException e) {
            Logger.w(activity.simpleName, "toJSONObject Exception", e);
        }
        return obj;
    }

    public String toString() {
        return toJSONObject().toString();
    }

    public String domain;
    public String webViewCookie;
    final WebViewActivity activity;
}
