/*
 * Checks that preference values written through PreferenceHelper in the UI process can be read
 * back in the service process. The UI-process setup binds PreferenceHelper to a SharedPrefsStore.
 * A test writes through it, switches ProcessHost to the service suffix and reads through a new
 * store on the same file. A second test checks that keys never written give back the caller's
 * default.
 */
package com.ixvotec.util.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixvotec.info.ProcessUtil;
import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.util.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefsStoreTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The one file name shared by the UI-side store, the service-side store and the raw
     * SharedPreferences read.
     */
    private final String file = PreferenceHelper.getPreferencesName();

    @Before
    public void uiProcess() {
        // Entering the empty suffix first makes the store that PreferenceHelper gets belong to the
        // UI process.
        ProcessHost.enter("");
        PreferenceHelper.init(app, new SharedPrefsStore(app, file));
    }

    @Test
    public void aValueSetInTheUiProcessIsReadInTheServiceProcess() {
        PreferenceHelper.setString(PreferenceHelper.KEY_H5_LOGIN_TOKEN, "token-42");
        PreferenceHelper.setLong(PreferenceHelper.KEY_LAST_PULL_CLOUD_CFG_TIME_AT_SERVICE, 1234567890123L);

        ProcessHost.enter(ProcessUtil.SERVICE_PROCESS_SUFFIX);
        // A new store is built after the switch, so the read does not go through the UI-side
        // instance that did the writes.
        SharedPrefsStore serviceStore = new SharedPrefsStore(app, file);
        assertEquals("token-42", serviceStore.getStringValue(PreferenceHelper.KEY_H5_LOGIN_TOKEN, ""));
        assertEquals(1234567890123L, serviceStore.getLongValue(PreferenceHelper.KEY_LAST_PULL_CLOUD_CFG_TIME_AT_SERVICE, 0L));
        // The raw file, opened with MODE_PRIVATE under the same name, must hold the token too.
        assertEquals("token-42", app.getSharedPreferences(file, Context.MODE_PRIVATE)
                .getString(PreferenceHelper.KEY_H5_LOGIN_TOKEN, null));
    }

    @Test
    public void readsInTheUiProcessGiveTheCallersDefaultForMissingKeys() {
        assertEquals(7, PreferenceHelper.getInt("key_never_written_int", 7));
        assertTrue(PreferenceHelper.getBoolean("key_never_written_bool", true));
        assertNull(PreferenceHelper.getString("key_never_written_string", null));
    }
}
