/*
 * Fills one GDPR report record with time, network state, window and action codes, then hands its
 * table name and serialized form to GDPRDialogs.mReport if set; exceptions are printed and
 * dropped.
 */
package com.ixvotec.policy.gdpr;

import android.content.Context;

public class GdprReport extends ReportRecord {
    public GdprReport() {
        super("cmplaysdk_gdpr");
    }

    public void report(Context context, int windows, int action) {
        try {
            // Holds wall-clock seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
            putLong("uptime", System.currentTimeMillis() / 1000);
            putInt("network", NetworkHelper.getNetworkState(context));
            putInt("windows", windows);
            putInt("action", action);
            if (GDPRDialogs.mReport != null) {
                GDPRDialogs.mReport.doReport(getTableName(), buildToReportStr());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
