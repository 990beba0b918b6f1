/*
 * Runs the insert-screen section as a lazily created singleton. startAsynPreLoadImg re-parses the
 * cloud data, reports whether any item is valid, and queues the background and button images for
 * download. canShow fills mShowList with at most one passing item and records per-item error
 * codes. getInfoForShowNt then hands that item out, counts it as shown and stores the time used
 * for later spacing. check, getSectionName, getReportType and getScene are the hooks a subclass
 * overrides to reuse this flow under another name and rules.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.base.util.CloudConfigUtil;
import com.ixvotec.base.util.LogUtil;
import com.ixvotec.internalpush.InsertScreenPush;
import com.ixvotec.internalpush.InternalPushManager2;
import com.ixvotec.internalpush.check.ActionJumper;
import com.ixvotec.internalpush.check.PrefUtil;
import com.ixvotec.internalpush.check.PushConditionChecker;
import com.ixvotec.internalpush.check.cache.ImageCacheManager;
import com.ixvotec.internalpush.ipc.IpcCloudHelper;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The insert-screen (interstitial) section: full-screen items with a background image and an
 * optional button image, picked and reported like the result card, under report type 6.
 */
public class InsertScreenPushData extends BaseSection {

    private static InsertScreenPushData instance;

    /**
     * The application context is stored so the singleton keeps no reference to the caller's
     * activity.
     */
    protected InsertScreenPushData(Context context) {
        mContext = context.getApplicationContext();
        PrefUtil.init(context);
        ImageCacheManager.getInstance().addImgPathObject(this);
    }

    public static InsertScreenPushData getInstance(Context context) {
        if (instance == null) {
            instance = new InsertScreenPushData(context);
        }
        return instance;
    }

    @Override
    public String getSectionName() {
        return "section_insert_screen";
    }

    protected int getReportType() {
        return 6;
    }

    protected int getScene() {
        return InsertScreenPush.getInst().getScence();
    }

    /**
     * Refreshes each item's local image paths on every call, so the download checks in canShow see
     * files fetched since the last parse.
     */
    @Override
    public CopyOnWriteArrayList<PromoItem> getDataList() {
        for (PromoItem item : mInfoList) {
            item.setLocalPathBgImg(ImageCacheManager.getImgLocalPath(mContext, getSectionName(), item.getBgImg()));
            item.setLocalPathButtonImg(ImageCacheManager.getImgLocalPath(mContext, getSectionName(), item.getButtonImg()));
        }
        return super.getDataList();
    }

