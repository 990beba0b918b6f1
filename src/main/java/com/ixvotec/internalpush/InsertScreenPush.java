/*
 * Singleton bridge for the insert-screen push that asks InsertScreenPushData whether an item may
 * appear and what JSON to show, opens InsertScreenActivity with that JSON, and reports entry,
 * click and close events through InternalPushManager2. canShow should run before the click, back
 * and close handlers, because it stores the scene those handlers put in their reports. The scene
 * and the close listener are held on the single shared instance, so a later caller's values
 * replace earlier ones.
 */
package com.ixvotec.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.base.util.LogUtil;
import com.ixvotec.internalpush.check.ActionJumper;
import com.ixvotec.internalpush.data.InsertScreenPushData;
import com.ixvotec.internalpush.data.InsertScreenPushInfo;
import com.ixvotec.internalpush.data.ProItem;
import com.ixvotec.internalpush.ui.InsertScreenActivity;

public class InsertScreenPush implements InternalPushApi {
    /**
     * Written only by canShow and read back through getScence for event reports; it stays 0 until
     * canShow has run once.
     */
    private int scene;

    public static InsertScreenPush getInst() {
        return InsertScreenPushHolder.instance;
    }

    @Override
    public boolean canShow(Context context, int scenes, boolean isNewPlayer) {
        // Sent before the eligibility check, so every canShow call is reported whatever the
        // outcome; no item is chosen yet, hence the empty strings and zeros.
        InternalPushManager2.getInst().reportNeituiApp(6,
                19,
                "", 0L, "", 0, 0, 0L);
        this.scene = scenes;
        boolean flag = InsertScreenPushData.getInstance(context).canShow(isNewPlayer, true);
        // The cannot-show report goes out only when the check fails, never on success.
        if (!flag) {
            InsertScreenPushData.getInstance(context).reportCannotShow();
        }
        return flag;
    }

    public InsertScreenPushInfo getInfoForShowNt(Context context) {
        return InsertScreenPushData.getInstance(context).getInfoForShowNt(true);
    }

    @Override
    public String getInfoForShow(Context context) {
        return InsertScreenPushData.getInstance(context).getInfoForShow(true);
    }

    @Override
    public void show(Context context) {
        String json = getInfoForShow(context);
        // A null or empty JSON result means there is nothing to display, so the activity is not
        // started.
        if(!TextUtils.isEmpty(json)) {
            LogUtil.d("插屏json-----" + json);
            InsertScreenActivity.invokeActivity(context, json);
        }
    }

    @Override
    public void onClickAd(final Context context, ProItem infoForShow) {
        // A null item is ignored entirely: no jump, no status update, no close and no report.
        if (null != infoForShow) {
            ActionJumper.JumpByType(context, infoForShow, null);
            // The shown status is updated after the jump, with 2 for the clicked item's id, so
            // later eligibility checks in the data layer can see it.
            InsertScreenPushData.getInstance(context).updateShowedStatus(infoForShow.getProId(), 2);
            if (listener != null) {
                listener.onClose();
            }
            InternalPushManager2.getInst().reportNeituiApp(
                    6, 2,
                    infoForShow.getPkgName(), infoForShow.getProId(), "", getScence(), 0, infoForShow.getPriority());
        }
    }

    @Override
    public boolean onBackPressed(Context context, ProItem infoForShow) {
        if (listener != null) {
            listener.onClose();
        }
        // The event code 3 is the same one onClickClose sends, so back and close are reported
        // alike.
        InternalPushManager2.getInst().reportNeituiApp(
                6, 3,
                infoForShow.getPkgName(), infoForShow.getProId(), "", getScence(), 0, infoForShow.getPriority());
        return false;
    }

    @Override
    public void onClickClose(Context context, ProItem infoForShow) {
        if (listener != null) {
            listener.onClose();
        }
        InternalPushManager2.getInst().reportNeituiApp(
                6, 3,
                infoForShow.getPkgName(), infoForShow.getProId(), "", getScence(), 0, infoForShow.getPriority());
    }

    @Override
    public void setListener(CloseListener listener) {
        this.listener = listener;
    }


    /**
     * May be null; every handler checks it before calling onClose, and each setListener call
     * replaces the previous one.
     */
    private CloseListener listener;

    public int getScence() {
        return scene;
    }


    /**
     * The holder class is loaded only on the first getInst call, so the instance is created
     * lazily, and the class loader's initialisation makes this a single instance.
     */
    private static class InsertScreenPushHolder {
        private static InsertScreenPush instance = new InsertScreenPush();
    }
}
