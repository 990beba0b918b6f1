package com.ixvotec.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.ixvotec.internalpush.check.ActionJumper;
import com.ixvotec.internalpush.data.OpenScreenData;
import com.ixvotec.internalpush.data.ProItem;
import com.ixvotec.internalpush.ui.OpenScreenActivity;

/**
 * The open-screen slot (report type 1): a full-screen promotion shown at the start of the game or
 * when coming back to it.
 */
public class OpenScreenPromotion implements InternalPushApi {
    private static final OpenScreenPromotion instance = new OpenScreenPromotion();

    private int scene;
    private CloseListener listener;

    public static OpenScreenPromotion getInst() {
        return instance;
    }

    @Override
    public boolean canShow(Context context, int scenes, boolean isNewPlayer) {
        InternalPushManager2.getInst().reportNeituiApp(1, 19, "", 0L, "", 0, 0, 0L);
        this.scene = scenes;
        boolean flag = OpenScreenData.getInstance(context).canShow(isNewPlayer, true);
        if (!flag) {
            OpenScreenData.getInstance(context).reportCannotShow();
        }
        return flag;
    }

    @Override
    public String getInfoForShow(Context context) {
        return OpenScreenData.getInstance(context).getInfoForShow(true);
    }

    @Override
    public void show(Context context) {
        String json = getInfoForShow(context);
        if (!TextUtils.isEmpty(json)) {
            OpenScreenActivity.invokeActivity(context, json);
        }
    }

    @Override
    public void onClickAd(Context context, ProItem infoForShow) {
        if (null != infoForShow) {
            ActionJumper.JumpByType(context, infoForShow, null);
            OpenScreenData.getInstance(context).updateShowedStatus(infoForShow.getProId(), 2);
            onClose(context, infoForShow, 2);
        }
    }

    @Override
    public boolean onBackPressed(Context context, ProItem infoForShow) {
        onClose(context, infoForShow, 3);
        return false;
    }

    @Override
    public void onClickClose(Context context, ProItem infoForShow) {
        onClose(context, infoForShow, 3);
    }

    private void onClose(Context context, ProItem infoForShow, int action) {
        if (listener != null) {
            listener.onClose();
        }
        InternalPushManager2.getInst().reportNeituiApp(1, action, infoForShow.getPkgName(), infoForShow.getProId(),
                "", scene, 0, infoForShow.getPriority());
    }

    @Override
    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    public int getScence() {
        return scene;
    }
}
