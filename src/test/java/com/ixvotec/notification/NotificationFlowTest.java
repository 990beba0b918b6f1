/*
 * Tests a scheduled notification end to end. NativeUtil schedules it, and the alarm's intent is
 * run through ReportService by hand. That makes the app ask the engine, via
 * showNotificationNative, to show it. The test answers with showNotification and checks the
 * notification and its onNotificationShow callback. The delete intent is then passed to
 * NotificationDeleteReceiver to check onNotificationRemoved, and a scheduled clear removes the
 * notification.
 */
package com.ixvotec.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.tile2.ShadowNativeUtil;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.NativeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The engine schedules a notification; its alarm shows it through ReportService; it is cleared. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFlowTest {

    /** Fires the next alarm: its intent goes to ReportService, as the alarm would send it. */
    private static void fireNextAlarm(AlarmManager alarms) {
        // Takes the next scheduled alarm, checks its PendingIntent aims at ReportService and runs
        // the service with that intent. It then cancels the alarm, so the next call sees the
        // following one.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReportService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(ReportService.class, intent).create().startCommand(0, 1);
        alarms.cancel(alarm.operation);
    }

    @Test
    public void scheduledShownAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessHost.installIpcProvider();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One minute ahead, in the "yyyy-MM-dd/HH:mm:ss" form that both scheduling calls receive.
        String inAMinute = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss").format(new Date(System.currentTimeMillis() + 60000));

        // Id 2001, title, text and an extra JSON holding notification_cloud_text_id 7.
        NativeUtil.scheduleNotification(2001, "Sale", "Half price today", "{\"notification_cloud_text_id\":7}", inAMinute, 0);
        fireNextAlarm(alarms);
        String asked = ShadowNativeUtil.awaitCall("showNotificationNative(", 2000);
        // The request must pass the id, title, text and extra through unchanged.
        assertEquals("showNotificationNative(2001, Sale, Half price today, {\"notification_cloud_text_id\":7})", asked);

        // the engine answers by showing it
        NativeUtil.showNotification(2001, "Sale", "Half price today", "{\"notification_cloud_text_id\":7}");
        assertNotNull(shadowOf(notifications).getNotification(2001));
        // The show callback carries the cloud id as notify_cloud_id 7, taken from the extra's
        // notification_cloud_text_id.
        assertTrue(ShadowNativeUtil.awaitCall("onNotificationShow(2001", 1000).contains("\"notify_cloud_id\":7"));

        // swiping it away tells the engine
        Intent deleted = shadowOf(shadowOf(notifications).getNotification(2001).deleteIntent).getSavedIntent();
        // The delete intent saved in the notification is handed straight to the receiver, as a
        // swipe would send it.
        new NotificationDeleteReceiver().onReceive(app, deleted);
        assertTrue(ShadowNativeUtil.awaitCall("onNotificationRemoved(2001", 1000).contains("\"notify_cloud_id\":7"));

        // A clear for the same id and time is scheduled; firing its alarm must remove notification
        // 2001.
        NativeUtil.scheduleClearNotification(2001, inAMinute);
        fireNextAlarm(alarms);
        assertNull(shadowOf(notifications).getNotification(2001));
    }
}
