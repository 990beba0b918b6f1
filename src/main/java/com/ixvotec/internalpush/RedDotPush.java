/*
 * Singleton push type backed by FamilyPopupManager that covers both a red dot and a family card.
 * canShowFamilyCard reports an entry event, then treats a non-empty info string as permission to
 * show, sending a cannot-show report otherwise. An ad click jumps to the item, marks status 2,
 * closes the listener and reports whether the target app is installed. A red-dot click only marks
 * status 3 and neither jumps nor reports. show, onBackPressed and onClickClose are empty.
 */
package com.ixvotec.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.internalpush.check.ActionJumper;
import com.ixvotec.internalpush.data.FamilyPopupManager;
import com.ixvotec.internalpush.data.ProItem;

public class RedDotPush implements InternalPushApi{
    private int scene;

    public static RedDotPush getInst() {
        return RedDotPushHolder.instance;
    }

    @Override
    public boolean canShow(Context context, int scenes, boolean isNewPlayer) {
        this.scene = scenes;
        return FamilyPopupManager.getInstance(context).canShow(isNewPlayer, true);
    }

    public boolean canShowRedDot(Context context) {
        return FamilyPopupManager.getInstance(context).canShowRedDot();
    }

    public boolean canShowFamilyCard(Context context) {
        InternalPushManager2.getInst().reportNeituiApp(7,
                19,
                "", 0L, "", 0, 0, 0L);
        // Passes false, whereas getInfoForShow passes true, so this check uses a different mode of
        // the manager's lookup than the content fetched for display.
        boolean flag = !TextUtils.isEmpty(FamilyPopupManager.getInstance(context).getInfoForShow(false));
        if (!flag) {
            FamilyPopupManager.getInstance(context).reportCannotShow();
        }
        return flag;
    }

    @Override
    public String getInfoForShow(Context context) {
        return FamilyPopupManager.getInstance(context).getInfoForShow(true);
    }

    public boolean isRedDotPriorityHigherThanSetting(Context context) {
        return FamilyPopupManager.getInstance(context).isRedDotPriorityHigherThanSetting();
    }

    @Override
    public void show(Context context) {
    }

    @Override
    public void onClickAd(final Context context, ProItem infoForShow) {
        if (null != infoForShow) {
            ActionJumper.JumpByType(context, infoForShow, null);
            FamilyPopupManager.getInstance(context).updateShowedStatus(infoForShow.getProId(), 2);
            if (listener != null) {
                listener.onClose();
            }
            // clickAction is 2 when the item's package is installed and 1 otherwise; it goes in
            // the argument slot where the other push types send the scene, so the scene is not
            // reported on this click.
            int clickAction;
            if(ActionJumper.isApplicationExsit(context, infoForShow.getPkgName())) {
                clickAction = 2;
            } else {
                clickAction = 1;
            }
            InternalPushManager2.getInst().reportNeituiApp(
                    7,
                    2,
                    infoForShow.getPkgName(),
                    infoForShow.getProId(),
                    "", clickAction, 0, infoForShow.getPriority());
        }
    }

    public void onClickRedDot(final Context context, ProItem infoForShow) {
        if (null != infoForShow) {
            // Status 3 separates a red-dot tap from an ad click, which records 2.
            FamilyPopupManager.getInstance(context).updateShowedStatus(infoForShow.getProId(), 3);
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

    private static class RedDotPushHolder {
        private static RedDotPush instance = new RedDotPush();
    }
}
