package com.ixvotec.base.util.image;

import android.graphics.Bitmap;

/**
 * Result of ImageDownloader.downloadImage, delivered on the main thread.
 */
public interface ImageDownloadListener {

    /**
     * @param data      the decoded image (its first frame for a GIF), or null if it cannot be decoded
     * @param localPath the downloaded file
     */
    void onSuccessed(Bitmap data, String url, String localPath);

    void onFailed(String url, String errorMsg);
}
