/*
 * Drives NativeUtil's static methods the way the engine would, with ProcessGameApp as the
 * application and a fully set-up AppActivity. Each effect is checked where it lands:
 * ShadowNativeUtil's record of engine calls, preferences, intents started through the shadowed
 * application or activity, shown dialogs and toasts, the view tree, or the analytics event list.
 * Work the bridge posts to the main thread is run by idle or by ShadowNativeUtil.awaitCall, which
 * also moves the looper clock.
 */
package com.ixvotec.util;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.adnetwork.sdk.AdNetwork;
import com.ixvotec.debug.upload.ServiceInitializer;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ProcessGameApp;
import com.ixvotec.tile2.ShadowNativeUtil;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.SpringShareActivity;
import com.ixvotec.tiles2.R;
import com.ixvotec.webview.ui.WebViewActivity;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bridge's jobs, called as the engine calls them (NativeUtil's static methods, with GameApp and
 * AppActivity up); each result is read where the job leaves it: the calls Java made into the
 * engine, preferences, started intents, shown dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProcessGameApp.class)
public class NativeBridgeTest {

    private Application app;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    /**
     * Runs before every test. The ad network is set to fill, and the stored cloud ad setting is
     * emptied before AppActivity starts; the tests that need a cloud setting write their own JSON
     * into it.
     */
    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        AdNetwork.setFill(true);
        PreferenceHelper.setString(PreferenceHelper.KEY_AD_NEW_CN, "");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Takes the activity through its whole teardown and sets fill back to true, because one test
     * turns it off and the setting is class-level.
     */
    @After
    public void closeGame() {
        controller.pause().stop().destroy();
        AdNetwork.setFill(true);
    }

    @Test
    public void adsShowThroughTheNetworkAndTellTheEngine() {
        // Before initAdsAndSoOn no ad can show; after it and one idle, both type 2 and type 1
        // report ready.
        assertFalse(NativeUtil.canAdShow(1, 0, 0, true));
        NativeUtil.initAdsAndSoOn();
        idle();
        assertTrue(NativeUtil.canAdShow(2, 0, 0, true));
        assertTrue(NativeUtil.canAdShow(1, 0, 0, true));

        NativeUtil.showAd(2, 0, 0);
        // The engine record is never cleared in this test, so each wait uses a prefix that carries
        // the first argument, and the expected text pins down the rest.
        assertEquals("adStatusCallback(1, 1001, 2)", ShadowNativeUtil.awaitCall("adStatusCallback(1", 2000));
        assertEquals("adStatusCallback(4)", ShadowNativeUtil.awaitCall("adStatusCallback(4", 2000));
        NativeUtil.showAd(1, 0, 0);
        assertEquals("adStatusCallback(2, 1001, 1)", ShadowNativeUtil.awaitCall("adStatusCallback(2", 2000));
    }

    @Test
    public void withoutAFilledAdNothingShowsAndTheEngineHearsNothing() {
        AdNetwork.setFill(false);
        NativeUtil.adPrepare(2);
        idle();
        assertFalse(NativeUtil.canAdShow(2, 0, 0, true));
        NativeUtil.showAd(2, 0, 0);
        // A 300 ms window in which no adStatusCallback of any form may appear.
        assertNull(ShadowNativeUtil.awaitCall("adStatusCallback", 300));
    }

    @Test
    public void theCloudsInterstitialPageOpensInTheWebView() {
        PreferenceHelper.setString(PreferenceHelper.KEY_AD_NEW_CN,
                "{\"open\":true,\"interstitial_url\":\"http://ads.game.example/page\"}");
        NativeUtil.showAd(2, 0, 0);
        // Read straight after showAd without idling, so the WebViewActivity start has already
        // happened inside that call.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://ads.game.example/page", started.getStringExtra(WebViewActivity.WEBVIEW_URL));
    }

    @Test
    public void theCloudsGiftIconShowsOnTheGameScreen() {
        PreferenceHelper.setString(PreferenceHelper.KEY_AD_NEW_CN,
                "{\"gift_icon_url\":\"http://127.0.0.1:1/icon.gif\",\"gift_url\":\"http://ads.game.example/gift\"}");
        // The game's own view is the first child of the content frame, and the gift icon is
        // counted as a second child there.
        ViewGroup game = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        NativeUtil.showGifIcon(100, 200, 50, 50, "", "");
        idle();
        assertEquals(2, game.getChildCount());
        NativeUtil.hideGifIcon();
        idle();
        assertEquals(1, game.getChildCount());
    }

