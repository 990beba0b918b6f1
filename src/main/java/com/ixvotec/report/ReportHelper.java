package com.ixvotec.report;

import com.ixvotec.internalpush.InternalPushManager2;

/**
 * Reports of the promoted-app download (DownLoadService), as rows of the promotions' app table:
 * the message id goes as the promotion id, the app's name as its package, an error text as extra.
 */
public class ReportHelper {

    public static void reportNeituiCard(int type, String msgId, String appName, int action) {
        reportNeituiCard(type, msgId, appName, action, null);
    }

    public static void reportNeituiCard(int type, String msgId, String appName, int action, String msg) {
        long proId = 0;
        try {
            proId = Long.parseLong(msgId);
        } catch (NumberFormatException e) {
            // a message id that is no number goes as 0
        }
        InternalPushManager2.getInst().reportNeituiApp(type, action, appName, proId, msg, 0, 0, 0);
    }
}
