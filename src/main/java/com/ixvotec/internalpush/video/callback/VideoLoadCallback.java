package com.ixvotec.internalpush.video.callback;

/**
 * Hears whether a promotion video was downloaded and taken.
 */
public interface VideoLoadCallback {
    void onLoadSuccess();

    void onLoadError(int retCode, String filePath);
}
