package com.ixvotec.sharebase.auth;

import android.app.Activity;
import android.content.Context;

/**
 * WeChat sign-in, done by the WeChat SDK glue. Results go to ShareManager's WechatAuthCallback.
 */
public interface AuthWechatListener {
    void auth(Activity activity, String appId, String secret);

    void refreshToken(Context context, String appId, String secret);

    void requestUserInfo(Context context, AuthResponseListener listener);
}
