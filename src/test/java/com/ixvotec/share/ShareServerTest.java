/*
 * Runs the result-page H5 share against a local HTTP server. The server logs each method and path,
 * and answers every request with JSON whose share_url points back at itself. The test writes a
 * cloud config naming that server as the hostname and starts AppActivity. It gives the engine's
 * track, asks for an H5 share, and waits until the link is stored in preferences. It then opens
 * ShareActivity, checks that the chooser text ends with the link, and answers RESULT_OK. Finally
 * it waits for the PUT of the share to reach the server.
 */
package com.ixvotec.share;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.tile2.ShadowNativeUtil;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ShareActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PreferenceHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The result-page H5 share: the share server (on loopback, named by the cloud setting that
 * ShareConfig reads) gives the link, ShareActivity shares it and the track goes up to the server.
 * ShareConfig reads that setting once, as it loads; this test's own sandbox (instrumentedPackages)
 * loads it afresh, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixvotec.share")
public class ShareServerTest {

    @Test
    public void h5ShareCarriesTheServersLink() throws Exception {
        // Synchronized because server threads add entries while the test thread reads them.
        final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port, which is read back for the host string.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String host = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                String path = exchange.getRequestURI().getPath();
                requests.add(exchange.getRequestMethod() + " " + path);
                // Every path gets the same body, so the share link is host + "/s/abc".
                byte[] out = ("{\"data\":{\"share_url\":\"" + host + "/s/abc\"}}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Written before AppActivity is built, so the hostname is in the file when ShareConfig
        // first loads.
        FileOutputStream config = new FileOutputStream(new File(app.getFilesDir(), "deep_cloud_config.json"));
        config.write(("{\"version\":\"1\",\"configs\":[{\"func_type\":2,\"section\":\"section_common\",\"data\":"
                + "{\"cloud_key_spring_red_packet_hostname\":\"" + host + "\"}}]}").getBytes("UTF-8"));
        config.close();
        ProcessHost.installIpcProvider();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();

        // The track is given before the share; its upload is the PUT checked at the end.
        NativeUtil.ShareMusicTrack("{\"notes\":[60,62]}", 7, 1);
        NativeUtil.resultPageClickShare(1, ShareConfig.SHARE_CONTENT_TYPE_H5);
        // Waits at most 200 × 50 ms = 10 s for the link and stops as soon as it is stored. There
        // is no assertion here; the link check further down fails if the link never came.
        for (int i = 0; i < 200 && PreferenceHelper.getString("key_share_h5_url", "").isEmpty(); i++) {
            Thread.sleep(50);
        }
        NativeUtil.launchShareActivity(1);
        Intent start = shadowOf(game).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, start).setup().get();

        // ShareActivity opens the chooser during setup.
        ShadowActivity.IntentForResult chooser = shadowOf(share).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith(host + "/s/abc"));
        shadowOf(share).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertNotNull(ShadowNativeUtil.awaitCall("shareCallback(5, 1)", 2000));
        assertNotNull(ShadowNativeUtil.awaitCall("onShareH5ViewClosed(", 2000));

        // The upload is expected at /shares/ plus the current share UUID, and is polled for up to
        // 100 × 50 ms = 5 s.
        String upload = "PUT /shares/" + ShareConfig.getCurrentShareUUID();
        for (int i = 0; i < 100 && !requests.contains(upload); i++) {
            Thread.sleep(50);
        }
        // The server stops before the final check, which prints every logged request if it fails.
        server.stop(0);
        assertTrue(requests.toString(), requests.contains(upload));
    }
}
