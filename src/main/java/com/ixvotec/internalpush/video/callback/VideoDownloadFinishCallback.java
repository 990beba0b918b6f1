package com.ixvotec.internalpush.video.callback;

/**
 * Hears that the hit-top video downloads are over.
 */
public interface VideoDownloadFinishCallback {
    void onVideoDownloadFinish();
}
