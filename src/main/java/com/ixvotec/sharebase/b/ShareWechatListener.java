package com.ixvotec.sharebase.b;

import android.app.Activity;

import com.ixvotec.share.ShareContent;

/**
 * Shares to a WeChat chat or to Moments through the WeChat SDK glue. The result goes to
 * ShareManager's WeChat response callback.
 */
public interface ShareWechatListener {
    void shareToWechat(Activity activity, ShareContent content, boolean timeline);
}
