package com.ixvotec.internalpush.data;

import android.content.Context;

import com.ixvotec.internalpush.OpenScreenPromotion;
import com.ixvotec.internalpush.check.PrefUtil;
import com.ixvotec.internalpush.check.PushConditionChecker;

/**
 * The open-screen section: like the insert screen, under report type 1, but spaced by launches
 * (an item with show_by_startup N shows once N launches are counted) and, when coming back to the
 * home screen (scene 2) after a show in this run, by at least three hours.
 */
public class OpenScreenData extends InsertScreenPushData {

    private static OpenScreenData instance;

    private boolean shownThisRun = false;

    private OpenScreenData(Context context) {
        super(context);
    }

    public static OpenScreenData getInstance(Context context) {
        if (instance == null) {
            instance = new OpenScreenData(context);
        }
        return instance;
    }

    @Override
    public String getSectionName() {
        return "section_open_screen";
    }

    @Override
    protected int getReportType() {
        return 1;
    }

    @Override
    protected int getScene() {
        return OpenScreenPromotion.getInst().getScence();
    }

    @Override
    protected boolean check(PromoItem item, boolean isNewPlayer, long lastShowTime, long lastHitTopTime) {
        return PushConditionChecker.checkNewPlayerShow(item, isNewPlayer)
                && PushConditionChecker.checkIsNotInstalled(mContext, item)
                && PushConditionChecker.checkTimeValid(item)
                && PushConditionChecker.checkIntervalOpenScreen(item, lastShowTime, lastHitTopTime, getScene(), shownThisRun)
                && PushConditionChecker.checkShowTimes(item)
                && PushConditionChecker.checkIsNotClicked(item)
                && PushConditionChecker.checkLaunchTime(item)
                && PushConditionChecker.checkBgImgDownloaded(item)
                && PushConditionChecker.checkButtonImgDownloaded(item)
                && PushConditionChecker.checkDayLimit(item);
    }

    /**
     * Also starts the launch count of the shown kind (hit-top or not) again.
     */
    @Override
    public InsertScreenPushInfo getInfoForShowNt(boolean needReport) {
        InsertScreenPushInfo info = super.getInfoForShowNt(needReport);
        if (info != null) {
            shownThisRun = true;
            PrefUtil.setInt(info.isHitTopApp() ? "hit_top_launch_time" : "launch_time", 0);
        }
        return info;
    }
}
