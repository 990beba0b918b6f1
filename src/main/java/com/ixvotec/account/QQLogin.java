/*
 * Drives QQ sign-in through the AuthQQCallback that ShareManager holds, and reports outcomes to
 * native code under platform code 1003. The singleton registers itself with ShareManager when it
 * is built, so login results come back in onLoginResult and user info comes back in onResp.
 * Logged-in state lives in the shared preference key_login_platform, which WechatLogin and
 * TencentLogin also write; here it counts as logged in only when it holds 1003. A token refresh is
 * a fresh login whose result goes to the stored RefreshCallback instead of native code.
 */
package com.ixvotec.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.ixvotec.LoginPlatformApi;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.share.SharePlatform;
import com.ixvotec.sharebase.PlatformAppIds;
import com.ixvotec.sharebase.ShareManager;
import com.ixvotec.sharebase.TokenRefreshApi;
import com.ixvotec.sharebase.TokenStore;
import com.ixvotec.sharebase.auth.AuthQQCallback;
import com.ixvotec.sharebase.auth.AuthResponseListener;
import com.ixvotec.sharebase.auth.WechatAuthCallback;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.view.DialogUtils;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.Logger2;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PackageUtils;
import com.ixvotec.util.PreferenceHelper;

import java.util.HashMap;

public class QQLogin implements LoginPlatformApi.QQLoginPlatform, WechatAuthCallback, AuthResponseListener, TokenRefreshApi {
    /**
     * 刷新令牌回调
     */
    private RefreshCallback loginCallback = null;
    /**
     * Assigned on the UI thread by callAppAuth and dismissed by onPause; each callAppAuth replaces
     * the reference.
     */
    private Dialog loadingDialog = null;

    public QQLogin() {
        // Each construction repeats both registrations, so routing of QQ results to this object
        // depends on the singleton having been created first.
        ShareManager.getInstance().addQQAuthCallback(this);
        ShareManager.getInstance().setQQLoginImpl(this);
    }

    /**
     * Holder-class idiom: the instance and its ShareManager registration are created on the first
     * call, and class initialisation makes that happen once.
     */
    public static QQLogin getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void loginIn(final Activity activity) {
        // When the QQ app is missing, only a toast is shown; this path calls neither native code
        // nor a RefreshCallback that refreshToken stored, so that callback stays pending.
        if (!PackageUtils.isHasPackage(activity, SharePlatform.QQ.getPkgName())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            AuthQQCallback mAuthQQCallback = ShareManager.getInstance().getAuthQQCallback();

            if (mAuthQQCallback != null) {
                // init gets the application context before every login; the activity is passed
                // only to login itself.
                mAuthQQCallback.init(GameApp.mContext);
                mAuthQQCallback.login(activity);
            }
        }
    }

    @Override
    public void onLoginResult(int result) {
        // Only result 0 marks the user as logged in via QQ; any other result leaves whatever
        // platform value was stored before.
        if (result == 0) {
            PreferenceHelper.setInt("key_login_platform", 1003);
        }
        // A pending refresh callback takes the result instead of native code. It is cleared
        // here, so later results go to native code.
        if (loginCallback != null) {
            RefreshCallback callback = loginCallback;
            loginCallback = null;
            callback.onRefreshTokenResult(result);
        } else {
            NativeUtil.loginCallbackOnGLThread(1003, result, null);
        }
    }

    @Override
    public void callAppAuth() {
        // With no current activity no loading dialog appears; creating and showing it both run
        // through runOnUiThread, and loadingDialog is assigned there.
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
        // The reference is kept after dismissing, so a later onPause dismisses the same dialog
        // again.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void loginOut() {
        AuthQQCallback mAuthQQCallback = ShareManager.getInstance().getAuthQQCallback();
        if (mAuthQQCallback != null) {
            // The platform flag and the stored QQ user info are cleared only when an
            // AuthQQCallback is registered; the pending refresh callback is dropped in either
            // case.
            PreferenceHelper.setInt("key_login_platform", 0);
            mAuthQQCallback.loginOut(GameApp.mContext);
            TokenStore.getInstance().clearQQUserInfo(GameApp.mContext, PlatformAppIds.getQQAppId(GameApp.mContext.getPackageName()));
        }
        loginCallback = null;
    }

