/*
 * Full-screen activity that offers an app update described by the UpdateInfo in its launching
 * intent, then either installs an already verified package or downloads it through a bound
 * UpdateService. onCreate binds the service, reads the intent extras, finds the views and picks
 * the starting state: an install button when a local package checks out, otherwise an update
 * button plus a check of any file already on disk. A download asked for before the service
 * connects is held in pendingDownload and started in onServiceConnected. The service's progress
 * callbacks drive the progress bar, and success closes the activity. Dismissing a prompt that the
 * user did not open themselves adds to a per-version prompt counter in CacheManager.
 */
package com.ixvotec.game.update.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotec.game.update.R;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.info.UpdateInfo;
import com.ixvotec.game.update.stat.ReportManager;
import com.ixvotec.game.update.util.CacheManager;
import com.ixvotec.game.update.util.DeviceUtils;
import com.ixvotec.game.update.util.FileUtils;
import com.ixvotec.game.update.util.Logger2;
import com.ixvotec.game.update.util.Md5Utils;

import java.io.File;

public class WhilteTileUpdateDialog extends FragmentActivity {

    private TextView titleView;
    private TextView newFeatureTitleView;
    private TextView contentView;
    private TextView loadingView;
    private TextView progressAdvanceView;
    private ImageView closeButton;
    private Button updateButton;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView noticeText;
    private Button cancelButton;
    private LinearLayout continueLayout;
    private Button continueUpdateButton;

    /**
     * True when launched with is_initiative. It switches the reported source code from 1 to 3 and
     * makes savePromptCount skip the prompt counter.
     */
    private boolean initiative;

    private UpdateInfo updateInfo;
    private boolean showAgain = true;

    private boolean downloading;
    /**
     * Alias for this, used inside the anonymous listeners, where this would mean the listener.
     */
    private WhilteTileUpdateDialog self;

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. An
     * Activity that is already finishing makes the method return without starting anything.
     */
    public static void startDialog(Context context, UpdateInfo info, boolean initiative) {
        Intent intent = new Intent(context, WhilteTileUpdateDialog.class);
        intent.putExtra("tag_update_info", info);
        intent.putExtra("is_initiative", initiative);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            if(((Activity) context).isFinishing())return;
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        //绑定下载服务
        UpdateService.bindUpdateService(this, serviceConnection);
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //淡入淡出过渡
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.dialog_whiltetile_update);
        // Called after setContentView so the window fills the screen instead of taking the dialog
        // size from the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                              ViewGroup.LayoutParams.MATCH_PARENT);

