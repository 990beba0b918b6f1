package com.ixvotec.internalpush.video;

/**
 * Whether the promotion videos other than hit-top ones may be downloaded; InternalPushManager
 * allows it once the module is up.
 */
public class VideoLoadState {
    public static boolean mAllowLoadData = false;
}
