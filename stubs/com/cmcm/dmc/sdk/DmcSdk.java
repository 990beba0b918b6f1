/*
 * Stand-in for the DMC data SDK (com.cmcm.dmc.sdk), an outside data-collection service. It keeps
 * what the app starts it with (function type, channel, the cloud-value callback) and collects
 * nothing.
 */
package com.cmcm.dmc.sdk;

import android.content.Context;

public class DmcSdk {

    private static final DmcSdk INSTANCE = new DmcSdk();

    private int funcType;
    private Context context;
    private DmcSdkCallback callback;
    private boolean enabled = true;

    public static DmcSdk getInstance() {
        return INSTANCE;
    }

    public void setFuncType(int type) {
        funcType = type;
    }

    public void startup(Context ctx, int channel, DmcSdkCallback cb) {
        context = ctx.getApplicationContext();
        callback = cb;
    }

    /** The app turns collection off while a game is played (SyncIpcProvider). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
