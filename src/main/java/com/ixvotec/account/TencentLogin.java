/*
 * Runs QQ and WeChat login through ShareManager's single Tencent login object and maps its
 * platform codes to the game's codes, 1003 as QQLogin stores and 1001 as WechatLogin stores.
 * login(int) registers this object as the callback, remembers the requested platform and starts a
 * 30-second timeout on the main-thread handler. onLoginResult cancels the timeout, records the
 * platform in key_login_platform, notifies native code and unregisters the callback. Most other
 * methods delegate to the Tencent login object and return false or null when ShareManager has
 * none. Construction registers nothing, so results reach this singleton only after login(int).
 */
package com.ixvotec.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ixvotec.LoginPlatformApi;
import com.ixvotec.share.SharePlatform;
import com.ixvotec.sharebase.ShareManager;
import com.ixvotec.sharebase.SocialPlatform;
import com.ixvotec.sharebase.auth.AuthResponseListener;
import com.ixvotec.sharebase.tencent.TencentLoginCallback;
import com.ixvotec.sharebase.callback.TokenRefreshCallback;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.view.DialogUtils;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.Logger2;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PackageUtils;
import com.ixvotec.util.PreferenceHelper;

import java.util.HashMap;

public class TencentLogin implements LoginPlatformApi.QQLoginPlatform, LoginPlatformApi.WechatLoginPlatform, SocialPlatform, TencentLoginCallback {

    /**
     * Assigned on the UI thread by callAppAuth and dismissed by onPause; each call replaces the
     * reference.
     */
    private Dialog loadingDialog = null;

