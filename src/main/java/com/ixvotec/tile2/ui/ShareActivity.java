package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareContent;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.share.SharePlatform;
import com.ixvotec.util.AppHelper;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PackageUtils;

/**
 * The result-page share (content type 0): a see-through screen that hears ShareHelper's content,
 * shares it to WeChat when it can, else through the system chooser, and closes once the share is
 * handed on or the chooser returns. The share state (ShareConfig.sScore, sSongName) is filled in
 * before it starts.
 */
public class ShareActivity extends Activity implements ShareHelper.ShareListener {
    private boolean mShareStarted = false;

    public static void invokeActivity(Context context) {
        context.startActivity(new Intent(context, ShareActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareHelper.getInstance().setOnShareListener(this);
        int shareType = ShareHelper.getInstance().isSupportWechat()
                && PackageUtils.isHasPackage(this, SharePlatform.WeChat.getPkgName()) ? 6 : 5;
        ShareHelper.getInstance().socialShare(ShareConfig.sScore, ShareConfig.sSongName, null, shareType);
        // Only the system chooser answers through this screen. An SDK share answers the engine
        // itself, and with no network nothing was shared (socialShare has told the engine).
        if (!mShareStarted || shareType != 5) {
            finish();
        }
    }

    @Override
    public void onShare(ShareContent content) {
        mShareStarted = true;
        ShareHelper.getInstance().sharePlatform(this, content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareHelper.getInstance().setOnShareListener(null);
    }

    @Override
    public void finish() {
        AppHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeUtil.onShareH5ViewClosed();
            }
        });
        super.finish();
    }
}
