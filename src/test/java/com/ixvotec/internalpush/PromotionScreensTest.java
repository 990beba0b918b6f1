/*
 * Covers the two full-screen promotions, both published in setUp. The insert screen must be
 * allowed, report its show, and on an image click finish and open the promoted app's link. The
 * open screen is refused until its launch count is met. Once shown, it resets the count and holds
 * a static reference to itself. Closing it from the engine stays silent, while a back press
 * reports onOpenScreenClose to the engine.
 */
package com.ixvotec.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

import android.content.Intent;

import com.ixvotec.internalpush.check.cache.ImageCacheManager;
import com.drarivik.cloudconfig.testsupport.ConfigServer;
import com.ixvotec.internalpush.testsupport.PushHost;
import com.ixvotec.internalpush.ui.InsertScreenActivity;
import com.ixvotec.internalpush.ui.OpenScreenActivity;
import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.tile2.ShadowNativeUtil;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.tiles2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The full-screen promotions: the insert screen and the open screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class PromotionScreensTest {
    /**
     * A new host per test; tearDown stops its server.
     */
    private PushHost host;

    @Before
    public void setUp() throws Exception {
        host = new PushHost();
        // The open-screen item has show_by_startup 2, which the second test's launch count is
        // checked against.
        host.publish("{\"func_type\":2,\"section\":\"section_insert_screen\",\"data\":[{\"pro_id\":41,"
                        + "\"pkg_name\":\"com.example.ins\",\"bg_image_url\":\"$i.png\",\"jump_url\":\"https://example.com/ins\"}]}",
                "{\"func_type\":2,\"section\":\"section_open_screen\",\"data\":[{\"pro_id\":51,"
                        + "\"pkg_name\":\"com.example.open\",\"bg_image_url\":\"$o.png\",\"show_by_startup\":2,"
                        + "\"jump_url\":\"https://example.com/open\"}]}");
        // Both background images must be cached before any test starts.
        assertTrue(ConfigServer.await(() -> ImageCacheManager.getImgLocalPath(host.app, "section_insert_screen",
                host.server.url("/files/i.png")) != null && ImageCacheManager.getImgLocalPath(host.app,
                "section_open_screen", host.server.url("/files/o.png")) != null));
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    /**
     * Checks that the next started activity is of the expected class, then builds it from that
     * intent and runs it through setup.
     */
    private ActivityController<? extends InsertScreenActivity> shown(Class<? extends InsertScreenActivity> type) {
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void insertScreenShowsAndOpensThePromotedApp() {
        assertTrue(InternalPushFacade.canShowInsertScreen(host.app));
        // Checking whether the insert screen may show already adds a type 6, action 19 row.
        assertNotNull(PushHost.appRow(6, 19));
        InternalPushFacade.showInsertScreen(host.app);
        assertEquals("41", PushHost.appRow(6, 1).get("proid"));

        InsertScreenActivity screen = shown(InsertScreenActivity.class).get();
        // A click on the image finishes the screen, opens the jump URL and adds a type 6, action 2
        // row with the package.
        screen.findViewById(R.id.internal_push_image).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("https://example.com/ins", shadowOf(host.app).getNextStartedActivity().getDataString());
        assertEquals("com.example.ins", PushHost.appRow(6, 2).get("pkg"));
    }

    @Test
    public void openScreenWaitsForItsLaunchesAndItsCloseReachesTheEngine() {
        ProcessHost.installIpcProvider();
        // AppActivity is set up so the open screen's close can reach the engine.
        Robolectric.buildActivity(AppActivity.class).setup();
        // this is the first launch; the item asks for two
        assertFalse(InternalPushFacade.canShowOpenScreen(host.app, 1, false));
        // The refusal is reported as type 1, action 4, with extra starting "51:" followed by the
        // startup-time error code.
        assertTrue(PushHost.appRow(1, 4).get("extra").startsWith("51:" + com.ixvotec.internalpush.check.PushConditionChecker.ERROR_CODE_STARTUP_TIME));

        // With launch_time at 2 the item's show_by_startup of 2 is met; showing the screen then
        // resets the count to 0.
        com.ixvotec.internalpush.check.PrefUtil.setInt("launch_time", 2);
        assertTrue(InternalPushFacade.canShowOpenScreen(host.app, 1, false));
        InternalPushFacade.showOpenScreen(host.app);
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        ActivityController<OpenScreenActivity> screen = Robolectric.buildActivity(OpenScreenActivity.class, intent).setup();
        // While alive, the open screen is reachable through getActivityRef.
        assertSame(screen.get(), OpenScreenActivity.getActivityRef());
        assertEquals(0, com.ixvotec.internalpush.check.PrefUtil.getInt("launch_time", -1));

        // the engine closes it silently; back tells the engine
        NativeUtil.closeOpenScreen();
        // Waiting 300 ms finds no onOpenScreenClose: an engine-requested close finishes the screen
        // without calling back.
        assertNull(ShadowNativeUtil.awaitCall("onOpenScreenClose", 300));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Destroying the screen clears the static reference.
        assertNull(OpenScreenActivity.getActivityRef());
        // A second screen from the same intent checks that a back press finishes it and calls
        // onOpenScreenClose().
        OpenScreenActivity again = Robolectric.buildActivity(OpenScreenActivity.class, intent).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertNotNull(ShadowNativeUtil.awaitCall("onOpenScreenClose()", 2000));
    }
}
