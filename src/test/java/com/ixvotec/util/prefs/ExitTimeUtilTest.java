package com.ixvotec.util.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExitTimeUtilTest {

    @Test
    public void aPlayerIsNewUntilTheFirstExitAndBestScoresAreReadPerMap() {
        Context app = RuntimeEnvironment.getApplication();
        ProcessHost.enter("");
        PreferenceHelper.init(app, new SharedPrefsStore(app, PreferenceHelper.getPreferencesName()));
        assertTrue(ExitTimeUtil.isNewPlayer());
        ExitTimeUtil.setLastExitGameTime(System.currentTimeMillis());
        assertFalse(ExitTimeUtil.isNewPlayer());

        PreferenceHelper.setString(ExitTimeUtil.KEY_LEVEL_SCORES, "[{\"mid\":12,\"score\":340},{\"mid\":7,\"score\":95}]");
        List<ScoreRecord> records = ExitTimeUtil.getLevel();
        assertEquals(2, records.size());
        assertEquals(12, records.get(0).mMid);
        assertEquals(340, records.get(0).score);
    }
}
