package com.ixvotec.internalpush;

/**
 * Hears that a promotion video was closed.
 */
public interface VideoClosedListener {
    void onVideoClosed();
}
