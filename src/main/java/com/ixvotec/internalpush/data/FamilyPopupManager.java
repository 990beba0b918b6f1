/*
 * Decides which promotion entries of the "section_family_popup" section may appear in the family
 * popup, and builds the JSON the popup shows. startAsynPreLoadImg parses the cloud data into
 * mInfoList and queues icon downloads. canShow then filters mInfoList into mAdCansShowList through
 * a chain of PushConditionChecker checks, with one retry after rotation counters are reset, and it
 * also admits installed apps. getInfoForShow runs canShow and serialises the survivors. The lists
 * and mNotDownloadInfo are inherited fields shared by every method here.
 * PushConditionChecker.s_error_code_check is a static code that is reset before each item is
 * checked.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.net.Uri;

import com.ixvotec.base.util.CloudConfigUtil;
import com.ixvotec.base.util.LogUtil;
import com.ixvotec.internalpush.AppContextHolder;
import com.ixvotec.internalpush.InternalPushManager2;
import com.ixvotec.internalpush.RedDotPush;
import com.ixvotec.internalpush.ipc.IpcCloudHelper;
import com.ixvotec.internalpush.ipc.IpcSpHelper;
import com.ixvotec.internalpush.check.ActionJumper;
import com.ixvotec.internalpush.check.PrefUtil;
import com.ixvotec.internalpush.check.PushConditionChecker;
import com.ixvotec.internalpush.check.cache.ImageCacheManager;
import com.drarivik.cloudconfig.store.CloudConfigStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自家更新弹窗逻辑管理
 */
public class FamilyPopupManager extends BaseSection {

    /**
     * Lazily created single instance. Only the context passed on the first getInstance call is
     * used, and it is reduced to the application context.
     */
    private static FamilyPopupManager instance;

    /**
     * Set true once getInfoForShow has produced JSON. It is cleared whenever startAsynPreLoadImg
     * or canShow starts a fresh pass.
     */
    protected boolean mHasShowed = false;

    /**
     * mContext and AppContextHolder keep the application context. The new instance also registers
     * itself with ImageCacheManager.
     */
    private FamilyPopupManager(Context context) {
        mContext = context.getApplicationContext();
        // PrefUtil is initialised here, before any of the PrefUtil.getLong reads of last-show
        // times that canShow and the retry pass make.
        PrefUtil.init(context);
        AppContextHolder.mContext = context.getApplicationContext();
        ImageCacheManager.getInstance().addImgPathObject(this);
    }

    /**
     * Returns the same object on every call after the first; the context argument is then ignored.
     */
    public static FamilyPopupManager getInstance(Context context) {
        if (instance == null) {
            instance = new FamilyPopupManager(context);
        }
        return instance;
    }

    /**
     * This name keys the IPC flag, the cloud data lookup, the image cache paths and both last-show
     * preference keys (e.g. "last_show_open_screen_time" + name), so changing it leaves existing
     * stored values unread.
     */
    @Override
    public String getSectionName() {
        //板块id
        return "section_family_popup";
    }

    @Override
    public CopyOnWriteArrayList<PromoItem> getDataList() {
        // The local icon path of each item is refreshed from the image cache on every call, so
        // icons downloaded since parsing are picked up.
        for (PromoItem proItem : mInfoList) {
            proItem.setLocalPathIconImg(ImageCacheManager.getImgLocalPath(mContext, getSectionName(), proItem.getIconImg()));
        }

        // The IPC flag, which defaults to false, selects the report code: 1 when set, 2 otherwise.
        // The cloud value "local_version" (or "none" when absent) is sent with it.
        boolean hasFunction = IpcSpHelper.getInstance().sp_getBooleanValue(getSectionName(), false);

        String version = CloudConfigStore.getInstanse().getString("local_version", "none");
        LogUtil.d("cloudVersion =" + version);

        if (hasFunction) {
            InternalPushManager2.getInst().reportMagicInfoc(version, 1, "Family", "");
        } else {
            InternalPushManager2.getInst().reportMagicInfoc(version, 2, "Family", "");
        }
        return super.getDataList();
    }

