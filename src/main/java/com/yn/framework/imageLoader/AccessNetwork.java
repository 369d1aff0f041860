/*
 * Fetches images by GET, decodes them, optionally scales them and keeps them in a process-wide
 * LruCache. The cache key is the resolved url plus the wanted size, so the same url at two sizes
 * is stored twice. startLoadImage returns null for an empty task or on any failure.
 */
package com.yn.framework.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.yn.framework.http.HttpClient;
import com.yn.framework.system.StringUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images by HTTP GET (a path without a scheme is on host 0) and keeps them in a memory
 * cache. Call startLoadImage off the main thread.
 */
public class AccessNetwork {

    /**
     * Entries are sized in bytes via getByteCount, so the cache holds up to 8 MB of pixel data and
     * evicts the least recently used bitmaps beyond that.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public AccessNetwork() {
    }

    public Bitmap startLoadImage(NetworkPhotoTask task) {
        if (task == null || StringUtil.isEmpty(task.url)) {
            return null;
        }
        String url = HttpClient.getUrl(task.url);
        String key = url + "#" + task.width + "x" + task.height;
        Bitmap bitmap = CACHE.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            InputStream in = connection.getInputStream();
            byte[] bytes = HttpClient.readAll(in);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null && task.width > 0 && task.height > 0) {
                // Scaled to cover the wanted size, keeping its proportions.
                float scale = Math.max(task.width / (float) bitmap.getWidth(), task.height / (float) bitmap.getHeight());
                // Taking the larger ratio makes both sides at least the wanted size: a 400x200
                // image asked for at 100x100 gives scale 0.5, so it becomes 200x100.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            if (bitmap != null) {
                CACHE.put(key, bitmap);
            }
        } catch (Exception e) {
            // Any network or decoding failure returns null and caches nothing.
            bitmap = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }
}
