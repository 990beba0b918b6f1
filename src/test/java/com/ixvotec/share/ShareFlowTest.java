/*
 * Tests each kind of share, reading what reaches the engine as shareCallback(type, result). Before
 * each test the IPC provider is installed and AppActivity is started, the QQ share result is set
 * to cancel, and the engine's getPlayerInfo call is given "{}" as its reply. After each test the
 * QQ result goes back to success. install() registers a package with the shadow package manager,
 * so the share code finds that app. Flows that go through the system chooser are finished by
 * returning RESULT_OK to it.
 */
package com.ixvotec.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ixvotec.libqq.QQHelper;
import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.tile2.ShadowNativeUtil;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.SpringShareActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Each kind of share reaches its SDK handler or the system chooser, and the engine hears back. */
@RunWith(RobolectricTestRunner.class)
public class ShareFlowTest {
    /**
     * Started activities are read from this activity's shadow.
     */
    private AppActivity activity;

    @Before
    public void startGame() {
        ProcessHost.installIpcProvider();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // With QQ set to cancel, the QQ-zone share below answers (11, 2), while the other shares
        // answer with result 1.
        QQHelper.sShareResult = ShareConfig.RESULT_CANCEL;
        ShadowNativeUtil.setAnswer("getPlayerInfo", "{}");
    }

    @After
    public void sharesSucceedAgain() {
        // sShareResult is static, so it is put back after each test.
        QQHelper.sShareResult = ShareConfig.RESULT_SUCCESS;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void sdkSharesAnswerTheEngine() {
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        // Each share is awaited before the next one starts. The WeChat timeline share gives (7,
        // 1), and the WeChat red-packet share gives (6, 1).
        NativeUtil.energyShare(ShareConfig.TYPE_WECHAT_TIMELINE);
        assertNotNull(ShadowNativeUtil.awaitCall("shareCallback(7, 1)", 2000));
        NativeUtil.redpacketShare("http://h5.example/r", "Red packet", "For you", "http://h5.example/r.png", 10, 6);
        assertNotNull(ShadowNativeUtil.awaitCall("shareCallback(6, 1)", 2000));
        NativeUtil.energyShare(ShareConfig.TYPE_QQZONE);
        assertNotNull(ShadowNativeUtil.awaitCall("shareCallback(11, 2)", 2000));
        // Weibo counts as installed because of the package added above.
        assertTrue(NativeUtil.isWeiboInstalled());
        NativeUtil.energyShare(ShareConfig.TYPE_SINA);
        assertNotNull(ShadowNativeUtil.awaitCall("shareCallback(8, 1)", 2000));
    }

    @Test
    public void withoutWechatTheRankingGoesToTheChooser() {
        // No WeChat package is installed here, so the ranking share goes to the chooser. The
        // chooser wraps a send intent whose text ends with a space and RANKING_H5_URL.
        NativeUtil.rankingShare(ShareConfig.SCENE_TOP_CHARTS, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + ShareConfig.RANKING_H5_URL));
        // Returning RESULT_OK to the chooser gives shareCallback(5, 1).
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertNotNull(ShadowNativeUtil.awaitCall("shareCallback(5, 1)", 2000));
    }

    @Test
    public void springRedPacketShareAnswersOnReturn() {
        // as a red-packet share leaves it
        ShareConfig.sShareContentType = 4;
        // AppActivity starts SpringShareActivity, and that started intent is used to build it.
        NativeUtil.launchSpringShareActivity(1);
        ActivityController<SpringShareActivity> spring =
                Robolectric.buildActivity(SpringShareActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // The share button opens the chooser for a result.
        spring.get().findViewById(R.id.btn_share).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(spring.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // back within 2 s: the red packet counts as not sent, the share itself as done
        spring.pause().resume();
        // Two answers arrive: the red packet as not sent, and the share as done.
        assertNotNull(ShadowNativeUtil.awaitCall("notifySendRedPacketSuccess(false)", 2000));
        assertNotNull(ShadowNativeUtil.awaitCall("shareCallback(5, 1)", 2000));
    }

    @Test
    public void rankingInviteGoesStraightToWechat() {
        install("com.tencent.mm");
        // With WeChat installed, the invite starts WeChat's component directly instead of a
        // chooser.
        NativeUtil.inviteFriends(ShareConfig.SCENE_TOP_CHARTS);
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharePlatform.WeChat.getClassName(), invite.getComponent().getClassName());
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + ShareConfig.RANKING_H5_URL));
    }
}
