/*
 * Sends NativeUtil.notifyUIChange scene 4, then scene 0, and lets the main looper run after each.
 * Scene 4 must leave the game marked as playing, the update check not yet done and DmcSdk
 * disabled. Scene 0 comes after the login's account flag is set and queued GL tasks are run. It
 * must produce a checkDiffAccount call, set the update-once flag, enable DmcSdk again and start
 * UpdateService with is_initiative false.
 */
package com.ixvotec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cmcm.dmc.sdk.DmcSdk;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.tile2.ShadowNativeUtil;
import com.ixvotec.util.GlTaskQueue;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PreferenceHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's scene changes reach GameApp's main-page listener, which asks for the update check
 * and for the account check the login left pending, and turn the service process's data SDK off while a game is played.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageSceneTest {

    /**
     * Runs main-looper work that is due within the next 200 ms of simulated time, so tasks the
     * scene listener posts or delays get a chance to run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void reachingTheMainPageStartsTheUpdateCheckOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessHost.installIpcProvider();
        // Old service starts are cleared, so the scan below only sees services started by these
        // scene changes.
        shadowOf(app).clearStartedServices();
        NativeUtil.notifyUIChange(4);
        idle();
        assertTrue(GameSceneManager.getInstance().isGaming());
        assertFalse(UpdateManager.getCheckUpdateOnce(app));
        assertFalse(DmcSdk.getInstance().isEnabled());

        // The flag is set before scene 0, so the main-page listener finds the account check left
        // pending.
        PreferenceHelper.setBoolean("key_login_select_account", true);
        NativeUtil.notifyUIChange(0);
        idle();
        // Tasks the listener queued for the GL thread run here on the test thread; the
        // checkDiffAccount call is only awaited afterwards.
        GlTaskQueue.execute();
        assertNotNull(ShadowNativeUtil.awaitCall("checkDiffAccount(", 2000));
        assertTrue(UpdateManager.getCheckUpdateOnce(app));
        assertTrue(DmcSdk.getInstance().isEnabled());
        Intent service;
        // Other services may be started before the update service; the loop stops at the first
        // intent aimed at UpdateService.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!UpdateService.class.getName().equals(service.getComponent().getClassName()));
        // The default passed is true, so this passes only if the extra is present and set to
        // false.
        assertFalse(service.getBooleanExtra("is_initiative", true));
    }
}
