/*
 * Each report call fills the row's columns and stamps it with the current time in whole seconds.
 * It then hands the row to KInfocReportManager under the ad-click table name.
 */
package com.ixvotec.util.report.reporter;

import com.ixvotec.kinfoc.report.KInfocReportManager;
import com.ixvotec.util.device.ReportRecord;

/**
 * One row of the ad-click table per click on an ad.
 */
public class AdReporter extends ReportRecord {

    public static final String TABLE_NAME = "whitetile2_ad_click";

    public AdReporter() {
        super(TABLE_NAME);
    }

    public void report(byte scene, byte flowId, short advertIndex, byte effectiveClick) {
        putByte("scene", scene);
        putByte("flowid", flowId);
        // advertIndex is widened from short to int here.
        putInt("adindex", advertIndex);
        putByte("effective", effectiveClick);
        putLong("uptime", System.currentTimeMillis() / 1000);
        KInfocReportManager.reportData(getTableName(), buildToReportStr(), false);
    }
}
