package com.ixvotec.sharebase.tencent;

/**
 * Hears the Tencent sign-in: callAppAuth when the platform's app takes over, then
 * onLoginResult(platform 1 WeChat | 2 QQ, code 0 success, 1 cancelled, 2 failed, 3 sign in again).
 */
public interface TencentLoginCallback {
    void callAppAuth();

    void onLoginResult(int platform, int code);
}
