/*
 * Turns a cloud JSON payload into promo items for the settings small-video slot, downloads their
 * videos, and shows one of them through InnerPushView. startAsynLoadData parses the data and then
 * downloads hit-top items one at a time. When that chain runs out of items or stops after too many
 * failures, downloadFinishCallback waits a cloud-configured delay on a Timer and starts the
 * normal-item downloads. canShow() rebuilds canShowList from promoList, and show(), isPlayable and
 * isHitTopPlayable read its first entry and the downloaded file. A broadcast receiver registered
 * in the constructor turns play-status intents into listener calls, and the single instance shares
 * downloadFailCount, scene and isLoaded across all of these paths.
 */
package com.ixvotec.internalpush.data;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ixvotec.base.util.LogUtil;
import com.ixvotec.base.util.CloudConfigUtil;
import com.ixvotec.util.NetworkUtil;
import com.ixvotec.internalpush.CloudConfigReader;
import com.ixvotec.internalpush.InnerPushView;
import com.ixvotec.internalpush.InternalPushManager2;
import com.ixvotec.internalpush.check.ActionJumper;
import com.ixvotec.internalpush.check.PrefUtil;
import com.ixvotec.internalpush.check.PushConditionChecker;
import com.ixvotec.internalpush.ipc.IpcCloudHelper;
import com.ixvotec.internalpush.video.SettingSmallVideo;
import com.ixvotec.internalpush.video.VideoLoadState;
import com.ixvotec.internalpush.video.download.VideoDownloadCallbacks.DownloadCallback;
import com.ixvotec.internalpush.video.download.VideoDownloader;
import com.ixvotec.internalpush.video.callback.VideoDataCallback;
import com.ixvotec.internalpush.video.callback.VideoDownloadFinishCallback;
import com.ixvotec.internalpush.video.callback.VideoLoadCallback;
import com.ixvotec.internalpush.video.callback.VideoPlayListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设置项视频
 */
public class SmallVideoSettingParseCloudData extends BaseSection {

    /**
     * Set true only after a normal video download succeeds and setLocalPath accepts the file. It
     * is cleared on a failed normal download, when a video starts playing, and when show() finds
     * no file. isPlayable returns it unchanged.
     */
    private boolean isLoaded = false;
    /**
     * Set by the receiver: true after a show status, false after a show-fail or status-5
     * broadcast.
     */
    private boolean isPlaying = false;
    /**
     * Stored by startAsynLoadData. Each normal-download outcome goes to this callback, and the
     * success and failure handling in getNextNormalVideo is skipped when it is null.
     */
    private VideoLoadCallback loadCallBack;
    private VideoDataCallback videoCallBack;
    /**
     * Counts consecutive failures and is shared by the hit-top and normal chains. Each chain
     * raises it on a failure, sets it to 0 on a success, and stops once it exceeds the limit in
     * its own stop test.
     */
    private int downloadFailCount = 0;
    /**
     * Created lazily by ensureTimer and replaced on each startTimer, so at most one delayed task
     * is pending at a time.
     */
    private Timer timer;
    /**
     * Scene id recorded by show, isPlayable and isHitTopPlayable. getScence passes it on to
     * download requests, reports and the show JSON.
     */
    private int scene = 0;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SmallVideoSettingParseCloudData instance;
    private VideoProgressStatusReceiver progressReceiver;
    private List<PromoItem> hitTopDownloadList = new ArrayList<>();//保存当前下载的爆款素材列表
    /**
     * Filled by removeHitTopItem and read by markDownloadFailItems and by the hit-top stop test.
     * It is cleared only in initHitTopCanShowList.
     */
    private List<Long> downloadFailIds = new ArrayList<>();//保存下载失败的素材id
    /**
     * Listeners are added through setShowVideoListener without duplicates, and each notify method
     * skips null entries.
     */
    private ArrayList<VideoPlayListener> videoListeners = new ArrayList<VideoPlayListener>();
    /**
     * 删除旧缓存用的线程
     */
    private HandlerThread cleanThread;
    /**
     * 删除旧缓存用的Handler
     */
    private Handler cleanHandler;

    /**
     * Ends the hit-top phase. getNextHitTopVideo calls it when it stops after failures or finds no
     * item left, and it then schedules the normal-video downloads.
     */
    private VideoDownloadFinishCallback downloadFinishCallback = new VideoDownloadFinishCallback() {

        @Override
        public void onVideoDownloadFinish() {
            // When loading is not allowed, nothing is scheduled here and the call only logs.
            if (VideoLoadState.mAllowLoadData) {
                // The delay comes from cloud config in seconds, with CloudConfigUtil's default as
                // the fallback.
                int loadTime = CloudConfigReader.getIntValue(CloudConfigUtil.getCloudFunctionType(), "inner_push_common_section",
                        "inner_push_reward_video_init_delay_time", CloudConfigUtil.getDefaultDelayTime());
                // Timer.schedule takes milliseconds, so for example a configured 5 becomes 5000.
                loadTime = loadTime * 1000;
                // startTimer cancels any earlier pending task, so a second finish event replaces
                // the first delay instead of adding another.
                startTimer(loadTime, new TimerTask() {

                    @Override
                    public void run() {
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.IVideoDownloadFinishCallback TimerTask    延时时间到，开始下载视频");
                        // Runs on the Timer's own background thread, not on the thread that
                        // scheduled it.
                        downloadNormalVideo();
                    }
                });
            } else {
                LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.IVideoDownloadFinishCallback  先等待其其它视频拉取，innerpush不被允许拉取视频 not allowed load video");
            }
        }
    };

