package com.ixvotec.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixvotec.game.GameSceneManager.GameScene;
import com.ixvotec.util.PreferenceHelper;
import com.ixvotec.util.ValueStore;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The language table from assets, and the engine's scene changes reaching the listeners. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanguageAndSceneTest {

    @Test
    public void languageTableAnswersByTid() {
        // no saved language: every read gives its default
        PreferenceHelper.init(RuntimeEnvironment.getApplication(), (ValueStore) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ValueStore.class}, (p, m, args) -> args[1]));
        LanguageManager.getInstance().init(RuntimeEnvironment.getApplication(), "en", "US");
        assertEquals("Leaderboard", LanguageManager.getInstance().getStringByTid("leaderboard"));
        assertEquals("I scored 90!", String.format(LanguageManager.getInstance().getStringByTid("shareshow_text3_main"), "90"));
        assertNull(LanguageManager.getInstance().getStringByTid("no_such_tid"));
    }

    @Test
    public void sceneChangesReachListenersOnce() {
        final List<GameScene> heard = new ArrayList<GameScene>();
        GameSceneManager.GameSceneListener listener = new GameSceneManager.GameSceneListener() {
            @Override
            public void onGameSceneChanged(GameScene scene) {
                heard.add(scene);
            }
        };
        GameSceneManager manager = GameSceneManager.getInstance();
        manager.addGameSceneListener(listener);
        manager.onUiChanged(GameScene.valueOf(2));
        manager.onUiChanged(GameScene.valueOf(2));
        assertTrue(manager.isMainPageShow());
        manager.onUiChanged(GameScene.valueOf(4));
        manager.removeGameSceneListener(listener);
        assertEquals("[UI_HALL, UI_GAMEING]", heard.toString());
        assertTrue(manager.isGaming());
        assertFalse(manager.isMainPageShow());
    }
}
