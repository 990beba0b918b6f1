package com.ixvotec.webview.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Holds, in the game process, the values that the game and its web process hand each other
 * (ConfigStore talks to it through ContentResolver.call). They live for one web session: release
 * drops them once the web process is gone.
 */
public class WebIpcProvider extends ContentProvider {
    public static final String METHOD_PUT = "put";
    public static final String METHOD_GET = "get";

    private static final Bundle sValues = new Bundle();

    public static Uri getUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".webipc");
    }

    public static void release() {
        synchronized (sValues) {
            sValues.clear();
        }
    }

    /** METHOD_PUT stores the extras; METHOD_GET answers a copy of all values. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        synchronized (sValues) {
            if (METHOD_PUT.equals(method) && extras != null) {
                sValues.putAll(extras);
            } else if (METHOD_GET.equals(method)) {
                return new Bundle(sValues);
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
