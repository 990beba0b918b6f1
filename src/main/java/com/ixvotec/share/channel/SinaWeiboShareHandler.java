/*
 * Passes a ShareContent to the ShareSinaListener held by ShareManager, and takes the result back
 * as a SinaRespCallback. The outcome goes on to the engine through onShareResult in
 * ShareHandlerBase.
 */
package com.ixvotec.share.channel;

import android.app.Activity;

import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareContent;
import com.ixvotec.sharebase.ShareManager;
import com.ixvotec.sharebase.b.ShareSinaListener;
import com.ixvotec.sharebase.b.SinaRespCallback;

/**
 * Shares to Weibo through the Weibo SDK glue; without the glue the share fails.
 */
public class SinaWeiboShareHandler extends ShareHandlerBase implements SinaRespCallback {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public SinaWeiboShareHandler(Activity activity) {
        super(activity);
    }

    @Override
    public String getDestAppPkgName() {
        return WEIBO_PACKAGE;
    }

    @Override
    protected void share(ShareContent content) {
        ShareSinaListener listener = ShareManager.getInstance().getShareSina();
        // With no Weibo glue registered, the engine hears RESULT_FAIL at once and nothing is sent.
        if (listener == null) {
            onShareResult(ShareConfig.RESULT_FAIL);
            return;
        }
        // The handler is added as a Sina response callback before shareToSina runs, so the result
        // has somewhere to go.
        ShareManager.getInstance().addSinaRespCallback(this);
        listener.shareToSina(activity, content);
    }
}
