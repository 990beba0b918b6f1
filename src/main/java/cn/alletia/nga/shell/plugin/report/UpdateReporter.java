package cn.alletia.nga.shell.plugin.report;

import cn.alletia.nga.shell.log.ShellLogger;

import java.util.Map;

/**
 * Reports online updates: each one is logged with its cost and extras, and counted.
 */
public class UpdateReporter {
    private static int updates;

    public static synchronized void begin() {
        updates++;
    }

    public static void reportSuccess(long startTime, Map ext) {
        ShellLogger.info("update success #%s, cost:%sms, ext:%s", updates, System.currentTimeMillis() - startTime, ext);
    }

    public static void reportFailure(long startTime, Map ext) {
        ShellLogger.error("update failure #%s, cost:%sms, ext:%s", updates, System.currentTimeMillis() - startTime, ext);
    }
}
