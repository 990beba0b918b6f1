package com.ixvotec.internalpush.video.callback;

/**
 * Hears the play state of a promotion video.
 */
public interface VideoPlayListener {
    void onVideoShow();

    void onVideoComplete(boolean isCompleteView);

    void onVideoClick();

    void onVideoShowFail(String errorMsg);
}
