package com.ixvotec.game.update.http;

/**
 * A running download of ApkDownloader. Once stopped it ends quietly, with no further callbacks.
 */
public class DownloadTask {
    private volatile boolean stopped = false;

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