        //从Intent中读取UpdateInfo和标志
        readIntent(getIntent());
        // The order matters: readIntent must run before refreshViews, which dereferences
        // updateInfo, and initViews must fill the view fields that refreshViews uses.
        initViews();
        refreshViews();
    }

    /**
     * Only the extras are re-read here. The views are not refreshed, so a new UpdateInfo shows up
     * only through later clicks, reports and downloads.
     */
    @Override protected void onNewIntent(Intent intent) {
        Logger2.d("onNewIntent");
        this.readIntent(intent);
    }

    /**
     * A null intent keeps the previous values. Missing extras yield false and null.
     */
    private void readIntent(Intent intent) {
        if (intent != null) {
            initiative = intent.getBooleanExtra("is_initiative", false);
            updateInfo = (UpdateInfo) intent.getSerializableExtra("tag_update_info");
        }
    }

    //在onCreate中调用
    private void refreshViews() {

        resetViews();

        // If a complete local package exists, the button offers to install it. Otherwise it offers
        // to update, and checkDownloadedApk may still switch it to install or fill in partial
        // progress. A forced update hides the close button in both cases.
        if (UpdateManager.checkLocalUpdate(this, this.updateInfo)) {
            if (this.updateInfo.forceUpdate) {
                closeButton.setVisibility(View.GONE);
                updateButton.setText(getString(R.string.install_now));
            } else {
                closeButton.setVisibility(View.VISIBLE);
                updateButton.setText(getString(R.string.install_now));
            }
            this.showAgain = false;
        } else {
            if (this.updateInfo.forceUpdate) {
                closeButton.setVisibility(View.GONE);
            } else {
                closeButton.setVisibility(View.VISIBLE);
            }
            updateButton.setText(getString(R.string.updatenow));
            this.checkDownloadedApk();
        }

        // The title and description are replaced only when both are non-empty. Otherwise the
        // placeholder texts set in initViews stay.
        if (!TextUtils.isEmpty(updateInfo.title) && !TextUtils.isEmpty(updateInfo.updateDes)) {
            newFeatureTitleView.setText(Html.fromHtml(updateInfo.title));
            contentView.setText(Html.fromHtml(updateInfo.updateDes));
            titleView.setText(Html.fromHtml(getString(R.string.check_newversion)));
        }

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_whiltetileupdate_tvtitle);
        newFeatureTitleView = (TextView) findViewById(R.id.dialog_whiltetileupdate_content_tvtitle);
        contentView = (TextView) findViewById(R.id.dialog_whiltetileupdate_content_tvdesc);
        loadingView = (TextView) findViewById(R.id.dialog_whiltetileupdate_progresslayout_tvloading);
        progressAdvanceView = (TextView) findViewById(R.id.dialog_whiltetileupdate_progresslayout_tvloadadvance);
        closeButton = (ImageView) findViewById(R.id.dialog_whiltetileupdate_imclose);
        updateButton = (Button) findViewById(R.id.dialog_whiltetileupdate_btnupdate);
        progressBar = (ProgressBar) findViewById(R.id.dialog_whiltetileupdate_progressbar);
        percentText = (TextView) findViewById(R.id.dialog_whiltetileupdate_tvloadpercent);
        noticeText = (TextView) findViewById(R.id.tv_continue_notice);
        cancelButton = (Button) findViewById(R.id.dialog_cancel);
        continueUpdateButton = (Button) findViewById(R.id.dialog_continue_update);
        continueLayout = (LinearLayout) findViewById(R.id.lay_continue);

        titleView.setText(getString(R.string.check_newversion));
        newFeatureTitleView.setText(getString(R.string.newfeatures));
        contentView.setText(getString(R.string.no));
        loadingView.setText(getString(R.string.downloadresource));
        progressAdvanceView.setText(getString(R.string.progressadvance));
        updateButton.setText(getString(R.string.updatenow));
        percentText.setText(getString(R.string.percent0));

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are four outcomes. A local package is installed and the activity finishes.
                // No network shows a toast. On Wi-Fi the store is tried first, then an in-app
                // download. On any other connection a data-usage notice with continue and cancel
                // buttons replaces the description.
                if (UpdateManager.checkLocalUpdate(self, updateInfo)) { // 文件存在并完整。
                    String filePath =
                            FileUtils.getApkPath(self, updateInfo,
                                    false); // 更新包存在，那么直接安装。
                    DeviceUtils.install(self, filePath);
                    finish();
                } else {
                    if (!DeviceUtils.isNetConnected(self)) {
                        Toast.makeText(self, getString(R.string.update_no_network),
                                Toast.LENGTH_SHORT).show();
                    } else if (DeviceUtils.isWifiAvailable(self)) {
                        // If openStoreUpdate returns true, the activity finishes. On false it
                        // falls back to downloading inside the app.
                        if (DeviceUtils.openStoreUpdate(self)) {
                            finish();
                        } else {
                            showDownloadingState();
                            startDownload();
                        }
                    } else {
                        //调整控件的大小和间距
                        newFeatureTitleView.setVisibility(View.INVISIBLE);
                        contentView.setVisibility(View.INVISIBLE);
                        noticeText.setVisibility(View.VISIBLE);
                        noticeText.setText(getString(R.string.wifi_notice));
                        updateButton.setVisibility(View.GONE);
                        continueLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Reached only from the non-Wi-Fi notice, so pressing it means the user accepted
        // downloading over that connection.
        continueUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeText.setVisibility(View.GONE);
                continueLayout.setVisibility(View.GONE);
                showDownloadingState();
                startDownload();
            }
        });

        // Cancel and close behave the same way: both report the dismissal, count the prompt and
        // finish.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgain = false;
                savePromptCount();
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Logger2.d("onDestroy  setReShowDialog");
                showAgain = false;
                savePromptCount();
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // For a forced update the back key does nothing, because super.onBackPressed is not
        // called.
        if (!updateInfo.forceUpdate) {
            savePromptCount();
            Logger2.d("onDestroy  setReShowDialog");
            showAgain = false;
            super.onBackPressed();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        Logger2.d("udpate dialog  onDestory");

        // Leaving the activity stops any running download. The unbind matches the bind made in
        // onCreate.
        if (downloadService != null) {
            downloadService.stopDownload();
        }
        unbindService(serviceConnection);
        Logger2.d("unbindService");
    }

    private void resetViews() {
        closeButton.setVisibility(View.VISIBLE);
        updateButton.setVisibility(View.VISIBLE);
        newFeatureTitleView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        progressAdvanceView.setVisibility(View.GONE);
        percentText.setVisibility(View.GONE);
    }

    /**
     * Swaps the description for the progress views. For an optional update the close button stays
     * visible, and closing then stops the download through onDestroy.
     */
    private void showDownloadingState() {
        updateButton.setVisibility(View.GONE);
        newFeatureTitleView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        progressAdvanceView.setVisibility(View.VISIBLE);
        percentText.setVisibility(View.VISIBLE);
        //强制更新时，下载过程中隐藏关闭按钮
        if (updateInfo != null && updateInfo.forceUpdate) {
            closeButton.setVisibility(View.GONE);
        }
    }

    private void startDownload() {
        // The arguments are: source 3 if initiative else 1, the new version code, and 1 for forced
        // or 2 for optional. The last argument, 2 here and 3 in savePromptCount, tells the two
        // reported events apart.
        ReportManager.reportBackground(this, 1, initiative ? 3 : 1,
                updateInfo.newVerCode,updateInfo.forceUpdate ? 1 : 2,2);
        Logger2.d("dialog startDownload");
        // Until the service connects, downloadService is null and this request is kept pending
        // until onServiceConnected starts it.
        if (downloadService != null) {
            downloadService.download(updateInfo, true);
        } else {
            pendingDownload = true;
        }
    }

    private void updateProgress(long totalSize, long finishedSize) {
        // Multiplying before dividing keeps integer precision. For example, 512 of 2048 bytes
        // gives 51200/2048 = 25. A totalSize of zero throws ArithmeticException.
        int progress = (int) ((finishedSize * 100) / totalSize);
        Logger2.d("white...progress...." + progress);
        progressBar.setProgress(progress);
        percentText.setText(progress + "%");
        progressAdvanceView.setText(
                FileUtils.bytes2kb(finishedSize) + "/" + FileUtils.bytes2kb(totalSize));
    }


    /**
     * Reports the dismissal every time. Only for prompts the user did not open themselves does it
     * then raise the counter stored as a string under "<newVerName>:PROMPT_COUNT". A missing value
     * becomes "1", "4" becomes "5", and a non-numeric value throws NumberFormatException.
     */
    private void savePromptCount() {
        ReportManager.reportBackground(this, 1,
                                       initiative ? 3 : 1, updateInfo.newVerCode,
                                       updateInfo.forceUpdate ? 1 : 2,3);
        //如果是主动更新，不累计弹窗次数，不做限制
        if (initiative) {
            return;
        }

        CacheManager cacheManager = CacheManager.get(self);
        if (cacheManager != null) {
            String promptCount =
                    cacheManager.getAsString(updateInfo.newVerName + ":PROMPT_COUNT");
            String newCountStr = "";
            if (DeviceUtils.isEmpty(promptCount)) {
                newCountStr = "1";
            } else {
                int newCount = Integer.parseInt(promptCount) + 1;
                newCountStr = "" + newCount;
            }
            if (!DeviceUtils.isEmpty(newCountStr)) {
                cacheManager.put(updateInfo.newVerName + ":PROMPT_COUNT", newCountStr);
            } else {
                Logger2.d("savePromptCount---" + newCountStr);
            }
        }


    }

    /**
     * Null until onServiceConnected, so every use checks it first.
     */
    private UpdateService downloadService;
    /**
     * Set by startDussion while the service is not yet connected. It is cleared and acted on once
     * the binder arrives.
     */
    private boolean pendingDownload;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger2.d("onServiceConnected");
            UpdateService.DownloadBinder downloadBinder =
                    (UpdateService.DownloadBinder) iBinder;
            downloadService = downloadBinder.getService();
            // The listener is registered before the pending download starts, so the download's
            // progress callbacks reach this activity.
            downloadService.setOnProgressListener(
                    new UpdateService.ProgressListener() {
                        @Override public void onProgress(long totalSize, long finishedSize) {
                            downloading = true;
                            updateProgress(totalSize, finishedSize);
                        }

                        // A finished download closes the dialog.
                        @Override public void onSuccess() {
                            downloading = false;
                            showAgain = false;
                            finish();
                        }

                        @Override public void onFail() {

                        }
                    });
            if (pendingDownload) {
                pendingDownload = false;
                downloadService.download(updateInfo, true);
            }

        }

        @Override public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * Compares the length of the temporary download file (getApkPath with true) with the total
     * size recorded under "<newVerName>:FILE_COUNT". If they are equal, the file is renamed and
     * its MD5 is checked against updateInfo.apkMD5: a match switches the button to install, a
     * mismatch or failed rename deletes the local update. A file longer than the recorded size is
     * deleted. A shorter file counts as a partial download.
     */
    private void checkDownloadedApk() {
        //Apk下载位置
        String filePath = FileUtils.getApkPath(this, updateInfo, true);
        if (!TextUtils.isEmpty(filePath)) {
            File apkFile = new File(filePath);
            if(apkFile.isFile() && apkFile.exists()) {
                long apkFileLength = apkFile.length();
                CacheManager cacheManager = CacheManager.get(this);
                if (cacheManager == null) {
                    return; //说明没有下载过
                }
                String fileSize = cacheManager.getAsString(updateInfo.newVerName + ":FILE_COUNT");
                if (TextUtils.isEmpty(fileSize)) {
                    return; //说明没有下载过
                }
                //记录的文件总大小
                long downViewLoadFileLength = Long.parseLong(fileSize);
                // A missing record returns before this point. A non-numeric record would already
                // have thrown NumberFormatException in the line above.
                if (downViewLoadFileLength == apkFileLength) {
                    //已下载完成
                    //判断是否能重新命名
                    if (FileUtils.renameTempFile(self, updateInfo)) {
                        //计算FileMd5
                        String fileMd5 = Md5Utils.getFileMD5(new File(FileUtils.getApkPath(self, updateInfo, false)));
                        //比较实际的md5和updateInfo的Md5
                        if (TextUtils.equals(updateInfo.apkMD5, fileMd5)) {
                            if (updateInfo.forceUpdate) {
                                closeButton.setVisibility(View.GONE);
                                updateButton.setText(getString(R.string.install_now));
                            } else {
                                closeButton.setVisibility(View.VISIBLE);
                                updateButton.setText(getString(R.string.install_now));
                            }
                        } else {
                            FileUtils.deleteLoaclUpdate(WhilteTileUpdateDialog.this);
                        }
                    } else {
                        FileUtils.deleteLoaclUpdate(WhilteTileUpdateDialog.this);
                    }
                } else if (downViewLoadFileLength < apkFileLength) {
                    // The file on disk exceeds the recorded total, so it cannot belong to this
                    // download and is removed.
                    FileUtils.deleteLoaclUpdate(WhilteTileUpdateDialog.this);
                } else {
                    //显示进度
                    updateProgress(downViewLoadFileLength, apkFileLength);
                }
            }

        }

    }
}