    @Override
    public void startAsynPreLoadImg() {
        // Clearing the per-pass lists before parsing keeps results from earlier cloud data out of
        // the new pass.
        mHasShowed = false;
        //先清空一下数据
        mAdCansShowList.clear();
        mFailedList.clear();
        mExtraList.clear();
        //取得数据
        String data = ImageCacheManager.getInstance().getCloudData(
                CloudConfigUtil.getCloudFunctionType(), getSectionName());
        LogUtil.d("internal_push", "FamilyParseCloudData.startAsynPreLoadImg Family card json:" + data);
        LogUtil.d("获取Family魔方数据--------------------" + (data != null ? data.length() : 0));
        // parseData fills mInfoList from the JSON string; data may be null, which the log above
        // records as length 0.
        parseData(data);
        //可以展示的数据中有未下载资源的不能展示，要预加载资源素材
        ArrayList<String> pathList = new ArrayList<>();
        boolean hasValidPush = false;
        for (PromoItem proItem : mInfoList) {
            if (null != proItem) {
                // Two separate checks: this one decides whether the item's icon is downloaded,
                // while checkTimeValid below decides whether the item counts as valid for the
                // report.
                if (PushConditionChecker.checkTimeNotExpired(proItem)) {
                    //时间的判断，未过期的才加载资源
                    pathList.add(proItem.getIconImg());
                } else {
                    LogUtil.d("internal_push", "FamilyParseCloudData.startAsynPreLoadImg" + "  ProID:" + proItem.getProId() + "  已经过期，不下载资源素材");
                }
                if (proItem != null && PushConditionChecker.checkTimeValid(proItem)) {
                    hasValidPush = true;
                }
            }
        }//end for

        if (!mInfoList.isEmpty()) {

            // Report code 21 when at least one item passed checkTimeValid, 22 otherwise. Only in
            // the 22 case is the URL from IpcCloudHelper URI-encoded into the reason field.
            // Nothing is reported when mInfoList is empty.
            int code = hasValidPush ? 21 : 22;
            String cantshow = hasValidPush ? "" : Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
            InternalPushManager2.getInst().reportNeituiApp(7, code, "", 0, cantshow, 0, 0, 0);
        }

        // Runs even when pathList is empty.
        ImageCacheManager.getInstance().runLoadImageList(getSectionName(), pathList, null);
    }