    /**
     * Bound to the main Looper, whichever thread first calls getInstance(). Message 1 is the login
     * timeout toast.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // login(int) schedules this message 30 s ahead; mapped successes and failures remove
            // it before it can fire.
            if (msg.what == 1) {
                String mToast = GameApp.mContext.getString(R.string.login_timeout);
                showToast(mToast);
            }
        }
    };

    private static final class InstanceHolder {
        /**
         * Holder-class idiom: the singleton and its handler are created on the first getInstance()
         * call.
         */
        static final TencentLogin instance = new TencentLogin();
    }

    public static TencentLogin getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Package-private and empty; unlike QQLogin and WechatLogin, nothing is registered with
     * ShareManager here.
     */
    TencentLogin() {
    }

    /**
     * {@link #login(int)}
     */
    @Override
    @Deprecated
    public void loginIn(Activity activity) {
    }

    /**
     * 2 maps to 1003 and 1 maps to 1001; anything else, e.g. 0, gives -1, which callers treat as
     * unknown by testing for a value above 0.
     */
    private int toPlatformCode(int tencentCode) {
        if (tencentCode == 2) {
            return 1003;
        } else if (tencentCode == 1) {
            return 1001;
        }
        return -1;
    }

    @Override
    public void onLoginResult(int tencentPlatformCode, int optCode) {
        int platformCode = toPlatformCode(tencentPlatformCode);
        // By the branches below, 0 stores the login, 1 and 2 show auth_failed, 3 retries, and any
        // other value is ignored.
        switch (optCode) {
            case 0:
                LoginManager.getInstance().activityOnPause();
                // A success with an unmapped platform code stores and sends nothing, and its
                // timeout message stays queued; the callback is still reset below.
                if (platformCode > 0) {
                    handler.removeMessages(1);
                    PreferenceHelper.setInt("key_login_platform", platformCode);
                    Logger2.error("AppIdTAG", "execute onLoginResult method,set login platform " + platformCode);
                    NativeUtil.loginCallbackOnGLThread(platformCode, optCode, null);
                }
                // Passing null replaces this object as the registered callback until login(int)
                // sets it again.
                ShareManager.getInstance().addTencentLoginCallback(null); // reset callback
                break;
            case 1:
            case 2:
                LoginManager.getInstance().activityOnPause();
                // Failures cancel the timeout so that the timeout toast does not follow the
                // auth_failed toast.
                handler.removeMessages(1);
                showToast(GameApp.mContext.getString(R.string.auth_failed));
                ShareManager.getInstance().addTencentLoginCallback(null);//reset callback
                break;
            case 3:
                // retry the login on the platform chosen last
                if (loginPlatform > 0) {
                    com.ixvotec.sharebase.tencent.TencentLogin tl = ShareManager.getInstance().getTencentLogin();
                    if (tl != null) {
                        tl.login(loginPlatform);
                    }
                }
            default:
                break;
        }
    }

    /**
     * Last platform passed to login(int) and reused for retries; it is set only when a Tencent
     * login object exists.
     */
    private int loginPlatform = -1;

    public void login(int loginPlatform) {
        // The WeChat install check runs only for platform 1; other values go straight to the
        // Tencent login object.
        if ((loginPlatform == 1)
                && !PackageUtils.isHasPackage(GameApp.mContext, SharePlatform.WeChat.getPkgName())) {
            showToast(GameApp.mContext.getString(R.string.wechat_not_install));
        } else {
            com.ixvotec.sharebase.tencent.TencentLogin tl = ShareManager.getInstance().getTencentLogin();
            // With no Tencent login object, nothing is registered, remembered or scheduled.
            if (tl != null) {
                ShareManager.getInstance().addTencentLoginCallback(this);
                this.loginPlatform = loginPlatform;
                // Removing before sending leaves a single pending timeout, so a repeated login
                // restarts the 30 000 ms window instead of queuing two toasts.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 30 * 1000);
                tl.localLogin();
            }
        }

    }

    @Override
    public void loginOut() {
        // The callback is dropped first; the flag is set to 0 even when no Tencent login object
        // exists.
        ShareManager.getInstance().addTencentLoginCallback(null);
        com.ixvotec.sharebase.tencent.TencentLogin tl = ShareManager.getInstance().getTencentLogin();
        if (tl != null) {
            tl.logout();
        }
        PreferenceHelper.setInt("key_login_platform", 0);
        Logger2.error("AppIdTAG", "execute loginOut method,set login platform 0");
    }

    /**
     * @return false: 未登录&nbsp;true: 已登录
     */
    @Override
    public boolean isLogin() {
        // Any nonzero flag counts, so a login stored as 1003 by QQLogin or 1001 by WechatLogin
        // also reads as logged in here.
        return PreferenceHelper.getInt("key_login_platform", 0)
                != 0;
    }

    /**
     * 检查QQ用户令牌是否可用？
     *
     * @return true: 可用&nbsp;false: 不可用
     */
    public boolean isQQAccessTokenValid() {
        // This check and the two token checks below return false when ShareManager has no Tencent
        // login object.
        com.ixvotec.sharebase.tencent.TencentLogin tl = ShareManager.getInstance().getTencentLogin();
        boolean result = false;
        if (tl != null) {
            result = tl.isQQAccessTokenValid();
        }
        return result;
    }

    /**
     * 检查微信用户令牌是否可用？
     *
     * @return true: 可用&nbsp;false: 不可用
     */
    public boolean isWechatAccessTokenValid() {
        com.ixvotec.sharebase.tencent.TencentLogin tl = ShareManager.getInstance().getTencentLogin();
        boolean result = false;
        if (tl != null) {
            result = tl.isWechatAccessTokenValid();
        }
        return result;
    }

    /**
     * 检查微信用户刷新令牌是否可用？
     *
     * @return true: 可用&nbsp;false: 不可用
     */
    public boolean isWechatRefreshTokenValid() {
        com.ixvotec.sharebase.tencent.TencentLogin tl = ShareManager.getInstance().getTencentLogin();
        boolean result = false;
        if (tl != null) {
            result = tl.isWechatRefreshTokenValid();
        }
        return result;
    }

    /**
     * 更新微信的access_token
     */
    public void refreshAccessToken(TokenRefreshCallback callback) {
        // With no Tencent login object the callback is never called.
        com.ixvotec.sharebase.tencent.TencentLogin tl = ShareManager.getInstance().getTencentLogin();
        if (tl != null) {
            tl.refreshAccessToken(callback);
        }
    }

    @Override
    public String getToken() {
        String accessToken = null;
        com.ixvotec.sharebase.tencent.TencentLogin tl = ShareManager.getInstance().getTencentLogin();
        if (tl != null) {
            accessToken = tl.getToken();
        }

        return accessToken;
    }

    @Override
    public void reqMeInfo() {
        com.ixvotec.sharebase.tencent.TencentLogin tl = ShareManager.getInstance().getTencentLogin();

        if (tl != null) {
            final com.ixvotec.sharebase.tencent.TencentLogin tencentLogin = tl;
            // The platform is read when the response arrives, not when the request was made; an
            // unmapped code drops a successful response without telling native code.
            tl.getUserInfo(new AuthResponseListener() {

                @Override
                public void onResp(boolean success, String userInfoOrErrMsg) {
                    if (success) {
                        int tencentPlatformCode = tencentLogin.getLoginPlatform();
                        int platformCode = toPlatformCode(tencentPlatformCode);
                        if (platformCode > 0) {
                            NativeUtil.reqMeInfoCallbackOnGLThread(platformCode, userInfoOrErrMsg, false);
                        }
                    } else {
                        // Failure shows the error text and logs it; native code is not notified.
                        Toast.makeText(GameApp.mContext, userInfoOrErrMsg, Toast.LENGTH_SHORT).show();
                        Logger2.error("QQLogin", "request qq userInfo fail:" + userInfoOrErrMsg);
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

    @Override
    public HashMap<String, String> getWechatLoginedInfo() {
        com.ixvotec.sharebase.tencent.TencentLogin tl = ShareManager.getInstance().getTencentLogin();
        if (tl == null) {
            return null;
        }
        // Returns the same source as getQQLoginedInfo, since both call tl.getUserInfo() whichever
        // platform is logged in.
        return tl.getUserInfo();
    }

    @Override
    public HashMap<String, String> getQQLoginedInfo() {
        com.ixvotec.sharebase.tencent.TencentLogin tl = ShareManager.getInstance().getTencentLogin();
        if (tl == null) {
            return null;
        }
        return tl.getUserInfo();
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

    private void showToast(final String mToast) {
        // With no current activity the toast is skipped, and this includes the timeout toast from
        // the handler.
        Activity activity = AppActivity.getActivityRef();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(GameApp.mContext, mToast, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    public boolean switchUser(boolean clearAll) {
        com.ixvotec.sharebase.tencent.TencentLogin tl = ShareManager.getInstance().getTencentLogin();
        if (tl == null) {
            return false;
        }
        // Returns false when no Tencent login object exists; otherwise returns that object's
        // result for clearAll.
        return tl.switchUser(clearAll);
    }

}