    /**
     * Keeps only the application context, so the long-lived singleton holds no Activity. The
     * receiver is registered here and stays registered until unInit.
     */
    private SmallVideoSettingParseCloudData(Context context) {
        appContext = context.getApplicationContext();
        PrefUtil.init(context);
        //用于缓存删除
        cleanThread = new HandlerThread("clean_videocache_thread");
        cleanThread.start();
        cleanHandler = new Handler(cleanThread.getLooper());
        initReceiver();

    }

    /**
     * On API 33 and above the receiver is registered as not exported, so other apps cannot deliver
     * to it; older versions use the plain overload. Calling this again registers a new receiver
     * object and overwrites progressReceiver.
     */
    public void initReceiver() {
        progressReceiver=new VideoProgressStatusReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction(VideoProgressStatusReceiver.ACTION_SMALL_VIDEO_SETTING_PLAY_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(progressReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(progressReceiver,filter);
        }
    }

    /**
     * Unregisters the receiver. The exception thrown for a receiver that is not registered is
     * caught and only printed.
     */
    public void unInit() {
        if(progressReceiver!=null)
            try {
                appContext.unregisterReceiver(progressReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    /**
     * Returns the shared instance and creates it with the given context on the first call.
     * Contexts passed on later calls are not used.
     */
    public static SmallVideoSettingParseCloudData getInstance(
            Context context) {
        if (instance == null) {
            instance = new SmallVideoSettingParseCloudData(context);
        }
        return instance;
    }

    @Override
    public String getSectionName() {
        // Section key used in cache file names and as the suffix of the PrefUtil timestamp keys.
        return "section_small_video_setting";
    }

    /**
     * 异步加载数据
     *
     * @param reportData    云数据
     * @param videoCallback 加载视频回调接口
     */
    public void startAsynLoadData(String reportData, VideoDataCallback videoCallback, VideoLoadCallback loadCallback) {
        // The callbacks are stored before any download starts, because the download callbacks read
        // loadCallBack when they complete.
        this.loadCallBack = loadCallback;
        this.videoCallBack = videoCallback;
        //解析数据
        parseData(reportData);
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.startAsynPreLoadImg video json:" + reportData);

        // Tells the static SettingSmallVideo callback about update type 4, but only when parsing
        // produced at least one item.
        if (promoList.size() > 0 && SettingSmallVideo.mInnerPushVideoCallBack != null) {
            SettingSmallVideo.mInnerPushVideoCallBack.onDataUpdate(4);
        }

        // Builds hitTopDownloadList and clears downloadFailIds before the hit-top chain starts.
        // The result is not needed here because the chain also ends properly on an empty list.
        initHitTopCanShowList();
        if (!promoList.isEmpty()) {
            // Sends one report per load: status 21 when any parsed item passes checkTimeValid,
            // otherwise 22 with the encoded URL from IpcCloudHelper in the text field. For
            // example, if every item fails the time check, the report carries 22.
            boolean haveDatapl = false;
            for (PromoItem promoItem : promoList) {
                if (promoItem != null && PushConditionChecker.checkTimeValid(promoItem)) {
                    haveDatapl = true;
                    break;
                }
            }
            int push_status = haveDatapl ? 21 : 22;
            String country = haveDatapl ? "" : Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
            InternalPushManager2.getInst().reportNeituiApp(9, push_status, "", 0L, country, 0, 0, 0L);

        }
        // Starts the hit-top chain. The normal chain follows later through downloadFinishCallback.
        downloadHitTopVideo();
    }

    /**
     * 下载爆款视频
     */
    public void downloadHitTopVideo() {
        // Passing true refreshes canShowList through canShow() before the first item is chosen.
        getNextHitTopVideo(true);
    }

    /**
     * 下载内推普通视频
     */
    public void downloadNormalVideo() {
        // Uses the current canShowList without refreshing it and with no extra callback.
        getNextNormalVideo(false, null);
    }

    /**
     * Adds the innerpush_ prefix to the name ActionJumper derives from the URL and this section's
     * name.
     */
    public String getVideoCacheFileName(String url) {
        return "innerpush_" + ActionJumper.getFileName(url, getSectionName());
    }

    /**
     * Starts a download for every entry of canShowList at once rather than one after another.
     * isNotification refreshes the list first. downloadCallback, when given, hears only the
     * success case and the case where the local path was not stored.
     */
    public void getNextNormalVideo(boolean isNotification, final VideoLoadCallback downloadCallback) {

        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()");
        if (isNotification) {
            canShow();
        }
        // Iterates over a copy because canShow(), reached through the retries below, clears and
        // refills canShowList.
        ArrayList<PromoItem> copyAdCanshowList = new ArrayList<PromoItem>(
                canShowList);
        // Stops after more consecutive failures than there are promo items. With 3 items, the call
        // made after the fourth failure clears the fail marks instead of starting downloads.
        // Unlike the hit-top chain, nothing is scheduled after it stops.
        if (downloadFailCount > promoList.size()) {
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo() 内推视频 循环遍历了一遍， resetDownloadFailTag  停止下一个下载");
            resetDownloadFailTag();
        } else {
            LogUtil.d("SmallVideoSettingParseCloudData.getNextVideo()  内推视频 需要下载的个数：" + copyAdCanshowList.size());
            for (final PromoItem info : copyAdCanshowList) {

                LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 开始下载 pro_id:" + info.getProId() + "    isHitTopApp:" + info.isHitTopApp());
                // Marks the item so getHitTopDownloadItem skips it while this request runs. It is
                // cleared as soon as the callback arrives, whatever the result.
                info.setIsDownloading(true);
                VideoDownloader.getInstance().downVideo(info.getProId(), info.getPkgName(), info.getVideoUrl(), getVideoCacheFileName(info.getVideoUrl()), info.getBgImg(), info.getIconImg(), info.getPriority(), getScence(), new DownloadCallback() {

                    @Override
                    public void onComplete(int retCode, String filePath) {
                        LogUtil.d("info id =" + info.getProId());
                        info.setIsDownloading(false);
                        if (loadCallBack != null) {
                            // Both 0 and 1000 mean a file came back, but the item counts as loaded
                            // only once setLocalPath accepts the path.
                            if (retCode == 0 || retCode == 1000) {
                                if (setLocalPath(info.getProId(), filePath)) {
                                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载成功 pro_id:" + info.getProId() + "    isLoaded = true");
                                    // A success clears the fail marks and zeroes the shared
                                    // counter, so the next failure run starts again from 0.
                                    resetDownloadFailTag();
                                    downloadFailCount = 0;
                                    isLoaded = true;
                                    loadCallBack.onLoadSuccess();
                                    if (downloadCallback != null) {
                                        downloadCallback.onLoadSuccess();
                                    }
                                } else {
                                    // The file came back but its path was not stored. Both
                                    // callbacks get error -1, the failure is counted, and the
                                    // chain retries with a refreshed canShowList.
                                    loadCallBack.onLoadError(-1, "not set local video path");
                                    if (downloadCallback != null) {
                                        downloadCallback.onLoadError(-1, "not set local video path");
                                    }
                                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载失败 pro_id:" + info.getProId() + "   下载下一个");
                                    setDownloadFailTag(info.getProId());
                                    downloadFailCount++;
                                    // The recursion is bounded by the stop test at the top,
                                    // because each failure here raises downloadFailCount first.
                                    getNextNormalVideo(true, null);
                                }

                            } else {
                                // For any other code only loadCallBack hears the error, and
                                // downloadCallback is not called.
                                isLoaded = false;
                                loadCallBack.onLoadError(retCode, filePath);
                                LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载失败 pro_id:" + info.getProId());
                                setDownloadFailTag(info.getProId());
                                downloadFailCount++;
                                boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(appContext);
                                // Without a network the chain stops here and isLoaded stays false
                                // until another call starts it again.
                                if (isNetworkAvailable) {
                                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载失败 有网络   下载下一个");
                                    getNextNormalVideo(true, null);
                                } else {
                                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextVideo()  内推视频 下载失败 无网络   停止下载下一个");
                                }
                            }
                        }

                        // These reports run even when loadCallBack is null, but only for items not
                        // flagged hit-top. Hit-top items that reach this path are not reported
                        // here.
                        String pkgName = info.getPkgName();
                        long proId = info.getProId();
                        if (!info.isHitTopApp()) {
                            // retCode 0 reports status 7 and 1000 reports 12. -1 and 1 to 7 report
                            // 8 with the code as text, 8 only logs, and any other code reports
                            // nothing.
                            switch (retCode) {
                                case -1:
                                    InternalPushManager2.getInst().reportNeituiApp(9, 8, pkgName, proId, "" + retCode, 0, getScence(), (int) info.getPriority());
                                    break;
                                case 0:
                                    InternalPushManager2.getInst().reportNeituiApp(9, 7, pkgName, proId, "0", 0, getScence(), (int) info.getPriority());
                                    break;
                                case 1:
                                    InternalPushManager2.getInst().reportNeituiApp(9, 8, pkgName, proId, "1", 0, getScence(), (int) info.getPriority());
                                    break;
                                case 2:
                                    InternalPushManager2.getInst().reportNeituiApp(9, 8, pkgName, proId, "2", 0, getScence(), (int) info.getPriority());
                                    break;
                                case 3:
                                    InternalPushManager2.getInst().reportNeituiApp(9, 8, pkgName, proId, "3", 0, getScence(), (int) info.getPriority());
                                    break;
                                case 4:
                                    InternalPushManager2.getInst().reportNeituiApp(9, 8, pkgName, proId, "4", 0, getScence(), (int) info.getPriority());
                                    break;
                                case 5:
                                    InternalPushManager2.getInst().reportNeituiApp(9, 8, pkgName, proId, "5", 0, getScence(), (int) info.getPriority());
                                    break;
                                case 6:
                                    InternalPushManager2.getInst().reportNeituiApp(9, 8, pkgName, proId, "6", 0, getScence(), (int) info.getPriority());
                                    break;
                                case 7:
                                    InternalPushManager2.getInst().reportNeituiApp(9, 8, pkgName, proId, "7", 0, getScence(), (int) info.getPriority());
                                    break;
                                case 8://无网状态
                                    LogUtil.d("video_cache", info.getProId() + " 无网，去筛选缓存的-----------");
                                    break;
                                case 1000:
                                    InternalPushManager2.getInst().reportNeituiApp(9, 12, pkgName, proId, "" + retCode, 0, getScence(), (int) info.getPriority());
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Downloads hit-top items strictly one at a time. Each completion removes or keeps its item
     * and calls this method again, until no item qualifies or the failure count stops the chain.
     */
    public void getNextHitTopVideo(boolean isNotification) {
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo()");
        if (isNotification) {
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo()  执行canShow()刷新mAdCansShowList");
            canShow();
        }
        // This stop test shares downloadFailCount with the normal-video chain. The list shrinks on
        // every failure because failed items are removed, so their recorded ids are counted back
        // in. With 3 items at the start, the chain stops once the count reaches 4. Stopping here,
        // like running out of items below, hands over to downloadFinishCallback, which starts the
        // normal-video downloads.
        if (downloadFailCount > hitTopDownloadList.size() + downloadFailIds.size()) {
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo  爆款 内推视频 循环遍历了一遍， resetDownloadFailTag  停止下一个下载");
            resetDownloadFailTag();
            if (downloadFinishCallback != null) {
                downloadFinishCallback.onVideoDownloadFinish();
            }
        } else {
            // Returns an item that is not downloading and has no downloaded video yet, or null
            // when none is left.
            final PromoItem info = getHitTopDownloadItem();//获取当前素材信息
            if (info != null) {
                LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo  爆款 内推视频 开始下载 pro_id:" + info.getProId() + "    isHitTopApp:" + info.isHitTopApp());
                // Set before the request so that a re-entrant call does not pick the same item
                // again.
                info.setIsDownloading(true);
                VideoDownloader.getInstance().downVideo(info.getProId(), info.getPkgName(), info.getVideoUrl(), getVideoCacheFileName(info.getVideoUrl()), info.getBgImg(), info.getIconImg(), info.getPriority(), getScence(), new DownloadCallback() {

                    @Override
                    public void onComplete(int retCode, String filePath) {
                        LogUtil.d("info id =" + info.getProId());
                        info.setIsDownloading(false);
                        boolean hasDownLoad;
                        if (retCode == 0 || retCode == 1000) {
                            hasDownLoad = setLocalPath(info.getProId(), filePath);
                            if (hasDownLoad) {
                                LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo  爆款 内推视频 下载成功 pro_id:" + info.getProId());
                                // The next item is requested before downloadFailCount is zeroed,
                                // so the stop test in that call still sees the old count.
                                resetDownloadFailTag();
                                getNextHitTopVideo(false);
                                downloadFailCount = 0;

                            } else {
                                // The path was not stored even though a file came back. This is
                                // handled like any failing code: the id is recorded, the item is
                                // dropped, and the next one is tried.
                                LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo  爆款 内推视频 下载失败 pro_id:" + info.getProId() + "   下载下一个");
                                setDownloadFailTag(info.getProId());
                                downloadFailCount++;
                                removeHitTopItem(info.getProId()); //下载失败就不应该去重试
                                // true makes the next call rebuild canShowList before it picks
                                // another item.
                                getNextHitTopVideo(true);
                            }
                        } else {
                            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo  爆款 内推视频 下载失败 pro_id:" + info.getProId() + "   下载下一个");
                            setDownloadFailTag(info.getProId());
                            downloadFailCount++;
                            removeHitTopItem(info.getProId());//下载失败就不应该去重试
                            getNextHitTopVideo(true);
                        }

                        String pkgName = info.getPkgName();
                        long proId = info.getProId();
                        // Uses the same status mapping as the normal chain, but with report type
                        // 8, scene 0 and the raw priority. Every hit-top completion reaches this
                        // switch, whatever the item's flag.
                        switch (retCode) {
                            case -1:
                                InternalPushManager2.getInst().reportNeituiApp(8, 8, pkgName, proId, "" + retCode, 0, 0, info.getPriority());
                                break;
                            case 0:
                                InternalPushManager2.getInst().reportNeituiApp(8, 7, pkgName, proId, "0", 0, 0, info.getPriority());
                                break;
                            case 1:
                                InternalPushManager2.getInst().reportNeituiApp(8, 8, pkgName, proId, "1", 0, 0, info.getPriority());
                                break;
                            case 2:
                                InternalPushManager2.getInst().reportNeituiApp(8, 8, pkgName, proId, "2", 0, 0, info.getPriority());
                                break;
                            case 3:
                                InternalPushManager2.getInst().reportNeituiApp(8, 8, pkgName, proId, "3", 0, 0, info.getPriority());
                                break;
                            case 4:
                                InternalPushManager2.getInst().reportNeituiApp(8, 8, pkgName, proId, "4", 0, 0, info.getPriority());
                                break;
                            case 5:
                                InternalPushManager2.getInst().reportNeituiApp(8, 8, pkgName, proId, "5", 0, 0, info.getPriority());
                                break;
                            case 6:
                                InternalPushManager2.getInst().reportNeituiApp(8, 8, pkgName, proId, "6", 0, 0, info.getPriority());
                                break;
                            case 7:
                                InternalPushManager2.getInst().reportNeituiApp(8, 8, pkgName, proId, "7", 0, 0, info.getPriority());
                                break;
                            case 8://无网状态
                                LogUtil.d("video_cache", info.getProId() + " 无网，去筛选缓存的-----------");
                                break;
                            case 1000:
                                InternalPushManager2.getInst().reportNeituiApp(8, 12, pkgName, proId, "" + retCode, 0, 0, info.getPriority());
                                break;
                        }
                    }
                });
            } else {
                // No qualifying item is left, so the phase ends and the normal downloads are
                // scheduled.
                LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getNextHitTopVideo  爆款 内推视频  info=null  没有需要下载");
                if (downloadFinishCallback != null) {
                    downloadFinishCallback.onVideoDownloadFinish();
                }
            }
        }
    }

    /**
     * 初始化爆款过滤下载列表
     *
     * @return 是否有爆款需要下载
     */
    public boolean initHitTopCanShowList() {
        // Keeps only items flagged hit-top that are not installed, not expired and not marked as
        // download-failed. Entries of hitTopDataList without the flag are skipped silently.
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getHitTopCanShowList()  过滤找出需要下载素材的爆款");
        boolean haveDataDl = false;
        // Both lists start empty again, so downloadFailIds counts only the failures from this
        // load.
        hitTopDownloadList.clear();
        downloadFailIds.clear();
        if (!hitTopDataList.isEmpty()) {
            int mAdHitTopDataListSize = hitTopDataList.size();
            for (int i = 0; i < mAdHitTopDataListSize; i++) {
                PromoItem info = hitTopDataList.get(i);

                if (info != null && info.isHitTopApp()) {
                    // Cleared before each item, so the logged result reflects only this item's
                    // checks.
                    PushConditionChecker.s_error_code_check = 0;
                    // The checks short-circuit in the order written, and later checks do not run
                    // once one fails.
                    if (PushConditionChecker.checkIsNotInstalled(appContext, info) && PushConditionChecker.checkTimeNotExpired(info)
                            && PushConditionChecker.checkDownloadFail(info)) {
                        hitTopDownloadList.add(info);
                        haveDataDl = true;
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getHitTopCanShowList()  name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));
                    } else {
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getHitTopCanShowList()  name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));
                    }
                }
            }
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getHitTopCanShowList()  haveDataDl:" + haveDataDl + "  mAdHitTopDataList.size()" + hitTopDataList.size() + "  mHitTopDownloadList.size():" + hitTopDownloadList.size());
        }
        return haveDataDl;
    }


    /**
     * Returns the last qualifying entry in list order, because the loop keeps overwriting info,
     * and null when none qualifies. For [A, B, C] with A and C qualifying, C is returned.
     */
    public PromoItem getHitTopDownloadItem() {
        // Scans a copy so that removals from hitTopDownloadList during the scan do not disturb it.
        ArrayList<PromoItem> list = new ArrayList<PromoItem>(hitTopDownloadList);
        PromoItem info = null;
        for (PromoItem item : list) {
            if (item != null && !item.isIsDownloading() && item != null && !PushConditionChecker.checkVideoDownloaded(item)) {
                info = item;
            }
        }
        return info;
    }

    /**
     * Removes every entry with this id and records the id once for each entry removed. The i--
     * step keeps the index on the element that moved into the freed slot.
     */
    private void removeHitTopItem(long id) {
        for (int i = 0; i < hitTopDownloadList.size(); i++) {
            PromoItem info = hitTopDownloadList.get(i);
            if (info != null && info.getProId() == id) {
                downloadFailIds.add(info.getProId());//保存一下下载失败的id
                hitTopDownloadList.remove(i);
                i--;
            }
        }
    }

    /**
     * Sets the download-fail flag on each promo item whose id is in downloadFailIds. If an id
     * matches several items, all of them are flagged.
     */
    private void markDownloadFailItems() {
        for (PromoItem infoList : promoList) {
            for (Long infoList2 : downloadFailIds) {
                if (infoList != null && infoList.getProId() == infoList2.longValue()) {
                    infoList.setDownloadFail(true);
                }
            }
        }
    }

    @Override
    public CopyOnWriteArrayList<PromoItem> getDataList() {
        // Delegates to BaseSection unchanged.
        return super.getDataList();
    }

    @Override
    public void startAsynPreLoadImg() {
    }

    @Override
    public boolean canShow(boolean isNewPlayer, boolean report) {
        // Always returns false. The no-argument canShow() does the real filtering and fills
        // canShowList.
        return false;
    }

    @Override
    public String getInfoForShow(boolean isForceReportShow) {
        // Always returns null. The JSON for showing comes from getInnerPushModelForShow instead.
        return null;
    }

    /**
     * Second filtering pass, run when canShow() found nothing. Items that used up their rotation
     * count start again at 0, the state is saved, and the same checks run again.
     */
    private boolean resetRotationAndRecheck() {
        for (PromoItem info : promoList) {
            // For example, rotationTimes 3 with haveRotationTimes 3 is reset to 0, while 2 of 3 is
            // left alone.
            if (info != null && info.getHaveRotationTimes() >= info.getRotationTimes()) {
                info.setHaveRotationTimes(0);
            }
        }
        savePromotionStatus(promoList);
        StringBuilder reasons = new StringBuilder();
        boolean canShow = false;
        int mInfoListSize = promoList.size();
        for (int i = 0; i < mInfoListSize; i++) {
            PromoItem info = promoList.get(i);
            if (info != null) {
                PushConditionChecker.s_error_code_check = 0;
                // Unlike canShow(), this pass does not reset the hit-top daily counters.
                if (PushConditionChecker.checkIsNotInstalled(appContext, info) && PushConditionChecker.checkTimeValid(info)
                        && PushConditionChecker.checkShowTimes(info) && PushConditionChecker.checkDownloadFail(info)
                        && PushConditionChecker.checkDayLimit(info)) {
                    canShow = true;
                    canShowList.add(info);
                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.resetHaveRotationTimesAndCheckAgain() name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));
                    // The first passing normal item ends the scan, the same as in canShow().
                    if (!info.isHitTopApp()) {
                        break;
                    }
                } else {
                    if (reasons.length() != 0) {
                        reasons.append("!");
                    }
                    reasons.append(String.valueOf(info.getProId()));
                    reasons.append(":");
                    reasons.append(String.valueOf(PushConditionChecker.s_error_code_check));
                    // Each failing item is also passed to addMaterialNotDownloadInfo together with
                    // the code its checks left.
                    addMaterialNotDownloadInfo(info, PushConditionChecker.s_error_code_check);
                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.resetHaveRotationTimesAndCheckAgain()" + "name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));
                }
            }
        }
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.resetHaveRotationTimesAndCheckAgain()  canShow:" + canShow + "   mInfoList.size():" + promoList.size() + "    \tmErrorCodeStr:" + errorCodeStr);
        // The log line above still prints the previous errorCodeStr, since it is replaced only
        // here. The format is "id:code" joined by "!", for example "12:3!15:4".
        errorCodeStr = reasons.toString();
        // Sends the type-4 report only when this second pass also finds nothing.
        if (!canShow) {
            doReportOfMaterialNotDownload(4);
        }
        return canShow;
    }

    /**
     * Sends the reasons collected by the last resetRotationAndRecheck. errorCodeStr keeps its
     * earlier value if that pass has not run since.
     */
    public void reportCannotShow(long priority) {
        InternalPushManager2.getInst().reportNeituiApp(
                9, 4, "", 0L, errorCodeStr, 0, getScence(), priority);
    }

    /**
     * Rebuilds canShowList from promoList as zero or more passing hit-top items followed by at
     * most one passing normal item, which ends the scan. With [H1, N1, N2] all passing,
     * canShowList becomes [H1, N1].
     */
    public boolean canShow() {
        boolean canShow = false;
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.canShow()");
        // Clearing hitTopDataList here also empties the list that initHitTopCanShowList reads.
        canShowList.clear();
        hitTopDataList.clear();
        pendingList.clear();
        getDataList();
        // Copies the failed hit-top ids onto promoList before the checks run.
        markDownloadFailItems();

        if (!promoList.isEmpty()) {
            int size = promoList.size();
            // Reads the last hit-top show time, with 0 as the default. If it is not today, hit-top
            // items have their day and rotation counters zeroed before they are checked.
            boolean isHitTopLastShowToday = ActionJumper.isToday(PrefUtil.getLong(
                    "last_show_hit_top_time"
                            + getSectionName(), 0L));
            for (int i = 0; i < size; i++) {
                PromoItem info = promoList.get(i);
                if (info != null) {
                    if (!isHitTopLastShowToday && info.isHitTopApp()) {
                        info.setHaveDayLimit(0);
                        info.setHaveRotationTimes(0);
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.canShow()  不是相同自然天，重置爆款当天展示次");
                    }
                    // Reset for each item so the logged result belongs to this item's checks.
                    PushConditionChecker.s_error_code_check = 0;
                    if (PushConditionChecker.checkIsNotInstalled(appContext, info) && PushConditionChecker.checkTimeValid(info)
                            && PushConditionChecker.checkShowTimes(info) && PushConditionChecker.checkDownloadFail(info)
                            && PushConditionChecker.checkDayLimit(info)) {
                        canShow = true;
                        canShowList.add(info);
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.canShow() name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));
                        if (!info.isHitTopApp()) {
                            break;
                        }
                    } else {
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.canShow() name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));
                    }
                }
            }
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.canShow()  canShow:" + canShow + "  mInfoList.size()" + promoList.size() + "     mAdCansShowList.size():" + canShowList.size());
            // Nothing was added in the first pass, so the recheck fills an empty canShowList.
            if (!canShow) {
                canShow = resetRotationAndRecheck();
            }

            return canShow;
        }
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.canShow()  没有数据");
        // Empty promoList: sends a type-16 report with the text "10" and returns false, leaving
        // every counter as it was.
        InternalPushManager2.getInst().reportNeituiApp(
                9, 16, "", 0L, String.valueOf(10), getScence(), 0, 0L);
        return false;
    }

