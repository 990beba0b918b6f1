/*
 * Drives WeChat sign-in through ShareManager's AuthWechatListener, using the app id and secret
 * that PlatformAppIds gives for this package, and reports outcomes to native code under platform
 * code 1001. The singleton registers itself with ShareManager when it is first built, so results
 * come back in onLoginResult. Token validity is read from TokenStore by app id, with expiry times
 * compared against the current clock. getToken and loginOut prefer a registered
 * WechatLoginListener over TokenStore. refreshToken runs a full login and hands its result to the
 * stored RefreshCallback, while justRefreshAccesstoken refreshes with no login and no callback.
 */
package com.ixvotec.account;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.ixvotec.LoginPlatformApi;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.share.SharePlatform;
import com.ixvotec.sharebase.PlatformAppIds;
import com.ixvotec.sharebase.ShareManager;
import com.ixvotec.sharebase.TokenRefreshApi;
import com.ixvotec.sharebase.TokenStore;
import com.ixvotec.sharebase.auth.AuthResponseListener;
import com.ixvotec.sharebase.auth.AuthWechatListener;
import com.ixvotec.sharebase.auth.WechatAuthCallback;
import com.ixvotec.sharebase.auth.WechatLoginListener;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.view.DialogUtils;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.Logger2;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PackageUtils;
import com.ixvotec.util.PreferenceHelper;

import java.util.HashMap;

public class WechatLogin implements LoginPlatformApi.WechatLoginPlatform, WechatAuthCallback,TokenRefreshApi {
    /**
     * 刷新令牌回调
     */
    private RefreshCallback loginCallback = null;
    /**
     * Assigned on the UI thread by callAppAuth and dismissed by onPause; each call replaces the
     * reference.
     */
    private Dialog loadingDialog = null;

    /**
     * Private, so the only instance comes from the holder, and registration happens once on the
     * first getInstance().
     */
    private WechatLogin() {
        ShareManager.getInstance().addWechatAuthCallback(this);
        ShareManager.getInstance().setWechatLoginImpl(this);
    }

    public static WechatLogin getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void loginIn(final Activity activity) {
        // When WeChat is missing, only a toast is shown, and a RefreshCallback stored by
        // refreshToken stays pending.
        if (!PackageUtils.isHasPackage(activity, SharePlatform.WeChat.getPkgName())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            String pkgName = activity.getPackageName();
            // The app id and secret are looked up by this app's package name on every login.
            String wechatAppId = PlatformAppIds.getAppId(pkgName);
            String secret = PlatformAppIds.getAppSecret(pkgName);

            AuthWechatListener authWechatListener = ShareManager.getInstance().getAuthWechat();
            if (authWechatListener != null) {
                authWechatListener.auth(activity, wechatAppId, secret);
            }
        }

    }

    @Override
    public void onLoginResult(int result) {
        // A pending refresh callback takes the result instead of native code; it is cleared before
        // it is invoked, so a nested call cannot receive it twice.
        if (loginCallback != null) {
            RefreshCallback callback = loginCallback;
            loginCallback = null;
            callback.onRefreshTokenResult(result);
        } else {
            NativeUtil.loginCallbackOnGLThread(1001, result, null);
        }
        // The flag is written after dispatch, so a callback that reads isLogin() synchronously
        // still sees the previous value; QQLogin writes the flag first.
        if (result == 0) {
            PreferenceHelper.setInt("key_login_platform", 1001);
        }
    }

