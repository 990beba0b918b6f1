/*
 * Serves an APK from a loopback HttpServer and asks for it through NativeUtil.downloadAPP, with a
 * JSON holding the download URL, icon URL, name and message id. Robolectric only records service
 * starts, so the DownLoadService start that call queues is taken from its list and run by hand.
 * The test then polls for the ACTION_VIEW install intent and checks its file, type and bytes. The
 * activity and the server are torn down in finally whatever the outcome.
 */
package com.ixvotec.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixvotec.download.impl.DownLoadService;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.download.DownLoadPathHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The engine asks for a promoted app: its APK is downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class PromotedAppDownloadTest {

    /**
     * Pops started services or activities until one matches by class name (services) or by action
     * (activities). Intents that do not match are consumed and lost, and null means none matched.
     */
    private static Intent next(Application app, boolean service, String name) {
        Intent intent;
        do {
            intent = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity();
        } while (intent != null && !name.equals(service ? intent.getComponent().getClassName() : intent.getAction()));
        return intent;
    }

    @Test
    public void promotedApkIsDownloadedAndOfferedForInstall() throws Exception {
        // a real package: the one this build makes from the manifest and resources
        final byte[] apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /promo.apk is served; any other path, such as the icon, gets 404 with no body
            // (length -1).
            boolean isApk = exchange.getRequestURI().getPath().equals("/promo.apk");
            exchange.sendResponseHeaders(isApk ? 200 : 404, isApk ? apk.length : -1);
            if (isApk) {
                exchange.getResponseBody().write(apk);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        try {
            NativeUtil.downloadAPP("{\"app_download_url\":\"" + base + "/promo.apk\",\"app_icon_url\":\"" + base
                    + "/icon.png\",\"app_name\":\"Promo\",\"msg_id\":\"77\"}");
            // Runs posted main-thread work so the service start from downloadAPP is recorded
            // before it is looked for.
            shadowOf(Looper.getMainLooper()).idle();
            Intent start = next(app, true, DownLoadService.class.getName());
            // Creates the service and delivers the start intent with flags 0 and start id 1.
            Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);

            Intent install = null;
            // Up to 500 × 10 ms, idling the main looper each time so work posted back from the
            // download can run and start the install activity.
            for (int i = 0; i < 500 && install == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                install = next(app, false, Intent.ACTION_VIEW);
            }
            // The file is saved under the download path as msg_id plus ".apk", here "77.apk".
            // Comparing canonical files lets two spellings of the same path match.
            File target = new File(DownLoadPathHelper.getDownLoadPath() + "77.apk");
            assertEquals(target.getCanonicalFile(), new File(install.getData().getPath()).getCanonicalFile());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        } finally {
            game.pause().stop().destroy();
            server.stop(0);
        }
    }
}
