/*
 * Each start intent is matched on its command string and passed to one handler, and the same
 * intent may also ask for the image preload. Notification commands and cloud-config pulls run in
 * this service's thread. The three engine notices are posted to the engine's GL thread. The two
 * static methods share one main-looper handler and one pending pull, so at most one delayed pull
 * waits at a time and scheduling again restarts its wait.
 */
package com.ixvotec.tile2.ui;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ixvotec.cloud.CloudConfigManager;
import com.ixvotec.cloud.CloudConfigScheduler;
import com.ixvotec.cloud.api.DefaultCloudConfigApi;
import com.ixvotec.internalpush.data.ExitGameCardData;
import com.ixvotec.internalpush.data.FamilyPopupManager;
import com.ixvotec.internalpush.data.SettingCardSection;
import com.ixvotec.internalpush.data.SmallVideoSettingParseCloudData;
import com.ixvotec.notification.NotificationHelper;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The service process's worker. The other processes start it with a command under
 * "command_start_report": the notification commands go to NotificationHelper, the cloud-config
 * pull requests (DefaultCloudConfigApi) to CloudConfigManager, the "data changed" notices to the
 * engine of this process. With "command_preload_image" it loads the promotion images of the
 * cloud sections ahead of time.
 */
public class ReportService extends Service {

    public static final String EXTRA_COMMAND = "command_start_report";
    public static final String EXTRA_PRELOAD_IMAGE = "command_preload_image";

    /** How long after the service process starts its first cloud-config pull waits. */
    public static final long CLOUD_CFG_UPDATE_DELAY_MS = 10 * 1000;

    /**
     * Static and bound to the main looper, so the static scheduling methods can post without a
     * service instance.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The pull now waiting, kept so it can be removed. It is null when nothing was scheduled or
     * after a clear. It is not reset when the pull runs, so a later clear removes nothing.
     */
    private static Runnable pendingCloudCfgUpdate;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so other processes can only reach the service by starting it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the system may call this with a null intent, which carries no
        // command to handle.
        if (intent != null) {
            handleCommand(intent);
        }
        // Asks the system to recreate the service after its process is killed; that restart comes
        // through the null-intent case above.
        return START_STICKY;
    }

    private void handleCommand(Intent intent) {
        String command = intent.getStringExtra(EXTRA_COMMAND);
        // TextUtils.equals accepts null, so a missing or unknown command matches no branch and
        // only the preload flag below is checked.
        if (TextUtils.equals(command, "command_schedule_all_notifications")
                || TextUtils.equals(command, "command_schedule_notification")
                || TextUtils.equals(command, NotificationHelper.COMMAND_SHOW_NOTIFICATION)
                || TextUtils.equals(command, "command_clear_notification")) {
            NotificationHelper.getInstance().handleIntent(intent);
        } else if (TextUtils.equals(command, DefaultCloudConfigApi.COMMAND_REFRESH_CLOUD_CFG)) {
            CloudConfigManager.getInstance().refreshData(getApplicationContext(),
                    intent.getBooleanExtra(DefaultCloudConfigApi.EXTRA_FROM_UI, false));
        } else if (TextUtils.equals(command, DefaultCloudConfigApi.COMMAND_FORCE_REFRESH_CLOUD_CFG)) {
            CloudConfigManager.getInstance().forceRefreshData(getApplicationContext());
        } else if (TextUtils.equals(command, "command_notify_cloud_data_changed")) {
            // The engine's native callbacks are posted to its GL thread instead of being called
            // from this service's thread.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    NativeUtil.onCloudDataChanged();
                }
            });
        } else if (TextUtils.equals(command, "command_notify_public")) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    NativeUtil.resetPublicData();
                }
            });
        } else if (TextUtils.equals(command, "command_notify_cd_fragment_data_changed")) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    NativeUtil.onCdFragmentDataChanged();
                }
            });
        }

        // Read whatever the command is, so an intent may carry only this flag.
        if (intent.getBooleanExtra(EXTRA_PRELOAD_IMAGE, false)) {
            preloadImages();
        }
    }

    private void preloadImages() {
        // The application context outlives this service, which may be stopped while the loads run.
        Context context = getApplicationContext();
        SettingCardSection.getInstance(context).startAsynPreLoadImg();
        FamilyPopupManager.getInstance(context).startAsynPreLoadImg();
        ExitGameCardData.getInstance(context).startAsynPreLoadImg();
        SmallVideoSettingParseCloudData.getInstance(context).startAsynPreLoadImg();
    }

    /**
     * Plans the service process's first cloud-config pull, a while after it starts.
     */
    public static synchronized void scheduleCloudCfgUpdateTask(final Context context) {
        // Removing the old pull first keeps one pending task. For example, scheduling at 0 s and
        // again at 4 s gives a single pull at 14 s.
        clearPendingCloudCfgUpdateTask(context);
        pendingCloudCfgUpdate = new Runnable() {
            @Override
            public void run() {
                CloudConfigScheduler.getInstance(context).execute(false);
            }
        };
        // The pull runs on the main thread CLOUD_CFG_UPDATE_DELAY_MS (10,000 ms) after the latest
        // call.
        handler.postDelayed(pendingCloudCfgUpdate, CLOUD_CFG_UPDATE_DELAY_MS);
    }

    /**
     * Drops the planned pull, when a pull is made right away instead.
     */
    public static synchronized void clearPendingCloudCfgUpdateTask(Context context) {
        // Both methods synchronize on the class, so a schedule and a clear cannot interleave their
        // updates of the field.
        if (pendingCloudCfgUpdate != null) {
            handler.removeCallbacks(pendingCloudCfgUpdate);
            pendingCloudCfgUpdate = null;
        }
    }
}
