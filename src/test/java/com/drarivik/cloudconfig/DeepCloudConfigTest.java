/*
 * Checks DeepCloudConfig's pull against a ConfigServer on loopback, inside a Robolectric
 * application whose statics CloudTestHost resets first. setUp supplies the request parameters
 * through an RcmdCallBack, records its reportInfoc calls in reports, and counts
 * ACTION_CONFIG_UPDATE broadcasts in updates. pull starts one request, waits until the server has
 * seen the expected number of queries, then runs the main looper so queued broadcasts reach the
 * receiver. The single test makes three pulls in order, and the later two rely on the config
 * stored by the first.
 */
package com.drarivik.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigLoader;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigValues;
import com.drarivik.cloudconfig.rcmd.RcmdCallBack;
import com.drarivik.cloudconfig.rcmd.RcmdCallBackHelper;
import com.drarivik.cloudconfig.store.CloudConfigStore;
import com.drarivik.cloudconfig.testsupport.CloudTestHost;
import com.drarivik.cloudconfig.testsupport.ConfigServer;
import com.drarivik.cloudconfig.util.AppEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeepCloudConfigTest {
    private ConfigServer server;
    private final List<String> reports = new ArrayList<String>();
    private int updates;

    @Before
    public void setUp() throws Exception {
        // Clears singletons and AppEnvironment's context left by earlier tests before anything
        // here touches them.
        CloudTestHost.resetStatics();
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.setApplicationContext(app);
        AppEnvironment.init("ch1", "tiles_cn", true, true);
        // Constructing the server also stores its "/config" URL in CloudConfigStore as the config
        // server address, so getConfig requests in this test go to it.
        server = new ConfigServer();
        DeepCloudConfig.getInstance().init(false, true);
        RcmdCallBackHelper.initCallBack(new RcmdCallBack() {
            // These are the values the first query is checked for: apkversion=105, pkg and lan.
            public String getApkVersion() { return "105"; }
            public String getChannelId() { return "ch1"; }
            public String getGaid() { return null; }
            public String getPicksVersion() { return null; }
            public String getImei() { return null; }
            public String getLanParams() { return "zh_cn"; }
            public String getPkgName() { return "com.ixvotec.tiles2_cn"; }
            // Keeps magicVer, action and errorUrl joined by "|"; remark is dropped.
            public void reportInfoc(String magicVer, int action, String remark, String errorUrl) {
                reports.add(magicVer + "|" + action + "|" + errorUrl);
            }
        });
        AppEnvironment.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast is delivered on the main looper, which is why pull idles it before
                // updates is read.
                updates++;
            }
        }, new IntentFilter(DeepCloudConfig.ACTION_CONFIG_UPDATE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void pull(String version, int requests) throws InterruptedException {
        DeepCloudConfig.getInstance().getConfig(version);
        // The query count is a running total over the test, so the second pull waits for 2 and the
        // third for 3. This waits up to 250 × 20 ms, then 200 ms more for the response to be
        // handled.
        for (int i = 0; i < 250 && server.queries.size() < requests; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyNewConfigsAreStoredAndAnnouncedAndFailedPullsAreReported() throws Exception {
        // Two entries for func_type 2 in section_common plus one for func_type 5. "count" is the
        // string "12" under type 2 and the number 3 under type 5, so lookups are kept apart by
        // function type and a string value is read as a number.
        server.body = "{\"version\":\"v7\",\"configs\":["
                + "{\"func_type\":2,\"section\":\"section_common\",\"data\":{\"cloud_key_pay_open\":false,\"count\":\"12\"}},"
                + "{\"func_type\":2,\"section\":\"section_common\",\"data\":{\"rate\":0.5}},"
                + "{\"func_type\":5,\"section\":\"section_common\",\"data\":{\"count\":3}}]}";
        pull("v6", 1);

        String query = server.queries.get(0);
        assertTrue(query, query.contains("pkg=com.ixvotec.tiles2_cn") && query.contains("lan=zh_cn")
                && query.contains("apkversion=105") && query.contains("version=v6") && query.contains("product=tiles_cn"));
        assertEquals(1, updates);
        assertEquals("v7", CloudConfigStore.getInstanse().getString("local_version", ""));
        assertEquals(false, DeepCloudConfigValues.getBooleanValue(2, "section_common", "cloud_key_pay_open", true));
        assertEquals(12, DeepCloudConfigValues.getIntValue(2, "section_common", "count", 0));
        assertEquals(3L, DeepCloudConfigValues.getLongValue(5, "section_common", "count", 0L));
        assertEquals(0.5, DeepCloudConfigValues.getDoubleValue(2, "section_common", "rate", 0), 0);
        // An unknown section falls back to the given default.
        assertEquals("dflt", DeepCloudConfigValues.getStringValue(2, "section_none", "count", "dflt"));
        // Both type-2 entries of section_common stay separate items, while the value getters above
        // read keys from either of them.
        assertEquals(2, DeepCloudConfigLoader.getInstance().getConfigInfoList(2, "section_common").size());

        // the server says the asked version is current: nothing changes
        server.body = "{\"version\":\"v7\"}";
        pull("v7", 2);
        // A reply that only echoes the asked version sends no broadcast and leaves the stored
        // values in place.
        assertEquals(1, updates);
        assertEquals(12, DeepCloudConfigValues.getIntValue(2, "section_common", "count", 0));

        // a failed pull is reported with its address and keeps the stored config
        server.status = 500;
        pull("v7", 3);
        assertEquals(1, reports.size());
        // The report carries the asked version, action 3 and the request address, which begins
        // with the server's /config URL and goes on with the query.
        assertTrue(reports.get(0), reports.get(0).startsWith("v7|3|" + server.url("/config")));
        assertEquals(12, DeepCloudConfigValues.getIntValue(2, "section_common", "count", 0));
    }
}