    /**
     * Shows the first entry of canShowList. Returns true only when its video file exists and the
     * view was asked to show it.
     */
    public boolean show(final Activity act, final int x, final int y, final int w, final int h, final int scene) {
        // Any view already on screen is hidden first, even when nothing new is shown.
        InnerPushView.getInstance().hide(act);
        boolean isShow = false;
        this.scene = scene;
        if (canShowList.isEmpty()) {
            return isShow;
        }
        final PromoItem current = canShowList.get(0);
        // An installed app is not shown. The normal chain restarts with a refreshed list, and on
        // success show() runs again with the same arguments, while this call returns false.
        if (!TextUtils.isEmpty(current.getPkgName()) && ActionJumper.isApplicationExsit(appContext, current.getPkgName())) {
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.show()   已经安装");
            getNextNormalVideo(true, new VideoLoadCallback() {
                @Override
                public void onLoadSuccess() {
                    LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.show() 1  成功获取下一个展示");
                    show(act, x, y, w, h, scene);
                }

                @Override
                public void onLoadError(int retCode, String filePath) {

                }
            });
            //如果已经安装，则下载下一个
        } else {
            // Only a non-empty local file counts. A missing file also clears isLoaded, so
            // isPlayable then reports false.
            isShow = checkVideoDownloaded(current);
            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.show()   isShow =" + isShow);
            if (isShow) {
                resetCurShowInfo();
                String json = getInnerPushModelForShow();
                InnerPushView.getInstance().show(act, x, y, w, h, json,
                        9);
                // The JSON is parsed back into SmallVideoPushData, so the show report uses the
                // same id, package and priority that were displayed.
                SmallVideoPushData model = new SmallVideoPushData(json);
                InternalPushManager2.getInst().reportNeituiApp(
                        9, 1, model.getPkgName(), model.getProId(), "", getScence(), 0, model.getPriority());
            } else {
                isLoaded = false;
            }
        }

        return isShow;
    }

