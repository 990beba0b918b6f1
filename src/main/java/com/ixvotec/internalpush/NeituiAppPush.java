/*
 * Singleton push type backed by ExitGameCardData for eligibility, content and shown status. show,
 * onBackPressed and onClickClose do nothing here, so the caller must fetch the content through
 * getInfoForShow or getInfoForShowNt and present it. Click and shield actions report through
 * InternalPushManager2 using the scene saved by canShow. A shield action stores the current time
 * under a preference key built from the data section and the package name.
 */
package com.ixvotec.internalpush;

import android.content.Context;

import com.ixvotec.internalpush.check.ActionJumper;
import com.ixvotec.internalpush.check.PrefUtil;
import com.ixvotec.internalpush.data.AppPushInfo;
import com.ixvotec.internalpush.data.ExitGameCardData;
import com.ixvotec.internalpush.data.ProItem;

public class NeituiAppPush implements InternalPushApi {
    private int scene;

    public static NeituiAppPush getInst() {
        return NeituiAppPushHolder.instance;
    }

    @Override
    public boolean canShow(Context context, int scenes, boolean isNewPlayer) {
        this.scene = scenes;
        // Unlike the insert-screen variant, no entry report or cannot-show report is sent here.
        return ExitGameCardData.getInstance(context).canShow(isNewPlayer, true);
    }

    public AppPushInfo getInfoForShowNt(Context context) {
        return ExitGameCardData.getInstance(context).getInfoForShowNt(true);
    }

    @Override
    public String getInfoForShow(Context context) {
        return ExitGameCardData.getInstance(context).getInfoForShow(true);
    }

    @Override
    public void show(Context context) {
    }

    @Override
    public void onClickAd(final Context context, ProItem infoForShow) {
        if (null != infoForShow) {
            ActionJumper.JumpByType(context, infoForShow, null);
            // Status 2 is recorded for the item's id after the jump and before the listener closes
            // the card.
            ExitGameCardData.getInstance(context).updateShowedStatus(infoForShow.getProId(), 2);
            if (listener != null) {
                listener.onClose();
            }
            InternalPushManager2.getInst().reportNeituiApp(
                    5, 2,
                    infoForShow.getPkgName(), infoForShow.getProId(), "", getScence(), 0,
                    infoForShow.getPriority());
        }
    }

    @Override
    public boolean onBackPressed(Context context, ProItem infoForShow) {
        return false;
    }

    @Override
    public void onClickClose(Context context, ProItem infoForShow) {
    }

    @Override
    public void setListener(CloseListener listener) {
        this.listener = listener;
    }


    private CloseListener listener;

    public int getScence() {
        return scene;
    }

    /**
     * 点击屏蔽
     */
    public void onClickShield(final Context context, ProItem infoForShow) {
        // The key joins a fixed prefix, the section name and the package name, so each package is
        // shielded separately within each section; the value is the current epoch milliseconds.
        PrefUtil.setLong("last_last_shield_time" + ExitGameCardData.getInstance(context).getSectionName() + infoForShow.getPkgName(), System.currentTimeMillis());
        InternalPushManager2.getInst().reportNeituiApp(
                5, 11,
                infoForShow.getPkgName(), infoForShow.getProId(), "", getScence(), 0, infoForShow.getPriority());
    }

    private static class NeituiAppPushHolder {
        private static NeituiAppPush instance = new NeituiAppPush();
    }
}
