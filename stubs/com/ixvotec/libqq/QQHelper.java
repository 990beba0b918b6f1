/*
 * Stand-in for the QQ / Tencent SDK glue (com.ixvotec.libqq.QQHelper), outside code around the
 * QQ and Tencent sign-in SDKs. getInstance(), which the game calls at start to probe for QQ, fills
 * ShareManager's QQ slots (QQ sign-in, QQ/Qzone sharing) and the Tencent sign-in that covers
 * WeChat (platform 1) and QQ (platform 2). There is no QQ here, so it answers as sLoginResult and
 * sShareResult say: by default sign-in succeeds (0) and shares succeed
 * (ShareConfig.RESULT_SUCCESS). A successful sign-in keeps a session in TokenStore under the platform's app id; localLogin signs in
 * again with a session still valid and otherwise answers 3 (sign in anew).
 */
package com.ixvotec.libqq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvotec.info.ProcessUtil;
import com.ixvotec.share.ShareConfig;
import com.ixvotec.share.ShareContent;
import com.ixvotec.sharebase.PlatformAppIds;
import com.ixvotec.sharebase.R;
import com.ixvotec.sharebase.ShareManager;
import com.ixvotec.sharebase.TokenStore;
import com.ixvotec.sharebase.auth.AuthQQCallback;
import com.ixvotec.sharebase.auth.AuthResponseListener;
import com.ixvotec.sharebase.auth.WechatAuthCallback;
import com.ixvotec.sharebase.b.QQShareListener;
import com.ixvotec.sharebase.b.ShareResponseCallback;
import com.ixvotec.sharebase.callback.TokenRefreshCallback;
import com.ixvotec.sharebase.tencent.TencentLogin;
import com.ixvotec.sharebase.tencent.TencentLoginCallback;

import java.util.HashMap;
import java.util.UUID;

public class QQHelper implements AuthQQCallback, QQShareListener, TencentLogin {
    public static int sLoginResult = 0;
    public static int sShareResult = ShareConfig.RESULT_SUCCESS;

    private static final long TOKEN_LIFE = 2 * 3600 * 1000L;
    private static final long REFRESH_LIFE = 30 * 24 * 3600 * 1000L;
    private static QQHelper instance = null;
    private int platform = 0;

    public static synchronized QQHelper getInstance() {
        if (instance == null) {
            instance = new QQHelper();
            ShareManager.getInstance().addAuthQQCallback(instance);
            ShareManager.getInstance().setShareToQQListener(instance);
            ShareManager.getInstance().setTencentLogin(instance);
        }
        return instance;
    }

    private static Context context() {
        return ProcessUtil.getContext();
    }

    /** The app id a platform's session is kept under: 1 WeChat, 2 QQ. */
    private static String appId(int platform) {
        String pkg = context().getPackageName();
        return platform == 1 ? PlatformAppIds.getAppId(pkg) : PlatformAppIds.getQQAppId(pkg);
    }

    private static TokenStore.TokenInfo session(int platform) {
        return TokenStore.getInstance().getTokenInfo(context(), appId(platform));
    }

    private static boolean valid(int platform) {
        TokenStore.TokenInfo info = session(platform);
        return info != null && info.endTime > System.currentTimeMillis();
    }

    /** Signs in on the platform as sLoginResult says and returns that result. */
    private static int signIn(int platform) {
        if (sLoginResult == 0) {
            TokenStore.TokenInfo info = new TokenStore.TokenInfo();
            info.openId = UUID.randomUUID().toString();
            info.accessToken = UUID.randomUUID().toString();
            info.endTime = System.currentTimeMillis() + TOKEN_LIFE;
            info.refreshTokenEndTime = System.currentTimeMillis() + REFRESH_LIFE;
            TokenStore.getInstance().saveTokenInfo(context(), appId(platform), info);
            if (platform == 2) {
                TokenStore.QQUserInfo user = new TokenStore.QQUserInfo();
                user.openId = info.openId;
                user.payToken = info.accessToken;
                TokenStore.getInstance().saveQQUserInfo(context(), appId(2), user);
            }
        }
        return sLoginResult;
    }

