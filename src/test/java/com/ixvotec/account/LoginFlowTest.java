/*
 * Drives sign-in through the NativeUtil calls the engine makes. Before each test, AppActivity is
 * started in Robolectric with ProcessHost's IPC provider installed, and any earlier sign-in of the
 * first platform type is cleared. ShadowNativeUtil records the callbacks sent back to the engine.
 * The static sLoginResult chooses the outcome of the next sign-in: 0, restored after every test,
 * lets it succeed, and 2 makes it fail.
 */
package com.ixvotec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvotec.libqq.QQHelper;
import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ShadowNativeUtil;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The engine signs in with QQ or WeChat through the Tencent sign-in, which the stand-in answers. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Before
    public void startGame() {
        ProcessHost.installIpcProvider();
        Robolectric.buildActivity(AppActivity.class).setup();
        NativeUtil.loginOut(LoginManager.TYPE_LOGIN_PLATFORM_QQ);
    }

    @After
    public void signInSucceedsAgain() {
        QQHelper.sLoginResult = 0;
    }

    @Test
    public void loginSucceedsAndAFailedOneIsToasted() {
        NativeUtil.loginIn(LoginManager.TYPE_LOGIN_PLATFORM_QQ);
        // awaitCall waits up to 3000 ms for a recorded call starting with "loginCallback(" and
        // returns its full text, so the exact arguments of a success are compared.
        assertEquals("loginCallback(1003, 0, null)", ShadowNativeUtil.awaitCall("loginCallback(", 3000));
        assertTrue(NativeUtil.isLogin(LoginManager.TYPE_LOGIN_PLATFORM_QQ));
        assertTrue(TencentLogin.getInstance().isQQAccessTokenValid());
        assertEquals(TencentLogin.getInstance().getToken(), NativeUtil.getToken(LoginManager.TYPE_LOGIN_PLATFORM_QQ));

        NativeUtil.loginOut(LoginManager.TYPE_LOGIN_PLATFORM_QQ);
        // Clears the recorded calls so the failing attempt below cannot match the earlier success.
        ShadowNativeUtil.reset();
        QQHelper.sLoginResult = 2;
        NativeUtil.loginIn(LoginManager.TYPE_LOGIN_PLATFORM_QQ);
        ShadowLooper.idleMainLooper();
        // A failed sign-in shows the auth_failed toast, sends no callback within 300 ms and leaves
        // the type signed out.
        assertEquals(GameApp.mContext.getString(R.string.auth_failed), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowNativeUtil.awaitCall("loginCallback(", 300));
        assertFalse(NativeUtil.isLogin(LoginManager.TYPE_LOGIN_PLATFORM_QQ));
    }

    @Test
    public void wechatLoginNeedsWechat() {
        NativeUtil.loginIn(LoginManager.TYPE_LOGIN_PLATFORM_WECHAT);
        ShadowLooper.idleMainLooper();
        // Without the app this type needs, sign-in shows the wechat_not_install toast and no token
        // becomes valid.
        assertEquals(GameApp.mContext.getString(R.string.wechat_not_install), ShadowToast.getTextOfLatestToast());
        assertFalse(TencentLogin.getInstance().isWechatAccessTokenValid());
    }

    @Test
    public void tencentLoginStartsOnAThreadWithoutLooper() throws Exception {
        // A new thread has no Looper, so this checks that building the login object and asking
        // whether its token is valid works there. A RuntimeException is stored instead of thrown,
        // so assertEquals fails showing it rather than the thread dying unseen.
        final Object[] answer = new Object[1];
        Thread engine = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    answer[0] = new TencentLogin().isQQAccessTokenValid();
                } catch (RuntimeException e) {
                    answer[0] = e;
                }
            }
        });
        engine.start();
        engine.join();
        assertEquals(false, answer[0]);
    }
}
