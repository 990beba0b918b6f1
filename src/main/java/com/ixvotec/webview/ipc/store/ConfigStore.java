/*
 * Each get sends a METHOD_GET call to the provider's URI and reads one key from the returned copy
 * of all values. Each set sends a one-entry bundle with METHOD_PUT, which the provider merges into
 * what it holds. Nothing is cached here, so every read is a cross-process call. A failed call is
 * logged and swallowed: a set is dropped and a get returns its default.
 */
package com.ixvotec.webview.ipc.store;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ixvotec.webview.ipc.WebIpcProvider;

/**
 * Values the game sets for its web pages (counts, user info, device info) and the pages hand back
 * (feedback, song lock states), readable from the game and the web process alike: they are kept
 * by WebIpcProvider in the game process.
 */
public class ConfigStore {
    private static final String KEY_LOGIN_GAME_SERVICE = "login_game_service";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_SONG_LOCK_CALLBACK = "song_lock_callback";

    private static ConfigStore sInstance;

    private final Context context;
    private final Uri uri;

    private ConfigStore(Context context) {
        this.context = context;
        this.uri = WebIpcProvider.getUri(context);
    }

    /**
     * The store keeps the application context, so the static instance does not hold on to the
     * caller's activity. The first caller's context fixes the URI for the whole process.
     */
    public static synchronized ConfigStore getInstanse(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigStore(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setStringValue(String key, String value) {
        Bundle values = new Bundle();
        values.putString(key, value);
        put(values);
    }

    public String getStringValue(String key, String defaultValue) {
        Bundle values = values();
        return values == null ? defaultValue : values.getString(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        Bundle values = new Bundle();
        values.putInt(key, value);
        put(values);
    }

    public int getIntValue(String key, int defaultValue) {
        Bundle values = values();
        return values == null ? defaultValue : values.getInt(key, defaultValue);
    }

    /**
     * Reads false when the key is absent or when the call fails.
     */
    public boolean getLoginGameService() {
        Bundle values = values();
        return values != null && values.getBoolean(KEY_LOGIN_GAME_SERVICE, false);
    }

    public String getUseInfo() {
        return getStringValue(KEY_USER_INFO, "");
    }

    public void setUseInfo(String userInfo) {
        setStringValue(KEY_USER_INFO, userInfo);
    }

    public void setSongLockCallback(String result) {
        setStringValue(KEY_SONG_LOCK_CALLBACK, result);
    }

    public String getSongLockCallback() {
        return getStringValue(KEY_SONG_LOCK_CALLBACK, "");
    }

    private void put(Bundle values) {
        try {
            context.getContentResolver().call(uri, WebIpcProvider.METHOD_PUT, null, values);
        } catch (Exception e) {
            Log.d("ConfigStore", e.toString());
        }
    }

    /**
     * Returns null when the call throws. The provider also answers null for any method other than
     * METHOD_GET.
     */
    private Bundle values() {
        try {
            return context.getContentResolver().call(uri, WebIpcProvider.METHOD_GET, null, null);
        } catch (Exception e) {
            Log.d("ConfigStore", e.toString());
            return null;
        }
    }
}
