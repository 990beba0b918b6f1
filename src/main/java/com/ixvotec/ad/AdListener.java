package com.ixvotec.ad;

/**
 * What an ad tells the game while it shows: interstitial show and close, video start, cancel and
 * completion.
 */
public interface AdListener {
    void onInsertADShow();

    void onInsertADClose();

    void onVideoStarted();

    void onVideoCancel();

    void onVideoCompleted();
}
