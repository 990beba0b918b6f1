package com.ixvotec.util.device.report;

import com.ixvotec.kinfoc.report.KInfocReportManager;
import com.ixvotec.util.device.ReportRecord;

/**
 * One row of the cloud-config table per pull or update: the action (4 pull asked by the UI,
 * 5 config updated, 7 timed pull) and the config version held at that time.
 */
public class CloudReporter extends ReportRecord {

    public static final String TABLE_NAME = "whitetile2_cloudcfg";

    public CloudReporter() {
        super(TABLE_NAME);
    }

    public void report(byte action, String version) {
        putByte("action", action);
        putString("version", version == null ? "" : version);
        putLong("uptime", System.currentTimeMillis() / 1000);
        KInfocReportManager.reportData(getTableName(), buildToReportStr(), false);
    }
}
