/*
 * Runs a background service that finds update metadata, downloads the new APK over Wi-Fi, checks
 * it, and then either installs it or posts a notification. Work starts from three places:
 * onStartCommand reads the intent extras and calls checkForUpdate; the UpdateNetReceiver callbacks
 * re-run checkForUpdate or stop the transfer; and a "control_service" broadcast stops or resumes
 * the download. checkForUpdate asks UpdateManager for an UpdateInfo when none is held, and
 * startDownloadIfWifi then decides whether the download should end in an install. These paths
 * share the downloading flag, downloadTask and progressListener with a bound client, which reaches
 * the service through DownloadBinder.
 */
package com.ixvotec.game.update.download;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvotec.game.update.ApkDownloader;
import com.ixvotec.game.update.R;
import com.ixvotec.game.update.TaskRunner;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.game.update.alarm.AlarmScheduler;
import com.ixvotec.game.update.alarm.UpdateNetReceiver;
import com.ixvotec.game.update.http.DownloadCallback;
import com.ixvotec.game.update.http.DownloadTask;
import com.ixvotec.game.update.info.UpdateInfo;
import com.ixvotec.game.update.stat.ReportManager;
import com.ixvotec.game.update.util.CacheManager;
import com.ixvotec.game.update.util.DeviceUtils;
import com.ixvotec.game.update.util.FileUtils;
import com.ixvotec.game.update.util.Logger2;
import com.ixvotec.game.update.util.Md5Utils;

import java.io.File;
import java.util.List;

public class UpdateService extends Service {
    /**
     * Metadata for the version being fetched. It is set from the start intent, from
     * UpdateManager's callback or by download itself, and it is read by the download callback and
     * showUpdateNotification.
     */
    private UpdateInfo updateInfo;
    /**
     * True means a silent download that never installs. It stays true when no extras are given,
     * and a resume broadcast sets it back to true.
     */
    private boolean isBackground = true;
    /**
     * Passed to UpdateManager.checkUpdate. It also makes the report in onSuccess use area_type 3
     * instead of 1.
     */
    private boolean isInitiative;
    private UpdateNetReceiver netReceiver;
    /**
     * Stops a second download from starting. It is set just before ApkDownloader.download and
     * cleared in onSuccess, onFailure and both stop methods.
     */
    private boolean downloading;
    /**
     * Optional UI callback set by a bound client. stopDownload clears it; stopDown keeps it.
     */
    private ProgressListener progressListener;
    private DownloadTask downloadTask;

