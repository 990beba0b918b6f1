package com.ixvotec.internalpush.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixvotec.internalpush.InternalPushApi;
import com.ixvotec.internalpush.OpenScreenPromotion;

import java.lang.ref.WeakReference;

/**
 * Shows the open-screen promotion full screen, like the insert screen. A click, the close button
 * or back goes to OpenScreenPromotion, whose listener tells the engine; the engine may close it
 * itself, silently, through getActivityRef().closeOpenScreen().
 */
public class OpenScreenActivity extends InsertScreenActivity {
    private static WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

    public static void invokeActivity(Context context, String json) {
        start(context, OpenScreenActivity.class, json);
    }

    /**
     * The open screen on show, or null.
     */
    public static Activity getActivityRef() {
        return activityRef.get();
    }

    @Override
    protected InternalPushApi getPush() {
        return OpenScreenPromotion.getInst();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<Activity>(this);
    }

    @Override
    protected void onDestroy() {
        if (activityRef.get() == this) {
            activityRef.clear();
        }
        super.onDestroy();
    }

    public void closeOpenScreen() {
        finish();
    }
}