    /**
     * Duplicates are rejected through contains, which compares with equals.
     */
    public void setShowVideoListener(VideoPlayListener listener) {
        if (!videoListeners.contains(listener)) {
            LogUtil.d("internal_push","SmallVideoSettingParseCloudData  setShowVideoListener   mVideoPlayingCallBackList.add(listener)");
            videoListeners.add(listener);
        }
    }

    /**
     * Each notify method walks videoListeners on the thread that delivers the broadcast and skips
     * null entries.
     */
    private void notifyVideoShow() {
        for (VideoPlayListener listener : videoListeners) {
            if (null != listener)
                listener.onVideoShow();
        }
    }

    private void notifyVideoComplete(boolean isCompleteVideo) {
        for (VideoPlayListener listener : videoListeners) {
            if (null != listener)
                listener.onVideoComplete(isCompleteVideo);
        }
    }

    private void notifyVideoClick() {
        for (VideoPlayListener listener : videoListeners) {
            if (null != listener)
                listener.onVideoClick();
        }
    }

    private void notifyVideoShowFail(final String error_msg) {
        for (VideoPlayListener listener : videoListeners) {
            if (null != listener)
                listener.onVideoShowFail(error_msg);
        }
    }

    /**
     * 判断视频是否加载完毕
     */
    public boolean isPlayable(int scene) {
        // Records the scene as a side effect, so later downloads and reports use it.
        this.scene = scene;
        LogUtil.d("reportNeituiSdkApp", "SmallVideoSettingParseCloudData.isPlayable:" + isLoaded + " scene:" + this.scene);
        return isLoaded;
    }

