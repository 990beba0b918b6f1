/*
 * Robolectric tests that drive a web page opened by the game and check how the game answers the
 * page's JS calls. ShadowNativeUtil.setAnswer fixes what a named game call returns. openPage then
 * goes from NativeUtil.startWebView to a WebViewActivity built under the web-process suffix, and
 * returns the JS interface that activity registered. Each test calls that interface as the page
 * would. It then checks the returned text, or the javascript: URL the game loads back into the
 * WebView.
 */
package com.ixvotec.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixvotec.info.ProcessUtil;
import com.ixvotec.testsupport.ProcessHost;
import com.ixvotec.tile2.ShadowNativeUtil;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.webview.interfaces.WebJsInterface;
import com.ixvotec.webview.ui.WebViewActivity;
import com.ixvotec.webview.ui.WebViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The engine opens a web page in the web process; the page's JS calls are answered by the game. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFlowTest {
    private Application app;
    private ActivityController<AppActivity> game;
    private WebView webView;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void closeGame() {
        // Tests may end while the web process is active, so this switches back to the UI process
        // before the game activity is torn down.
        ProcessHost.enter("");
        game.pause().stop().destroy();
    }

    private WebJsInterface openPage() {
        NativeUtil.startWebView("http://127.0.0.1/page.html", 2);
        // The start of WebViewActivity is posted to the main looper, so it only happens once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // Activities started earlier by the game are skipped; only the intent aimed at
        // WebViewActivity is kept.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (!WebViewActivity.class.getName().equals(intent.getComponent().getClassName()));
        // The page activity is built after the switch, so it runs as the web process, unlike the
        // game activity.
        ProcessHost.enter(ProcessUtil.WEB_PROCESS_SUFFIX);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = page.getLayout().getWebView();
        // Gives back the object the layout registered under JS_INTERFACE_NAME; the tests call its
        // methods directly, as the page's JS would.
        return (WebJsInterface) shadowOf(webView).getJavascriptInterface(WebViewLayout.JS_INTERFACE_NAME);
    }

    @Test
    public void pageReadsTheCountsTheGameStored() {
        ShadowNativeUtil.setAnswer("getDiamond", 42);
        ShadowNativeUtil.setAnswer("getCurCoin", 7);
        WebJsInterface js = openPage();
        assertEquals("http://127.0.0.1/page.html", shadowOf(webView).getLastLoadedUrl());
        // m is 7 from getCurCoin and d is 42 from getDiamond; l is 0 because no answer was set for
        // it.
        assertEquals("{\"m\":7,\"l\":0,\"d\":42}", js.queryMoney());
    }

    @Test
    public void songLockStatesComeBackFromTheGameToThePage() {
        ShadowNativeUtil.setAnswer("isUnlockMusicByMid", true);
        WebJsInterface js = openPage();
        // The id 12 in "[12]" comes back as {12:true} because isUnlockMusicByMid was set to answer
        // true.
        js.isSongUnlock("[12]", "onLockStates");
        // The reply is posted on the main looper, so the test switches back to the UI process and
        // idles the looper before reading the last URL.
        ProcessHost.enter("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onLockStates(\"{12:true}\")", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void thePageHearsBackWhenNoSoundCouldBeLoaded() throws Exception {
        WebJsInterface js = openPage();
        js.initGameSound("{\"piano\":[\"C1\"]}", "onSoundsReady");
        ProcessHost.enter("");
        // The sound callback is not ready after one idle, so the loop polls up to 50 times, 100 ms
        // apart (about 5 s). Each pass idles the main looper to run whatever has been posted.
        for (int i = 0; i < 50 && !"javascript:onSoundsReady()".equals(shadowOf(webView).getLastLoadedUrl()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("javascript:onSoundsReady()", shadowOf(webView).getLastLoadedUrl());
    }
}
