package com.ixvotec.game.update;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the update module's background work, one task after another, on one worker thread.
 */
public class TaskRunner {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static void post(Runnable task) {
        sExecutor.execute(task);
    }
}
