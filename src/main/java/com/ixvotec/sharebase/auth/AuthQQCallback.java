package com.ixvotec.sharebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * QQ sign-in, done by the QQ SDK glue. Results go to ShareManager's QQ auth callback.
 */
public interface AuthQQCallback {
    void init(Context context);

    void login(Activity activity);

    void loginOut(Context context);

    boolean isLogin();

    String getToken();

    void requestUserInfo(Context context, AuthResponseListener listener);

    void onActivityResultForAuth(int requestCode, int resultCode, Intent data);
}
