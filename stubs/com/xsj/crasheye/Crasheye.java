/*
 * Stand-in for the Crasheye crash-reporting SDK (com.xsj.crasheye), a crash service that can't be
 * had here. It keeps the app key it was started with and logs uncaught crashes locally instead of
 * uploading them.
 */
package com.xsj.crasheye;

import android.content.Context;
import android.util.Log;

public class Crasheye {

    private static final String TAG = "Crasheye";

    private static String appKey;
    private static boolean logging = true;

    public static void initWithNativeHandle(Context context, String key) {
        appKey = key;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e(TAG, "crash in " + thread.getName() + " (app key " + appKey + ")", e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
        if (logging) {
            Log.d(TAG, "started for " + context.getPackageName());
        }
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }
}
