package com.ixvotec.sharebase;

/**
 * The WeChat and QQ app ids of a channel package. The ids are the platforms' to give, so every
 * package gets these placeholders here.
 */
public class PlatformAppIds {
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static String getAppId(String packageName) {
        return WECHAT_APP_ID;
    }

    public static String getAppSecret(String packageName) {
        return WECHAT_APP_SECRET;
    }

    public static String getQQAppId(String packageName) {
        return QQ_APP_ID;
    }
}
