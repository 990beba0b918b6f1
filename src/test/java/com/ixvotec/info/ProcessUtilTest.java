package com.ixvotec.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import com.ixvotec.ipc.IpcProvider;
import com.ixvotec.testsupport.ProcessHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProcessUtilTest {

    @Test
    public void tellsTheThreeProcessKindsApartByTheManifestsProcessNames() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String serviceProcess = app.getPackageManager()
                .getProviderInfo(new ComponentName(app, IpcProvider.class), 0).processName;
        assertEquals(app.getPackageName() + ProcessUtil.SERVICE_PROCESS_SUFFIX, serviceProcess);
        String webProcess = app.getPackageManager().getActivityInfo(
                new ComponentName(app.getPackageName(), "com.ixvotec.webview.ui.WebViewActivity"), 0).processName;
        assertEquals(app.getPackageName() + ProcessUtil.WEB_PROCESS_SUFFIX, webProcess);

        ProcessHost.enter(ProcessUtil.SERVICE_PROCESS_SUFFIX);
        assertTrue(ProcessUtil.IsServiceProcess());
        assertFalse(ProcessUtil.IsUIProcess() || ProcessUtil.IsWebProcess());
        ProcessUtil.CheckServiceProcess();

        ProcessHost.enter(ProcessUtil.WEB_PROCESS_SUFFIX);
        assertTrue(ProcessUtil.IsWebProcess());
        assertFalse(ProcessUtil.IsUIProcess() || ProcessUtil.IsServiceProcess());

        ProcessHost.enter("");
        assertTrue(ProcessUtil.IsUIProcess());
        assertFalse(ProcessUtil.IsServiceProcess() || ProcessUtil.IsWebProcess());
        try {
            ProcessUtil.CheckServiceProcess();
            fail("service-only code ran in the UI process");
        } catch (IllegalStateException expected) {
        }
    }
}
