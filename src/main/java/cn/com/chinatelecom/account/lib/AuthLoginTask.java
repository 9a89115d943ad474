package cn.com.chinatelecom.account.lib;

import cn.com.chinatelecom.account.lib.bean.AuthResult;
import cn.com.chinatelecom.account.lib.ct.Authorizer;

/**
 * Runnable that performs the Authorizer login and, on success, stores the new access token
 * and reloads the WebView.
 */
class AuthLoginTask implements Runnable {

    AuthLoginTask(WebViewActivity.JSKitOnClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        // Nothing happens when no Authorizer instance is available or the login result is null or
        // nonzero; the caller is not notified of that failure.
        Authorizer authorizer = Authorizer.getInstance(client.activity);
        if (authorizer != null) {
            AuthResult authResult = authorizer.eSurfingLogin(1, 1);
            if (authResult != null && authResult.result == 0) {
                client.activity.accessToken = authResult.accessToken;
                // The cookie is replaced before message 101, so the reload sends the new token.
                client.activity.syncCookies(client.activity.requestUrl, client.activity.requestAccessInfo(client.activity.accessToken));
                client.activity.handler.sendEmptyMessage(101);
                // Result code 7000 overwrites the result fields in the JSON that is passed to
                // notifyCallback.
                client.activity.notifyCallback(StateCodeDescription.setResultCodeAndMsg(authResult.toJSONObject(),
                        7000));
            }
        }
    }

    final WebViewActivity.JSKitOnClient client;
}
