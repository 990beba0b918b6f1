package cn.uc.gamesdk.task;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background tasks one at a time, in order.
 */
public class TaskExecutor {
	private static final Executor executor = Executors.newSingleThreadExecutor();

	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
