package com.ixvotec.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

/**
 * Logs what the screens do, with the memory the process uses at that moment.
 */
public class ActivityLogger {

    private static final String TAG = "ActivityLogger";

    public static void log(String event, Context context) {
        Logger2.debug(TAG, event + " (" + (context != null ? context.getClass().getSimpleName() : "no context")
                + ", pss " + getTotalPssUsed(context) + " KB)");
    }

    /**
     * Total PSS of this process in kilobytes, or 0 when it cannot be read.
     */
    public static int getTotalPssUsed(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[] {Process.myPid()});
            if (infos != null && infos.length > 0 && infos[0] != null) {
                return infos[0].getTotalPss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
