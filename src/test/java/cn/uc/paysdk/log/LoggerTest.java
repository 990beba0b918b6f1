/*
 * Drives Logger end to end: events are written as encoded records into log files and later sent to
 * a LocalLogServer. Before CommonVars and Logger are initialised, setUp stores that server's URL
 * as the "logServer" user data. writeRecord makes files directly in the internal log folder, so
 * that LogFileCleaner and LogUtil.uploadLogFile can be checked on known dates. logFile polls both
 * log folders because the writes may finish after the logging call returns. A nonce from
 * System.nanoTime marks each message, so a test only matches uploads it made itself.
 */
package cn.uc.paysdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import cn.uc.paysdk.LocalLogServer;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.log.format.ExpiredFileFilter;
import cn.uc.paysdk.log.format.OlderThanFileFilter;
import cn.uc.paysdk.log.util.LogUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {
    private Application app;
    private LocalLogServer server;
    private final String nonce = Long.toString(System.nanoTime());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers block counts for "/" with ShadowStatFs so storage checks made through StatFs
        // see free space.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        server = new LocalLogServer();
        // The server's URL is saved first, ahead of the two init calls, so it is in place when
        // they run.
        SharePreferenceCustom.saveUserdata(app, "logServer", server.url());
        CommonVars.initVars(app, new Bundle());
        Logger.init(LogContext.SHELL_LOGS_FOLDER_NAME);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first log file of that name, external storage first as the file appender picks. */
    private File logFile(String name) throws InterruptedException {
        LogContext context = Logger.getContext();
        // Up to 200 tries 50 ms apart, about ten seconds. Empty files are skipped because a
        // created but unwritten file does not yet hold a record.
        for (int i = 0; i < 200; i++) {
            for (String dir : new String[] {context.getExternalLogPath(), context.getInternalLogPath()}) {
                File file = new File(dir, name);
                if (file.exists() && file.length() > 0) {
                    return file;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private File writeRecord(String name, String message) throws Exception {
        // Creates the internal log folder if missing and appends, so a second call with the same
        // name adds another record to the same file.
        File file = new File(Logger.getContext().getInternalLogPath(), name);
        file.getParentFile().mkdirs();
        // The JSON record has "class" and "msg". It is encoded with NativeApi.m9encode, turned
        // into a UTF-8 string and written as one entry by LogUtil.writeLogEntry.
        String record = new JSONObject().put("class", "t_t").put("msg", message).toString();
        LogUtil.writeLogEntry(new FileOutputStream(file, true),
                new String(NativeApi.m9encode(record.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void eventsReachFileThenServer() throws Exception {
        Logger.w("LoggerTest", "test", "kept-" + nonce);

        // The warning is expected in the file named by LogUtil.getLogTypeName(1). Only the first
        // entry is read, decoded with M9_LOG_ENCODER and checked for a "msg" field, with the
        // record text as the assertion message.
        File file = logFile(LogUtil.getLogTypeName(1));
        assertNotNull(file);
        String record = LogContext.M9_LOG_ENCODER.decodeNative(LogUtil.readLogEntries(new FileInputStream(file)).getString(0));
        assertTrue(record, new JSONObject(record).has("msg"));

        // After this error call the test waits for an upload whose signed text has the "sent-"
        // message. It then checks that the same batch is of type "1" and that its data also holds
        // the "kept-" message logged above.
        Logger.e("LoggerTest", "test", 7, "sent-" + nonce, true, "");

        LocalLogServer.Request upload = server.await(r -> r.signedText() != null && r.signedText().contains("sent-" + nonce));
        assertNotNull(upload);
        JSONObject batch = new JSONObject(upload.signedText());
        assertEquals("1", batch.getString("type"));
        assertTrue(batch.getString("data").contains("kept-" + nonce));
    }

    @Test
    public void cleanerDeletesExpiredAndUploadsDatedFiles() throws Exception {
        Date now = new Date();
        // Worked dates, with 86400000 ms being one day: one file is named for 30 days ago, past
        // the 7 days given to ExpiredFileFilter, and one for yesterday, older than the 0 days of
        // OlderThanFileFilter. The date goes into the name as yyyyMMdd between a type prefix and
        // "_log".
        File expired = writeRecord("sys_" + LogUtil.formatDate(new Date(now.getTime() - 30L * 86400000), "yyyyMMdd") + "_log", "old-" + nonce);
        File dated = writeRecord("stat_" + LogUtil.formatDate(new Date(now.getTime() - 86400000), "yyyyMMdd") + "_log", "new-" + nonce);

        LogFileCleaner.cleanAndUpload(Logger.getContext(), new ExpiredFileFilter(now, 7), new OlderThanFileFilter(now, 0));

        // The expired file must be gone as soon as cleanAndUpload returns. The dated file goes
        // only after its upload reaches the server, so its deletion is polled for up to 100 × 50
        // ms.
        assertFalse(expired.exists());
        assertNotNull(server.await(r -> r.signedText() != null && r.signedText().contains("new-" + nonce)));
        for (int i = 0; i < 100 && dated.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(dated.exists());
    }

    @Test
    public void unconfirmedUploadKeepsFile() throws Exception {
        // With the server not confirming, uploadLogFile must still return true and its request
        // must arrive, yet the file must be kept.
        server.confirm = false;
        File file = writeRecord("stat_" + LogUtil.formatDate(new Date(), "yyyyMMdd") + "_log", "kept-" + nonce);

        assertTrue(LogUtil.uploadLogFile(file.getPath(), true));

        assertNotNull(server.await(r -> r.signedText() != null && r.signedText().contains("kept-" + nonce)));
        assertTrue(file.exists());
    }
}
