/*
 * One instance per process keeps the cache folder and a main-thread Handler. downloadImage starts
 * a thread per call, which gets the file from download, decodes it, and posts either outcome to
 * the listener through the Handler. download returns the cached file named after the URL's hash
 * when it has content, or fetches the URL into a temp file in the same folder and renames it to
 * that name once the copy is complete.
 */
package com.ixvotec.base.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.util.FileStreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images into the cache folder (one file per URL, reused on later calls) on worker
 * threads, and reports each result on the main thread.
 */
public class ImageDownloader {

    private static final String DIR_NAME = "image_download";
    private static ImageDownloader instance;

    private final File dir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageDownloader(Context context) {
        dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
    }

    /**
     * Synchronized, so concurrent first calls make one instance; the context of later calls is
     * ignored and the folder stays the one taken from the first context.
     */
    public static synchronized ImageDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownloader(context);
        }
        return instance;
    }

    /**
     * Each call gets its own thread; the listener hears onSuccessed or onFailed, on the main
     * thread.
     */
    public void downloadImage(final String url, final ImageDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = download(url);
                    // decodeFile gives null for a file it cannot decode, and that still goes to
                    // onSuccessed, as the listener interface documents.
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccessed(bitmap, url, file.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null" rather than
                            // passing null.
                            listener.onFailed(url, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "ImageDownloader").start();
    }

    private File download(String url) throws Exception {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("empty url");
        }
        // The name is Integer.toHexString of the URL's hashCode; for example a hashCode of -1
        // gives "ffffffff".
        File file = new File(dir, Integer.toHexString(url.hashCode()));
        // An empty file counts as missing and is fetched again.
        if (file.exists() && file.length() > 0) {
            return file;
        }
        // createTempFile needs the folder to exist.
        dir.mkdirs();
        // A unique temp file per download means the cached name only appears through the rename
        // below, after the whole body is written, so a half-written file is never found by the
        // check above.
        File temp = File.createTempFile(file.getName() + ".dl", ".tmp", dir);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Any status other than 200 fails, with the code in the message that reaches onFailed.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            in = conn.getInputStream();
            out = new FileOutputStream(temp);
            if (!FileStreamUtil.copyStream(in, out)) {
                throw new java.io.IOException("download failed");
            }
        } finally {
            FileStreamUtil.close(in);
            FileStreamUtil.close(out);
            conn.disconnect();
        }
        if (!temp.renameTo(file)) {
            throw new java.io.IOException("cannot store " + file);
        }
        return file;
    }
}