    private BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.d("onReceive");
            // A missing extra gives -1, which matches neither branch, so the broadcast is ignored.
            int receiveType = intent.getIntExtra("receive_action", -1);
            if (receiveType == 10002) {
                stopDown();
            } else if (receiveType == 10001) {
                // A resume always downloads without installing and reuses the last held
                // updateInfo; download returns early if that is null.
                isBackground = true;
                if (!downloading) {
                    download(updateInfo, false);
                }
            }
        }
    };


    public static void startUpdateService(Context context) {
        startUpdateService(context, null);
    }

    /**
     * onStartCommand reads the is_background, is_initiative and tag_update_info extras from this
     * bundle.
     */
    public static void startUpdateService(Context context, Bundle bundle) {
        Intent intent = new Intent(context.getApplicationContext(), UpdateService.class);
        if(bundle!=null){
            intent.putExtras(bundle);
        }
        context.startService(intent);
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. onBind returns a DownloadBinder,
     * so the caller can call download or setOnProgressListener directly.
     */
    public static void bindUpdateService(Activity context, ServiceConnection connet) {
        Intent service = new Intent(context, UpdateService.class);
        context.bindService(service, connet, BIND_AUTO_CREATE);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.d("onCreate");
        // The receivers are registered once for each service instance and removed in onDestroy.
        AlarmScheduler.setUpdateServiceAlarm(this);
        registerReceivers();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger2.d("onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent or no extras, the fields keep their earlier values.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                isBackground = bundle.getBoolean("is_background", true);
                isInitiative = bundle.getBoolean("is_initiative");
                // If the extras hold no UpdateInfo, this sets the field to null, so checkForUpdate
                // asks UpdateManager again.
                updateInfo = (UpdateInfo) bundle.getSerializable("tag_update_info");
            }
        }
        Logger2.d("onStartCommand--" + isBackground + "---" + isInitiative);
        checkForUpdate();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.d("service onDestroy");
        // Stops the transfer and drops the listener before the receivers are unregistered.
        stopDownload();
        if (controlReceiver != null) {
            unregisterReceiver(controlReceiver);
        }
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }

    private void checkForUpdate() {
        // Ignores repeated triggers, such as network events or extra start commands, while a
        // transfer is running.
        if (downloading) {
            return;
        }
        // Without metadata, the UpdateManager callback stores the result and only then goes on to
        // the Wi-Fi check.
        if (updateInfo == null) {
            UpdateManager.checkUpdate(this, isBackground, isInitiative, null, new UpdateManager.UpdateCallback() {
                @Override
                public void onUpdate(UpdateInfo info) {
                    updateInfo = info;
                    startDownloadIfWifi();
                }
            });
        } else {
            startDownloadIfWifi();
        }
    }

    private void startDownloadIfWifi() {
        // Off Wi-Fi nothing happens; a later onWifiEnabled or onNetConnected call comes back in
        // through checkForUpdate.
        if (DeviceUtils.isWifiAvailable(this)) {
            // A silent request is skipped while this app's own activity is on top. A foreground
            // request always reaches download(info, true), whichever app is on top.
            if (isBackground && isAppInForeground()) {
                Logger2.d("isBackground -- isAppTop---");
            } else if (isBackground) {
                download(updateInfo, false);
            } else {
                download(updateInfo, true);
            }
        }
    }

    /**
     * Returns with no action when the info or its URL is empty, when newVerCode is not above the
     * installed version, or when UpdateManager.checkLocalUpdate returns true. Otherwise it starts
     * ApkDownloader, and the callback below checks the file and then installs it or notifies the
     * user. The argument always replaces this.updateInfo, even when it is null.
     */
    public void download(UpdateInfo updateInfo, final boolean isInstall) {
        Logger2.d("download---"+isInstall);
        this.updateInfo = updateInfo;
        if (this.updateInfo == null || TextUtils.isEmpty(this.updateInfo.apkUrl)) {
            return;
        }

        // Example: newVerCode 12 with installed code 12 stops here; only a strictly higher code
        // goes on.
        if (this.updateInfo.newVerCode <= DeviceUtils.getVersionCode(this)) {
            Logger2.d("newVerCode < local version");
            return;
        }

        if (UpdateManager.checkLocalUpdate(UpdateService.this, this.updateInfo)) {
            Logger2.d("local has apk");
            return;
        }

        // The true flag asks for the download path. On success, renameTempFile runs first, and the
        // install path is then read with false.
        String apkPath = FileUtils.getApkPath(this, this.updateInfo, true);
        Logger2.d("apkPath---" + apkPath);
        // An empty path stops the download; a toast is shown only for an install request.
        if (TextUtils.isEmpty(apkPath)) {
            if (isInstall) {
                Toast.makeText(UpdateService.this, getString(R.string.error_no_sd), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        ApkDownloader apkDownloader = new ApkDownloader();
        // The flag is set before the call, so triggers that arrive meanwhile see a download in
        // progress.
        downloading = true;
        downloadTask = apkDownloader.download(this.updateInfo.apkUrl, apkPath, true, new DownloadCallback<File>() {
            boolean started = false;
            long totalSize = 0;

            @Override
            public DownloadCallback<File> progress(boolean rateByTime, int refreshRate) {
                return super.progress(rateByTime, refreshRate);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long fileSize, long downloadedSize) {
                super.onLoading(fileSize, downloadedSize);

                // The percent is used only for logging; for example, 512 of 2048 bytes gives 25.
                int percent = (int) (downloadedSize * 100 / fileSize);
                if (progressListener != null) {
                    progressListener.onProgress(fileSize, downloadedSize);
                }
                // On the first progress event, fileSize is kept as the expected length for the
                // size check in onSuccess and cached under "<newVerName>:FILE_COUNT".
                if (!started) {
                    started = true;
                    totalSize = fileSize;
                    CacheManager cacheManager = CacheManager.get(UpdateService.this);
                    if (cacheManager != null && UpdateService.this.updateInfo != null) {
                        String key = UpdateService.this.updateInfo.newVerName + ":FILE_COUNT";
                        cacheManager.put(key, "" + fileSize);
                    }
                }
                Logger2.d("background service...progress...." + percent);
            }

            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                Logger2.d("onSuccess download");
                downloading = false;

                if (UpdateService.this.updateInfo == null) {
                    return;
                }

                // When the file is null or missing, nothing is checked or installed and no
                // listener call is made, but the report below still runs.
                if (file != null && file.exists()) {
                    //1.判断文件大小
                    if (totalSize != 0 && file.length() > totalSize) {
                        FileUtils.deleteLoaclUpdate(UpdateService.this);
                        if (isInstall && progressListener != null) {
                            progressListener.onFail();
                        }
                        return;
                    }
                    //2.判断md5
                    String fileMd5 = Md5Utils.getFileMD5(file);
                    // Only an exact match with apkMD5 lets the file be renamed and used.
                    if (TextUtils.equals(UpdateService.this.updateInfo.apkMD5, fileMd5)) {
                        boolean renameRs = FileUtils.renameTempFile(UpdateService.this, UpdateService.this.updateInfo);
                        if (renameRs) {
                            // The install path hands the renamed APK to DeviceUtils.install and
                            // then tells the listener. The silent path posts a notification only
                            // when notifyUser is set.
                            if (isInstall) {
                                //下载成功，执行安装
                                String apkPath = FileUtils.getApkPath(UpdateService.this, UpdateService.this.updateInfo, false);
                                DeviceUtils.install(UpdateService.this, apkPath);
                                if (progressListener != null) {
                                    progressListener.onSuccess();
                                }
                            } else if (UpdateService.this.updateInfo.notifyUser) {
                                showUpdateNotification();
                            }

                        } else {
                            //删除无效的或者命名失败的安装包
                            FileUtils.deleteLoaclUpdate(UpdateService.this);
                            if (isInstall && progressListener != null) {
                                progressListener.onFail();
                            }
                        }
                    } else {
                        // A file whose MD5 does not match is deleted here directly, not through
                        // FileUtils.deleteLoaclUpdate.
                        boolean delete = file.delete();
                        Logger2.d("md5 not equal" + delete);
                        if (isInstall && progressListener != null) {
                            progressListener.onFail();
                        }
                    }
                }
                // This runs after every onSuccess that gets this far, whether or not the checks
                // passed. pop_type is 1 for forced updates and 2 otherwise, and exceptions are
                // only logged.
                try {
                    if (UpdateService.this.updateInfo != null)
                        ReportManager.reportBackground(UpdateService.this, 1, (isInitiative ? 3
                                : 1), UpdateService.this.updateInfo.newVerCode, !UpdateService.this.updateInfo.forceUpdate ? 2 : 1, 4);
                } catch (Exception e) {
                    Logger2.e(e);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Clearing the flag lets the next network event or start command try again.
                downloading = false;
                if (progressListener != null) {
                    progressListener.onFail();
                }
                Logger2.d("download onFailure---" + t.getMessage() + "errorNo---" + errorNo + "----" + strMsg);
            }
        });
    }

    /**
     * Full teardown used by onDestroy. It also drops progressListener, so no callback reaches a UI
     * that has gone away.
     */
    public void stopDownload() {
        if (downloadTask != null) {
            downloadTask.stop();
            Logger2.d("downHandler stop");
        }
        downloading = false;
        progressListener = null;
        downloadTask = null;
    }

    /**
     * Lighter stop used by the Wi-Fi-off event and the control broadcast. It keeps the listener,
     * and changes nothing when no task exists.
     */
    public void stopDown() {
        if (downloadTask != null) {
            downloadTask.stop();
            downloading = false;
            downloadTask = null;
            Logger2.d("downHandler stop");
        }
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package.
     * getRunningTasks(1) asks for at most one task.
     */
    private boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList.size() > 0) {
            ComponentName componentName = taskList.get(0).topActivity;
            if (TextUtils.equals(DeviceUtils.getPackageName(UpdateService.this), componentName.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returned by onBind so a bound client can reach this service instance.
     */
    public class DownloadBinder extends Binder {
        public UpdateService getService() {
            return UpdateService.this;
        }
    }

    /**
     * Builds a notification that opens com.ixvotec.tile2.ui.AppActivity in this package with
     * notification_update set to true. It is posted and reported only when both notifyTitle and
     * notifyDes are non-empty, and both are parsed as HTML.
     */
    private void showUpdateNotification() {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(android.content.Context
                .NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        //我们这里取到的是所这个程序的AppActivity
        intent.setComponent(new ComponentName(DeviceUtils.getPackageName(this), "com.ixvotec.tile2.ui.AppActivity"));

        intent.putExtra("notification_update", true);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 1005, intent, 134217728);
        Notification notification = new Notification();
        notification.tickerText = getString(R.string.app_name);
        notification.flags |= 16;
        notification.icon = R.drawable.update_logo;
        notification.when = System.currentTimeMillis();
        notification.contentIntent = contentIntent;

        if (!TextUtils.isEmpty(updateInfo.notifyTitle) && !TextUtils.isEmpty(updateInfo.notifyDes)) {
            notification.setLatestEventInfo(this, Html.fromHtml(updateInfo.notifyTitle), Html.fromHtml
                    (updateInfo.notifyDes), contentIntent);
            // The tag and id 101 name one notification, so a later post replaces it instead of
            // adding another.
            notificationManager.notify("uploadLoadSuccess", 101, notification);
            TaskRunner.post(new Runnable() {
                @Override
                public void run() {
                    ReportManager.whitetile2_upgrade(DeviceUtils.getNetworkType(UpdateService.this), 2, 0, 0,
                            updateInfo
                                    .newVerCode, 0, 50);
                }
            });
        }
    }

    private void registerReceivers() {
        // Only this action reaches controlReceiver, which then acts on the receive_action extra.
        IntentFilter receiverFilter = new IntentFilter("control_service");
        registerReceiver(controlReceiver, receiverFilter);

        netReceiver = new UpdateNetReceiver(this);
        // Wi-Fi on, or a new connection, re-runs checkForUpdate, which does nothing while a
        // download runs. Wi-Fi off halts the transfer through stopDown, and connecting events only
        // log.
        netReceiver.setOnNetStatListener(new UpdateNetReceiver.NetStatListener() {
            @Override
            public void onWifiEnabled() {
                Logger2.d("-----onWifiEnabled-");
                checkForUpdate();
            }

            @Override
            public void onNetConnected() {
                Logger2.d("-----onNetConnected-");
                checkForUpdate();
            }

            @Override
            public void onNetConnecting() {
                Logger2.d("-----onNetConnecting-");
            }

            @Override
            public void onConnectingTimeOut() {

            }

            @Override
            public void onWifiDisabled() {
                Logger2.d("-----onWifiDisabled-");
                stopDown();
            }
        });
    }

    /**
     * Only one listener is kept, so a new one replaces the last.
     */
    public void setOnProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * onSuccess fires only after an install. onFail fires on any download failure, and for install
     * requests also when the size, MD5 or rename check fails.
     */
    public interface ProgressListener {
        void onSuccess();

        void onFail();

        void onProgress(long totalSize, long downloadedSize);
    }
}
