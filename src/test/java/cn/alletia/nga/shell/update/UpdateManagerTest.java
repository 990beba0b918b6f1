/*
 * Exercises UpdateManager on a temporary base folder holding version folders 1.0, 1.1 and 1.2,
 * each with a loader apk. The stable and updates links start at 1.0 and 1.1. Each test writes
 * update.ini with a chosen patch version and runs an install, a rollback or a patch. It then
 * checks where the links resolve and which folders and files remain. installOnlineUpdate returns
 * null on success and an UpdateStatus code on failure.
 */
package cn.alletia.nga.shell.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.alletia.nga.shell.plugin.report.UpdateStatus;
import cn.alletia.nga.shell.util.AppInfo;
import cn.alletia.nga.shell.verify.VerifyFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

/** Plugin folders 1.0 (stable), 1.1 (updates) and 1.2 (patch), switched through update.ini. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = tmp.getRoot().getCanonicalPath();
        for (String v : new String[]{"1.0", "1.1", "1.2"}) {
            new File(base, v).mkdir();
            new File(base, v + "/cn.alletia.adpsdk.loader.apk").createNewFile();
        }
        AppInfo.createLink(base + "/1.0", base + "/stable");
        AppInfo.createLink(base + "/1.1", base + "/updates");
    }

    /**
     * update.ini names the stable, updates and patch versions; only patch varies between tests.
     */
    private void writeIni(String patch) throws Exception {
        FileWriter w = new FileWriter(new File(base, "update.ini"));
        w.write("stable=1.0\nupdates=1.1\npatch=" + patch + "\n");
        w.close();
    }

    /**
     * Returns the name of the folder a link resolves to, for example "1.0" for stable right after
     * setUp.
     */
    private String target(String link) {
        return new File(AppInfo.resolveLink(base + "/" + link)).getName();
    }

    @Test
    public void installOnlineUpdateMovesBothLinksOn() throws Exception {
        writeIni("1.2");
        // Moving on from 1.1 with patch 1.2 sends stable to 1.1 and updates to 1.2. It also
        // removes the old 1.0 folder and update.ini and stamps 1.1 with .verify.
        assertNull(new UpdateManager(base).installOnlineUpdate("1.1"));
        assertEquals("1.1", target("stable"));
        assertEquals("1.2", target("updates"));
        assertFalse(new File(base, "1.0").exists());
        assertFalse(new File(base, "update.ini").exists());
        assertTrue(new File(base, "1.1/.verify").exists());
    }

    @Test
    public void failedStepRollsBackTheLinks() throws Exception {
        // Patch 1.3 has no folder, so relinking fails and both links return to 1.0 and 1.1, with
        // 1.0 kept.
        writeIni("1.3");
        assertEquals(UpdateStatus.CH_UP_LINK_FAIL, new UpdateManager(base).installOnlineUpdate("1.1"));
        assertEquals("1.0", target("stable"));
        assertEquals("1.1", target("updates"));
        assertTrue(new File(base, "1.0").exists());
    }

    @Test
    public void rollbackRelinksFromUpdateIniInTheBaseDir() throws Exception {
        writeIni("1.2");
        // Points stable at 1.2, a half-done switch that rollback must undo from the versions in
        // update.ini.
        new File(base, "stable").delete();
        AppInfo.createLink(base + "/1.2", base + "/stable");
        assertTrue(new UpdateManager(base).rollback());
        assertEquals("1.0", target("stable"));
        assertEquals("1.1", target("updates"));
        assertFalse(new File(base, "1.1/cn.alletia.adpsdk.loader.apk").exists());
        assertTrue(new File(base, "1.0/cn.alletia.adpsdk.loader.apk").exists());
    }

    @Test
    public void missingUpdateIniFailsTheParseStep() throws Exception {
        // No update.ini was written, so the parse step fails and the links stay as setUp made
        // them.
        assertEquals(UpdateStatus.PARSE_UPDATE_FAIL, new UpdateManager(base).installOnlineUpdate("1.1"));
        assertEquals("1.0", target("stable"));
        assertEquals("1.1", target("updates"));
    }

    /** The digest algorithm name is left empty, so no .verify stamp matches and every patch is dropped. */
    @Test
    public void applyPatchDropsAPatchWhoseStampCannotMatch() throws Exception {
        writeIni("1.2");
        // Stamps the 1.2 folder from its apk's modified time, so the drop below comes from the
        // stamp check and not from a missing stamp.
        VerifyFile patch = new VerifyFile(base + "/1.2");
        assertTrue(patch.writeVerifyStamp(patch.getApkModifiedTime()));
        // Dropping the patch removes both the 1.2 folder and update.ini.
        assertFalse(new UpdateManager(base).applyPatch(RuntimeEnvironment.getApplication()));
        assertFalse(new File(base, "1.2").exists());
        assertFalse(new File(base, "update.ini").exists());
    }
}