    /**
     * True only when the first canShowList entry is a hit-top item with a non-empty video file.
     * The scene is recorded the same way as in isPlayable.
     */
    public boolean isHitTopPlayable(int scene) {
        this.scene = scene;
        boolean isHitTopPlayable = false;
        if (!canShowList.isEmpty()) {
            PromoItem current = canShowList.get(0);
            if (current != null) {
                if (current.isHitTopApp() && checkVideoDownloaded(current))
                    isHitTopPlayable = true;
            }
        }
        LogUtil.d("reportNeituiSdkApp", "SmallVideoSettingParseCloudData.isHitTopPlayable scene:" + this.scene + "   isHitTopPlayable:" + isHitTopPlayable);
        return isHitTopPlayable;
    }

    /**
     * Requires both a video URL and a local path, and the file must exist with a length above 0. A
     * zero-byte file counts as not downloaded.
     */
    public boolean checkVideoDownloaded(PromoItem item) {
        boolean isShow = false;
        if (item != null) {
            long start = System.currentTimeMillis();
            LogUtil.d("video_cache", "show id =" + item.getProId() + ", videourl=" + item.getVideoUrl() + ", ");
            LogUtil.d("video_cache", "show LocalPathVideo=" + item.getLocalPathVideo());
            if (TextUtils.isEmpty(item.getVideoUrl()) || TextUtils.isEmpty(item.getLocalPathVideo())) {
                return isShow;
            }
            File file = new File(item.getLocalPathVideo());
            if (file != null && file.exists()) {
                if (file.length() > 0) {
                    LogUtil.d("video_cache", "checkVideoDownloaded 耗时：" + (System.currentTimeMillis() - start));
                    isShow = true;
                }
            }
        }
        return isShow;
    }

