package com.ixvotec.util.stats.report;

import com.ixvotec.kinfoc.report.KInfocReportManager;
import com.ixvotec.util.device.ReportRecord;

/**
 * One row of the notification statistics table per event: the source, the notification's action
 * type, what happened (1 shown), its version and a count.
 */
public class StatsReporter extends ReportRecord {

    public static final String TABLE_NAME = "whitetile2_notify";

    public StatsReporter() {
        super(TABLE_NAME);
    }

    public void report(byte source, byte actionType, byte action, int version, int count) {
        putByte("source", source);
        putByte("actiontype", actionType);
        putByte("action", action);
        putInt("ver", version);
        putInt("count", count);
        putLong("uptime", System.currentTimeMillis() / 1000);
        KInfocReportManager.reportData(getTableName(), buildToReportStr(), false);
    }
}
