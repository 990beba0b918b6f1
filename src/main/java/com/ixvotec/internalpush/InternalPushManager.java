package com.ixvotec.internalpush;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.util.AppEnvironment;
import com.ixvotec.base.util.CloudConfigUtil;
import com.ixvotec.base.util.LogUtil;
import com.ixvotec.info.ProcessUtil;
import com.ixvotec.internalpush.check.PrefUtil;
import com.ixvotec.internalpush.check.cache.ImageCacheManager;
import com.ixvotec.internalpush.data.ExitGameCardData;
import com.ixvotec.internalpush.data.FamilyPopupManager;
import com.ixvotec.internalpush.data.InsertScreenPushData;
import com.ixvotec.internalpush.data.OpenScreenData;
import com.ixvotec.internalpush.data.SettingCardSection;
import com.ixvotec.internalpush.data.SmallVideoSettingParseCloudData;
import com.ixvotec.internalpush.video.VideoLoadState;
import com.ixvotec.internalpush.video.callback.VideoLoadCallback;
import com.ixvotec.kinfoc.report.KInfocReportManager;

import java.lang.ref.WeakReference;

/**
 * Starts the promotion module and passes report rows to the analytics sink. In the UI process
 * init counts the launch, loads every promotion section (their images start downloading) and
 * starts the video downloads, again whenever the cloud config is updated; it also keeps the
 * resumed activity, which full-screen promotions show on.
 */
public class InternalPushManager {
    public static Context mContext;

    private static WeakReference<Activity> resumedActivity = new WeakReference<Activity>(null);

    public static void init(Application application) {
        mContext = application;
        AppContextHolder.mContext = application;
        // the sections read the cloud config, which needs the context before GameApp's own set-up
        AppEnvironment.setApplicationContext(application);
        PrefUtil.init(application);
        if (!ProcessUtil.IsUIProcess()) {
            return;
        }
        for (String key : new String[] {"app_launch_time", "launch_time", "hit_top_launch_time"}) {
            PrefUtil.setInt(key, PrefUtil.getInt(key, 0) + 1);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<Activity>(activity);
            }
            public void onActivityPaused(Activity activity) {
                if (resumedActivity.get() == activity) {
                    resumedActivity = new WeakReference<Activity>(null);
                }
            }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            public void onActivityDestroyed(Activity activity) { }
        });

        SettingCardSection.getInstance(application);
        AppContextHolder.isSettingInit = true;
        FamilyPopupManager.getInstance(application);
        AppContextHolder.isFamilyGameInit = true;
        ExitGameCardData.getInstance(application);
        InsertScreenPushData.getInstance(application);
        OpenScreenData.getInstance(application);

        VideoLoadState.mAllowLoadData = true;
        loadVideos(application);
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadVideos(context);
            }
        }, new IntentFilter(DeepCloudConfig.ACTION_CONFIG_UPDATE));
    }

    /**
     * Starts the video downloads of the small-video section's cloud data.
     */
    private static void loadVideos(Context context) {
        SmallVideoSettingParseCloudData videos = SmallVideoSettingParseCloudData.getInstance(context);
        videos.startAsynLoadData(ImageCacheManager.getInstance().getCloudData(
                CloudConfigUtil.getCloudFunctionType(), videos.getSectionName()), null, new VideoLoadCallback() {
            @Override
            public void onLoadSuccess() {
                LogUtil.d("internal_push", "InternalPushManager video loaded");
            }

            @Override
            public void onLoadError(int retCode, String filePath) {
                LogUtil.d("internal_push", "InternalPushManager video load error " + retCode);
            }
        });
    }

    /**
     * The activity in front, or null when none is resumed.
     */
    public static Activity getResumedActivity() {
        return resumedActivity.get();
    }

    public static void reportData(String tableName, String values) {
        KInfocReportManager.reportData(tableName, values, false);
    }

    /**
     * A row of one of the module's own tables; force sends it at once.
     */
    public static void reportNeituiSdkApp(String tableName, String values, boolean force) {
        KInfocReportManager.reportData(tableName, values, force);
    }
}
