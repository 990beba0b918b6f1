package com.ixvotec.service.init;

import android.content.Context;

import com.ixvotec.tile2.ui.ReportService;

/**
 * Starts the service process's own work once per process: the cloud-config pull, which then
 * repeats itself through CloudConfigScheduler's alarm.
 */
public class ServiceInitializer {

    private static ServiceInitializer instance;

    private ServiceInitializer(Context context) {
        ReportService.scheduleCloudCfgUpdateTask(context);
    }

    public static synchronized ServiceInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceInitializer(context.getApplicationContext());
        }
        return instance;
    }
}