    /**
     * @return false: 未登录&nbsp;true: 已登录
     */
    @Override
    public boolean isLogin() {
        ShareHelper.getInstance().isSupportQQ();
        // True only while the shared flag holds 1003, so a WeChat login stored as 1001 reads as
        // logged out here.
        return (PreferenceHelper.getInt("key_login_platform", 0) == 1003);
    }

    /**
     * 当前用户令牌是否可用？
     *
     * @return true: 可用&nbsp;false: 不可用
     */
    @Override
    public boolean isAccessTokenValid() {
        boolean result = false;
        // Validity is whatever the AuthQQCallback reports from isLogin after init; with no
        // callback registered the result is false.
        AuthQQCallback mAuthQQCallback = ShareManager.getInstance().getAuthQQCallback();
        if (mAuthQQCallback != null) {
            mAuthQQCallback.init(GameApp.mContext);
            result = mAuthQQCallback.isLogin();
        }
        return result;
    }

    /**
     * 当前用户刷新令牌是否可用？
     *
     * @return true: 可用&nbsp;false: 不可用
     */
    @Override
    public boolean isRefreshTokenValid() {
        // No QQ refresh token is tracked here; refreshing goes through refreshToken, which runs a
        // full login.
        return false;
    }

    /**
     * 刷新令牌
     */
    @Override
    public void refreshToken(RefreshCallback callback) {
        // The callback is stored only when an activity exists, otherwise it is never called; once
        // stored, the next login result reaches it through onLoginResult instead of native code.
        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            loginCallback = callback;
            loginIn(activity);
        }
    }

    @Override
    public String getToken() {
        String token = null;
        AuthQQCallback mAuthQQCallback = ShareManager.getInstance().getAuthQQCallback();
        if (mAuthQQCallback != null) {
            // Stays null when no AuthQQCallback is registered.
            token = mAuthQQCallback.getToken();
        }
        return token;
    }

    @Override
    public void reqMeInfo() {
        AuthQQCallback mAuthQQCallback = ShareManager.getInstance().getAuthQQCallback();
        // The response comes back through onResp on this object.
        if (mAuthQQCallback != null)
            mAuthQQCallback.requestUserInfo(GameApp.mContext, this);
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

    @Override
    public void onResp(boolean success, String userInfoOrErrMsg) {
        if (success) {
            // Success passes the raw user-info string to native code under 1003; failure shows the
            // message and logs it, and native code is not told.
            NativeUtil.reqMeInfoCallbackOnGLThread(1003, userInfoOrErrMsg, false);
        } else {
            Toast.makeText(GameApp.mContext, userInfoOrErrMsg, Toast.LENGTH_SHORT).show();
            Logger2.error("QQLogin", "request qq userInfo fail:" + userInfoOrErrMsg);
        }
    }

    /**
     * 如果已登录, 返回用户信息（非好友），如果未登录，返回null
     */
    @Override
    public HashMap<String, String> getQQLoginedInfo() {
        // Reads the QQ user info stored for the app id that PlatformAppIds returns for this
        // package; null when nothing is stored.
        TokenStore.QQUserInfo userQQInfo = TokenStore.getInstance().getQQUserInfo(AppActivity.getContext(), PlatformAppIds.getQQAppId(AppActivity.getContext().getPackageName()));
        if (userQQInfo == null)
            return null;

        HashMap<String, String> info = new HashMap<>();
        // payToken is exposed under the key openkey, and openId under openid.
        info.put("openkey", userQQInfo.payToken);
        info.put("openid", userQQInfo.openId);
        return info;
    }

    static final class InstanceHolder {
        static final QQLogin instance = new QQLogin();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AuthQQCallback mAuthQQCallback = ShareManager.getInstance().getAuthQQCallback();
        if (mAuthQQCallback != null) {
            // Passes the activity result on unchanged; it is dropped when no AuthQQCallback is
            // registered.
            mAuthQQCallback.onActivityResultForAuth(requestCode, resultCode, data);
        }
    }
}
