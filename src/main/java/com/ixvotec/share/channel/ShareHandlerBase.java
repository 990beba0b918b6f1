package com.ixvotec.share.channel;

import android.app.Activity;
import android.content.Intent;

import com.ixvotec.share.ActivityResultListener;
import com.ixvotec.share.ShareContent;
import com.ixvotec.sharebase.b.ShareResponseCallback;
import com.ixvotec.util.NativeUtil;

/**
 * One share channel. ShareHelper checks that getDestAppPkgName is installed, calls shareContent
 * and then feeds the handler the activity results. The outcome goes to the engine as
 * shareCallback(share type, ShareConfig.RESULT_*).
 */
public abstract class ShareHandlerBase implements ActivityResultListener, ShareResponseCallback {
    protected final Activity activity;
    protected ShareContent content;

    public ShareHandlerBase(Activity activity) {
        this.activity = activity;
    }

    public abstract String getDestAppPkgName();

    public void shareContent(ShareContent content) {
        this.content = content;
        share(content);
    }

    protected abstract void share(ShareContent content);

    @Override
    public void onShareResult(int result) {
        NativeUtil.shareCallbackOnGLThread(content.getShareType(), result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
