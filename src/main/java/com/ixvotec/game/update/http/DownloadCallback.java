package com.ixvotec.game.update.http;

/**
 * Callbacks of one request of ApkDownloader, all on the main thread: onStart, then onLoading at most
 * once every refresh interval while the body arrives, then onSuccess or onFailure.
 */
public abstract class DownloadCallback<T> {
    private boolean progress = true;
    private int rate = 1000;

    /**
     * @param rateByTime  whether onLoading is called at all
     * @param refreshRate the least time between two onLoading calls, in ms
     */
    public DownloadCallback<T> progress(boolean rateByTime, int refreshRate) {
        this.progress = rateByTime;
        this.rate = refreshRate;
        return this;
    }

    public boolean isProgress() {
        return progress;
    }

    public int getRate() {
        return rate;
    }

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /**
     * @param errorNo the HTTP status code, or 0 when no answer came
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
