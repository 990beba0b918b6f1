/*
 * Singleton BroadcastReceiver that registers itself for the config-updated action and reacts
 * according to the process it runs in. In the service process it posts message 0, which saves the
 * app version, sets the library context and reports code 5. It also posts a notification check to
 * the main thread and saves the app version again. In the UI process it posts message 1, which
 * copies the pay switch into preferences, and queues a native update notice. In every process it
 * then stores the control_ads value.
 */
package com.ixvotec.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvotec.info.ProcessUtil;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.GlTaskQueue;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PreferenceHelper;
import com.ixvotec.util.thread.MainThreadPoster;
import com.ixvotec.util.device.report.CloudReporter;
import com.ixvotec.notification.NotificationHelper2;
import com.drarivik.cloudconfig.store.CloudConfigStore;
import com.drarivik.cloudconfig.util.AppEnvironment;

/**
 * 通知其他进程配置更新
 */
public class CloudUpdateReceiver extends BroadcastReceiver{

    private static volatile CloudUpdateReceiver instance;
    public static CloudUpdateReceiver getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudUpdateReceiver.class) {
                if (instance == null) {
                    instance = new CloudUpdateReceiver(context);
                }
            }
        }
        return instance;
    }

    private CloudUpdateReceiver(Context context) {
        // Registration happens once, with the context from the first getInstance call.
        context.registerReceiver(this, new IntentFilter("com.ixvotec.activesdk.cloud_cfg.update"));
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 取到配置数据后，刷新application context
                    CloudConfigScheduler.getInstance(GameApp.mContext).saveCloudUpdateAppVersion();
                    AppEnvironment.setApplicationContext(GameApp.mContext);
                    // Report code 5 marks a received update and carries the stored version, or
                    // "none".
                    String version = CloudConfigStore.getInstanse().getString("local_version", "none");
                    new CloudReporter().report((byte) 5, version);
                    break;
                case 1:
                    // The switch defaults to true when the cloud key is absent.
                    PreferenceHelper.setBoolean("key_pay_open", CloudConfigManager.getInstance().getBooleanValue(
                            2, "section_common", "cloud_key_pay_open",
                            true));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        ProcessUtil.init(context);
        // 在service进程刷新数据
        if (ProcessUtil.IsServiceProcess()) {
            handler.sendEmptyMessage(0);
        }
        if (ProcessUtil.IsServiceProcess()) {
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    NotificationHelper2.checkAndShowNotification(context);
                }
            });
            // Writes the same preference that message 0 writes again later on the main thread.
            CloudConfigScheduler.getInstance(context).saveCloudUpdateAppVersion();
        }
        if (ProcessUtil.IsUIProcess()) {
            Message message = handler.obtainMessage(1);
            handler.sendMessage(message);
            // The native notice runs when GlTaskQueue executes its queued tasks, not inside
            // onReceive.
            GlTaskQueue.addTask(new GlTaskQueue.Task() {
                @Override
                public void execute() {
                    NativeUtil.cloudUpdateNotify();
                }
            });
        }
        // Runs in every process, storing "" when the cloud key is missing.
        PreferenceHelper.setString("key_ad_new_cn", CloudConfigManager.getInstance().getStringValue(
                2, "section_ad_new_cn", "control_ads", ""));
    }
}
