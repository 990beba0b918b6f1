/*
 * Static entry points that drive an app self-update flow. checkUpdate sends device and version
 * parameters to sUpdateUrl and parses the reply into an UpdateInfo. When that info names a higher
 * version code, it is cached under "tag_cache_update_info" and then either handed to a callback or
 * shown in a dialog. Most other methods read that cached entry to report whether a newer version
 * or a downloaded APK exists, to reopen the dialog, or to restart the update service. Two static
 * flags, set through setGameState and setExitGame, stop promptUpdate and showUpdateDialog from
 * showing anything while play or exit is under way, and setChannelId clears the exit flag.
 */
package com.ixvotec.game.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.http.DownloadCallback;
import com.ixvotec.game.update.http.RequestParams;
import com.ixvotec.game.update.info.UpdateInfo;
import com.ixvotec.game.update.stat.ReportManager;
import com.ixvotec.game.update.stat.UpdateReporter;
import com.ixvotec.game.update.ui.WhilteTileUpdateDialog;
import com.ixvotec.game.update.util.CacheManager;
import com.ixvotec.game.update.util.DeviceUtils;
import com.ixvotec.game.update.util.FileUtils;
import com.ixvotec.game.update.util.Logger2;

public class UpdateManager {
    /**
     * While true, promptUpdate and showUpdateDialog return at once; only setGameState changes it.
     */
    private static boolean isPlayingGame = false;
    /**
     * Also blocks both dialog paths; setExitGame sets it, and setChannelId resets it to false.
     */
    private static boolean isExitingGame = false;
    /** Address of the update server's check; a run or test may point it elsewhere. */
    public static String sUpdateUrl = "http://update.example/get_upd/";
    
    /**
     * Passes the reporter straight to the ReportManager singleton's initInfoc; nothing is kept in
     * this class.
     */
    public static void initReport(UpdateReporter reporter) {
        ReportManager.getInstance().initInfoc(reporter);
    }
    
    /**
     * 启动更新服务
     *
     * @param context
     * @param isInitiative 是否用户主动触发
     * @param isBackground 是否后台检测
     */
    public static void startUpdateService(Context context, boolean isInitiative, boolean isBackground) {
        // Both flags go into the bundle under "is_initiative" and "is_background", which is all
        // this overload passes to UpdateService.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_initiative", isInitiative);
        bundle.putBoolean("is_background", isBackground);
        UpdateService.startUpdateService(context, bundle);
    }
    
    /**
     * 启动更新服务
     *
     * @param context
     */
    public static void startUpdateService(Context context) {
        // Starts the service only when a cached UpdateInfo exists, passing that object under
        // "tag_update_info" instead of the flags; with no cache or no entry it does nothing.
        CacheManager accache = CacheManager.get(context);
        if (accache != null) {
            UpdateInfo updateInfo = (UpdateInfo) accache.getAsObject("tag_cache_update_info");
            if (updateInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("tag_update_info", updateInfo);
                UpdateService.startUpdateService(context, bundle);
            }
        }
    }
    
