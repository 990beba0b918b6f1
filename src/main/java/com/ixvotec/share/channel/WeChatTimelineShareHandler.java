package com.ixvotec.share.channel;

import android.app.Activity;

/**
 * Shares to WeChat Moments through the WeChat SDK glue.
 */
public class WeChatTimelineShareHandler extends WeChatShareHandler {

    public WeChatTimelineShareHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean isTimeline() {
        return true;
    }
}
