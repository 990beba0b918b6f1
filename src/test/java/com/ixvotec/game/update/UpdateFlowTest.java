/*
 * Runs the app update against a local HttpServer. /get_upd/ returns JSON for version 2.0 that
 * carries the test APK's URL and MD5. /tiles.apk serves a 20000-byte array, starting at the offset
 * in a Range header. One test leaves a 5000-byte partial file, starts UpdateService in the
 * background and waits for the whole APK, then expects the dialog to offer install. The other
 * writes a complete temp file and its size record, then checks the dialog once with the right MD5
 * and once with a wrong one.
 */
package com.ixvotec.game.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import com.ixvotec.game.update.download.UpdateService;
import com.ixvotec.game.update.info.UpdateInfo;
import com.ixvotec.game.update.ui.WhilteTileUpdateDialog;
import com.ixvotec.game.update.util.CacheManager;
import com.ixvotec.game.update.util.FileUtils;
import com.ixvotec.game.update.util.Md5Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app update: check on the update server, resumed download, MD5 check, install offered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateFlowTest {
    /**
     * The APK body served and compared; setUp fills it with a fixed pattern so resumed bytes can
     * be checked.
     */
    private final byte[] apk = new byte[20000];
    private Application app;
    private HttpServer server;
    private String apkMd5;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Mounted external storage and a connected Wi-Fi network are set up for the update code to
        // find.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (int i = 0; i < apk.length; i++) {
            // Each byte is the low 8 bits of i*31; for example, i = 9 gives 279, which becomes 23.
            apk[i] = (byte) (i * 31);
        }
        // The hex MD5 of the whole array; the server's JSON and the good-MD5 cases use the same
        // value.
        apkMd5 = Md5Utils.encodeHex(MessageDigest.getInstance("MD5").digest(apk));

        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/get_upd/", exchange -> {
            byte[] body = ("{\"code\":0,\"apk_name\":\"tiles\",\"apk_url\":\"" + base + "/tiles.apk\",\"apk_md5\":\""
                    + apkMd5 + "\",\"max_prompt_count\":3,\"new_ver_code\":2,\"new_ver_name\":\"2.0\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/tiles.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // All non-digits are stripped from the Range header, so "bytes=5000-" gives 5000; with
            // no header the download starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A resumed request gets 206 and 20000 - 5000 = 15000 bytes; a fresh one gets 200 and
            // all 20000.
            exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            exchange.getResponseBody().write(apk, from, apk.length - from);
            exchange.close();
        });
        server.start();
        // UpdateManager's static check URL is pointed at this server for the rest of the test.
        UpdateManager.sUpdateUrl = base + "/get_upd/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds an UpdateInfo that matches the server's answer apart from the MD5 given, so file
     * paths can be worked out for either MD5 case.
     */
    private UpdateInfo info(String md5) {
        UpdateInfo info = new UpdateInfo();
        info.apkName = "tiles";
        info.newVerName = "2.0";
        info.newVerCode = 2;
        info.apkMD5 = md5;
        return info;
    }

    /**
     * Writes the first length bytes of the APK to the temp download path (the true flag to
     * getApkPath), standing as a partial or finished download.
     */
    private void writeTemp(int length) throws Exception {
        OutputStream out = new FileOutputStream(FileUtils.getApkPath(app, info(apkMd5), true));
        out.write(apk, 0, length);
        out.close();
    }

    /** Opens the dialog that was started, bound to service as Android would bind it. */
    private Button openDialogButton(UpdateService service) {
        // When the dialog binds UpdateService it gets this service's own binder, as Android would
        // deliver it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UpdateService.class), service.onBind(null));
        // The next started activity must be the update dialog; it is then built from that same
        // intent.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(WhilteTileUpdateDialog.class.getName(), dialog.getComponent().getClassName());
        WhilteTileUpdateDialog activity = Robolectric.buildActivity(WhilteTileUpdateDialog.class, dialog).setup().get();
        // The update button's text shows which choice the dialog offers: install or update.
        return (Button) activity.findViewById(R.id.dialog_whiltetileupdate_btnupdate);
    }

    @Test
    public void backgroundCheckResumesDownloadThenOffersInstall() throws Exception {
        // A 5000-byte partial file forces the download to resume with a Range request from 5000.
        writeTemp(5000);
        // This only records a start intent; the service is then built and started by hand from
        // that intent.
        UpdateManager.startUpdateService(app, false, true);
        Intent service = shadowOf(app).getNextStartedService();
        UpdateService updateService = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1).get();

        File apkFile = new File(FileUtils.getApkPath(app, info(apkMd5), false));
        // Polls up to 500 times, sleeping 10 ms and idling the main looper each time, about 5 s in
        // all, until the finished APK file appears.
        for (int i = 0; i < 500 && !apkFile.exists(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The file must match the full array: the 5000 local bytes plus the 15000 resumed ones.
        assertTrue(Arrays.equals(apk, java.nio.file.Files.readAllBytes(apkFile.toPath())));

        // With the APK complete, a fresh check must make the dialog offer install_now rather than
        // an update.
        UpdateManager.checkUpdate(app);
        assertEquals(app.getString(R.string.install_now), openDialogButton(updateService).getText().toString());
    }

    @Test
    public void dialogChecksFinishedTempFileAgainstMd5() throws Exception {
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        // The first entry is the real MD5; "0123" can never match it.
        String[] md5s = {apkMd5, "0123"};
        for (String md5 : md5s) {
            writeTemp(apk.length);
            // The size record equals the temp file's length, so the temp file reads as a finished
            // download that only needs its MD5 checked.
            CacheManager.get(app).put("2.0:FILE_COUNT", "" + apk.length);
            WhilteTileUpdateDialog.startDialog(app, info(md5), false);
            String button = openDialogButton(service).getText().toString();
            boolean good = md5.equals(apkMd5);
            assertEquals(app.getString(good ? R.string.install_now : R.string.updatenow), button);
            // Only a matching MD5 makes the final APK file exist.
            assertEquals(good, new File(FileUtils.getApkPath(app, info(md5), false)).exists());
            // The local update files are deleted so the second round starts from the same state.
            FileUtils.deleteLoaclUpdate(app);
        }
    }
}