    private static void clear(int platform) {
        TokenStore.getInstance().clearToken(context(), appId(platform));
        TokenStore.getInstance().clearQQUserInfo(context(), appId(platform));
    }

    private static void userInfo(int platform, AuthResponseListener listener) {
        if (valid(platform)) {
            listener.onResp(true, "{\"openid\":\"" + session(platform).openId + "\"}");
        } else {
            listener.onResp(false, context().getString(R.string.please_login));
        }
    }

    // ---- QQ sign-in (AuthQQCallback) ----

    @Override
    public void init(Context context) {
    }

    @Override
    public void login(Activity activity) {
        platform = 2;
        int result = signIn(2);
        WechatAuthCallback callback = ShareManager.getInstance().getQQAuthCallback();
        if (callback != null) {
            callback.callAppAuth();
            callback.onLoginResult(result);
        }
    }

    @Override
    public void loginOut(Context context) {
        clear(2);
    }

    @Override
    public boolean isLogin() {
        return valid(2);
    }

    @Override
    public void requestUserInfo(Context context, AuthResponseListener listener) {
        userInfo(2, listener);
    }

    @Override
    public void onActivityResultForAuth(int requestCode, int resultCode, Intent data) {
    }

    // ---- QQ and Qzone sharing ----

    @Override
    public void shareToQQ(Activity activity, ShareContent content, boolean qzone) {
        ShareResponseCallback callback = ShareManager.getInstance().getQQShareRespCallback();
        if (callback != null) {
            callback.onShareResult(sShareResult);
        }
    }

    // ---- Tencent sign-in (WeChat 1, QQ 2) ----

    @Override
    public void login(int platform) {
        this.platform = platform;
        int result = signIn(platform);
        TencentLoginCallback callback = ShareManager.getInstance().getTencentLoginCallback();
        if (callback != null) {
            callback.callAppAuth();
            callback.onLoginResult(platform, result);
        }
    }

    @Override
    public void localLogin() {
        platform = valid(1) ? 1 : valid(2) ? 2 : 0;
        TencentLoginCallback callback = ShareManager.getInstance().getTencentLoginCallback();
        if (callback != null) {
            callback.onLoginResult(platform, platform > 0 ? 0 : 3);
        }
    }

    @Override
    public void logout() {
        clear(1);
        clear(2);
        platform = 0;
    }

    @Override
    public boolean isQQAccessTokenValid() {
        return valid(2);
    }

    @Override
    public boolean isWechatAccessTokenValid() {
        return valid(1);
    }

    @Override
    public boolean isWechatRefreshTokenValid() {
        TokenStore.TokenInfo info = session(1);
        return info != null && info.refreshTokenEndTime > System.currentTimeMillis();
    }

    @Override
    public void refreshAccessToken(TokenRefreshCallback callback) {
        int result = 2;
        if (isWechatRefreshTokenValid()) {
            TokenStore.TokenInfo info = session(1);
            info.endTime = System.currentTimeMillis() + TOKEN_LIFE;
            TokenStore.getInstance().saveTokenInfo(context(), appId(1), info);
            result = 0;
        }
        if (callback != null) {
            callback.onRefreshTokenResult(result);
        }
    }

    @Override
    public String getToken() {
        int p = getLoginPlatform();
        return p > 0 && valid(p) ? session(p).accessToken : null;
    }

    @Override
    public void getUserInfo(AuthResponseListener listener) {
        userInfo(getLoginPlatform(), listener);
    }

    @Override
    public HashMap<String, String> getUserInfo() {
        int p = getLoginPlatform();
        if (p == 0 || !valid(p)) {
            return null;
        }
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("openid", session(p).openId);
        info.put("accesstoken", session(p).accessToken);
        return info;
    }

    @Override
    public int getLoginPlatform() {
        return platform;
    }

    @Override
    public boolean switchUser(boolean clearAll) {
        logout();
        return true;
    }
}
