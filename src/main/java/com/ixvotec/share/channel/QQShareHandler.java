/*
 * Passes a ShareContent to the QQShareListener held by ShareManager. isQzone picks a chat share
 * here, and QzoneShareHandler overrides it to share to Qzone. The outcome reaches the engine
 * through onShareResult in ShareHandlerBase.
 */
package com.ixvotec.share.channel;

import android.app.Activity;

import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.SharePlatform;
import com.ixvotec.sharebase.ShareManager;
import com.ixvotec.sharebase.b.QQShareListener;

/**
 * Shares to a QQ chat through the QQ SDK glue; without the glue the share fails.
 */
public class QQShareHandler extends ShareHandlerBase {

    public QQShareHandler(Activity activity) {
        super(activity);
    }

    @Override
    public String getDestAppPkgName() {
        return SharePlatform.QQ.getPkgName();
    }

    protected boolean isQzone() {
        return false;
    }

    @Override
    protected void share(ShareContent content) {
        QQShareListener listener = ShareManager.getInstance().getShareQQListener();
        // With no QQ glue registered, the engine hears RESULT_FAIL at once and no share starts.
        if (listener == null) {
            onShareResult(ShareConfig.RESULT_FAIL);
            return;
        }
        // The handler is added as a response callback before the share starts, so it is in place
        // when the result arrives.
        ShareManager.getInstance().addIShareRespCallback(this);
        listener.shareToQQ(activity, content, isQzone());
    }
}
