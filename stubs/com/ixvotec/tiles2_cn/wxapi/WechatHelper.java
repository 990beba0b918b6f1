/*
 * Stand-in for the WeChat SDK glue (com.ixvotec.tiles2_cn.wxapi.WechatHelper), outside code around
 * the WeChat open SDK. getInstance(), which the game calls at start to probe for WeChat, fills
 * ShareManager's WeChat slots: sign-in, the signed-in session and sharing. There is no WeChat here,
 * so it answers as sAuthResult and sShareResult say: by default sign-in succeeds (0) and shares
 * succeed (ShareConfig.RESULT_SUCCESS). A successful sign-in keeps a two-hour session (thirty days to
 * refresh) in TokenStore under the WeChat app id.
 */
package com.ixvotec.tiles2_cn.wxapi;

import android.app.Activity;
import android.content.Context;

import com.ixvotec.info.ProcessUtil;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareContent;
import com.ixvotec.sharebase.PlatformAppIds;
import com.ixvotec.sharebase.R;
import com.ixvotec.sharebase.ShareManager;
import com.ixvotec.sharebase.TokenStore;
import com.ixvotec.sharebase.auth.AuthResponseListener;
import com.ixvotec.sharebase.auth.AuthWechatListener;
import com.ixvotec.sharebase.auth.WechatAuthCallback;
import com.ixvotec.sharebase.auth.WechatLoginListener;
import com.ixvotec.sharebase.b.ShareResponseCallback;
import com.ixvotec.sharebase.b.ShareWechatListener;

import java.util.UUID;

/**
 * Sign-in never contacts WeChat, so the secret passed to auth and refreshToken goes unused,
 * whereas WeChat's own sign-in exchanges the app id, secret and returned code for real tokens.
 * Each successful sign-in instead saves fresh random UUIDs as the open id and access token. A
 * refresh only pushes the session end two hours on while the stored refresh window has not passed.
 */
public class WechatHelper implements AuthWechatListener, WechatLoginListener, ShareWechatListener {
    public static int sAuthResult = 0;
    public static int sShareResult = ShareConfig.RESULT_SUCCESS;

    private static final long TOKEN_LIFE = 2 * 3600 * 1000L;
    private static final long REFRESH_LIFE = 30 * 24 * 3600 * 1000L;
    private static WechatHelper instance = null;

    public static synchronized WechatHelper getInstance() {
        if (instance == null) {
            instance = new WechatHelper();
            ShareManager.getInstance().setOnAuthWechat(instance);
            ShareManager.getInstance().addWechatLoginListener(instance);
            ShareManager.getInstance().setOnShareWechat(instance);
        }
        return instance;
    }

    private static String appId(Context context) {
        return PlatformAppIds.getAppId(context.getPackageName());
    }

    @Override
    public void auth(Activity activity, String appId, String secret) {
        WechatAuthCallback callback = ShareManager.getInstance().getWechatAuthCallback();
        if (sAuthResult == 0) {
            TokenStore.TokenInfo info = new TokenStore.TokenInfo();
            info.openId = UUID.randomUUID().toString();
            info.accessToken = UUID.randomUUID().toString();
            info.endTime = System.currentTimeMillis() + TOKEN_LIFE;
            info.refreshTokenEndTime = System.currentTimeMillis() + REFRESH_LIFE;
            TokenStore.getInstance().saveTokenInfo(activity, appId, info);
        }
        if (callback != null) {
            callback.callAppAuth();
            callback.onLoginResult(sAuthResult);
        }
    }

    @Override
    public void refreshToken(Context context, String appId, String secret) {
        TokenStore.TokenInfo info = TokenStore.getInstance().getTokenInfo(context, appId);
        if (info != null && info.refreshTokenEndTime > System.currentTimeMillis()) {
            info.endTime = System.currentTimeMillis() + TOKEN_LIFE;
            TokenStore.getInstance().saveTokenInfo(context, appId, info);
        }
    }

    @Override
    public void requestUserInfo(Context context, AuthResponseListener listener) {
        TokenStore.TokenInfo info = TokenStore.getInstance().getTokenInfo(context, appId(context));
        if (info != null && info.endTime > System.currentTimeMillis()) {
            listener.onResp(true, "{\"openid\":\"" + info.openId + "\"}");
        } else {
            listener.onResp(false, context.getString(R.string.please_login));
        }
    }

    @Override
    public void logout() {
        Context context = ProcessUtil.getContext();
        TokenStore.getInstance().clearToken(context, appId(context));
    }

    @Override
    public String getToken() {
        Context context = ProcessUtil.getContext();
        TokenStore.TokenInfo info = TokenStore.getInstance().getTokenInfo(context, appId(context));
        return info == null ? null : info.accessToken;
    }

    @Override
    public void shareToWechat(Activity activity, ShareContent content, boolean timeline) {
        ShareResponseCallback callback = ShareManager.getInstance().getWechatRespCallback();
        if (callback != null) {
            callback.onShareResult(sShareResult);
        }
    }
}
