/*
 * Tests how the program starts in each process kind. In the default UI process, GameApp starts
 * ReportService, and the launch intent opens AppActivity. Engine tasks queued while the activity
 * is paused run only after resume, and the back key reaches the engine. A tapped notification
 * opens AppActivity with its action for the engine. Under ProcessGameApp.ServiceProcess the
 * service preloads, then pulls the cloud config once after the planned delay and sets an alarm for
 * the next pull. A pull forced from another process is made at once and replaces the planned one.
 * Notices sent in the UI process become service starts, which are delivered as the service
 * process.
 */
package com.ixvotec.tile2;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drarivik.cloudconfig.testsupport.ConfigServer;
import com.ixvotec.cloud.api.DefaultCloudConfigApi;

import com.ixvotec.info.ProcessUtil;
import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.GlTaskQueue;
import com.ixvotec.util.NativeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start in its process kinds, as the manifest and GameApp set them up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void theUiProcessShowsTheGameScreenWhichRunsTheEngineTasksWhileResumed() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApp);
        assertTrue(ProcessUtil.IsUIProcess());
        // Creating the application has already asked for ReportService.
        assertEquals(ReportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The launch intent is resolved from the manifest and must name AppActivity.
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppActivity.class.getName(), main.getComponent().getClassName());
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, main).setup();
        AppActivity activity = controller.get();

        // While the screen is paused, engine tasks wait; they run once it is back.
        controller.pause();
        GlTaskQueue.addTask(new GlTaskQueue.Task() {
            @Override
            public void execute() {
                NativeUtil.onOpenScreenClose();
            }
        });
        // A 200 ms wait returns null, because the task did not run while the screen was paused.
        assertNull(ShadowNativeUtil.awaitCall("onOpenScreenClose", 200));
        controller.resume();
        assertEquals("onOpenScreenClose()", ShadowNativeUtil.awaitCall("onOpenScreenClose", 2000));

        // The back key goes to the engine through the GL view that AppActivity handed to AppHelper.
        activity.onBackPressed();
        assertEquals("backKeyClicked()", ShadowNativeUtil.awaitCall("backKeyClicked", 2000));
        controller.pause().stop().destroy();
    }

    @Test
    public void aTappedNotificationOpensTheGameScreenWithItsActionForTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        // The notification's contentIntent holds the intent a tap would start, and the activity is
        // built from that intent.
        NativeUtil.showNotification(2001, "Sale", "Half price today", "{\"notification_action\":21}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(notifications).getNotification(2001).contentIntent).getSavedIntent();

        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, tap).setup();
        // The engine gets action 21 together with the notification's full JSON.
        assertEquals("doNotificationAction(21, {\"notification_action\":21})",
                ShadowNativeUtil.awaitCall("doNotificationAction", 2000));
        controller.pause().stop().destroy();
    }

    @Test
    @Config(application = ProcessGameApp.ServiceProcess.class)
    public void theServiceProcessStartsItsWorkerAndLaterPullsTheCloudConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ProcessUtil.IsServiceProcess());
        Intent preload = shadowOf(app).getNextStartedService();
        assertEquals(ReportService.class.getName(), preload.getComponent().getClassName());
        // The service's first start asks it to preload images.
        assertTrue(preload.getBooleanExtra(ReportService.EXTRA_PRELOAD_IMAGE, false));

        // The config server exists before the clock moves, so the delayed pull has somewhere to
        // go. The loop below waits up to 250 × 20 ms = 5 s for it.
        ConfigServer server = new ConfigServer();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ReportService.CLOUD_CFG_UPDATE_DELAY_MS));
            for (int i = 0; i < 250 && server.queries.isEmpty(); i++) {
                Thread.sleep(20);
            }
            // Exactly one query is made, and the next alarm carries the action that plans the
            // following pull.
            assertEquals(1, server.queries.size());
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            assertEquals("tiles2_cloudconfig_delay_task_action",
                    shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
        } finally {
            server.stop();
        }
    }

    @Test
    @Config(application = ProcessGameApp.ServiceProcess.class)
    public void aPullAskedForByAnotherProcessIsMadeAtOnceInsteadOfThePlannedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigServer server = new ConfigServer();
        try {
            // The cleared list makes the next started service the one forceRefreshData asks for.
            shadowOf(app).clearStartedServices();
            new DefaultCloudConfigApi().forceRefreshData(app);
            Intent request = shadowOf(app).getNextStartedService();
            // The request is delivered by hand, as the system would deliver it, and the pull
            // happens right away.
            Robolectric.buildService(ReportService.class, request).create().startCommand(0, 1);
            assertTrue(ConfigServer.await(() -> server.queries.size() == 1));

            // The test idles, moves past the planned delay and idles again. The count staying at 1
            // shows the planned pull was not added.
            ConfigServer.idle(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ReportService.CLOUD_CFG_UPDATE_DELAY_MS));
            ConfigServer.idle(300);
            assertEquals(1, server.queries.size());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noticesOfTheUiProcessEngineReachTheServiceProcessEngine() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        // In the UI process these two notices only queue service starts.
        NativeUtil.notifyCloudDataChanged();
        NativeUtil.notifyCdFragmentDataChanged();

        // The process switches to the service process before delivery, so ReportService handles
        // the starts there.
        ProcessHost.enter(ProcessUtil.SERVICE_PROCESS_SUFFIX);
        Intent intent;
        // Every queued start is delivered until none is left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(ReportService.class, intent).create().startCommand(0, 1);
        }
        assertEquals("onCloudDataChanged()", ShadowNativeUtil.awaitCall("onCloudDataChanged", 2000));
        assertEquals("onCdFragmentDataChanged()", ShadowNativeUtil.awaitCall("onCdFragmentDataChanged", 2000));
    }
}
