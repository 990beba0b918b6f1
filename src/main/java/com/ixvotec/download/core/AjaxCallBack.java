package com.ixvotec.download.core;

import com.ixvotec.game.update.http.DownloadCallback;

/**
 * Callbacks of a FinalHttp download; the same as the update module's DownloadCallback.
 */
public abstract class AjaxCallBack<T> extends DownloadCallback<T> {
}
