package com.ixvotec.sharebase.auth;

/**
 * The signed-in WeChat session held by the WeChat SDK glue.
 */
public interface WechatLoginListener {
    void logout();

    String getToken();
}
