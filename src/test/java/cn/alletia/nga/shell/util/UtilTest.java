/*
 * Checks FileCopier's return codes for copying, keeping and failing. It also checks AppVersion's
 * part-by-part numeric comparison and FilePath's name extraction from a path with a scheme.
 */
package cn.alletia.nga.shell.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copyFileKeepsOrOverwritesTheTarget() throws Exception {
        File src = tmp.newFile("a.apk");
        // Non-ASCII text shows that the bytes survive the copy and that reading back with a null
        // charset still yields the same text.
        IoUtils.writeString("插件", new FileOutputStream(src), UTF_8);
        String out = new File(tmp.getRoot(), "b.apk").getPath();

        // Codes: 1 when the target is written, 2 when an existing target is kept because overwrite
        // is false, and -1 when the source is missing.
        assertEquals(1, FileCopier.copyFile(src.getPath(), out, false));
        assertEquals(2, FileCopier.copyFile(src.getPath(), out, false));
        assertEquals(1, FileCopier.copyFile(src.getPath(), out, true));
        assertEquals(-1, FileCopier.copyFile(tmp.getRoot() + "/none.apk", out, true));
        assertEquals("插件", IoUtils.readToString(new FileInputStream(out), null));
    }

    @Test
    public void compareVersionsByNumberPerPart() {
        // Parts compare as numbers: 10 is greater than 9, so 1.10 ranks above 1.9.
        assertEquals(1, AppVersion.compareVersions("1.10", "1.9"));
        // Missing trailing parts count as zero, so 1.2 equals 1.2.0.
        assertEquals(0, AppVersion.compareVersions("1.2", "1.2.0"));
        assertEquals(-1, AppVersion.compareVersions("1.2", "1.2.1"));
        // A null version ranks below any version, and the non-numeric "x" ranks below 0.1.
        assertEquals(1, AppVersion.compareVersions("1.0", null));
        assertEquals(-1, AppVersion.compareVersions("x", "0.1"));
    }

    @Test
    public void filePathNameIsTheLastSegmentAfterAScheme() {
        assertEquals("b.apk", new FilePath("file:///a/b.apk").getName());
    }
}
