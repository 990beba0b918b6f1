/*
 * A ContentProvider whose every operation does nothing: onCreate returns false, query, getType and
 * insert return null, and delete and update return 0. The static acquire and release methods
 * manage one shared client for this provider's own authority. acquire releases any earlier client,
 * gets a new one, and sends an insert with empty values; release frees the client and clears the
 * state under the lock.
 */
package com.ixvotec.tile2;

import android.annotation.TargetApi;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class NullProvider extends ContentProvider {
    private static Uri providerUri = Uri.parse("content://com.ixvotec.tiles2_cn.wdj.null_provider");
    private static ContentProviderClient providerClient = null;

    private  static Object lock = new Object();
    private static boolean acquired = false;

    @TargetApi(16)
    private static ContentProviderClient acquireClient(Context ctx) {
        // The previous client is released first, so at most one client is held at a time.
        if (providerClient != null) {
            providerClient.release();
            providerClient = null;
        }
        // From API 16 an unstable client is used, so the calling process is not killed if the
        // provider's process dies.
        if (Build.VERSION.SDK_INT >= 16) {
            providerClient =
                    ctx.getApplicationContext().getContentResolver().acquireUnstableContentProviderClient(providerUri);
        } else {
            providerClient =
                    ctx.getApplicationContext().getContentResolver().acquireContentProviderClient(providerUri);
        }
        return providerClient;
    }

    public static void acquire(Context ctx) {
        try {
            ContentProviderClient client = acquireClient(ctx);
            ContentValues values = new ContentValues();
            if (client != null) {
                // The result is ignored; this provider's insert always returns null.
                client.insert(providerUri, values);
            }
        } catch (Exception e) {
            // Any exception from getting the client or from the insert is logged and not thrown.
            Log.d("mys", "NullProvider exception = " + e.toString());
        }
    }

    public static void release(Context ctx) {
        synchronized (lock) {
            try {
                if (providerClient != null) {
                    providerClient.release();
                    providerClient = null;
                    acquired = false;
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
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
