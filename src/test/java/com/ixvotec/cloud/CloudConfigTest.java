/*
 * Tests the cloud config from two kinds of process. Two tests run as ProcessGameApp.ServiceProcess
 * and pull from a ConfigServer directly, while the third has no application setting and hands the
 * pull to ReportService. LazyApplication ON delays building the application until
 * RuntimeEnvironment.getApplication in start, so CloudTestHost.resetStatics runs before the
 * application exists, as that helper requires. start also serves CONFIG from a new ConfigServer
 * and clears InfocClient, and tearDown stops the server.
 */
package com.ixvotec.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

import android.app.Application;
import android.content.Intent;

import com.drarivik.cloudconfig.testsupport.CloudTestHost;
import com.drarivik.cloudconfig.testsupport.ConfigServer;
import com.infoc.client.InfocClient;
import com.ixvotec.cloud.api.DefaultCloudConfigApi;
import com.ixvotec.internalpush.testsupport.PushHost;
import com.ixvotec.tile2.ProcessGameApp;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.PreferenceHelper;
import com.ixvotec.util.device.report.CloudReporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;
import java.util.Map;

/**
 * The cloud config as the app pulls it: in the service process, on request or on the scheduler's
 * clock; from the other processes through the service process.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class CloudConfigTest {
    /**
     * The type-2 section_ad_new_cn value "1,2" is what the first test waits for in the
     * key_ad_new_cn preference. cloud_key_pay_open false is what the last test reads back as
     * key_pay_open.
     */
    private static final String CONFIG = "{\"version\":\"c9\",\"configs\":["
            + "{\"func_type\":2,\"section\":\"section_common\",\"data\":{\"cloud_key_pay_open\":false,\"level\":7}},"
            + "{\"func_type\":2,\"section\":\"section_ad_new_cn\",\"data\":{\"control_ads\":\"1,2\"}}]}";

    private ConfigServer server;

    private Application start() throws Exception {
        // Must precede getApplication, which under lazy loading is the call that builds the
        // application.
        CloudTestHost.resetStatics();
        Application app = RuntimeEnvironment.getApplication();
        server = new ConfigServer();
        server.body = CONFIG;
        InfocClient.getInstance().clear();
        return app;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(application = ProcessGameApp.ServiceProcess.class)
    public void pullFromTheUiIsStoredReadByFunctionSectionKeyAndReactedTo() throws Exception {
        Application app = start();
        // The wait ends only once the new config has been acted on, by copying control_ads into
        // preferences; the assertions below rely on the pull having finished.
        CloudConfigManager.getInstance().refreshData(app, true);
        assertTrue(ConfigServer.await(() -> "1,2".equals(PreferenceHelper.getString("key_ad_new_cn", ""))));

        String query = server.queries.get(0);
        assertTrue(query, query.contains("pkg=com.ixvotec.tiles2_cn") && query.contains("lan=zh_cn"));
        CloudConfigManager config = CloudConfigManager.getInstance();
        assertFalse(config.getBooleanValue(2, "section_common", "cloud_key_pay_open", true));
        assertEquals(7, config.getIntValue(2, "section_common", "level", 0));
        assertEquals("d", config.getStringValue(2, "section_none", "level", "d"));
        assertEquals(1, config.getDatas(2, "section_ad_new_cn").size());
        List<Map<String, String>> rows = PushHost.rows(CloudReporter.TABLE_NAME);
        // The reporter's first row has action "4" and its last row has action "5" with the pulled
        // version "c9".
        assertEquals("4", rows.get(0).get("action"));
        assertEquals("5", rows.get(rows.size() - 1).get("action"));
        assertEquals("c9", rows.get(rows.size() - 1).get("version"));
    }

    @Test
    @Config(application = ProcessGameApp.ServiceProcess.class)
    public void scheduledPullsKeepSixHoursApartButTheUiDoesNot() throws Exception {
        Application app = start();
        // Two scheduled runs back to back make one request, because the second falls within six
        // hours of the first, so after 300 ms of idling there is still one query. The UI refresh
        // after them is not held back and makes the second.
        CloudConfigScheduler.getInstance(app).execute(false);
        assertTrue(ConfigServer.await(() -> server.queries.size() == 1));
        CloudConfigScheduler.getInstance(app).execute(false);
        ConfigServer.idle(300);
        assertEquals(1, server.queries.size());
        CloudConfigManager.getInstance().refreshData(app, true);
        assertTrue(ConfigServer.await(() -> server.queries.size() == 2));
        // the scheduled pull asks for the config again in six hours
        assertEquals(1, shadowOf((android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE))
                .getScheduledAlarms().size());
    }

    @Test
    public void theUiProcessHandsPullsToTheServiceProcessAndReadsTheUpdate() throws Exception {
        Application app = start();
        // Cleared so that getNextStartedService returns the start made by refreshData below, not
        // one made while the application came up.
        shadowOf(app).clearStartedServices();
        // Outside the service process the refresh is expected to start ReportService with the
        // refresh command and the from-UI flag rather than request the config here.
        CloudConfigManager.getInstance().refreshData(null, true);
        ConfigServer.idle(50);
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(ReportService.class.getName(), request.getComponent().getClassName());
        assertEquals(DefaultCloudConfigApi.COMMAND_REFRESH_CLOUD_CFG, request.getStringExtra(ReportService.EXTRA_COMMAND));
        assertTrue(request.getBooleanExtra(DefaultCloudConfigApi.EXTRA_FROM_UI, false));

        // publish serves CONFIG and pulls it as the service process does, returning after the
        // update broadcast. key_pay_open reading false then shows this process took up the updated
        // config.
        server.publish(CONFIG);
        assertFalse(PreferenceHelper.getBoolean("key_pay_open", true));
    }
}
