/*
 * getInstance builds the single instance lazily from the application's context on first use, and
 * the queue and loader then live for the process. The image loader checks the memory cache for a
 * URL before requesting it, and stores each decoded bitmap there.
 */
package com.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixvotec.tile2.GameApp;

/**
 * One Volley request queue for the app, and an image loader on it that keeps recent bitmaps in
 * memory.
 */
public class VolleyManager {

    /**
     * The cache limit in bytes: 4 × 1024 × 1024 = 4194304.
     */
    private static final int CACHE_BYTES = 4 * 1024 * 1024;
    private static VolleyManager instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleyManager(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_BYTES) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Entries are weighed by their pixel bytes, so the limit counts bytes rather
                    // than bitmaps. A 512×512 ARGB_8888 bitmap weighs 1048576, so four of them
                    // fill the cache.
                    return value.getByteCount();
                }
            };

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager(GameApp.mContext);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
