package com.ixvotec.game.update.stat;

/**
 * Sink for the update module's statistics; the host hands one in through UpdateManager.initReport.
 */
public interface UpdateReporter {
    void reportData(String tableName, String extraData, boolean statNow);
}
