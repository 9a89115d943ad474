package host;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command's web view (a Robolectric shadow of WebView, named by StartApp.Session's
 * {@code @Config}): Robolectric's own loads nothing. Here an http(s) address that the app loads is
 * fetched, as the phone's browser engine would, and the app's WebViewClient and WebChromeClient
 * hear of it as on Android: the page started, its progress, its title and the page finished, or the
 * error (a network error; an HTTP error status). The page's title and text are kept for the screen's
 * output ({@link #text}). A script ("javascript:") runs nothing here.
 */
@Implements(WebView.class)
public class WebPages extends ShadowWebView {

    @RealObject
    private WebView web;

    private volatile String text = "";
    private int loads;

    /** What the page shows: its title and its text, or why it did not load. */
    public String text() {
        return text;
    }

    @Override
    @Implementation
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        int load = ++loads;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            client().onPageStarted(web, url, null);
            chrome().onProgressChanged(web, 10);
        });
        new Thread(() -> {
            int status = 0;
            String html = "";
            IOException error = null;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(10000);
                status = c.getResponseCode();
                try (InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream()) {
                    html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                error = e;
            }
            int code = status;
            String page = html;
            IOException failed = error;
            main.post(() -> {
                if (load != loads) {
                    return; // another page was loaded since
                }
                if (failed != null) {
                    text = "(the page did not load: " + failed + ")";
                    client().onReceivedError(web, failed instanceof UnknownHostException ? WebViewClient.ERROR_HOST_LOOKUP
                            : failed instanceof ConnectException ? WebViewClient.ERROR_CONNECT
                            : failed instanceof SocketTimeoutException ? WebViewClient.ERROR_TIMEOUT
                            : WebViewClient.ERROR_UNKNOWN, failed.toString(), url);
                } else {
                    String title = first(page, "<title[^>]*>(.*?)</title>");
                    text = "\"" + title + "\": " + plain(page.replaceAll("(?is)<head.*?</head>", ""));
                    if (code >= 400) {
                        client().onReceivedHttpError(web, request(url), new WebResourceResponse("text/html", "utf-8", code,
                                "HTTP " + code, Collections.emptyMap(), new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8))));
                    }
                    chrome().onReceivedTitle(web, title);
                }
                chrome().onProgressChanged(web, 100);
                client().onPageFinished(web, url);
            });
        }, "webview").start();
    }

    private WebViewClient client() {
        return getWebViewClient() != null ? getWebViewClient() : new WebViewClient();
    }

    private WebChromeClient chrome() {
        return getWebChromeClient() != null ? getWebChromeClient() : new WebChromeClient();
    }

    private static String first(String html, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        return m.find() ? plain(m.group(1)) : "";
    }

    private static String plain(String html) {
        return html.replaceAll("(?is)<(script|style).*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
