/*
 * Checks the channel values read from the app's own declarations: id 10001 and Umeng channel
 * "wandoujia". Next it enters the service process and gives PreferenceHelper a SharedPrefsStore
 * under its preferences name. There it expects ChannelIdProvider to return "10001" as a string and
 * the same value to be saved under KEY_CHANNEL_ID.
 */
package com.ixvotec.info;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.util.PreferenceHelper;
import com.ixvotec.util.prefs.SharedPrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelInfoTest {

    @Test
    public void channelsComeFromTheAppsOwnDeclarations() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(10001, ChannelInfo.getChannelId(app));
        assertEquals("wandoujia", ChannelInfo.getUmengChannel(app));

        ProcessHost.enter(ProcessUtil.SERVICE_PROCESS_SUFFIX);
        // PreferenceHelper is set up again after entering the service process, so the provider
        // reads and writes real shared preferences.
        PreferenceHelper.init(app, new SharedPrefsStore(app, PreferenceHelper.getPreferencesName()));
        assertEquals("10001", ChannelIdProvider.getChannelId(app));
        assertEquals("10001", PreferenceHelper.getString(PreferenceHelper.KEY_CHANNEL_ID));
    }
}