    @Test
    public void dialogsAndTipsShowOnTheGameScreen() {
        NativeUtil.showGDPRDialog();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The GDPR dialog shows only once this static flag is set; the finally block puts it back
        // so later tests do not inherit it.
        GameApp.isGDPREnforcedCountry = true;
        try {
            NativeUtil.showGDPRDialog();
            idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            GameApp.isGDPREnforcedCountry = false;
        }

        NativeUtil.toastTip("Saved");
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        NativeUtil.showWeekActivityGuide();
        idle();
        assertEquals(app.getString(R.string.week_game_guide_title),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void aRecordedTrackPlaysOnTheShareScreenAndPausesWithIt() {
        // Two notes, at 0 and 500 ms of track time; the first must play as soon as the share
        // screen is up.
        NativeUtil.ShareMusicTrack("[{\"time\":0,\"sound\":\"c4\",\"type\":\"piano\"},"
                + "{\"time\":500,\"sound\":\"e4\",\"type\":\"piano\"}]", 3, 1);
        NativeUtil.launchSpringShareActivity(1);
        ActivityController<SpringShareActivity> share =
                Robolectric.buildActivity(SpringShareActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals("playSoundEffect(c4, piano)", ShadowNativeUtil.awaitCall("playSoundEffect", 2000));

        share.pause();
        // A full second of looper time passes while paused, well past the 500 ms note, yet e4 must
        // not play until resume.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(ShadowNativeUtil.awaitCall("playSoundEffect(e4", 100));
        share.resume();
        assertEquals("playSoundEffect(e4, piano)", ShadowNativeUtil.awaitCall("playSoundEffect(e4", 2000));
    }

    @Test
    public void thePhoneLoginDialogLogsInThroughTheEngine() {
        NativeUtil.showMobileLoginDialog();
        idle();
        Dialog login = ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        // The first EditText found takes the phone number and the second takes the code.
        collectEditTexts(login.getWindow().getDecorView(), fields);
        fields.get(0).setText("13800000000");
        fields.get(1).setText("1234");
        ((android.app.AlertDialog) login).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals("mobileLogin(13800000000, 1234)", ShadowNativeUtil.awaitCall("mobileLogin(", 2000));

        // A result of 0 from the engine closes the dialog and stores 1002 as the login platform.
        NativeUtil.mobileLoginCallback(0);
        idle();
        assertFalse(login.isShowing());
        assertEquals(1002, PreferenceHelper.getInt("key_login_platform_for_cn", 0));
    }

    @Test
    public void activityAndLevelsAreReportedToAnalytics() {
        MobclickAgent.EVENTS.clear();
        NativeUtil.onActiveDataReported(true);
        NativeUtil.startLevel();
        NativeUtil.endLevel();
        assertEquals("[GameActive {isNewUser=true}, startLevel game1, finishLevel game1]", MobclickAgent.EVENTS.toString());
    }

    @Test
    public void aDebugReportIsUploadedAndTheEngineToldTheResult() throws Exception {
        final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port. The handler keeps each request body and answers
        // 200 for /ok and 500 for any other path, with no response body (-1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(read(exchange.getRequestBody()));
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ServiceInitializer.sUploadUrl = base + "/ok";
            NativeUtil.uploadDebugInfo("crash", "user-7", "social-9");
            assertEquals("onUploadDebugInfoRes(0)", ShadowNativeUtil.awaitCall("onUploadDebugInfoRes", 5000));
            assertTrue(bodies.get(0).contains("\"user_id\":\"user-7\""));

            // Cleared so the next wait cannot return the first upload's onUploadDebugInfoRes(0).
            ShadowNativeUtil.reset();
            ServiceInitializer.sUploadUrl = base + "/down";
            NativeUtil.uploadDebugInfo("crash", "user-7", "social-9");
            assertEquals("onUploadDebugInfoRes(-1)", ShadowNativeUtil.awaitCall("onUploadDebugInfoRes", 5000));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void songUnlocksGoToTheEngine() {
        NativeUtil.startUnLockSongs("[{\"songId\":3,\"moneyType\":1,\"moneyNum\":20}]");
        // The record lists songId 3 first, moneyNum 20 second, moneyType 1 third, and false last.
        assertEquals("pushUnlockMusicNotify(3, 20, 1, false)", ShadowNativeUtil.awaitCall("pushUnlockMusicNotify", 2000));
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first walk in child order, so EditTexts come out in the order they sit in the view
     * tree.
     */
    private static void collectEditTexts(android.view.View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectEditTexts(group.getChildAt(i), out);
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Reads until read returns -1 at end of stream, then decodes the collected bytes as UTF-8.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
