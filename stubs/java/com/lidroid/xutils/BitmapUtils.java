// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils, its image loader), which no registry serves.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image (an http(s) address or a file path) in an ImageView: loaded and decoded off the
 * main thread, kept in memory, and set on the main thread unless the view was given another
 * address in the meantime.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    private static final int TIMEOUT = 15 * 1000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "xutils-bitmap");
        t.setDaemon(true);
        return t;
    });
    private static final LruCache<String, Bitmap> MEMORY = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** the key of the view tag that holds the address a view was given last */
    private static final int R_TAG = 0x7f5f0001;

    public BitmapUtils(Context context) {
    }

    public void display(ImageView container, String uri) {
        if (container == null || uri == null || uri.isEmpty()) {
            return;
        }
        container.setTag(R_TAG, uri);
        Bitmap cached = MEMORY.get(uri);
        if (cached != null) {
            container.setImageBitmap(cached);
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Bitmap bitmap = load(uri);
            if (bitmap == null) {
                return;
            }
            MEMORY.put(uri, bitmap);
            main.post(() -> {
                if (uri.equals(container.getTag(R_TAG))) {
                    container.setImageBitmap(bitmap);
                }
            });
        });
    }

    private static Bitmap load(String uri) {
        try {
            InputStream in;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                in = conn.getInputStream();
            } else {
                in = new FileInputStream(uri);
            }
            byte[] data = HttpUtils.read(in);
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            Log.e(TAG, "load " + uri + ": " + e);
            return null;
        }
    }
}
