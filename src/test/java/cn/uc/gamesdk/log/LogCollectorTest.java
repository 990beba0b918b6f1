/*
 * Checks that LogCollector uploads a stat event to a LocalLogServer on loopback. Setup stores the
 * server's URL under logServer in the user preferences, then initialises CommonVars and
 * AppContextHolder with the application. The test reports one event and waits for the request that
 * carries it. It then checks the request's Log-key header and the ct and lt fields of the JSON
 * body.
 */
package cn.uc.gamesdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Bundle;

import cn.tornevia.sdk.shell.AppContextHolder;
import cn.uc.paysdk.LocalLogServer;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogCollectorTest {
    private LocalLogServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new LocalLogServer();
        SharePreferenceCustom.saveUserdata(app, "logServer", server.url());
        CommonVars.initVars(app, new Bundle());
        AppContextHolder.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void statEventIsUploaded() throws Exception {
        // A nanoTime suffix makes the action unique, so await passes over any other upload that
        // reaches the server.
        String action = "api_start_" + System.nanoTime();

        LogCollector.reportEventWithLostTime("sdk_init", action, 42);

        // await returns null after 20 s without a match, which the next assertion reports.
        LocalLogServer.Request request = server.await(r -> r.text().contains(action));
        assertNotNull(request);
        assertEquals("log.collect.sdklog", request.headers.get("Log-key").get(0));
        JSONObject event = new JSONObject(request.text());
        assertEquals("sdk_init", event.getString("ct"));
        // lt carries the lost time passed in as 42.
        assertEquals(42, event.getLong("lt"));
    }
}
