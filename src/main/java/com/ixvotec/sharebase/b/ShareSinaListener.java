package com.ixvotec.sharebase.b;

import android.app.Activity;

import com.ixvotec.share.ShareContent;

/**
 * Shares to Weibo through the Weibo SDK glue. The result goes to ShareManager's Sina response
 * callback.
 */
public interface ShareSinaListener {
    void shareToSina(Activity activity, ShareContent content);
}
