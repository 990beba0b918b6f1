/*
 * Checks that a package-added broadcast, handed to the receiver the manifest declares for it,
 * makes the engine hear two calls in order. The first is appInstallNotify with the installed
 * package's name, and the second is notifyCheckRecommendInstalled.
 */
package com.ixvotec.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.ixvotec.tile2.ShadowNativeUtil;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An app installed while the main page shows is told to the engine (manifest receiver). */
@RunWith(RobolectricTestRunner.class)
public class InstallMonitorReceiverTest {

    @Test
    public void installedPackageReachesTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        // The UI state is set to 0 before the broadcast, since the receiver's path is tested in
        // that state only.
        NativeUtil.notifyUIChange(0);
        // the system's package broadcast, delivered to the receivers the manifest declares for it
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promo"));
        // Robolectric matches the intent against the manifest's filters. The first match must be
        // InstallMonitorReceiver, and it is called directly rather than through sendBroadcast.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(added);
        assertEquals(InstallMonitorReceiver.class, receivers.get(0).getClass());
        receivers.get(0).onReceive(app, added);
        // The package name comes from the part of the URI after "package:". Each call is awaited
        // for up to 2 s.
        assertEquals("appInstallNotify(com.example.promo)", ShadowNativeUtil.awaitCall("appInstallNotify", 2000));
        assertEquals("notifyCheckRecommendInstalled()", ShadowNativeUtil.awaitCall("notifyCheckRecommendInstalled", 2000));
        // The activity is torn down so it does not outlive the test.
        game.pause().stop().destroy();
    }
}
