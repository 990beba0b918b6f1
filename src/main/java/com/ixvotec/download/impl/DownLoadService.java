/*
 * Runs one APK download at a time as a started service and shows its progress in a notification.
 * onStartCommand reads a DownLoadInfo from the "dwonloadInfo" extra, and setDownLoadInfo checks
 * the save path and, if idle, requests the app icon, registers a receiver for notification taps
 * and prepares the notification, whose setup then starts the download. Download callbacks drive
 * the rest: progress redraws the notification, success or an HTTP 416 opens the system installer,
 * other failures show a toast and remove the notification. isDownLoading, shared by the callbacks
 * and the receiver, blocks a second download and tap-to-install while a transfer runs.
 */
package com.ixvotec.download.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.ixvotec.download.bean.DownLoadInfo;
import com.ixvotec.game.update.ApkDownloader;
import com.ixvotec.game.update.http.DownloadCallback;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;
import com.ixvotec.webview.download.DownLoadPathHelper;

import java.io.File;
import java.io.IOException;

public class DownLoadService extends Service {
    private DownLoadInfo downLoadInfo;
    private final int DOWNLOAD_START = 101;//开始
    private final int DOWNLOAD_SUCCESS = 102;//成功
    private final int DOWNLOAD_NET_ERROR = 103;//错误
    private final int DOWNLOAD_UN_DOWNLOAD = 100004;
    public static final String ACTION_TITLE = "com.notifications.intent.action.TitleClick";
    /**
     * Set true only in the downloader's onStart and cleared on failure, success or after
     * installApk launches the installer.
     */
    private boolean isDownLoading = false;
    private String apkSaveTarget;
    private Bitmap bitmap;
    private TitleBroadcastReceiver bReceiver;
    private String appName;
    /**
     * Fixed id, so every progress update replaces the same notification and cancelNotify removes
     * exactly it.
     */
    private final int NOTIFY_ID = 1;
    private Notification notification;
    public NotificationManager mNotificationManager;
    private RemoteViews mRemoteViews;
    /**
     * Created lazily by getBitmap and stopped in onDestroy so pending icon requests end with the
     * service.
     */
    private RequestQueue mRequestQueue;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // The key must match the one DownLoadPrepare writes; a null intent or wrong extra type
            // throws and is only logged.
            downLoadInfo = (DownLoadInfo) intent.getSerializableExtra("dwonloadInfo");
            setDownLoadInfo(downLoadInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void setDownLoadInfo(DownLoadInfo Info) {
        // While a download runs the new Info is dropped and the user only sees a toast.
        if (isDownLoading) {
            Toast.makeText(GameApp.mContext,getResources().getString(R.string.download_ing2),
                    Toast.LENGTH_LONG).show();
        } else {
            Log.i("lx","setDownLoadInfo");
            downLoadInfo = Info;
            appName = (downLoadInfo.app_name==null) ?  "" : downLoadInfo.app_name;
            // All three fields must be non-null or nothing starts; app_name alone may be missing
            // and becomes an empty string.
            if (downLoadInfo.msg_id!=null && downLoadInfo.app_icon_url!=null && downLoadInfo.app_download_url!=null) {
                //本地应用包名保存路径
                String saveTarget =  DownLoadPathHelper.getDownLoadPath()+downLoadInfo.msg_id+".apk";
                // Same containment check as DownLoadPrepare, applied again to whatever info the
                // intent carried; an escaping msg_id aborts before apkSaveTarget is overwritten.
                if (!isInDownLoadDir(saveTarget)) {
                    Log.i("lx","invalid msg_id:"+downLoadInfo.msg_id);
                    return;
                }
                apkSaveTarget = saveTarget;
                Log.i("lx","apkSaveTarget:--->"+apkSaveTarget);
                String msg = getResources().getString(R.string.download_ing1)+appName;
                Toast.makeText(GameApp.mContext,msg,
                        Toast.LENGTH_SHORT).show();
                // The image request is asynchronous, so this usually stores the previous bitmap or
                // null; the callback replaces the field later and the next showNotify picks it up.
                bitmap = getBitmap();
                if (mNotificationManager!=null) {
                    // Clears notifications left by an earlier download before a new one is built.
                    mNotificationManager.cancelAll();
                }
                // The receiver is registered ahead of initNotify so it exists before the
                // notification's PendingIntent can be tapped.
                initButtonReceiver();
                initNotify();
            }
        }

    }
    private static boolean isInDownLoadDir(String path) {
        try {
            File base = new File(DownLoadPathHelper.getDownLoadPath()).getCanonicalFile();
            File parent = new File(path).getCanonicalFile().getParentFile();
            while (parent != null) {
                if (parent.equals(base)) {
                    return true;
                }
                parent = parent.getParentFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    private Bitmap getBitmap() {
        String url = downLoadInfo.app_icon_url;
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(GameApp.mContext);
        }
        mRequestQueue
                .add(new ImageRequest(url,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(Bitmap response) {
                                bitmap = response;
                            }
                        }, 0, 0,
                        ImageView.ScaleType.CENTER,
                        Bitmap.Config.RGB_565,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Resources res = GameApp.mContext.getResources();
                                // On any load error the bundled app logo is used instead, so the
                                // notification still has an icon.
                                bitmap = BitmapFactory.decodeResource(res,R.drawable.app_logo);
                            }
                        }));
        return bitmap;
    }
    private void cancelNotify() {
        if (mNotificationManager!=null) {
            mNotificationManager.cancel(NOTIFY_ID);
        }
        unRegisterReceivers();
    }
    private void initNotify(){
        Log.i("lx","initNotify");
        notification = new Notification();
        notification.icon = R.drawable.app_logo;

        mNotificationManager = (NotificationManager) GameApp.mContext
                .getSystemService(GameApp.mContext.NOTIFICATION_SERVICE);
        mRemoteViews = new RemoteViews(GameApp.mContext.getPackageName(),
                R.layout.notifycation_view);
        Intent i = new Intent(ACTION_TITLE);
        // One broadcast PendingIntent serves both the custom view click and the whole
        // notification, so any tap reaches TitleBroadcastReceiver; FLAG_UPDATE_CURRENT reuses
        // request code 0 across downloads.
        PendingIntent titlePendingIntent = PendingIntent.getBroadcast(GameApp.mContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        mRemoteViews.setOnClickPendingIntent(R.id.notifycation_views,
                titlePendingIntent);
        notification.contentIntent = titlePendingIntent;
        // The notification is only posted on the first progress callback; here it is just
        // prepared.
        startDownload();
    }

    /**
     * 断点下载
     */
    public void startDownload() {
        Log.i("lx","startDownload");
        if (!isDownLoading) {
            ApkDownloader fh = new ApkDownloader();
            fh.download(downLoadInfo.app_download_url, apkSaveTarget, true,
                    new DownloadCallback<File>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            Log.i("lx","onStart");
                            isDownLoading = true;
                            // Report errors are swallowed so a reporting failure cannot stop the
                            // download.
                            try {
                                com.ixvotec.report.ReportHelper.reportNeituiCard(30,downLoadInfo.msg_id,downLoadInfo.app_name,DOWNLOAD_START);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                            // The percentage is computed in long before the cast, e.g. current 512
                            // of count 2048 gives 51200 / 2048 = 25.
                            int mProgress = (int) (current * 100 / count);
                            showNotify(mProgress);
                            Log.i("lx","onLoading:-->"+mProgress+"  count:--->"+count+"  current:--->"+current);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorCode, String msg) {
                            super.onFailure(t, errorCode, msg);
                            Log.i("lx","onFailure:  errorCode--->"+errorCode+"msg:--->"+msg);
                            // 416 (Range Not Satisfiable) is taken to mean the resume range starts
                            // at the end of an already complete file, so it installs instead of
                            // reporting an error.
                            if (errorCode==416) {
                                Log.i("lx","Code: --->"+errorCode+"msg:--->"+"已经下载成功可直接安装");
                                installApk();
                            }else{
                                Toast.makeText(GameApp.mContext,
                                        getResources().getString(R.string.download_error1),
                                        Toast.LENGTH_SHORT).show();
                                try {
                                    com.ixvotec.report.ReportHelper.reportNeituiCard(30,downLoadInfo.msg_id,downLoadInfo.app_name,DOWNLOAD_NET_ERROR,msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs for both branches, so after a failure a new setDownLoadInfo is
                            // accepted and the notification and tap receiver are removed.
                            isDownLoading = false;
                            cancelNotify();
                        }

                        @Override
                        public void onSuccess(File file) {
                            super.onSuccess(file);
                            Log.i("lx","onSuccess:---执行安装逻辑");
                            try {
                                com.ixvotec.report.ReportHelper.reportNeituiCard(30,downLoadInfo.msg_id,downLoadInfo.app_name,DOWNLOAD_SUCCESS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Unlike onFailure this leaves the notification and receiver in place,
                            // so a later tap calls installApk again with the same apkSaveTarget.
                            installApk();
                            isDownLoading = false;
                        }
                    });
        }
    }
    public void showNotify(int mProgress) {
        // Any failure, such as the notification not yet prepared, is logged and the update
        // skipped.
        try {
            // At 100 the title shows the name followed by download_title, otherwise download_ing1
            // followed by the name.
            if (mProgress==100) {
                mRemoteViews.setTextViewText(R.id.title_tv,appName+getResources().getString(R.string.download_title));
            }else{
                mRemoteViews.setTextViewText(R.id.title_tv,getResources().getString(R.string.download_ing1)+appName);
            }

            mRemoteViews.setImageViewBitmap(R.id.icon_iv, bitmap);
            mRemoteViews.setProgressBar(cn.alletia.nga.R.id.progressBar,100,mProgress,false);
            notification.contentView = mRemoteViews;
            mNotificationManager.notify(NOTIFY_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void installApk() {
        if (apkSaveTarget!=null) {
            File targetFile = new File(apkSaveTarget);
            //本地包存在，判断是否是完整安装包
            if (targetFile.exists() && targetFile.isFile()) {
                Log.i("lx","本地有这个包");
                PackageInfo packageInfo = this.getPackageManager().getPackageArchiveInfo(apkSaveTarget,0);
                // An unparseable archive is deleted so the next request downloads it afresh; the
                // method returns without clearing isDownLoading or the other state.
                if (packageInfo==null) {
                    Log.i("lx","无效的本地安装包，重新下载"+targetFile.delete());
                    Toast.makeText(GameApp.mContext,
                            getResources().getString(R.string.download_error3),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                // NEW_TASK is required because the installer is started from the application
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(apkSaveTarget)),
                        "application/vnd.android.package-archive");
                GameApp.mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reset after the intent is fired whether or not startActivity succeeded, freeing the
            // service for the next download.
            downLoadInfo = null;
            isDownLoading =false;
            if (bitmap!=null) {
                bitmap.recycle();
                bitmap = null;
            }
        }

    }
    public void initButtonReceiver() {
        // Unregistering first keeps a single receiver registered when a new download replaces an
        // old one.
        unRegisterReceivers();
        bReceiver = new TitleBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_TITLE);
        registerReceiver(bReceiver, intentFilter);
    }
    public void unRegisterReceivers() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; bReceiver is never cleared, so repeated calls land here and are only logged.
        try {
            if (bReceiver!=null) {
                unregisterReceiver(bReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class TitleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("lx","onReceive");
            // Taps during a transfer are ignored; afterwards a tap installs the saved file and
            // removes the notification.
            if (!isDownLoading) {
                installApk();
                cancelNotify();
            }
        }
    }
}
