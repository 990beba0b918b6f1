package com.ixvotec.util.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MainThreadPoster {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Queues the task on the main looper, even when the caller is already on the main thread.
     */
    public static void post(Runnable task) {
        handler.post(task);
    }
}