    @Override
    public void callAppAuth() {
        final Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog = DialogUtils.createLoadingDialog(activity);
                    loadingDialog.show();
                }
            });
        }
    }

    public void onPause() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void loginOut() {
        WechatLoginListener l = ShareManager.getInstance().getWechatLogin();
        // With no WechatLoginListener, the token stored for this app id is cleared directly;
        // otherwise logout is left to the listener.
        if (l == null) {
            String appId = PlatformAppIds.getAppId(GameApp.mContext.getPackageName());
            TokenStore.getInstance().clearToken(GameApp.mContext, appId);
        } else {
            l.logout();
        }
        PreferenceHelper.setInt("key_login_platform", 0);
        loginCallback = null;
    }

    /**
     * @return false: 未登录&nbsp;true: 已登录
     */
    @Override
    public boolean isLogin() {
        ShareHelper.getInstance().isSupportWechat();
        return PreferenceHelper.getInt("key_login_platform", 0) == 1001;
    }

    /**
     * 检查当前微信用户登录令牌是否可用？
     *
     * @return true: 可用&nbsp;false: 不可用
     */
    @Override
    public boolean isAccessTokenValid() {
        String appId = PlatformAppIds.getAppId(GameApp.mContext.getPackageName());
        TokenStore.TokenInfo ti = TokenStore.getInstance().getTokenInfo(GameApp.mContext, appId);
        // Strict comparison with System.currentTimeMillis: an endTime 5 000 ms ahead is valid, an
        // endTime equal to now is not, and no stored token gives false.
        return ti != null && ti.endTime > System.currentTimeMillis();
    }

    /**
     * 当前用户刷新令牌是否可用？
     *
     * @return true: 可用&nbsp;false: 不可用
     */
    @Override
    public boolean isRefreshTokenValid() {
        String appId = PlatformAppIds.getAppId(GameApp.mContext.getPackageName());
        TokenStore.TokenInfo ti = TokenStore.getInstance().getTokenInfo(GameApp.mContext, appId);
        // Same check as isAccessTokenValid, but against refreshTokenEndTime.
        return ti != null && ti.refreshTokenEndTime > System.currentTimeMillis();
    }

    /**
     * Refreshes through the AuthWechatListener with no login and no RefreshCallback; nothing
     * happens when no listener is registered, and no result is reported here.
     */
    public void justRefreshAccesstoken() {
        AuthWechatListener l = ShareManager.getInstance().getAuthWechat();
        if (l != null) {
            String packageName = GameApp.mContext.getPackageName();
            String wechatAppId = PlatformAppIds.getAppId(packageName);
            String secret = PlatformAppIds.getAppSecret(packageName);
            l.refreshToken(GameApp.mContext, wechatAppId, secret);
        }
    }

    /**
     * 刷新令牌（将以手机微信登录的方式，再走一次平台登录）
     */
    @Override
    public void refreshToken(RefreshCallback callback) {
        // The callback is stored only when an activity exists, otherwise it is never called; once
        // stored, the next result reaches it through onLoginResult.
        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            loginCallback = callback;
            loginIn(activity);
        }
    }

    @Override
    public HashMap<String, String> getWechatLoginedInfo() {
        HashMap<String, String> map = null;
        // The result stays null unless a token is stored for this package's app id; when one is,
        // the map carries openid and accesstoken.
        TokenStore.TokenInfo ti = TokenStore.getInstance().getTokenInfo(AppActivity.getContext(),
                PlatformAppIds.getAppId(AppActivity.getContext().getPackageName()));
        if (ti != null) {
            map = new HashMap<String, String>();
            map.put("openid", ti.openId);
            map.put("accesstoken", ti.accessToken);
        }
        return map;
    }

    @Override
    public String getToken() {
        String accessToken = null;
        // A registered WechatLoginListener takes precedence; TokenStore is read only when none is
        // registered, and null is returned if neither has a token.
        WechatLoginListener l = ShareManager.getInstance().getWechatLogin();
        if (l != null) {
            accessToken = l.getToken();
        } else {
            String appId = PlatformAppIds.getAppId(GameApp.mContext.getPackageName());
            TokenStore.TokenInfo t = TokenStore.getInstance().getTokenInfo(GameApp.mContext, appId);
            if (t != null) {
                accessToken = t.accessToken;
            }
        }

        return accessToken;
    }

    @Override
    public void reqMeInfo() {
        AuthWechatListener l = ShareManager.getInstance().getAuthWechat();
        if (l != null) {
            l.requestUserInfo(GameApp.mContext, new AuthResponseListener() {

                @Override
                public void onResp(boolean success, String userInfoOrErrMsg) {
                    if (success) {
                        // Success forwards the raw user-info string under 1001; failure is only
                        // logged, with no toast as in QQLogin.
                        NativeUtil.reqMeInfoCallbackOnGLThread(1001, userInfoOrErrMsg, false);
                    } else {
                        Logger2.error("WechatLogin", "request wechat userInfo fail:" + userInfoOrErrMsg);
                    }
                }
            });
        }
    }

    @Override
    public void reqMeFriends() {
    }

    @Override
    public void reqInviteAbleFriends() {
    }

    @Override
    public String getUserPictureById(String unionId) {
        return null;
    }

    static final class InstanceHolder {
        static final WechatLogin instance = new WechatLogin();
    }
}
