package com.ixvotec.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resolves a link (a tracking or short link) on a worker thread by following its HTTP redirects,
 * up to the first store link or the last address, and hands the result to the listener on the
 * main thread. A link that cannot be fetched comes back as the last address reached.
 */
public class GooglePlayUrlFetcher {

    private static final int MAX_REDIRECTS = 10;
    private static final int TIMEOUT_MS = 10000;

    public interface UrlListener {
        void GetGooglePlayUrlFinished(String url);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UrlListener listener;

    public GooglePlayUrlFetcher(Context context) {
    }

    public void setRegisterListener(UrlListener listener) {
        this.listener = listener;
    }

    public void AsyncGetGooglePlayUrl(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = resolve(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.GetGooglePlayUrlFinished(result);
                        }
                    }
                });
            }
        }, "GooglePlayUrlFetcher").start();
    }

    static String resolve(String url) {
        String current = url;
        for (int i = 0; i < MAX_REDIRECTS && !TextUtils.isEmpty(current)
                && !GooglePlayNavigator.isGooglePlayUrl(current); i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(current).openConnection();
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                if (code < 300 || code >= 400 || TextUtils.isEmpty(location)) {
                    break;
                }
                // An absolute location (also a market: link) is taken as it is, a relative one is
                // resolved against the current address.
                current = location.startsWith("http") || location.startsWith("market:")
                        ? location : new URL(new URL(current), location).toString();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return current;
    }
}
