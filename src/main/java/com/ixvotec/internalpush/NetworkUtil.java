/*
 * Singleton entry point for the internal push API that forwards display queries to the context's
 * SettingCardSection and sends event reports through InternalPushManager2. canShow stores the
 * scene value, and onClickAd later puts it in its click report, so a click reports whichever scene
 * was passed to the last canShow call. Ad clicks mark the item with status 2 and red-dot clicks
 * with status 3, and an ad click also notifies the registered close listener.
 */
package com.ixvotec.internalpush;

import android.content.Context;
import android.text.TextUtils;
import com.ixvotec.internalpush.check.ActionJumper;
import com.ixvotec.internalpush.data.NotifyInfo;
import com.ixvotec.internalpush.data.ProItem;
import com.ixvotec.internalpush.data.SettingCardSection;

public class NetworkUtil implements InternalPushApi{

    /**
     * Uses the holder idiom: InstanceHolder is initialised, and the single instance created, on
     * the first getInst call, which the JVM makes thread-safe.
     */
    public static NetworkUtil getInst(){
        return InstanceHolder.instance;
    }

    private static class InstanceHolder{
        private static NetworkUtil instance = new NetworkUtil();
    }

    /*
    当前是否可以展现
     */
    @Override
    public boolean canShow(Context context, int scenes, boolean isNewPlayer) {
        this.scene = scenes;
        return SettingCardSection.getInstance(context).canShow(isNewPlayer, true);
    }

    public boolean canShowRedDot(Context context) {
        return SettingCardSection.getInstance(context).canShowRedDot();
    }

    /**
     * 是否有真实有效的待展示的配置卡内容,没有时上报无法展示
     */
    public boolean canShowSettingCard(Context context) {
        boolean result = false;
        // This report is sent on every call, before any content is checked, whether or not the
        // card can be shown.
        InternalPushManager2.getInst().reportNeituiApp(3, 19, "", 0L, "", 0, 0, 0L);
        // Passes false, whereas getInfoForShow passes true.
        String info = SettingCardSection.getInstance(context).getInfoForShow(false);
        // A null or empty string counts as nothing to show and leads to reportCannotShow.
        if (!TextUtils.isEmpty(info)) {
            result = true;
        }
        if (!result) {
            SettingCardSection.getInstance(context).reportCannotShow();
        }
        return result;
    }

    public NotifyInfo getInfoForShowNt(Context context) {
        return SettingCardSection.getInstance(context).getInfoForShowNt(true);
    }

    @Override
    public String getInfoForShow(Context context) {
        return SettingCardSection.getInstance(context).getInfoForShow(true);
    }

    @Override
    public void show(Context context) {

    }

    @Override
    public void onClickAd(Context context, ProItem infoForShow) {
        // A null item is ignored, so there is no jump, no status update and no report.
        if(null != infoForShow){
            ActionJumper.JumpByType(context, infoForShow, null);
            SettingCardSection.getInstance(context).updateShowedStatus(infoForShow.getProId(), 2);
            // The listener is optional and stays null until setListener is called.
            if(listener != null){
                listener.onClose();
            }
            InternalPushManager2.getInst().reportNeituiApp(3, 2, infoForShow.getPkgName(), infoForShow.getProId(), "", getScence(), 0, infoForShow.getPriority());
        }
    }

    public void onClickRedDot(Context context, ProItem infoForShow){
        if(infoForShow != null){
            SettingCardSection.getInstance(context).updateShowedStatus(infoForShow.getProId(), 3);
        }
    }
    @Override
    public boolean onBackPressed(Context context, ProItem infoForShow) {
        return false;
    }

    @Override
    public void onClickClose(Context context, ProItem infoForShow) {

    }

    private CloseListener listener;

    @Override
    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    /**
     * Stays 0 until canShow is first called.
     */
    private int scene;

    public int getScence() {
        return scene;
    }

}
