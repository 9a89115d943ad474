package cn.com.chinatelecom.account.lib;

/**
 * Runnable that sets the access token cookie for the request URL and asks the handler
 * to load that URL into the WebView.
 */
class WebViewLoadTask implements Runnable {

    WebViewLoadTask(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void run() {
        String loadUrl = activity.requestUrl;
        String cookie = activity.requestAccessInfo(activity.accessToken);
        // The cookie is set before the load message is sent, so the first request for this URL
        // carries the access token.
        activity.syncCookies(loadUrl, cookie);
        // Message 100 with this URL and an empty postData string; the handler appends "?" plus
        // that empty string, so the loaded URL ends in "?".
        activity.sendLoadMessage(100, loadUrl, "");
    }

    final WebViewActivity activity;
}
