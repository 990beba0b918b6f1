/*
 * Stand-in for the DMC data SDK (com.cmcm.dmc.sdk), an outside data-collection service. It
 * collects nothing; it keeps only the on/off switch that the app sets.
 */
package com.cmcm.dmc.sdk;

import android.content.Context;

public class DmcSdk {

    private static final DmcSdk INSTANCE = new DmcSdk();

    private boolean enabled = true;

    public static DmcSdk getInstance() {
        return INSTANCE;
    }

    public void setFuncType(int type) {
    }

    public void startup(Context ctx, int channel, DmcSdkCallback cb) {
    }

    /** The app turns collection off while a game is played (SyncIpcProvider). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
