package com.ixvotec.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.util.NativeUtil;

/**
 * Hears a notification that the user dismissed and tells the engine which one, when (epoch
 * milliseconds) and with what extra data (see NotificationHelper.convertNotificationExtraData).
 */
public class NotificationDeleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NativeUtil.onNotificationRemoved(intent.getIntExtra(":notification_id", -1), System.currentTimeMillis(),
                intent.getStringExtra(":extra_data"));
    }
}
