package com.ixvotec.internalpush.video.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.base.util.LogUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.internalpush.InternalPushManager;
import com.ixvotec.internalpush.check.cache.ImageCacheManager;

import java.io.File;

/**
 * Downloads promotion videos into the files dir, one at a time off the main thread; the callback
 * runs on the main thread with a code: 0 downloaded, 1000 already there, 1 no URL, 2 the server
 * refused, 3 reading or writing failed, 8 no network.
 */
public class VideoDownloader {
    public static final int CODE_OK = 0;
    public static final int CODE_NO_URL = 1;
    public static final int CODE_NO_NETWORK = 8;
    public static final int CODE_CACHED = 1000;
    private static final String CACHE_DIR = "innerpush_video";

    private static final VideoDownloader instance = new VideoDownloader();

    private final java.util.concurrent.ExecutorService executor = java.util.concurrent.Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static VideoDownloader getInstance() {
        return instance;
    }

    /**
     * @param bgImg   the item's background image (not fetched here)
     * @param iconImg the item's icon (not fetched here)
     */
    public void downVideo(final long proId, String pkgName, final String url, String cacheName, String bgImg,
                          String iconImg, long priority, int scene, final VideoDownloadCallbacks.DownloadCallback callback) {
        Context context = InternalPushManager.mContext;
        final File file = new File(new File(context.getFilesDir(), CACHE_DIR), cacheName);
        if (TextUtils.isEmpty(url)) {
            done(callback, CODE_NO_URL, "");
        } else if (file.length() > 0) {
            done(callback, CODE_CACHED, file.getPath());
        } else if (!NetworkUtil.isNetworkAvailable(context)) {
            done(callback, CODE_NO_NETWORK, "");
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    int code = ImageCacheManager.download(url, file);
                    LogUtil.d("video_cache", "downVideo " + proId + " code:" + code);
                    done(callback, code, code == CODE_OK ? file.getPath() : "");
                }
            });
        }
    }

    private void done(final VideoDownloadCallbacks.DownloadCallback callback, final int code, final String path) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(code, path);
            }
        });
    }
}
