/*
 * Persists string, int and long values in a private SharedPreferences file named "cloudconfig"
 * through static helpers that share one lazily opened instance. init must run first to capture the
 * application context. Until then every getter returns the caller's default, getAllKey returns
 * null, and setInt, setString, setLong and removeKey do nothing. Each write goes through
 * applyEditor, which picks an asynchronous or blocking save by API level.
 */
package com.ixvotec.kinfoc.report.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import java.util.Map;
import java.util.Set;

public class CloudConfigStore {

    /**
     * Keeps the application context, not the caller's context, so a passed Activity is not held by
     * this static field.
     */
    private static Context appContext;
    private static SharedPreferences preferences;

    public final static String LOCAL_VERSION = "local_version";

    /**
     * Calling init again replaces appContext but keeps any already opened preferences, because
     * getPreferences opens them only while the field is null.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        getPreferences();
    }

    private static SharedPreferences getPreferences() {
        if (appContext == null) {
            return null;
        }
        if (preferences == null) {
            // Mode 0 is Context.MODE_PRIVATE, so only this app can read or write the file.
            preferences = appContext.getSharedPreferences("cloudconfig", 0);
        }
        return preferences;
    }

    public static String getString(String key, String defVlaue) {
        SharedPreferences prefers = getPreferences();
        if (prefers == null) {
            return defVlaue;
        }
        return prefers.getString(key, defVlaue);
    }

    public static void setString(String key, String vlaue) {
        SharedPreferences prefers = getPreferences();
        if (prefers == null) {
            return;
        }
        Editor editor = prefers.edit();
        editor.putString(key, vlaue);
        applyEditor(editor);
    }

    public static int getInt(String key, int defVlaue) {
        SharedPreferences prefers = getPreferences();
        if (prefers == null) {
            return defVlaue;
        }
        return prefers.getInt(key, defVlaue);
    }

    public static void setInt(String key, int vlaue) {
        SharedPreferences prefers = getPreferences();
        if (prefers == null) {
            return;
        }
        Editor editor = prefers.edit();
        editor.putInt(key, vlaue);
        applyEditor(editor);
    }

    public static long getLong(String key, long defVlaue) {
        SharedPreferences prefers = getPreferences();
        if (prefers == null) {
            return defVlaue;
        }
        return prefers.getLong(key, defVlaue);
    }

    public static void setLong(String key, long vlaue) {
        SharedPreferences prefers = getPreferences();
        if (prefers == null) {
            return;
        }
        Editor editor = prefers.edit();
        editor.putLong(key, vlaue);
        applyEditor(editor);
    }

    @SuppressLint("NewApi")
    private static void applyEditor(Editor editor) {
        // Editor.apply arrived in API level 9. It updates memory at once and writes to disk in the
        // background, while commit blocks until the disk write ends.
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static Set<String> getAllKey() {
        SharedPreferences prefers = getPreferences();
        if (prefers == null) {
            return null;
        }
        // The returned set holds keys of every value type stored in the file, not only those
        // written through this class.
        Map<String, ?> map = prefers.getAll();
        return map.keySet();
    }

    public static void removeKey(String key) {
        SharedPreferences prefers = getPreferences();
        if (prefers == null) {
            return;
        }
        Editor editor = prefers.edit();
        editor.remove(key);
        applyEditor(editor);
    }

}
