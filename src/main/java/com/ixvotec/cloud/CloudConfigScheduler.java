/*
 * Pulls cloud configuration and keeps a repeating pull cycle in the service process. execute
 * pulls, subject to a six-hour minimum gap unless fromUi, then arms an alarm. The alarm broadcasts
 * an action that DelayTaskReceiver handles by pulling again and re-arming, so each run schedules
 * the next. Pulls run through MainThreadPoster, report the stored local version and then ask
 * DeepCloudConfig for config. The receiver and AlarmManager are set up only when the singleton is
 * built in the service process, which scheduleDelayTask relies on.
 */
package com.ixvotec.cloud;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.info.ProcessUtil;
import com.ixvotec.util.PackageUtils;
import com.ixvotec.util.PreferenceHelper;
import com.ixvotec.util.thread.MainThreadPoster;
import com.ixvotec.util.device.report.CloudReporter;
import com.drarivik.cloudconfig.store.CloudConfigStore;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.util.AppEnvironment;

/**
 * Scheduler to schedule cloud update configuration task.
 */
public class CloudConfigScheduler {

    /**
     * Taken from the first getInstance call; contexts passed later are ignored.
     */
    private Context context;
    private AlarmManager alarmManager;
    private DelayTaskReceiver delayTaskReceiver;

    /**
     * In milliseconds: 6*60*60*1000 = 21,600,000, or six hours. It is both the alarm delay and the
     * minimum gap between non-UI pulls.
     */
    public static final int MIN_UPDATE_INTERVAL_SECOND = 6 * 60 * 60 * 1000;

    private static volatile CloudConfigScheduler instance;

    private PendingIntent pendingIntent;

    public static CloudConfigScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudConfigScheduler.class) {
                if (instance == null)
                    instance = new CloudConfigScheduler(context);
            }
        }

        return instance;
    }

    private CloudConfigScheduler(Context context) {
        this.context = context;
        // Outside the service process init is skipped, leaving alarmManager null.
        if (ProcessUtil.IsServiceProcess()) {
            init();
        }
    }

    /**
     * 更新云配
     * @param fromUi true if the update is triggered from the UI; the minimum
     *               interval check is skipped in that case.
     */
    public void execute(boolean fromUi) {
        // A no-op outside the service process.
        if (ProcessUtil.IsServiceProcess()) {
            pullConfigInBackground(fromUi);
            scheduleDelayTask();
        }
    }

    public void forceExecute() {
        if (ProcessUtil.IsServiceProcess()) {
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    AppEnvironment.setApplicationContext(context);
                    // The "" default marks the case where no config is stored yet. That case does
                    // a full execute(true), which bypasses the interval check. Otherwise the
                    // stored version is requested again, the alarm is re-armed and report code 4
                    // is sent.
                    String version = CloudConfigStore.getInstanse().getString("local_version", "");
                    // if not cfg, directly get.
                    if (TextUtils.isEmpty(version)) {
                        execute(true);
                    } else {
                        DeepCloudConfig.getInstance().getConfig(version);
                        scheduleDelayTask();
                        new CloudReporter().report((byte) 4, version);
                    }
                    Log.d("mys", "forceExecute cloud version = " + version);
                }
            });
        } else {
            // Non-service processes go through the manager, which posts to its main-thread
            // handler.
            CloudConfigManager.getInstance().forceRefreshData(context);
        }
    }

    /**
     * 安排下一次更新云配
     */
    private void scheduleDelayTask() {
        Intent intent = new Intent();
        intent.setAction("tiles2_cloudconfig_delay_task_action");
        intent.setPackage(context.getPackageName());
        // Same action, request code 0 and FLAG_UPDATE_CURRENT yield a matching PendingIntent each
        // time, so the cancel below removes the previous alarm and only one stays pending.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        // On M and later, setExactAndAllowWhileIdle lets the alarm fire during Doze. On KitKat and
        // later, setExact keeps it exact. Older versions use set, which is exact there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + MIN_UPDATE_INTERVAL_SECOND,
                    pendingIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + MIN_UPDATE_INTERVAL_SECOND,
                    pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + MIN_UPDATE_INTERVAL_SECOND, pendingIntent);
        }
    }

    /**
     * The null checks make repeated calls harmless; the receiver is registered dynamically on the
     * stored context.
     */
    private void init() {
        if (delayTaskReceiver == null) {
            delayTaskReceiver = new DelayTaskReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("tiles2_cloudconfig_delay_task_action");
            context.registerReceiver(delayTaskReceiver, filter);
        }

        if (alarmManager == null)
            alarmManager = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
    }

    private void unregisterDelayReceiver() {
        if (delayTaskReceiver != null && context != null)
            context.unregisterReceiver(delayTaskReceiver);
    }

    /**
     * Unregisters the receiver and cancels the most recently scheduled alarm, if any.
     */
    public void destory() {
        unregisterDelayReceiver();
        if (alarmManager != null && pendingIntent != null)
            alarmManager.cancel(pendingIntent);
    }

    /**
     * The saved version is compared with the current app version in pullCloudConfig; empty
     * versions are not saved.
     */
    public void saveCloudUpdateAppVersion() {
        String version = PackageUtils.getAppVersion(context);
        if (!TextUtils.isEmpty(version)) {
            PreferenceHelper.setString("key_cloud_update_app_version", version);
        }
    }

    class DelayTaskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Alarm pulls pass fromUi false, so a pull inside the six-hour window is skipped, but
            // the alarm is re-armed anyway.
            if (intent != null
                    && "tiles2_cloudconfig_delay_task_action".equals(intent.getAction())) {
                pullConfigInBackground(false);
                scheduleDelayTask();
            }
        }
    }

    private void pullConfigInBackground(final boolean fromUi) {
        // check pull time interval
        if (!fromUi) {
            // With the default -1, now - (-1) always exceeds the interval, so the first pull
            // passes. The timestamp is written before the posted pull runs.
            long lastPullTime = PreferenceHelper.getLong("last_pull_cloud_cfg_time_at_service", -1L);
            if (System.currentTimeMillis() - lastPullTime < MIN_UPDATE_INTERVAL_SECOND) {
                Log.d("cfg", "service update cloud config interval is too short");
                return;
            }
            PreferenceHelper.setLong("last_pull_cloud_cfg_time_at_service", System.currentTimeMillis());
        }

        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {

                AppEnvironment.setApplicationContext(context);
                String version = CloudConfigStore.getInstanse().getString("local_version", "none");
                // Code 4 marks UI-triggered pulls and 7 scheduled ones; "none" is reported when
                // nothing is stored.
                new CloudReporter().report(
                        fromUi ? (byte) 4 : (byte) 7,
                        version);
                pullCloudConfig();
            }
        });
    }

    public void pullCloudConfig() {
        // Without a stored version, or when the app version equals the one saved at the last
        // update, getConfig(false) is called. Only a known stored version plus a changed app
        // version requests that version explicitly.
        String version = CloudConfigStore.getInstanse().getString("local_version", "");
        String updateAppVersion = PackageUtils.getAppVersion(context);
        String localAppVersion = PreferenceHelper.getString("key_cloud_update_app_version");
        Log.d("cfg", "before cloud version = " + version);
        if (TextUtils.isEmpty(version) ||  TextUtils.equals(updateAppVersion, localAppVersion)) {
            Log.d("cfg", "pullCloudConfig without version");
            DeepCloudConfig.getInstance().getConfig(false);
        } else {
            Log.d("cfg", "pullCloudConfig with version " + version);
            DeepCloudConfig.getInstance().getConfig(version);
        }
    }
}
