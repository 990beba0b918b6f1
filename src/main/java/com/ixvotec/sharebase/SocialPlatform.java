package com.ixvotec.sharebase;

import android.app.Activity;

/**
 * A sign-in platform as LoginManager drives it.
 */
public interface SocialPlatform {
    void loginIn(Activity activity);

    void loginOut();

    boolean isLogin();

    String getToken();

    void reqMeInfo();

    void reqMeFriends();

    void reqInviteAbleFriends();
}
