/*
 * Picks one promotion item for the settings card and supplies it as a notify object, as JSON, or
 * as a red-dot decision. startAsynPreLoadImg reloads the cloud payload into promoItemList, reports
 * whether any item is inside its time window, and queues icon downloads for items that have not
 * expired. canShow runs each item through a chain of checks, stops at the first item that passes
 * and puts it in showableList; if none pass, resetAndCheckAgain restarts full rotation counters
 * and tries again. getInfoForShowNt and canShowRedDot keep reusing currentInfo while it still
 * passes the not-installed check, and otherwise call canShow and take the first showable item. The
 * singleton holds currentInfo and hasShownOnce, and both canShow and startAsynPreLoadImg clear
 * them, so each new selection starts fresh.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.net.Uri;

import com.ixvotec.base.util.CloudConfigUtil;
import com.ixvotec.base.util.LogUtil;
import com.ixvotec.internalpush.AppContextHolder;
import com.ixvotec.internalpush.InternalPushManager2;
import com.ixvotec.internalpush.NetworkUtil;
import com.ixvotec.internalpush.check.ActionJumper;
import com.ixvotec.internalpush.check.PrefUtil;
import com.ixvotec.internalpush.check.PushConditionChecker;
import com.ixvotec.internalpush.check.cache.ImageCacheManager;
import com.ixvotec.internalpush.ipc.IpcCloudHelper;
import com.ixvotec.internalpush.ipc.IpcSpHelper;
import com.drarivik.cloudconfig.store.CloudConfigStore;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingCardSection extends BaseSection
{
    /**
     * Created lazily by getInstance with the context of the first call; later calls return the
     * same object and ignore the context they pass.
     */
    private static SettingCardSection instance;
    /**
     * Item from the last successful selection, kept across getInfoForShowNt and canShowRedDot
     * calls until it fails the not-installed check or a new canShow clears it.
     */
    private PromoItem currentInfo = null;
    /**
     * Limits the show report in getInfoForShowNt to one per selected item; reset whenever a new
     * selection starts.
     */
    protected boolean hasShownOnce = false;

    private SettingCardSection(final Context context)
    {
        // The application context is kept instead of the caller's context, so the long-lived
        // singleton does not hold on to an activity.
        appContext = context.getApplicationContext();
        PrefUtil.init(context);
        AppContextHolder.mContext = context.getApplicationContext();

        ImageCacheManager.getInstance().addImgPathObject(this);
    }

    public static SettingCardSection getInstance(final Context context)
    {
        if (instance == null)
        {
            instance = new SettingCardSection(context);
        }
        return instance;
    }

    @Override
    public String getSectionName()
    {
        // This name keys the cloud data lookup, the icon cache paths, the IPC boolean flag and
        // both last-show time preferences, so changing it leaves all that stored state behind.
        return "section_setting_card";
    }

    @Override
    public CopyOnWriteArrayList<PromoItem> getDataList()
    {
        // Before the list is returned, each item gets the local cache path built from this section
        // name and its remote icon URL.
        for (PromoItem infoItem : promoItemList)
        {
            infoItem.setLocalPathIconImg(ImageCacheManager.getImgLocalPath(appContext,
                    getSectionName(), infoItem.getIconImg()));
        }
        // Reads the boolean flag stored under the section name (default false) and reports code 1
        // when it is set and 2 otherwise, along with the cloud config's local_version value or
        // "none".
        boolean isShow = IpcSpHelper.getInstance().sp_getBooleanValue(getSectionName(), false);
        String cloudVersion = CloudConfigStore.getInstanse().getString("local_version", "none");
        LogUtil.d("cloudVersion =" + cloudVersion);
        if (isShow)
        {
            InternalPushManager2.getInst().reportMagicInfoc(cloudVersion, 1, "setting", "");
        } else
        {
            InternalPushManager2.getInst().reportMagicInfoc(cloudVersion, 2, "setting", "");
        }
        return super.getDataList();
    }

    @Override
    public void startAsynPreLoadImg()
    {
        // Selection state and the per-run lists are cleared before reparsing, so nothing from an
        // older payload survives.
        currentInfo = null;
        hasShownOnce = false;
        showableList.clear();
        notDownloadList.clear();
        reportList.clear();

        String json = ImageCacheManager.getInstance().getCloudData(
                CloudConfigUtil.getCloudFunctionType(), getSectionName());
        LogUtil.d("internal_push", "SettingParseCloudData.startAsynPreLoadImg setting card json:"
                + json);
        LogUtil.d("获取seting页魔方数据--------------------"
                + (json == null ? 0 : json.length()));
        // The items parsed here feed both the icon download list and the report below.
        parseData(json);
        ArrayList<String> info = new ArrayList<String>();
        boolean hasTimeValid = false;
        // Only icons of items that have not expired are queued, and hasTimeValid turns true if any
        // item is inside its time window. Example: with A expired and B valid, info holds only B's
        // icon and hasTimeValid is true.
        for (PromoItem item : promoItemList)
        {
            if (item != null)
            {
                if (PushConditionChecker.checkTimeNotExpired(item))
                {
                    info.add(item.getIconImg());
                } else
                {
                    LogUtil.d("internal_push", "SettingParseCloudData.startAsynPreLoadImg ProID:"
                            + item.getProId() + "  已经过期，不下载资源素材");
                }
                if (item != null && PushConditionChecker.checkTimeValid(item))
                {
                    hasTimeValid = true;
                }
            }
        }

        // Reports only when cloud data exists: event 3 with sub-event 21 if at least one item is
        // in its time window, otherwise 22 with the URL-encoded cloud URL as the extra field.
        if (!promoItemList.isEmpty())// 有云控数据
        {
            int Event = 3;
            int SubEvent = hasTimeValid ? 21 : 22;
            String extra4 = !hasTimeValid ? Uri
                    .encode(IpcCloudHelper.getInstance().innpush_getUrl("")) : "";
            InternalPushManager2.getInst().reportNeituiApp(Event, SubEvent, "", 0L, extra4, 0, 0, 0L);
        }

        // Starts loading the collected icon URLs for this section; an empty list is passed on as
        // it is.
        ImageCacheManager.getInstance().runLoadImageList(getSectionName(), info, null);
    }

    /**
     * Second pass, used when canShow found no item. Every item whose rotation count reached its
     * rotation limit is set back to 0 and saved, then the same check chain runs again. Example:
     * with a limit of 3 and a count of 3, the count becomes 0 and the item starts a new round
     * before the checks repeat.
     */
    private boolean resetAndCheckAgain(final boolean report)
    {
        boolean canShow = false;
        for (PromoItem item : promoItemList)
        {
            if (item != null)
            {
                int times = item.getHaveRotationTimes();
                if (times >= item.getRotationTimes())
                {
                    item.setHaveRotationTimes(0);// 每轮展示次数满了归0
                }
            }
        }
        // The reset counts are saved before checking, so they persist even when nothing can show.
        savePromotionStatus(promoItemList);

        // Last show times are stored per section, one for hit-top items and one for the rest; each
        // reads 0 if never written.
        long timeOpCurScreen = PrefUtil.getLong("last_show_open_screen_time"
                + getSectionName(), 0);
        long timeHitCurScreen = PrefUtil.getLong("last_show_hit_top_time"
                + getSectionName(), 0);

        StringBuilder filterResult = new StringBuilder();
        int index = 0;
        for (PromoItem info : promoItemList)
        {
            if (info != null)
            {
                // The shared static error code is zeroed before each item, so the value logged and
                // recorded afterwards belongs to this item only.
                PushConditionChecker.s_error_code_check = 0;
                // Because of && short-circuiting, a later check runs only for items that passed
                // every earlier one.
                if (PushConditionChecker.checkIsNotInstalled(appContext, info)
                        && PushConditionChecker.checkTimeValid(info)
                        && PushConditionChecker.checkInterval(info, timeOpCurScreen, timeHitCurScreen)
                        && PushConditionChecker.checkShowTimes(info)
                        && PushConditionChecker.checkIsNotClicked(info)
                        && PushConditionChecker.checkIconImgDownloaded(info)
                        && PushConditionChecker.checkDayLimit(info))
                {
                    canShow = true;
                    showableList.add(info);
                    LogUtil.d("internal_push",
                            "SettingParseCloudData.canShow()  name:" + info.getProName()
                                    + "  pro_id:" + info.getProId()
                                    + "  filter rusult:"
                                    + PushConditionChecker
                                    .getErrorCodeStr(PushConditionChecker.s_error_code_check)
                                    + "   是否爆款:"
                                    + info.isHitTopApp());
                    // Only the first passing item is added, so showableList holds at most one item
                    // after this loop.
                    break; // 只要能展示一个,就退出判断
                } else
                {
                    // 每轮重置后,重新判断各推广位是否能展示,已为下次轮询显示过程，做好准备
                    if (index != 0)// 过滤后面的
                    {
                        filterResult.append("!");
                    }
                    filterResult.append(String.valueOf(info.getProId()));
                    filterResult.append(":");
                    filterResult.append(String.valueOf(PushConditionChecker.s_error_code_check));
                    addMaterialNotDownloadInfo(info,
                            PushConditionChecker.s_error_code_check);

                    LogUtil.d("internal_push",
                            "SettingParseCloudData.canShow()  name:" + info.getProName()
                                    + "  pro_id:" + info.getProId()
                                    + "  filter rusult:"
                                    + PushConditionChecker
                                    .getErrorCodeStr(PushConditionChecker.s_error_code_check)
                                    + "   是否爆款:"
                                    + info.isHitTopApp());
                }
            }
            index++;
        }
        LogUtil.d("internal_push",
                "SettingParseCloudData.resetHaveRotationTimesAndCheckAgain()  canShow:"
                        + canShow
                        + "   mInfoList.size():" + promoItemList.size());
        // Kept for reportCannotShow, which sends it as the extra field; it is only rewritten when
        // the first pass in canShow finds nothing.
        this.filterReason = filterResult.toString();

        // The material report goes out only when the caller asked for reporting and the second
        // pass also found no item.
        if (report && !canShow)// 所属都不能展示的时候
        // 上报物料不够展示用户数
        {
            doReportOfMaterialNotDownload(3);
        }
        return canShow;
    }

    /**
     * Sends the last filterReason, so its content comes from the most recent canShow that fell
     * through to resetAndCheckAgain.
     */
    public void reportCannotShow()
    {
        InternalPushManager2.getInst().reportNeituiApp(3, 4, "", 0L,
                this.filterReason, NetworkUtil.getInst().getScence(), 0, 0L);
    }

    /**
     * Clears the selection state, then refreshes the data through getDataList, which also fills
     * the icon paths and sends the flag report. A first pass over the items decides the result,
     * with resetAndCheckAgain as a fallback; when there are no items at all it only reports.
     */
    @Override
    public boolean canShow(final boolean isNewPlayer, final boolean report)
    {
        LogUtil.d("internal_push", "SettingParseCloudData.canShow()");
        boolean canShow = false;
        currentInfo = null;
        hasShownOnce = false;
        showableList.clear();
        notDownloadList.clear();
        reportList.clear();
        getDataList();
        if (!promoItemList.isEmpty())
        {
            long timeOpCurScreen = PrefUtil.getLong("last_show_open_screen_time"
                    + getSectionName(), 0);
            long timeHitCurScreen = PrefUtil.getLong("last_show_hit_top_time"
                    + getSectionName(), 0);
            // isReset is true when the last hit-top show was today. When it is false, every
            // hit-top item has its day count and rotation count set to 0 before being checked, so
            // a new day starts a fresh round.
            boolean isReset = ActionJumper.isToday(timeHitCurScreen);

            for (PromoItem info : promoItemList)
            {
                if (info != null)
                {
                    if (!isReset && info.isHitTopApp())
                    {
                        //跨天控制
                        info.setHaveDayLimit(0);
                        //重新开始轮询
                        info.setHaveRotationTimes(0);
                        LogUtil.d("internal_push",
                                "SettingParseCloudData.canShow()  不是相同自然天，重置爆款当天展示次   lastShowHitTopTime:" + timeHitCurScreen);
                    }

                    // Same check chain and ordering as in resetAndCheckAgain, except that failures
                    // here are only logged and not collected.
                    PushConditionChecker.s_error_code_check = 0;
                    if (PushConditionChecker.checkIsNotInstalled(appContext, info)
                            && PushConditionChecker.checkTimeValid(info)
                            && PushConditionChecker.checkInterval(info, timeOpCurScreen, timeHitCurScreen)
                            && PushConditionChecker.checkShowTimes(info)
                            && PushConditionChecker.checkIsNotClicked(info)
                            && PushConditionChecker.checkIconImgDownloaded(info)
                            && PushConditionChecker.checkDayLimit(info))
                    {
                        canShow = true;
                        showableList.add(info);
                        LogUtil.d("internal_push",
                                "SettingParseCloudData.canShow()  name:" + info.getProName()
                                        + "  pro_id:" + info.getProId()
                                        + "  filter rusult:"
                                        + PushConditionChecker
                                        .getErrorCodeStr(PushConditionChecker.s_error_code_check)
                                        + "   是否爆款:"
                                        + info.isHitTopApp());
                        break; // 只要能展示一个,就退出判断
                    } else
                    {
                        LogUtil.d("internal_push",
                                "SettingParseCloudData.canShow()  name:" + info.getProName()
                                        + "  pro_id:" + info.getProId()
                                        + "  filter rusult:"
                                        + PushConditionChecker
                                        .getErrorCodeStr(PushConditionChecker.s_error_code_check)
                                        + "   是否爆款:"
                                        + info.isHitTopApp());
                    }
                }
            }
            LogUtil.d("internal_push", "SettingParseCloudData.canShow()  canShow:" + canShow
                    + "  mInfoList.size()" + promoItemList.size());
            // When the first pass finds nothing, the result of the reset pass is returned, and
            // with report set it may send the material report.
            return canShow ? true :
                    // 重置轮询次数后再判断一次
                    resetAndCheckAgain(report);
        } else
        {
            // 设置分组没有云控数据
            LogUtil.d("internal_push", "SettingParseCloudData.canShow()  没有数据");
            // With no cloud items, and only if reporting is on, sends event 3 with sub-event 17
            // for a new player or 16 otherwise, and "10" as the extra field.
            if (report)
            {
                int main_event = isNewPlayer ? 17 : 16;
                int event_num = 10;
                InternalPushManager2.getInst().reportNeituiApp(
                        3, main_event,
                        "", 0L, String.valueOf(event_num),
                        NetworkUtil.getInst().getScence(), 0, 0L);
            }
        }
        return canShow;
    }

    /**
     * Builds the notify object for the item to show, or returns null when nothing can show. With
     * reportShow set, it also records the show and the last-show time, and sends the show report
     * once per selection.
     */
    public NotifyInfo getInfoForShowNt(final boolean reportShow)
    {
        LogUtil.d("internal_push",
                "SettingParseCloudData.getInfoForShowNt()  reportShow:" + reportShow);
        NotifyInfo notifyInfo = null;
        // The previous item is reused as long as it still passes the not-installed check; the
        // other checks are not run again for it.
        if (currentInfo != null
                && PushConditionChecker.checkIsNotInstalled(appContext, currentInfo))// 判断上一个是否是已经安装
        {
            notifyInfo = new NotifyInfo(currentInfo.getProId(),
                    currentInfo.getPkgName(),
                    currentInfo.getProName(), currentInfo.getLocalPathIconImg(),
                    currentInfo.getTitle(),
                    currentInfo.getSubtitle(),
                    currentInfo.getButtonTxt(),
                    currentInfo.getProType(), currentInfo.getRewardCounts(),
                    currentInfo.getJumpType(),
                    currentInfo.getJumpUrl(),
                    !currentInfo.isHaveClicked(),
                    currentInfo.getDefaultJumpUrl(),
                    currentInfo.getPriority());
            LogUtil.d("internal_push",
                    "SettingParseCloudData.getInfoForShowNt()    上一个展示      id:"
                            + currentInfo.getProId());
        } else
        {
            // Calls canShow with reporting on, so a failed selection can send the fallback
            // reports; on success the single showable item becomes currentInfo.
            if (canShow(false, true))// canshow会过滤调不可用的
            {
                currentInfo = showableList.get(0);
                notifyInfo = new NotifyInfo(currentInfo.getProId(),
                        currentInfo.getPkgName(),
                        currentInfo.getProName(),
                        currentInfo.getLocalPathIconImg(),
                        currentInfo.getTitle(), currentInfo.getSubtitle(),
                        currentInfo.getButtonTxt(),
                        currentInfo.getProType(), currentInfo.getRewardCounts(),
                        currentInfo.getJumpType(),
                        currentInfo.getJumpUrl(),
                        !currentInfo.isHaveClicked(),
                        currentInfo.getDefaultJumpUrl(),
                        currentInfo.getPriority());
                LogUtil.d("internal_push",
                        "SettingParseCloudData.getInfoForShowNt()    新的展示       id:"
                                + currentInfo.getProId());
            }
        }

        if (notifyInfo != null && reportShow)
        {
            LogUtil.d("internal_push",
                    "SettingParseCloudData.getInfoForShowNt()  updateShowedStatus      mCurInfoHaveShowedOnce:"
                            + hasShownOnce);
            // Records the show for this item, then stamps the current time under the hit-top or
            // normal key, which the checkInterval calls above read on later selections.
            updateShowedStatus(notifyInfo.getProId(), 1);
            if (currentInfo.isHitTopApp())
            {
                PrefUtil.setLong("last_show_hit_top_time" + getSectionName(), System.currentTimeMillis());
            } else
            {
                PrefUtil.setLong("last_show_open_screen_time" + getSectionName(), System.currentTimeMillis());
            }
            // 展示PV只上报一次
            if (!hasShownOnce)
            {
                InternalPushManager2.getInst().reportNeituiApp(
                        3, 1,
                        notifyInfo.getPkgName(), notifyInfo.getProId(), "",
                        NetworkUtil.getInst().getScence(), 0,
                        notifyInfo.getPriority());
                LogUtil.d("internal_push", "SettingParseCloudData.getInfoForShowNt()  上报展示PV");
                hasShownOnce = true;
            }
        }
        return notifyInfo;
    }

    /**
     * JSON form of getInfoForShowNt, or null when no item can show.
     */
    @Override
    public String getInfoForShow(final boolean reportShow)
    {
        String json = null;
        NotifyInfo notifyInfo = getInfoForShowNt(reportShow);
        json = notifyInfo == null ? null : notifyInfo.toJson();
        return json;
    }

    /**
     * Chooses its item the same way as getInfoForShowNt but with reporting off, and returns true
     * only when that item's show count is below 1. Because it may set currentInfo, a later
     * getInfoForShowNt shows the same item the red dot was decided for.
     */
    public boolean canShowRedDot()
    {
        boolean canShow = false;
        if (currentInfo != null
                && PushConditionChecker.checkIsNotInstalled(appContext, currentInfo))// 判断上一个是否是已经安装
        {
            if (currentInfo.getHaveShowedCount() < 1)
            {
                canShow = true;
            } else
            {
                canShow = false;
            }
            LogUtil.d("internal_push",
                    "SettingParseCloudData.canShowRedDot()    上一个展示      id:"
                            + currentInfo.getProId());
        } else
        {
            if (canShow(false, false))
            {
                currentInfo = showableList.get(0);
                // Example: a show count of 0 gives true; after one recorded show the count reaches
                // 1 and the dot is hidden.
                if (currentInfo.getHaveShowedCount() < 1)
                {
                    canShow = true;
                } else
                {
                    canShow = false;
                }
                LogUtil.d("internal_push",
                        "SettingParseCloudData.canShowRedDot()    新的展示      id:"
                                + currentInfo.getProId());
            }

        }
        LogUtil.d("internal_push", "SettingParseCloudData.canShowRedDot()"
                + "   canShowRedDot:" + canShow);

        return canShow;
    }
}
