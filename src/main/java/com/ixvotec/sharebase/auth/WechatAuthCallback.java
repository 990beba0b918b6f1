package com.ixvotec.sharebase.auth;

/**
 * What a platform's SDK glue tells the game while it signs a user in: callAppAuth when it hands over
 * to the platform's app, then the result (0 success, 1 cancelled, 2 failed). QQ reuses this type.
 */
public interface WechatAuthCallback {
    void callAppAuth();

    void onLoginResult(int result);
}
