package cn.alletia.nga.shell.loader.result;

import cn.alletia.nga.shell.log.ShellLogger;

import java.util.List;
import java.util.Map;

/**
 * Load statistics: each finished load is logged with its cost, stages and details, and counted.
 */
public class LoadTracker {
    private static int attempts;

    /**
     * Starts a new load attempt.
     */
    public static synchronized void reset() {
        attempts++;
    }

    public static void recordSuccess(long startTime, List<LoadStage> stages, Map<String, String> details) {
        ShellLogger.info("load success #%s, cost:%sms, stages:%s, details:%s", attempts, System.currentTimeMillis() - startTime, stages, details);
    }

    public static void recordFailure(long startTime, List<LoadStage> stages, Map<String, String> details) {
        ShellLogger.error("load failure #%s, cost:%sms, stages:%s, details:%s", attempts, System.currentTimeMillis() - startTime, stages, details);
    }
}
