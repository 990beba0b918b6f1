package com.ixvotec.info;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * Tells the app's three process kinds apart by the name of the current process: the UI process
 * carries the package name, the service and web processes the package name plus the suffixes
 * below, as the manifest's android:process gives them to their components.
 */
public class ProcessUtil {

    /** android:process of the service-process components (ReportService, IpcProvider). */
    public static final String SERVICE_PROCESS_SUFFIX = ":service";
    /** android:process of the web-process components (WebViewActivity). */
    public static final String WEB_PROCESS_SUFFIX = ":webview";

    private static Context appContext;
    private static String processName;

    /**
     * Reads the current process name again on every call, so calling it before each query is
     * cheap and harmless.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            name = DeviceInfo.getProcessName(appContext);
        }
        processName = name;
    }

    /**
     * The application context handed to init, or null before it.
     */
    public static Context getContext() {
        return appContext;
    }

    public static boolean IsUIProcess() {
        return appContext != null && TextUtils.equals(processName, appContext.getPackageName());
    }

    public static boolean IsServiceProcess() {
        return appContext != null
                && TextUtils.equals(processName, appContext.getPackageName() + SERVICE_PROCESS_SUFFIX);
    }

    public static boolean IsWebProcess() {
        return appContext != null
                && TextUtils.equals(processName, appContext.getPackageName() + WEB_PROCESS_SUFFIX);
    }

    /**
     * Guards code that may only run in the service process.
     *
     * @throws IllegalStateException in any other process
     */
    public static void CheckServiceProcess() {
        if (!IsServiceProcess()) {
            throw new IllegalStateException("must run in the service process, not in " + processName);
        }
    }
}