    @Override
    public void startAsynPreLoadImg() {
        // Parsing first means each preload replaces the items and reloads their saved counters.
        parseData(ImageCacheManager.getInstance().getCloudData(CloudConfigUtil.getCloudFunctionType(), getSectionName()));
        ArrayList<String> urls = new ArrayList<String>();
        boolean hasValid = false;
        for (PromoItem item : mInfoList) {
            // Only items that are not expired get images queued. The background URL is added even
            // when empty, while the button URL is added only when present.
            if (PushConditionChecker.checkTimeNotExpired(item)) {
                urls.add(item.getBgImg());
                if (!TextUtils.isEmpty(item.getButtonImg())) {
                    urls.add(item.getButtonImg());
                }
            }
            // Computed over every item, expired or not; true if any one passes checkTimeValid.
            hasValid |= PushConditionChecker.checkTimeValid(item);
        }
        if (!mInfoList.isEmpty()) {
            // Action 21 when some item is valid. Otherwise action 22 is sent with the URL-encoded
            // config URL as extra. Nothing is reported for an empty section.
            InternalPushManager2.getInst().reportNeituiApp(getReportType(), hasValid ? 21 : 22, "", 0,
                    hasValid ? "" : Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl("")), 0, 0, 0);
        }
        ImageCacheManager.getInstance().runLoadImageList(getSectionName(), urls, null);
    }

    /**
     * The checks an item must pass to show.
     */
    protected boolean check(PromoItem item, boolean isNewPlayer, long lastShowTime, long lastHitTopTime) {
        // The checks short-circuit in this order, so the error code read after a failure belongs
        // to the first check that failed.
        return PushConditionChecker.checkNewPlayerShow(item, isNewPlayer)
                && PushConditionChecker.checkIsNotInstalled(mContext, item)
                && PushConditionChecker.checkTimeValid(item)
                && PushConditionChecker.checkInterval(item, lastShowTime, lastHitTopTime)
                && PushConditionChecker.checkShowTimes(item)
                && PushConditionChecker.checkIsNotClicked(item)
                && PushConditionChecker.checkBgImgDownloaded(item)
                && PushConditionChecker.checkButtonImgDownloaded(item)
                && PushConditionChecker.checkDayLimit(item);
    }

    /**
     * Picks the first item that passes; when none does, items whose rotation is used up start a
     * new one and the items are checked again.
     */
    @Override
    public boolean canShow(boolean isNewPlayer, boolean needReport) {
        mShowList.clear();
        mMaterialNotDownloadList.clear();
        mMaterialNotDownloadCodes.clear();
        // Called for its side effect of refreshing local image paths before the checks.
        getDataList();
        if (mInfoList.isEmpty()) {
            if (needReport) {
                InternalPushManager2.getInst().reportNeituiApp(getReportType(), isNewPlayer ? 17 : 16, "", 0,
                        String.valueOf(PushConditionChecker.ERROR_CODE_NO_DATA), getScene(), 0, 0);
            }
            return false;
        }
        // Normal and hit-top shows keep separate timestamps, written by getInfoForShowNt according
        // to the kind shown.
        long lastShowTime = PrefUtil.getLong("last_show_open_screen_time" + getSectionName(), 0);
        long lastHitTopTime = PrefUtil.getLong("last_show_hit_top_time" + getSectionName(), 0);
        boolean isToday = ActionJumper.isToday(lastHitTopTime);
        for (PromoItem item : mInfoList) {
            // When the last hit-top show was not today, hit-top items get their day and rotation
            // counts zeroed in memory. These are saved only if the second round runs.
            if (!isToday && item.isHitTopApp()) {
                item.setHaveDayLimit(0);
                item.setHaveRotationTimes(0);
            }
        }
        // At most two rounds; the second runs only when the first picked nothing.
        for (int round = 0; round < 2 && mShowList.isEmpty(); round++) {
            if (round == 1) {
                for (PromoItem item : mInfoList) {
                    // Example: with rotation_times 3 and 3 rotations used, the count goes back to
                    // 0 and the item can be checked again. An item with rotation_times 0 is always
                    // reset.
                    if (item.getHaveRotationTimes() >= item.getRotationTimes()) {
                        item.setHaveRotationTimes(0);
                    }
                }
                savePromotionStatus(mInfoList);
            }
            StringBuilder errors = new StringBuilder();
            for (PromoItem item : mInfoList) {
                // Reset before each check, so the code read afterwards reflects this item alone.
                PushConditionChecker.s_error_code_check = 0;
                if (check(item, isNewPlayer, lastShowTime, lastHitTopTime)) {
                    mShowList.add(item);
                    // Stopping at the first pass keeps mShowList to at most one item, in cloud
                    // order.
                    break;
                }
                if (errors.length() > 0) {
                    errors.append("!");
                }
                errors.append(item.getProId()).append(":").append(PushConditionChecker.s_error_code_check);
                // Material failures are collected only in the final round, so an item is not
                // listed twice.
                if (round == 1) {
                    addMaterialNotDownloadInfo(item, PushConditionChecker.s_error_code_check);
                }
            }
            // Holds the last round's errors; when an item passed, it lists only the items checked
            // before it.
            mErrorCodeStr = errors.toString();
        }
        LogUtil.d("internal_push", getSectionName() + ".canShow " + !mShowList.isEmpty() + " " + mErrorCodeStr);
        if (mShowList.isEmpty() && needReport) {
            doReportOfMaterialNotDownload(getReportType());
        }
        return !mShowList.isEmpty();
    }

    /**
     * Action 4 reports the error string left by the most recent canShow.
     */
    public void reportCannotShow() {
        InternalPushManager2.getInst().reportNeituiApp(getReportType(), 4, "", 0, mErrorCodeStr, getScene(), 0, 0);
    }

    /**
     * The item the last canShow picked, counted as shown; null when it picked none.
     */
    public InsertScreenPushInfo getInfoForShowNt(boolean needReport) {
        // Depends on a preceding canShow; without one, or after one that found nothing, it returns
        // null.
        if (mShowList.isEmpty()) {
            return null;
        }
        PromoItem item = mShowList.get(0);
        updateShowedStatus(item.getProId(), 1);
        // Picks which timestamp the next canShow passes as lastShowTime or lastHitTopTime.
        PrefUtil.setLong((item.isHitTopApp() ? "last_show_hit_top_time" : "last_show_open_screen_time")
                + getSectionName(), System.currentTimeMillis());
        if (needReport) {
            InternalPushManager2.getInst().reportNeituiApp(getReportType(), 1, item.getPkgName(), item.getProId(), "",
                    getScene(), 0, item.getPriority());
        }
        return new InsertScreenPushInfo(item);
    }

    @Override
    public String getInfoForShow(boolean needReport) {
        // Returns the info's toJson string, or null when no item was picked.
        InsertScreenPushInfo info = getInfoForShowNt(needReport);
        return info == null ? null : info.toJson();
    }
}
