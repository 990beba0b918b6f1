package com.ixvotec.ipc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cmcm.dmc.sdk.DmcSdk;
import com.ixvotec.testsupport.ProcessHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncIpcProviderTest {

    @Test
    public void theGameTurnsTheServiceProcessDataSdkOffAndOn() {
        ProcessHost.enter("");
        SyncIpcProvider.setDmcSdkEnabled(false);
        assertFalse(DmcSdk.getInstance().isEnabled());
        SyncIpcProvider.setDmcSdkEnabled(true);
        assertTrue(DmcSdk.getInstance().isEnabled());
    }
}
