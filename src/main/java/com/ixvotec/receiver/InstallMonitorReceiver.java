/*
 * Forwards the package name from a package broadcast's data URI to native code on the GL task
 * queue, whatever the action. For an install it also posts to a main-looper handler, which queues
 * a native recommendation check only while the main page is showing.
 */
package com.ixvotec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixvotec.game.GameSceneManager;
import com.ixvotec.util.GlTaskQueue;
import com.ixvotec.util.NativeUtil;

public class InstallMonitorReceiver extends BroadcastReceiver {
    /**
     * The same code is used to post and to match in handleMessage, so both sides must keep this
     * value.
     */
    private static int installMessageWhat = 0;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        // For a package: URI the scheme-specific part is the package name; a null intent, data or
        // empty name ends handling here.
        final String packageName = data.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        GlTaskQueue.addTask(new GlTaskQueue.Task() {
            @Override
            public void execute() {
                NativeUtil.appInstallNotify(packageName);
            }
        });

        if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
            Message message = mHandler.obtainMessage(installMessageWhat);
            message.obj = packageName;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Bound to the main looper, so the main-page check runs on the main thread after onReceive
     * returns.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == installMessageWhat && GameSceneManager.getInstance().isMainPageShow()){
                GlTaskQueue.addTask(new GlTaskQueue.Task() {
                   @Override
                    public void execute() {
                        NativeUtil.notifyCheckRecommendInstalled();
                    }
                });
            }
        }
    };
}
