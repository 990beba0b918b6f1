package com.ixvotec.internalpush;

import android.content.Context;

/**
 * The module's shared state: the context the sections were made with, whether the settings and
 * family-games sections are up (their red dots are then weighed against each other), and the
 * callback that tells the host about new settings and family-games data.
 */
public class AppContextHolder {
    public static Context mContext;
    public static boolean isFamilyGameInit = false;
    public static boolean isSettingInit = false;

    private static final InnerPushCallBack innerPushCallBack = new SettingsPushCallback();

    public static InnerPushCallBack getInnerPushCallBack() {
        return innerPushCallBack;
    }
}
