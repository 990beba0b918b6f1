package com.ixvotec.sharebase.tencent;

import com.ixvotec.sharebase.auth.AuthResponseListener;
import com.ixvotec.sharebase.callback.TokenRefreshCallback;

import java.util.HashMap;

/**
 * One sign-in for WeChat (platform 1) and QQ (platform 2), done by the Tencent SDK glue. Results
 * go to ShareManager's TencentLoginCallback.
 */
public interface TencentLogin {
    /** Signs in on the given platform. */
    void login(int platform);

    /** Signs in again with the stored session; answers code 3 when there is none. */
    void localLogin();

    void logout();

    boolean isQQAccessTokenValid();

    boolean isWechatAccessTokenValid();

    boolean isWechatRefreshTokenValid();

    void refreshAccessToken(TokenRefreshCallback callback);

    String getToken();

    void getUserInfo(AuthResponseListener listener);

    HashMap<String, String> getUserInfo();

    int getLoginPlatform();

    boolean switchUser(boolean clearAll);
}
