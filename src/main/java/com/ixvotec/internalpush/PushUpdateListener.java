package com.ixvotec.internalpush;

/**
 * Hears that a promotion's data changed, so the host can redraw it.
 */
public interface PushUpdateListener {
    void onPushUpdate();
}
