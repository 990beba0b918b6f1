package com.ixvotec.util.device.report;

import com.ixvotec.kinfoc.report.KInfocReportManager;
import com.ixvotec.util.device.ReportRecord;

/**
 * One row of the payment table per call: where the payment came from, the product (id or package
 * number) and the step reached.
 */
public class PayReporter extends ReportRecord {

    public static final String TABLE_NAME = "whitetile2_pay";

    public PayReporter() {
        super(TABLE_NAME);
    }

    public void report(int source, String productId, int action) {
        putInt("source", source);
        putString("productid", productId == null ? "" : productId);
        putInt("action", action);
        putLong("uptime", System.currentTimeMillis() / 1000);
        KInfocReportManager.reportData(getTableName(), buildToReportStr(), false);
    }

    public void report(int source, int packageId, int action) {
        report(source, String.valueOf(packageId), action);
    }
}
