/*
 * Stand-in for the Weibo SDK glue (com.ixvotec.sina.SinaHelper), outside code around the Weibo
 * SDK. getInstance(), which the game calls to probe for Weibo, fills ShareManager's Weibo slots.
 * There is no Weibo here, so a share answers as sShareResult says: by default it succeeds
 * (ShareConfig.RESULT_SUCCESS).
 */
package com.ixvotec.sina;

import android.app.Activity;

import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareContent;
import com.ixvotec.sharebase.ShareManager;
import com.ixvotec.sharebase.auth.SinaAuthCallback;
import com.ixvotec.sharebase.b.ShareSinaListener;
import com.ixvotec.sharebase.b.SinaRespCallback;

public class SinaHelper implements ShareSinaListener, SinaAuthCallback {
    public static int sShareResult = ShareConfig.RESULT_SUCCESS;
    private static SinaHelper instance = null;

    public static synchronized SinaHelper getInstance() {
        if (instance == null) {
            instance = new SinaHelper();
            ShareManager.getInstance().setOnShareSina(instance);
            ShareManager.getInstance().setOnAuthSina(instance);
        }
        return instance;
    }

    @Override
    public void shareToSina(Activity activity, ShareContent content) {
        SinaRespCallback callback = ShareManager.getInstance().getSinaRespCallback();
        if (callback != null) {
            callback.onShareResult(sShareResult);
        }
    }
}
