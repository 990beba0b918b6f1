package com.ixvotec.internalpush.video.download;

/**
 * Callbacks of VideoDownloader.
 */
public class VideoDownloadCallbacks {
    /**
     * @see VideoDownloader for the codes
     */
    public interface DownloadCallback {
        void onComplete(int retCode, String filePath);
    }
}
