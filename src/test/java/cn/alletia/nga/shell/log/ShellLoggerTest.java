/*
 * Checks that a level configured for the cn.alletia prefix filters ShellLogger output: with ERROR
 * set, a warn call writes nothing and an error call writes its formatted message.
 */
package cn.alletia.nga.shell.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShellLoggerTest {

    @Test
    public void configuredLevelGatesEachMessage() {
        ShellLogger.configure(Collections.singletonMap("cn.alletia", "ERROR"));
        ShellLogger.warn(new IllegalStateException(), "hidden");
        // The message is a format string, so "shown %s" with 1 yields "shown 1".
        ShellLogger.error("shown %s", 1);

        String logs = "";
        // Joins every message logged under the tag into one string, so the assertions can search
        // it and print it on failure.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShellLogger")) {
            logs += item.msg + "\n";
        }
        assertFalse(logs, logs.contains("hidden"));
        assertTrue(logs, logs.contains("shown 1"));
    }
}
