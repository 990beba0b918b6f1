package com.ixvotec.internalpush;

/**
 * Passes settings-card and family-games data updates to the host's listeners.
 */
public class SettingsPushCallback implements InnerPushCallBack {
    private PushUpdateListener settingsListener;
    private PushUpdateListener familyGamesListener;

    public void setSettingsPushUpdateListener(PushUpdateListener listener) {
        settingsListener = listener;
    }

    public void setFamilyGamesPushUpdateListener(PushUpdateListener listener) {
        familyGamesListener = listener;
    }

    @Override
    public void onDataUpdate(int type) {
        PushUpdateListener listener = type == TYPE_SETTINGS ? settingsListener
                : type == TYPE_FAMILY_GAMES ? familyGamesListener : null;
        if (listener != null) {
            listener.onPushUpdate();
        }
    }
}