    /**
     * When currentInfo is already set, that item is serialized again without updating its shown
     * status or timestamps. Otherwise the first canShowList entry becomes currentInfo and is
     * marked shown. Returns null when neither is available.
     */
    public String getInnerPushModelForShow() {
        String json = null;
        if (currentInfo != null) {
            SmallVideoPushData model = new SmallVideoPushData(currentInfo.getProId(),
                    currentInfo.getPkgName(), currentInfo.getTitle(), currentInfo.getSubtitle(), currentInfo.getVideoUrl(), currentInfo.getLocalPathVideo(), currentInfo.getVideoWidth(),
                    currentInfo.getVideoHeight(), currentInfo.getJumpType(), currentInfo.getJumpUrl(), currentInfo.getDisplayType(), currentInfo.getAppStoreInfoList(), currentInfo.getDefaultJumpUrl(), scene, currentInfo.getPriority());
            json = model.toJson();
        } else if (!canShowList.isEmpty()) {
            currentInfo = canShowList.get(0);
            updateShowedStatus(currentInfo.getProId(), 1);
            if (currentInfo.isHitTopApp()) {
                // Stores the show time under either the hit-top key or the normal key. canShow()
                // compares the hit-top time with today to decide whether to reset the daily
                // counts.
                PrefUtil.setLong("last_show_hit_top_time"
                        + getSectionName(), System.currentTimeMillis());
            } else {
                PrefUtil.setLong("last_show_open_screen_time"
                        + getSectionName(), System.currentTimeMillis());
            }
            SmallVideoPushData model = new SmallVideoPushData(currentInfo.getProId(),
                    currentInfo.getPkgName(), currentInfo.getTitle(), currentInfo.getSubtitle(), currentInfo.getVideoUrl(), currentInfo.getLocalPathVideo(), currentInfo.getVideoWidth(),
                    currentInfo.getVideoHeight(), currentInfo.getJumpType(), currentInfo.getJumpUrl(), currentInfo.getDisplayType(), currentInfo.getAppStoreInfoList(), currentInfo.getDefaultJumpUrl(), scene, currentInfo.getPriority());
            json = model.toJson();
        }
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.getInnerPushModelForShow  dataJson:" + json);
        return json;
    }



