/*
 * Drives one plugin load through PluginLoader and checks what it leaves on disk. The test seeds an
 * asset folder holding the loader apk and a stale 0.9 version folder. It calls invoke2 with "init"
 * and then polls the ShellLogger log tag until a load-failure record appears, because the test
 * reads the outcome from the log. It then checks that record, where the stable and updates links
 * point, and that the stale folder was removed.
 */
package cn.alletia.nga.shell.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.alletia.nga.shell.log.ShellLogger;
import cn.alletia.nga.shell.util.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginLoaderTest {

    /**
     * The load lays out the links and cleans stale folders, then stops at the signature check
     * (201): the digest algorithm name in DigestUtils is left empty, so no signature matches.
     */
    @Test
    public void loadLaysOutThePluginDirAndFailsAtTheSignatureCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lowers the logger threshold to DEBUG before the load so that its records are not
        // filtered out of the log polled below.
        ShellLogger.setLevelByName("DEBUG");
        File base = new File(app.getFilesDir(), "adpsdk");
        new File(base, "asset").mkdirs();
        new File(base, "asset/cn.alletia.adpsdk.loader.apk").createNewFile();
        // 0.9 stands as a stale version folder; the last assertion expects the load to delete it.
        new File(base, "0.9").mkdirs();

        // The call itself returns null, so the load's result is read from the log afterwards.
        assertNull(PluginLoader.getInstance().invoke2("init", app, "a"));

        String record = null;
        // Polls up to 100 times at 100 ms, about 10 s in all, and stops as soon as a message
        // containing "load failure" is seen. If none appears, record stays null and the assertion
        // below fails with a NullPointerException.
        for (int i = 0; i < 100 && record == null; i++) {
            Thread.sleep(100);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShellLogger")) {
                if (item.msg.contains("load failure")) {
                    record = item.msg;
                }
            }
        }
        // The record must show that the apk path step succeeded and that the load failed with code
        // 201.
        assertTrue(record, record.contains("SELECT_LOADER_APK_PATH_SUCCESS") && record.contains("code=201"));
        // Both links must resolve to the asset folder, which holds the loader apk.
        assertEquals("asset", new File(AppInfo.resolveLink(base + "/stable")).getName());
        assertEquals("asset", new File(AppInfo.resolveLink(base + "/updates")).getName());
        assertFalse(new File(base, "0.9").exists());
    }
}