    /**
     * 检查更新
     *
     * @param context      上下文
     * @param isBackground 是否后台检测，后台检测时通过回调通知
     * @param isInitiative 是否用户主动触发
     * @param params       参数
     * @param callback     检查更新回调
     */
    public static void checkUpdate(final Context context, final boolean isBackground, final boolean isInitiative,
                                   RequestParams params, final UpdateCallback callback) {
        // A null params gets a fresh RequestParams, so callers may pass null; a non-null one is
        // filled in place with the device fields below.
        if (params == null) {
            params = new RequestParams();
        }
        ApkDownloader apkDownloader = new ApkDownloader();
        // The int channel id, set through setChannelId, is joined to an empty string to make it
        // text.
        params.put("channel", "" + DeviceUtils.sChannelId);
        params.put("xaid", DeviceUtils.getAndroidID(context));
        params.put("pkg", DeviceUtils.getPackageName(context));
        params.put("android_ver", String.valueOf(DeviceUtils.getSDKVersion()));
        params.put("ver_name", DeviceUtils.getVersionName(context));
        params.put("ver_code", String.valueOf(DeviceUtils.getVersionCode(context)));
        // The reply is handled in onSuccess; onFailure only logs, so on that path no cache, toast,
        // file deletion or callback happens.
        apkDownloader.get(sUpdateUrl, params, new DownloadCallback<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Logger2.d("checkUpdate onSuccess----" + s);
                // A null result from generateUpdateInfo is treated as a bad reply: a toast for a
                // user-started check, and deletion of any local update file.
                UpdateInfo updateInfo = UpdateInfo.generateUpdateInfo(s);
                if (updateInfo != null) {
                    // With code 0 the offer is acted on only when newVerCode exceeds the installed
                    // version code: 120 against an installed 118 caches and prompts, while 118
                    // against 118 deletes the local update file instead.
                    if (updateInfo.code == 0) {
                        int versionCode = DeviceUtils.getVersionCode(context);
                        if (updateInfo.newVerCode > versionCode) {
                            // Caching comes before the callback or dialog, so hasNewVersion,
                            // hasDownloadApk and showUpdateDialog see the new info afterwards.
                            cacheUpdateInfo(context, updateInfo);
                            if (isBackground) {
                                if (callback != null) {
                                    
                                    // In the two channels tested here the info stays cached but
                                    // the callback is skipped.
                                    if (!DeviceUtils.isMIChannel() && !DeviceUtils.isYYBChannel())
                                        callback.onUpdate(updateInfo);
                                }
                            } else {
                                // isInitiative becomes promptUpdate's showImmediate, so a
                                // user-started check bypasses the prompt-count and once-a-day
                                // limits.
                                promptUpdate(context, updateInfo, isInitiative);
                            }
                        } else {
                            // 删除本地升级文件
                            FileUtils.deleteLoaclUpdate(context);
                        }
                    } else if (updateInfo.code == 1) {
                        // With code 1 the toast shows only for a user-started check, and its text
                        // is the has_new_version string plus the installed version name; the local
                        // file is removed either way.
                        if (isInitiative) {
                            Toast.makeText(context, context.getString(R.string.has_new_version) + DeviceUtils.getVersionName(context), Toast.LENGTH_SHORT).show();
                        }
                        // 删除本地升级文件
                        FileUtils.deleteLoaclUpdate(context);
                    }
                } else {
                    if (isInitiative) {
                        Toast.makeText(context, context.getString(R.string.update_net_error) + DeviceUtils.getVersionName(context), Toast.LENGTH_SHORT).show();
                    }
                    // 删除本地升级文件
                    FileUtils.deleteLoaclUpdate(context);
                }
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Logger2.d("checkUpdate onFailure---" + t.getMessage() + "errorNo---" + errorNo + "----" + strMsg);
            }
        });
    }
    
    /**
     * 用户主动检测更新
     *
     * @param context
     */
    public static void checkUpdate(Context context) {
        // A downloaded APK is offered first, with no network needed; otherwise a user-started
        // foreground check starts only when connected, else a no-network toast appears.
        if (hasDownloadApk(context)) {
            // 显示更新提示框
            showUpdateDialog(context, true);
        } else {
            if (DeviceUtils.isNetConnected(context)) {
                // 主动触发检测更新
                startUpdateService(context, true, false);
            } else {
                // 无网络连接
                Toast.makeText(context, context.getString(R.string.update_no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * 更新检测后弹出提示框
     *
     * @param context
     * @param showImmediate 是否立即显示提示框，否则受提示次数及每天一次的限制
     */
    private static void promptUpdate(Context context, UpdateInfo updateInfo, boolean showImmediate) {
        // These flags take precedence over forced updates as well: while either is set, nothing is
        // shown, reported or recorded.
        if (isPlayingGame || isExitingGame) {
            return;
        }
        
        // Immediate or forced prompts skip the count and day checks and never write the
        // INTERVAL_DAY key, so they leave the day's automatic prompt unused. The third report
        // argument is 3 when immediate and 1 otherwise.
        if (showImmediate || updateInfo.forceUpdate) {
            WhilteTileUpdateDialog.startDialog(context, updateInfo, true);
            ReportManager.reportBackground(context,
                    1,
                    showImmediate ? 3 : 1,
                    updateInfo.newVerCode,
                    updateInfo.forceUpdate ? 1 : 2,
                    1);
        } else {
            CacheManager accache = CacheManager.get(context);
            if (accache != null) {
                // Keys are prefixed with newVerName, so limits are tracked per offered version,
                // and a new version name starts with no count or day.
                String promptCount = accache.getAsString(updateInfo.newVerName + ":PROMPT_COUNT");
                Logger2.d("showUpdateDialog PROMPT_COUNT---" + promptCount);
                // A maxPromptCount of 0 turns automatic prompts off and -1 removes the cap; any
                // other value caps them, e.g. max 3 with a stored "3" returns. A missing count
                // passes. This method reads PROMPT_COUNT but never writes it.
                if (updateInfo.maxPromptCount != 0) {
                    if (updateInfo.maxPromptCount != -1 && !DeviceUtils.isEmpty(promptCount)) {
                        int promptCnt = Integer.parseInt(promptCount);
                        if (promptCnt >= updateInfo.maxPromptCount) {
                            return;
                        }
                    }
                } else {
                    return;
                }
                
                // 每天限制一次
                String day = accache.getAsString(updateInfo.newVerName + ":INTERVAL_DAY");
                // The stored day is compared as text with getDayConcatYear: a match means this
                // version was already prompted today and it returns, while an empty value or
                // another day lets the dialog show.
                if (!TextUtils.isEmpty(day) && day.equals(DeviceUtils.getDayConcatYear())) {
                    return;
                }
                
                WhilteTileUpdateDialog.startDialog(context, updateInfo, false);
                // 统计显示
                ReportManager.reportBackground(context,
                        1,
                        1,
                        updateInfo.newVerCode,
                        updateInfo.forceUpdate ? 1 : 2,
                        1);
                
                // Written only after the dialog starts, so every early return above leaves the
                // stored day unchanged.
                accache.put(updateInfo.newVerName + ":INTERVAL_DAY", DeviceUtils.getDayConcatYear());
            }
        }
    }
    
    /**
     * 主动检测更新显示提示框
     *
     * @param context
     * @param isReport 是否上报显示统计
     */
    public static void showUpdateDialog(Context context, boolean isReport) {
        // Shows the cached info with no count or day limit; with nothing cached it does nothing.
        if (isPlayingGame || isExitingGame) {
            return;
        }
        
        CacheManager accache = CacheManager.get(context);
        if (accache != null) {
            UpdateInfo updateInfo = (UpdateInfo) accache.getAsObject("tag_cache_update_info");
            if (updateInfo != null) {
                Logger2.d("showUpdateDialog updateinfo");
                WhilteTileUpdateDialog.startDialog(context, updateInfo, true);
                // 统计显示
                if (isReport) {
                    ReportManager.reportBackground(context,
                            1,
                            3,
                            updateInfo.newVerCode,
                            updateInfo.forceUpdate ? 1 : 2,
                            1);
                }
            }
        }
    }
    
    /**
     * 是否有最新版本
     *
     * @param context
     * @return
     */
    public static boolean hasNewVersion(Context context) {
        // Compares only the cached newVerCode with the installed code; it makes no request, and
        // with no cache or entry it returns false.
        boolean hasNewVer = false;
        CacheManager accache = CacheManager.get(context);
        if (accache == null)
            return false;
        UpdateInfo updateInfo = (UpdateInfo) accache.getAsObject("tag_cache_update_info");
        if (updateInfo != null) {
            int versionCode = DeviceUtils.getVersionCode(context);
            if (updateInfo.newVerCode > versionCode) {
                hasNewVer = true;
            }
        }
        return hasNewVer;
    }
    
    /**
     * Like hasNewVersion, but also requires the APK file to exist, so a known newer version that
     * has not been downloaded yet returns false.
     */
    public static boolean hasDownloadApk(Context context) {
        boolean hasNewVer = false;
        CacheManager accache = CacheManager.get(context);
        if (accache == null)
            return false;
        UpdateInfo updateInfo = (UpdateInfo) accache.getAsObject("tag_cache_update_info");
        if (updateInfo != null) {
            int versionCode = DeviceUtils.getVersionCode(context);
            if (updateInfo.newVerCode > versionCode) {
                hasNewVer = checkLocalUpdate(context, updateInfo);
            }
        }
        return hasNewVer;
    }
    
    /**
     * 检测缓存文件是否存在
     *
     * @param context
     * @param updateInfo
     */
    public static boolean checkLocalUpdate(Context context, UpdateInfo updateInfo) {
        // Builds the path with FileUtils for this info and returns exactly what isApkExist reports
        // for it.
        String apkPath = FileUtils.getApkPath(context, updateInfo, false);
        boolean apkExist = FileUtils.isApkExist(apkPath);
        if (apkExist) {
            return true;
        }
        return false;
    }
    
    /**
     * 停止/恢复更新服务
     *
     * @param context
     */
    public static void stopUpdateService(Context context) {
        // Stop and resume both broadcast the "control_service" action and differ only in the
        // receive_action extra, 10002 here and 10001 in resume; the effect is up to whatever
        // receives that action.
        Intent intent = new Intent("control_service");
        intent.putExtra("receive_action", 10002);
        context.sendBroadcast(intent);
    }
    
    public static void resumeUpdateService(Context context) {
        Intent intent = new Intent("control_service");
        intent.putExtra("receive_action", 10001);
        context.sendBroadcast(intent);
    }
    
    /**
     * 保存标记
     *
     * @param context
     * @param isCheck
     */
    public static void setCheckUpdateOnce(Context context, boolean isCheck) {
        // Stored as the strings "true" or "false"; getCheckUpdateOnce treats anything but "true",
        // including a missing entry, as false.
        CacheManager accache = CacheManager.get(context);
        if (accache != null) {
            if (isCheck == true) {
                accache.put("check_once", "true");
            } else {
                accache.put("check_once", "false");
            }
        }
    }
    
    /**
     * 获取保存标记
     *
     * @param context
     * @return
     */
    public static boolean getCheckUpdateOnce(Context context) {
        CacheManager accache = CacheManager.get(context);
        if (accache != null) {
            String tagChkOnce = accache.getAsString("check_once");
            if (TextUtils.equals(tagChkOnce, "true")) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 缓存更新信息，只保留版本号更高的
     *
     * @param context
     * @param updateInfo
     */
    private static void cacheUpdateInfo(Context context, UpdateInfo updateInfo) {
        // Keeps the higher version: with 120 cached, an incoming 119 or 120 leaves the cache
        // untouched, so an equal code never overwrites even if other fields differ.
        CacheManager accache = CacheManager.get(context);
        if (accache != null) {
            UpdateInfo cacheInfo = (UpdateInfo) accache.getAsObject("tag_cache_update_info");
            if (cacheInfo != null) {
                if (updateInfo.newVerCode > cacheInfo.newVerCode) {
                    accache.put("tag_cache_update_info", updateInfo);
                }
            } else {
                accache.put("tag_cache_update_info", updateInfo);
            }
        }
    }
    
    /**
     * 更新数据上报
     *
     * @param context
     * @param area
     * @param areaType
     * @param action
     */
    public static void updateReport(Context context, final int area, final int areaType, final int action) {
        // Reports only when info is cached, using its newVerCode and passing 0 where promptUpdate
        // passes the forced value.
        CacheManager accache = CacheManager.get(context);
        if (accache != null) {
            UpdateInfo updateInfo = (UpdateInfo) accache.getAsObject("tag_cache_update_info");
            if (updateInfo != null) {
                ReportManager.reportBackground(context, area,
                        areaType,
                        updateInfo.newVerCode,
                        0, action);
            }
        }
    }
    
    /**
     * Besides storing the channel id sent as checkUpdate's "channel" parameter, it clears
     * isExitingGame, re-enabling dialogs after setExitGame(true).
     */
    public static void setChannelId(int channelId) {
        isExitingGame = false;
        DeviceUtils.sChannelId = channelId;
    }
    
    public static void setGameState(boolean isPlayGame) {
        isPlayingGame = isPlayGame;
    }
    
    public static void setExitGame(boolean isExitGame) {
        isExitingGame = isExitGame;
    }
    
    /**
     * Called only from background checks in checkUpdate, after the info has been cached, and never
     * in the two excluded channels.
     */
    public interface UpdateCallback {
        void onUpdate(UpdateInfo updateInfo);
    }
    
}
