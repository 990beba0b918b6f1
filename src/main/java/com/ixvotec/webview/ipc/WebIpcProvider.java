package com.ixvotec.webview.ipc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ixvotec.tile2.NullProvider;

/**
 * Holds, in the game process, the values that the game and its web process hand each other
 * (ConfigStore talks to it through ContentResolver.call). They live for one web session: release
 * drops them once the web process is gone.
 */
public class WebIpcProvider extends NullProvider {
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
}
