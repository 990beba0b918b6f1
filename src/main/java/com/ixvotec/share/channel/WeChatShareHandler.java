/*
 * Passes a ShareContent to the ShareWechatListener held by ShareManager. isTimeline picks a chat
 * share here, and WeChatTimelineShareHandler overrides it to share to Moments. The result comes
 * back through onShareResult and goes to the engine.
 */
package com.ixvotec.share.channel;

import android.app.Activity;

import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.SharePlatform;
import com.ixvotec.sharebase.ShareManager;
import com.ixvotec.sharebase.b.ShareWechatListener;

/**
 * Shares to a WeChat chat through the WeChat SDK glue; without the glue the share fails.
 */
public class WeChatShareHandler extends ShareHandlerBase {

    public WeChatShareHandler(Activity activity) {
        super(activity);
    }

    @Override
    public String getDestAppPkgName() {
        return SharePlatform.WeChat.getPkgName();
    }

    protected boolean isTimeline() {
        return false;
    }

    @Override
    protected void share(ShareContent content) {
        ShareWechatListener listener = ShareManager.getInstance().getShareWechatListener();
        // With no WeChat glue registered, the engine hears RESULT_FAIL at once.
        if (listener == null) {
            onShareResult(ShareConfig.RESULT_FAIL);
            return;
        }
        // The handler is added as a WeChat response callback before shareToWechat runs, so the
        // result can reach it.
        ShareManager.getInstance().addWechatRespCallback(this);
        listener.shareToWechat(activity, content, isTimeline());
    }
}
