// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils, its HTTP client), which no registry serves.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a request on a pool of three threads and reads the answer as UTF-8 text. The callback is
 * told onStart on the calling thread, then on the main thread onLoading once the body is read and
 * onSuccess with the text, or onFailure (status 300 and above, or no answer). The text of a GET is kept for reuse for
 * a minute, or as long as configCurrentHttpCacheExpiry says (0: not kept).
 */
public class HttpUtils {

    private static final int TIMEOUT = 15 * 1000;
    private static final long DEFAULT_EXPIRY = 60 * 1000;
    private static final int CACHE_SIZE = 100;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });

    /** url -> text and the time it expires */
    private static final Map<String, Object[]> CACHE = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
            return size() > CACHE_SIZE;
        }
    };

    private long currentCacheExpiry = DEFAULT_EXPIRY;

    public HttpUtils() {
    }

    public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
        this.currentCacheExpiry = currRequestExpiry;
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        final long expiry = currentCacheExpiry;
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.onStart();
        EXECUTOR.execute(() -> {
            boolean get = method == HttpRequest.HttpMethod.GET;
            String cached = get && expiry > 0 ? fromCache(url) : null;
            if (cached != null) {
                deliver(main, callBack, new ResponseInfo<T>(200, cast(cached), true));
                return;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method.toString());
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                int status = conn.getResponseCode();
                if (status >= 300) {
                    String reason = conn.getResponseMessage();
                    main.post(() -> callBack.onFailure(new HttpException(status, reason), reason));
                    return;
                }
                byte[] body = read(conn.getInputStream());
                String text = new String(body, "UTF-8");
                if (get && expiry > 0) {
                    synchronized (CACHE) {
                        CACHE.put(url, new Object[] {text, System.currentTimeMillis() + expiry});
                    }
                }
                main.post(() -> callBack.onLoading(body.length, body.length, false));
                deliver(main, callBack, new ResponseInfo<T>(status, cast(text), false));
            } catch (IOException | RuntimeException e) {
                main.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    private static <T> void deliver(Handler main, RequestCallBack<T> callBack, ResponseInfo<T> info) {
        main.post(() -> callBack.onSuccess(info));
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(String text) {
        return (T) text;
    }

    private static String fromCache(String url) {
        synchronized (CACHE) {
            Object[] entry = CACHE.get(url);
            if (entry == null) {
                return null;
            }
            if ((Long) entry[1] < System.currentTimeMillis()) {
                CACHE.remove(url);
                return null;
            }
            return (String) entry[0];
        }
    }

    static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
