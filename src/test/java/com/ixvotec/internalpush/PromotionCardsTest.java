/*
 * Publishes promotion sections through PushHost's config server and checks, through
 * InternalPushFacade, when each card may show, what data it returns, what a click opens and which
 * report rows it adds. The result-card test shields one app and expects the section's other app to
 * take its place. The settings-and-family test sets up AppActivity so the engine is told of both
 * card updates. It then checks red-dot priority, that showing the family cards clears its dot,
 * both clicks, and the installed-app check.
 */
package com.ixvotec.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ixvotec.internalpush.check.cache.ImageCacheManager;
import com.ixvotec.internalpush.data.ResultCardData;
import com.drarivik.cloudconfig.testsupport.ConfigServer;
import com.ixvotec.internalpush.testsupport.PushHost;
import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.tile2.ShadowNativeUtil;
import com.ixvotec.tile2.ui.AppActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Map;

/**
 * The result, settings and family-games cards, pulled from the cloud config into the UI process.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class PromotionCardsTest {
    /**
     * A new host per test; tearDown stops its server.
     */
    private PushHost host;

    @Before
    public void setUp() throws Exception {
        host = new PushHost();
    }

    @After
    public void tearDown() {
        host.server.stop();
    }

    /**
     * Waits through ConfigServer.await until ImageCacheManager has a local path for the file's
     * server URL in that section; name is the failure message.
     */
    private void awaitImage(final String section, final String name) throws Exception {
        assertTrue(name, ConfigServer.await(() ->
                ImageCacheManager.getImgLocalPath(host.app, section, host.server.url("/files/" + name)) != null));
    }

    @Test
    public void resultCardShowsClicksAndIsShielded() throws Exception {
        // "$" becomes the server's file URL in PushHost.publish; only the first item has
        // shield_time 30.
        host.publish("{\"func_type\":2,\"section\":\"section_quit_card\",\"data\":["
                + "{\"pro_id\":11,\"pkg_name\":\"com.example.quit\",\"title\":\"Quit\",\"icon_url\":\"$q.png\","
                + "\"jump_url\":\"https://example.com/quit\",\"shield_time\":30},"
                + "{\"pro_id\":12,\"pkg_name\":\"com.example.other\",\"icon_url\":\"$o.png\",\"jump_url\":\"https://example.com/o\"}]}");
        // Both icons must be cached before the card checks below.
        awaitImage("section_quit_card", "q.png");
        awaitImage("section_quit_card", "o.png");

        // Scene 4 is passed here and comes back as "scene" in the show row checked below.
        assertTrue(InternalPushFacade.canShowResultCard(host.app, 4, false));
        String json = InternalPushFacade.getResultCardData(host.app);
        assertEquals("com.example.quit", new JSONObject(json).getString("pkg_name"));
        // Type 5, action 1 is the result card's show report; it carries proid 11 of the first
        // item.
        Map<String, String> show = PushHost.appRow(5, 1);
        assertEquals("11", show.get("proid"));
        assertEquals("4", show.get("scene"));

        // Clicking starts an activity with the jump URL as data and adds a type 5, action 2 row
        // with the package.
        InternalPushFacade.clickResultCard(host.app, json);
        Intent jump = shadowOf(host.app).getNextStartedActivity();
        assertEquals("https://example.com/quit", jump.getDataString());
        assertEquals("com.example.quit", PushHost.appRow(5, 2).get("pkg"));

        // shielding the app keeps it away for its shield days; the section's other app still shows
        NeituiAppPush.getInst().onClickShield(host.app, new ResultCardData(json));
        // Shielding adds a type 5, action 11 row.
        assertNotNull(PushHost.appRow(5, 11));
        assertTrue(InternalPushFacade.canShowResultCard(host.app, 4, false));
        assertEquals("com.example.other", InternalPushFacade.getResultCardDataNt(host.app).getPkgName());
    }

    @Test
    public void settingsAndFamilyCardsShowTheirRedDotsByPriority() throws Exception {
        ProcessHost.installIpcProvider();
        Robolectric.buildActivity(AppActivity.class).setup();
        host.publish("{\"func_type\":2,\"section\":\"section_setting_card\",\"data\":[{\"pro_id\":21,"
                        + "\"pkg_name\":\"com.example.set\",\"icon_url\":\"$s.png\",\"jump_url\":\"https://example.com/set\"}]}",
                "{\"func_type\":2,\"section\":\"section_family_popup\",\"data\":["
                        + "{\"pro_id\":31,\"pkg_name\":\"com.example.fam1\",\"icon_url\":\"$f1.png\",\"priority_red_dot\":1,"
                        + "\"jump_url\":\"https://example.com/f1\"},"
                        + "{\"pro_id\":32,\"pkg_name\":\"com.example.fam2\",\"icon_url\":\"$f2.png\",\"jump_url\":\"https://example.com/f2\"}]}");
        awaitImage("section_setting_card", "s.png");
        awaitImage("section_family_popup", "f1.png");
        awaitImage("section_family_popup", "f2.png");
        // the engine reloads both cards
        assertNotNull(ShadowNativeUtil.awaitCall("onSettingsPushUpdate()", 2000));
        assertNotNull(ShadowNativeUtil.awaitCall("onFamilyGamesPushUpdate()", 2000));

        // both have a red dot; the family item with priority_red_dot 1 wins it
        assertFalse(InternalPushFacade.canShowSettingCardRedDot(host.app));
        assertTrue(InternalPushFacade.canShowFamilyGamesRedDot(host.app));

        assertTrue(InternalPushFacade.canShowSettingCard(host.app));
        String setting = InternalPushFacade.getSettingCardData(host.app);
        // The settings card's data is the published item with pro_id 21.
        assertEquals(21, new JSONObject(setting).getLong("pro_id"));
        // A type 3, action 1 show row exists once the settings card data has been fetched.
        assertNotNull(PushHost.appRow(3, 1));
        InternalPushFacade.clickSettingCard(host.app, setting);
        assertEquals("https://example.com/set", shadowOf(host.app).getNextStartedActivity().getDataString());
        assertEquals("21", PushHost.appRow(3, 2).get("proid"));

        assertTrue(InternalPushFacade.canShowFamilyGamesCard(host.app));
        JSONArray family = new JSONArray(InternalPushFacade.getFamilyGamesData(host.app));
        assertEquals(2, family.length());
        // Fetching the family data adds its type 7, action 1 show row.
        assertNotNull(PushHost.appRow(7, 1));
        // once shown, the family items have been seen: no more red dot
        assertFalse(InternalPushFacade.canShowFamilyGamesRedDot(host.app));
        // the engine hands back the whole array: its first item is clicked
        InternalPushFacade.clickFamilyGameCard(host.app, family.toString());
        assertEquals("https://example.com/f1", shadowOf(host.app).getNextStartedActivity().getDataString());
        assertEquals("com.example.fam1", PushHost.appRow(7, 2).get("pkg"));

        // None of the family packages are installed yet; installing com.example.fam1 alone is
        // enough to turn the answer true.
        assertFalse(InternalPushFacade.isInnerPushAppInstalled(host.app, family.toString()));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.fam1";
        shadowOf(host.app.getPackageManager()).installPackage(installed);
        assertTrue(InternalPushFacade.isInnerPushAppInstalled(host.app, family.toString()));
    }
}