    /**
     * Logs every read and is called for each download request and report.
     */
    public int getScence() {
        LogUtil.d("reportNeituiSdkApp", "SmallVideoSettingParseCloudData.getScence scene:" + scene);
        return scene;
    }

    /**
     * Drops the old Timer, which cancels any pending task, then schedules the new one. Negative
     * delays are raised to 0 and run at once.
     */
    public void startTimer(int timeout, TimerTask task) {
        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.startTimer   delayTime:" + timeout);
        resetTimer();
        ensureTimer();
        if (timeout <= 0) {
            timeout = 0;
        }
        // A cancelled Timer cannot schedule again, which is why resetTimer drops it and
        // ensureTimer creates a new one.
        timer.schedule(task, timeout);
    }

    private void ensureTimer() {
        if (null == timer) {
            timer = new Timer();
        }
    }

    public void resetTimer() {
        if (null != timer) {
            // cancel discards tasks that have not run yet. A task that is already running is
            // allowed to finish.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Declared as an inner, non-static class so it can call the notify methods and change isLoaded
     * and isPlaying on this instance.
     */
    public  class VideoProgressStatusReceiver extends BroadcastReceiver{
        /**
         * The only action registered in initReceiver. Intents with any other action are ignored.
         */
        public static final String ACTION_SMALL_VIDEO_SETTING_PLAY_STATUS = "com.ixvotec.small_setting_video.Progress_notify";
        /**
         * 当前播放状态key
         */
        public static final String KEY_VIDEO_PROGRESS_STATUS = "video_progress_status";
        /**
         * 发生错误时提供的错误信息
         */
        public static final String KEY_ERROR_INFO = "error_info";
        /**
         * 播放完成时是否看完
         */
        public static final String KEY_IS_COMPLETE_VIEW = "is_complete_view";
        //开始播放
        public static final int STATUS_ON_VIDEO_SHOW = 1;
        //播放完成并回调
        public static final int STATUS_ON_VIDEO_COMPLETE = 2;
        //点击视频
        public static final int STATUS_ON_VIDEO_CLICK = 3;
        //播放失败
        public static final int STATUS_ON_VIDEO_SHOW_FAIL = 4;
        /**
         * Only clears isPlaying, and no listener is told.
         */
        public static final int STATUS_ON_VIDEOADDET_PAGE = 5;

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                if(intent.getAction().equals(ACTION_SMALL_VIDEO_SETTING_PLAY_STATUS)){
                    // A missing status extra defaults to 0, which matches no case and is ignored.
                    int status = intent.getIntExtra(KEY_VIDEO_PROGRESS_STATUS, 0);
                    switch (status) {
                        case STATUS_ON_VIDEO_SHOW:
                            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.VideoProgressStatusReceiver  onReceive onVideoShow()");
                            // Starting playback also uses up the loaded video: isLoaded drops to
                            // false and the next normal download starts with a refreshed list.
                            notifyVideoShow();
                            //下载下一个
                            isLoaded = false;
                            getNextNormalVideo(true, null);
                            isPlaying = true;
                            break;
                        case STATUS_ON_VIDEO_COMPLETE:
                            // Defaults to false when the extra is absent.
                            boolean isCompleteView = intent.getBooleanExtra(KEY_IS_COMPLETE_VIEW, false);
                            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.VideoProgressStatusReceiver  onReceive onVideoComplete()");
                            notifyVideoComplete(isCompleteView);
                            break;
                        case STATUS_ON_VIDEO_CLICK:
                            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.VideoProgressStatusReceiver  onReceive onVideoClick()");
                            notifyVideoClick();
                            break;
                        case STATUS_ON_VIDEO_SHOW_FAIL:
                            // Null when the sender gave no error text, and listeners receive it as
                            // is.
                            String error_info = intent.getStringExtra(KEY_ERROR_INFO);
                            LogUtil.d("internal_push", "SmallVideoSettingParseCloudData.VideoProgressStatusReceiver  onReceive onVideoShowFail()");
                            notifyVideoShowFail(error_info);
                            isPlaying = false;
                            break;
                        case STATUS_ON_VIDEOADDET_PAGE:
                            isPlaying = false;
                            break;
                    }
                }
            }
        }
    }

}
