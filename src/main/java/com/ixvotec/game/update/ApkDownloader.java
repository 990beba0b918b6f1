/*
 * Runs each call on a fresh thread that opens an HttpURLConnection with 15 s timeouts and reports
 * back only through the callback, whose methods are posted to the main looper. get appends the
 * URL-encoded params to the URL, then reads a 200 body fully into memory and decodes it as UTF-8.
 * download streams the body into a file, appending to the existing bytes when a 206 arrives. It
 * returns a DownloadTask whose stop flag the copy loop checks between chunks. Each request posts
 * onStart first, then onSuccess or onFailure, unless a download has been stopped.
 */
package com.ixvotec.game.update;

import android.os.Handler;
import android.os.Looper;

import com.ixvotec.game.update.http.DownloadCallback;
import com.ixvotec.game.update.http.DownloadTask;
import com.ixvotec.game.update.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP client of the update module: a GET that answers the body as text, and a file download that
 * can resume a partial file with a Range request. Each request runs on its own thread; its
 * callbacks are posted to the main thread.
 */
public class ApkDownloader {
    /**
     * Milliseconds, used both as the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    public void get(final String url, final RequestParams params, final DownloadCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String query = params == null ? "" : params.getParamString();
                String fullUrl = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
                HttpURLConnection conn = null;
                try {
                    // Inside the try, so onStart is posted before any network work and before any
                    // onFailure.
                    postStart(callback);
                    conn = open(fullUrl);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        // A non-200 answer fails with the status as errorNo and the server's
                        // message, and the body is not read.
                        postFailure(callback, new IOException("HTTP " + code), code, conn.getResponseMessage());
                        return;
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = conn.getInputStream();
                    try {
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        in.close();
                    }
                    postSuccess(callback, out.toString("UTF-8"));
                } catch (IOException e) {
                    // Connection and read errors report errorNo 0.
                    postFailure(callback, e, 0, e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Downloads url into target. With resume, an existing part of target is kept and only the rest
     * is asked for; a server that answers 200 instead of 206 sends the whole file again. Any other
     * status ends in onFailure with that status (416 when the part is already the whole file).
     * onLoading comes only when the total size is known.
     */
    public DownloadTask download(final String url, final String target, final boolean resume,
                                 final DownloadCallback<File> callback) {
        final DownloadTask task = new DownloadTask();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                HttpURLConnection conn = null;
                try {
                    postStart(callback);
                    // Resume starts from the current file length, e.g. a 3000-byte partial file
                    // asks for bytes=3000-; without resume, or with no file, done is 0 and no
                    // Range header is sent.
                    long done = resume && file.isFile() ? file.length() : 0;
                    conn = open(url);
                    if (done > 0) {
                        conn.setRequestProperty("Range", "bytes=" + done + "-");
                    }
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        // A 200 means the server ignored the Range, so the count restarts and the
                        // file is overwritten from the start.
                        done = 0;
                    } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                        postFailure(callback, new IOException("HTTP " + code), code, conn.getResponseMessage());
                        return;
                    }
                    int length = conn.getContentLength();
                    // The total is known only when a Content-Length is given; for a 206 that
                    // length counts only the remaining bytes, so total = kept part + length, e.g.
                    // 3000 + 7000 = 10000. An unknown length leaves total at 0, which turns off
                    // onLoading.
                    long total = length < 0 ? 0 : done + length;
                    InputStream in = conn.getInputStream();
                    // Append mode is used only when resuming after a 206; otherwise the file is
                    // truncated.
                    OutputStream out = new FileOutputStream(file, done > 0);
                    try {
                        byte[] buffer = new byte[8192];
                        long last = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            // A stop is noticed only after the next chunk arrives, and that chunk
                            // is not written; returning here skips both success and failure while
                            // the finally blocks close the streams and the connection, and the
                            // partial file stays on disk.
                            if (task.isStopped()) {
                                return;
                            }
                            out.write(buffer, 0, read);
                            done += read;
                            long now = System.currentTimeMillis();
                            if (total > 0 && callback.isProgress()
                                    && (last == 0 || now - last >= callback.getRate() || done == total)) {
                                last = now;
                                postLoading(callback, total, done);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    // A stop that lands after the last chunk still suppresses onSuccess.
                    if (!task.isStopped()) {
                        postSuccess(callback, file);
                    }
                } catch (IOException e) {
                    // Errors after a stop are swallowed, so a stopped task stays silent.
                    if (!task.isStopped()) {
                        postFailure(callback, e, 0, e.getMessage());
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
        // Returned at once, before the thread has connected; stop may be called from any thread
        // because the flag is volatile.
        return task;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static void post(Runnable r) {
        // A new main-looper Handler per post; posts from one worker thread keep their order
        // because they share the main queue.
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static void postStart(final DownloadCallback<?> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
    }

    private static void postLoading(final DownloadCallback<?> callback, final long total, final long done) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, done);
            }
        });
    }

    private static <T> void postSuccess(final DownloadCallback<T> callback, final T result) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void postFailure(final DownloadCallback<?> callback, final Throwable t, final int code,
                                    final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(t, code, msg);
            }
        });
    }
}
