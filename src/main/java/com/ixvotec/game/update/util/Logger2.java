package com.ixvotec.game.update.util;

import android.util.Log;

/**
 * Log output of the update module under one tag.
 */
public class Logger2 {
    private static final String TAG = "GameUpdate";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
