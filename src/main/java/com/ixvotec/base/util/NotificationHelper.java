package com.ixvotec.base.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timed local notifications for the internal-push module, put on the app's own notification
 * scheduler (com.ixvotec.notification.NotificationHelper). A tap opens the game's main activity,
 * the one screen that scheduler opens.
 */
public class NotificationHelper {

    /**
     * Schedules notification notifyId at triggerAtTime (ms), or cancels it when canShow is false.
     */
    public static void setNotify(Context context, boolean canShow, int notifyId, String title, String content,
                                 long triggerAtTime, long intervalTime, String targetActivity) {
        if (!canShow) {
            cancelNotify(context, notifyId);
            return;
        }
        String date = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss").format(new Date(triggerAtTime));
        com.ixvotec.notification.NotificationHelper.getInstance()
                .scheduleNotification(notifyId, title, content, "{}", date, (int) intervalTime);
    }

    public static void cancelNotify(Context context, int notifyId) {
        com.ixvotec.notification.NotificationHelper helper = com.ixvotec.notification.NotificationHelper.getInstance();
        helper.cancelNotificationSchedule(notifyId);
        helper.clearNotification(notifyId);
    }
}
