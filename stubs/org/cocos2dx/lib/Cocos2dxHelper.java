/*
 * Stand-in for the cocos2d-x engine's Java side (org.cocos2dx.lib.Cocos2dxHelper), which is not part
 * of this project. The engine reads what the app hands it (preference store, cloud getter); there
 * is no engine here to read them. It runs the engine's "GL thread" as one background thread that
 * runs queued tasks in order.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;

import com.ixvotec.util.ValueStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    public static void init(Activity act) {
    }

    /** The service and web processes have no GL view; they only need the context. */
    public static void initByService(Context ctx) {
    }

    public static void registerExceptionHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            android.util.Log.e("cocos2d-x", "uncaught exception in " + thread.getName(), e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    public static String getSharedPreferenceName() {
        return PREFS_NAME;
    }

    public static void setSharedPreferenceImpl(ValueStore store) {
    }

    public static void setCloudConfigGetter(ICloudConfigGetter getter) {
    }

    public static void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
