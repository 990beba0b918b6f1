package com.ixvotec.sharebase.b;

import android.app.Activity;

import com.ixvotec.share.ShareContent;

/**
 * Shares to QQ or Qzone through the QQ SDK glue. The result goes to ShareManager's QQ response
 * callback.
 */
public interface QQShareListener {
    void shareToQQ(Activity activity, ShareContent content, boolean qzone);
}
