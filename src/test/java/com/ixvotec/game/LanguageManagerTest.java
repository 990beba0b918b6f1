/*
 * Tests text lookup by id in two ways. The first calls LanguageManager directly, set up for
 * "en"/"US" with a preference store that keeps nothing. The second starts AppActivity under
 * GameApp, then calls NativeUtil.getStringByTid from a separate thread, as the engine would. The
 * first test also shows that a looked-up text can be a format pattern, and that an unknown id
 * gives null rather than a fallback text.
 */
package com.ixvotec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PreferenceHelper;
import com.ixvotec.util.ValueStore;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The language table from assets, read by the engine's text ids. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageManagerTest {

    @Test
    public void languageTableAnswersByTid() {
        // no saved language: every read gives its default
        PreferenceHelper.init(RuntimeEnvironment.getApplication(), (ValueStore) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ValueStore.class}, (p, m, args) -> args[1]));
        LanguageManager.getInstance().init(RuntimeEnvironment.getApplication(), "en", "US");
        assertEquals("Leaderboard", LanguageManager.getInstance().getStringByTid("leaderboard"));
        assertEquals("I scored 90!", String.format(LanguageManager.getInstance().getStringByTid("shareshow_text3_main"), "90"));
        // An id missing from the table yields null, not an empty string or the id itself.
        assertNull(LanguageManager.getInstance().getStringByTid("no_such_tid"));
    }

    @Test
    @Config(application = GameApp.class)
    public void theEngineGetsItsTextsInTheUiProcess() throws Exception {
        ProcessHost.installIpcProvider();
        // The activity must be set up before the engine thread asks for a text.
        Robolectric.buildActivity(AppActivity.class).setup();
        final String[] text = new String[1];
        // The text is read on a thread other than the test thread; the array lets the lambda hand
        // its result back.
        Thread engine = new Thread(() -> text[0] = NativeUtil.getStringByTid("leaderboard"));
        engine.setDaemon(true);
        engine.start();
        // join waits at most 5000 ms. If the call hangs, text[0] stays null and the assertion
        // fails; the daemon flag keeps the hung thread from holding the JVM open.
        engine.join(5000);
        // The expected text is not the English "Leaderboard" from the first test, so this path
        // does not answer from an "en" table.
        assertEquals("排行榜", text[0]);
    }
}
