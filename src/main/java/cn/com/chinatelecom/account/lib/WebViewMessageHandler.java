/*
 * Handler that turns two message codes into WebView actions on the thread whose looper it is bound
 * to. Code 100 loads a URL built from the message's bundle, and code 101 reloads the current page.
 * Other codes are ignored.
 */
package cn.com.chinatelecom.account.lib;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class WebViewMessageHandler extends Handler {

    WebViewMessageHandler(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 100: load the URL from the message data, 101: reload the current page
            case 100:
                // The activity's WebView may not exist yet or may be gone, so both branches check
                // it before use.
                if (activity.webView != null) {
                    Bundle data = msg.getData();
                    if (data != null) {
                        // getString with a default value exists only from API 12 (HONEYCOMB_MR1)
                        // on, so older devices apply the same null defaults by hand. Both paths
                        // build requestUrl + "?" + postData. For example, requestUrl "a" with no
                        // postData gives "a?", and a missing requestUrl falls back to the fixed
                        // default page.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                            activity.webView.loadUrl(data.getString("requestUrl",
                                    "http://e.example/sdk/wap/about.do") + "?"
                                    + data.getString("postData", ""));
                        } else {
                            String loadUrl = data.getString("requestUrl");
                            String postData = data.getString("postData");
                            activity.webView.loadUrl((loadUrl == null ? "http://e.example/sdk/wap/about.do"
                                    : loadUrl) + "?" + (postData == null ? "" : postData));
                        }
                    }
                }
                break;
            case 101:
                if (activity.webView != null) {
                    activity.webView.reload();
                }
                break;
        }
    }

    final WebViewActivity activity;
}