    /**
     * 当广告没有符合条件的，并且有某些广告是因为素材没有下载的原因时，重新检测一遍
     */
    private boolean resetRotationAndCheck(boolean isReport) {
        LogUtil.d("internal_push", "FamilyParseCloudData.resetHaveRotationTimesAndCheckAgain()");
        //重置轮播次数
        for (PromoItem proItem : mInfoList) {
            if (null != proItem && proItem.getHaveRotationTimes() >= proItem.getRotationTimes()) {
                proItem.setHaveRotationTimes(0);
            }
        }

        // The reset counters are persisted before the recheck, so the reset survives even when
        // nothing passes.
        savePromotionStatus(mInfoList);

        long lastShowOpenScreenTime = PrefUtil.getLong("last_show_open_screen_time" + getSectionName(), 0);
        long lastShowHitTopTime = PrefUtil.getLong("last_show_hit_top_time" + getSectionName(), 0);

        boolean canShow = false;
        StringBuilder cantShow = new StringBuilder();
        int size = mInfoList.size();
        for (int index = 0; index < size; index++) {
            PromoItem proItem = mInfoList.get(index);
            if (null != proItem) {
                // The checks write this shared static code. Resetting it to 0 before each item
                // means the value logged and recorded belongs to that item only.
                PushConditionChecker.s_error_code_check = 0;
                // Because && stops at the first false, the checks after a failing one do not run
                // for that item, so the recorded code comes only from checks up to that failure.
                if (PushConditionChecker.checkIsNotInstalled(mContext, proItem)
                        && PushConditionChecker.checkTimeValid(proItem)
                        && PushConditionChecker.checkInterval(proItem, lastShowOpenScreenTime, lastShowHitTopTime)
                        && PushConditionChecker.checkShowTimes(proItem)
                        && PushConditionChecker.checkIsNotClicked(proItem)
                        && PushConditionChecker.checkIconImgDownloaded(proItem)
                        ) {
                    mAdCansShowList.add(proItem);
                    LogUtil.d("internal_push", "name:" + proItem.getProName() + "  pro_id:" + proItem.getProId() + "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));
                    canShow = true;
                } else {
                    if (cantShow.length() != 0) {
                        cantShow.append("!");
                    }
                    cantShow.append(proItem.getProId());
                    cantShow.append(":");
                    cantShow.append(PushConditionChecker.s_error_code_check);

                    //重新检测素材是否下载,并给相应的值
                    addMaterialNotDownloadInfo(proItem, PushConditionChecker.s_error_code_check);
                    LogUtil.d("internal_push", "name:" + proItem.getProName() + "  pro_id:" + proItem.getProId() + "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));
                }
            }
        }
        LogUtil.d("internal_push", "FamilyParseCloudData.resetHaveRotationTimesAndCheckAgain()" + "  canShow:" + canShow + "   mInfoList.size():" + mInfoList.size() + "  mAdCansShowList.size()" + mAdCansShowList.size() + "  report:" + isReport);
        //将具体哪些未下载不展示的素材记录下来，可以上报别的函数使用
        mNotDownloadInfo = cantShow.toString();

        // Reported only when no item passed in either round and reporting is requested.
        if (!canShow && isReport) {
            doReportOfMaterialNotDownload(7);
        }

        return canShow;
    }

    //上报不能展示的原因
    public void reportCannotShow() {
        InternalPushManager2.getInst().reportNeituiApp(7, 4, "", 0,
                mNotDownloadInfo, RedDotPush.getInst().getScence(), 0, 0);
    }

    /**
     * 是否可以展示
     * @param isNewPlayer 是否新玩家
     * @param isReport 是否上报
     */
    @Override
    public boolean canShow(boolean isNewPlayer, boolean isReport) {
        LogUtil.d("internal_push", "FamilyParseCloudData.canShow()");
        mHasShowed = false;
        //每次读数据都重新初始化，重新计算
        mAdCansShowList.clear();
        mFailedList.clear();
        mExtraList.clear();

        //刷新图标本地路径
        getDataList();

        boolean canShow = false;
        //填充mAdCansShowList
        if (!mInfoList.isEmpty()) {
            long lastShowOpenScreenTime = PrefUtil.getLong("last_show_open_screen_time" + getSectionName(), 0);
            long lastShowHitTopTime = PrefUtil.getLong("last_show_hit_top_time" + getSectionName(), 0);

            int size = mInfoList.size();
            for (int index = 0; index < size; index++) {
                PromoItem proItem = mInfoList.get(index);
                if (null != proItem) {
                    PushConditionChecker.s_error_code_check = 0;
                    if (PushConditionChecker.checkIsNotInstalled(mContext, proItem)
                            && PushConditionChecker.checkTimeValid(proItem)
                            && PushConditionChecker.checkInterval(proItem, lastShowOpenScreenTime, lastShowHitTopTime)
                            && PushConditionChecker.checkShowTimes(proItem)
                            && PushConditionChecker.checkIsNotClicked(proItem)
                            && PushConditionChecker.checkIconImgDownloaded(proItem)
                            ) {
                        //满足条件的加如集合
                        mAdCansShowList.add(proItem);
                        LogUtil.d("internal_push", "name:" + proItem.getProName() + "  pro_id:" + proItem.getProId() + "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));
                        canShow = true;
                    } else {
                        LogUtil.d("internal_push", "name:" + proItem.getProName() + "  pro_id:" + proItem.getProId() + "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));
                    }
                }
            }

            LogUtil.d("internal_push", "FamilyParseCloudData.canShow()" + "  canShow:" + canShow + "  mInfoList.size()"
                    + mInfoList.size() + "  mAdCansShowList.size()" + mAdCansShowList.size());

            if (!canShow) {
                // The retry runs only when the first pass added nothing, so the list is still
                // empty when it starts.
                canShow = resetRotationAndCheck(isReport);
            }
        } else {
            LogUtil.d("internal_push", "FamilyParseCloudData.canShow()" + "  没有数据");

            if (isReport) {
                // With no parsed items and reporting on, new players get code 16 and others code
                // 17; both carry the reason "10".
                int code = isNewPlayer ? 17 : 16;
                InternalPushManager2.getInst().reportNeituiApp(7, code, "", 0,
                        String.valueOf(10), RedDotPush.getInst().getScence(), 0, 0);
            }
        }

        // addHaveInstalledToShowList is the left operand of ||, so it always runs and appends
        // installed apps even when canShow is already true. Swapping the operands would skip it
        // whenever canShow is true.
        return addHaveInstalledToShowList() || canShow;
    }

    /**
     * 将已安装 且应该展示的item加入CanShowList中
     */
    private boolean addHaveInstalledToShowList() {
        LogUtil.d("internal_push", "FamilyParseCloudData.addHaveInstalledAppToShowList()");
        boolean ret = false;
        //填充mAdCansShowList
        if (!mInfoList.isEmpty()) {
            long lastShowOpenScreenTime = PrefUtil.getLong("last_show_open_screen_time" + getSectionName(), 0);
            long lastShowHitTopTime = PrefUtil.getLong("last_show_hit_top_time" + getSectionName(), 0);

            int size = mInfoList.size();
            for (int index = 0; index < size; index++) {
                PromoItem proItem = mInfoList.get(index);
                if (null != proItem) {
                    PushConditionChecker.s_error_code_check = 0;

                    if (!PushConditionChecker.checkIsNotInstalled(mContext, proItem)
                            && PushConditionChecker.checkTimeValid(proItem)
                            && PushConditionChecker.checkInterval(proItem, lastShowOpenScreenTime, lastShowHitTopTime)
                            && PushConditionChecker.checkShowTimes(proItem)
                            && PushConditionChecker.checkIsNotClicked(proItem)
                            && PushConditionChecker.checkIconImgDownloaded(proItem)
                            ) {
                        ret = true;
                        // getInstance returns this same singleton, so this updates this object.
                        FamilyPopupManager.getInstance(mContext).updateShowedStatus(proItem.getProId(), 2);
                        //满足条件的加如集合
                        mAdCansShowList.add(proItem);
                        LogUtil.d("internal_push", "name:" + proItem.getProName() + "  pro_id:" + proItem.getProId() + "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));
                    }
                }
            }
        }
        LogUtil.d("internal_push", "FamilyParseCloudData.getHaveInstalledToShowList()" + "  canShow:" + ret + "   mAdCansShowList.size()" + mAdCansShowList.size());

        return ret;
    }

    /**
     * 获取显示的信息
     */
    @Override
    public String getInfoForShow(boolean isReport) {
        String data = null;
        LogUtil.d("internal_push", "FamilyParseCloudData.getInfoForShow" + "  call canShow");
        canShow(false, false);

        LogUtil.d("internal_push", "FamilyParseCloudData.getInfoForShow" + "  mAdCansShowList.size():" + mAdCansShowList.size());

        if (!mAdCansShowList.isEmpty()) {
            JSONArray array = new JSONArray();
            for (PromoItem proItem : mAdCansShowList) {
                if (null != proItem) {
                    JSONObject tmp = new ProItemDetail(proItem.getProId(), proItem.getPkgName(),
                            proItem.getProName(), proItem.getLocalPathIconImg(), proItem.getTitle(),
                            proItem.getSubtitle(), proItem.getButtonTxt(), proItem.getButtonTxt2(),
                            proItem.getProType(), proItem.getRewardCounts(), proItem.getJumpType(),
                            proItem.getJumpUrl(), !proItem.isHaveClicked(),
                            proItem.getAppStoreInfoList(), proItem.getDefaultJumpUrl(), proItem.getPriority()).toJSONObject();
                    array.put(tmp);
                    if (isReport) {
                        // With isReport set, each shown item gets status 1 and a display report:
                        // type 1 when its package is absent, 2 when it is installed.
                        updateShowedStatus(proItem.getProId(), 1);
                        //上报内推展示
                        int type = 2;
                        if (!ActionJumper.isApplicationExsit(mContext, proItem.getPkgName())) {
                            type = 1;
                        }

                        InternalPushManager2.getInst().reportNeituiApp(7, 1, proItem.getPkgName(), proItem.getProId(), "", type, 0, proItem.getPriority());
                        LogUtil.d("internal_push", "FamilyParseCloudData.getInfoForShow" + "   上报展示PV");
                    }
                }
            }

            if (!mHasShowed) {
                mHasShowed = true;
            }
            data = array.toString();
        }
        LogUtil.d("internal_push", "FamilyParseCloudData.getInfoForShow()" + "  jsonData:" + data);

        return data;
    }

    /**
     * 是否允许显示红点,调用canShow方法确认
     */
    public boolean canShowRedDot() {
        LogUtil.d("internal_push", "FamilyParseCloudData.canShowRedDot()");
        if (mAdCansShowList.isEmpty()) {
            canShow(false, false);
        }

        if (!mAdCansShowList.isEmpty()) {
            Iterator<PromoItem> iterator = mAdCansShowList.iterator();
            while (iterator.hasNext()) {
                PromoItem item = iterator.next();
                if (item != null) {
                    //是否到达展示次数
                    if (item.getHaveShowedCount() < 1) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 判断红点优先级是否高于设置页
     */
    public boolean isRedDotPriorityHigherThanSetting() {
        if (!mInfoList.isEmpty()) {
            int size = mInfoList.size();
            for (int index = 0; index < size; index++) {
                PromoItem proItem = mInfoList.get(index);
                if (null != proItem && 1 == proItem.getPriorityRedDot()) {
                    LogUtil.d("internal_push", "FamilyParseCloudData.isRedDotPriorityHigherThanSetting()   红点优先级高于设置页   id:" + proItem.getProId());
                    return true;
                }
            }
        }
        return false;
    }
}
